package de.garrivik.util.xml;

import java.util.Properties;
import java.util.Stack;

/**
 * an interface to call user-defined components
 */
public interface IXMLCreator
{
	/**
	 * collects the needed Elements from the Properties and puts everything
	 * together in an object. The object may be put on the Stack again to
	 * be used as the surrounding element to add this element to
	 *
	 * @param  stack      the Stack-object with the last element on the top
	 * @param  element    the last element that had been opened
	 * @param  properties the Properties-object that was created by a
	 *                    SimpleXMLReader
	 * @return the new object
	 * @throws InstantiationException if anything went wrong
	 */
	public abstract Object createNewElement(final Stack stack, final String element, final Properties properties) throws InstantiationException;
}
