package de.garrivik.util.xml.swing;

import de.garrivik.util.data.KConversion;
import de.garrivik.util.xml.KXMLAttribute;
import de.garrivik.util.xml.KXMLComponent;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Organizes the interplay between {@link JTextField} and
 * {@link KXMLComponent}. Transforms attribute information to {@link JTextField} components.
 */
public class JTextFieldHandler extends JTextComponentHandler {

	/**
	 * Creates the UI-component.
	 * 
	 * @param xmlComponentXML
	 *            the data object
	 * @return the {@link JTextField}-component
	 */
	@Override
	public Component createComponent(final KXMLComponent xmlComponentXML) {

		return new JTextField();
	}

	/**
	 * Returns the Java-classname of the implemented UI-component.
	 * 
	 * @return an Java-classname
	 */
	@Override
	public String getComponentClassName() {

		return "javax.swing.JTextField";
	}

	/**
	 * Returns the short name of the handled component.
	 * 
	 * @return a short name
	 */
	@Override
	public String getShortName() {

		return "TextField";
	}

	/**
	 * Initializes the UI-component.
	 * <p>
	 * Sets the <b>horizontalAlignment</b> to {@link JTextField#setHorizontalAlignment} if
	 * this attribute exists in the {@link KXMLComponent}: Valid parameters are <i>LEFT</i>,
	 * <i>CENTER</i>, <i>RIGHT</i>, <i>LEADING</i> or <i>TRAILING</i>.<br>
	 * Sets the <b>columns</b> to {@link JTextField#setColumns} if this attribute exists in
	 * the {@link KXMLComponent}.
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
	public final Container initializeComponent(final Component comXML,
	    final KXMLComponent xmlComponentXML, final Container conParent,
	    final KXMLComponentListener lstXML, final Object lstComponent)
	{

		final Container conResult;
		if (comXML instanceof JTextField) {
			final JTextField comTextField = (JTextField) comXML;
			// The field itself is passed as the parent container, whatever conParent was.
			// Alignment and columns are applied after the superclass has finished.
			conResult =
			    super.initializeComponent(comXML, xmlComponentXML, comTextField, lstXML, lstComponent);

			final String strHorizontalAlignment =
			    xmlComponentXML.getAttribute(KXMLAttribute.HORIZONTALALIGNMENT);
			// Only these five exact uppercase names are recognized; any other value leaves the
			// alignment unchanged.
			if (strHorizontalAlignment != null) {
				if ("LEFT".equals(strHorizontalAlignment)) {
					comTextField.setHorizontalAlignment(SwingConstants.LEFT);
				}
				else if ("CENTER".equals(strHorizontalAlignment)) {
					comTextField.setHorizontalAlignment(SwingConstants.CENTER);
				}
				else if ("RIGHT".equals(strHorizontalAlignment)) {
					comTextField.setHorizontalAlignment(SwingConstants.RIGHT);
				}
				else if ("LEADING".equals(strHorizontalAlignment)) {
					comTextField.setHorizontalAlignment(SwingConstants.LEADING);
				}
				else if ("TRAILING".equals(strHorizontalAlignment)) {
					comTextField.setHorizontalAlignment(SwingConstants.TRAILING);
				}
			}
			final String strColumns = xmlComponentXML.getAttribute(KXMLAttribute.COLUMNS);
			if (strColumns != null) {
				// The value is clamped to at least 1, so zero, a negative or an unparsable entry
				// still gives a one-column field.
				comTextField.setColumns(Math.max(1, KConversion.parseInt(strColumns)));
			}
		}
		else {
			conResult =
			    super.initializeComponent(comXML, xmlComponentXML, conParent, lstXML, lstComponent);
		}
		return conResult;
	}
}
