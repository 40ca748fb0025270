package de.garrivik.util.xml.swing;

import de.garrivik.util.components.KTextArea;
import de.garrivik.util.xml.KXMLComponent;

import java.awt.Component;

/**
 * Organizes the interplay between {@link KTextArea} and {@link KXMLComponent}.
 * Transforms attribute information to {@link KTextArea} components.
 */
public final class KTextAreaHandler extends JTextAreaHandler {

	/**
	 * Creates the UI-component.
	 * 
	 * @param xmlComponentXML
	 *            the {@link KXMLComponent}
	 * @return the {@link KTextArea}-component
	 */
	@Override
	public Component createComponent(final KXMLComponent xmlComponentXML) {

		return new KTextArea();
	}

	/**
	 * Returns the name of the implemented UI-component, which is its short name.
	 * 
	 * @return the short name
	 */
	@Override
	public String getComponentClassName() {

		return getShortName();
	}

	/**
	 * Returns the short name of the handled component.
	 * 
	 * @return a short name
	 */
	@Override
	public String getShortName() {

		return "KTextArea";
	}
}
