package de.garrivik.util.xml.swing;

import de.garrivik.util.components.FocusListenerTextField;
import de.garrivik.util.components.ITextRejectHandler;
import de.garrivik.util.components.KTextDocument;
import de.garrivik.util.components.NecessaryTextFieldListener;
import de.garrivik.util.components.TextUndoListener;
import de.garrivik.util.data.KConversion;
import de.garrivik.util.data.SingletonLogger;
import de.garrivik.util.xml.KXMLAttribute;
import de.garrivik.util.xml.KXMLComponent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.beans.VetoableChangeListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.EventListener;
import java.util.Locale;

import javax.swing.InputVerifier;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Caret;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * Organizes the interplay between {@link JTextComponent} and
 * {@link KXMLComponent}. Transforms attribute information to {@link JTextComponent} components.
 */
public class JTextComponentHandler extends JComponentHandler {

	/**
	 * Fixed to the US locale, so a format pattern always renders with '.' as the decimal
	 * separator, whatever the user's default locale.
	 */
	private final DecimalFormatSymbols symDecimals = new DecimalFormatSymbols(Locale.US);

	/**
	 * Creates the {@link KTextDocument} for support of
	 * <code>javax.swing.text.Document</code> and sets this to
	 * {@link JTextComponent#setDocument(Document)} if available.
	 * <p>
	 * An own {@link ITextRejectHandler} is created from the fully qualified classname returned by
	 * {@link KXMLComponent#getTextRejectHandlerClass()}; otherwise an
	 * {@link XMLTextRejectHandler} is used.
	 * 
	 * @param comXML
	 *            {@link JTextComponent}-component, for which the {@link KTextDocument} is to be
	 *            created
	 * @param clsDoc
	 *            the mask class (nothing is done if <code>null</code>)
	 * @param xmlComponentXML
	 *            the current {@link KXMLComponent}
	 */
	public static final void createDocument(final JTextComponent comXML, final Class clsDoc,
	    final KXMLComponent xmlComponentXML)
	{

		// Without a component and a mask class there is nothing to attach to, so the component
		// keeps its current document.
		if (comXML != null && clsDoc != null) {
			final KTextDocument document = new KTextDocument(clsDoc);
			// A null class name means no reject handler is set at all; an empty name selects the
			// XMLTextRejectHandler fallback without trying to instantiate anything.
			final String sTextRejectHandler = KXMLComponent.getTextRejectHandlerClass();
			if (sTextRejectHandler != null) {
				final Object handler =
				    sTextRejectHandler.length() == 0
				        ? null : xmlComponentXML.createObject(sTextRejectHandler);

				// An object that fails to load or is not an ITextRejectHandler also falls back to
				// XMLTextRejectHandler, so a configured name never leaves the document without a
				// handler.
				document.setRejectHandler(handler instanceof ITextRejectHandler
				    ? (ITextRejectHandler) handler : new XMLTextRejectHandler(xmlComponentXML));
			}

			// The length is always set, even when the attribute is missing; in that case it is
			// whatever KConversion.parseInt gives for null.
			document.setLength(KConversion.parseInt(xmlComponentXML
			    .getAttribute(KXMLAttribute.MASKLENGTH)));
			final String sMax = xmlComponentXML.getAttribute(KXMLAttribute.MASKMAX);
			if (sMax != null) {
				document.setMaximum(sMax);
			}
			String minValue = xmlComponentXML.getAttribute(KXMLAttribute.MASKMIN);
			if (minValue != null) {
				if (minValue.length() == 0) {
					// An empty minimum becomes the negative of the smallest positive double, a
					// value just below zero.
					minValue = String.valueOf(-Double.MIN_VALUE);
				}
				document.setMinimum(minValue);
			}
			final String sDefault = xmlComponentXML.getAttribute(KXMLAttribute.MASKDEFAULT);
			if (sDefault != null) {
				document.setDefault(sDefault);
			}
			final String strDecimals = xmlComponentXML.getAttribute(KXMLAttribute.MASKDECIMALS);
			if (strDecimals != null) {
				document.setDecimals(strDecimals);
			}
			final String strQuarterDecimals =
			    xmlComponentXML.getAttribute(KXMLAttribute.QUARTERDECIMALS);
			if (strQuarterDecimals != null) {
				document.setQuarterDecimals(KConversion.parseBoolean(strQuarterDecimals));
			}
			final String strHTMLRowSeparator =
			    xmlComponentXML.getAttribute(KXMLAttribute.HTMLROWSEPARATOR);
			if (strHTMLRowSeparator != null) {

				document.setHTMLRowSeparator(KConversion.parseBoolean(strHTMLRowSeparator));
			}
			// The listener is created from the component itself and is only attached if it can
			// veto document changes.
			final Object lstDoc = xmlComponentXML.createListener(xmlComponentXML);
			if (lstDoc instanceof VetoableChangeListener) {

				document.addVetoableChangeListener((VetoableChangeListener) lstDoc);
			}
			// The document is installed only after it is fully configured, so the component never
			// shows a half-set mask.
			comXML.setDocument(document);
		}
	}

	/**
	 * Synchronizes the data from UI-component into the data object.
	 * 
	 * @param comXML
	 *            the UI-component
	 * @param xmlComponentXML
	 *            the data object
	 * @return <code>true</code> if the <b>value</b> is correctly entered or <code>false</code>
	 *         otherwise
	 */
	@Override
	public final boolean actualizeValue(final Component comXML,
	    final KXMLComponent xmlComponentXML)
	{

		boolean bResult = true;
		if (comXML instanceof JTextComponent) {
			final JTextComponent textComXML = (JTextComponent) comXML;
			final Caret carCaret = textComXML.getCaret();

			if (carCaret != null) {
				// The caret position is saved before reading the text, so redrawValue can put the
				// caret back in the same place.
				xmlComponentXML.setAttribute(KXMLAttribute.CARETPOSITION,
				    String.valueOf(carCaret.getDot()));
			}
			final String strText = getText(textComXML, xmlComponentXML);
			xmlComponentXML.setValue(strText);
			// Empty text counts as valid only when the component is marked NOTNECESSARY. A
			// configured InputVerifier can still turn a valid result into an invalid one, but
			// never the reverse.
			bResult = !KConversion.isEmptyString(strText) || KConversion.parseBoolean(xmlComponentXML
			    .getAttribute(KXMLAttribute.NOTNECESSARY));
			if (textComXML.getInputVerifier() != null) {
				bResult &= textComXML.getInputVerifier().verify(textComXML);
			}
			if (!bResult && comXML.isEnabled()) {
				// The tint is applied only to enabled fields, so a disabled field is never flagged
				// as missing input.
				new NecessaryTextFieldListener(textComXML, new Color(255, 220, 220));
			}
		}
		return bResult;
	}

	/**
	 * Disposes this {@link JTextComponentHandler} for the specific UI-component.
	 * 
	 * @param comXML
	 *            the UI-component
	 */
	@Override
	public void dispose(final Component comXML) {

		Document lstDoc = null;
		if (comXML instanceof JTextComponent) {
			// Caret listeners are removed from the component itself, while document and undo
			// listeners are removed from its document.
			final EventListener[] arrListener = comXML.getListeners(CaretListener.class);
			final int nListener = arrListener == null ? 0 : arrListener.length;
			for (int i = 0; i < nListener; i++) {
				((JTextComponent) comXML).removeCaretListener((CaretListener) arrListener[i]);
			}
			lstDoc = ((JTextComponent) comXML).getDocument();
		}
		if (lstDoc instanceof AbstractDocument) {
			final EventListener[] arrListener =
			    ((AbstractDocument) lstDoc).getListeners(DocumentListener.class);
			final int nListener = arrListener == null ? 0 : arrListener.length;
			for (int i = 0; i < nListener; i++) {
				lstDoc.removeDocumentListener((DocumentListener) arrListener[i]);
			}
			final EventListener[] arrListener2 =
			    ((AbstractDocument) lstDoc).getListeners(UndoableEditListener.class);
			final int nListener2 = arrListener2 == null ? 0 : arrListener2.length;
			for (int i = 0; i < nListener2; i++) {
				// A TextUndoListener is disposed before it is detached, so the resources it holds
				// are released along with the listener.
				if (arrListener2[i] instanceof TextUndoListener) {
					((TextUndoListener) arrListener2[i]).dispose();
				}
				lstDoc.removeUndoableEditListener((UndoableEditListener) arrListener2[i]);
			}
		}
		super.dispose(comXML);
	}

	/**
	 * Returns the Java-classname of the implemented UI-component.
	 * 
	 * @return an Java-classname
	 */
	@Override
	public String getComponentClassName() {

		return "javax.swing.text.JTextComponent";
	}

	/**
	 * Initializes the UI-component.
	 * <p>
	 * Adds the <code>javax.swing.InputVerifier</code> to {@link JTextComponent}, if the
	 * <code>javax.swing.InputVerifier</code> is available.<br>
	 * Creates the <code>javax.swing.text.Document</code> for the mask and adds it to the
	 * {@link JTextComponent}-component, if the mask is available.<br>
	 * Adds the listener <code>javax.swing.event.DocumentListener</code> to the
	 * {@link javax.swing.text.Document}-component, if the
	 * {@link de.garrivik.util.xml.KXMLAttribute#SETDISABLED} is available.<br>
	 * Adds the listener <code>javax.swing.event.CaretListener</code> to the
	 * {@link JTextComponent}-component, if the listener <code>CaretListener</code> is available.
	 * <br>
	 * Adds the listener <code>javax.swing.event.DocumentListener</code> to the
	 * {@link javax.swing.text.Document}-component, if the listener <code>DocumentListener</code> is
	 * available.
	 * 
	 * @param comXML
	 *            the UI-component
	 * @param xmlComponentXML
	 *            the corresponding {@link KXMLComponent}
	 * @param conParent
	 *            the parent {@link Container}
	 * @param lstXML
	 *            the listener (a <code>KXMLComponentListener</code>)
	 * @param lstComponent
	 *            the listener for the UI-component
	 * @return the container for layout
	 */
	@Override
	public Container initializeComponent(final Component comXML, final KXMLComponent xmlComponentXML,
	    final Container conParent, final KXMLComponentListener lstXML, final Object lstComponent)
	{

		final Container conResult;
		if (comXML instanceof JTextComponent) {
			final JTextComponent comText = (JTextComponent) comXML;

			// A verifier class that cannot be created, or is not an InputVerifier, is ignored
			// without any message.
			final String strVerifyClass = xmlComponentXML.getAttribute(KXMLAttribute.INPUTVERIFIER_CLASS);
			if (strVerifyClass != null) {
				final Object objVerifier = xmlComponentXML.createObject(strVerifyClass);
				if (objVerifier instanceof InputVerifier) {
					comText.setInputVerifier((InputVerifier) objVerifier);
				}
			}
			final String strMaskClass = xmlComponentXML.getAttribute(KXMLAttribute.MASKCLASS);
			if (strMaskClass != null) {
				try {
					// The mask document must be installed before redrawValue, so the initial text
					// passes through the mask and its format.
					createDocument(comText, xmlComponentXML.getClass(strMaskClass),
					    xmlComponentXML);
				} catch (final ClassNotFoundException e) {
					// A missing mask class is logged and the component keeps its default document.
					SingletonLogger.getLogger().printStackTrace(e, 4);
				}
			}
			if (KXMLComponent.isStrongColor()) {
				comText.setDisabledTextColor(comXML.getForeground());
				comText.setBackground(Color.white);
			}
			// The value is drawn before any listeners are attached, so filling in the initial text
			// fires none of them.
			redrawValue(comXML, xmlComponentXML);

			final String refSetDisabled = xmlComponentXML.getAttribute(KXMLAttribute.SETDISABLED);
			if (refSetDisabled != null) {
				final KXMLComponent xmlSetDisabled =
				    xmlComponentXML.getRoot().getXMLComponent(refSetDisabled);
				if (xmlSetDisabled != null) {
					// The XML listener is attached only when the referenced component exists in
					// the same root tree.
					comText.getDocument().addDocumentListener(lstXML);
				}
			}

			conResult =
			    super.initializeComponent(comXML, xmlComponentXML,
			        conParent == null ? comText : conParent, lstXML, lstComponent);

			if (lstComponent instanceof CaretListener) {
				comText.addCaretListener((CaretListener) lstComponent);
			}
			if (lstComponent instanceof DocumentListener) {
				comText.getDocument().addDocumentListener((DocumentListener) lstComponent);
			}
			// text cursor mode 2: caret is reset when the field gets the focus
			if (KXMLComponent.getTextCursor() == KXMLComponent.TEXTCURSOR_SELECTALL
			    && xmlComponentXML.getAttribute(KXMLAttribute.CARETPOSITION) == null) {
				// This is only added when no caret position was stored. A stored position is
				// restored by redrawValue instead.
				comText.addFocusListener(new FocusListenerTextField());
			}

			if (lstComponent instanceof UndoableEditListener) {
				comText.getDocument().addUndoableEditListener((UndoableEditListener) lstComponent);
			} else {
				// A TextUndoListener is created whenever the caller supplies no undo listener, so
				// every text component has undo support.
				new TextUndoListener(comText);
			}

		} else {
			conResult =
			    super.initializeComponent(comXML, xmlComponentXML, conParent, lstXML, lstComponent);
		}
		return conResult;
	}

	/**
	 * Redraws the <b>value</b> into the UI-component and places the caret.
	 * 
	 * @param comXML
	 *            the UI-component
	 * @param xmlComponentXML
	 *            the data object
	 * @return <code>true</code> if the <b>value</b> is correctly redrawn or <code>false</code>
	 *         otherwise
	 */
	@Override
	public boolean redrawValue(final Component comXML, final KXMLComponent xmlComponentXML) {

		final boolean bResult = super.redrawValue(comXML, xmlComponentXML);
		// A null value is replaced by "" before it is drawn, so the text setters never receive
		// null.
		if (xmlComponentXML.getValue() == null) {
			xmlComponentXML.setValue("");
		}
		if (comXML instanceof JTextComponent) {
			final JTextComponent comText = (JTextComponent) comXML;
			setText(comText, xmlComponentXML);
			// In text cursor mode 2 the caret is left untouched here, because the focus listener
			// positions it.
			if (KXMLComponent.getTextCursor() != KXMLComponent.TEXTCURSOR_SELECTALL) {
				int nPos = 0;
				if (comText.getCaret() != null) {
					int nBase = 0;
					if (comText.isEnabled()) {
						nBase =
						    KXMLComponent.getTextCursor() == KXMLComponent.TEXTCURSOR_START ? 0 : comText
						        .getText().length();
					}
					// The stored caret position is raised to at least the base, then capped by the
					// caret position setText left behind. For example, with mode 1, text "abc" and
					// a stored value of 1, this gives min(pos, max(3, 1)), which puts the caret at
					// the end.
					nPos =
					    Math.min(
					        comText.getCaretPosition(),
					        Math.max(nBase,
					            KConversion.parseInt(xmlComponentXML.getAttribute(KXMLAttribute.CARETPOSITION))));
				}
				comText.setCaretPosition(nPos);
			}
			// This always makes the component editable, undoing any earlier setEditable(false).
			comText.setEditable(true);
		}
		return bResult;
	}

	/**
	 * Returns the text from {@link JTextComponent#getText()}.<br>
	 * Subtypes may override this.
	 * 
	 * @param comXML
	 *            the UI-component (<code>javax.swing.text.JTextComponent</code>)
	 * @param xmlComponentXML
	 *            the data object (<code>de.garrivik.util.xml.KXMLComponent</code>)
	 * @return the text from a component
	 */
	protected String getText(final JTextComponent comXML, final KXMLComponent xmlComponentXML) {

		return comXML.getText();
	}

	/**
	 * Returns true if labels are displayed with a following colon.
	 * 
	 * @param xmlComponentXML
	 *            an optional data object
	 * @return true if the labels are displayed with a following colon
	 */
	@Override
	protected boolean hasLabelWithColon(final KXMLComponent xmlComponentXML) {

		return true;
	}

	/**
	 * Nothing to do here.
	 * 
	 * @param comXML
	 *            unused
	 * @param xmlComponentXML
	 *            unused
	 */
	@Override
	protected final void redrawInitValue(final Component comXML,
	    final KXMLComponent xmlComponentXML)
	{

		return;
	}

	/**
	 * Sets the text to {@link JTextComponent#setText(String)}, formatted with the
	 * <b>format</b> attribute if the document is a {@link KTextDocument}.
	 * <p>
	 * Subtypes may override this.
	 * 
	 * @param comXML
	 *            the UI-component (<code>javax.swing.text.JTextComponent</code>)
	 * @param xmlComponentXML
	 *            the data object (<code>de.garrivik.util.xml.KXMLComponent</code>)
	 */
	protected void setText(final JTextComponent comXML, final KXMLComponent xmlComponentXML) {

		final String strFormat = xmlComponentXML.getAttribute(KXMLAttribute.FORMAT);
		if (strFormat != null && comXML.getDocument() instanceof KTextDocument) {
			try {
				// The value is formatted only for a KTextDocument. For example, pattern "0.00" and
				// value 3.5 give "3.50".
				comXML.setText(new DecimalFormat(strFormat, symDecimals).format(KConversion
				    .parseDouble(xmlComponentXML.getValue())));
			} catch (final IllegalArgumentException ex) {
				SingletonLogger.getLogger().printStackTrace(ex, 4);
				comXML.setText(KConversion.valueOf(xmlComponentXML.getValue()));
			}
		} else {
			comXML.setText(KConversion.valueOf(xmlComponentXML.getValue()));
		}
	}
}
