package de.garrivik.kern.ktable;

import de.garrivik.util.data.SingletonLogger;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * <code>KViewOfTable</code> is the view of a <code>KTable</code>. It lays the table out (column widths,
 * row heights, room for the scroll bars), owns the <code>KViewComponent</code> areas and paints them, places
 * the model components (arrows, lines, cell shapes, combo boxes, extra shapes) and maps pixels to rows and
 * columns and back. It also keeps the active cell, the selection and the scroll location.<br>
 * <br>
 * Coordinates: the layout is kept in <i>absolute</i> coordinates (origin at the top-left corner of row 1 and
 * column 1, unscrolled). The public positions are <i>container</i> coordinates, that is absolute plus the
 * scroll location (<code>getMoveX/Y</code>, never positive) for every part that scrolls. With fixed heads the
 * head rows do not scroll vertically and the head columns do not scroll horizontally.<br>
 * <br>
 * The areas (types of the <code>KViewComponent</code>s): 0 = body (the whole table without fixed heads),
 * 1 = head columns below the head rows, 2 = head rows right of the head columns, 3 = fixed corner.
 */
public final class KViewOfTable implements IViewOfTable {

	/** Number of area types, see the class description. */
	private static final int AREA_COUNT = 4;

	/** The model of the table. */
	private KDefaultTableModel ktmModel;

	/** The view components, index = area type. */
	private KViewComponent[] arr_kvcAreas;

	/** Borders of the columns in absolute coordinates, index k = right border of column k. */
	private int[] arr_iPosX;

	/** Borders of the rows in absolute coordinates, index k = bottom border of row k. */
	private int[] arr_iPosY;

	/** Size of the visible part (without the room reserved for the scroll bars). */
	private int iViewWidth, iViewHeight;

	/** Head rows and head columns of the last layout. */
	private int iHeadRows, iHeadColumns;

	/** True, if the heads were fixed at the last layout. */
	private boolean bFixHeads;

	/** Size of the fixed head area, 0 without fixed heads. */
	private int iFixWidth, iFixHeight;

	/** The scroll location in use (clamped), never positive. */
	private int iMoveX, iMoveY;

	/** The scroll location last requested by <code>setLocation</code>, clamped again by every layout. */
	private int iWantedMoveX, iWantedMoveY;

	/** The active cell (0 = none), the anchor of the selection and the active half of a divided cell. */
	private int iActualRow, iActualColumn, iAnchorRow, iAnchorColumn;
	/**
	 * True for the right half. It is only set outside the head columns and when the settings allow
	 * divided cells.
	 */
	private boolean bActualRight;

	/** True, if the table itself has the focus; chooses the colour of the active cell frame. */
	private boolean bDrawActualCell;

	/** Ruler flags: horizontal on/off, vertical line style (-1 = off). */
	private boolean bHorizontalRuler;
	/**
	 * -1 = off, 0 to 6 = line style.
	 */
	private int iVerticalRulerMode;

	/** True after a layout, false when something outside the model signature asks for a new one. */
	private boolean bAdapted;

	/** Signature of the model values the last layout was made for. */
	private long lSignature;

	/**
	 * Creates the view of the given model together with its view components.
	 *
	 * @param ktmModel the model of the table
	 * @throws InstantiationException if the model is null or a view component cannot be created
	 */
	KViewOfTable(KDefaultTableModel ktmModel) throws InstantiationException {
		// A view cannot exist without a model, and there is no later check for null before the
		// first setTableModel.
		if (ktmModel == null)
			throw new InstantiationException(KPropsTable.getProperty("tabExc017"));
		this.ktmModel = ktmModel;
		arr_kvcAreas = new KViewComponent[AREA_COUNT];
		for (int i = 0; i < AREA_COUNT; i++)
			arr_kvcAreas[i] = new KViewComponent(this, (byte) i);
		iVerticalRulerMode = -1;
		bAdapted = false;
	}

	/* ---------------------------------------- */
	/* ----- Model and components ----- */
	/* ---------------------------------------- */

	/**
	 * Replaces the model. The active cell and the selection are cut to the new size and the next paint lays
	 * the table out again.
	 */
	void setTableModel(KDefaultTableModel ktmModel) {
		this.ktmModel = ktmModel;
		iActualRow = Math.min(iActualRow, ktmModel.countRows());
		iActualColumn = Math.min(iActualColumn, ktmModel.countColumns());
		// The active cell is either complete or none. A single 0 clears both.
		if (iActualRow == 0 || iActualColumn == 0) {
			iActualRow = 0;
			iActualColumn = 0;
		}
		iAnchorRow = Math.min(iAnchorRow, ktmModel.countRows());
		iAnchorColumn = Math.min(iAnchorColumn, ktmModel.countColumns());
		bAdapted = false;
	}

	/** Disposes the view components and creates a new set of them. */
	void createNewComponents() {
		for (int i = 0; i < AREA_COUNT; i++) {
			if (arr_kvcAreas[i] != null)
				arr_kvcAreas[i].dispose();
			try {
				arr_kvcAreas[i] = new KViewComponent(this, (byte) i);
			} catch (InstantiationException ins) {
				SingletonLogger.getLogger().printStackTrace(ins, 4);
			}
		}
		setAreaBounds();
		bAdapted = false;
	}

	/** Returns the view component of the given area type (0 to 3). */
	Component getComponent(byte byType) {
		// Types outside 0 to 3 give null.
		return byType >= 0 && byType < AREA_COUNT ? arr_kvcAreas[byType] : null;
	}

	/** Disposes the view components and drops all references; the model is not touched. */
	void dispose() {
		if (arr_kvcAreas != null)
			for (int i = 0; i < AREA_COUNT; i++)
				if (arr_kvcAreas[i] != null) {
					arr_kvcAreas[i].dispose();
					arr_kvcAreas[i] = null;
				}
		arr_kvcAreas = null;
		arr_iPosX = null;
		arr_iPosY = null;
		ktmModel = null;
	}

	/* ---------------------------------------- */
	/* ----- Layout ----- */
	/* ---------------------------------------- */

	/**
	 * Lays the table out for the given size: column widths and row heights, the room for the scroll bars
	 * (only reserved when the table does not fit), the bounds and offsets of the view components and the
	 * places of all model components.
	 *
	 * @param iWidth available width
	 * @param iHeight available height
	 * @param iScrollWidth thickness of a scroll bar, 0 = never reserve room for the bars
	 * @param graphics graphics for measuring the texts of the objects, may be null
	 */
	void setVisibleBounds(int iWidth, int iHeight, int iScrollWidth, Graphics graphics) {
		if (ktmModel != null) {
			if (graphics != null)
				ktmModel.setTextGraphics(graphics);
			int iW = iWidth;
			int iH = iHeight;
			arr_iPosX = computePositions(true, iW);
			arr_iPosY = computePositions(false, iH);
			// The bars depend on each other. A horizontal bar takes height, which can make a
			// vertical bar necessary. A vertical bar takes width, which can then make a horizontal
			// bar necessary. Example with fixed sizes, 500 x 300 available and bars 16 thick: a
			// table 490 wide and 320 tall needs no horizontal bar at first. It does need a
			// vertical one, so the width drops to 484. Now 490 no longer fits, so the height drops
			// to 284 as well.
			if (iScrollWidth > 0) {
				boolean bHorizontalBar = getAbsoluteWidth() > iW;
				if (bHorizontalBar) {
					iH -= iScrollWidth;
					arr_iPosY = computePositions(false, iH);
				}
				if (getAbsoluteHeight() > iH) {
					iW -= iScrollWidth;
					arr_iPosX = computePositions(true, iW);
					// Only taken if the horizontal bar was not reserved above, so its room is
					// never subtracted twice.
					if (!bHorizontalBar && getAbsoluteWidth() > iW) {
						iH -= iScrollWidth;
						arr_iPosY = computePositions(false, iH);
					}
				}
			}
			// Available sizes smaller than the bars give a view of size 0, never a negative one.
			iViewWidth = Math.max(0, iW);
			iViewHeight = Math.max(0, iH);
			// The head counts are cut to the model size so that they are valid indices into the
			// border arrays below.
			iHeadRows = Math.min(ktmModel.getHeadRows(), ktmModel.countRows());
			iHeadColumns = Math.min(ktmModel.getHeadColumns(), ktmModel.countColumns());
			bFixHeads = ktmModel.getSettings().hasFixHeads();
			// The border after the last head column is the width of the fixed part. With 0 head
			// columns it is 0.
			iFixWidth = bFixHeads ? arr_iPosX[iHeadColumns] : 0;
			iFixHeight = bFixHeads ? arr_iPosY[iHeadRows] : 0;
			// The location is clamped only after the view size is known. The signature is stored
			// last, so it describes the state this layout was made for.
			clampLocation();
			setAreaBounds();
			positionComponents();
			lSignature = computeSignature();
			bAdapted = true;
		}
	}

	/**
	 * Returns true, if the last layout still fits the model: the sizes, order and visibility of rows and
	 * columns, the heads, the scaling and fixings, the objects and their change flags.
	 */
	boolean isViewAdaptedToModel() {
		return bAdapted && ktmModel != null && lSignature == computeSignature();
	}

	/** Returns the width of the whole table at the last layout (0 before the first layout). */
	int getAbsoluteWidth() {
		return arr_iPosX == null ? 0 : arr_iPosX[arr_iPosX.length - 1];
	}

	/** Returns the height of the whole table at the last layout (0 before the first layout). */
	int getAbsoluteHeight() {
		return arr_iPosY == null ? 0 : arr_iPosY[arr_iPosY.length - 1];
	}

	/**
	 * Computes the borders of all columns or rows for the given size. Hidden elements get size 0, elements
	 * with a minimum size of 1 or more have that fixed size, the others share the rest by their scale
	 * factors. Scaling of the settings multiplies the share, fixings of the settings limit it; a maximum
	 * size of the element caps it. Without scaling and fixings the table fills the size exactly.
	 */
	private int[] computePositions(boolean bColumns, int iSize) {
		KSettings setTable = ktmModel.getSettings();
		int iCount = bColumns ? ktmModel.countColumns() : ktmModel.countRows();
		double dSum = bColumns ? ktmModel.getColumnWidthSum() : ktmModel.getRowHeightSum();
		int iFixed = bColumns ? ktmModel.getFixedColumnWidthSum() : ktmModel.getFixedRowHeightSum();
		// dUnit is the pixel size of one scale unit: the room left after the fixed sizes, divided
		// by the sum. Example: iSize 500, iFixed 100 and dSum 4 give 100, so an element with scale
		// factor 1.5 gets 150 pixels. No size is negative, because the rest is cut at 0.
		double dUnit = dSum > 0 ? Math.max(0, iSize - iFixed) / dSum : 0;
		if (setTable.isScalingEnabled())
			dUnit *= bColumns ? setTable.getScaleFactorX() : setTable.getScaleFactorY();
		if (setTable.areCellsFixed()) {
			int iMin = bColumns ? setTable.getFixMinWidth() : setTable.getFixMinHeight();
			int iMax = bColumns ? setTable.getFixMaxWidth() : setTable.getFixMaxHeight();
			// The minimum is applied before the maximum, so with a maximum below the minimum the
			// maximum wins.
			if (iMin > 0 && dUnit < iMin)
				dUnit = iMin;
			if (iMax > 0 && dUnit > iMax)
				dUnit = iMax;
		}
		// Index 0 stays 0, the left or top border of the first element, so arr_iPos has one entry
		// more than there are elements.
		int[] arr_iPos = new int[iCount + 1];
		// Example for the rounding below: three columns of 33.4 give the borders 33, 67 and 100,
		// so the columns are 33, 34 and 33 pixels wide. A hidden element repeats the previous
		// border and so gets width 0.
		double dPos = 0;
		for (int i = 1; i <= iCount; i++) {
			K1Fix kfxElement = bColumns ? (K1Fix) ktmModel.getColumnWithNumber(i) : ktmModel.getRowWithNumber(i);
			if (kfxElement.isVisible()) {
				// A minimum size of 1 or more is the fixed size of the element and ignores dUnit
				// and the scale factor.
				double dSize = kfxElement.getMinimumSize() >= 1 ? kfxElement.getMinimumSize() : dUnit
						* kfxElement.getScaleFactor();
				if (kfxElement.getMaximumSize() > 0)
					dSize = Math.min(dSize, kfxElement.getMaximumSize());
				dPos += dSize;
			}
			// rounding the running sum keeps the table exactly as wide as the sum of the sizes
			arr_iPos[i] = (int) Math.round(dPos);
		}
		return arr_iPos;
	}

	/** Computes the signature of all model values the layout depends on. */
	private long computeSignature() {
		KSettings setTable = ktmModel.getSettings();
		// Rulers are not part of the signature, so switching them clears bAdapted instead.
		long lSign = 17;
		lSign = 31 * lSign + ktmModel.countRows();
		lSign = 31 * lSign + ktmModel.countColumns();
		lSign = 31 * lSign + ktmModel.getHeadRows();
		lSign = 31 * lSign + ktmModel.getHeadColumns();
		lSign = 31 * lSign + (setTable.hasFixHeads() ? 1 : 0);
		lSign = 31 * lSign + (setTable.isScalingEnabled() ? 1 : 0);
		lSign = 31 * lSign + Double.doubleToLongBits(setTable.getScaleFactorX());
		lSign = 31 * lSign + Double.doubleToLongBits(setTable.getScaleFactorY());
		lSign = 31 * lSign + (setTable.areCellsFixed() ? 1 : 0);
		lSign = 31 * lSign + setTable.getFixMinWidth();
		lSign = 31 * lSign + setTable.getFixMaxWidth();
		lSign = 31 * lSign + setTable.getFixMinHeight();
		lSign = 31 * lSign + setTable.getFixMaxHeight();
		for (int i = 1; i <= ktmModel.countRows(); i++)
			lSign = 31 * lSign + getSignature(ktmModel.getRowWithNumber(i));
		for (int i = 1; i <= ktmModel.countColumns(); i++)
			lSign = 31 * lSign + getSignature(ktmModel.getColumnWithNumber(i));
		lSign = 31 * lSign + ktmModel.countArrows();
		lSign = 31 * lSign + ktmModel.countLines();
		lSign = 31 * lSign + ktmModel.countExtraShapes();
		// Any changed and shown object adds a single bit, so which object changed does not matter.
		boolean bChanged = false;
		for (int i = 0; i < ktmModel.countArrows(); i++)
			bChanged |= isChangedAndShown(ktmModel.getArrowWithIndex(i));
		for (int i = 0; i < ktmModel.countLines(); i++)
			bChanged |= isChangedAndShown(ktmModel.getLineWithIndex(i));
		for (int i = 0; i < ktmModel.countExtraShapes(); i++)
			bChanged |= isChangedAndShown(ktmModel.getExtraShapeWithIndex(i));
		for (int i = 1; i <= ktmModel.countRows(); i++) {
			K1FixRow kfrRow = ktmModel.getRowWithNumber(i);
			for (int k = 0; k < kfrRow.getCellCount(); k++) {
				KCell kceCell = kfrRow.getCellAt(k);
				for (int m = 0; m < kceCell.getShapeCount(); m++)
					bChanged |= isChangedAndShown(kceCell.getShapeAt(m));
			}
		}
		// The flag bit keeps the signature different while objects wait for a placement.
		return 31 * lSign + (bChanged ? 1 : 0);
	}

	/** Returns the signature of a row or column: key, visibility, scale factor and sizes. */
	private static long getSignature(K1Fix kfxElement) {
		// The key comes first, so reordering rows or columns changes the signature.
		long lSign = kfxElement.getKey();
		lSign = 31 * lSign + (kfxElement.isVisible() ? 1 : 0);
		lSign = 31 * lSign + Double.doubleToLongBits(kfxElement.getScaleFactor());
		lSign = 31 * lSign + kfxElement.getMinimumSize();
		return 31 * lSign + kfxElement.getMaximumSize();
	}

	/** Returns true, if the object waits for a new placement and is shown. */
	private static boolean isChangedAndShown(KCom komObject) {
		return komObject.hasChanged() && komObject.getComponent().isVisible();
	}

	/** Clamps the wanted scroll location to the scrollable range of the last layout. */
	private void clampLocation() {
		// The lower bound is negative only when the table is larger than the view. Example: view
		// 400 and table 1000 allow -600 to 0, so a wanted -700 gives -600 and a wanted 50 gives 0.
		// The wanted values stay unchanged, so a later, larger view can come back closer to them.
		iMoveX = Math.max(Math.min(0, iViewWidth - getAbsoluteWidth()), Math.min(0, iWantedMoveX));
		iMoveY = Math.max(Math.min(0, iViewHeight - getAbsoluteHeight()), Math.min(0, iWantedMoveY));
	}

	/** Sets the bounds and the offsets of the view components from the last layout and location. */
	private void setAreaBounds() {
		if (arr_kvcAreas != null) {
			// The body starts after the fixed heads. Area 1 only follows the vertical scrolling,
			// area 2 only the horizontal one, and area 3 never scrolls. Without fixed heads areas
			// 1 and 2 get size 0, and so does area 3 because the fixed sizes are 0.
			int iBodyWidth = Math.max(0, iViewWidth - iFixWidth);
			int iBodyHeight = Math.max(0, iViewHeight - iFixHeight);
			setAreaBounds(0, iFixWidth, iFixHeight, iBodyWidth, iBodyHeight, iMoveX, iMoveY);
			setAreaBounds(1, 0, iFixHeight, bFixHeads ? iFixWidth : 0, bFixHeads ? iBodyHeight : 0, 0, iMoveY);
			setAreaBounds(2, iFixWidth, 0, bFixHeads ? iBodyWidth : 0, bFixHeads ? iFixHeight : 0, iMoveX, 0);
			setAreaBounds(3, 0, 0, iFixWidth, iFixHeight, 0, 0);
		}
	}

	/** Sets bounds and offsets of one view component. */
	private void setAreaBounds(int iType, int iX, int iY, int iWidth, int iHeight, int iOffsetX, int iOffsetY) {
		KViewComponent kvcArea = arr_kvcAreas[iType];
		if (kvcArea != null) {
			kvcArea.setBounds(iX, iY, iWidth, iHeight);
			kvcArea.setMoveX(iOffsetX);
			kvcArea.setMoveY(iOffsetY);
		}
	}

	/* ---------------------------------------- */
	/* ----- Coordinates ----- */
	/* ---------------------------------------- */

	/**
	 * Returns the right border of the column in container coordinates; index 0 is the left border of
	 * column 1. Negative indices give the border 0, too large ones the last border.
	 */
	int getPosX(int iColumn) {
		return getPosition(iColumn, true);
	}

	/** Returns the bottom border of the row in container coordinates, see <code>getPosX</code>. */
	int getPosY(int iRow) {
		return getPosition(iRow, false);
	}

	/** Returns the column at the container position, 0 outside the table; hidden columns are never found. */
	int getColumnAt(int iX) {
		return getIndexAt(iX, true);
	}

	/** Returns the row at the container position, 0 outside the table; hidden rows are never found. */
	int getRowAt(int iY) {
		return getIndexAt(iY, false);
	}

	/** Returns the width of the fixed head area, 0 without fixed heads. */
	int getFixedWidth() {
		return iFixWidth;
	}

	/** Returns the height of the fixed head area, 0 without fixed heads. */
	int getFixedHeight() {
		return iFixHeight;
	}

	/** Returns the horizontal scroll location (0 or negative). */
	int getMoveX() {
		return iMoveX;
	}

	/** Returns the vertical scroll location (0 or negative). */
	int getMoveY() {
		return iMoveY;
	}

	/**
	 * Sets the scroll location (0 or negative, clamped to the scrollable range) and moves the view areas
	 * and all model components with it. Nothing is repainted here.
	 */
	void setLocation(int iX, int iY) {
		// The wanted location is kept so that every later layout clamps it again.
		iWantedMoveX = iX;
		iWantedMoveY = iY;
		clampLocation();
		setAreaBounds();
		positionComponents();
	}

	/** Returns true, if the element (column or row) with the index scrolls in its direction. */
	private boolean isScrolling(int iIndex, boolean bColumn) {
		return !bFixHeads || iIndex > (bColumn ? iHeadColumns : iHeadRows);
	}

	/** Border of a column or row in container coordinates. */
	private int getPosition(int iIndex, boolean bColumn) {
		int[] arr_iPos = bColumn ? arr_iPosX : arr_iPosY;
		if (arr_iPos == null)
			return 0;
		// Indices are clamped, so index 0 gives the left or top border and too large indices give
		// the last border. The scroll offset is only added for elements that scroll.
		int iUse = Math.max(0, Math.min(iIndex, arr_iPos.length - 1));
		return arr_iPos[iUse] + (isScrolling(iUse, bColumn) ? (bColumn ? iMoveX : iMoveY) : 0);
	}

	/** Column or row at a container position: in the fixed head area the heads, beyond it the rest. */
	private int getIndexAt(int iPos, boolean bColumn) {
		int[] arr_iPos = bColumn ? arr_iPosX : arr_iPosY;
		// Positions outside the visible part, including the room for the scroll bars, give 0.
		if (arr_iPos == null || iPos < 0 || iPos >= (bColumn ? iViewWidth : iViewHeight))
			return 0;
		int iHead = bColumn ? iHeadColumns : iHeadRows;
		int iFrom = 1;
		int iTo = arr_iPos.length - 1;
		// With fixed heads the fixed part only holds the head elements, and the part beyond it
		// only holds the others. A scrolled body element lying under the fixed heads is therefore
		// never found.
		if (bFixHeads) {
			if (iPos < (bColumn ? iFixWidth : iFixHeight))
				iTo = iHead;
			else
				iFrom = iHead + 1;
		}
		for (int i = iFrom; i <= iTo; i++) {
			int iOffset = isScrolling(i, bColumn) ? (bColumn ? iMoveX : iMoveY) : 0;
			// A hidden element has equal borders, so this test is never true for it.
			if (iPos >= arr_iPos[i - 1] + iOffset && iPos < arr_iPos[i] + iOffset)
				return i;
		}
		return 0;
	}

	/** Returns true, if the last layout was made for the current number of rows and columns. */
	private boolean isLayoutValid() {
		// Both border arrays are set together by the layout and cleared together by dispose.
		return ktmModel != null && arr_iPosX != null && arr_iPosX.length == ktmModel.countColumns() + 1
				&& arr_iPosY.length == ktmModel.countRows() + 1;
	}

	/**
	 * Returns the rectangle of a block of cells (same area) for the given scroll offsets; each column and row
	 * takes the offset of its own area.
	 */
	private Rectangle getBlockRectangle(int iFirstRow, int iFirstColumn, int iLastRow, int iLastColumn, int iOffsetX,
			int iOffsetY) {
		// The offset of the first column and row is used for the whole block, so the block must
		// lie within one area.
		int iX = isScrolling(iFirstColumn, true) ? iOffsetX : 0;
		int iY = isScrolling(iFirstRow, false) ? iOffsetY : 0;
		return new Rectangle(arr_iPosX[iFirstColumn - 1] + iX, arr_iPosY[iFirstRow - 1] + iY, arr_iPosX[iLastColumn]
				- arr_iPosX[iFirstColumn - 1], arr_iPosY[iLastRow] - arr_iPosY[iFirstRow - 1]);
	}

	/**
	 * Returns the merged block {firstRow, firstColumn, lastRow, lastColumn} containing the cell: connected
	 * cells of a connectable row (or else of a connectable column), limited to the given range.
	 */
	private int[] getCellBlock(int iRow, int iColumn, int[] arr_iRange) {
		int[] arr_iBlock = { iRow, iColumn, iRow, iColumn };
		// A connectable row takes precedence over a connectable column.
		if (ktmModel.getRowWithNumber(iRow).isConnectable()) {
			int[] arr_iConnected = ktmModel.checkConnectedCells(false, iRow, iColumn);
			// The first two values are taken as the first and last connected index. They are cut
			// to the area range, so a merged block never reaches into another area.
			arr_iBlock[1] = Math.max(arr_iConnected[0], arr_iRange[1]);
			arr_iBlock[3] = Math.min(arr_iConnected[1], arr_iRange[3]);
		} else if (ktmModel.getColumnWithNumber(iColumn).isConnectable()) {
			int[] arr_iConnected = ktmModel.checkConnectedCells(true, iRow, iColumn);
			arr_iBlock[0] = Math.max(arr_iConnected[0], arr_iRange[0]);
			arr_iBlock[2] = Math.min(arr_iConnected[1], arr_iRange[2]);
		}
		return arr_iBlock;
	}

	/**
	 * Returns the cell range {firstRow, firstColumn, lastRow, lastColumn} of an area type; without fixed
	 * heads area 0 is the whole table.
	 */
	private int[] getAreaRange(int iType) {
		int iRows = arr_iPosY.length - 1;
		int iColumns = arr_iPosX.length - 1;
		if (!bFixHeads)
			return new int[] { 1, 1, iRows, iColumns };
		boolean bHeadRows = iType == 2 || iType == 3;
		boolean bHeadColumns = iType == 1 || iType == 3;
		return new int[] { bHeadRows ? 1 : iHeadRows + 1, bHeadColumns ? 1 : iHeadColumns + 1,
				bHeadRows ? iHeadRows : iRows, bHeadColumns ? iHeadColumns : iColumns };
	}

	/* ---------------------------------------- */
	/* ----- Model components ----- */
	/* ---------------------------------------- */

	/**
	 * Places all model components for the current layout and location: the components of the cells, the
	 * arrows, the extra shapes and at last the lines, which use the glue points of the others.
	 */
	private void positionComponents() {
		if (isLayoutValid()) {
			for (int r = 1; r <= ktmModel.countRows(); r++) {
				K1FixRow kfrRow = ktmModel.getRowWithNumber(r);
				for (int c = 1; c <= ktmModel.countColumns(); c++) {
					K1FixColumn kfcColumn = ktmModel.getColumnWithNumber(c);
					KCell kceCell = kfrRow.getCellWithKey(kfcColumn.getKey());
					// Only cells with shapes or a combo box have components to place.
					if (kceCell != null && (kceCell.getShapeCount() > 0 || kceCell.getComboBox() != null)) {
						if (!kfrRow.isVisible() || !kfcColumn.isVisible())
							kceCell.setVisible(false);
						else {
							for (int i = 0; i < kceCell.getShapeCount(); i++)
								markHiddenForRedraw(kceCell.getShapeAt(i));
							kceCell.paintCellComponents(getBlockRectangle(r, c, r, c, iMoveX, iMoveY), 0, 0, arr_iPosX,
									arr_iPosY, c - 1, r - 1);
						}
					}
				}
			}
			for (int i = 0; i < ktmModel.countArrows(); i++)
				positionArrow(ktmModel.getArrowWithIndex(i));
			for (int i = 0; i < ktmModel.countExtraShapes(); i++)
				ktmModel.getExtraShapeWithIndex(i).drawExtraShape(0, getAbsoluteWidth(), 0, getAbsoluteHeight(), iMoveX,
						iMoveY);
			for (int i = 0; i < ktmModel.countLines(); i++)
				ktmModel.getLineWithIndex(i).drawLine();
		}
	}

	/**
	 * A component that was hidden with its row or column is only shown again when its owner recomputes the
	 * shape, so it is marked as changed.
	 */
	private static void markHiddenForRedraw(KCom komObject) {
		if (!komObject.getComponent().isVisible() && komObject.getComponent().isTempVisible())
			komObject.setChanged(true);
	}

	/**
	 * Places an arrow from its start cell to its end cell; the anchors are percentages of the cell sizes.
	 * Arrows in a hidden row or column are hidden.
	 */
	private void positionArrow(KComArrow komArrow) {
		// A hidden arrow is drawn with no points.
		if (!ktmModel.isArrowVisible(komArrow))
			komArrow.drawArrow(null, null, (byte) 0);
		else {
			Rectangle recFrom = getCellRectangle(ktmModel.getNumberOfRowWithKey(komArrow.getFromRowKey()), ktmModel
					.getNumberOfColumnWithKey(komArrow.getFromColumnKey()));
			Rectangle recTo = getCellRectangle(ktmModel.getNumberOfRowWithKey(komArrow.getToRowKey()), ktmModel
					.getNumberOfColumnWithKey(komArrow.getToColumnKey()));
			// The anchors are percentages of the cell, and integer division rounds towards 0.
			// Example: x 100, width 80 and fromX 50 give 140.
			Point poiStart = new Point(recFrom.x + recFrom.width * komArrow.getFromX() / 100, recFrom.y
					+ recFrom.height * komArrow.getFromY() / 100);
			Point poiHead = new Point(recTo.x + recTo.width * komArrow.getToX() / 100, recTo.y + recTo.height
					* komArrow.getToY() / 100);
			byte byHeight = komArrow.getHeight();
			if (komArrow.getPercentage() > 0)
				byHeight = (byte) Math.max(3, Math.min(Byte.MAX_VALUE, (int) (komArrow.getPercentage() * recFrom.height)));
			markHiddenForRedraw(komArrow);
			komArrow.getComponent().setTextVisible(!ktmModel.getSettings().isWithoutTexts());
			komArrow.drawArrow(poiStart, poiHead, byHeight);
		}
	}

	/** Rectangle of one cell in container coordinates. */
	private Rectangle getCellRectangle(int iRow, int iColumn) {
		return getBlockRectangle(iRow, iColumn, iRow, iColumn, iMoveX, iMoveY);
	}

	/** Places one arrow again with the current layout, then the lines connected with it. */
	void moveSingleArrow(KComArrow komArrow) {
		if (komArrow != null && isLayoutValid()) {
			positionArrow(komArrow);
			KComLine[] arr_kclLines = ktmModel.getLinesConnectedWithCom(komArrow);
			// No connected lines and null entries are simply skipped.
			int iLength = arr_kclLines == null ? 0 : arr_kclLines.length;
			for (int i = 0; i < iLength; i++)
				if (arr_kclLines[i] != null)
					arr_kclLines[i].drawLine();
		}
	}

	/* ---------------------------------------- */
	/* ----- Active cell and selection ----- */
	/* ---------------------------------------- */

	/** Returns the row of the active cell, 0 = none. */
	int getActualRow() {
		return iActualRow;
	}

	/** Returns the column of the active cell, 0 = none. */
	int getActualColumn() {
		return iActualColumn;
	}

	/** Returns the number of selected rows. */
	int getActualRowCount() {
		return getActualRows().length;
	}

	/** Returns the number of selected columns. */
	int getActualColumnCount() {
		return getActualColumns().length;
	}

	/** Returns the selected rows in ascending order (empty without an active cell). */
	int[] getActualRows() {
		return getSelection(iActualRow, iAnchorRow);
	}

	/** Returns the selected columns in ascending order (empty without an active cell). */
	int[] getActualColumns() {
		return getSelection(iActualColumn, iAnchorColumn);
	}

	/** Returns true, if the right half of a divided cell is active. */
	boolean isActualCellRight() {
		return bActualRight;
	}

	/**
	 * Sets the active cell without raising events; (0, 0) means no active cell. Invalid indices are clamped.
	 *
	 * @param iRow the row
	 * @param iColumn the column
	 * @param bExtendSelection true = keep the anchor and select the rectangle from the anchor to the cell
	 * @param bRightSide true = the right half of a divided cell
	 */
	void setActualCell(int iRow, int iColumn, boolean bExtendSelection, boolean bRightSide) {
		// The size of the selection is taken before the change, so the old wide selection is
		// repainted too and its tint disappears.
		boolean bWideSelection = getActualRowCount() * getActualColumnCount() > 1;
		// The old frame is repainted before the change and the new one after it.
		repaintActualCell(bWideSelection);
		iActualRow = Math.max(0, Math.min(iRow, ktmModel.countRows()));
		iActualColumn = Math.max(0, Math.min(iColumn, ktmModel.countColumns()));
		// The active cell is either complete or none. A single 0 clears both.
		if (iActualRow == 0 || iActualColumn == 0) {
			iActualRow = 0;
			iActualColumn = 0;
		}
		// Only a column beyond the head columns can have a right half, and only if the settings
		// allow divided cells.
		bActualRight = bRightSide && iActualColumn > ktmModel.getHeadColumns()
				&& ktmModel.getSettings().isCellCanBeDevided();
		// Without extending, or without an anchor, the anchor moves to the new cell and the
		// selection is that single cell.
		if (!bExtendSelection || iAnchorRow == 0 || iAnchorColumn == 0) {
			iAnchorRow = iActualRow;
			iAnchorColumn = iActualColumn;
		}
		repaintActualCell(bWideSelection || getActualRowCount() * getActualColumnCount() > 1);
	}

	/** Returns true, if the table itself has the focus (frame of the active cell in the active colour). */
	boolean isDrawActualCell() {
		return bDrawActualCell;
	}

	/** Sets whether the table itself has the focus; the active cell is repainted when this changes. */
	void setDrawActualCell(boolean b) {
		if (bDrawActualCell != b) {
			bDrawActualCell = b;
			repaintActualCell(false);
		}
	}

	/** Returns the numbers from the anchor to the active one in ascending order. */
	private static int[] getSelection(int iActual, int iAnchor) {
		if (iActual < 1)
			return new int[0];
		// Example: active 5 and anchor 2 give {2, 3, 4, 5}. Without an anchor only the active one
		// is given.
		int iFrom = iAnchor < 1 ? iActual : Math.min(iActual, iAnchor);
		int iTo = iAnchor < 1 ? iActual : Math.max(iActual, iAnchor);
		int[] arr_iSelection = new int[iTo - iFrom + 1];
		for (int i = 0; i < arr_iSelection.length; i++)
			arr_iSelection[i] = iFrom + i;
		return arr_iSelection;
	}

	/** Returns true, if the cell belongs to a selection of more than one cell. */
	private boolean isInWideSelection(int iRow, int iColumn) {
		// A selection of a single cell is not wide, so that cell gets no tint.
		return iActualRow > 0 && (iActualRow != iAnchorRow || iActualColumn != iAnchorColumn)
				&& iRow >= Math.min(iActualRow, iAnchorRow) && iRow <= Math.max(iActualRow, iAnchorRow)
				&& iColumn >= Math.min(iActualColumn, iAnchorColumn) && iColumn <= Math.max(iActualColumn, iAnchorColumn);
	}

	/** Asks the table container to repaint the active cell, or everything for a wide selection or a merged cell. */
	private void repaintActualCell(boolean bAll) {
		Container conTable = arr_kvcAreas == null || arr_kvcAreas[0] == null ? null : arr_kvcAreas[0].getParent();
		if (conTable != null && iActualRow > 0 && iActualColumn > 0 && isLayoutValid())
			// a merged block may reach beyond the cell
			if (bAll || ktmModel.getRowWithNumber(iActualRow).isConnectable()
					|| ktmModel.getColumnWithNumber(iActualColumn).isConnectable())
				conTable.repaint();
			else {
				Rectangle recCell = getCellRectangle(iActualRow, iActualColumn);
				// One extra pixel on each side is repainted, because a border drawn with drawRect
				// reaches one pixel beyond the cell.
				conTable.repaint(recCell.x - 1, recCell.y - 1, recCell.width + 2, recCell.height + 2);
			}
	}

	/* ---------------------------------------- */
	/* ----- Rulers ----- */
	/* ---------------------------------------- */

	/** Returns true, if lines are drawn between the rows. */
	boolean isHorizontalRulerShowing() {
		return bHorizontalRuler;
	}

	/** Switches the lines between the rows on or off. */
	void showHorizontalRuler(boolean b) {
		bHorizontalRuler = b;
		bAdapted = false;
	}

	/** Returns true, if lines are drawn between the columns. */
	boolean isVerticalRulerShowing() {
		return iVerticalRulerMode >= 0;
	}

	/**
	 * Switches the lines between the columns: a negative mode switches them off, 0 to 6 is the line style
	 * (also used for the horizontal lines), larger values are taken as 0.
	 */
	void showVerticalRuler(int iMode) {
		// Example: 9 gives 0 and -3 gives -1.
		iVerticalRulerMode = iMode < 0 ? -1 : iMode > 6 ? 0 : iMode;
		bAdapted = false;
	}

	/* ---------------------------------------- */
	/* ----- Painting ----- */
	/* ---------------------------------------- */

	/**
	 * Paints the area of the view component with the given type. The graphics is translated to the
	 * component; the area is painted in container coordinates.
	 */
	public void paintArea(Graphics g, byte nBorderType) {
		if (g != null && nBorderType >= 0 && nBorderType < AREA_COUNT && arr_kvcAreas != null
				&& arr_kvcAreas[nBorderType] != null && isLayoutValid()) {
			Rectangle recArea = arr_kvcAreas[nBorderType].getBounds();
			// The copy keeps the translation and the clip from reaching the caller's graphics. The
			// translation turns component coordinates into container coordinates.
			Graphics graArea = g.create();
			graArea.translate(-recArea.x, -recArea.y);
			paintPart(graArea, nBorderType, iMoveX, iMoveY, recArea);
			graArea.dispose();
		}
	}

	/**
	 * Paints the table unscrolled in absolute coordinates, e.g. for an image export.
	 *
	 * @param bFixedHeadsOnly false = the whole table; true = only the fixed head areas (with fixed heads)
	 * @param g the graphics to paint on
	 */
	void printComponent(boolean bFixedHeadsOnly, Graphics g) {
		if (g != null && isLayoutValid()) {
			int iWidth = getAbsoluteWidth();
			int iHeight = getAbsoluteHeight();
			// The rectangles are in absolute coordinates. Without fixed heads the fixed sizes are
			// 0, so area 0 covers the whole table.
			Rectangle[] arr_recAreas = {
					new Rectangle(iFixWidth, iFixHeight, iWidth - iFixWidth, iHeight - iFixHeight),
					new Rectangle(0, iFixHeight, iFixWidth, iHeight - iFixHeight),
					new Rectangle(iFixWidth, 0, iWidth - iFixWidth, iFixHeight), new Rectangle(0, 0, iFixWidth, iFixHeight) };
			// Without fixed heads only area 0 exists, so asking for the fixed heads only paints
			// nothing.
			for (int i = bFixedHeadsOnly ? 1 : 0; i < (bFixHeads ? AREA_COUNT : 1); i++) {
				Graphics graArea = g.create();
				paintPart(graArea, i, 0, 0, arr_recAreas[i]);
				graArea.dispose();
			}
		}
	}

	/**
	 * Paints one area: background, cells, the header corner, rulers and the frame of the active cell.
	 *
	 * @param g graphics in container (or absolute) coordinates
	 * @param iType the area type
	 * @param iOffsetX horizontal offset of the scrolling part
	 * @param iOffsetY vertical offset of the scrolling part
	 * @param recArea the area in the coordinates of g
	 */
	private void paintPart(Graphics g, int iType, int iOffsetX, int iOffsetY, Rectangle recArea) {
		// The clip keeps each area from painting over its neighbours.
		g.clipRect(recArea.x, recArea.y, recArea.width, recArea.height);
		paintBackground(g, recArea, iOffsetX, iOffsetY);
		int[] arr_iRange = getAreaRange(iType);
		Rectangle recClip = g.getClipBounds();
		for (int r = arr_iRange[0]; r <= arr_iRange[2]; r++)
			for (int c = arr_iRange[1]; c <= arr_iRange[3]; c++)
				if (r > iHeadRows || c > iHeadColumns) {
					int[] arr_iBlock = getCellBlock(r, c, arr_iRange);
					// A merged block is painted once, from its top-left cell.
					if (arr_iBlock[0] == r && arr_iBlock[1] == c) {
						Rectangle recBlock = getBlockRectangle(r, c, arr_iBlock[2], arr_iBlock[3], iOffsetX, iOffsetY);
						if (!recBlock.isEmpty() && (recClip == null || recBlock.intersects(recClip)))
							paintCell(g, r, c, recBlock);
					}
				}
		// Only the area containing row 1 and column 1 has the corner.
		if (arr_iRange[0] == 1 && arr_iRange[1] == 1 && iHeadRows > 0 && iHeadColumns > 0)
			paintCorner(g, getBlockRectangle(1, 1, iHeadRows, iHeadColumns, iOffsetX, iOffsetY), iOffsetX, iOffsetY);
		paintRulers(g, arr_iRange, iOffsetX, iOffsetY);
		// The frame is painted last so that it lies on top of cells and rulers.
		if (iActualRow >= arr_iRange[0] && iActualRow <= arr_iRange[2] && iActualColumn >= arr_iRange[1]
				&& iActualColumn <= arr_iRange[3])
			paintActualCell(g, arr_iRange, iOffsetX, iOffsetY);
	}

	/** Fills the area with the table colour and draws the gradient and the background image if wanted. */
	private void paintBackground(Graphics g, Rectangle recArea, int iOffsetX, int iOffsetY) {
		KSettings setTable = ktmModel.getSettings();
		if (setTable.isOpaque()) {
			g.setColor(setTable.getTableColor());
			g.fillRect(recArea.x, recArea.y, recArea.width, recArea.height);
		}
		if (setTable.isDrawingBackground()) {
			int iWidth = getAbsoluteWidth();
			int iHeight = getAbsoluteHeight();
			byte byGradient = setTable.getGradientLevel();
			if (byGradient > 0) {
				// 1: light on the left top, dark on the right bottom; 2: light on the left bottom, dark on the right top
				KFunctions.getFunctions().setGradient(g, KFunctions.getFunctions().getGradient(iOffsetX,
						byGradient == 1 ? iOffsetY : iOffsetY + iHeight, Color.white, iOffsetX + iWidth,
						byGradient == 1 ? iOffsetY + iHeight : iOffsetY, setTable.getTableColor()));
				g.fillRect(recArea.x, recArea.y, recArea.width, recArea.height);
			}
			Image imgBack = setTable.getBackGround();
			if (imgBack != null) {
				if (setTable.isBackImageUsedAsSign()) {
					// alignment 1..9: columns left, centre, right; rows top, middle, bottom
					int iAlign = setTable.getBackGroundAlignment() - 1;
					// Example: alignment 5 gives iAlign 4, so both factors are 1 and the image is
					// centred. Alignment 9 gives 8, so both factors are 2 and the image sits at
					// the right bottom.
					int iX = iOffsetX + (iWidth - imgBack.getWidth(null)) * (iAlign % 3) / 2;
					int iY = iOffsetY + (iHeight - imgBack.getHeight(null)) * (iAlign / 3) / 2;
					g.drawImage(imgBack, iX, iY, arr_kvcAreas[0]);
				} else
					g.drawImage(imgBack, iOffsetX, iOffsetY, iWidth, iHeight, arr_kvcAreas[0]);
			}
		}
	}

	/** Paints one cell (or merged block): colour, border, texts, divider and triangle. */
	private void paintCell(Graphics g, int iRow, int iColumn, Rectangle recCell) {
		KSettings setTable = ktmModel.getSettings();
		K1FixRow kfrRow = ktmModel.getRowWithNumber(iRow);
		K1FixColumn kfcColumn = ktmModel.getColumnWithNumber(iColumn);
		if (kfrRow.isTempVisible() && kfcColumn.isTempVisible()) {
			KCell kceCell = kfrRow.getCellWithKey(kfcColumn.getKey());
			Color colCell = ktmModel.getCellColor(kceCell, iRow, iColumn);
			if (isInWideSelection(iRow, iColumn))
				colCell = KFunctions.getFunctions().createMixedColor(setTable.getActiveColor(), colCell, 0.2);
			g.setColor(colCell);
			g.fillRect(recCell.x, recCell.y, recCell.width, recCell.height);
			int iInset = 0;
			if (!setTable.areCellsWithoutBounds() && !kfrRow.isPlainElement() && !kfcColumn.isPlainElement())
				iInset = paintBorder(g, recCell, kceCell);
			if (kceCell != null) {
				if (!setTable.isWithoutTexts()) {
					// The text rectangle lies inside the border inset and the borders of the
					// column and the row on both sides.
					Rectangle recText = new Rectangle(recCell.x + iInset + kfcColumn.getBorder1(), recCell.y + iInset
							+ kfrRow.getBorder1(), recCell.width - 2 * iInset - kfcColumn.getBorder1() - kfcColumn.getBorder2(),
							recCell.height - 2 * iInset - kfrRow.getBorder1() - kfrRow.getBorder2());
					boolean bDivided = setTable.isCellCanBeDevided() && iColumn > iHeadColumns;
					Graphics graText = g.create();
					graText.clipRect(recCell.x, recCell.y, recCell.width, recCell.height);
					graText.setColor(setTable.getTextColor());
					// && binds before ||: the text is rotated for vertical text, or in a
					// connectable column that does not exclude rotation.
					if (kceCell.isVerticalText() || kfcColumn.isConnectable() && !kfcColumn.isTextNotRotate()) {
						Graphics graRotated = KFunctions.getFunctions().createRotatedGraphics(graText);
						// The rectangle is given for the rotated graphics, so width and height are
						// swapped.
						kceCell.paintCellText(graRotated, new Rectangle(-recText.y - recText.height, recText.x,
								recText.height, recText.width), bDivided);
						graRotated.dispose();
					} else
						kceCell.paintCellText(graText, recText, bDivided);
					graText.dispose();
				}
				if (kceCell.isWithDivider()) {
					int iMiddle = recCell.x + recCell.width / 2;
					g.setColor(setTable.getInactiveColor());
					KFunctions.getFunctions().drawDevidingLine(g, iMiddle, recCell.y + iInset, iMiddle,
							recCell.y + recCell.height - 1 - iInset, setTable.getDevideLineColor());
				}
				if (kceCell.isWithTriangle()) {
					// The triangle is a third of the shorter side, at most 8 pixels. Example: a 30
					// x 18 cell gives 6.
					int iSize = Math.min(8, Math.min(recCell.width, recCell.height) / 3);
					int iRight = recCell.x + recCell.width - iInset;
					int iTop = recCell.y + iInset;
					g.setColor(setTable.getTriangleColor());
					g.fillPolygon(new int[] { iRight - iSize, iRight, iRight }, new int[] { iTop, iTop, iTop + iSize }, 3);
				}
			}
		}
	}

	/**
	 * Paints the border of a cell: a 3D bevel (light top/left, shadow bottom/right) or a line in the inactive
	 * colour.
	 *
	 * @return the width of the border inside the rectangle
	 */
	private int paintBorder(Graphics g, Rectangle recCell, KCell kceCell) {
		KSettings setTable = ktmModel.getSettings();
		int iX = recCell.x;
		int iY = recCell.y;
		int iRight = recCell.x + recCell.width - 1;
		int iBottom = recCell.y + recCell.height - 1;
		if (!setTable.is3DEnabled()) {
			g.setColor(setTable.getInactiveColor());
			// the right and bottom lines lie on the borders of the neighbours, which paint over them
			g.drawRect(iX, iY, recCell.width, recCell.height);
			return 1;
		}
		// A cell level of 0 or more overrides the table level; a negative level or no cell uses
		// the table level.
		int iLevel = kceCell != null && kceCell.get3DLevel() >= 0 ? kceCell.get3DLevel() : setTable.get3DLevel();
		Color colShadow = kceCell != null && kceCell.getShadowColor() != null ? kceCell.getShadowColor() : setTable
				.getCellShadowColor();
		// Each ring lies one pixel further inside, so the level is also the inset returned.
		for (int i = 0; i < iLevel; i++) {
			g.setColor(setTable.getLightColor());
			g.drawLine(iX + i, iY + i, iRight - i, iY + i);
			g.drawLine(iX + i, iY + i, iX + i, iBottom - i);
			g.setColor(colShadow);
			g.drawLine(iX + i, iBottom - i, iRight - i, iBottom - i);
			g.drawLine(iRight - i, iY + i, iRight - i, iBottom - i);
		}
		return iLevel;
	}

	/**
	 * Paints the header corner: header colour, the texts of the head rows (right of each head row) and of
	 * the head columns (below each head column) and the diagonal of a divided head.
	 */
	private void paintCorner(Graphics g, Rectangle recCorner, int iOffsetX, int iOffsetY) {
		KSettings setTable = ktmModel.getSettings();
		KHeader heaHeader = ktmModel.getHeader();
		g.setColor(heaHeader.getColor() == null ? setTable.getTableColor() : heaHeader.getColor());
		g.fillRect(recCorner.x, recCorner.y, recCorner.width, recCorner.height);
		int iInset = setTable.areCellsWithoutBounds() ? 0 : paintBorder(g, recCorner, null);
		if (heaHeader.isTempVisible() && !setTable.isWithoutTexts()) {
			Graphics graText = g.create();
			graText.clipRect(recCorner.x, recCorner.y, recCorner.width, recCorner.height);
			graText.setColor(setTable.getTextColor());
			for (int i = 1; i <= iHeadRows; i++) {
				Rectangle recRow = getBlockRectangle(i, 1, i, iHeadColumns, iOffsetX, iOffsetY);
				// Hidden head rows have height 0 and get no text.
				if (recRow.height > 0)
					heaHeader.paintToGraphics(graText, new Rectangle(recRow.x + iInset, recRow.y, recRow.width - 2
							* iInset, recRow.height), false, i);
			}
			for (int i = 1; i <= iHeadColumns; i++) {
				Rectangle recColumn = getBlockRectangle(1, i, iHeadRows, i, iOffsetX, iOffsetY);
				if (recColumn.width > 0)
					heaHeader.paintToGraphics(graText, new Rectangle(recColumn.x, recColumn.y + iInset,
							recColumn.width, recColumn.height - 2 * iInset), true, i);
			}
			graText.dispose();
		}
		if (heaHeader.isHeadDevided()) {
			g.setColor(setTable.getInactiveColor());
			g.drawLine(recCorner.x, recCorner.y, recCorner.x + recCorner.width - 1, recCorner.y + recCorner.height - 1);
		}
	}

	/** Paints the lines between the columns and/or rows of the range in the ruler colour and style. */
	private void paintRulers(Graphics g, int[] arr_iRange, int iOffsetX, int iOffsetY) {
		if ((iVerticalRulerMode >= 0 || bHorizontalRuler) && arr_iRange[0] <= arr_iRange[2]
				&& arr_iRange[1] <= arr_iRange[3]) {
			Rectangle recRange = getBlockRectangle(arr_iRange[0], arr_iRange[1], arr_iRange[2], arr_iRange[3], iOffsetX,
					iOffsetY);
			g.setColor(ktmModel.getSettings().getRulerColor());
			KFunctions.getFunctions().setLineStyle(g,
					KFunctions.getFunctions().getDefinedLineStyle(Math.max(0, iVerticalRulerMode)));
			if (iVerticalRulerMode >= 0)
				for (int c = arr_iRange[1]; c <= arr_iRange[3]; c++)
					if (arr_iPosX[c] > arr_iPosX[c - 1]) {
						// The line lies on the last pixel of the column, measured from the left
						// border of the range.
						int iX = recRange.x + arr_iPosX[c] - arr_iPosX[arr_iRange[1] - 1] - 1;
						g.drawLine(iX, recRange.y, iX, recRange.y + recRange.height - 1);
					}
			if (bHorizontalRuler)
				for (int r = arr_iRange[0]; r <= arr_iRange[2]; r++)
					if (arr_iPosY[r] > arr_iPosY[r - 1]) {
						int iY = recRange.y + arr_iPosY[r] - arr_iPosY[arr_iRange[0] - 1] - 1;
						g.drawLine(recRange.x, iY, recRange.x + recRange.width - 1, iY);
					}
			// The style is set back to 0 so that later drawing on this graphics is not dashed.
			KFunctions.getFunctions().setLineStyle(g, KFunctions.getFunctions().getDefinedLineStyle(0));
		}
	}

	/** Paints the 2 pixel frame around the active cell (or its half of a divided cell, or its block). */
	private void paintActualCell(Graphics g, int[] arr_iRange, int iOffsetX, int iOffsetY) {
		// An active cell beyond the last layout is not framed.
		if (iActualRow < arr_iPosY.length && iActualColumn < arr_iPosX.length) {
			int[] arr_iBlock = getCellBlock(iActualRow, iActualColumn, arr_iRange);
			Rectangle recFrame = getBlockRectangle(arr_iBlock[0], arr_iBlock[1], arr_iBlock[2], arr_iBlock[3], iOffsetX,
					iOffsetY);
			if (!recFrame.isEmpty()) {
				KSettings setTable = ktmModel.getSettings();
				if (setTable.isCellCanBeDevided() && iActualColumn > iHeadColumns) {
					// The right half gets the odd pixel. Example: width 41 gives 20 on the left
					// and 21 on the right.
					int iHalf = recFrame.width / 2;
					if (bActualRight) {
						recFrame.x += iHalf;
						recFrame.width -= iHalf;
					} else
						recFrame.width = iHalf;
				}
				g.setColor(bDrawActualCell ? setTable.getActiveColor() : setTable.getInactiveColor());
				// Two nested rectangles make a frame 2 pixels wide inside the cell.
				g.drawRect(recFrame.x, recFrame.y, recFrame.width - 1, recFrame.height - 1);
				g.drawRect(recFrame.x + 1, recFrame.y + 1, recFrame.width - 3, recFrame.height - 3);
			}
		}
	}

	/* ---------------------------------------- */
	/* ----- Export ----- */
	/* ---------------------------------------- */

	/**
	 * Returns the borders of the last layout in absolute coordinates: horizontal index k = right border of
	 * column k (0 = left border of column 1), vertical index k = bottom border of row k.
	 */
	KTableExportData createTableExportData() {
		// Before a layout each direction has the single border 0.
		return new KTableExportData(null, arr_iPosX == null ? new int[1] : arr_iPosX, arr_iPosY == null ? new int[1]
				: arr_iPosY);
	}
}
