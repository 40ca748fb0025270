package de.garrivik.util.xml;

/**
 * Interface to generate identifier by an object.
 */
public interface IXMLConstructor
{
	/**
	 * @param  className Should be the name of a KXML...-Class.
	 * @param  event     Should be the matching KXMLComponent.
	 * @return the object
	 * @throws ClassNotFoundException
	 */
	public abstract Object createObject(final String className, final KXMLComponent event) throws ClassNotFoundException;
}
