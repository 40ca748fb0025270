/*
 * Keeps the texts, font and colour of a table's row and column headers and draws one header cell
 * at a time. Each text array has a matching array of KText labels. Any change to the structure
 * rebuilds these labels through createNewLabelArray, and single text edits update the matching
 * label in place. Only the strings, colour, font and flags are serialized; readObject and
 * cloneObject build the labels again. toXML writes the state in the form described by getDTD, and
 * a temporary colour can override the stored one while it is set. Header indices passed to the
 * public methods start at 1.
 */
package de.garrivik.kern.ktable;

import de.garrivik.util.data.DataFunctions;
import de.garrivik.util.data.KConversion;
import de.garrivik.util.data.SingletonLogger;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Properties;

public final class KHeader implements ICloneSupport, Serializable {
	public static final String XMLELEMENT = "Header";
	public static final String XMLELEMENT_ROWTEXT = "HeaderRowText";
	public static final String XMLELEMENT_COLUMNTEXT = "HeaderColumnText";

	private static final long serialVersionUID = 4664608252468552526L;
	/**
	 * Only version written to XML and allowed by the DTD; readObject forces older values to this
	 * one.
	 */
	private static final byte ACTUAL_VERSION = 0;

	private byte byVersion = ACTUAL_VERSION;
	private boolean bHeadDevided;
	private Color colHeader;
	private Font fonHeader;
	private String[] arr_sHeadColumnStrings;
	private String[] arr_sHeadRowStrings;
	/**
	 * Transient, so it is reset to true after deserialization instead of being restored.
	 */
	private transient boolean bTempVisible;
	/**
	 * When not null, this overrides colHeader in getColor without replacing it.
	 */
	private transient Color colTemp;
	/**
	 * Labels matching arr_sHeadColumnStrings one for one; rebuilt rather than serialized.
	 */
	private transient KText[] arr_texColumns;
	private transient KText[] arr_texRows;
	/**
	 * Bound type passed to every label; createNewLabelArray applies it to newly built labels as
	 * well.
	 */
	private transient byte byTextType;


	/**
	 * Builds the DTD for the element written by toXML: a Header holds any number of column texts
	 * followed by row texts. The version attribute accepts only ACTUAL_VERSION, and the font
	 * attribute is required.
	 */
	public static String getDTD() {
		StringBuilder dtd = new StringBuilder();
		dtd.append("<!ELEMENT ").append(XMLELEMENT).append(" (");
		dtd.append(XMLELEMENT_COLUMNTEXT + "*,");
		dtd.append(XMLELEMENT_ROWTEXT + "*)");
		dtd.append(">");
		dtd.append(KConversion.LINESEPARATOR);
		dtd.append("<!ATTLIST ").append(XMLELEMENT);
		dtd.append(" version (");
		dtd.append(ACTUAL_VERSION).append(") #REQUIRED");
		dtd.append(" devidedhead (true|false) #IMPLIED");
		dtd.append(" color CDATA #IMPLIED");
		dtd.append(" font CDATA #REQUIRED");
		dtd.append(">").append(KConversion.LINESEPARATOR);
		dtd.append("<!ELEMENT ").append(XMLELEMENT_COLUMNTEXT);
		dtd.append(" (#PCDATA)");
		dtd.append(">").append(KConversion.LINESEPARATOR);
		dtd.append("<!ATTLIST ").append(XMLELEMENT_COLUMNTEXT);
		dtd.append(" text CDATA #IMPLIED");
		dtd.append(">").append(KConversion.LINESEPARATOR);
		dtd.append("<!ELEMENT ").append(XMLELEMENT_ROWTEXT);
		dtd.append(" (#PCDATA)");
		dtd.append(">").append(KConversion.LINESEPARATOR);
		dtd.append("<!ATTLIST ").append(XMLELEMENT_ROWTEXT);
		dtd.append(" text CDATA #IMPLIED");
		dtd.append(">");
		return dtd.toString();
	}

	/**
	 * The left strings become the row headers and the right strings the column headers; a null
	 * array gives no headers of that kind. The header starts divided and pure green. A null font
	 * falls back to the default font, and a stack trace is logged.
	 */
	public KHeader(String[] sHeaderLeft, String[] sHeaderRight, Font fonHeader) {
		super();
		int m = (sHeaderLeft == null ? 0 : sHeaderLeft.length), i;
		int n = (sHeaderRight == null ? 0 : sHeaderRight.length);

		this.arr_sHeadRowStrings = new String[m];
		for (i = 0; i < m; i++)
			this.arr_sHeadRowStrings[i] = KConversion.valueOf(sHeaderLeft[i]);
		this.arr_sHeadColumnStrings = new String[n];
		for (i = 0; i < n; i++)
			this.arr_sHeadColumnStrings[i] = KConversion.valueOf(sHeaderRight[i]);

		this.bHeadDevided = true;
		this.bTempVisible = true;
		this.colHeader = new Color(0, 255, 0);
		this.colTemp = null;
		if (fonHeader == null) {
			this.fonHeader = KPropsTable.DEFAULTFONT;
			SingletonLogger.getLogger().printStackTrace("NULL-font while creating the header. Using default font.",
					4);
		} else
			this.fonHeader = fonHeader;
		this.byTextType = 0;

		// Both label arrays are built last because they read the strings, font and byTextType set
		// above.
		this.createNewLabelArray(false);
		this.createNewLabelArray(true);
	}

	/**
	 * Reads the keys "font", "devidedhead" and "color", and starts with no header texts; the texts
	 * are expected to be added afterwards.
	 */
	public KHeader(Properties props) {
		super();

		this.fonHeader = KPropsTable.parseFont(props.getProperty("font"), null);
		if (this.fonHeader == null) {
			this.fonHeader = KPropsTable.DEFAULTFONT;
			SingletonLogger.getLogger().printStackTrace("NULL-font while creating the header. Using default font.",
					4);
		}
		this.bHeadDevided = KConversion.parseBoolean(props.getProperty("devidedhead"));
		this.colHeader = KPropsTable.parseColor(props.getProperty("color"));
		this.arr_sHeadRowStrings = new String[0];
		this.arr_sHeadColumnStrings = new String[0];
		this.byTextType = 0;
		this.bTempVisible = true;
		this.colTemp = null;
		this.createNewLabelArray(false);
		this.createNewLabelArray(true);
	}

	public boolean isHeadDevided() {
		return this.bHeadDevided;
	}

	public void setHeadDevided(boolean bDevided) {
		this.bHeadDevided = bDevided;
	}

	/**
	 * While a temporary colour is set it wins; setTemporaryColor(null) brings back colHeader.
	 */
	public Color getColor() {
		return (this.colTemp == null ? this.colHeader : this.colTemp);
	}

	public void setColor(Color colColor) {
		this.colHeader = colColor;
	}

	public Font getFont() {
		return this.fonHeader;
	}

	/**
	 * A null font is ignored; otherwise every existing label is switched to the new font.
	 */
	public void setFont(Font fonNew) {
		if (fonNew != null) {
			this.fonHeader = fonNew;
			for (int i = 0; i < this.countHeadColumns(); i++) {
				this.arr_texColumns[i].setFont(fonNew);
			}
			for (int i = 0; i < this.countHeadRows(); i++) {
				this.arr_texRows[i].setFont(fonNew);
			}
		}
	}

	/**
	 * Inserts before the given position. Example with [A,B,C] and index 2: index becomes 1,
	 * copy[0]=A, B and C move to copy[2..3], and copy[1] takes the text, giving [A,text,B,C].
	 * Index count+1 appends.
	 */
	public void addHeadColumn(int index, String text) {
		this.checkHeadColumn(index, true);
		index--;

		String[] copy = new String[this.arr_sHeadColumnStrings.length + 1];
		if (index > 0)
			System.arraycopy(this.arr_sHeadColumnStrings, 0, copy, 0, index);
		System.arraycopy(this.arr_sHeadColumnStrings, index, copy, index + 1,
				this.arr_sHeadColumnStrings.length - index);
		copy[index] = KConversion.valueOf(text);

		this.arr_sHeadColumnStrings = copy;

		// The labels are rebuilt so that they line up with the new string array again.
		this.createNewLabelArray(true);
	}

	/**
	 * Valid indices are 1 to count, or 1 to count+1 when adding; with 3 columns, adding accepts 4.
	 * Anything else throws KTableException.
	 */
	public void checkHeadColumn(int index, boolean includeAdding) {
		if (index < 1 || index > this.countHeadColumns() + (includeAdding ? 1 : 0))
			throw new KTableException(KPropsTable.getProperty("tabExc104", String.valueOf(index)));
	}

	public int countHeadColumns() {
		return (this.arr_sHeadColumnStrings == null ? 0 : this.arr_sHeadColumnStrings.length);
	}

	/**
	 * Example with [A,B,C,D] and index 2: copy[0]=A, then the elements from position 2 (C,D) are
	 * copied to copy[1..2], giving [A,C,D].
	 */
	public void deleteHeadColumn(int index) {
		this.checkHeadColumn(index, false);
		String[] copy = new String[this.arr_sHeadColumnStrings.length - 1];
		if (index > 1)
			System.arraycopy(this.arr_sHeadColumnStrings, 0, copy, 0, index - 1);
		System.arraycopy(this.arr_sHeadColumnStrings, index, copy, index - 1, copy.length - index + 1);

		this.arr_sHeadColumnStrings = copy;

		this.createNewLabelArray(true);
	}

	public String getHeadColumnText(int index) {
		this.checkHeadColumn(index, false);
		return this.arr_sHeadColumnStrings[index - 1];
	}

	/**
	 * A null text is ignored before the index is even checked.
	 */
	public void setHeadColumnText(int index, String text) {
		if (text != null) {
			this.checkHeadColumn(index, false);
			this.arr_sHeadColumnStrings[index - 1] = text;
			this.arr_texColumns[index - 1].setText(this.arr_sHeadColumnStrings[index - 1]);
		}
	}

	/**
	 * The array length must equal the current column count, otherwise KTableException is thrown;
	 * only the texts change, not the structure.
	 */
	public void setHeadColumnTexts(String[] texts) {
		if (texts.length != this.countHeadColumns())
			throw new KTableException(KPropsTable.getProperty("tabExc113", String.valueOf(texts.length),
					String.valueOf(this.countHeadColumns())));
		for (int i = 0; i < this.countHeadColumns(); i++) {
			this.arr_sHeadColumnStrings[i] = KConversion.valueOf(texts[i]);
			this.arr_texColumns[i].setText(this.arr_sHeadColumnStrings[i]);
		}
	}

	public void addHeadRow(int index, String text) {
		this.checkHeadRow(index, true);
		index--;

		String[] copy = new String[this.arr_sHeadRowStrings.length + 1];
		if (index > 0)
			System.arraycopy(this.arr_sHeadRowStrings, 0, copy, 0, index);
		System.arraycopy(this.arr_sHeadRowStrings, index, copy, index + 1, this.arr_sHeadRowStrings.length - index);
		copy[index] = KConversion.valueOf(text);

		this.arr_sHeadRowStrings = copy;

		this.createNewLabelArray(false);
	}

	/**
	 * Accepts indices from 0 up to the row count, or one more when adding.
	 */
	public void checkHeadRow(int index, boolean includeAdding) {
		if (index < 0 || index > this.countHeadRows() + (includeAdding ? 1 : 0))
			throw new KTableException(KPropsTable.getProperty("tabExc103", String.valueOf(index)));
	}

	public int countHeadRows() {
		return (this.arr_sHeadRowStrings == null ? 0 : this.arr_sHeadRowStrings.length);
	}

	public void deleteHeadRow(int index) {
		this.checkHeadRow(index, false);
		String[] copy = new String[this.arr_sHeadRowStrings.length - 1];
		if (index > 1)
			System.arraycopy(this.arr_sHeadRowStrings, 0, copy, 0, index - 1);
		System.arraycopy(this.arr_sHeadRowStrings, index, copy, index - 1, copy.length - index + 1);

		this.arr_sHeadRowStrings = copy;

		this.createNewLabelArray(false);
	}

	/**
	 * Removes the inclusive range fromIndex..toIndex, and only toIndex is checked. Example with
	 * [A,B,C,D,E], 2 and 3: copy has 3 slots, copy[0]=A, then D and E follow, giving [A,D,E]. If
	 * fromIndex is greater than toIndex, nothing changes.
	 */
	public void deleteHeadRows(int fromIndex, int toIndex) {
		if (fromIndex <= toIndex) {
			this.checkHeadRow(toIndex, false);
			String[] copy = new String[this.arr_sHeadRowStrings.length - (toIndex - fromIndex + 1)];
			if (fromIndex > 1)
				System.arraycopy(this.arr_sHeadRowStrings, 0, copy, 0, fromIndex - 1);
			System.arraycopy(this.arr_sHeadRowStrings, toIndex, copy, fromIndex - 1, copy.length - fromIndex + 1);
			this.arr_sHeadRowStrings = copy;
			this.createNewLabelArray(false);
		}
	}

	public String getHeadRowText(int rowIndex) {
		this.checkHeadRow(rowIndex, false);
		return this.arr_sHeadRowStrings[rowIndex - 1];
	}

	public void setHeadRowText(int rowIndex, String text) {
		if (text != null) {
			this.checkHeadRow(rowIndex, false);
			this.arr_sHeadRowStrings[rowIndex - 1] = text;
			this.arr_texRows[rowIndex - 1].setText(this.arr_sHeadRowStrings[rowIndex - 1]);
		}
	}

	public void setHeadRowTexts(String[] texts) {
		if (texts.length != this.countHeadRows())
			throw new KTableException(KPropsTable.getProperty("tabExc114", String.valueOf(texts.length),
					String.valueOf(this.countHeadRows())));
		for (int i = 0; i < this.countHeadRows(); i++) {
			this.arr_sHeadRowStrings[i] = KConversion.valueOf(texts[i]);
			this.arr_texRows[i].setText(this.arr_sHeadRowStrings[i]);
		}
	}

	/**
	 * number is the 1-based position of the cell. Null arguments, a number below 1 or a number
	 * above the label count paint nothing; bColumnHeader chooses between column labels and row
	 * labels.
	 */
	public void paintToGraphics(Graphics gra, Rectangle areaSize, boolean bColumnHeader, int number) {
		KText[] arrStrHeader;
		KText stxTemp = null;
		if (gra != null && areaSize != null && number > 0) {
			arrStrHeader = (bColumnHeader ? this.arr_texColumns : this.arr_texRows);

			if (arrStrHeader != null && number <= arrStrHeader.length)
				stxTemp = arrStrHeader[number - 1];
			if (stxTemp != null)
				stxTemp.paint(gra, areaSize, true);
		}
	}

	/**
	 * Each optional attribute starts by printing the closing quote of the previous attribute, and
	 * the final quote before ">" closes the font value. devidedhead is written only when true, and
	 * color only when set. The font is written as family,size,style.
	 */
	public void toXML(PrintWriter writer, int tabcount) {
		KConversion.appendTabToPrintWriter(writer, tabcount);
		writer.print('<');
		writer.print(XMLELEMENT);
		writer.print(" version=\"");
		writer.print(this.byVersion);
		if (this.bHeadDevided) {
			writer.print("\" devidedhead=\"");
			writer.print(this.bHeadDevided);
		}
		if (this.colHeader != null) {
			writer.print("\" color=\"");
			writer.print(KConversion.getHTMLColor(this.colHeader.getRGB()));
		}
		writer.print("\" font=\"");
		writer.print(KConversion.replaceChars(this.fonHeader.getFamily()));
		writer.print(',');
		writer.print(this.fonHeader.getSize());
		writer.print(',');
		writer.print(this.fonHeader.getStyle());
		writer.println("\">");
		if (this.arr_sHeadColumnStrings != null) {
			for (int i = 0; i < this.arr_sHeadColumnStrings.length; i++) {
				KConversion.appendTabToPrintWriter(writer, tabcount + 1);
				writer.print('<');
				writer.print(XMLELEMENT_COLUMNTEXT);
				if (this.arr_sHeadColumnStrings[i] != null) {
					writer.print(" text=\"");
					writer.print(KConversion.replaceChars(this.arr_sHeadColumnStrings[i]));
				}
				writer.println("\"/>");
			}
		}
		if (this.arr_sHeadRowStrings != null) {
			for (int i = 0; i < this.arr_sHeadRowStrings.length; i++) {
				KConversion.appendTabToPrintWriter(writer, tabcount + 1);
				writer.print('<');
				writer.print(XMLELEMENT_ROWTEXT);
				if (this.arr_sHeadRowStrings[i] != null) {
					writer.print(" text=\"");
					writer.print(KConversion.replaceChars(this.arr_sHeadRowStrings[i]));
				}
				writer.println("\"/>");
			}
		}
		KConversion.appendTabToPrintWriter(writer, tabcount);
		writer.print("</");
		writer.print(XMLELEMENT);
		writer.println('>');
	}


	/**
	 * Copies another header's state into this one. The string arrays are cloned so that later
	 * edits to either header stay separate, and each clone is assigned before the matching labels
	 * are rebuilt from it.
	 */
	void setBack(KHeader nuHeader) {
		if (nuHeader != null) {
			this.bHeadDevided = nuHeader.bHeadDevided;
			this.colHeader = nuHeader.colHeader;
			this.fonHeader = nuHeader.fonHeader;
			this.arr_sHeadColumnStrings = nuHeader.arr_sHeadColumnStrings.clone();
			this.createNewLabelArray(true);
			this.arr_sHeadRowStrings = nuHeader.arr_sHeadRowStrings.clone();
			this.createNewLabelArray(false);
			this.bTempVisible = nuHeader.bTempVisible;
			this.colTemp = nuHeader.colTemp;
			this.byTextType = nuHeader.byTextType;
		}
	}

	/**
	 * Releases all references and disposes every label. Afterwards both counts return 0 because
	 * the arrays are null.
	 */
	void dispose() {

		int i;
		this.colHeader = null;
		this.fonHeader = null;
		this.colTemp = null;
		if (this.arr_sHeadColumnStrings != null) {
			for (i = 0; i < this.arr_sHeadColumnStrings.length; i++)
				this.arr_sHeadColumnStrings[i] = null;
			this.arr_sHeadColumnStrings = null;
		}
		if (this.arr_sHeadRowStrings != null) {
			for (i = 0; i < this.arr_sHeadRowStrings.length; i++)
				this.arr_sHeadRowStrings[i] = null;
			this.arr_sHeadRowStrings = null;
		}

		if (this.arr_texColumns != null) {
			for (i = 0; i < this.arr_texColumns.length; i++) {
				this.arr_texColumns[i].dispose();
				this.arr_texColumns[i] = null;
			}
			this.arr_texColumns = null;
		}
		if (this.arr_texRows != null) {
			for (i = 0; i < this.arr_texRows.length; i++) {
				this.arr_texRows[i].dispose();
				this.arr_texRows[i] = null;
			}
			this.arr_texRows = null;
		}
	}

	void setTemporaryColor(Color colHeader) {
		this.colTemp = colHeader;
	}

	boolean isTempVisible() {
		return this.bTempVisible;
	}

	void setTempVisible(boolean visible) {
		this.bTempVisible = visible;
	}

	/**
	 * Only the labels that already exist are updated here; labels built later pick up the stored
	 * value in createNewLabelArray.
	 */
	void setTextType(byte byTextType) {
		this.byTextType = byTextType;
		for (int i = 0; i < this.countHeadColumns(); i++) {
			this.arr_texColumns[i].setBoundType(this.byTextType);
		}
		for (int i = 0; i < this.countHeadRows(); i++) {
			this.arr_texRows[i].setBoundType(this.byTextType);
		}
	}

	/**
	 * Replaces the whole label array for one side, so KText objects built before are simply
	 * dropped and not disposed.
	 */
	private void createNewLabelArray(boolean bColumnHeaders) {
		if (bColumnHeaders) {
			this.arr_texColumns = new KText[this.countHeadColumns()];
			for (int i = 0; i < this.countHeadColumns(); i++) {
				this.arr_texColumns[i] = new KText(this.arr_sHeadColumnStrings[i], this.fonHeader);
				this.arr_texColumns[i].setAlignment((byte) 8);
				this.arr_texColumns[i].setBoundType(this.byTextType);
			}
		} else {
			this.arr_texRows = new KText[this.countHeadRows()];
			for (int i = 0; i < this.countHeadRows(); i++) {
				this.arr_texRows[i] = new KText(this.arr_sHeadRowStrings[i], this.fonHeader);
				this.arr_texRows[i].setAlignment((byte) 6);
				this.arr_texRows[i].setBoundType(this.byTextType);
			}
		}
	}

	/**
	 * Transient fields are not restored, so the temporary state is reset and both label arrays are
	 * rebuilt from the deserialized strings.
	 */
	private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
		in.defaultReadObject();
		if (this.byVersion != ACTUAL_VERSION)
			this.byVersion = ACTUAL_VERSION;

		this.colTemp = null;
		this.bTempVisible = true;
		this.byTextType = 0;

		this.createNewLabelArray(false);
		this.createNewLabelArray(true);
	}

	/**
	 * super.clone copies fields shallowly, so both string arrays are copied element by element and
	 * the labels are rebuilt. Without this the clone would share arrays and KText objects with
	 * this header. Each array is filled before its labels are built, because the build reads it.
	 */
	@Override
	public ICloneSupport cloneObject() {
		try {
			KHeader newHead = (KHeader) super.clone();
			newHead.arr_sHeadRowStrings = new String[this.countHeadRows()];
			for (int i = 0; i < this.countHeadRows(); i++)
				newHead.arr_sHeadRowStrings[i] = this.arr_sHeadRowStrings[i];
			newHead.createNewLabelArray(false);
			newHead.arr_sHeadColumnStrings = new String[this.countHeadColumns()];
			for (int i = 0; i < this.countHeadColumns(); i++)
				newHead.arr_sHeadColumnStrings[i] = this.arr_sHeadColumnStrings[i];
			newHead.createNewLabelArray(true);
			return newHead;
		} catch (CloneNotSupportedException e) {
			throw DataFunctions.getFunctions().getInternalError(e);
		}
	}
}
