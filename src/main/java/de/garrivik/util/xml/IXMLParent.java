/*
 * Declares applying and storing a component's values, with undo support.
 */
package de.garrivik.util.xml;

public interface IXMLParent
{
	/**
	 * @param values
	 */
	public void apply(final KXMLComponent values);

	public boolean canUndo();

	/**
	 * @param values
	 */
	public void putValues(final KXMLComponent values);

	public void undo();
}
