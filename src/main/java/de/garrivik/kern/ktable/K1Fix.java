package de.garrivik.kern.ktable;

import de.garrivik.util.data.DataFunctions;
import de.garrivik.util.data.KConversion;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Properties;


/** Abstract class for the conversion of 'raw' objects (column names) in a column head and of row names into K2Cells.
 *  This class represents a conversion for a whole column or row.<BR><BR>
 * <B>Description of the fields:</B><BR>
 * <B>bColoredForHeadOnly</B> Flag 'colored for head only' of the conversion.<BR>
 * <B>bConnectable</B> Flag 'connectable' of the conversion.<BR>
 * <B>bPlainElement</B> Flag 'plain element' of the conversion.<BR>
 * <B>iMaximumSize/iMinimumSize</B> Only written to XML if greater than 0.<BR>
 * <I>dScaleFactor (1)</I> The scale factor.<BR>
 * <I>bVisible (TRUE)</I> The visible state.<BR>
 * <I>byBorder1/2 (0)</I> Thickness of the borders, between 0 and 20.<BR>
 * <I>colFix (null)</I> Color of the conversion.<BR>
 * <I>colTemp (null)</I> Temporary color, it takes precedence over colFix.<BR>
 * <I>fonFix (null)</I> Font of the conversion.<BR><BR>
 * @see de.garrivik.kern.ktable.KPropsTable
 * @see de.garrivik.kern.ktable.KTable
 */
public abstract class K1Fix implements ICloneSupport, Serializable {


	/** Attributes for this class in the DTD. */
	public static final String getDTDAttributes () {
		return "position CDATA #REQUIRED "+                // Position of the column or row.
			"scalefactor CDATA #IMPLIED "+                  // Scale factor.
			"color CDATA #IMPLIED "+                        // Color as HTML color.
			"font CDATA #IMPLIED "+                         // Font name, size and style, for example: 'Arial,12,1'.
			"headcoloredonly (true|false) #IMPLIED "+
			"connectable (true|false) #IMPLIED "+
			"plainelement (true|false) #IMPLIED "+
			"visible (true|false) #IMPLIED "+
			"border1 CDATA #IMPLIED "+
			"border2 CDATA #IMPLIED "+
			"maximumsize CDATA #IMPLIED "+
			"minimumsize CDATA #IMPLIED";
	}


	private static final long serialVersionUID = 7521527294814654810L;
	private static final byte ACTUAL_VERSION = 1;
	/**
	 * The version is serialized with each instance so that readObject can recognise streams from
	 * older layouts.
	 */
	private byte byVersion = ACTUAL_VERSION;

	private boolean bColoredForHeadOnly;
	private boolean bConnectable;
	private boolean bPlainElement;
	private boolean bVisible;
	private byte byBorder1,byBorder2;       // Thickness of the borders.
	private Color colFix;                   // Color of the conversion.
	private double dScaleFactor;
	private Font fonFix;                    // Font of the conversion.
	private int iMaximumSize;               // If greater than 0, it is written to XML.
	private int iMinimumSize;               // If greater than 0, it is written to XML.
	private int iPosition;                  // Position of the column or row.

	private transient boolean bTempVisible; // Temporary visible state.
	private transient Color colTemp;        // Temporary color.
	private transient int iKey;


	/** Constructor for a fix conversion with the given key.
	 *  The color and the font are set to <CODE>null</CODE>.<BR>
	 * The default scale factor is 1.which means no scaling.
	 * @param iKey The key of the conversion ('>0').
	 */
	public K1Fix (final int iKey) {
		// Keys start at 1. Zero or negative keys are rejected before any field is set.
		if (iKey < 1) {
			throw new KTableException(KPropsTable.getProperty("tabExc003",String.valueOf(iKey)));
		}
		bColoredForHeadOnly = false;
		bConnectable = false;
		bPlainElement = false;
		bTempVisible = true;
		bVisible = true;
		byBorder1 = byBorder2 = 0;
		colFix = colTemp = null;
		fonFix = null;
		dScaleFactor = 1.;
		this.iKey = iKey;
		iMaximumSize = iMinimumSize = 0;
		iPosition = 0;
	}


	/** Constructor for a conversion from a set of properties/XML attributes.
	 * @param pro_Properties Set of properties, properties must contain a "position."
	 * @throws InstantiationException If the key is '<1'. */
	public K1Fix (final Properties pro_Properties) throws InstantiationException {
		// The position attribute becomes the key and must be at least 1. The real position stays 0
		// until setRealNumber is called.
		iKey = KConversion.parseInt(pro_Properties.getProperty("position"));
		if (iKey < 1) {
			throw new InstantiationException(KPropsTable.getProperty("tabExc003",String.valueOf(iKey)));
		}
		bColoredForHeadOnly = KConversion.parseBoolean(pro_Properties.getProperty("headcoloredonly"));
		bConnectable = KConversion.parseBoolean(pro_Properties.getProperty("connectable"));
		bPlainElement = KConversion.parseBoolean(pro_Properties.getProperty("plainelement"));
		bVisible = KConversion.parseBoolean(pro_Properties.getProperty("visible"));
		// Negative border values are clamped to 0. The upper bound of 20 kept by setBorder1 is not
		// applied here.
		byBorder1 = (byte)Math.max(0,KConversion.parseInt(pro_Properties.getProperty("border1")));
		byBorder2 = (byte)Math.max(0,KConversion.parseInt(pro_Properties.getProperty("border2")));
		colFix = KPropsTable.parseColor(pro_Properties.getProperty("color"));
		fonFix = KPropsTable.parseFont(pro_Properties.getProperty("font"),null);
		dScaleFactor = KConversion.parseDouble(pro_Properties.getProperty("scalefactor"));
		// A missing or non-positive scale factor falls back to 1. The 0.001 to 1000 range of
		// setScaleFactor is not applied here, so a value of 5000 read from XML is kept.
		if (dScaleFactor <= 0.) {
			dScaleFactor = 1.;
		}
		// Negative sizes are clamped to 0, and 0 means the size is not written back to XML.
		iMaximumSize = Math.max(0,KConversion.parseInt(pro_Properties.getProperty("maximumsize")));
		iMinimumSize = Math.max(0,KConversion.parseInt(pro_Properties.getProperty("minimumsize")));
		iPosition = 0;
		colTemp = null;
		bTempVisible = true;
	}


	/** Returns the key of the conversion. */
	public final int getKey () {
		return iKey;
	}

	/** Returns the thickness of the first border. */
	public final byte getBorder1 () {
		return byBorder1;
	}


	/** Sets the thickness of the first border.
	 * Values outside of 0 to 20 are ignored. */
	public final void setBorder1 (final byte byBorder) {
		// Out-of-range values leave the current thickness unchanged and raise no error.
		if (byBorder >= 0 && byBorder <= 20) {
			byBorder1 = byBorder;
		}
	}


	/** See getBorder1. */
	public final byte getBorder2 () {
		return byBorder2;
	}

	/** See setBorder1. */
	public final void setBorder2 (final byte byBorder) {
		if (byBorder >= 0 && byBorder <= 20) {
			byBorder2 = byBorder;
		}
	}


	/** Returns the color of the conversion; a temporary color takes precedence. */
	public final Color getColor () {
		// colTemp overrides colFix without changing it. setColor only touches colFix, so a
		// temporary color stays in effect until setTemporaryColor(null).
		return colTemp == null ? colFix : colTemp;
	}

	/** Sets the color of the conversion. */
	public final void setColor (final Color colColor) {
		colFix = colColor;
	}


	/** Returns the flag 'colored for head only' of the conversion. */
	public final boolean isColoredForHeadOnly () {
		return bColoredForHeadOnly;
	}

	/** Sets the flag 'colored for head only' of the conversion. */
	public final void setColoredForHeadOnly (final boolean bOnly) {
		bColoredForHeadOnly = bOnly;
	}


	/** Returns the flag 'connectable' of the conversion. */
	public final boolean isConnectable () {
		return bConnectable;
	}


	/** Sets the flag 'connectable' of the conversion. */
	public final void setConnectable (final boolean bConnectable) {
		this.bConnectable = bConnectable;
	}


	/** Returns the font of the conversion. */
	public final Font getFont () {
		return fonFix;
	}


	/** Sets the font of the conversion. */
	public final void setFont (final Font fonFont) {
		fonFix = fonFont;
	}


	/** Returns the additional attribute 'maximum size' of the conversion. */
	public final int getMaximumSize () {
		return iMaximumSize;
	}


	/** Sets the additional attribute 'maximum size' of the conversion. */
	public final void setMaximumSize (final int iMaxSize) {
		iMaximumSize = iMaxSize;
	}


	/** Returns the additional attribute 'minimum size' of the conversion. */
	public final int getMinimumSize () {
		return iMinimumSize;
	}


	/** Sets the additional attribute 'minimum size' of the conversion. */
	public final void setMinimumSize (final int iMinSize) {
		iMinimumSize = iMinSize;
	}


	/** Returns the flag 'plain element' of the conversion. */
	public final boolean isPlainElement () {
		return bPlainElement;
	}


	/** Sets the flag 'plain element' of the conversion. */
	public final void setPlainElement (final boolean bPlainElement) {
		this.bPlainElement = bPlainElement;
	}


	/** Returns the scale factor of the conversion. */
	public final double getScaleFactor () {
		return dScaleFactor;
	}


	/** Sets the scale factor of the conversion. The actual value must be between 0.001 and 1000.
	 * Otherwise the value is ignored. */
	public final void setScaleFactor (final double dScaleFactor) {
		// Values outside 0.001 to 1000, including 0, negatives and NaN, leave the scale factor
		// unchanged.
		if (dScaleFactor >= 0.001 && dScaleFactor <= 1000.) {
			this.dScaleFactor = dScaleFactor;
		}
	}


	/** Returns the visible state of a conversion. */
	public final boolean isVisible () {
		return bVisible;
	}

	/** Sets the visible state of a conversion. */
	public void setVisible (final boolean bVisible) {
		this.bVisible = bVisible;
	}


	/** Sets all properties of <CODE>source</CODE> in <CODE>this</CODE>.<BR>
	 * The key and the position of the conversion are not copied.
	 * @param source The copied K1Fix object.
	 */
	public void setBack (final K1Fix source) {
		// A null source is ignored. The key and position are not touched, so equals and hashCode
		// of this object do not change. The Color and Font references are shared with the source,
		// not copied.
		if (source != null) {
			bColoredForHeadOnly = source.bColoredForHeadOnly;
			bConnectable = source.bConnectable;
			bPlainElement = source.bPlainElement;
			bTempVisible = source.bTempVisible;
			bVisible = source.bVisible;
			byBorder1 = source.byBorder1;
			byBorder2 = source.byBorder2;
			colFix = source.colFix;
			colTemp = source.colTemp;
			dScaleFactor = source.dScaleFactor;
			fonFix = source.fonFix;
			iMaximumSize = source.iMaximumSize;
			iMinimumSize = source.iMinimumSize;
		}
	}


	/** Returns the identifier for the conversion in the XML file. */
	public final String getXMLString () {
		// The simple class name is cut after the last '.' of "class de.garrivik...." and joined
		// with ':' and the position. For example, a row at position 3 gives "K1FixRow:3" before
		// replaceChars is applied.
		return KConversion.replaceChars(super.getClass().toString().substring(super.getClass().toString().lastIndexOf('.')+1)+':'+iPosition);
	}


	void dispose () {
		// After dispose, getColor and getFont return null.
		colFix = colTemp = null;
		fonFix = null;
	}

	/**Sets the real number of the conversion (package access).
	 * @param iNumber The real number. */
	final void setRealNumber (final int iNumber) {
		// The position must be at least 1, and it is the value written as "position" in XML.
		if (iNumber < 1) {
			throw new KTableException(KPropsTable.getProperty("tabExc101",String.valueOf(iNumber)));
		}
		iPosition = iNumber;
	}


	final void setTemporaryColor (final Color colTemp) {
		this.colTemp = colTemp;
	}


	/** Returns 'tempVisible' of the conversion. */
	final boolean isTempVisible () {
		return bTempVisible;
	}


	/** Sets 'tempVisible' of the conversion. */
	final void setTempVisible (final boolean b) {
		bTempVisible = b;
	}


	/** Writes all data with XML style to the PrintWriter <CODE>pwr_Export</CODE>.
	 * This method is invoked from the XML code generation of K1fix classes.
	 * @param pwr_Export PrintWriter with file attached. The data are appended to the file.
	 */
	void toXML (final PrintWriter pwr_Export) {
		// Each later attribute begins with the closing quote of the previous value, and the final
		// print closes the last one. Position always comes first and is always written, because
		// the DTD requires it.
		pwr_Export.print("position=\"");
		pwr_Export.print(iPosition);
		// A scale factor of 1 is the default and is left out. The double is compared through
		// KConversion.compareDouble rather than ==.
		if (!KConversion.compareDouble(dScaleFactor,1.)) {
			pwr_Export.print("\" scalefactor=\"");
			pwr_Export.print(dScaleFactor);
		}
		if (colFix != null) {
			pwr_Export.print("\" color=\"");
			// The color is written as an HTML color, which KPropsTable.parseColor reads back in
			// the properties constructor.
			pwr_Export.print(KConversion.getHTMLColor(colFix.getRGB()));
		}
		if (fonFix != null) {
			// The font is written as family,size,style, for example 'Arial,12,1', the form
			// KPropsTable.parseFont reads.
			pwr_Export.print("\" font=\"");
			pwr_Export.print(KConversion.replaceChars(fonFix.getFamily()));
			pwr_Export.print(',');
			pwr_Export.print(fonFix.getSize());
			pwr_Export.print(',');
			pwr_Export.print(fonFix.getStyle());
		}
		if (bColoredForHeadOnly) {
			pwr_Export.print("\" headcoloredonly=\"");
			pwr_Export.print(bColoredForHeadOnly);
		}
		if (bConnectable) {
			pwr_Export.print("\" connectable=\"");
			pwr_Export.print(bConnectable);
		}
		if (bPlainElement) {
			pwr_Export.print("\" plainelement=\"");
			pwr_Export.print(bPlainElement);
		}
		if (bVisible) {
			pwr_Export.print("\" visible=\"");
			pwr_Export.print(bVisible);
		}
		if (byBorder1 > 0) {
			pwr_Export.print("\" border1=\"");
			pwr_Export.print(byBorder1);
		}
		if (byBorder2 > 0) {
			pwr_Export.print("\" border2=\"");
			pwr_Export.print(byBorder2);
		}
		if (iMaximumSize > 0) {
			pwr_Export.print("\" maximumsize=\"");
			pwr_Export.print(iMaximumSize);
		}
		if (iMinimumSize > 0) {
			pwr_Export.print("\" minimumsize=\"");
			pwr_Export.print(iMinimumSize);
		}
		pwr_Export.print('"');
	}


	/** Restructures and removes deprecated elements. */
	private void readObject (final ObjectInputStream objInput) throws ClassNotFoundException, IOException {
		objInput.defaultReadObject();
		// A stream written with version 0 lacks the fields added later, so those fields get their
		// defaults. The version is then raised, so a later serialization writes the current
		// version.
		if (byVersion != ACTUAL_VERSION) {
			// Fields added after version 0 get their default values.
			if (byVersion == 0) {
				bPlainElement = false;
				iMaximumSize = 0;
				iMinimumSize = 0;
			}
			byVersion = ACTUAL_VERSION;
		}
		// The temporary color and visibility are transient and not restored by default reading, so
		// they are reset to the same values the constructors use.
		colTemp = null;
		bTempVisible = true;
		// iKey is transient, so after deserialization the key is rebuilt from the serialized
		// position. equals and hashCode depend on it, so this must run after defaultReadObject.
		iKey = iPosition;
	}


	/** Returns a shallow copy of this K1Fix instance. */
	public ICloneSupport cloneObject () {
		try {
			// The copy is shallow: Color and Font references are shared with the original.
			return (ICloneSupport)super.clone();
		}
		catch (final CloneNotSupportedException objException) {
			throw DataFunctions.getFunctions().getInternalError(objException);
		}
	}


	/** Returns <CODE>true</CODE> if <CODE>obj</CODE> is a K1Fix with the same key as this object. */
	public boolean equals (final Object obj) {
		// Equality uses the key only, so two conversions with different settings but the same key
		// are equal, even across K1FixColumn and K1FixRow.
		return obj instanceof K1Fix ? ((K1Fix)obj).iKey == iKey : false;
	}


	/** Makes a hash code from iKey.
	 * @return The hash code of the key.
	 */
	public int hashCode () {
		// The hash code is consistent with equals because it uses only the key; key 5 gives 1029.
		return 1024+iKey;
	}
}
