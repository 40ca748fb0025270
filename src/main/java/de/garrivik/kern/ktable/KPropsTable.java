package de.garrivik.kern.ktable;

import de.garrivik.util.data.KConversion;
import de.garrivik.util.data.KExtendedProperties;
import de.garrivik.util.data.SingletonLogger;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This class is a wrapper for the properties-file to streamline this process.
 */
public final class KPropsTable {

	public static final Font DEFAULTFONT = new Font("Arial", Font.PLAIN, 12);

	private static final Hashtable PICTURES = new Hashtable(40);

	private static final MediaTracker MEDIA_TRACKER = new MediaTracker(new Panel());

	/** the properties-object of this class. */
	private static final KExtendedProperties PROPERTIES = new KExtendedProperties();

	private static String sTypeSuffix = "";

	static {
		try {
			// German properties load first so that a second locale file loaded on top only
			// overrides the keys it defines; keys it lacks keep the German text.
			loadProperties("de");
			final String sLang = KConversion.valueOf(KConversion.getLocale().getLanguage()).toLowerCase(KConversion.getLocale());
			// An empty language or "de" itself skips the second load, so German is never read
			// twice.
			if ((sLang.length() > 0) && !"de".equals(sLang))
				loadProperties(sLang);
		} catch (IOException ioEx) {
			// A failed load leaves PROPERTIES partly or wholly empty; lookups then return whatever
			// the empty table yields instead of failing class loading.
			SingletonLogger.getLogger().printStackTrace(ioEx, 4);
		}
	}

	public static Image createImage(byte[] arrData) {
		Image imgResult = null;
		if (arrData != null) {
			imgResult = Toolkit.getDefaultToolkit().createImage(arrData);
			// One shared tracker serves all callers, so adding, waiting and removing must happen
			// under its lock; otherwise another thread's image under ID 0 would be waited on or
			// removed too.
			synchronized (MEDIA_TRACKER) {
				MEDIA_TRACKER.addImage(imgResult, 0);
				try {
					// Blocks until the image under ID 0 is fully decoded or has failed; a timeout
					// of 0 means wait without limit.
					MEDIA_TRACKER.waitForID(0, 0);
				} catch (InterruptedException intEx) {
					SingletonLogger.getLogger().printStackTrace(intEx, 4);
				}
				// Removing the image again keeps the tracker from holding every loaded image and
				// from waiting on it in later calls.
				MEDIA_TRACKER.removeImage(imgResult, 0);
			}
			// A width of zero or less after loading means the bytes could not be decoded, so null
			// is returned instead of a broken image.
			if (imgResult.getWidth(null) <= 0)
				imgResult = null;
		}
		return imgResult;
	}

	/**
	 * Produces "family,size,style" with ",antialias" appended only when the flag is positive, e.g.
	 * "Arial,12,0,1"; parseFont reads the same layout back.
	 */
	public static String getFontText(Font fontInput, byte bAntiAliased) {
		if (fontInput == null)
			return null;
		final StringBuffer StrBuBuffer = new StringBuffer(64);
		StrBuBuffer.append(fontInput.getFamily());
		StrBuBuffer.append(',');
		StrBuBuffer.append(fontInput.getSize());
		StrBuBuffer.append(',');
		StrBuBuffer.append(fontInput.getStyle());
		if (bAntiAliased > 0) {
			StrBuBuffer.append(',');
			StrBuBuffer.append(bAntiAliased);
		}
		return StrBuBuffer.toString();
	}

	/**
	 * returns an image from the file sImageName. Tries first to use the sPath,
	 * then using the default path.
	 * 
	 * @param sImageName
	 *            Name of the image
	 * @param sPath
	 *            Path (optional, may be <null>)
	 * @return a <code>Image</code> null, if problems
	 */
	public static Image getImage(String sImageName, String sPath) {
		Image imgResult;
		// Only successfully decoded images are cached, so a failed name is tried again on every
		// call.
		final Object objData = PICTURES.get(sImageName);
		if (objData instanceof Image)
			imgResult = (Image) objData;
		else {
			// With no explicit path, the current picture type is tried first, e.g. suffix "x"
			// gives "kern/ktable/resources/xiconName.gif".
			String sPathToRead = sPath == null ? getImagePath(sTypeSuffix, sImageName) : sPath;
			InputStream isImage = KConversion.toResourceStream(sPathToRead);
			if (isImage == null) {
				sPathToRead = getImagePath(null, sImageName);
				isImage = KConversion.toResourceStream(sPathToRead);
			} else {
				try {
					// An empty stream is treated like a missing one and falls back to the path
					// without the type prefix.
					if (isImage.available() == 0) {
						sPathToRead = getImagePath(null, sImageName);
						isImage = KConversion.toResourceStream(sPathToRead);
					}
				} catch (IOException ioEx) {
					SingletonLogger.getLogger().printStackTrace(ioEx, 4);
					sPathToRead = getImagePath(null, sImageName);
					isImage = KConversion.toResourceStream(sPathToRead);
				}
			}
			if (isImage == null)
				imgResult = null;
			else {
				try {
					imgResult = createImage(KConversion.readFully(isImage, sPathToRead, true));
					if (imgResult == null)
						SingletonLogger.getLogger().print("image " + sPathToRead + " is not correctly loaded from stream " + isImage,
								4);
					else
						PICTURES.put(sImageName, imgResult);
				} catch (IOException ioEx) {
					SingletonLogger.getLogger().printStackTrace(ioEx, 4);
					imgResult = null;
				}
			}
		}
		return imgResult;
	}

	/**
	 * Formats as " 5" for one value and " [1,2,3]" for several, always with a leading space; null
	 * or empty input gives "".
	 */
	public static String getMergedIntArray(int[] arrInput) {
		final StringBuffer strBuBuffer = new StringBuffer(32);
		final int iLen = arrInput == null ? 0 : arrInput.length;
		if (iLen > 0) {
			strBuBuffer.append(' ');
			if (iLen > 1)
				strBuBuffer.append('[');
			strBuBuffer.append(arrInput[0]);
			for (int ii = 1; ii < iLen; ii++) {
				strBuBuffer.append(',');
				strBuBuffer.append(arrInput[ii]);
			}
			if (iLen > 1)
				strBuBuffer.append(']');
		}
		return strBuBuffer.toString();
	}

	public static Color parseColor(Object objInput) {
		Color colResult = null;
		if (objInput instanceof String) {
			final String sColor = ((String) objInput).trim();
			if (sColor.length() > 0)
				try {
					// The text is read as hexadecimal RGB, e.g. "FF0000" gives red; a bad value is
					// logged and null is returned.
					colResult = new Color(Integer.parseInt(sColor, 16));
				} catch (NumberFormatException numEx) {
					SingletonLogger.getLogger().printStackTrace(numEx, 3);
				}
		} else if (objInput instanceof Color)
			colResult = (Color) objInput;
		return colResult;
	}

	public static Font parseFont(Object objInput, byte[] arrBuffer) {
		Font fontResult = null;
		if (objInput instanceof String) {
			final String sFonDat = ((String) objInput).trim();
			final StringTokenizer strToTokenizer = new StringTokenizer(sFonDat, ",");
			// At least name, size and style are required; fewer tokens return null without
			// logging.
			if (strToTokenizer.countTokens() > 2) {
				final String sFontname = strToTokenizer.nextToken();
				try {
					final int iFontSize = Integer.parseInt(strToTokenizer.nextToken());
					// The token order is name, size, style, while the Font constructor takes name,
					// style, size.
					fontResult = new Font(sFontname, Integer.parseInt(strToTokenizer.nextToken()), iFontSize);
					// The optional fourth token is written into arrBuffer[0], so the caller
					// receives the antialias flag through the array.
					if ((arrBuffer != null) && (arrBuffer.length > 0) && strToTokenizer.hasMoreTokens())
						arrBuffer[0] = KConversion.parseByte(strToTokenizer.nextToken());
				} catch (NumberFormatException numEx) {
					SingletonLogger.getLogger().printStackTrace(numEx, 3);
				}
			}
		} else if (objInput instanceof Font)
			fontResult = (Font) objInput;
		return fontResult;
	}

	public static void loadProperties(String sLanguage) throws IOException {
		final String sStandardProperties = "kern/ktable/resources/Table_";
		InputStream isInStream;
		// The upper-case file name is tried before the lower-case one; when neither exists nothing
		// is loaded and no exception is raised.
		isInStream = KConversion.toResourceStream(sStandardProperties + sLanguage.toUpperCase(KConversion.getLocale()) + ".properties");
		if (isInStream == null)
			isInStream = KConversion.toResourceStream(sStandardProperties + sLanguage.toLowerCase(KConversion.getLocale()) + ".properties");
		if (isInStream != null)
			PROPERTIES.load(isInStream);
	}

	/**
	 * gets an image, scales it to a new size and retuns the result.
	 * 
	 * @param imgInput
	 *            The Image to scale.
	 * @param dHoriz
	 *            The horizontal scale factor.
	 * @param dVerit
	 *            The vertical scale factor.
	 * @return a <code>Image</code>
	 */
	public static Image scaleImage(Image imgInput, double dHoriz, double dVerit) {
		// Scale factors are truncated to int, so a result below one pixel becomes a width or
		// height of 0.
		final Image imgResult = imgInput.getScaledInstance((int) (imgInput.getWidth(null) * dHoriz),
				(int) (imgInput.getHeight(null) * dVerit), Image.SCALE_SMOOTH);
		synchronized (MEDIA_TRACKER) {
			MEDIA_TRACKER.addImage(imgResult, 0);
			try {
				MEDIA_TRACKER.waitForID(0, 0);
			} catch (InterruptedException intEx) {
				SingletonLogger.getLogger().printStackTrace(intEx, 4);
			}
			MEDIA_TRACKER.removeImage(imgResult, 0);
		}
		return imgResult;
	}

	public static void setPictureType(String sValue) {
		sTypeSuffix = KConversion.valueOf(sValue);
		// The cache is cleared because cached images were loaded with the previous type prefix.
		PICTURES.clear();
	}

	/**
	 * reads a property from the properties-file
	 * 
	 * @param sKey
	 *            the key to read
	 * @return a <code>String</code>
	 */
	static String getProperty(String sKey) {
		// A null or empty key returns "" without consulting the properties.
		return (sKey == null) || (sKey.length() == 0) ? "" : PROPERTIES.getProperty(sKey);
	}

	/**
	 * reads a property from the properties-file
	 * 
	 * @param sKey
	 *            the key to read
	 * @param sParam
	 *            the parameter to fill out the property
	 * @return a <code>String</code>
	 */
	static String getProperty(String sKey, String sParam) {
		return (sKey == null) || (sKey.length() == 0) ? "" : PROPERTIES.getProperty(sKey, sParam);
	}

	/**
	 * reads a property from the properties-file
	 * 
	 * @param sKey
	 *            the key to read
	 * @param sParam1
	 *            the first parameter to fill out the property
	 * @param sParam2
	 *            the secondparameter to fill out the property
	 * @return a <code>String</code>
	 */
	static String getProperty(String sKey, String sParam1, String sParam2) {
		return (sKey == null) || (sKey.length() == 0) ? "" : PROPERTIES.getProperty(sKey, sParam1, sParam2);
	}

	private static String getImagePath(String sImagePrefix, String sImageName) {
		return "kern/ktable/resources/" + KConversion.valueOf(sImagePrefix) + "icon" + sImageName + ".gif";
	}

	private KPropsTable() {
		// do nothing
	}
}
