package de.garrivik.util.xml;

import java.util.Properties;
import java.util.Stack;

/**
 * @see IXMLCreator
 */
public class KXMLCreator implements IXMLCreator
{
	/* ************************************************************************
	 * Constructor
	 * ************************************************************************/

	/**
	 * registers this creator for the "import"-element.
	 */
	protected KXMLCreator()
	{
		// Registration happens in the constructor, so creating any instance, including a subclass,
		// makes it the creator for "import".
		KXML.addCreator("import", this);
	}

	/* ************************************************************************
	 * Methods
	 * ************************************************************************/

	/**
	 * @see IXMLCreator#createNewElement(Stack, String, Properties)
	 */
	@Override
	public Object createNewElement(final Stack stack, final String elementName, final Properties attributes) throws InstantiationException
	{
		// A null Properties object is refused; an empty one is accepted.
		if (attributes == null)
		{
			throw new InstantiationException("All elements need some attributes !");
		}

		KXMLComponent returnValue = null;
		// The surrounding element is popped off the stack and becomes the parent of the imported
		// dialog.
		final Object lastElement = stack.empty() ? null : stack.pop();

		if ("import".equals(elementName))
		{
			// create the new sub-dialog to be imported
			final KXMLComponent newDialog = KXML.parse(attributes.getProperty("file"));

			// remove buttons from import
			newDialog.removeChild("buttons");

			// override file-attributes
			newDialog.putAll(attributes);

			// pass the listener-class on to all children
			final String listenerClass = attributes.getProperty(KXMLAttribute.LISTENER_CLASS.toString());
			// Only a given listener class is pushed down; otherwise the children keep their own.
			if (listenerClass != null)
			{
				newDialog.putToAll(KXMLAttribute.LISTENER_CLASS, listenerClass);
			}

			// Throws ClassCastException if the element below on the stack is not a KXMLComponent;
			// a null element is allowed.
			newDialog.setParent((KXMLComponent) lastElement);
			returnValue = newDialog;
		}

		// For any element name other than "import" this returns null, and the popped element is
		// not pushed back.
		return returnValue;
	}
}
