package de.garrivik.kern.ktable;

import de.garrivik.util.data.KConversion;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.PrintWriter;
import java.util.Properties;


/** Class for the conversion of 'raw' objects (column names) in a column head into K2Cells.
 *  This class represents a conversion for a whole column.
 * @see de.garrivik.kern.ktable.KPropsTable
 *
 */
public final class K1FixColumn extends K1Fix {


	private static final long serialVersionUID = -1744488000044248908L;
	private static final byte ACTUAL_VERSION = 0;
	/**
	 * This version is independent of the version field in K1Fix; each class tracks its own
	 * serialized layout.
	 */
	private byte byVersion = ACTUAL_VERSION;
	private boolean bTextNotRotate;
	private String sObjectType; // Attribute "object type" of the conversion.

	public static final String XMLELEMENT = "Column";


	/** Returns the DTD for this class. */
	public static String getDTD () {
		// The DTD fixes the version attribute to 0, which must match ACTUAL_VERSION written by
		// toXML.
		return "<!"+"ELEMENT "+XMLELEMENT+" (#PCDATA)>"+KConversion.LINESEPARATOR+
		"<!"+"ATTLIST "+XMLELEMENT+" version (0) "+"#REQUIRED "+K1Fix.getDTDAttributes()+
		" objecttype CDATA #IMPLIED"+
		" textnotrotate (true|false) #IMPLIED>";
	}


	/** Constructor used for the conversion with the given key.
	 * default scale factor is 1.which means no scaling.
	 * @param iKey The key of the conversion ('>0'). */
	public K1FixColumn (final int iKey) {
		super(iKey);
		bTextNotRotate=false;
		sObjectType=null;
	}


	/** Constructor used for the creation from a set of properties/XML attributes.
	 * @param pro_Properties Set of properties, properties must contain a "position."
	 * @throws InstantiationException If the key is '<1'. */
	public K1FixColumn (final Properties pro_Properties) throws InstantiationException {
		super(pro_Properties);
		// The object type is kept as given, or null when the attribute is absent, in which case it
		// is not written to XML.
		sObjectType=pro_Properties.getProperty("objecttype");
		bTextNotRotate = KConversion.parseBoolean(
		pro_Properties.getProperty("textnotrotate"));
	}


	/** Returns the fix attribute "object type" of the conversion.
	 * @return The fix attribute "object type" of the conversion. */
	public String getObjectType () {
		return sObjectType;
	}


	/** Sets the fix attribute "object type" of the conversion.
	 * @param sObjectType The sObjectType to set.
	 */
	public void setObjectType (final String sObjectType) {
		this.sObjectType = sObjectType;
	}

	/** Returns the flag if text is not rotated.
	 * @return Text is not rotated if <CODE>true</CODE>.
	 */
	public boolean isTextNotRotate() {
		return bTextNotRotate;
	}

	/**
	 * Sets the flag if text is not rotated
	 * @param b TextNotRotate to set.
	 */
	public void setTextNotRotate(boolean b) {
		 bTextNotRotate = b;
	}

	/** Sets all properties of 'source' in 'this'.<BR>
	 * The real number of the conversion is not copied.
	 * @param source The copied K1FixColumn object.
	 */
	public void setBack (final K1FixColumn source) {
		if (source != null) {
			sObjectType = source.sObjectType;
			bTextNotRotate = source.bTextNotRotate;
			// The subclass fields are copied before the K1Fix fields. The key and position of this
			// object stay unchanged.
			super.setBack(source);
		}
	}


	/** Writes all data with XML style to the PrintWriter 'pwr_Export' as a single empty tag.
	 * @param pwr_Export PrintWriter with file attached. The data are appended to the file.
	 * @param iTab Count of the tabs used to indent the XML tag.
	 */
	public void toXML (final PrintWriter pwr_Export, final int iTab) {
		KConversion.appendTabToPrintWriter(pwr_Export,iTab);
		pwr_Export.print('<');
		pwr_Export.print(XMLELEMENT);
		pwr_Export.print(" version=\"");
		pwr_Export.print(byVersion);
		pwr_Export.print("\" ");
		// K1Fix.toXML ends with the closing quote of its last value, so each attribute added here
		// starts with a space.
		super.toXML(pwr_Export);
		if (sObjectType != null) {
			pwr_Export.print(" objecttype=\"");
			pwr_Export.print(KConversion.replaceChars(sObjectType));
			pwr_Export.print('"');
		}
		if (bTextNotRotate) {
			pwr_Export.print(" textnotrotate=\"");
			pwr_Export.print(bTextNotRotate);
			pwr_Export.print('"');
		}
		// A column is always written as an empty element with no content.
		pwr_Export.println("/>");
	}


	void dispose () {
		super.dispose();
		// The K1Fix references are released first, then the object type.
		sObjectType = null;
	}

	/** Restructures and removes deprecated elements.
	 *  There are no changes to make for this object.
	 * @param objInput ObjectInputStream. */
	private void readObject (final ObjectInputStream objInput) throws ClassNotFoundException, IOException {
		objInput.defaultReadObject();
		if (byVersion != ACTUAL_VERSION) {
			byVersion = ACTUAL_VERSION;
		}
	}
}
