package de.garrivik.util.components;

import de.garrivik.util.data.KConversion;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * This listener is added to a text field that is necessary. If the text-field
 * is empty the background will be changed.
 */
public final class NecessaryTextFieldListener implements DocumentListener,PropertyChangeListener {

	/**
	 * Used to ignore color changes for own color changes.
	 */
	private transient boolean bInternalColorChange=false;
	
	/**
	 * The default color of the component if it is not empty.
	 */
	private transient Color colDefault=null;

	/**
	 * The color of the text-field if it is empty.
	 */
	private final transient Color colEmpty;
	
	/**
	 * The necessary text-field to control.
	 */
	private final transient JTextComponent txtNecessary;

	/**
	 * Constructs a new listener. The background color is changed if the
	 * <code>txtNecessarySet</code> is empty.
	 * 
	 * @param txtNecessarySet
	 *            the text-field that is necessary.
	 * @param colEmptySet
	 *            a background color for empty text-fields.
	 */
	public NecessaryTextFieldListener(final JTextComponent txtNecessarySet, final Color colEmptySet) {
		super();

		colEmpty = colEmptySet;
		txtNecessary = txtNecessarySet;
		if (txtNecessary != null) {
			// The background is captured before the empty color is applied, so colDefault keeps
			// the normal color.
			colDefault = txtNecessary.getBackground();
			txtNecessary.getDocument().addDocumentListener(this);
			// Whitespace-only text counts as empty.
			if (KConversion.valueOf(txtNecessary.getText()).trim().length() == 0) {
				txtNecessary.setBackground(colEmpty);
			}

			txtNecessary.addPropertyChangeListener(this);
		}
	}

	public void changedUpdate(DocumentEvent e) {
		checkText();
	}

	public void insertUpdate(DocumentEvent e) {
		checkText();
	}

	public void removeUpdate(DocumentEvent e) {
		checkText();
	}

	/**
	 * If a new background color is set by any other instance the new background
	 * color is not overwritten.
	 */
	public void propertyChange(final PropertyChangeEvent propertyChangeEvent) {
		// Changes made by checkText itself are ignored, so colEmpty never becomes the default
		// color.
		if (!bInternalColorChange)
			if (propertyChangeEvent != null && propertyChangeEvent.getSource() == txtNecessary)
				if ("background".equals(propertyChangeEvent.getPropertyName()))
					colDefault = txtNecessary.getBackground();
	}

	/**
	 * Colors the necessary text-field in an empty color if there is no text
	 * given. Otherwise the <code>defaultColor</code> is used.
	 */
	private void checkText() {
		if (txtNecessary != null) {
			bInternalColorChange = true;
			// A disabled field always shows the default color, even when it is empty.
			txtNecessary
					.setBackground(!txtNecessary.isEnabled() || KConversion.valueOf(txtNecessary.getText()).trim().length() > 0
							? colDefault : colEmpty);
			bInternalColorChange = false;
		}
	}

}
