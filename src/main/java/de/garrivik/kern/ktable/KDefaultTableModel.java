package de.garrivik.kern.ktable;

import de.garrivik.util.data.DataFunctions;
import de.garrivik.util.data.KConversion;
import de.garrivik.util.data.SingletonLogger;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;

/**
* The default model for a table.
* <p>
* Additionally it manages a KSettings instance.
*/
public final class KDefaultTableModel implements ICloneSupport, Serializable {
	/**
	* The XML identifier.
	*/
	 public static final String XMLELEMENT = "TableModel";
	private static final long serialVersionUID = -6224086493362498479L;
	/**
	* The current version.
	*/
	private static final byte ACTUAL_VERSION = 1;
	/**
	* The variable saves the version.
	*/
	private byte byVersion = ACTUAL_VERSION;
	/**
	* The KHeader instance.
	*/
	private KHeader heaHeader;
	/**
	* The KSettings instance.
	*/
	private KSettings setSettings;
	/**
	* The KAnimation instance.
	*/
	private KAnimation aniAnimation;
	/**
	* The list with arrows.
	*/
	private KComArrow[] arr_comArrows;
	/**
	* Number of used entries in the arrow list.
	*/
	private transient int iArrowCount;
	/**
	* The list with extra shapes.
	*/
	private KComExtra[] arr_comExtraShapes;
	/**
	* The list with lines.
	*/
	private KComLine[] arr_comLines;
	/**
	* The list with columns.
	*/
	private K1FixColumn[] arr_fixColumns;
	/**
	* The list with rows.
	*/
	private K1FixRow[] arr_fixRows;
	/**
	* Number of table head rows.
	*/
	private int iHeadRows;
	/**
	* Number of table head columns.
	*/
	private int iHeadColumns;
	/**
	* Number of table end columns.
	*/
	private int iEndColumns;
	/**
	* Actual number for a column.
	*/
	private transient int iLastColumn;
	/**
	* Actual number for a extra shape.
	*/
	private transient int iLastExtraShape;
	/**
	* Actual number for a row.
	*/
	private transient int iLastRow;

	/**
	* Returns the DTD for the XML representation of this class.
	*
	* @return String the DTD.
	*/
	public static String getDTD() {
		StringBuffer uebergabe = new StringBuffer();

		uebergabe.append("<!ELEMENT " + XMLELEMENT +
				" (Animation?,Header,Settings,Row*,Column*,Arrow*,Line*,ExtraShape*)>").
				append(KConversion.LINESEPARATOR).
				append("<!ATTLIST ").append(XMLELEMENT).
				append(" version (0|1) #REQUIRED>").
				append(KConversion.LINESEPARATOR).
				append(KAnimation.getDTD()).append(KConversion.LINESEPARATOR).
				append(KHeader.getDTD()).append(KConversion.LINESEPARATOR).
				append(KSettings.getDTD()).append(KConversion.LINESEPARATOR).
				append(K1FixColumn.getDTD()).append(KConversion.LINESEPARATOR).
				append(K1FixRow.getDTD()).append(KConversion.LINESEPARATOR).
				append(KComArrow.getDTD()).append(KConversion.LINESEPARATOR).
				append(KComExtra.getDTD()).append(KConversion.LINESEPARATOR).
				append(KComLine.getDTD());

		return uebergabe.toString();
	}

	/**
	 * The method checks whether the numbers 1 to iHeadCount are located
	 * at the beginning of a int-array and the rest of the numbers completely.
	 *
	 * @param iaNumbers the array to check.
	 * @param iHeadCount number of the head objects.
	 */
	private static void checkArrayforNumbers(int[] iaNumbers, int iHeadCount) {
		// The first iHeadCount entries must be exactly 1..iHeadCount in order, so head rows or
		// columns can never be reordered.
		for (int i=1; i<=iHeadCount; i++) {
			if (iaNumbers[i - 1] != i) {
				throw new KTableException(KPropsTable.getProperty("tabExc122",
						String.valueOf(i), String.valueOf(iaNumbers[i - 1])));
			}
		}

		int iMax = iaNumbers.length;

		// Every number from iHeadCount+1 up to the length must appear somewhere. With the length
		// already fixed, this makes the array a permutation. The search is quadratic.
		for (int i=iHeadCount+1; i<=iMax; i++) {
			boolean bFound = false;

			for (int j=0; j<iMax; j++) {
				if (i == iaNumbers[j]) {
					bFound = true;
					break;
				}
			}
			if (!bFound) {
				throw new KTableException(KPropsTable.getProperty("tabExc123",
						String.valueOf(i)));
			}
		}
	}

	/**
	* Constructor.
	*/
	public KDefaultTableModel() {
		setSettings = new KSettings();
		try {
			// A 1x1 table with no header names; the InstantiationException is only logged because
			// the sizes here are always valid.
			createNewTable(1, 1, new String[0], new String[0]);
		}
		catch (InstantiationException exc) {
			SingletonLogger.getLogger().printStackTrace(exc, 4);
		}
	}

	/**
	* Constructor.
	*
	* @param heaHeader the header
	* @param setSettings the settings
	* @param aniAnimation the animation or null
	* @param fixRows the rows
	* @param fixColumns the columns
	* @param comArrows the arrows
	* @param comExtraShapes the extra shapes
	* @param comLines the lines
	* @throws InstantiationException the object can not be instantiated
	*/
	public KDefaultTableModel(KHeader heaHeader, KSettings setSettings,
			KAnimation aniAnimation, K1FixRow[] fixRows, K1FixColumn[] fixColumns,
			KComArrow[] comArrows, KComExtra[] comExtraShapes, KComLine[] comLines
			)	throws InstantiationException {
		if ((setSettings == null) || (heaHeader == null) || (fixRows == null) ||
				(fixColumns == null) || (comArrows == null) ||
				(comExtraShapes == null) || (comLines == null)) {
			throw new InstantiationException("something is NULL ?!?");
		}

		// Settings, header and animation are deep-cloned, but the row, column and object arrays
		// are only shallow-copied, so the elements are shared with the caller.
		this.setSettings = (KSettings)setSettings.cloneObject();
		this.heaHeader = (KHeader)heaHeader.cloneObject();
		this.aniAnimation = (aniAnimation == null) ? null : (KAnimation)aniAnimation.cloneObject();
		this.arr_fixRows = fixRows.clone();
		this.arr_fixColumns = fixColumns.clone();
		// iArrowCount counts every arrow passed in.
		this.arr_comArrows = comArrows.clone();
		this.iArrowCount = comArrows.length;
		this.arr_comExtraShapes = comExtraShapes.clone();
		this.arr_comLines = comLines.clone();
	}

	/**
	 * Returns the animation.
	 *
	 * @return the animation.
	 */
	public KAnimation getAnimation() {
		return aniAnimation;
	}

	/**
	 * Sets the animation.
	 *
	 * @param aniNew the new animation.
	 */
	public void setAnimation(KAnimation aniNew) {
		this.aniAnimation = aniNew;
	}

	/**
	 * Returns the managed header.
	 *
	 * @return the managed header.
	 */
	public KHeader getHeader() {
		return heaHeader;
	}

	/**
	 * Replaces the header.
	 *
	 * @param heaNew the new header.
	 */
	public void setHeader(KHeader heaNew) {
		if (heaNew != null) {
			this.heaHeader = heaNew;
		}
	}

	/**
	* Returns count of head columns.
	*
	* @return head columns
	*/
	public int getHeadColumns() {
		// A value below 1 means no override, so the count comes from the header.
		return ((iHeadColumns < 1) ? heaHeader.countHeadColumns() : iHeadColumns);
	}

	public void setHeadColumns(int iHeadColumns) {
		this.iHeadColumns = iHeadColumns;
	}

	/**
	* Returns count of head rows.
	*
	* @return head rows
	*/
	public int getHeadRows() {
		// A value below 1 means no override, so the head row count comes from the header.
		return ((iHeadRows < 1) ? heaHeader.countHeadRows() : iHeadRows);
	}

	public void setHeadRows(int iHeadRows) {
		this.iHeadRows = iHeadRows;
	}

	/**
	 * Returns the managed settings.
	 *
	 * @return the current managed settings.
	 */
	public KSettings getSettings() {
		return setSettings;
	}

	/**
	 * Replaces the previous settings by the passed settings.
	 *
	 * @param setNew a KSettings object
	 */
	public void setNewSettings(KSettings setNew) {
		if (setNew != null) {
			this.setSettings = setNew;
		}
	}

	/**
	 * Returns the KCom object (arrow, extra shape, line or cell shape) whose
	 * XML string equals the passed identifier.
	 *
	 * @param strComId identifier from the <code>getXMLString()</code> method
	 * @return the determined object or null
	 */
	public KCom findComObjectWithXML(String strComId) {
		// bSuccess means "still searching"; it turns false at the first match. The order of search
		// is arrows, extra shapes, lines, then cell shapes by column and row.
		boolean bSuccess = (strComId != null);
		KCom result = null;		// Result

		if (bSuccess) {
			// Check arrows
			for (int i=0, iMax=countArrows(); i<iMax; i++) {
				if (strComId.equals(arr_comArrows[i].getXMLString())) {
					result = arr_comArrows[i];
					bSuccess = false;
					break;
				}
			}
		}
		if (bSuccess) {
			// Check extra shapes
			for (int i=0, iMax=countExtraShapes(); i<iMax; i++) {
				if (strComId.equals(arr_comExtraShapes[i].getXMLString())) {
					result = arr_comExtraShapes[i];
					bSuccess = false;
					break;
				}
			}
		}
		if (bSuccess) {
			// Check lines
			for (int i=0, iMax=countLines(); i<iMax; i++) {
				if (strComId.equals(arr_comLines[i].getXMLString())) {
					result = arr_comLines[i];
					bSuccess = false;
					break;
				}
			}
		}
		if (bSuccess) {
			int iCols = countColumns();
			int iRows = countRows();

			// Check cells
			loopOuterCells:
			for (int x=1; x<=iCols; x++) {
				for (int y=1; y<=iRows; y++) {
					KCell cell = getCell(y, x);

					if (cell != null) {
						// Look into shapes
						for (int i=0; i<cell.getShapeCount(); i++) {
							if (strComId.equals(cell.getShapeAt(i).getXMLString())) {
								result = cell.getShapeAt(i);
								break loopOuterCells;
							}
						}
					}
				}
			}
		}

		return result;
	}

	/**
	 * Returns a KCom object, a row, a column, a cell or a combo box for the passed identifier.
	 *
	 * @param strInternalXML a string from a <code>getXMLString()</code> method or
	 * of the form "KCell:row,column" or "KCombo:row,column"
	 * @return the determined object or null
	 */
	public Object findObjectWithXML(String strInternalXML) {
		boolean bSuccess = (strInternalXML != null);
		Object result = null;		// Result

		if (bSuccess) {
			result = findComObjectWithXML(strInternalXML);
			// The search goes on only while no KCom matched. Rows and columns come next, then the
			// "KCell:" and "KCombo:" forms.
			bSuccess &= (result == null);
		}
		if (bSuccess) {
			// Check rows
			for (int i=0, iMax=countRows(); i<iMax; i++) {
				K1FixRow fixIt = arr_fixRows[i];

				if (strInternalXML.equals(fixIt.getXMLString())) {
					result = fixIt;
					bSuccess = false;
					break;
				}
			}
		}
		if (bSuccess) {
			// Check columns
			for (int i=0, iMax=countColumns(); i<iMax; i++) {
				K1FixColumn fixIt = arr_fixColumns[i];

				if (strInternalXML.equals(fixIt.getXMLString())) {
					result = fixIt;
					bSuccess = false;
					break;
				}
			}
		}
		if (bSuccess && (strInternalXML.startsWith("KCell:") || strInternalXML.startsWith("KCombo:"))) {
			int iIndex = strInternalXML.indexOf(':');									// Find ':'
			String strCoordinates = strInternalXML.substring(iIndex+1);		// Look, if there are two coordinates

			iIndex = strCoordinates.indexOf(',');
			if (iIndex != -1) {
				try {
					KCell cell = getCell(KConversion.parseInt(strCoordinates.
							substring(0, iIndex)),
							KConversion.parseInt(strCoordinates.substring(iIndex + 1)));

					// "KCombo:" returns the cell's combo box, or null when the cell has none. A
					// missing cell gives null for both forms.
					result = ((cell != null) && strInternalXML.startsWith("KCombo:"))
							? cell.getComboBox()
							: cell;
				}
				catch (KTableException exc) {
					// A bad number, or coordinates outside the table, are only logged, and the
					// result stays null.
					SingletonLogger.getLogger().printStackTrace(exc, 3);
				}// catch
			}// if (iIndex != -1)
		}// if (bSuccess && (strInternalXML.startsWith("KCell:") || strInternalXML.startsWith("KCombo:")))

		return result;
	}

	/**
	 * Returns all Components in the model.
	 *
	 * @return all components.
	 */
	public Component[] getAllModelComponents() {
		int iArrowCount = countArrows();
		int iLineCount = countLines();
		int iExtraCount = countExtraShapes();
		int iColumnCount = countColumns();
		int iRowCount = countRows();
		// The array holds arrows, lines and extra shapes first, then the components of each cell,
		// going down each column in turn.
		Component[] all = new Component[iArrowCount + iLineCount + iExtraCount +
				countCellComponents()];

		int iCount = 0;

		for (int i = 0; i < iArrowCount; i++) {
			all[iCount++] = arr_comArrows[i].getComponent();
		}
		for (int i = 0; i < iLineCount; i++) {
			all[iCount++] = arr_comLines[i].getComponent();
		}
		for (int i = 0; i < iExtraCount; i++) {
			all[iCount++] = arr_comExtraShapes[i].getComponent();
		}
		for (int c = 1; c <= iColumnCount; c++) {
			for (int r = 1; r <= iRowCount; r++) {
				KCell cell = getCell(r, c);

				if (cell != null) {
					if (cell.getComboBox() != null) {
						all[iCount++] = cell.getComboBox().getComponent().getComponent();
					}
					for (int j=0; j<cell.getShapeCount(); j++) {
						all[iCount++] = cell.getShapeAt(j).getComponent();
					}
				}
			}
		}

		return all;
	}

	/**
	* Delete the table contents.
	*/
	public void clearModel() {
		aniAnimation = null;
		// Rows and columns are kept and only their cells are removed. The header and settings are
		// kept too.
		for (int i = 0, max = countRows(); i < max; i++) {
			arr_fixRows[i].setCells(new KCell[0]);
		}
		iArrowCount = 0;
		arr_comArrows = new KComArrow[0];
		arr_comExtraShapes = new KComExtra[0];
		arr_comLines = new KComLine[0];
	}

	/**
	* Sets the current font scale factors (horizontal and vertical).
	* <p>
	* <i>Note: The method must be called on changes of parameters that affect the layout
	* or on initialization.</i>
	* @param bWithObjects true sets scale factors for arrows, lines or extra shapes an graphical
	* objects
	* @see de.garrivik.kern.ktable.KSettings#isScalingEnabled() KSettings.isScalingEnabled()
	*/
	public void setScaleFactors(boolean bWithObjects) {
		if (setSettings.isScalingEnabled()) {
			int iColCount = countColumns();
			int iRowCount = countRows();

			for (int c = 1; c <= iColCount; c++) {
				for (int r = 1; r <= iRowCount; r++) {
					KCell cell = getCell(r, c);

					// Cell
					if (cell != null) {
						// Cells always get the vertical factor. Combo boxes, shapes and the free
						// objects follow only when bWithObjects is true.
						cell.setFontScaleFactor(setSettings.getScaleFactorY());
					}

					// Combo-Box
					if (bWithObjects && ((cell != null) && (cell.getComboBox() != null))) {
						cell.getComboBox().setFontScaleFactor(setSettings.getScaleFactorY());
					}

					// Shapes
					if (bWithObjects && (cell != null)) {
						for (int i=0; i<cell.getShapeCount(); i++) {
							KComShape comIt = cell.getShapeAt(i);

							// getComponent is called before the factors are set; its result is not
							// used.
							comIt.getComponent();
							comIt.setHorizontalScaleFactor(setSettings.getScaleFactorX());
							comIt.setVerticalScaleFactor(setSettings.getScaleFactorY());
							comIt.scaleImage();
						}
					}
				}
			}
			if (bWithObjects) {
				int iLoopCount = countArrows();

				for (int cc = 0; cc < iLoopCount; cc++) {
					arr_comArrows[cc].setHorizontalScaleFactor(setSettings.getScaleFactorX());
					arr_comArrows[cc].setVerticalScaleFactor(setSettings.getScaleFactorY());
				}
				iLoopCount = countLines();
				for (int cc = 0; cc < iLoopCount; cc++) {
					arr_comLines[cc].setHorizontalScaleFactor(setSettings.getScaleFactorX());
					arr_comLines[cc].setVerticalScaleFactor(setSettings.getScaleFactorY());
				}
				iLoopCount = countExtraShapes();
				for (int cc = 0; cc < iLoopCount; cc++) {
					arr_comExtraShapes[cc].setHorizontalScaleFactor(setSettings.getScaleFactorX());
					arr_comExtraShapes[cc].setVerticalScaleFactor(setSettings.getScaleFactorY());
				}
			}
		}
	}

	/**
	* Creates a table with the specified numbers of rows and columns and theirs head names.
	*
	* @param iRow number of rows (without the head rows)
	* @param iCol number of columns (without the head columns)
	* @param strHeaderRows head names of rows or null
	* @param strHeaderColumns head names of columns or null
	* @throws InstantiationException values for rows and columns are invalid
	*/
	public void createNewTable(int iRow, int iCol, String[] strHeaderRows,
			String[] strHeaderColumns
			)	throws InstantiationException {
		// Header names add to the counts, so iRow and iCol may be 0 when header names exist. Rows
		// and columns are numbered from 1 as keys.
		iRow += ((strHeaderRows == null) ? 0 : strHeaderRows.length);
		if (iRow < 1) {
			throw new InstantiationException(KPropsTable.getProperty("tabExc124"));
		}
		iCol += ((strHeaderColumns == null) ? 0 : strHeaderColumns.length);
		if (iCol < 1) {
			throw new InstantiationException(KPropsTable.getProperty("tabExc102"));
		}

		heaHeader = new KHeader(strHeaderRows, strHeaderColumns, setSettings.getTableFont());
		aniAnimation = null;
		arr_fixColumns = new K1FixColumn[iCol];
		arr_fixRows = new K1FixRow[iRow];
		arr_comArrows = new KComArrow[0];
		iArrowCount = 0;
		iEndColumns = 0;
		arr_comExtraShapes = new KComExtra[0];
		arr_comLines = new KComLine[0];
		iLastColumn = 0;
		iLastExtraShape = 0;
		iLastRow = 0;

		for (int i = 0; i < iRow; i++) {
			iLastRow++;
			arr_fixRows[i] = new K1FixRow(iLastRow);
		}
		for (int i = 0; i < iCol; i++) {
			iLastColumn++;
			arr_fixColumns[i] = new K1FixColumn(iLastColumn);
		}
	}

	/**
	* Creates a KAnimation instance with the given parameters.
	*
	* @param iGroupHead the row set of the steps; value 99 uses 1 for the header
	* and the columns and 2 for the objects
	* @param byBorders 1 adds a border step before each object, 2 adds one after it,
	* other values add none
	* @param byArrOptions 0 adds no arrows, other values add arrows with their columns,
	* 3 adds them with their rows too
	* @param byShaOptions 0 adds no shapes, other values add shapes with their columns
	* and the extra shapes, 3 adds the cell shapes with their rows too
	* @param byLines 0 adds no lines, other values add lines with their columns
	* @param clrStartColor color of the border steps
	*/
	public void createStandardAnimation(int iGroupHead, byte byBorders, byte byArrOptions,
			byte byShaOptions, byte byLines, Color clrStartColor) {
		aniAnimation = new KAnimation();

		// Group 99 is special: the header and start columns go into set 1 and the objects into set
		// 2. Any other value is used for all of them.
		final int ITEMSET = (iGroupHead != 99) ? iGroupHead : 1;

		// Beginning
		addAnimationObject(byBorders, heaHeader, clrStartColor, ITEMSET);

		int nColumn = countColumns();
		int nRow = countRows();

		// Start columns
		for (int c = heaHeader.countHeadColumns() + 1; c <= nColumn; c++) {
			addAnimationObject(byBorders, getColumnWithNumber(c), clrStartColor, ITEMSET);
		}

		int iRowSet = (iGroupHead != 99) ?
				iGroupHead : 2;
		boolean bRowObjects = ((byArrOptions == 3) ||
				(byShaOptions == 3));

		// Rows
		for (int r = heaHeader.countHeadRows() + 1; r <= nRow; r++) {
			// Rows always use iGroupHead as it is, even when it is 99.
			addAnimationObject(byBorders, getRowWithNumber(r),
					setSettings.getRowColor(), iGroupHead);

			Object[] obs = (bRowObjects) ? checkRowForObjects(r) : null;
			int iOI = (obs == null) ? 0 : obs.length;

			if (byArrOptions == 3) {
				for (int i=0; i<iOI; i++) {
					if (obs[i] instanceof KComArrow) {
						addAnimationObject(byBorders, obs[i], clrStartColor, iRowSet);
					}
				}
			}
			if (byShaOptions == 3) {
				for (int i=0; i<iOI; i++) {
					if (obs[i] instanceof KComShape) {
						addAnimationObject(byBorders, obs[i], clrStartColor, iRowSet);
					}
				}
			}
		}

		// Columns
		for (int c = 1; c <= nColumn; c++) {
			Object[] obs = checkColumnForObjects(c);
			int iOI = (obs == null) ? 0 : obs.length;

			for (int i=0; i<iOI; i++) {
				if (((byArrOptions != 0) &&
						(obs[i] instanceof KComArrow)) ||
						((byShaOptions != 0) &&
						(obs[i] instanceof KComShape)) ||
						((byLines != 0) &&
						(obs[i] instanceof KComLine))
						) {
					addAnimationObject(byBorders, obs[i], clrStartColor, iRowSet);
				}
			}
		}

		if (byShaOptions != 0) {
			for (int cc = 0, loopMax = countExtraShapes(); cc < loopMax; cc++) {
				addAnimationObject(byBorders, arr_comExtraShapes[cc],
						clrStartColor, iRowSet);
			}
		}
	}

	/**
	* Add the step to the animation.
	*
	* @param stpNew the step.
	* @return was the step successful added
	*/
	public boolean addAnimationStep(KAniStep stpNew) {
		boolean bFound = false;

		// A missing step or a step without an object is rejected, not ignored.
		if ((stpNew == null) || (stpNew.getObject() == null)) {
			throw new KTableException(KPropsTable.getProperty("tabExc017"));
		}

		// Checks the existence of the controlled object
		if (stpNew.getObject() instanceof K1FixColumn) {
			bFound = (getNumberOfColumnWithKey(((K1FixColumn)stpNew.getObject()).
					getKey()) != 0);
		}
		else if (stpNew.getObject() instanceof K1FixRow) {
			bFound = (getNumberOfRowWithKey(((K1FixRow)stpNew.getObject()).
					getKey()) != 0);
		}
		else if (stpNew.getObject() instanceof KComArrow) {
			for (int c = 0, iMax = countArrows(); c < iMax; c++) {
				bFound = arr_comArrows[c].equals(stpNew.getObject());
				if (bFound) {
					break;
				}
			}
		}
		else if (stpNew.getObject() instanceof KComLine) {
			for (int c = 0, iMax = countLines(); c < iMax; c++) {
				bFound = arr_comLines[c].equals(stpNew.getObject());
				if (bFound) {
					break;
				}
			}
		}
		else if (stpNew.getObject() instanceof KComExtra) {
			for (int c = 0, iMax = countExtraShapes(); c < iMax; c++) {
				bFound = arr_comExtraShapes[c].equals(stpNew.getObject());
				if (bFound) {
					break;
				}
			}
		}
		else if ((stpNew.getObject() instanceof KComShape) ||
				(stpNew.getObject() instanceof KCombo)) {
			IShapeOwner sowOwner = (stpNew.getObject() instanceof KComShape) ?
					((KComShape)stpNew.getObject()).getOwner() :
					((KCombo)stpNew.getObject()).getOwner();
			// A KComShape or KCombo is found through its owner's row and column keys. It only
			// counts when it is the very object stored at that place in the cell.
			KCell cell = getCell(getNumberOfRowWithKey(sowOwner.getRowKey()),
					getNumberOfColumnWithKey(sowOwner.getColumnKey()));

			if (cell != null) {
				if (stpNew.getObject() instanceof KComShape) {
					KComShape comTest = (KComShape)stpNew.getObject();

					bFound = comTest.equals(cell.getShape(comTest.getHorizontalPosition(),
							comTest.getVerticalPosition()));
				}
				else {
					bFound = stpNew.getObject().equals(cell.getComboBox());
				}
			}
		}
		else if (stpNew.getObject() instanceof KHeader) {
			bFound = stpNew.getObject() == heaHeader;
		}

		// The step is added only when its object is part of this model. Any other object type
		// returns false.
		if (bFound) {
			aniAnimation.addObject(stpNew);
		}
		return bFound;
	}

	/**
	* Sets the visible status of an object temporally.
	*
	* @param obOb object from the table of type KCom, K1Fix, KCombo or KHeader
	* @param bVisible true, if the object should be visible on the screen
	*/
	public void setAnimationObjectVisible(Object obOb, boolean bVisible) {
		if (obOb instanceof KCom) {
			((KCom)obOb).getComponent().setTempVisible(bVisible);
		}
		else if (obOb instanceof K1Fix) {
			((K1Fix)obOb).setTempVisible(bVisible);
		}
		else if (obOb instanceof KCombo) {
			((KCombo)obOb).setTempVisible(bVisible);
		}
		else if (obOb instanceof KHeader) {
			((KHeader)obOb).setTempVisible(bVisible);
		}
	}

	/**
	* Add the new arrow with the given parameters to the manage and return the new instance.
	*
	* @param iRowFrom row were the arrow begins
	* @param iColumnFrom column were the arrow begins
	* @param iRowTo row were the arrow ends
	* @param iColumnTo column were the arrow ends
	* @return the added arrow
	* @throws KTableException object can not be added to the model
	* @see de.garrivik.kern.ktable.KDefaultTableModel#countArrows() KDefaultTableModel.countArrows()
	* @see de.garrivik.kern.ktable.KDefaultTableModel#deleteArrow(KComArrow) KDefaultTableModel.deleteArrow(KComArrow)
	* @see de.garrivik.kern.ktable.KDefaultTableModel#getArrowWithIndex(int)
	* KDefaultTableModel.getArrowWithindex(int)
	*/
	public KComArrow addArrow(int iRowFrom, int iColumnFrom, int iRowTo, int iColumnTo) {
		checkRow(iRowFrom, false);
		checkColumn(iColumnFrom, false);
		checkRow(iRowTo, false);
		checkColumn(iColumnTo, false);

		KComArrow arrow;

		try {
			arrow = new KComArrow(getRowWithNumber(iRowFrom).getKey(),
					getColumnWithNumber(iColumnFrom).getKey(),
					getRowWithNumber(iRowTo).getKey(),
					getColumnWithNumber(iColumnTo).getKey(),
					setSettings.getStandardArrowTextAlignment(),
					setSettings.getObjectsFont());
		}
		catch (InstantiationException exc) {
			SingletonLogger.getLogger().printStackTrace(exc, 4);
			throw new KTableException(exc.getMessage());
		}

		arrow.setColor(setSettings.getArrowStandardColor());
		arrow.setFromX(setSettings.getStandardArrowFromX());
		arrow.setFromY(setSettings.getStandardArrowFromY());
		arrow.setToX(setSettings.getStandardArrowToX());
		arrow.setToY(setSettings.getStandardArrowToY());
		arrow.setHeight(setSettings.getArrowStandardHeight());
		arrow.setPercentage(setSettings.getArrowStandardPercentage());
		arrow.setTextType(setSettings.getObjectsTextType());

		addArrow(arrow);
		arrow.getComponent().setEnabled(setSettings.isArrowsEnabling());
		return arrow;
	}

	/**
	* Return all existing arrows in this instance.
	*
	* @return number of arrows in this instance.
	* @see de.garrivik.kern.ktable.KDefaultTableModel#addArrow(int,int,int,int) KDefaultTableModel.addArrow(int,int,int,int)
	* @see de.garrivik.kern.ktable.KDefaultTableModel#deleteArrow(KComArrow) KDefaultTableModel.deleteArrow(KComArrow)
	* @see de.garrivik.kern.ktable.KDefaultTableModel#getArrowWithIndex(int)
	* KDefaultTableModel.getArrowWithindex(int)
	*/
	public int countArrows() {
		return iArrowCount;
	}

	/**
	* Deletes the arrow of this instance.
	*
	* @param comArc arrow from this instance to delete
	* @return success
	* @see de.garrivik.kern.ktable.KDefaultTableModel#addArrow(int,int,int,int) KDefaultTableModel.addArrow(int,int,int,int)
	* @see de.garrivik.kern.ktable.KDefaultTableModel#countArrows() KDefaultTableModel.countArrows()
	* @see de.garrivik.kern.ktable.KDefaultTableModel#getArrowWithIndex(int)
	* KDefaultTableModel.getArrowWithindex(int)
	*/
	public boolean deleteArrow(KComArrow comArc) {
		boolean bFound = false;
		// A null arrow sets iMax to 0, so nothing is searched and the method returns false.
		int iMax = (comArc == null) ? 0 : countArrows();

		for (int c = 0; c < iMax; c++) {
			bFound = arr_comArrows[c].equals(comArc);
			if (bFound) {
				// The entries after the match move one place left over the used part only; the
				// freed last slot is set to null so the tail beyond the count stays empty.
				System.arraycopy(arr_comArrows, c + 1, arr_comArrows, c,
						iMax - c - 1);
				iArrowCount--;
				arr_comArrows[iArrowCount] = null;
				break;
			}
		}
		return bFound;
	}

	/**
	* Return the arrow instance with the passed index.
	*
	* @param iIndex index for the arrow in the range >= 0 &amp;&amp; &lt; countArrows().
	* @return the arrow or null, if there is no arrow with this index
	* @see de.garrivik.kern.ktable.KDefaultTableModel#addArrow(int,int,int,int) KDefaultTableModel.addArrow(int,int,int,int)
	* @see de.garrivik.kern.ktable.KDefaultTableModel#countArrows() KDefaultTableModel.countArrows()
	* @see de.garrivik.kern.ktable.KDefaultTableModel#deleteArrow(KComArrow) KDefaultTableModel.deleteArrow(KComArrow)
	*/
	public KComArrow getArrowWithIndex(int iIndex) {
		return ((iIndex >= 0) && (iIndex < countArrows())) ? arr_comArrows[iIndex] : null;
	}

	/**
	* Returns the arrow with the given parameters.
	*
	* @param iRowFrom row were the arrow begins
	* @param iColumnFrom column were the arrow begins
	* @param iRowTo row were the arrow ends
	* @param iColumnTo column were the arrow ends
	* @return the added arrow or null, if there is no suitable arrow
	* @throws KTableException parameters are invalid
	*/
	public KComArrow getArrowWithNumbers(int iRowFrom, int iColumnFrom, int iRowTo, int iColumnTo) {
		checkRow(iRowFrom, false);
		checkColumn(iColumnFrom, false);
		checkRow(iRowTo, false);
		checkColumn(iColumnTo, false);

		int iKeyRowFrom = getRowWithNumber(iRowFrom).getKey();
		int iKeyColumnFrom = getColumnWithNumber(iColumnFrom).getKey();
		int iKeyRowTo = getRowWithNumber(iRowTo).getKey();
		int iKeyColumnTo = getColumnWithNumber(iColumnTo).getKey();
		KComArrow result = null;

		for (int c = 0, iMax = countArrows(); c < iMax; c++) {
			KComArrow comA = arr_comArrows[c];

			if ((comA.getFromRowKey() == iKeyRowFrom) &&
					(comA.getFromColumnKey() == iKeyColumnFrom) &&
					(comA.getToRowKey() == iKeyRowTo) &&
					(comA.getToColumnKey() == iKeyColumnTo)) {
				result = comA;
				break;
			}
		}

		return result;
	}

	/**
	 * Returns the visible state of the arrow.
	 *
	 * @param comCom the arrow
	 * @return the visible status, false if a connected row or column is invisible or missing
	 */
	public boolean isArrowVisible(KComArrow comCom) {
		// The arrow counts as visible only when all four of its end rows and columns exist and are
		// visible. A missing key leaves iCount below 4, which gives false.
		if (comCom != null) {
			boolean bVisible = true;
			int iCount = 0;

			for (int c = 0, iMax = countRows(); c < iMax; c++) {
				K1FixRow rowIt = arr_fixRows[c];

				if (rowIt.getKey() == comCom.getFromRowKey()) {
					bVisible &= rowIt.isVisible();
					iCount++;
				}
				if (rowIt.getKey() == comCom.getToRowKey()) {
					bVisible &= rowIt.isVisible();
					iCount++;
				}
				// An arrow that starts and ends in the same row adds 2 to the count from that one
				// row.
				if (iCount == 2) {
					break;
				}
			}

			for (int c = 0, iMax = countColumns(); c < iMax; c++) {
				K1FixColumn columnIt = arr_fixColumns[c];

				if (columnIt.getKey() == comCom.getFromColumnKey()) {
					bVisible &= columnIt.isVisible();
					iCount++;
				}
				if (columnIt.getKey() == comCom.getToColumnKey()) {
					bVisible &= columnIt.isVisible();
					iCount++;
				}
				if (iCount == 4) {
					break;
				}
			}

			return bVisible & (iCount == 4);
		}
		else {
			return false;
		}
	}

	/**
	* Returns a flag about existence of arrows in the passed cell.
	*
	* @param iRow row
	* @param iColumn column
	* @return true when arrows in the passed cell were found
	* @throws KTableException parameters are invalid
	*/
	public boolean checkCellForArrows(int iRow, int iColumn) {
		boolean bResult = false;
		int iLength = countArrows();

		if (iLength > 0) {
			checkColumn(iColumn, false);
			checkRow(iRow, false);

			KComArrow comA;
			int iKeyColumn = getColumnWithNumber(iColumn).getKey();
			int iKeyRow = getRowWithNumber(iRow).getKey();

			for (int c = 0; c < iLength; c++) {
				comA = arr_comArrows[c];
				bResult = ((comA.getFromColumnKey() == iKeyColumn) &&
						(comA.getFromRowKey() == iKeyRow)) ||
						((comA.getToColumnKey() == iKeyColumn) &&
						(comA.getToRowKey() == iKeyRow));
				if (bResult) {
					break;
				}
			}
		}
		return bResult;
	}

	/**
	* Returns the bounds of a block with connected
	* cells that contains the passed coordinates.
	* The return array contains the smallest and highest index of the block.
	*
	* @param bRow true = the block was searched in the batch line; false = column
	* @param iRows row index
	* @param iColumns column index
	* @return the minimal and maximal row or column of the block or equal
	* indices, if the cell is not connectable or does not have a ruling
	* @throws KTableException coordinates are outside the table
	*/
	public int[] checkConnectedCells(boolean bRow, int iRows, int iColumns) {
		K1FixColumn columnIt = getColumnWithNumber(iColumns);
		K1FixRow rowIt = getRowWithNumber(iRows);
		KCell cell = getCell(iRows, iColumns);
		int iValue = (bRow) ? iRows : iColumns;
		int[] iRowValues = {iValue, iValue};

		if ((cell != null) && cell.isConnectable() && (cell.getTextLeft() != null)) {
			int iDirection = -1;
			String strRem = cell.getTextLeft();
			int ENDE = 0;

			// ENDE is the first index the search must not reach. Going back, it stops at the
			// header boundary when the cell lies in the head area, otherwise at 0. Going forward
			// it is count + 1, which is set after the first pass.
			if (bRow && (iColumns <= getHeadColumns())) {
				ENDE = heaHeader.countHeadRows();
			}
			else if (!bRow && (iRows <= getHeadRows())) {
				ENDE = heaHeader.countHeadColumns();
			}

			// Pass 0 walks towards smaller indices and stores the lowest matching index in slot 0.
			// Pass 1 walks towards larger indices and stores the highest in slot 1. Example: rows
			// 3 to 5 have the same text and the search starts at 4, giving {3, 5}.
			for (byte back = 0; back < 2; back++) {
				int iLast = iValue;		// Last cell with equal ruling

				do {
					iValue += iDirection;
					if ((iDirection < 0) ? (iValue > ENDE) : (iValue < ENDE)) {
						if (bRow) {
							rowIt = getRowWithNumber(iValue);
						}
						else {
							columnIt = getColumnWithNumber(iValue);
						}

						// Hidden rows or columns are skipped, and the search goes on past them. A
						// visible one whose cell has different text, or that is not temp-visible,
						// ends the block.
						if (bRow ? rowIt.isVisible() : columnIt.isVisible()) {
							// The cell is read through the row and column references directly,
							// without a range check, so rowIt and columnIt must both have been set
							// for the current position.
							cell = rowIt.getCellWithKey(columnIt.getKey());
							boolean bRepeat = ((cell != null) &&
									(cell.getTextLeft() != null) &&
									cell.isConnectable() &&
									(bRow ? rowIt.isTempVisible() :
									columnIt.isTempVisible()) &&
									(strRem.equals(cell.getTextLeft())));
							if (bRepeat) {
								iLast = iValue;
							}
							else {
								break;
							}
						}
					}
					else {
						break;
					}
				} while (true);

				iRowValues[back] = iLast;				// Last
				iValue = (bRow) ? iRows : iColumns;
				iDirection = 1;
				ENDE = (bRow) ? countRows() + 1 : countColumns() + 1;
			}// for (byte back=0; back<2; back++)
		}// if (cell.isConnectable() && (cell.getTextLeft() != null))

		return iRowValues;
	}

	/**
	* Returns number of components in cells.
	*
	* @return number of cell components
	*/
	public int countCellComponents() {
		int iResult = 0;
		int iColCount = countColumns();
		int iRowCount = countRows();

		for (int c = 1; c <= iColCount; c++) {
			for (int r = 1; r <= iRowCount; r++) {
				KCell cell = getCell(r, c);

				if (cell != null) {
					if (cell.getComboBox() != null) {
						iResult++;
					}
					iResult += cell.getShapeCount();
				}
			}
		}
		return iResult;
	}

	/**
	* Returns the cell with the given coordinates.
	*
	* @param iRow row
	* @param iColumn number
	* @return the cell or null
	* @throws KTableException parameters are invalid
	*/
	public KCell getCell(int iRow, int iColumn) {
		checkColumn(iColumn, false);
		checkRow(iRow, false);
		return getRowWithNumber(iRow).getCellWithKey(getColumnWithNumber(iColumn).getKey());
	}

	/**
	* Returns the background color for a cell.
	*
	* @param cell the cell (may be null)
	* @param iRow row number
	* @param iColumn column number
	* @return background color
	*/
	public Color getCellColor(KCell cell, int iRow, int iColumn) {
		Color clColor = (cell == null) ? null : cell.getColor();

		// Row color
		if (clColor == null) {
			// The colour is chosen in this order: the cell, then the row, then the column, then a
			// default from the settings. A colour set for the head only applies only inside the
			// head area.
			K1FixRow rowIt = getRowWithNumber(iRow);

			if ((rowIt.getColor() != null) &&
					(!rowIt.isColoredForHeadOnly() || (iColumn <= getHeadColumns()))
					) {
				clColor = rowIt.getColor();
			}
		}

		// Column color
		if (clColor == null) {
			K1FixColumn columnIt = getColumnWithNumber(iColumn);

			if ((columnIt.getColor() != null) &&
					(!columnIt.isColoredForHeadOnly() || (iRow <= getHeadRows()))
					) {
				clColor = columnIt.getColor();
			}
		}

		// Default color
		if (clColor == null) {
			if (iColumn <= getHeadColumns()) {
				clColor = setSettings.getRowColor();
			}
			else if (iRow <= getHeadRows()) {
				clColor = setSettings.getColumnColor();
			}
			else {
				clColor = setSettings.getCellColor();
			}
		}
		return clColor;
	}

	/**
	* Return number of all visible rows.
	*
	* @return count of visible rows
	*/
	public int getCountOfVisibleRows() {
		int iCount = 0;

		for (int i = 0, iMax = countRows(); i < iMax; i++) {
			if (arr_fixRows[i].isVisible()) {
				iCount++;
			}
		}
		return iCount;
	}

	/**
	* Return number of all visible columns.
	*
	* @return count of visible columns
	*/
	public int getCountOfVisibleColumns() {
		int iCount = 0;

		for (int i = 0, iMax = countColumns(); i < iMax; i++) {
			if (arr_fixColumns[i].isVisible()) {
				iCount++;
			}
		}
		return iCount;
	}

	/**
	* Add the new empty column to this instance and return it.
	*
	* @param iPosition position of the column [1 .. maximal countColumns()]
	* @return the added column
	* @throws KTableException parameters are invalid
	* @see de.garrivik.kern.ktable.KDefaultTableModel#countColumns() KDefaultTableModel.countColumns()
	* @see de.garrivik.kern.ktable.KDefaultTableModel#deleteColumn(K1FixColumn) KDefaultTableModel.deleteColumn(K1FixColumn)
	* @see de.garrivik.kern.ktable.KDefaultTableModel#getColumnWithNumber(int)
	* KDefaultTableModel.getColumnWithNumber(int)
	* @see de.garrivik.kern.ktable.KDefaultTableModel#readjustColumns(int[]) KDefaultTableModel.readjustColumns(int[])
	*/
	public K1FixColumn addColumn(int iPosition) {
		checkColumn(iPosition, true);
		iLastColumn++;
		K1FixColumn column = new K1FixColumn(iLastColumn);
		addColumn(column, iPosition);
		return column;
	}

	/**
	* Checks a column index for validity and throws an exception for errors.
	*
	* @param iIndex checked column index
	* @param bAllowAdding true to increase the maximum by one already counted column
	* (if the column should be added)
	* @throws KTableException invalid parameters
	*/
	public void checkColumn(int iIndex, boolean bAllowAdding) {
		// With bAllowAdding the valid range is 1..count+1, so an index just past the last column
		// can be used for an insert.
		if ((iIndex < 1) || (iIndex > (countColumns() + ((bAllowAdding) ?
				1 : 0)))) {
			throw new KTableException(KPropsTable.getProperty("tabExc106",
					String.valueOf(iIndex)));
		}
	}

	/**
	* Returns a flag about existence of arrows in the passed column. If a parameter
	* set to -1, then the flag indicates the presence of the determined column.
	*
	* @param iColumnFrom first column
	* @param iColumnTo second column
	* @return true when arrows in the passed column block were found
	* @throws KTableException parameters are invalid
	*/
	public boolean checkColumnForArrows(int iColumnFrom, int iColumnTo) {
		boolean bResult = false;
		int iLength = countArrows();

		if (iLength > 0) {
			// Only one column number is validated: the start column, or the end column when the
			// start column is -1.
			checkColumn((iColumnFrom == -1) ? iColumnTo : iColumnFrom, false);

			KComArrow comA;
			int iArrowKeyFrom = (iColumnFrom == -1) ? -1 :
					getColumnWithNumber(iColumnFrom).getKey();
			// A target key is used only when no start column is given or when both columns are the
			// same. A true range (from != to) therefore matches on the start column alone.
			int iArrowKeyTo = ((iColumnTo != -1) &&
					((iColumnFrom == -1) || (iColumnFrom == iColumnTo)))
					? getColumnWithNumber(iColumnTo).getKey()
					: -1;

			for (int c = 0; c < iLength; c++) {
				comA = arr_comArrows[c];
				bResult = ((iArrowKeyFrom == -1) || (comA.getFromColumnKey() ==
						iArrowKeyFrom)) && ((iArrowKeyTo == -1) ||
						(comA.getToColumnKey() == iArrowKeyTo));
				if (bResult) {
					break;
				}
			}
		}
		return bResult;
	}

	/**
	* Returns all arrows and components that are associated with the passed column,
	* followed by the lines connected with them.
	*
	* @param iColumn column
	* @return all arrows, leads to the input column or a component associated with it
	* @see de.garrivik.kern.ktable.KDefaultTableModel#getLinesConnectedWithCom(KCom)
	* @see de.garrivik.kern.ktable.KDefaultTableModel#getNumberOfColumnWithKey(int)
	* @see de.garrivik.kern.ktable.KDefaultTableModel#getNumberOfRowWithKey(int)
	* @throws KTableException parameters are invalid
	*/
	public Object[] checkColumnForObjects(int iColumn) {
		checkColumn(iColumn, false);
		int iLength = countArrows();
		// The array is sized for the worst case: every arrow plus every combo box and shape in the
		// whole table. Only the first iCount entries are used, and addConnectedLines cuts the
		// array to that length.
		Object[] obObjects = new Object[iLength + countCellComponents()];
		int iCount = 0;

		for (int i = 0; i < iLength; i++) {
			KComArrow comA = arr_comArrows[i];

			if ((getNumberOfColumnWithKey(comA.getFromColumnKey()) == iColumn) ||
					(getNumberOfColumnWithKey(comA.getToColumnKey()) == iColumn)) {
				obObjects[iCount++] = comA;
			}
		}

		int iRows = countRows();

		for (int r = 1; r <= iRows; r++) {
			KCell cell = getCell(r, iColumn);

			if (cell != null) {
				if (cell.getComboBox() != null) {
					obObjects[iCount++] = cell.getComboBox();
				}
				for (int j=0; j<cell.getShapeCount(); j++) {
					obObjects[iCount++] = cell.getShapeAt(j);
				}
			}
		}

		return addConnectedLines(obObjects, iCount);
	}

	/**
	* Return number of all existing columns in this instance.
	*
	* @return count of columns in this instance.
	* @see de.garrivik.kern.ktable.KDefaultTableModel#addColumn(K1FixColumn,int) KDefaultTableModel.addColumn(K1FixColumn,int)
	* @see de.garrivik.kern.ktable.KDefaultTableModel#countRows() KDefaultTableModel.countRows()
	* @see de.garrivik.kern.ktable.KDefaultTableModel#deleteColumn(K1FixColumn) KDefaultTableModel.deleteColumn(K1FixColumn)
	* @see de.garrivik.kern.ktable.KDefaultTableModel#getColumnWidthSum() KDefaultTableModel.getColumnWidthSum()
	* @see de.garrivik.kern.ktable.KDefaultTableModel#readjustColumns(int[]) KDefaultTableModel.readjustColumns(int[])
	*/
	public int countColumns() {
		return arr_fixColumns.length;
	}

	/**
	* Return the column with the passed number.
	*
	* @param iNumber number of the column
	* @return the column with the given number
	* @throws KTableException parameter is invalid
	* @see de.garrivik.kern.ktable.KDefaultTableModel#addColumn(K1FixColumn,int) KDefaultTableModel.addColumn(K1FixColumn,int)
	* @see de.garrivik.kern.ktable.KDefaultTableModel#countColumns() KDefaultTableModel.countColumns()
	* @see de.garrivik.kern.ktable.KDefaultTableModel#deleteColumn(K1FixColumn) KDefaultTableModel.deleteColumn(K1FixColumn)
	* @see de.garrivik.kern.ktable.KDefaultTableModel#readjustColumns(int[]) KDefaultTableModel.readjustColumns(int[])
	*/
	public K1FixColumn getColumnWithNumber(int iNumber) {
		checkColumn(iNumber, false);
		return arr_fixColumns[iNumber - 1];
	}

	/**
	* Return sum of all scaling factors of all visible columns except for the
	* column has a fixed size.
	*
	* @return sum of scaling factors
	*/
	public double getColumnWidthSum() {
		double dWidth = 0.0;

		for (int i = 0, iMax = countColumns(); i < iMax; i++) {
			K1FixColumn column = arr_fixColumns[i];

			// Columns with a minimum size of 1 or more have a fixed width and do not count towards
			// the scale factor sum.
			if (column.isVisible() && (column.getMinimumSize() < 1)) {
				dWidth += column.getScaleFactor();
			}
		}
		return dWidth;
	}

	/**
	* Return sum of all fixed sizes of all visible columns.
	*
	* @return sum of fixed sizes in pixels
	*/
	public int getFixedColumnWidthSum() {
		int iWidth = 0;

		for (int i = 0, iMax = countColumns(); i < iMax; i++) {
			K1FixColumn column = arr_fixColumns[i];

			// The minimum size is added for every visible column, and for a scaled column it is
			// normally below 1.
			if (column.isVisible()) {
				iWidth += column.getMinimumSize();
			}
		}
		return iWidth;
	}

	/**
	* Changes the sequence of columns. The array iNumbers of the ordered
	* column numbers contains the real numbers of the columns in the passed
	* position for array index. The length of the array must be equal the existing
	* number of columns.
	*
	* @param iNumbers the array of the new order of columns
	* @throws KTableException parameter is invalid
	* @see de.garrivik.kern.ktable.KDefaultTableModel#addColumn(K1FixColumn,int) KDefaultTableModel.addColumn(K1FixColumn,int)
	* @see de.garrivik.kern.ktable.KDefaultTableModel#countColumns() KDefaultTableModel.countColumns()
	* @see de.garrivik.kern.ktable.KDefaultTableModel#deleteColumn(K1FixColumn) KDefaultTableModel.deleteColumn(K1FixColumn)
	* @see de.garrivik.kern.ktable.KDefaultTableModel#getColumnWithNumber(int)
	* KDefaultTableModel.getColumnWithNumber(int)
	*/
	public void readjustColumns(int[] iNumbers) {
		int iLength = (iNumbers == null) ? 0 : iNumbers.length;

		if (iLength != countColumns()) {
			throw new KTableException(KPropsTable.getProperty("tabExc107",
					String.valueOf(iLength)));
		}

		// The permutation is checked against the header's head columns, not against
		// getHeadColumns(), so any override in iHeadColumns is not used here.
		checkArrayforNumbers(iNumbers, heaHeader.countHeadColumns());
		for (int i=0; i<iLength; i++) {
			checkColumn(iNumbers[i], false);
		}

		K1FixColumn[] newColumns = new K1FixColumn[iLength];

		for (int i=0; i<iLength; i++) {
			// Entry i takes the column that is currently at number iNumbers[i]. Example: {1,3,2}
			// swaps the second and third columns.
			newColumns[i] = arr_fixColumns[iNumbers[i] - 1];
		}
		arr_fixColumns = newColumns;
	}

	/**
	* Add the new line with the given parameters to the manage and return the new instance.
	*
	* @param comStart the first shape in the table or the flow diagram
	* @param comEnd the second shape in the table or the flow diagram
	* @param byStartCorner the corner of 'comStart' where the line begins
	* @param byEndCorner the corner of 'comEnd' where the line ends
	* @return the new line
	* @throws InstantiationException the line cannot be created with the passed parameters
	* @see de.garrivik.kern.ktable.KDefaultTableModel#countLines() KDefaultTableModel.countLines()
	* @see de.garrivik.kern.ktable.KDefaultTableModel#deleteLine(KComLine) KDefaultTableModel.deleteLine(KComLine)
	*/
	public KComLine addLine(KCom comStart, KCom comEnd, byte byStartCorner,
			byte byEndCorner) throws InstantiationException {
		KComLine comLine = new KComLine(comStart, comEnd, byStartCorner,
				byEndCorner, setSettings.getObjectsFont());

		addLine(comLine);
		return comLine;
	}

	/**
	* Return number of all lines in this instance.
	*
	* @return count of lines in this instance.
	* @see de.garrivik.kern.ktable.KDefaultTableModel#addLine(KCom,KCom,byte,byte) KDefaultTableModel.addLine(KCom,KCom,byte,byte)
	* @see de.garrivik.kern.ktable.KDefaultTableModel#deleteLine(KComLine) KDefaultTableModel.deleteLine(KComLine)
	*/
	public int countLines() {
		return arr_comLines.length;
	}

	/**
	* Deletes the line of this instance.
	*
	* @param comLine line from this instance to delete
	* @throws KTableException the line can't be find
	* @see de.garrivik.kern.ktable.KDefaultTableModel#addLine(KCom,KCom,byte,byte) KDefaultTableModel.addLine(KCom,KCom,byte,byte)
	* @see de.garrivik.kern.ktable.KDefaultTableModel#countLines() KDefaultTableModel.countLines()
	*/
	public void deleteLine(KComLine comLine) {
		int iPosition = -1;

		// A null line sets the limit to 0, so a null always ends in the exception below.
		for (int i = 0, iMax = (comLine == null) ? 0 : countLines(); i < iMax; i++) {
			if (arr_comLines[i].equals(comLine)) {
				iPosition = i;
				break;
			}
		}

		if (iPosition > -1) {
			int iEnd = arr_comLines.length - 1;

			KComLine[] newLines = new KComLine[iEnd];

			System.arraycopy(arr_comLines, 0, newLines, 0, iPosition);
			System.arraycopy(arr_comLines, iPosition + 1, newLines, iPosition,
					iEnd - iPosition);
			arr_comLines = newLines;
		}
		else {
			throw new KTableException(KPropsTable.getProperty("tabExc142",
					(comLine == null) ? "null" : "[" + comLine.getStartShape() +
					"/" + comLine.getEndShape() + "/" + comLine.getFromCorner() +
					"/" + comLine.getToCorner() + "]"));
		}
	}

	/**
	 * Returns the index of the line in the model.
	 *
	 * @param comLine the line
	 * @return the index (-1 if not found).
	 */
	public int getIndexOfLine(KComLine comLine) {
		int iPosition = -1;
		int iMax = countLines();

		for (int i=0; i<iMax; i++) {
			if (arr_comLines[i].equals(comLine)) {
				iPosition = i;
				break;
			}
		}
		return iPosition;
	}

	/**
	 * Returns the line.
	 *
	 * @param index index for the line.
	 * @return the line or null.
	 */
	public KComLine getLineWithIndex(int index) {
		return (index >= 0) && (index < countLines()) ? arr_comLines[index] : null;
	}

	/**
	* Returns a matching line or null.
	*
	* @param comStart the first shape in the table or the flow diagram
	* @param comEnd the second shape in the table or the flow diagram
	* @param byStartCorner the corner of 'comStart' where the line begins
	* @param byEndCorner the corner of 'comEnd' where the line ends
	* @return the matching line or null.
	* @see de.garrivik.kern.ktable.KDefaultTableModel#countLines() KDefaultTableModel.countLines()
	* @see de.garrivik.kern.ktable.KDefaultTableModel#addLine(KCom,KCom,byte,byte) KDefaultTableModel.addLine(KCom,KCom,byte,byte)
	*/
	public KComLine getLine(KCom comStart, KCom comEnd, byte byStartCorner,
			byte byEndCorner) {
		KComLine comLine = null;
		// A null start or end gives no search and a null result.
		int iMax = ((comStart == null) || (comEnd == null)) ? 0 : countLines();

		for (int i = 0; i < iMax; i++) {
			KComLine test = arr_comLines[i];

			if (comStart.equals(test.getStartShape()) && comEnd.equals(test.getEndShape()) &&
					(test.getFromCorner() == byStartCorner) && (test.getToCorner() == byEndCorner)) {
				comLine = test;
				break;
			}
		}
		return comLine;
	}

	/**
	* Return number of all extra shapes in this instance.
	*
	* @return count of extra shapes in this instance.
	* @see de.garrivik.kern.ktable.KDefaultTableModel#addExtraShape(KComExtra) KDefaultTableModel.addExtraShape(KComExtra)
	* @see de.garrivik.kern.ktable.KDefaultTableModel#deleteExtraShape(KComExtra) KDefaultTableModel.deleteExtraShape(KComExtra)
	* @see de.garrivik.kern.ktable.KDefaultTableModel#getActualExtraShapeKey() KDefaultTableModel.getActualExtraShapeKey()
	* @see de.garrivik.kern.ktable.KDefaultTableModel#getAllExtraShapes() KDefaultTableModel.getAllExtraShapes()
	* @see de.garrivik.kern.ktable.KDefaultTableModel#getExtraShapeWithIndex(int)
	* KDefaultTableModel.getExtraShapeWithIndex(int)
	* @see de.garrivik.kern.ktable.KDefaultTableModel#getExtraShapeWithKey(int) KDefaultTableModel.getExtraShapeWithKey(int)
	* @see de.garrivik.kern.ktable.KDefaultTableModel#getExtraShapeInRectangle(Rectangle)
	* KDefaultTableModel.getExtraShapeInRectangle(Rectangle)
	*/
	public int countExtraShapes() {
		return arr_comExtraShapes.length;
	}

	/**
	* Deletes the extra shape of this instance.
	*
	* @param comExt extra shape from this instance to delete
	* @return success
	* @see de.garrivik.kern.ktable.KDefaultTableModel#addExtraShape(KComExtra) KDefaultTableModel.addExtraShape(KComExtra)
	* @see de.garrivik.kern.ktable.KDefaultTableModel#countExtraShapes() KDefaultTableModel.countExtraShapes()
	* @see de.garrivik.kern.ktable.KDefaultTableModel#getActualExtraShapeKey() KDefaultTableModel.getActualExtraShapeKey()
	* @see de.garrivik.kern.ktable.KDefaultTableModel#getAllExtraShapes() KDefaultTableModel.getAllExtraShapes()
	* @see de.garrivik.kern.ktable.KDefaultTableModel#getExtraShapeWithIndex(int)
	* KDefaultTableModel.getExtraShapeWithIndex(int)
	* @see de.garrivik.kern.ktable.KDefaultTableModel#getExtraShapeWithKey(int) KDefaultTableModel.getExtraShapeWithKey(int)
	* @see de.garrivik.kern.ktable.KDefaultTableModel#getExtraShapeInRectangle(Rectangle)
	* KDefaultTableModel.getExtraShapeInRectangle(Rectangle)
	*/
	public boolean deleteExtraShape(KComExtra comExt) {
		boolean bFound = false;
		int iMax = (comExt == null) ? 0 : countExtraShapes();

		for (int c = 0; c < iMax; c++) {
			bFound = arr_comExtraShapes[c].equals(comExt);
			if (bFound) {
				int iEnd = arr_comExtraShapes.length - 1;

				KComExtra[] newExtras = new KComExtra[iEnd];

				System.arraycopy(arr_comExtraShapes, 0, newExtras, 0, c);
				System.arraycopy(arr_comExtraShapes, c + 1, newExtras, c, iEnd -
						c);
				arr_comExtraShapes = newExtras;
				break;
			}
		}
		return bFound;
	}

	/**
	* Return a shape identifier, which is one unit larger than the previous
	* identifier of an object.
	*
	* @return a shape identifier, which is one unit larger than an object
	* @see de.garrivik.kern.ktable.KDefaultTableModel#addExtraShape(KComExtra) KDefaultTableModel.addExtraShape(KComExtra)
	* @see de.garrivik.kern.ktable.KDefaultTableModel#countExtraShapes() KDefaultTableModel.countExtraShapes()
	* @see de.garrivik.kern.ktable.KDefaultTableModel#deleteExtraShape(KComExtra) KDefaultTableModel.deleteExtraShape(KComExtra)
	* @see de.garrivik.kern.ktable.KDefaultTableModel#getAllExtraShapes() KDefaultTableModel.getAllExtraShapes()
	* @see de.garrivik.kern.ktable.KDefaultTableModel#getExtraShapeWithIndex(int)
	* KDefaultTableModel.getExtraShapeWithIndex(int)
	* @see de.garrivik.kern.ktable.KDefaultTableModel#getExtraShapeWithKey(int) KDefaultTableModel.getExtraShapeWithKey(int)
	* @see de.garrivik.kern.ktable.KDefaultTableModel#getExtraShapeInRectangle(Rectangle)
	* KDefaultTableModel.getExtraShapeInRectangle(Rectangle)
	*/
	public int getActualExtraShapeKey() {
		// The key counter is transient and restarts at the shape count after loading. It always
		// grows and never reuses a deleted key within one session.
		iLastExtraShape += 1;
		return iLastExtraShape;
	}

	/**
	* Return all extra shapes in this instance.
	*
	* @return all extra shapes in this instance.
	* @see de.garrivik.kern.ktable.KDefaultTableModel#addExtraShape(KComExtra) KDefaultTableModel.addExtraShape(KComExtra)
	* @see de.garrivik.kern.ktable.KDefaultTableModel#countExtraShapes() KDefaultTableModel.countExtraShapes()
	* @see de.garrivik.kern.ktable.KDefaultTableModel#deleteExtraShape(KComExtra) KDefaultTableModel.deleteExtraShape(KComExtra)
	* @see de.garrivik.kern.ktable.KDefaultTableModel#getActualExtraShapeKey() KDefaultTableModel.getActualExtraShapeKey()
	* @see de.garrivik.kern.ktable.KDefaultTableModel#getExtraShapeWithIndex(int)
	* KDefaultTableModel.getExtraShapeWithIndex(int)
	* @see de.garrivik.kern.ktable.KDefaultTableModel#getExtraShapeWithKey(int) KDefaultTableModel.getExtraShapeWithKey(int)
	* @see de.garrivik.kern.ktable.KDefaultTableModel#getExtraShapeInRectangle(Rectangle)
	* KDefaultTableModel.getExtraShapeInRectangle(Rectangle)
	*/
	public KComExtra[] getAllExtraShapes() {
		int iLength = countExtraShapes();
		KComExtra[] result = new KComExtra[iLength];

		System.arraycopy(arr_comExtraShapes, 0, result, 0, iLength);
		return result;
	}

	/**
	* Return the extra shape with the passed index.
	*
	* @param iIndex index for the extra shape in the range >= 0 &amp;&amp; &lt; countExtraShapes().
	* @return the extra shape or null, if there is no extra shape with this index
	* @see de.garrivik.kern.ktable.KDefaultTableModel#addExtraShape(KComExtra) KDefaultTableModel.addExtraShape(KComExtra)
	* @see de.garrivik.kern.ktable.KDefaultTableModel#countExtraShapes() KDefaultTableModel.countExtraShapes()
	* @see de.garrivik.kern.ktable.KDefaultTableModel#deleteExtraShape(KComExtra) KDefaultTableModel.deleteExtraShape(KComExtra)
	* @see de.garrivik.kern.ktable.KDefaultTableModel#getActualExtraShapeKey() KDefaultTableModel.getActualExtraShapeKey()
	* @see de.garrivik.kern.ktable.KDefaultTableModel#getAllExtraShapes() KDefaultTableModel.getAllExtraShapes()
	* @see de.garrivik.kern.ktable.KDefaultTableModel#getExtraShapeWithKey(int) KDefaultTableModel.getExtraShapeWithKey(int)
	* @see de.garrivik.kern.ktable.KDefaultTableModel#getExtraShapeInRectangle(Rectangle)
	* KDefaultTableModel.getExtraShapeInRectangle(Rectangle)
	*/
	public KComExtra getExtraShapeWithIndex(int iIndex) {
		return ((iIndex >= 0) && (iIndex < countExtraShapes())) ? arr_comExtraShapes[iIndex] : null;
	}

	/**
	* Return the extra shape with the passed identifier.
	*
	* @param iKey identifier for an extra shape from the method
	* {@link de.garrivik.kern.ktable.KDefaultTableModel#getActualExtraShapeKey() getActualExtraShapeKey()}
	* @return the extra shape with the given identifier or null
	* @see de.garrivik.kern.ktable.KDefaultTableModel#addExtraShape(KComExtra) KDefaultTableModel.addExtraShape(KComExtra)
	* @see de.garrivik.kern.ktable.KDefaultTableModel#countExtraShapes() KDefaultTableModel.countExtraShapes()
	* @see de.garrivik.kern.ktable.KDefaultTableModel#deleteExtraShape(KComExtra) KDefaultTableModel.deleteExtraShape(KComExtra)
	* @see de.garrivik.kern.ktable.KDefaultTableModel#getActualExtraShapeKey() KDefaultTableModel.getActualExtraShapeKey()
	* @see de.garrivik.kern.ktable.KDefaultTableModel#getAllExtraShapes() KDefaultTableModel.getAllExtraShapes()
	* @see de.garrivik.kern.ktable.KDefaultTableModel#getExtraShapeWithIndex(int)
	* KDefaultTableModel.getExtraShapeWithIndex(int)
	* @see de.garrivik.kern.ktable.KDefaultTableModel#getExtraShapeInRectangle(Rectangle)
	* KDefaultTableModel.getExtraShapeInRectangle(Rectangle)
	*/
	public KComExtra getExtraShapeWithKey(int iKey) {
		KComExtra result = null;

		for (int c = 0, iMax = countExtraShapes(); c < iMax; c++) {
			if (arr_comExtraShapes[c].getKey() == iKey) {
				result = arr_comExtraShapes[c];
				break;
			}
		}
		return result;
	}

	/**
	* Returns the first extra shape that overlaps the passed area, if there is one, otherwise null.
	*
	* @param rectangle the passed rectangular area.
	* @return an extra shape in the coordinates or null
	* @see de.garrivik.kern.ktable.KDefaultTableModel#addExtraShape(KComExtra) KDefaultTableModel.addExtraShape(KComExtra)
	* @see de.garrivik.kern.ktable.KDefaultTableModel#countExtraShapes() KDefaultTableModel.countExtraShapes()
	* @see de.garrivik.kern.ktable.KDefaultTableModel#deleteExtraShape(KComExtra) KDefaultTableModel.deleteExtraShape(KComExtra)
	* @see de.garrivik.kern.ktable.KDefaultTableModel#getActualExtraShapeKey() KDefaultTableModel.getActualExtraShapeKey()
	* @see de.garrivik.kern.ktable.KDefaultTableModel#getAllExtraShapes() KDefaultTableModel.getAllExtraShapes()
	* @see de.garrivik.kern.ktable.KDefaultTableModel#getExtraShapeWithIndex(int)
	* KDefaultTableModel.getExtraShapeWithIndex(int)
	* @see de.garrivik.kern.ktable.KDefaultTableModel#getExtraShapeWithKey(int) KDefaultTableModel.getExtraShapeWithKey(int)
	*/
	public KComExtra getExtraShapeInRectangle(Rectangle rectangle) {
		KComExtra result = null;

		for (int c = 0, iMax = countExtraShapes(); c < iMax; c++) {
			Rectangle r = arr_comExtraShapes[c].getComponent().getBounds();
			// The overlap width is the smaller right edge minus the larger left edge, and the
			// height is worked out the same way. Edges that only touch give 0 and do not count.
			// Example: [0,10) and [5,20) give 5.
			int iW = (((rectangle.x + rectangle.width) < (r.x + r.width)) ? (rectangle.x +
					rectangle.width) : (r.x + r.width)) -
					((rectangle.x > r.x) ? rectangle.x : r.x);
			int iH = (((rectangle.y + rectangle.height) < (r.y + r.height)) ? (rectangle.y +
					rectangle.height) : (r.y + r.height)) -
					((rectangle.y > r.y) ? rectangle.y : r.y);

			if ((iW > 0) && (iH > 0)) {
				result = arr_comExtraShapes[c];
				break;
			}
		}
		return result;
	}

	/**
	* Add the new empty row to this instance and return it.
	*
	* @param iPosition position of the row [1 .. maximal countRows()]
	* @return the added row
	* @throws KTableException parameters are invalid
	* @see de.garrivik.kern.ktable.KDefaultTableModel#countRows() KDefaultTableModel.countRows()
	* @see de.garrivik.kern.ktable.KDefaultTableModel#deleteRow(K1FixRow) KDefaultTableModel.deleteRow(K1FixRow)
	* @see de.garrivik.kern.ktable.KDefaultTableModel#getRowWithNumber(int)
	* KDefaultTableModel.getRowWithNumber(int)
	* @see de.garrivik.kern.ktable.KDefaultTableModel#readjustRows(int[]) KDefaultTableModel.readjustRows(int[])
	*/
	public K1FixRow addRow(int iPosition) {
		checkRow(iPosition, true);
		iLastRow++;
		K1FixRow row = new K1FixRow(iLastRow);
		addRow(row, iPosition);
		return row;
	}

	/**
	* Checks a row index for validity and throws an exception for errors.
	*
	* @param iIndex checked row index
	* @param bAllowAdding true to increase the maximum by one already counted row
	* (if a row should be added)
	* @throws KTableException invalid parameters
	*/
	public void checkRow(int iIndex, boolean bAllowAdding) {
		// The valid range is 1..countRows(), or up to count+1 when a row is about to be inserted.
		if ((iIndex < 1) || (iIndex > (countRows() + ((bAllowAdding) ?
				1 : 0)))) {
			throw new KTableException(KPropsTable.getProperty("tabExc105",
					String.valueOf(iIndex)));
		}
	}

	/**
	* Returns a flag about existence of arrows in the passed block of rows. If a parameter
	* set to -1, then the flag indicates the presence of the determined row.
	*
	* @param iRowFrom first row
	* @param iRowTo second row
	* @return true when arrows in the passed row block were found
	* @throws KTableException parameters are invalid
	*/
	public boolean checkRowForArrows(int iRowFrom, int iRowTo) {
		boolean bResult = false;
		int iLength = countArrows();

		if (iLength > 0) {
			checkRow((iRowFrom == -1) ? iRowTo : iRowFrom, false);

			KComArrow comA;
			int iArrowKeyFrom = (iRowFrom == -1) ? -1 :
					getRowWithNumber(iRowFrom).getKey();
			// The same rule as for columns applies: the end row is matched only when there is no
			// start row or when the two rows are the same.
			int iArrowKeyTo = ((iRowTo != -1) &&
					((iRowFrom == -1) || (iRowFrom == iRowTo))) ?
					getRowWithNumber(iRowTo).getKey() : -1;

			for (int c = 0; c < iLength; c++) {
				comA = arr_comArrows[c];
				bResult = ((iArrowKeyFrom == -1) || (comA.getFromRowKey() ==
						iArrowKeyFrom)) && ((iArrowKeyTo == -1) || (comA.getToRowKey() ==
						iArrowKeyTo));
				if (bResult) {
					break;
				}
			}
		}
		return bResult;
	}

	/**
	* Return all arrows, which starts and ends in the passed row.
	*
	* @param iRow row (0 for all arrows)
	* @param bColumnNumber true sorts arrows by the column number, otherwise
	* the arrows appear in the oder of inserting
	* @return all arrows, which starts and ends in the passed row
	* @throws KTableException parameter is invalid
	*/
	public KComArrow[] checkRowArrows(int iRow, boolean bColumnNumber) {
		KComArrow[] comA;
		KComArrow[] toSort;
		int iLength = countArrows();

		if (iLength > 0) {
			toSort = new KComArrow[iLength];
			int iC = 0;

			if (iRow == 0) {
				// When iRow is 0, the internal array with its null tail is used. Only the first iC
				// = iLength entries are read.
				toSort = arr_comArrows;
				iC = iLength;
			}
			else {
				checkRow(iRow, false);
				KComArrow comKA;

				for (int i = 0; i < iLength; i++) {
					comKA = arr_comArrows[i];
					// Only arrows that start and end in the same row count.
					if ((comKA.getFromRowKey() == comKA.getToRowKey()) &&
							(getNumberOfRowWithKey(comKA.getFromRowKey()) == iRow)) {
						toSort[iC++] = comKA;
					}
				}
			}

			comA = new KComArrow[iC];
			if (bColumnNumber) {
				KComArrow it;
				int iFrom;
				int iTo;
				int iCount = 0;
				int iEnd = countColumns();

				// The first pass goes through columns from right to left and collects arrows that
				// point to the right (from < to). The second pass goes left to right and collects
				// arrows that point left or stay in the same column. Arrows ending in head columns
				// are left out, so the result can be shorter than iC while still holding nulls.
				for (int i= iEnd, s = heaHeader.countHeadColumns(); i > s; i--) {
					for (int j=0; j<iC; j++) {
						it = toSort[j];
						iFrom = getNumberOfColumnWithKey(it.getFromColumnKey());
						iTo = getNumberOfColumnWithKey(it.getToColumnKey());
						if ((iTo == i) && (iFrom < iTo)) {
							comA[iCount++] = it;
						}
					}
				}
				for (int i=heaHeader.countHeadColumns()+1; i<=iEnd; i++) {
					for (int j=0; j<iC; j++) {
						it = toSort[j];
						iFrom = getNumberOfColumnWithKey(it.getFromColumnKey());
						iTo = getNumberOfColumnWithKey(it.getToColumnKey());
						if ((iTo == i) && (iFrom >= iTo)) {
							comA[iCount++] = it;
						}
					}
				}
			}
			else {
				System.arraycopy(toSort, 0, comA, 0, iC);
			}
		}
		else {
			comA = new KComArrow[0];
		}
		return comA;
	}

	/**
	* Returns all arrows and components that are associated with the passed row,
	* followed by the lines connected with them.
	*
	* @param iRow row
	* @return all arrows, leads to the input row or a component associated with it
	* @see de.garrivik.kern.ktable.KDefaultTableModel#getLinesConnectedWithCom(KCom)
	* KDefaultTableModel.getLinesConnectedWithCom(KCom)
	* @see de.garrivik.kern.ktable.KDefaultTableModel#getNumberOfColumnWithKey(int)
	* KDefaultTableModel.getNumberOfColumnWithKey(int)
	* @see de.garrivik.kern.ktable.KDefaultTableModel#getNumberOfRowWithKey(int)
	* KDefaultTableModel.getNumberOfRowWithKey(int)
	* @throws KTableException parameters are invalid
	*/
	public Object[] checkRowForObjects(int iRow) {
		checkRow(iRow, false);

		int iLength = countArrows();
		// The array is sized for the worst case, every arrow plus every cell component in the
		// table; only the first iCount entries are filled before the array is trimmed.
		Object[] obObjects = new Object[iLength + countCellComponents()];
		int iCount = 0;

		for (int i = 0; i < iLength; i++) {
			KComArrow comA = arr_comArrows[i];

			if ((getNumberOfRowWithKey(comA.getFromRowKey()) == iRow) ||
					(getNumberOfRowWithKey(comA.getToRowKey()) == iRow)) {
				obObjects[iCount++] = comA;
			}
		}

		int iColumns = countColumns();

		for (int c = 1; c <= iColumns; c++) {
			KCell cell = getCell(iRow, c);

			if (cell != null) {
				if (cell.getComboBox() != null) {
					obObjects[iCount++] = cell.getComboBox();
				}
				for (int j=0; j<cell.getShapeCount(); j++) {
					obObjects[iCount++] = cell.getShapeAt(j);
				}
			}
		}

		return addConnectedLines(obObjects, iCount);
	}

	/**
	* Return number of all existing rows in this instance.
	*
	* @return count of rows in this instance.
	* @see de.garrivik.kern.ktable.KDefaultTableModel#addRow(K1FixRow,int) KDefaultTableModel.addRow(K1FixRow,int)
	* @see de.garrivik.kern.ktable.KDefaultTableModel#countColumns() KDefaultTableModel.countColumns()
	* @see de.garrivik.kern.ktable.KDefaultTableModel#deleteRow(K1FixRow) KDefaultTableModel.deleteRow(K1FixRow)
	* @see de.garrivik.kern.ktable.KDefaultTableModel#getRowHeightSum() KDefaultTableModel.getRowHeightSum()
	* @see de.garrivik.kern.ktable.KDefaultTableModel#readjustRows(int[]) KDefaultTableModel.readjustRows(int[])
	*/
	public int countRows() {
		return arr_fixRows.length;
	}

	/**
	* Return the row with the passed number.
	*
	* @param iNumber number of the row
	* @return the row with the given number
	* @throws KTableException parameter is invalid
	* @see de.garrivik.kern.ktable.KDefaultTableModel#addRow(K1FixRow,int) KDefaultTableModel.addRow(K1FixRow,int)
	* @see de.garrivik.kern.ktable.KDefaultTableModel#countRows() KDefaultTableModel.countRows()
	* @see de.garrivik.kern.ktable.KDefaultTableModel#deleteRow(K1FixRow) KDefaultTableModel.deleteRow(K1FixRow)
	* @see de.garrivik.kern.ktable.KDefaultTableModel#readjustRows(int[]) KDefaultTableModel.readjustRows(int[])
	*/
	public K1FixRow getRowWithNumber(int iNumber) {
		checkRow(iNumber, false);
		return arr_fixRows[iNumber - 1];
	}

	/**
	* Return sum of all scaling factors of all visible rows except for the
	* row has a fixed size.
	*
	* @return sum of scaling factors
	*/
	public double getRowHeightSum() {
		double dHeight = 0.0;

		for (int i = 0, iMax = countRows(); i < iMax; i++) {
			K1FixRow row = arr_fixRows[i];

			if (row.isVisible() && (row.getMinimumSize() < 1)) {
				dHeight += row.getScaleFactor();
			}
		}
		return dHeight;
	}

	/**
	* Return sum of all fixed sizes of all visible rows.
	*
	* @return sum of fixed sizes in pixels
	*/
	public int getFixedRowHeightSum() {
		int iHeight = 0;

		for (int i = 0, iMax = countRows(); i < iMax; i++) {
			K1FixRow row = arr_fixRows[i];

			if (row.isVisible()) {
				iHeight += row.getMinimumSize();
			}
		}
		return iHeight;
	}

	/**
	* Changes the sequence of rows. The array iNumbers of the ordered
	* row numbers contains the real numbers of the rows in the passed
	* position for array index. The length of the array must be equal the existing
	* number of rows.
	*
	* @param iNumbers the array of the new order of rows
	* @throws KTableException parameter is invalid
	* @see de.garrivik.kern.ktable.KDefaultTableModel#addRow(K1FixRow,int) KDefaultTableModel.addRow(K1FixRow,int)
	* @see de.garrivik.kern.ktable.KDefaultTableModel#countRows() KDefaultTableModel.countRows()
	* @see de.garrivik.kern.ktable.KDefaultTableModel#deleteRow(K1FixRow) KDefaultTableModel.deleteRow(K1FixRow)
	* @see de.garrivik.kern.ktable.KDefaultTableModel#getRowWithNumber(int)
	* KDefaultTableModel.getRowWithNumber(int)
	*/
	public void readjustRows(int[] iNumbers) {
		int iLength = (iNumbers == null) ? 0 : iNumbers.length;

		if (iLength != countRows()) {
			throw new KTableException(KPropsTable.getProperty("tabExc108",
					String.valueOf(iLength)));
		}

		checkArrayforNumbers(iNumbers, heaHeader.countHeadRows());
		for (int i=0; i<iLength; i++) {
			checkRow(iNumbers[i], false);
		}

		K1FixRow[] newRows = new K1FixRow[iLength];

		for (int i=0; i<iLength; i++) {
			// Entry i takes the row that is currently at number iNumbers[i].
			newRows[i] = arr_fixRows[iNumbers[i] - 1];
		}
		arr_fixRows = newRows;
	}

	/**
	* Returns an array with all lines that begin or end in the
	* passed KCom instance.
	*
	* @param Com passed KCom
	* @return all lines that begin or end in the
	* passed KCom instance
	* @see de.garrivik.kern.ktable.KCom KCom
	* @see de.garrivik.kern.ktable.KDefaultTableModel#getLine(KCom,KCom,byte,byte) KDefaultTableModel.getLine(KCom,KCom,byte,byte)
	* @see de.garrivik.kern.ktable.KDefaultTableModel#countLines() KDefaultTableModel.countLines()
	*/
	public KComLine[] getLinesConnectedWithCom(KCom Com) {
		KComLine[] result;

		if (Com == null) {
			result = new KComLine[0];
		}
		else {
			result = new KComLine[countLines()];

			int iCount = 0;
			int iMax = countLines();

			for (int i = 0; i < iMax; i++) {
				KComLine comLine = arr_comLines[i];

				// Lines are matched by equals against both of their ends.
				if (Com.equals(comLine.getStartShape()) || Com.equals(comLine.getEndShape())) {
					result[iCount] = comLine;
					iCount++;
				}
			}

			// Small array
			KComLine[] smallArray = new KComLine[iCount];

			System.arraycopy(result, 0, smallArray, 0, iCount);
			result = smallArray;
		}
		return result;
	}

	/**
	* The method returns the shape with a graphical user interface of the passed
	* parameters or null.
	*
	* @param iRow row number
	* @param iColumn column number
	* @param byHorizontal horizontal position
	* @param byVertical vertical position
	* @return the desired shape or null
	*/
	public KComShape getShape(int iRow, int iColumn, byte byHorizontal, byte byVertical) {
		KCell cell = getCell(iRow, iColumn);
		return (cell != null) ? cell.getShape(byHorizontal, byVertical) : null;
	}

	/**
	* Sets the text type for the header and all cells.
	*
	* @param byType the text type
	* @see #setObjectsTextType(byte) setObjectsTextType(byte)
	* @see de.garrivik.kern.ktable.KSettings#setCellTextType(byte) KSettings.setCellTextType(byte)
	*/
	public void setCellTextType(byte byType) {
		setSettings.setCellTextType(byType);
		heaHeader.setTextType(setSettings.getCellTextType());

		// The header and all existing cells take the type as stored by the settings, which may
		// differ from byType.
		for (int i = 0, iRows = countRows(), iColumns = countColumns(); i < iRows; i++) {
			K1FixRow row = arr_fixRows[i];

			for (int c = 0; c < iColumns; c++) {
				KCell cell = row.getCellWithKey(arr_fixColumns[c].getKey());

				if (cell != null) {
					cell.setBoundType(setSettings.getCellTextType());
				}
			}
		}
	}

	/**
	* Sets the text type for all arrows, lines, extra shapes and cell shapes.
	*
	* @param byType the text type
	* @see #setCellTextType(byte) setCellTextType(byte)
	* @see de.garrivik.kern.ktable.KSettings#setObjectsTextType(byte) KSettings.setObjectsTextType(byte)
	*/
	public void setObjectsTextType(byte byType) {
		setSettings.setObjectsTextType(byType);
		for (int i = 0, iCount = countArrows(); i < iCount; i++) {
			arr_comArrows[i].setTextType(setSettings.getObjectsTextType());
		}
		for (int i = 0, iCount = countLines(); i < iCount; i++) {
			arr_comLines[i].setTextType(setSettings.getObjectsTextType());
		}
		for (int i = 0, iCount = countExtraShapes(); i < iCount; i++) {
			arr_comExtraShapes[i].setTextType(setSettings.getObjectsTextType());
		}
		for (int i = 0, iRows = countRows(), iColumns = countColumns(); i < iRows; i++) {
			K1FixRow row = arr_fixRows[i];

			for (int c = 0; c < iColumns; c++) {
				KCell cell = row.getCellWithKey(arr_fixColumns[c].getKey());

				if (cell != null) {
					for (int j=0; j<cell.getShapeCount(); j++) {
						cell.getShapeAt(j).setTextType(setSettings.getObjectsTextType());
					}
				}
			}
		}
	}

	/**
	 * The model cannot be used after this; the counts call length on arrays that are now null.
	 */
	void dispose() {
		if (aniAnimation != null) {
			aniAnimation.dispose();
			aniAnimation = null;
		}
		if (heaHeader != null) {
			heaHeader.dispose();
			heaHeader = null;
		}
		if (setSettings != null) {
			setSettings.dispose();
			setSettings = null;
		}
		for (int i = 0, iMax = countArrows(); i < iMax; i++) {
			arr_comArrows[i].dispose();
			arr_comArrows[i] = null;
		}
		iArrowCount = 0;
		arr_comArrows = null;
		for (int i = 0, iMax = countLines(); i < iMax; i++) {
			arr_comLines[i].dispose();
			arr_comLines[i] = null;
		}
		arr_comLines = null;
		for (int i = 0, iMax = countExtraShapes(); i < iMax; i++) {
			arr_comExtraShapes[i].dispose();
			arr_comExtraShapes[i] = null;
		}
		arr_comExtraShapes = null;
		for (int i = 0, iMax = countColumns(); i < iMax; i++) {
			arr_fixColumns[i].dispose();
			arr_fixColumns[i] = null;
		}
		arr_fixColumns = null;
		for (int i = 0, iMax = countRows(); i < iMax; i++) {
			arr_fixRows[i].dispose();
			arr_fixRows[i] = null;
		}
		arr_fixRows = null;
	}

	/**
	 * Stores the class as XML.
	 *
	 * @param pwOutput the PrintWriter object
	 * @param fileXML the file, that the printwriter is writing to
	 * @param iDeep the deep of the object in the tree
	 */
	public void toXML(PrintWriter pwOutput, File fileXML, int iDeep) {
		// Row, column, cell, arrow and extra shape numbers are updated from their current
		// positions before writing, because the written data uses them.
		createRealNumbers();

		KConversion.appendTabToPrintWriter(pwOutput, iDeep);
		pwOutput.print('<');
		pwOutput.print(XMLELEMENT);
		pwOutput.print(" version=\"");
		pwOutput.print(byVersion);
		pwOutput.println("\">");

		if (aniAnimation != null) {
			aniAnimation.toXML(pwOutput, iDeep + 1);
		}
		heaHeader.toXML(pwOutput, iDeep + 1);
		setSettings.toXML(pwOutput, fileXML, iDeep + 1);
		for (int i = 0, iMax = countRows(); i < iMax; i++) {
			arr_fixRows[i].toXML(pwOutput, fileXML, iDeep + 1);
		}
		for (int i = 0, iMax = countColumns(); i < iMax; i++) {
			arr_fixColumns[i].toXML(pwOutput, iDeep + 1);
		}
		for (int i = 0, iMax = countArrows(); i < iMax; i++) {
			arr_comArrows[i].toXML(pwOutput, iDeep + 1);
		}
		for (int i = 0, iMax = countLines(); i < iMax; i++) {
			arr_comLines[i].toXML(pwOutput, iDeep + 1);
		}
		for (int i = 0, iMax = countExtraShapes(); i < iMax; i++) {
			arr_comExtraShapes[i].toXML(pwOutput, fileXML, iDeep + 1);
		}

		KConversion.appendTabToPrintWriter(pwOutput, iDeep);
		pwOutput.print("</");
		pwOutput.print(XMLELEMENT);
		pwOutput.println('>');
	}

	/**
	* Add the passed arrow to this instance.
	*
	* @param comNew a new arrow
	* @see de.garrivik.kern.ktable.KDefaultTableModel#countArrows() KDefaultTableModel.countArrows()
	* @see de.garrivik.kern.ktable.KDefaultTableModel#deleteArrow(KComArrow) KDefaultTableModel.deleteArrow(KComArrow)
	* @see de.garrivik.kern.ktable.KDefaultTableModel#getArrowWithIndex(int)
	* KDefaultTableModel.getArrowWithindex(int)
	*/
	public void addArrow(KComArrow comNew) {
		if (comNew != null) {
			int iLength = (arr_comArrows == null) ? 0 : arr_comArrows.length;

			if (iLength == 0) {
				// The first arrow allocates 10 slots; after that the capacity doubles each time it
				// is full, for example 10, 20, 40.
				arr_comArrows = new KComArrow[10];
			}
			else if (iArrowCount > (iLength - 1)) {
				KComArrow[] newArrows = new KComArrow[Math.max(10, iLength * 2)];

				System.arraycopy(arr_comArrows, 0, newArrows, 0, iLength);
				arr_comArrows = newArrows;
			}
			arr_comArrows[iArrowCount++] = comNew;
		}
	}

	/**
	* Add the instance column to this instance and move columns from this position
	* in the array to the end of the array. Invalid parameters are ignored.
	*
	* @param fixNew column from this table to this row or null
	* @param iPosition position in this instance [1 .. maximal countColumns()]
	* @see de.garrivik.kern.ktable.KDefaultTableModel#countColumns() KDefaultTableModel.countColumns()
	* @see de.garrivik.kern.ktable.KDefaultTableModel#deleteColumn(K1FixColumn) KDefaultTableModel.deleteColumn(K1FixColumn)
	* @see de.garrivik.kern.ktable.KDefaultTableModel#getColumnWithNumber(int)
	* KDefaultTableModel.getColumnWithNumber(int)
	* @see de.garrivik.kern.ktable.KDefaultTableModel#readjustColumns(int[]) KDefaultTableModel.readjustColumns(int[])
	*/
	public void addColumn(K1FixColumn fixNew, int iPosition) {
		int iLength = countColumns();

		if ((fixNew != null) && (iPosition > 0) && (iPosition <= (iLength + 1))) {
			int iPos = iPosition - 1;
			K1FixColumn[] newColumns = new K1FixColumn[iLength + 1];

			System.arraycopy(arr_fixColumns, 0, newColumns, 0, iPos);
			System.arraycopy(arr_fixColumns, iPos, newColumns, iPos + 1, iLength -
					iPos);
			newColumns[iPos] = fixNew;
			arr_fixColumns = newColumns;
			// The head column override grows only when the insert position is inside the head
			// area. A value of 0, meaning the header decides, stays 0.
			if ((iHeadColumns > 0) && (iPosition <= iHeadColumns)) {
				iHeadColumns++;
			}
		}
	}

	/**
	 * Inserts the passed extra shape. The text type is set from the settings.
	 *
	 * @param comExt the shape
	 */
	public void addExtraShape(KComExtra comExt) {
		if (comExt != null) {
			comExt.setTextType(setSettings.getObjectsTextType());

			int iLength = countExtraShapes();
			KComExtra[] newExtras = new KComExtra[iLength + 1];

			System.arraycopy(arr_comExtraShapes, 0, newExtras, 0, iLength);
			newExtras[iLength] = comExt;
			arr_comExtraShapes = newExtras;
		}
	}

	/**
	* Add the instance line to this instance.
	*
	* @param comNew line from this table to this row or null
	* @see de.garrivik.kern.ktable.KDefaultTableModel#addLine(KCom,KCom,byte,byte) KDefaultTableModel.addLine(KCom,KCom,byte,byte)
	* @see de.garrivik.kern.ktable.KDefaultTableModel#countLines() KDefaultTableModel.countLines()
	*/
	public void addLine(KComLine comNew) {
		if (comNew != null) {
			comNew.setTextType(setSettings.getObjectsTextType());

			int iLength = countLines();
			KComLine[] newLines = new KComLine[iLength + 1];

			System.arraycopy(arr_comLines, 0, newLines, 0, iLength);
			newLines[iLength] = comNew;
			arr_comLines = newLines;
		}
	}

	/**
	* Add the instance row to this instance and move rows from this position
	* in the array to the end of the array. Invalid parameters are ignored.
	*
	* @param fixNew row from this table to this column or null
	* @param iPosition position in this instance [1 .. maximal countRows()]
	* @see de.garrivik.kern.ktable.KDefaultTableModel#countRows() KDefaultTableModel.countRows()
	* @see de.garrivik.kern.ktable.KDefaultTableModel#deleteRow(K1FixRow) KDefaultTableModel.deleteRow(K1FixRow)
	* @see de.garrivik.kern.ktable.KDefaultTableModel#getRowWithNumber(int)
	* KDefaultTableModel.getRowWithNumber(int)
	* @see de.garrivik.kern.ktable.KDefaultTableModel#readjustRows(int[]) KDefaultTableModel.readjustRows(int[])
	*/
	public void addRow(K1FixRow fixNew, int iPosition) {
		int iLength = countRows();

		if ((fixNew != null) && (iPosition > 0) && (iPosition <= (iLength + 1))) {
			int iPos = iPosition - 1;
			K1FixRow[] newRows = new K1FixRow[iLength + 1];

			System.arraycopy(arr_fixRows, 0, newRows, 0, iPos);
			System.arraycopy(arr_fixRows, iPos, newRows, iPos + 1, iLength -
					iPos);
			newRows[iPos] = fixNew;
			arr_fixRows = newRows;
			// The head row override grows only when the new row lands inside the head area.
			if ((iHeadRows > 0) && (iPosition <= iHeadRows)) {
				iHeadRows++;
			}
		}
	}

	void deleteColumn(K1FixColumn fixOld) {
		int iMax = countColumns();

		for (int c = 0; c < iMax; c++) {
			if (arr_fixColumns[c].equals(fixOld)) {
				// The position is looked up before the array shrinks, while the column is still
				// present.
				if ((iHeadColumns > 0) &&
						(getNumberOfColumnWithKey(fixOld.getKey()) <= iHeadColumns)) {
					iHeadColumns--;
				}
				K1FixColumn[] newColumns = new K1FixColumn[iMax - 1];

				System.arraycopy(arr_fixColumns, 0, newColumns, 0, c);
				System.arraycopy(arr_fixColumns, c + 1, newColumns, c,
						iMax - c - 1);
				arr_fixColumns = newColumns;
				break;
			}
		}
	}

	void deleteRows(int iRowFrom, int iRowTo) {
		if (iRowTo >= iRowFrom) {
			checkRow(iRowFrom, false);
			checkRow(iRowTo, false);

			// Deleted rows that lie in the header's head area are removed from the header too,
			// clipped at its last head row.
			if (iRowFrom <= heaHeader.countHeadRows()) {
				heaHeader.deleteHeadRows(iRowFrom, Math.min(iRowTo, heaHeader.
						countHeadRows()));
			}

			int iMax = countRows();
			int iNP = iRowFrom - 1;
			// The new length is the old count minus the block size. Example: 10 rows, deleting 3
			// to 5, leaves 10 + 2 - 5 = 7.
			K1FixRow[] newRows = new K1FixRow[iMax + iNP - iRowTo];

			System.arraycopy(arr_fixRows, 0, newRows, 0, iNP);
			if (iRowTo < iMax) {
				System.arraycopy(arr_fixRows, iRowTo, newRows, iNP, iMax -
						iRowTo);
			}
			arr_fixRows = newRows;

			// When the deleted block begins inside the head rows, the head rows now end just
			// before it.
			if ((iHeadRows > 0) && (iRowFrom <= iHeadRows)) {
				iHeadRows = iRowFrom - 1;
			}
		}
	}

	void deleteRow(K1FixRow fixOld) {
		int iMax = countRows();

		for (int r = 0; r < iMax; r++) {
			if (arr_fixRows[r].equals(fixOld)) {
				if ((iHeadRows > 0) &&
						(getNumberOfRowWithKey(fixOld.getKey()) <= iHeadRows)) {
					iHeadRows--;
				}
				K1FixRow[] newRows = new K1FixRow[iMax - 1];

				System.arraycopy(arr_fixRows, 0, newRows, 0, r);
				System.arraycopy(arr_fixRows, r + 1, newRows, r, iMax - r - 1);
				arr_fixRows = newRows;
				break;
			}
		}
	}

	/**
	* Return the number of the column with the given key.
	*
	* @param iKey key for the column from this instance
	* @return number of column or 0, when the column is not found
	*/
	int getNumberOfColumnWithKey(int iKey) {
		int iIndex = 0;

		for (int c = 0, iMax = countColumns(); c < iMax; c++) {
			if (arr_fixColumns[c].getKey() == iKey) {
				iIndex = c + 1;
				break;
			}
		}
		return iIndex;
	}

	/**
	* Return the number of the row with the given key.
	*
	* @param iKey key for the row from this instance
	* @return number of row or 0, when the row is not found
	*/
	int getNumberOfRowWithKey(int iKey) {
		int iIndex = 0;

		for (int r = 0, iMax = countRows(); r < iMax; r++) {
			if (arr_fixRows[r].getKey() == iKey) {
				iIndex = r + 1;
				break;
			}
		}
		return iIndex;
	}

	/**
	* Add the new component with the given parameter to this instance.
	*
	* @param obNew the new object
	* @return the new component
	* @throws InstantiationException the object can not be instantiated
	*/
	Component addTableObject(Object obNew) throws InstantiationException {
		if (!checkIfObjectIsAddable(obNew)) {
			throw new InstantiationException(KPropsTable.getProperty("tabExc013",
					getObjectClass(obNew)));
		}

		Component component = null;

		if (obNew instanceof KComArrow) {
			// A clone is stored, but the component of the object passed in is returned.
			addArrow((KComArrow)((KComArrow)obNew).cloneObject());
			component = ((KComArrow)obNew).getComponent();
		}
		else if (obNew instanceof KComExtra) {
			addExtraShape((KComExtra)((KComExtra)obNew).cloneObject());
			component = ((KComExtra)obNew).getComponent();
		}
		else if (obNew instanceof KComLine) {
			addLine((KComLine)((KComLine)obNew).cloneObject());
			component = ((KComLine)obNew).getComponent();
		}
		else if (obNew instanceof KCell) {
			// Add the cell in the row
			K1FixRow row = getRowWithNumber(getNumberOfRowWithKey(((KCell)obNew).
					getRowKey()));

			// getRowWithNumber throws for an unknown key, which gives number 0, before this null
			// check is reached.
			if (row == null) {
				throw new InstantiationException(KPropsTable.getProperty(
						"tabExc126", String.valueOf(((KCell)obNew).getRowKey())));
			}
			row.addCell((KCell)obNew);
		}
		else if ((obNew instanceof KCombo) || (obNew instanceof KComShape)) {
			IShapeOwner owner = (obNew instanceof KCombo) ?
					((KCombo)obNew).getOwner() :
					((KComShape)obNew).getOwner();

			// Add the shape or combo-box in the cell
			KCell cell = getCell(getNumberOfRowWithKey(owner.getRowKey()),
					getNumberOfColumnWithKey(owner.getColumnKey()));

			if (cell == null) {
				throw new InstantiationException(KPropsTable.getProperty(
						"tabExc125", KPropsTable.getMergedIntArray(new int[] {
						getNumberOfRowWithKey(owner.getRowKey()),
						getNumberOfColumnWithKey(owner.getColumnKey())
						})));
			}

			if (obNew instanceof KComShape) {
				cell.addShape((KComShape)obNew, false);
				((KComShape)obNew).getComponent().setOwner((KComShape)obNew);
				component = ((KComShape)obNew).getComponent();
			}
			else {
				cell.setComboBox((KCombo)obNew);
				component = ((KCombo)obNew).getComponent().getComponent();
			}
		}// if KCombo, KComShape
		else if (obNew instanceof KAnimation) {
			aniAnimation = (KAnimation)obNew;
		}
		else if (obNew instanceof KAniStep) {
			if (aniAnimation == null) {
				throw new InstantiationException(KPropsTable.getProperty("tabExc151"));
			}
			aniAnimation.addObject((KAniStep)obNew);
		}
		else {
			throw new InstantiationException(KPropsTable.getProperty("tabExc127",
					getObjectClass(obNew)));
		}

		return component;
	}

	/**
	* Exchange the contents of the first passed object with the contents of the second object.
	* The both objects should be of the same class and were already inserted to this model.
	*
	* @param newObject the new object
	* @param oldObject the old object
	*/
	void changeTableObject(Object newObject, Object oldObject) {
		// Only a class mismatch combined with an object that is not deletable, not a header and
		// not settings is rejected. Because of the && chain, some mismatched pairs get through to
		// the casts below.
		if ((newObject.getClass() != oldObject.getClass()) &&
				!checkIfObjectIsDeletable(newObject) && !(newObject instanceof KHeader) &&
				!(newObject instanceof KSettings)) {
			throw new KTableException(KPropsTable.getProperty("tabExc015",
					String.valueOf(newObject), String.valueOf(oldObject)));
		}

		if (newObject instanceof KHeader) {
			heaHeader.setBack((KHeader)newObject);
		}
		else if (newObject instanceof KSettings) {
			setSettings.setBack((KSettings)newObject);
		}
		else if (newObject instanceof K1FixColumn) {
			getColumnWithNumber(getNumberOfColumnWithKey(((K1FixColumn)oldObject).
					getKey())).setBack((K1FixColumn)newObject);
		}
		else if (newObject instanceof K1FixRow) {
			getRowWithNumber(getNumberOfRowWithKey(((K1FixRow)oldObject).
					getKey())).setBack((K1FixRow)newObject);
		}
		else if (newObject instanceof KComArrow) {
			getArrowWithNumbers(getNumberOfRowWithKey(((KComArrow)oldObject).
					getFromRowKey()),
					getNumberOfColumnWithKey(((KComArrow)oldObject).getFromColumnKey()),
					getNumberOfRowWithKey(((KComArrow)oldObject).getToRowKey()),
					getNumberOfColumnWithKey(((KComArrow)oldObject).getToColumnKey())
					).setBack((KComArrow)newObject);
		}
		else if (newObject instanceof KComExtra) {
			getExtraShapeWithKey(((KComExtra)oldObject).getKey()).
					setBack((KComExtra)newObject);
		}
		else if (newObject instanceof KComLine) {
			getLine(((KComLine)oldObject).getStartShape(),
					((KComLine)oldObject).getEndShape(),
					((KComLine)oldObject).getFromCorner(),
					((KComLine)oldObject).getToCorner()).
					setBack((KComLine)newObject);
		}
		else if (newObject instanceof KCell) {
			// Replace the cell in the row
			K1FixRow row = getRowWithNumber(getNumberOfRowWithKey(((KCell)oldObject).
					getRowKey()));

			if (row == null) {
				throw new KTableException(KPropsTable.getProperty("tabExc126",
						String.valueOf(((KCell)oldObject).getRowKey())));
			}
			row.getCellWithKey(((KCell)oldObject).getColumnKey()).setBack((KCell)newObject);
		}
		else if ((newObject instanceof KCombo) || (newObject instanceof KComShape)) {
			IShapeOwner owner = (newObject instanceof KCombo) ?
					((KCombo)oldObject).getOwner() :
					((KComShape)oldObject).getOwner();

			// Replace the shape or combo-box in the cell
			KCell cell = getCell(getNumberOfRowWithKey(owner.getRowKey()),
					getNumberOfColumnWithKey(owner.getColumnKey()));

			if (cell == null) {
				throw new KTableException(KPropsTable.getProperty("tabExc125",
						KPropsTable.getMergedIntArray(new int[] {
						getNumberOfRowWithKey(owner.getRowKey()),
						getNumberOfColumnWithKey(owner.getColumnKey())
						})));
			}

			if (newObject instanceof KComShape) {
				KComShape comShape = cell.getShape(((KComShape)oldObject).
						getHorizontalPosition(), ((KComShape)oldObject).
						getVerticalPosition());

				if (comShape == null) {
					throw new KTableException(KPropsTable.getProperty("tabExc128",
							KPropsTable.getMergedIntArray(new int[] {
							getNumberOfRowWithKey(owner.getRowKey()),
							getNumberOfColumnWithKey(owner.getColumnKey())
							})));
				}
				comShape.setBack((KComShape)newObject);
			}
			else {
				cell.getComboBox().setBack((KCombo)newObject);
			}
		}
		else if (newObject instanceof KAnimation) {
			// The animation is replaced by a clone of the new one, not set back in place.
			aniAnimation = (KAnimation)((KAnimation)newObject).cloneObject();
		}
		else if (newObject instanceof KAniStep) {
			if (aniAnimation == null) {
				throw new KTableException(KPropsTable.getProperty("tabExc151"));
			}
			aniAnimation.getStepWithObject(((KAniStep)oldObject).getObject()).
					setBack((KAniStep)newObject);
		}
		else {
			throw new KTableException(KPropsTable.getProperty("tabExc127",
					newObject.getClass().getName()));
		}
	}

	/**
	 * Remove the object from this instance.
	 *
	 * @param obToRemove object to remove
	 * @return if the object is a component, then returns the component
	 */
	Component deleteTableObject(Object obToRemove) {
		if (!checkIfObjectIsDeletable(obToRemove)) {
			throw new KTableException(KPropsTable.getProperty("tabExc014",
					getObjectClass(obToRemove)));
		}

		Component component = null;

		if (obToRemove instanceof K1FixRow) {
			deleteRow((K1FixRow)obToRemove);
		}
		else if (obToRemove instanceof K1FixColumn) {
			deleteColumn((K1FixColumn)obToRemove);
		}
		else if (obToRemove instanceof KComArrow) {
			deleteArrow((KComArrow)obToRemove);
			component = ((KComArrow)obToRemove).getComponent();
		}
		else if (obToRemove instanceof KComExtra) {
			deleteExtraShape((KComExtra)obToRemove);
			component = ((KComExtra)obToRemove).getComponent();
		}
		else if (obToRemove instanceof KComLine) {
			deleteLine((KComLine)obToRemove);
			component = ((KComLine)obToRemove).getComponent();
		}
		else if (obToRemove instanceof KCell) {
			// Delete the cell in the row
			K1FixRow row = getRowWithNumber(getNumberOfRowWithKey(((KCell)obToRemove).
					getRowKey()));

			if (row == null) {
				throw new KTableException(KPropsTable.getProperty("tabExc126",
						String.valueOf(((KCell)obToRemove).getRowKey())));
			}
			row.deleteCellWithKey(((KCell)obToRemove).getColumnKey());
		}
		else if ((obToRemove instanceof KCombo) || (obToRemove instanceof KComShape)) {
			IShapeOwner owner = (obToRemove instanceof KCombo) ?
					((KCombo)obToRemove).getOwner() :
					((KComShape)obToRemove).getOwner();

			// Delete the shape or combo-box in the cell
			KCell cell = getCell(getNumberOfRowWithKey(owner.getRowKey()),
					getNumberOfColumnWithKey(owner.getColumnKey()));

			if (cell == null) {
				throw new KTableException(KPropsTable.getProperty("tabExc125",
						KPropsTable.getMergedIntArray(new int[] {
						getNumberOfRowWithKey(owner.getRowKey()),
						getNumberOfColumnWithKey(owner.getColumnKey())
						})));
			}

			if (obToRemove instanceof KComShape) {
				cell.deleteShape((KComShape)obToRemove);
				component = ((KComShape)obToRemove).getComponent();
			}
			else {
				cell.setComboBox(null);
				component = ((KCombo)obToRemove).getComponent().getComponent();
			}
		}
		else if (obToRemove instanceof KAnimation) {
			aniAnimation = null;
		}
		else if (obToRemove instanceof KAniStep) {
			if (aniAnimation == null) {
				throw new KTableException(KPropsTable.getProperty("tabExc151"));
			}
			aniAnimation.deleteStepWithObject(((KAniStep)obToRemove).getObject());
		}
		else {
			throw new KTableException(KPropsTable.getProperty("tabExc127",
					getObjectClass(obToRemove)));
		}

		return component;
	}

	/**
	* The method inserts the given objects into the animation.
	*
	* @param byBorders 1 adds a border step before the object, 2 adds one after it
	* @param obData the object, which should be added to the animation
	* @param clrStartColor color of the border step
	* @param iRowSet the row group number (value from <code>KAniStep.setRowSet(int)</code>
	*/
	private void addAnimationObject(byte byBorders, Object obData, Color clrStartColor, int iRowSet) {
		try {
			if (byBorders == 1) {
				// A border step has an empty object and row set 0, and its position is set to 2.
				// Its color is the start color.
				KAniStep stp = new KAniStep("", 0, false, 0, clrStartColor);

				stp.setPosition((byte) 2);
				aniAnimation.addObject(stp);
			}
			aniAnimation.addObject(new KAniStep(obData, iRowSet, false, 0, null));
			if (byBorders == 2) {
				KAniStep stp = new KAniStep("", 0, false, 0, clrStartColor);

				stp.setPosition((byte) 2);
				aniAnimation.addObject(stp);
			}
		}
		catch (InstantiationException exc) {
			SingletonLogger.getLogger().printStackTrace(exc, 4);
		}
	}

	/**
	* Add to the object list all lines, which begin or end in the objects of the list.
	*
	* @param oBefore list with objects
	* @param iMax number of valid values in the list
	* @return all lines, were added
	*/
	private Object[] addConnectedLines(Object[] oBefore, int iMax) {
		int iCount = 0;
		// iMax is limited to the array length, so a count that is too large cannot read past the
		// end of the array.
		iMax = (oBefore == null) ? 0 : Math.min(iMax, oBefore.length);

		// A line is added at most once, so the number of lines in the model is an upper bound for
		// the list.
		Object[] obTemp = new Object[countLines()];

		for (int i=0; i<iMax; i++) {
			if (oBefore[i] instanceof KCom) {
				KComLine[] cLines = getLinesConnectedWithCom((KCom)oBefore[i]);
				int iLines = (cLines == null) ? 0 : cLines.length;

				for (int j=0; j<iLines; j++) {
					boolean bFound = false;

					// The same line can connect two objects in the list; this linear check keeps
					// each line only once, compared by identity.
					for (int k=0; k<iCount; k++) {
						bFound = (obTemp[k] == cLines[j]);
						if (bFound) {
							break;
						}
					}
					if (!bFound) {
						obTemp[iCount++] = cLines[j];
					}
				}
			}
		}

		Object[] obResult = new Object[iMax + iCount];

		if (oBefore != null) {
			System.arraycopy(oBefore, 0, obResult, 0, iMax);
		}
		System.arraycopy(obTemp, 0, obResult, iMax, iCount);

		return obResult;
	}

	/**
	* Checks, if the passed object can be added to this instance.
	*
	* @param obData the object to check
	* @return true, if the object is allowed to being added
	*/
	private boolean checkIfObjectIsAddable(Object obData) {
		return (obData instanceof KAnimation) || (obData instanceof KAniStep) ||
				(obData instanceof KCell) || (obData instanceof KCom) ||
				(obData instanceof KCombo);
	}

	/**
	* Checks, if the passed object can be deleted in this instance.
	*
	* @param obData the object to check
	* @return true, if the object is allowed to being deleted
	*/
	private boolean checkIfObjectIsDeletable(Object obData) {
		return checkIfObjectIsAddable(obData) || (obData instanceof K1Fix);
	}

	/**
	* Recalculates the real numbers of rows, columns, cells, arrows and extra shapes
	* from their current positions.
	*/
	private void createRealNumbers() {
		for (int r = 0, iRows = countRows(); r < iRows;
				r++) {
			arr_fixRows[r].setRealNumber(r + 1);
		}

		for (int c = 0, iColumns = countColumns(); c < iColumns; c++) {
			arr_fixColumns[c].setRealNumber(c + 1);
		}

		for (int r = 0, iRows = countRows(), iColumns = countColumns(); r < iRows;
				r++) {
			K1FixRow row1 = arr_fixRows[r];
			for (int c = 0; c < iColumns; c++) {
				KCell cell = row1.getCellWithKey(arr_fixColumns[c].getKey());
				if (cell != null) {
					cell.setRealNumbers(r + 1, c + 1);
				}
			}
		}

		for (int c = 0, iArrows = countArrows(); c < iArrows; c++) {
			KComArrow com1 = arr_comArrows[c];
			com1.setRealNumbers(getNumberOfRowWithKey(com1.getFromRowKey()),
					getNumberOfColumnWithKey(com1.getFromColumnKey()),
					getNumberOfRowWithKey(com1.getToRowKey()),
					getNumberOfColumnWithKey(com1.getToColumnKey()));
		}

		for (int c = 0, iExtraShapes = countExtraShapes(); c < iExtraShapes; c++) {
			KComExtra comExtra1 = arr_comExtraShapes[c];

			comExtra1.setRealIndex(c + 1);
		}
	}

	/**
	 * Returns class information for a exception message.
	 *
	 * @param obData the object to check
	 * @return class information
	 */
	private String getObjectClass(Object obData) {
		return (obData == null) ? "null" : obData.getClass().getName();
	}

	/**
	 * The reading of a serializable file with a old model.
	 *
	 * @param objInput the input stream
	 * @throws ClassNotFoundException the classes has not be found
	 * @throws java.io.IOException the object cannot be deserialized
	 */
	private void readObject(ObjectInputStream objInput) throws ClassNotFoundException, IOException {
		objInput.defaultReadObject();

		// Models stored before version 1 have no head row or column counts; they are taken from
		// the first cell that has a divider, and only when the header itself defines no head rows.
		if (byVersion < 1) {
			// Last update in version 1:
			// find head with start textblock
			int iRows = (heaHeader.countHeadRows() > 0) ? 0 : countRows();
			boolean bFound = false;

			for (int r=0; r<iRows; r++) {
				K1FixRow row = arr_fixRows[r];
				int iCount = row.getCellCount();

				for (int c=0; c<iCount; c++) {
					KCell cell = row.getCellAt(c);

					bFound = cell.isWithDivider();
					if (bFound) {
						iHeadColumns = getNumberOfColumnWithKey(cell.getColumnKey());
						iHeadRows = r+1;
						break;
					}
				}
				if (bFound) {
					break;
				}
			}

			byVersion = 1;
		}

		int iColumns = countColumns();
		int iRows = countRows();

		// The key counters are transient and restart at the current counts; a later addRow or
		// addColumn uses count + 1 as the next key, which assumes the stored keys do not exceed
		// the counts.
		iLastColumn = iColumns;
		iLastExtraShape = countExtraShapes();
		iLastRow = iRows;
		// iArrowCount is transient, so it is rebuilt from the array length, which writeObject
		// trimmed to the used entries.
		iArrowCount = (arr_comArrows == null) ? 0 : arr_comArrows.length;
		for (int c=0; c<iColumns; c++) {
			K1FixColumn column = arr_fixColumns[c];

			// Only connectable columns with rotated text get a new Font, built from family, style
			// and size alone, which drops any stored font transform.
			if (column.isConnectable() && !column.isTextNotRotate()) {
				for (int r=0; r<iRows; r++) {
					KCell cell = arr_fixRows[r].getCellWithKey(column.getKey());

					if (cell != null) {
						// Refresh font transform object
						Font font = cell.getFont();

						cell.setFont(new Font(font.getFamily(), font.getStyle(),
								font.getSize()));
					}
				}
			}
		}
		// Scaling, cell text type and object text type are applied again after loading because the
		// components built from the stream do not keep them; objects are left out of the scaling
		// at this point.
		setScaleFactors(false);
		setCellTextType(setSettings.getCellTextType());
		setObjectsTextType(setSettings.getObjectsTextType());
	}

	/**
	 * Saving the data structure as a serializable file.
	 *
	 * @param objOutput the output stream
	 * @throws java.io.IOException the object cannot be serialized
	 */
	private void writeObject(ObjectOutputStream objOutput) throws IOException {
		// The numbers must be current before the default serialization writes them.
		createRealNumbers();

		// shorten arrow's array
		if ((arr_comArrows != null) && (iArrowCount < arr_comArrows.length)) {
			KComArrow[] arrays = new KComArrow[iArrowCount];

			System.arraycopy(arr_comArrows, 0, arrays, 0, iArrowCount);
			arr_comArrows = arrays;
		}

		objOutput.defaultWriteObject();
	}

	/**
	 * Works on a deep copy from cloneObject, then makes new row components and initialises every
	 * arrow, line and extra shape, so the copy has its own graphical objects.
	 */
	public KDefaultTableModel cloneWithComponents() {
		KDefaultTableModel model = (KDefaultTableModel)cloneObject();

		for (int iRow = 0, iRows = model.countRows(); iRow<iRows; iRow++) {
			model.arr_fixRows[iRow].createNewComponents();
		}
		for (int a = 0, iArrows = model.countArrows(); a<iArrows; a++) {
			model.getArrowWithIndex(a).initialize();
		}
		for (int l = 0, iLines = model.countLines(); l<iLines; l++) {
			model.getLineWithIndex(l).initialize();
		}
		for (int e = 0, iExtra = model.countExtraShapes(); e<iExtra; e++) {
			model.getExtraShapeWithIndex(e).initialize();
		}
		return model;
	}

	/**
	 * Set the Graphics object for all arrows, lines or extra shapes.
	 *
	 * @param gGraph the Graphics object
	 */
	public void setTextGraphics(Graphics gGraph) {
		int iCount = countArrows();

		for (int i = 0; i < iCount; i++) {
			arr_comArrows[i].getComponent().setTextGraphics(gGraph);
		}
		iCount = countLines();
		for (int i = 0; i < iCount; i++) {
			arr_comLines[i].getComponent().setTextGraphics(gGraph);
		}
		iCount = countExtraShapes();
		for (int i = 0; i < iCount; i++) {
			arr_comExtraShapes[i].getComponent().setTextGraphics(gGraph);
		}
	}

	/**
	 * Returns a clone of this model.
	 *
	 * @return the cloned instance
	 */
	@Override
	public ICloneSupport cloneObject() {
		KDefaultTableModel copy;

		try {
			copy = (KDefaultTableModel)super.clone();
		}
		catch (CloneNotSupportedException cnse) {
			throw DataFunctions.getFunctions().getInternalError(cnse);
		}

		// Counts
		int iCOMusage = 0;			// Number of K-COM-objects
		int iCombos = 0;			// Number of K-Combo-objects from cells
		int iMax = countCellComponents();
		int iColumns = countColumns();
		int iRows = countRows();
		int iArrows = countArrows();
		int iLines = countLines();
		int iExtras = countExtraShapes();
		// Pairs of original and cloned objects
		KCom[][] cKomOld = new KCom[iArrows + iLines + iExtras + iMax][2];
		KCombo[][] cKomboOld = new KCombo[iMax][2];

		// Columns
		copy.arr_fixColumns = arr_fixColumns.clone();
		for (int c = 0; c < iColumns; c++) {
			copy.arr_fixColumns[c] = (K1FixColumn)arr_fixColumns[c].cloneObject();
		}

		// Rows with their cells
		copy.arr_fixRows = arr_fixRows.clone();
		for (int r = 0; r < iRows; r++) {
			K1FixRow row = arr_fixRows[r];

			copy.arr_fixRows[r] = (K1FixRow)row.cloneObject();

			// Cells
			int iLength = 0;

			// The cells are counted first, so the new cell array is exactly as long as the number
			// of columns in which this row has a cell.
			for (int c = 0; c < iColumns; c++) {
				if (row.getCellWithKey(arr_fixColumns[c].getKey()) != null) {
					iLength++;
				}
			}
			KCell[] newCells = new KCell[iLength];
			int iCC = 0;

			for (int c = 0; c < iColumns; c++) {
				KCell cell = row.getCellWithKey(arr_fixColumns[c].getKey());

				if (cell != null) {
					newCells[iCC] = (KCell)cell.cloneObject();
					// Shapes
					if (cell.getComboBox() != null) {
						// Cloned combo-box
						KCombo combo = (KCombo)cell.getComboBox().cloneObject();

						combo.setOwner(newCells[iCC]);
						newCells[iCC].setComboBox(combo);
						cKomboOld[iCombos][0] = cell.getComboBox();
						cKomboOld[iCombos][1] = combo;
						iCombos++;
					}
					for (int i=0; i<cell.getShapeCount(); i++) {
						// Cloned shape
						KComShape shape = (KComShape)cell.getShapeAt(i).
								cloneObject();

						shape.setOwner(newCells[iCC]);
						newCells[iCC].addShape(shape, true);
						cKomOld[iCOMusage][0] = cell.getShapeAt(i);
						cKomOld[iCOMusage][1] = shape;
						iCOMusage++;
					}
					iCC++;
				}
			}
			copy.arr_fixRows[r].setCells(newCells);
		}

		// arrows
		copy.arr_comArrows = arr_comArrows.clone();
		copy.iArrowCount = iArrowCount;
		for (int cc = 0; cc < iArrows; cc++) {
			copy.arr_comArrows[cc] = (KComArrow)getArrowWithIndex(cc).
					cloneObject();
			cKomOld[iCOMusage][0] = getArrowWithIndex(cc);
			cKomOld[iCOMusage][1] = copy.arr_comArrows[cc];
			iCOMusage++;
		}

		// Lines
		copy.arr_comLines = arr_comLines.clone();
		for (int l = 0; l < iLines; l++) {
			KComLine comLine = getLineWithIndex(l);

			copy.arr_comLines[l] = (KComLine)comLine.cloneObject();
			cKomOld[iCOMusage][0] = comLine;
			cKomOld[iCOMusage][1] = copy.arr_comLines[l];
			iCOMusage++;
		}

		// Extra shapes
		copy.arr_comExtraShapes = arr_comExtraShapes.clone();
		for(int ie=0; ie<iExtras; ie++) {
			copy.arr_comExtraShapes[ie] = (KComExtra)getExtraShapeWithIndex(ie).
					cloneObject();
			cKomOld[iCOMusage][0] = getExtraShapeWithIndex(ie);
			cKomOld[iCOMusage][1] = copy.arr_comExtraShapes[ie];
			iCOMusage++;
		}

		// exchange line connections
		for (int l = 0; l < iLines; l++) {
			KComLine comLine = getLineWithIndex(l);

			for (int i=0; i<iCOMusage; i++) {
				if (cKomOld[i][0] == comLine.getStartShape()) {
					copy.arr_comLines[l].setStartShape(cKomOld[i][1]);
				}
				if (cKomOld[i][0] == comLine.getEndShape()) {
					copy.arr_comLines[l].setEndShape(cKomOld[i][1]);
				}
			}
		}

		// Settings and header
		copy.setSettings =(KSettings)getSettings().cloneObject();
		copy.heaHeader = (KHeader)heaHeader.cloneObject();

		// Animation steps
		if (getAnimation() != null) {
			copy.aniAnimation = (KAnimation)getAnimation().cloneObject();
			for (int cc = 0, iMaxSteps = copy.aniAnimation.countAniSteps(); cc < iMaxSteps;
					cc++) {
				KAniStep stp = copy.aniAnimation.getStepWithIndex(cc);

				if (stp.getObject() instanceof K1FixColumn) {
					for (int i=0; i<iColumns; i++) {
						if (arr_fixColumns[i].equals(stp.getObject())) {
							stp.setObject(copy.arr_fixColumns[i]);
						}
					}
				}
				else if (stp.getObject() instanceof K1FixRow) {
					for (int i=0; i<iRows; i++) {
						if (arr_fixRows[i].equals(stp.getObject())) {
							stp.setObject(copy.arr_fixRows[i]);
						}
					}
				}
				else if (stp.getObject() instanceof KCom) {
					for (int i=0; i<iCOMusage; i++) {
						if (cKomOld[i][0] == (KCom)stp.getObject()) {
							stp.setObject(cKomOld[i][1]);
						}
					}
				}
				else if (stp.getObject() instanceof KCombo) {
					for (int i=0; i<iCombos; i++) {
						if (cKomboOld[i][0] == (KCombo)stp.getObject()) {
							stp.setObject(cKomboOld[i][1]);
						}
					}
				}
			}// Animation steps
		}// null != animation

		return copy;
	}

	/**
	 * Returns the number of end columns.
	 *
	 * @return the number of end columns
	 */
	public int getEndColumns() {
		return iEndColumns;
	}

	/**
	 * Sets the number of end columns.
	 *
	 * @param iEndColumns the number of end columns
	 */
	public void setEndColumns(int iEndColumns) {
		this.iEndColumns = iEndColumns;
	}
}
