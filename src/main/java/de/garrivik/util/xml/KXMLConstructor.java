/*
 * Turns a class name into a new listener bound to the given component, matching the name exactly.
 */
package de.garrivik.util.xml;

/**
 * creates the KXML-listeners by their class-name.
 */
public class KXMLConstructor implements IXMLConstructor
{
	/**
	 * @see IXMLConstructor#createObject(String, KXMLComponent)
	 */
	@Override
	public Object createObject(final String className, final KXMLComponent event) throws ClassNotFoundException
	{
		Object newObject = null;

		if ("KXMLListenerApply".equals(className))
		{
			newObject = new KXMLListenerApply(event);
		}
		else if ("KXMLListenerSearch".equals(className))
		{
			newObject = new KXMLListenerSearch(event);
		}
		else if ("KXMLListenerUndo".equals(className))
		{
			newObject = new KXMLListenerUndo(event);
		}

		// Any other name, including null, falls through and returns null; no
		// ClassNotFoundException is thrown here.
		return newObject;
	}
}
