package de.garrivik.kern.ktable;

import de.garrivik.util.data.KConversion;

import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.PrintWriter;
import java.util.Properties;


/** Class for the conversion of objects in a K2Props instance.
 *  This class represents a conversion for a whole row.
 * @see de.garrivik.kern.ktable.KPropsTable
 *
 */
public final class K1FixRow extends K1Fix {


	private static final long serialVersionUID = 3774586763887019669L;
	private static final byte ACTUAL_VERSION = 0;
	private byte byVersion = ACTUAL_VERSION;
	/** The cell conversions of the row (possibly empty), in the order they were added. */
	private KCell[] arr_celArray = new KCell[0];

	public static final String XMLELEMENT = "Row";


	/** Returns the DTD for this class. */
	public static String getDTD () {
		// A row element contains any number of Cell elements, so the cell DTD is appended here.
		return "<!"+"ELEMENT "+XMLELEMENT+" (Cell*)>"+KConversion.LINESEPARATOR+
		"<!"+"ATTLIST "+XMLELEMENT+" version (0) "+"#REQUIRED "+K1Fix.getDTDAttributes()+'>'+KConversion.LINESEPARATOR+
		KCell.getDTD();
	}


	/** Constructor for a conversion with the given key.
	 * Default scale factor is 1 which means no scaling.
	 * @param iKey The key of the conversion ('>0'). */
	public K1FixRow (final int iKey) {
		super(iKey);
	}


	/** Constructor for a conversion from a set of properties/XML attributes.
	 * @param pro_Properties Set of properties, properties must contain a "position."
	 * @throws InstantiationException If the key is '<1'. */
	public K1FixRow (final Properties pro_Properties) throws InstantiationException {
		super(pro_Properties);
	}


	/** {@inheritDoc} */
	public void setVisible (final boolean bVisible) {
		super.setVisible(bVisible);
		KCell celTemp;
		final int iCellCount = getCellCount();
		for (int i=0;i<iCellCount;i++) {
			// Slots may be null after dispose, so null cells are skipped.
			celTemp = arr_celArray[i];
			if (celTemp != null) {
				celTemp.setVisible(bVisible);
			}
		}
	}


	/** Adds a cell conversion to this conversion.
	 * If the cell has another row key, a copy with the key of this row is added instead.
	 * @param cel_RightCell The given cell must be an independent working copy.
	 */
	public void addCell (final KCell cel_RightCell) {
		if (cel_RightCell != null) {
			KCell celTemp;
			// A cell whose row key matches is added as is and is shared with the caller. Otherwise
			// a copy carrying this row's key is added, so every cell added here has this row's
			// key.
			if (super.getKey() == cel_RightCell.getRowKey()) {
				celTemp = cel_RightCell;
			}
			else {
				celTemp = new KCell(super.getKey(),cel_RightCell.getColumnKey(),cel_RightCell.getFont());
				celTemp.setBack(cel_RightCell);
			}
			final int iCellCount = getCellCount();
			if (iCellCount == 0) {
				arr_celArray = new KCell[]{celTemp};
			}
			else {
				// The array grows by exactly one on each add, which keeps insertion order but
				// copies every existing reference.
				final KCell[] arr_Temp = new KCell[iCellCount+1];
				System.arraycopy(arr_celArray,0,arr_Temp,0,iCellCount);
				arr_Temp[iCellCount] = celTemp;
				arr_celArray = arr_Temp;
			}
		}
	}


	/** Sets the cell relations for this row conversion.
	 * The array is copied, the cells themselves are not.
	 * @param arr_CelArray The cells of the row; <CODE>null</CODE> is ignored.
	 * @see de.garrivik.kern.ktable.KCell
	 */
	public void setCells (final KCell[] arr_CelArray) {
		if (arr_CelArray != null) {
			// Only the array is cloned, so later changes to the caller's array do not affect this
			// row, while the cells themselves stay shared.
			this.arr_celArray = arr_CelArray.clone();
		}
	}


	/** Writes all data with XML style to the PrintWriter 'pwr_Export'.
	 * This row conversion is saved as a complex tag consisting of the row tag with properties
	 * for all fields of class K1Fix, encapsulating a cell tag for each cell conversion of the row.
	 * @param pwr_Export PrintWriter with file attached. The data are appended to the file.
	 * @param filXML The XML file, passed on to the cells.
	 * @param iIndent Count of the tabs used to indent the XML tag.
	 */
	public void toXML (final PrintWriter pwr_Export, final File filXML, final int iIndent) {
		KConversion.appendTabToPrintWriter(pwr_Export,iIndent);
		pwr_Export.print('<');
		pwr_Export.print(XMLELEMENT);
		pwr_Export.print(" version=\"");
		pwr_Export.print(byVersion);
		pwr_Export.print("\" ");
		super.toXML(pwr_Export);
		// The opening tag is closed with '>' rather than "/>", because cells are nested one indent
		// level deeper.
		pwr_Export.println('>');
		KCell celTemp;
		final int iCellCount = getCellCount();
		for (int i=0;i<iCellCount;i++) {
			celTemp = arr_celArray[i];
			celTemp.toXML(pwr_Export,filXML,iIndent+1);
		}
		KConversion.appendTabToPrintWriter(pwr_Export,iIndent);
		pwr_Export.print("</");
		pwr_Export.print(XMLELEMENT);
		pwr_Export.println('>');
	}


	//package visibility
	void dispose () {
		super.dispose();
		KCell celTemp;
		final int iCellCount = getCellCount();
		for (int i=0;i<iCellCount;i++) {
			celTemp = arr_celArray[i];
			if (celTemp!=null) {
				celTemp.dispose();
				arr_celArray[i] = null;
			}
		}
		// After dispose the array is null, and getCellCount reports 0, so loops over the cells do
		// nothing.
		arr_celArray = null;
	}


	/** Searches for the cell with the given column key and adds an 'empty' cell conversion to this row if not
	 *  existing.
	 * @param iColumnKey The column key.
	 * @param fon_NewValueFont      The font used by the new cell.
	 * @return The existing or new empty cell conversion.
	 */
	KCell addCellWithKey (final int iColumnKey, final Font fon_NewValueFont) {
		KCell celRight = null;
		KCell celTemp;
		final int iCellCount = getCellCount();
		for (int i=0;i<iCellCount;i++) {
			celTemp = arr_celArray[i];
			// Only the first cell with the column key is returned. addCell does not prevent
			// several cells with the same column key.
			if (celTemp.getColumnKey() == iColumnKey) {
				celRight = celTemp;
				break;
			}
		}
		if (celRight == null) {
			// The new cell gets this row's key, so addCell adds it without copying it.
			celRight = new KCell(super.getKey(),iColumnKey,fon_NewValueFont);
			addCell(celRight);
		}
		return celRight;
	}


	/** Creates a new set of model values in the cells of this row. */
	void createNewComponents () {
		final int iCellCount = getCellCount();
		for (int i=0;i<iCellCount;i++) {
			arr_celArray[i].createNewComponents();
		}
	}


	/** Deletes the first cell conversion in this fixed element with the given column key, if existing.
	 * @param iColumnKey The column key.
	 * @return true if a cell conversion could be removed.
	 */
	boolean deleteCellWithKey (final int iColumnKey) {
		final int iCellCount = getCellCount();
		KCell[] arr_Temp;
		boolean bResult=false;
		for (int i=0;i<iCellCount;i++) {
			if (arr_celArray[i].getColumnKey() == iColumnKey) {
				// Only the first matching cell is removed. For example, with 4 cells and a match
				// at index 1, indexes 0 and 2 to 3 are copied into a 3-cell array.
				arr_Temp = new KCell[iCellCount-1];
				System.arraycopy(arr_celArray,0,arr_Temp,0,i);
				System.arraycopy(arr_celArray,i+1,arr_Temp,i,iCellCount-i-1);
				arr_celArray = arr_Temp;
				bResult=true;
				break;
			}
		}
		return bResult;
	}


	/** Gets the cell at the given position.
	 * @param iIndex The position.
	 * @return The conversion cell with the index iIndex.
	 */
	KCell getCellAt (final int iIndex) {
		// An index outside 0 to getCellCount()-1 throws ArrayIndexOutOfBoundsException.
		return arr_celArray[iIndex];
	}


	/** Gets the number of cell conversions in this row conversion.
	 * @return The number of cell conversions in this row conversion.
	 */
	int getCellCount () {
		return arr_celArray==null?0:arr_celArray.length;
	}


	/** Searches for the cell conversion with the given column key.
	 * @param iColumnKey The column key.
	 * @return The first cell conversion with the column key, or <CODE>null</CODE>.
	 */
	KCell getCellWithKey (final int iColumnKey) {
		KCell celRight = null;
		KCell celTemp;
		final int iCellCount = getCellCount();
		for (int i=0;i<iCellCount;i++) {
			celTemp = arr_celArray[i];
			if (celTemp.getColumnKey() == iColumnKey) {
				celRight = celTemp;
				break;
			}
		}
		return celRight;
	}


	/** Restructures and removes deprecated elements.
	 * @param objInput ObjectInputStream. */
	private void readObject (final ObjectInputStream objInput) throws ClassNotFoundException, IOException {
		objInput.defaultReadObject();
		if (byVersion != ACTUAL_VERSION) {
 			byVersion = ACTUAL_VERSION;
		}
	}


	/** Returns a copy of this row conversion with copies of its cells. */
	public ICloneSupport cloneObject () {
		// The K1Fix clone is shallow and would share the cell array, so a new array of cloned
		// cells is built to make the copy independent.
		final K1FixRow rowClone = (K1FixRow)super.cloneObject();
		final int iCellCount = getCellCount();
		rowClone.arr_celArray = new KCell[iCellCount];
		for (int i=0;i<iCellCount;i++) {
			rowClone.arr_celArray[i] = (KCell)arr_celArray[i].cloneObject();
		}
		return rowClone;
	}


}
