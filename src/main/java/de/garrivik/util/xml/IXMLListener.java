/*
 * Declares one callback through which an implementer receives a KXMLComponent.
 */
package de.garrivik.util.xml;

public interface IXMLListener
{
	/**
	 * @param dialog
	 */
	public void setXMLComponent(final KXMLComponent dialog);
}
