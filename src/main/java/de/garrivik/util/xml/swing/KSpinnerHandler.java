package de.garrivik.util.xml.swing;

import de.garrivik.util.components.KSpinner;
import de.garrivik.util.xml.KXMLComponent;

import java.awt.Component;

/**
 * Organizes the interplay between {@link KSpinner} and {@link KXMLComponent}.
 * Transforms attribute information to {@link KSpinner} components.
 */
public final class KSpinnerHandler extends JTextFieldHandler {

	/**
	 * Creates the UI-component.
	 * 
	 * @param xmlComponentXML
	 *            the {@link KXMLComponent}
	 * @return the {@link KSpinner}-component
	 */
	@Override
	public Component createComponent(final KXMLComponent xmlComponentXML) {

		return new KSpinner();
	}

	/**
	 * Returns the name of the implemented UI-component, which is its short name.
	 * 
	 * @return the short name
	 */
	@Override
	public String getComponentClassName() {

		// The short name is returned instead of a Java class name.
		return getShortName();
	}

	/**
	 * Returns the short name of the handled component.
	 * 
	 * @return a short name
	 */
	@Override
	public String getShortName() {

		return "Spinner";
	}
}
