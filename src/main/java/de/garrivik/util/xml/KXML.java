package de.garrivik.util.xml;

import de.garrivik.util.data.KConversion;
import de.garrivik.util.data.SingletonLogger;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public final class KXML
{
	/**
	 * standard title-key for error-messages.
	 */
	public static final String TITLE_ERROR = "DtError00";

	/**
	 * standard title-key for error-messages, brought up while trying some
	 * input.
	 */
	public static final String TITLE_ERROR_INPUT = "DtError05";

	/**
	 * standard title-key for error-messages generated during loading or
	 * saving a file.
	 */
	public static final String TITLE_ERROR_FILE = "DtError02";

	/**
	 * standard title-key for error-messages, brought up while trying to get
	 * some desired result.
	 */
	public static final String TITLE_ERROR_GET = "DtError09";

	/**
	 * this is the standard title-key for information-the messages.
	 */
	public static final String TITLE_INFO = "DtInfo00";

	/**
	 * this is the standard title-key for warning- and information-messages.
	 */
	public static final String TITLE_WARNING = "DtWarni00";

	/**
	 * standard title-key for error-messages, brought up while trying to save
	 * a file.
	 */
	public static final String TITLE_ERROR_SAVE = "DtError08";

	/* ************************************************************************
	 * static variables
	 * ************************************************************************/

	/**
	 * the registered creators, mapped by their element-name.
	 */
	private static final Hashtable CREATORS = new Hashtable();

	/* ************************************************************************
	 * static constructor-method
	 * ************************************************************************/

	/**
	 * @param elementName   the name of the given XML-Element
	 * @param xmlCreator an instance of a class that implements the IXML-creator
	 *                   interface
	 */
	public static void addCreator(final String elementName, final IXMLCreator xmlCreator)
	{
		// Null names or creators are ignored without any message.
		if ((elementName != null) && (xmlCreator != null))
		{
			// A second creator for the same name replaces the first; the replacement is only
			// logged, never refused.
			if (KXML.CREATORS.put(elementName, xmlCreator) != null)
			{
				SingletonLogger.getLogger().printStackTrace("double elementname: " + elementName, 4);
			}
		}
	}

	/**
	 * @param  xmlFileName
	 * @return a KXMLComponent-object with the data of the xmlFile
	 */
	public static KXMLComponent parse(final String xmlFileName)
	{
		// Stays null when the resource is missing or reading fails, so callers must check the
		// result for null.
		KXMLComponent parsedObject;
		try
		{
			// The name is looked up as a resource, not as a file path; a null stream means nothing
			// was found.
			final InputStream inputStream = KConversion.toResourceStream(xmlFileName);
			// Passing no file path means parseXMLFile reads only from the stream; values need not
			// exist in the dictionary.
			parsedObject = (inputStream == null) ? null : (KXMLComponent) parseXMLFile(inputStream, null, false);
		}
		catch (final IOException e)
		{
			// Read or parse errors are logged and swallowed, never passed on to the caller.
			parsedObject = null;
			SingletonLogger.getLogger().printStackTrace(e, 4);
		}

		return parsedObject;
	}

	/**
	 * shows a detailed ErrorMessage to the user
	 *
	 * @param dbOwner   the Component which's Frame or Dialog is owning the
	 *                  Windows needed for the Anchor
	 * @param title
	 * @param message
	 */
	public static void showErrorMessage(final KXMLComponent dbOwner, final String title, final String message)
	{
		// The icon key is a UIDefaults key, resolved when the dialog builds its text box.
		showSimpleXMLDialog(dbOwner, title, message, "OptionPane.errorIcon");
	}

	/**
	 * shows a detailed InfoMessage to the user
	 *
	 * @param dbOwner   the Component which's Frame or Dialog is owning the
	 *                  Windows needed for the Anchor
	 * @param title
	 * @param message
	 */
	public static void showInfoMessage(final KXMLComponent dbOwner, final String title, final String message)
	{
		showSimpleXMLDialog(dbOwner, title, message, "OptionPane.informationIcon");
	}

	/**
	 * shows a detailed Warning-message to the User
	 *
	 * @param dbOwner   The Component which's Frame or Dialog is owning the
	 *                  Windows needed for the Dialog-Object. If this parameter
	 *                  isn't given, there will be problems with finding the
	 *                  Parent.
	 * @param title
	 * @param message
	 */
	public static void showWarningMessage(final KXMLComponent dbOwner, final String title, final String message)
	{
		showSimpleXMLDialog(dbOwner, title, message, "OptionPane.warningIcon");
	}

	/**
	 * shows an XML-dialog with Yes- and No-buttons (and a Cancel-button, if
	 * allowed) and returns the result of the dialog.
	 *
	 * @param dbOwner  the Component which's Frame or Dialog is owning the
	 *                 Windows needed for the Anchor
	 * @param title
	 * @param message
	 * @param cancelAllowed  if the user is allowed to press Cancel
	 *
	 * @return the result of showing the dialog
	 */
	public static int showYesNoDialog(final KXMLComponent dbOwner, final String title, final String message, final boolean cancelAllowed)
	{
		// create a simple dialog and set the title and message.
		final KXMLComponent dialog = createSimpleDialog(title, message, (
		cancelAllowed ? "util/xml/resources/butYesNoCancel.xml" : "util/xml/resources/butYesNo.xml"), "DbYes00", null);

		// Blocks until the user closes the dialog; the returned int identifies the pressed button.
		final int retval = dialog.show(dbOwner, null);
		// Disposed right after showing, so the dialog must not be reused after this method
		// returns.
		dialog.dispose();
		return retval;
	}

	/**
	 * @param  title
	 * @param  message
	 * @param  buttonsXML (complete path/f.e. "xml/new.xml")
	 * @param  defaultButton (null, if no given default button shall be used)
	 * @param  iconKey  a key to an icon (stolen from UIDefaults)
	 * @return a simple dialog
	 */
	private static KXMLComponent createSimpleDialog(final String title, final String message, final String buttonsXML, final String defaultButton, final String iconKey)
	{
		// If the built-in resource cannot be parsed, parse returns null and the next line throws
		// NullPointerException.
		final KXMLComponent dialog = parse("/de/garrivik/util/xml/resources/diaSimple.xml");
		// The title is used as the dialog's primary key.
		dialog.setPrimaryKey(title);

		if (buttonsXML != null)
		{
			// Replaces the default buttons of the simple dialog; null keeps those defined in the
			// resource.
			dialog.changeButtonFile(buttonsXML);
		}

		if (defaultButton != null)
		{
			dialog.setAttribute(KXMLAttribute.DEFAULTBUTTON, defaultButton);
		}

		// The message box is found by its fixed component name in diaSimple.xml; renaming it there
		// breaks every message dialog.
		final KXMLComponent textBox = dialog.getXMLComponent("_S001");
		textBox.setValue(message);

		if (iconKey != null)
		{
			textBox.setAttribute(KXMLAttribute.ICON, iconKey);
		}

		return dialog;
	}

	/**
	 * shows a KXMLDialog to the user (normally, the standard-dialog is used
	 * here, that is only showing a message (and some button).
	 *
	 * @param dbOwner   the Component which's Frame or Dialog is owning the
	 *                  Windows needed for the Anchor
	 * @param title
	 * @param message
	 * @param iconKey  a key to an icon (stolen from UIDefaults)
	 */
	private static void showSimpleXMLDialog(final KXMLComponent dbOwner, final String title, final String message, final String iconKey)
	{
		// create a simple dialog and set the title and message.
		final KXMLComponent dialog = createSimpleDialog(title, message, null, "DbOk00", iconKey);
		// The return value is ignored, since these dialogs offer only the OK button.
		dialog.show(dbOwner, null);
		dialog.dispose();
	}

	/**
	 * method to get an XMLDialog from a parser.
	 *
	 * @param  inputStream
	 * @param  filePath
	 * @param  valuesMustExistInDictionary
	 * @return the parsed object (as created by the assigned creator)
	 * @throws IOException if no creator was added, no source is given or
	 *                     reading fails
	 */
	private static Object parseXMLFile(final InputStream inputStream, final String filePath, final boolean valuesMustExistInDictionary) throws IOException
	{
		// Creators must be registered before any parse; without them the reader could map no
		// element to an object.
		if (KXML.CREATORS.isEmpty())
		{
			throw new IOException("no xml-creator has been added. Add an xml-creator via the addCreator-method BEFORE using this method");
		}

		InputStream inputStream2;

		if (inputStream == null)
		{
			if (filePath == null)
			{
				throw new IOException("no source provided for parsing as xml.");
			}

			// Only reached when no stream is given; this stream is then opened here from the file
			// path.
			inputStream2 = new FileInputStream(filePath);
		}
		else
		{
			// A given stream takes precedence over the file path.
			inputStream2 = inputStream;
		}

		// read inputstream into byte-array
		final byte[] input = KConversion.readFully(inputStream2, (filePath != null ? filePath : inputStream2.toString()), true);

		// create xml-object from byte-array
		return new SimpleXMLReader().parseXML(new String(input, "UTF-8"), input, valuesMustExistInDictionary, KXML.CREATORS);
	}

	/* ************************************************************************
	 * private constructor
	 * ************************************************************************/

	/**
	 * this is only a class with static fields and methods
	 */
	private KXML()
	{
		super();
	}
}
