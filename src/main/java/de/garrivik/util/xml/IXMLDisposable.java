package de.garrivik.util.xml;

/**
 * an interface only containing a dispose-method.
 */
public interface IXMLDisposable
{
	/**
	 * sets all object-references to null.
	 */
	public void dispose();
}
