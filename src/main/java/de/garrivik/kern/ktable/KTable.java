/*
 * Wraps a KDefaultTableModel, a KViewOfTable of it and a KInternalTableListener into one component
 * that shows cells, head rows and columns, arrows between cells, shapes, lines and combo boxes,
 * and offers editing operations on them. Many public mutators follow one pattern: hand the
 * affected object to the KTableEditManager with cloneObject, change the model, raise an undo edit,
 * then call checkRedraw, which repaints only when the settings ask for automatic drawing. Model
 * objects are mirrored as children of one container; refreshContent rebuilds that mirror, while
 * addComponentToTop and remove keep two counters so that fixed-header components land at the right
 * stacking index. undoObjectChange replays recorded edits back into the model. The table can also
 * be rendered into a Graphics, an image file, HTML or XML, and the model is streamed behind a
 * leading marker byte.
 */
package de.garrivik.kern.ktable;

import de.garrivik.util.data.DataFunctions;
import de.garrivik.util.data.KConversion;
import de.garrivik.util.data.SingletonLogger;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;

public class KTable implements ITable, ITableHandler, IUndoSupporter {
	/**
	 * Profile codes for the constructors and setProfile. setProfile accepts PROFILE_DESIGN to
	 * PROFILE_DISABLED, applies the design settings to any other value and then returns false;
	 * PROFILE_PAINT and PROFILE_ANIMATION share its default branch, and the copy constructor also
	 * makes every existing cell changeable for those two.
	 */
	public static final byte PROFILE_DESIGN = 0;

	/**
	 * Besides its settings, this is the only profile that clears bFirstArrowDraw in setProfile, so
	 * the next redraw re-sorts arrows, and it turns automatic drawing off, so checkRedraw stops
	 * repainting.
	 */
	public static final byte PROFILE_TRANSACTION = 1;

	public static final byte PROFILE_PAINT = 2;

	public static final byte PROFILE_ANIMATION = 3;

	/**
	 * Disables arrows and every child of the container; the other profiles later change the
	 * enabled state of arrow components only.
	 */
	public static final byte PROFILE_DISABLED = 4;

	/**
	 * Number of children placed in the fixed-header layer by addComponentToTop; it shifts the
	 * insertion index of ordinary components, remove lowers it again and refreshContent resets it
	 * to zero.
	 */
	private int iAdditionalTopComponents;
	/**
	 * Number of fixed-header shapes whose cell lies in both the head rows and the head columns;
	 * addComponentToTop uses it to offset the index of other header-layer components.
	 */
	private int iHeaderComponents;
	/**
	 * Container size last passed to setVisibleBounds by redraw or paint; paint compares against it
	 * to decide whether layout is needed, and setActiveCell scrolls only once both values are
	 * above zero.
	 */
	private int iLastHeight;
	private int iLastWidth;
	private KInternalTableListener lisInternal;
	private KViewOfTable ktvTable;
	/**
	 * False after arrows were added, changed, deleted or undone, or after the transaction profile
	 * was set; redraw then sorts arrows once when positions are automatic and sets it to true.
	 */
	private boolean bFirstArrowDraw;
	/**
	 * Focus order for transferFocusToComponent: enabled components in the order addComponent added
	 * them. removeComponent drops entries, and the array is not null between initializeComponent
	 * and dispose.
	 */
	private Component[] arr_comFocus;
	private KDefaultTableModel ktmModel;
	private KTableEditManager manUndo;
	private Container conTable;
	private KTableJComponent conAbstract;
	private IFocusManager manFocus;
	/**
	 * Number of equal horizontal parts into which activateCellAtPosition divides a cell to report
	 * which part was hit; initializeComponent sets 3.
	 */
	private int iCellColumns;
	/**
	 * Highlighted glue-point rectangle in container coordinates, or null; paint redraws it when it
	 * meets the clip and clearCornerRectangle erases it.
	 */
	private Rectangle recCorner;

	/**
	 * Reads only what a table stream holds, without touching any KTable, and returns label/value
	 * rows for display: table size, head size, arrow count and cell component count. The stream
	 * must be positioned where writeObjectToStream started writing.
	 */
	public static String[][] getInfoAboutStream(ObjectInputStream obi) throws ClassNotFoundException, IOException {
		try {
			// Skips the marker byte written by writeObjectToStream. An EOFException here is only
			// logged, and reading goes on with readObject.
			obi.readByte();
		} catch (EOFException eof) {
			SingletonLogger.getLogger().print("very old serialized table !!!!", 1);
		}
		KDefaultTableModel loadTable = null;
		Object bjTable = obi.readObject();
		// A model object is used as it is; any other non-null object must offer a public
		// no-argument getNewElement returning the model, which is called by reflection. A null
		// object ends in an IOException.
		if (bjTable instanceof KDefaultTableModel)
			loadTable = (KDefaultTableModel) bjTable;
		else if (bjTable == null)
			throw new IOException(KPropsTable.getProperty("allExc000"));
		else
			try {
				loadTable = (KDefaultTableModel) bjTable.getClass().getMethod("getNewElement", (Class[]) null)
						.invoke(bjTable, (Object[]) null);
			} catch (NoSuchMethodException impo) {
				// Each reflection failure is logged and rethrown wrapped as an IOException, so
				// callers see only IOException or ClassNotFoundException.
				SingletonLogger.getLogger().printStackTrace(impo, 2);
				throw DataFunctions.getFunctions().getIOException(impo);
			} catch (IllegalAccessException impo) {
				SingletonLogger.getLogger().printStackTrace(impo, 2);
				throw DataFunctions.getFunctions().getIOException(impo);
			} catch (InvocationTargetException impo) {
				SingletonLogger.getLogger().printStackTrace(impo, 2);
				throw DataFunctions.getFunctions().getIOException(impo);
			}

		// Each row pairs a localized label with a value; the first two values are formatted by
		// tabInf004 from two numbers, for the table size rows and then columns.
		String[][] saInfo = { { KPropsTable.getProperty("tabInf000"), // table size
				KPropsTable.getProperty("tabInf004", String.valueOf(loadTable.countRows()),
						String.valueOf(loadTable.countColumns())) },
				{ KPropsTable.getProperty("tabInf001"), // head size
						KPropsTable.getProperty("tabInf004", String.valueOf(loadTable.getHeadRows()),
								String.valueOf(loadTable.getHeadColumns())) },
				{ KPropsTable.getProperty("tabInf002"), // number of arrows
						String.valueOf(loadTable.countArrows()) },
				{ KPropsTable.getProperty("tabInf003"), // number of components
						String.valueOf(loadTable.countCellComponents()) } };
		return saInfo;
	}

	/**
	 * Builds an empty model and view. An InstantiationException from initializeComponent is logged
	 * and not rethrown, after which the content is still rebuilt and drawn.
	 */
	public KTable(byte byProfile) {
		try {
			ktmModel = new KDefaultTableModel();
			ktvTable = new KViewOfTable(ktmModel);
			initializeComponent(byProfile);
		} catch (InstantiationException ins) {
			SingletonLogger.getLogger().printStackTrace(ins, 4);
		}
		// refreshContent adds the listener's internal components and the model's components, which
		// initializeComponent does not add.
		refreshContent();
		checkRedraw();
	}

	/**
	 * Builds the model's table with the given size and head texts after the view and container are
	 * set up. Unlike the other two constructors it does not call refreshContent or checkRedraw
	 * itself, and it lets InstantiationException propagate.
	 */
	public KTable(int iRows, int iColumns, String[] sa_HeadRows, String[] sa_HeadColumns, byte byProfile)
			throws InstantiationException {
		ktmModel = new KDefaultTableModel();
		ktvTable = new KViewOfTable(ktmModel);
		initializeComponent(byProfile);
		ktmModel.createNewTable(iRows, iColumns, sa_HeadRows, sa_HeadColumns);
	}

	/**
	 * Copies another table's model together with its components, or starts empty when ktCopy is
	 * null; the copy gets its own view, container and undo manager.
	 */
	public KTable(KTable ktCopy, byte byProfile) throws InstantiationException {
		ktmModel = ktCopy == null ? new KDefaultTableModel() : ktCopy.ktmModel.cloneWithComponents();
		// For the paint and animation profiles every existing cell of the copy is made changeable.
		// Rows and columns are numbered from 1, hence iri + 1 and ici + 1, and cells are looked up
		// by column key.
		if (byProfile == PROFILE_PAINT || byProfile == PROFILE_ANIMATION)
			for (int iri = 0; iri < ktmModel.countRows(); iri++) {
				K1FixRow kfr = ktmModel.getRowWithNumber(iri + 1);
				for (int ici = 0; ici < ktmModel.countColumns(); ici++) {
					KCell kce = kfr.getCellWithKey(ktmModel.getColumnWithNumber(ici + 1).getKey());
					if (kce != null)
						kce.setNotChangeable(false);
				}
			}
		ktvTable = new KViewOfTable(ktmModel);
		initializeComponent(byProfile);
		refreshContent();
		checkRedraw();
	}

	/**
	 * Highlights the glue point the listener finds near a position. With bAtCellPosition the
	 * position is shifted by the view's fixed width or height when it lies past the head columns
	 * or rows; with fixed heads the shift is left out inside the head band, so a point in a head
	 * row and a body column keeps its x.
	 */
	@Override
	public final void activateGluePointForPosition(int iX, int iY, KComponent kcDontDraw, boolean bAtCellPosition,
			boolean bIncludeDrawnArrows) {
		int x = iX;
		int y = iY;
		if (bAtCellPosition) {
			int column = ktvTable.getColumnAt(iX);
			int row = ktvTable.getRowAt(iY);
			boolean bHeadFixed = ktmModel.getSettings().hasFixHeads();
			if (column > getHeadColumns() && (!bHeadFixed || row > getHeadRows()))
				x += ktvTable.getFixedWidth();
			if (row > getHeadRows() && (!bHeadFixed || column > getHeadColumns()))
				y += ktvTable.getFixedHeight();
		}
		// A rectangle different from the one shown before erases the old one first; an equal one
		// is painted over again without erasing.
		Rectangle recNew = lisInternal.getCornerRectangle(x, y, kcDontDraw, bIncludeDrawnArrows);
		if (recCorner != null && !recCorner.equals(recNew))
			clearCornerRectangle();
		recCorner = recNew;
		if (recCorner != null) {
			// Draws straight onto the container's current Graphics instead of waiting for paint.
			// Without a Graphics nothing is drawn now, but recCorner is kept, so the next paint
			// shows it.
			Graphics graphics = conTable.getGraphics();
			if (graphics != null) {
				Color col = graphics.getColor();
				graphics.setColor(ktmModel.getSettings().getActiveElementsColor());
				graphics.fillRect(recCorner.x, recCorner.y, recCorner.width, recCorner.height);
				graphics.setColor(ktmModel.getSettings().getInactiveColor());
				graphics.drawRect(recCorner.x, recCorner.y, recCorner.width, recCorner.height);
				graphics.setColor(col);
			}
		}
	}

	/**
	 * Erases the glue-point highlight by repainting its area, grown by one pixel on each side
	 * because drawRect covers one pixel beyond width and height. The repaint runs whether or not
	 * the container has focus.
	 */
	@Override
	public final void clearCornerRectangle() {
		Rectangle recOld = recCorner;
		if (recOld != null)
			recOld.grow(1, 1);
		recCorner = null;
		if (recOld != null)
			repaintRegion(recOld, true);
	}

	/**
	 * This table has no animation steps, so it reports -1.
	 */
	@Override
	public int getActualAnimationStepIndex() {
		return -1;
	}

	public final void invisibleToolTip() {
		lisInternal.invisibleToolTip();
	}

	public final void setFocusManager(IFocusManager focman) {
		manFocus = focman;
	}

	/**
	 * Delegates to the manager given to setFocusManager, or returns null when none was set.
	 */
	@Override
	public final Component getNextFocusableComponent(boolean bForward) {
		return manFocus == null ? null : manFocus.getNextFocusableComponent(bForward);
	}

	/**
	 * Makes the cell at a container position current and returns which of iCellColumns equal parts
	 * of its width holds x, counted from 1. With 3 parts, a column from 100 to 190 and x 160: 1 +
	 * 3 * 60 / 90 = 3 by integer division; x 130 gives 2 and x 100 gives 1.
	 */
	public final int activateCellAtPosition(int iX, int iY) {
		// An active arrow or object is deactivated and forgotten first, so the click selects only
		// the cell.
		KCom komArrow = lisInternal.getActiveObject();
		if (komArrow != null) {
			komArrow.getComponent().setActivated(false, false, komArrow.getColor());
			lisInternal.setActualObject(null);
		}
		lisInternal.setActualCell(iX, iY, false, false);
		lisInternal.focusInternalComponent(conTable);
		// Outside the cells no column is active and its width is 0: then no part of a cell is hit.
		int iWidth = ktvTable.getPosX(ktvTable.getActualColumn()) - ktvTable.getPosX(ktvTable.getActualColumn() - 1);
		return iWidth == 0 ? 0 : 1 + iCellColumns * (iX - ktvTable.getPosX(ktvTable.getActualColumn() - 1)) / iWidth;
	}

	/**
	 * Uses getPosX(iColumn) and getPosY(iRow), which getIDInCell and activateCellAtPosition treat
	 * as the right and bottom edges of that column and row; the column itself starts at
	 * getPosX(iColumn - 1).
	 */
	public final Point getCellPosition(int iRow, int iColumn) {
		return new Point(ktvTable.getPosX(iColumn), ktvTable.getPosY(iRow));
	}

	/**
	 * Converts container coordinates into coordinates inside the cell by subtracting its left edge
	 * getPosX(iColumn - 1) and top edge getPosY(iRow - 1), then asks the cell; returns -1 when the
	 * cell does not exist.
	 */
	public final int getIDInCell(int iRow, int iColumn, int iX, int iY) {
		int iMoveX = ktvTable.getPosX(iColumn - 1);
		int iMoveY = ktvTable.getPosY(iRow - 1);
		KCell kce = ktmModel.getCell(iRow, iColumn);
		return (kce == null ? -1 : kce.getID(iX - iMoveX, iY - iMoveY, -1));
	}

	public final boolean isActualCellRight() {
		return ktvTable.isActualCellRight();
	}

	public final KCom getActiveObject() {
		return lisInternal.getActiveObject();
	}

	/**
	 * The text editor is created on demand, so a mask can be set before any editing has started.
	 */
	public final void setTextMask(Object mask) {
		if (lisInternal.getTextEditor() == null)
			lisInternal.createTextField();
		lisInternal.getTextEditor().setMask(mask);
	}

	/**
	 * Stored in the model; like most setters here it repaints only through checkRedraw, that is,
	 * when automatic drawing is on.
	 */
	public final void setCellTextType(byte byTextType) {
		ktmModel.setCellTextType(byTextType);
		checkRedraw();
	}

	public final void setObjectsTextType(byte byTextType) {
		ktmModel.setObjectsTextType(byTextType);
		checkRedraw();
	}

	public final void setToolTipAlignment(byte byToolTipAlign) {
		lisInternal.setToolTipAlignment(byToolTipAlign);
	}

	/**
	 * Returns the listener's text editor, which is null while none exists yet.
	 */
	public final ITableEditor getActivatedEditor() {
		return lisInternal.getTextEditor();
	}

	public final void removeActiveObject() {
		lisInternal.removeActiveObject();
		checkRedraw();
	}

	/**
	 * Only arrows count; another kind of active object yields null.
	 */
	public final KComArrow getActiveArrow() {
		KCom komArrow = lisInternal.getActiveObject();
		return komArrow instanceof KComArrow ? (KComArrow) komArrow : null;
	}

	public final int getActiveColumn() {
		return ktvTable.getActualColumn();
	}

	public final int getActiveColumnCount() {
		return ktvTable.getActualColumnCount();
	}

	public final int[] getActiveColumns() {
		return ktvTable.getActualColumns();
	}

	public final int getActiveRow() {
		return ktvTable.getActualRow();
	}

	public final int getActiveRowCount() {
		return ktvTable.getActualRowCount();
	}

	public final int[] getActiveRows() {
		return ktvTable.getActualRows();
	}

	public final int getArrowCount() {
		return ktmModel.countArrows();
	}

	public final int getColumnCount() {
		return ktmModel.countColumns();
	}

	public final int getRowCount() {
		return ktmModel.countRows();
	}

	@Override
	public final KTableEditManager getEditManager() {
		return manUndo;
	}

	public final KSettings getSettings() {
		return ktmModel.getSettings();
	}

	/**
	 * Opens the editor by feeding an F2 key press to the listener, for the given component or,
	 * when it is null, for the table container.
	 */
	public final void activateTextEditor(KComponent kcActive, boolean bWithLineBreaks) {
		lisInternal.processKeyPressed(kcActive == null ? conTable : kcActive, KeyEvent.VK_F2, (char) 0, false,
				bWithLineBreaks, false, false, false);
	}

	/**
	 * Thirteen colours in a fixed order ending with the text colour and then the head colour.
	 * setAllTableColors takes the head colour before the text colour, so an array from here must
	 * be passed with its last two entries swapped.
	 */
	public final Color[] getAllTableColors() {
		KSettings set = ktmModel.getSettings();
		return new Color[] { set.getTableColor(), set.getColumnColor(), set.getRowColor(), set.getCellColor(),
				set.getActiveColor(), set.getInactiveColor(), set.getTriangleColor(), set.getRulerColor(),
				set.getActiveElementsColor(), set.getMovingArrowColor(), set.getToolTipColor(), set.getTextColor(),
				ktmModel.getHeader().getColor() };
	}

	/**
	 * All colour changes form one undo step: settings and header are each handed to cloneObject
	 * before their change and added to the same edit after it, and the edit is raised once at the
	 * end.
	 */
	public final void setAllTableColors(Color tableColor, Color columnColor, Color rowColor, Color cellColor,
			Color activeColor, Color inactiveColor, Color triangleColor, Color rulerColor, Color activeElementsColor,
			Color movingArrowColor, Color toolTipColor, Color headColor, Color textColor) {
		KUndoEditKern edit = manUndo.createNewUndo(manUndo.getMessage("tabUnd030"));
		manUndo.cloneObject(ktmModel.getSettings());
		ktmModel.getSettings().setAllColors(tableColor, columnColor, rowColor, cellColor, activeColor, inactiveColor,
				triangleColor, rulerColor, activeElementsColor, movingArrowColor, toolTipColor, textColor);
		manUndo.addChangeUndo(edit, ktmModel.getSettings());
		manUndo.cloneObject(ktmModel.getHeader());
		ktmModel.getHeader().setColor(headColor);
		manUndo.addChangeUndo(edit, ktmModel.getHeader());
		manUndo.raiseUndo(edit);
		checkRedraw();
	}

	/**
	 * Does nothing unless all four colours are given. tableColor becomes the header colour; the
	 * other three go to the settings, which take them in row, column, cell order.
	 */
	public final void setTableColors(Color tableColor, Color columnColor, Color rowColor, Color cellColor) {
		if (tableColor != null && columnColor != null && rowColor != null && cellColor != null) {
			KUndoEditKern edit = manUndo.createNewUndo(manUndo.getMessage("tabUnd031"));
			manUndo.cloneObject(ktmModel.getHeader());
			ktmModel.getHeader().setColor(tableColor);
			manUndo.addChangeUndo(edit, ktmModel.getHeader());
			manUndo.cloneObject(ktmModel.getSettings());
			ktmModel.getSettings().setTableColors(rowColor, columnColor, cellColor);
			manUndo.addChangeUndo(edit, ktmModel.getSettings());
			manUndo.raiseUndo(edit);
			checkRedraw();
		}
	}

	/**
	 * Returns false and changes nothing when the row or the column is hidden. Otherwise the cell
	 * becomes current, the container takes focus and listeners get an event of type 10 with the
	 * cell and whether its right half is current.
	 */
	public final boolean setActiveCell(int iRow, int iColumn) {
		boolean bSuccess = ktmModel.getRowWithNumber(iRow).isVisible()
				&& ktmModel.getColumnWithNumber(iColumn).isVisible();
		if (bSuccess) {
			ktvTable.setActualCell(iRow, iColumn, false, false);
			lisInternal.focusInternalComponent(conTable);
			lisInternal.raiseEvent(new KTableEvent(this, (byte) 10, iRow, iColumn, ktvTable
					.isActualCellRight(), (byte) 0));
			checkRedraw();
			// Scrolling waits until the table has been laid out once, since iLastHeight and
			// iLastWidth stay 0 until redraw or paint saw a real size.
			if (ktvTable.isDrawActualCell() && iLastHeight > 0 && iLastWidth > 0)
				lisInternal.moveToMakeActiveCellVisible();
		}
		return bSuccess;
	}

	/**
	 * Only a real change rebuilds the content, because refreshContent adds four view components
	 * with fixed heads and one without.
	 */
	public final void setFixHeads(boolean bFix) {
		boolean bChangeFirst = ktmModel.getSettings().hasFixHeads() != bFix;
		ktmModel.getSettings().setFixHeads(bFix);
		if (bChangeFirst) {
			refreshContent();
			checkRedraw();
		}
	}

	/**
	 * Only the settings snapshot is recorded for undo. When the scale is partial or the factors
	 * differ from the current ones, the model is first returned to factor 1.0 and then scaled
	 * again, so the new factors start from the unscaled state: going from complete 2.0 to complete
	 * 1.5 resets to 1.0 and then applies 1.5, while repeating complete 2.0 skips the reset.
	 */
	public final void setScaleFactor(double dScaleFactorX, double dScaleFactorY, boolean bCompleteScale) {
		manUndo.cloneObject(ktmModel.getSettings());
		if (!bCompleteScale
				|| !KConversion.compareDouble(dScaleFactorX, ktmModel.getSettings().getScaleFactorX())
				|| !KConversion.compareDouble(dScaleFactorY, ktmModel.getSettings().getScaleFactorY())) {
			ktmModel.getSettings().setScaleFactor(1.0d, 1.0d, true);
			ktmModel.setScaleFactors(true);
		}
		ktmModel.getSettings().setScaleFactor(dScaleFactorX, dScaleFactorY, bCompleteScale);
		if (bCompleteScale)
			ktmModel.setScaleFactors(true);
		manUndo.raiseChangeUndo(ktmModel.getSettings(), manUndo.getMessage("tabUnd056"));
		checkRedraw();
	}

	/**
	 * Changes only the header, without undo and without redraw.
	 */
	public final void setHeaderFont(Font fntHead) {
		ktmModel.getHeader().setFont(fntHead);
	}

	/**
	 * With bOnlyDefault only cells that still use the old default table font are switched, so
	 * cells given their own font keep it; otherwise every existing cell gets the new font. The
	 * header always does, and one model snapshot covers the whole change for undo.
	 */
	public final void setTableFont(Font fntTable, boolean bOnlyDefault) {
		manUndo.cloneObject(ktmModel);
		Font fntOld = bOnlyDefault ? ktmModel.getSettings().getTableFont() : null;
		ktmModel.getSettings().setTableFont(fntTable);
		for (int i = 1; i <= ktmModel.countRows(); i++)
			for (int k = 1; k <= ktmModel.countColumns(); k++) {
				KCell kce = getCell(i, k);
				if (kce != null && (fntOld == null || fntOld.equals(kce.getFont())))
					kce.setFont(fntTable);
			}
		ktmModel.getHeader().setFont(fntTable);
		manUndo.raiseChangeUndo(ktmModel, manUndo.getMessage("tabUnd032"));
		checkRedraw();
	}

	/**
	 * Changes the font of the owner behind each KComponent child that has one and behind each
	 * combo box child, repainting each of them directly instead of calling checkRedraw.
	 */
	public final void setObjectsFont(Font fntObjects) {
		manUndo.cloneObject(ktmModel);
		ktmModel.getSettings().setObjectsFont(fntObjects);
		for (int i = 0; i < conTable.getComponentCount(); i++) {
			Component comTest = conTable.getComponent(i);
			if (comTest instanceof KComponent && ((KComponent) comTest).getOwner() != null) {
				((KComponent) comTest).getOwner().setFont(fntObjects);
				comTest.repaint();
			} else if (comTest instanceof IComboBox) {
				((IComboBox) comTest).getOwner().setFont(fntObjects);
				comTest.repaint();
			}
		}
		manUndo.raiseChangeUndo(ktmModel, manUndo.getMessage("tabUnd033"));
	}

	public final boolean isHorizontalRulerShowing() {
		return ktvTable.isHorizontalRulerShowing();
	}

	public final void showHorizontalRuler(boolean bShowHorRul) {
		ktvTable.showHorizontalRuler(bShowHorRul);
		checkRedraw();
	}

	public final boolean isVerticalRulerShowing() {
		return ktvTable.isVerticalRulerShowing();
	}

	/**
	 * Takes a mode number, not a flag; its values are interpreted by the view.
	 */
	public final void showVerticalRuler(int iVertRulMode) {
		ktvTable.showVerticalRuler(iVertRulMode);
		checkRedraw();
	}

	public final void addTableListener(KTableListener klTable) {
		lisInternal.addTableListener(klTable);
	}

	public final void setUndoableEditListener(KUndoListener undolis) {
		manUndo.setUndoListener(undolis);
	}

	/**
	 * refreshContent rebuilds the container's components from the now empty model.
	 */
	public final void clearTable() {
		manUndo.cloneObject(ktmModel);
		ktmModel.clearModel();
		manUndo.raiseChangeUndo(ktmModel, manUndo.getMessage("tabUnd049"));
		refreshContent();
		checkRedraw();
	}

	/**
	 * Fills the head texts with empty strings and then works like the other createNewTable
	 * overload.
	 */
	public final void createNewTable(int iHeadRows, int iHeadColumns, int iRows, int iColumns, byte byProfile)
			throws InstantiationException {
		manUndo.cloneObject(ktmModel);
		String[] saHeadRows = new String[iHeadRows];
		for (int i = 0; i < iHeadRows; i++)
			saHeadRows[i] = "";
		String[] saHeadColumns = new String[iHeadColumns];
		for (int i = 0; i < iHeadColumns; i++)
			saHeadColumns[i] = "";
		ktmModel.createNewTable(iRows, iColumns, saHeadRows, saHeadColumns);
		setProfile(byProfile);
		manUndo.raiseChangeUndo(ktmModel, manUndo.getMessage("tabUnd035"));
		refreshContent();
		checkRedraw();
	}

	/**
	 * The profile is applied after the new table is built, so its settings go into the rebuilt
	 * model; the model snapshot taken first lets one undo step restore the previous table.
	 */
	public final void createNewTable(int iRows, int iColumns, String[] sa_HeadRows, String[] sa_HeadColumns,
			byte byProfile) throws InstantiationException {
		manUndo.cloneObject(ktmModel);
		ktmModel.createNewTable(iRows, iColumns, sa_HeadRows, sa_HeadColumns);
		setProfile(byProfile);
		manUndo.raiseChangeUndo(ktmModel, manUndo.getMessage("tabUnd035"));
		refreshContent();
		checkRedraw();
	}

	/**
	 * Lays out and paints the whole table at once; when the container has no size yet, only the
	 * arrow sorting runs.
	 */
	@Override
	public final void redraw() {
		// Arrows are sorted once after each arrow change: the flag is set here and cleared by the
		// arrow methods, by undo and by the transaction profile.
		if (!bFirstArrowDraw && ktmModel.getSettings().isArrowPositionsAutomatic())
			sortArrowsInTable();
		bFirstArrowDraw = true;
		Dimension dimTable = conTable.getSize();
		if (dimTable != null && dimTable.width > 0 && dimTable.height > 0) {
			iLastHeight = dimTable.height;
			iLastWidth = dimTable.width;
			// The view gets the container size and the scrollbar width before scrollbars and arrow
			// positions are brought in line, so painting uses the new layout.
			ktvTable.setVisibleBounds(iLastWidth, iLastHeight, lisInternal.getScrollWidth(true, false), conTable
					.getGraphics());
			lisInternal.checkScrollbars();
			changeArrowsByCells();
			KFunctions.getFunctions().paintImmediately(conTable, new Rectangle(0, 0, iLastWidth, iLastHeight));
		}
	}

	public final KComArrow[] checkRowArrows(int iRow) {
		return ktmModel.checkRowArrows(iRow, false);
	}

	/**
	 * Removes the arrows returned for row iFrom and inserts each at index
	 * lisInternal.getComponentCount() + iAdditionalTopComponents, the slot addComponentToTop uses
	 * for ordinary components. Each insert pushes the earlier ones to higher indices, so the last
	 * array entry ends at the lowest index, which Swing paints on top.
	 */
	@Override
	public final void bringShorterArrowsToFront(int iFrom) {
		KComArrow[] komArrow = ktmModel.checkRowArrows(iFrom, true);
		int iLength = komArrow == null ? 0 : komArrow.length;
		for (int i = 0; i < iLength; i++)
			if (komArrow[i] != null)
				conTable.remove(komArrow[i].getComponent());
		for (int i = 0; i < iLength; i++)
			if (komArrow[i] != null) {
				conTable.add(komArrow[i].getComponent(), lisInternal.getComponentCount() + iAdditionalTopComponents);
			}
	}

	/**
	 * Releases everything this table owns and sets the fields to null, so methods reaching a
	 * disposed field afterwards meet null.
	 */
	public void dispose() {
		if (ktmModel != null) {
			ktmModel.dispose();
			ktmModel = null;
		}
		int iLength = arr_comFocus == null ? 0 : arr_comFocus.length;
		for (int i = 0; i < iLength; i++)
			arr_comFocus[i] = null;
		arr_comFocus = null;
		if (conTable != null) {
			// Every child is unhooked from the listener before it is disposed; combo boxes also
			// lose the action listener.
			for (int i = 0; i < conTable.getComponentCount(); i++) {
				Component comTest = conTable.getComponent(i);
				comTest.removeFocusListener(lisInternal);
				comTest.removeKeyListener(lisInternal);
				comTest.removeMouseListener(lisInternal);
				comTest.removeMouseMotionListener(lisInternal);
				if (comTest instanceof IComboBox) {
					((IComboBox) comTest).removeActionListener(lisInternal);
					((IComboBox) comTest).dispose();
				} else if (comTest instanceof KComponent)
					((KComponent) comTest).dispose();
			}
			conTable.removeAll();
			conTable = null;
		}
		// Same object as conTable, so it is disposed after its children were removed.
		if (conAbstract != null) {
			conAbstract.dispose();
			conAbstract = null;
		}
		if (lisInternal != null) {
			lisInternal.dispose();
			lisInternal = null;
		}
		if (ktvTable != null) {
			ktvTable.dispose();
			ktvTable = null;
		}
		if (manUndo != null) {
			manUndo.dispose();
			manUndo = null;
		}
		recCorner = null;
	}

	/**
	 * Paints the whole table, including its children, into a Graphics and, when sOpenLink is not
	 * null, collects clickable areas for an HTML image map. The current cell and the active object
	 * are hidden while painting and restored at the end.
	 */
	public final KTableExportData drawToGraphicalContext(Graphics graBack, String sOpenLink, int iTableMode) {
		KTableExportData tedData = null;
		if (graBack != null) {
			int iWidth = ktvTable.getAbsoluteWidth();
			int iHeight = ktvTable.getAbsoluteHeight();
			// A view width of 0 means the table was never laid out; it is then laid out at 800 by
			// 600, the same fallback size getTableSize uses.
			if (iWidth == 0) {
				ktmModel.setTextGraphics(graBack);
				if (ktmModel.getSettings().isArrowPositionsAutomatic())
					sortArrowsInTable();
				iWidth = 800;
				iHeight = 600;
				ktvTable.setVisibleBounds(iWidth, iHeight, lisInternal.getScrollWidth(true, false), graBack);
			}
			int iActualRow = ktvTable.getActualRow();
			int iActualColumn = ktvTable.getActualColumn();
			KCom komArrow = lisInternal.getActiveObject();
			// Moving the current cell to 0, 0 keeps the cursor out of the picture.
			ktvTable.setActualCell(0, 0, false, false);
			if (komArrow != null)
				komArrow.getComponent().setBackground(false, komArrow.getColor());

			if (sOpenLink != null)
				tedData = ktvTable.createTableExportData();
			graBack.setColor(conTable.getBackground());
			graBack.fillRect(0, 0, iWidth, iHeight);
			ktvTable.printComponent(false, graBack);
			if (tedData != null) {
				// table mode 1: header only, 2: scrollable part only
				int iFixed = iTableMode == 2 ? ktvTable.getPosY(ktmModel.getHeadRows()) : 0;
				int iCount = iTableMode == 1 ? 0 : ktmModel.countArrows();
				for (int i = 0; i < iCount; i++)
					addComToBuffer(tedData, ktmModel.getArrowWithIndex(i), sOpenLink, 0, iFixed);
				iCount = iTableMode == 1 ? 0 : ktmModel.countLines();
				for (int i = 0; i < iCount; i++)
					addComToBuffer(tedData, ktmModel.getLineWithIndex(i), sOpenLink, 0, iFixed);
				iCount = iTableMode == 2 ? 0 : ktmModel.countExtraShapes();
				for (int i = 0; i < iCount; i++)
					addComToBuffer(tedData, ktmModel.getExtraShapeWithIndex(i), sOpenLink, 0, iFixed);

				// Mode 1 covers rows 1 to the last head row, mode 2 starts after the head rows and
				// any other mode covers all rows. Each existing cell adds its shapes and its
				// hyperlinks, named cell_row_column_index, such as cell_3_2_0.
				int iStartRow = iTableMode == 1 ? 1 : iTableMode == 2 ? ktmModel.getHeadRows() + 1 : 1;
				int iCountRow = iTableMode == 1 ? ktmModel.getHeadRows() : ktmModel.countRows();
				for (int i = iStartRow; i <= iCountRow; i++) {
					int iTop = tedData.getVerticalPositionAt(i);
					for (int k = 1; k <= ktmModel.countColumns(); k++) {
						KCell kcBuild = getCell(i, k);
						if (kcBuild != null) {
							for (int m = 0; m < kcBuild.getShapeCount(); m++)
								addComToBuffer(tedData, kcBuild.getShapeAt(m), sOpenLink, 0, iFixed);
							// Hyperlink areas are placed from the export data's own column and row
							// positions, not from the view.
							int iLeft = tedData.getHorizontalPositionAt(k - 1);
							String[] saHyperlinks = kcBuild.getHyperlinks(iLeft, iTop,
									tedData.getHorizontalPositionAt(k) - iLeft, 0, iFixed);
							int iCountHyp = saHyperlinks == null ? 0 : saHyperlinks.length;
							for (int m = 0; m < iCountHyp; m++)
								tedData.addArea("cell_" + i + "_" + k + "_" + m, saHyperlinks[m]);
						}
					}
				}
			}
			boolean bTableAdded = false;
			// Children are painted from high index to low, so index 0 lands on top as in Swing's
			// stacking. Objects are painted at their location shifted back by the view's scroll
			// offset, and only the first visible view component is printed, once.
			for (int i = conTable.getComponentCount() - 1; i > 0; i--) {
				Component comPrint = conTable.getComponent(i - 1);
				if (comPrint.isVisible()) {
					if (comPrint instanceof KComponent || comPrint instanceof IComboBox) {
						graBack.translate(comPrint.getLocation().x - ktvTable.getMoveX(), comPrint.getLocation().y
								- ktvTable.getMoveY());
						comPrint.paint(graBack);
						graBack.translate(ktvTable.getMoveX() - comPrint.getLocation().x, ktvTable.getMoveY()
								- comPrint.getLocation().y);
					} else if (comPrint instanceof KViewComponent && !bTableAdded) {
						ktvTable.printComponent(true, graBack);
						bTableAdded = true;
					}
				}
			}
			// Restores the current cell and re-activates the object hidden above.
			ktvTable.setActualCell(iActualRow, iActualColumn, false, false);
			if (komArrow != null)
				lisInternal.setActualObject(komArrow);
		}
		return tedData;
	}

	/**
	 * Writes an HTML page showing the table image. The image is saved under the page's name with
	 * its extension replaced by the default image extension, so dir/table.html gives dir/table
	 * plus that extension.
	 */
	public final void saveTableAsHTML(String sFileName, String sLinkText) throws IOException {
		FileOutputStream fos = null;
		PrintWriter pw = null;
		try {
			fos = new FileOutputStream(sFileName);
			pw = new PrintWriter(fos);
			pw.println("<html>");
			pw.print("<head><title>");
			pw.print(sLinkText);
			pw.println("</title></head>");
			pw.print("<body><img src=\"");
			// A non-null empty link makes saveTableImage build export data; only the image path is
			// used here.
			String sImgTag = KConversion.valueOf(saveTableImage(null, sFileName, -1, -1, null, "", 0).getImagePath());
			// The src keeps just the file name after the last separator, so it resolves relative
			// to the page.
			pw.print(sImgTag.substring(sImgTag.lastIndexOf(File.separatorChar) + 1));
			pw.println("\" /></body>");
			pw.print("</html>");
			pw.flush();
		} finally {
			// The writer is closed first; the inner finally still closes the stream if closing the
			// writer throws.
			try {
				if (pw != null)
					pw.close();
			} finally {
				if (fos != null)
					fos.close();
			}
		}
	}

	/**
	 * Lays the table out against the given maximum with no scrollbar width and returns its full
	 * size; without Graphics or view the maximum comes back unchanged.
	 */
	public final Dimension getPreferredSize(Graphics graphics, int iMaxWidth, int iMaxHeight) {
		Dimension dim = new Dimension(iMaxWidth, iMaxHeight);
		if (graphics != null && ktvTable != null) {
			ktmModel.setTextGraphics(graphics);
			ktvTable.setVisibleBounds(iMaxWidth, iMaxHeight, 0, graphics);
			dim.width = ktvTable.getAbsoluteWidth();
			dim.height = ktvTable.getAbsoluteHeight();
		}
		return dim;
	}

	/**
	 * Renders the table into an image file and returns export data carrying the file path. A given
	 * imgBck is drawn on and saved; otherwise an image is created here and flushed afterwards.
	 */
	public final KTableExportData saveTableImage(Image imgBck, String sFileName, int iFixedWidthInPixel,
			int iFixedHeightInPixel, String sTypeName, String sOpenLink, int iTableMode) throws IOException {
		// Without a type name the default extension for imgBck is used.
		String sType = sTypeName == null ? KFunctions.getFunctions().getDefaultImageExtension(imgBck) : sTypeName;
		String sFullFileName;
		// An extension is cut only when the last dot comes after the last separator: with / as
		// separator, dir/table.html becomes dir/table plus the type, while in out/v1.2/table the
		// dot is kept. A null name gives just a dot and the type.
		if (sFileName == null)
			sFullFileName = '.' + sType;
		else {
			int iPoint = sFileName.lastIndexOf('.');
			if (iPoint > sFileName.lastIndexOf(File.separatorChar))
				sFileName = sFileName.substring(0, iPoint);
			sFullFileName = sFileName + '.' + sType;
		}
		try {
			// Missing parent directories are created; a failure is only logged and the later save
			// decides whether writing works. A SecurityException becomes an IOException.
			String sParentDir = KConversion.getParentFile(sFullFileName);
			File file = sParentDir == null ? null : new File(sParentDir);
			if (file != null && !file.exists()) {
				if (!file.mkdirs())
					SingletonLogger.getLogger().print(
							"Failed to create the directory " + file, 3);
			}
		} catch (SecurityException sec) {
			throw DataFunctions.getFunctions().getIOException(sec);
		}

		// imgPrint ist entweder das Back-Image oder, falls keines vorhanden
		// ist, das neu erzeugte.
		// Ist eine feste Bildgroesse kleiner 1, so wird die Tabellengroesse
		// genommen.
		Dimension dimTable = imgBck == null && iFixedWidthInPixel > 0 && iFixedHeightInPixel > 0 ? null : getTableSize();
		Image imgPrint = imgBck != null ? imgBck : KFunctions.getFunctions().createImage(
				conTable,
				iFixedWidthInPixel < 1 ? dimTable.width : iFixedWidthInPixel,
				iFixedHeightInPixel < 1 ? dimTable.height : iFixedHeightInPixel);
		Graphics graphics = imgPrint.getGraphics();
		int iWidth = imgPrint.getWidth(conTable);
		int iHeight = imgPrint.getHeight(conTable);
		// The image's real size is used, so a given imgBck sets the drawing area by its own size.
		KTableExportData tedData = drawToGraphicalContext(graphics, iWidth, iHeight, sOpenLink, iTableMode);
		// Mode 1 saves the strip from the top to the bottom of the head rows, mode 2 the part
		// below it, any other mode the whole image.
		if (iTableMode == 1)
			KFunctions.getFunctions().saveImage(
					sFullFileName,
					KFunctions.getFunctions().createSubImage(imgPrint, 0, 0, iWidth, ktvTable.getPosY(ktmModel.getHeadRows())));
		else if (iTableMode == 2) {
			int iTop = ktvTable.getPosY(ktmModel.getHeadRows());
			KFunctions.getFunctions().saveImage(
					sFullFileName,
					KFunctions.getFunctions().createSubImage(imgPrint, 0, iTop, iWidth, iHeight - iTop));
		} else
			KFunctions.getFunctions().saveImage(sFullFileName, imgPrint);

		graphics.dispose();
		// Only an image created here is flushed; the caller's image stays as it is.
		if (imgBck == null)
			imgPrint.flush();
		// Without export data, as with a null sOpenLink, a new one carries the path and nulls.
		if (tedData == null)
			tedData = new KTableExportData(sFullFileName, null, null);
		else
			tedData.setImagePath(sFullFileName);
		return tedData;
	}

	@Override
	public final Container getComponent() {
		return conTable;
	}

	public final KInternalTableListener getInternalListener() {
		return lisInternal;
	}

	public final void setCellColumns(int iCellColumns) {
		this.iCellColumns = iCellColumns;
	}

	public final KDefaultTableModel getTableModel() {
		return ktmModel;
	}

	/**
	 * Without Graphics, as before the container is displayable, the size defaults to 800 by 600.
	 */
	public final Dimension getTableSize() {
		return conTable.getGraphics() == null ? new Dimension(800, 600) : new Dimension(ktvTable.getAbsoluteWidth(),
				ktvTable.getAbsoluteHeight());
	}

	public final void removeTableListener(KTableListener klTable) {
		lisInternal.removeTableListener(klTable);
	}

	public final void saveAsXML(PrintWriter pw, File fileBackImage, int iTableMode) {
		ktmModel.toXML(pw, fileBackImage, iTableMode);
	}

	/**
	 * Returns false for codes outside 0 to 4, which are applied as PROFILE_DESIGN.
	 */
	public final boolean setProfile(byte byProfile) {
		boolean bValid = byProfile >= PROFILE_DESIGN && byProfile <= PROFILE_DISABLED;
		// The disabled profile only disables arrows and every child; the other settings keep their
		// values.
		if (byProfile == PROFILE_DISABLED) {
			ktmModel.getSettings().setArrowsEnabling(false);
			for (int i = 0; i < conTable.getComponentCount(); i++)
				conTable.getComponent(i).setEnabled(false);
		} else {
			boolean bEnabled = true;
			byte byAlignment = -1;
			// Each remaining branch sets the same group of settings, so switching profiles
			// overwrites them; arrow glueing is switched, to disabled, only by the design branch.
			switch (bValid ? byProfile : PROFILE_DESIGN) {
			case PROFILE_TRANSACTION:
				// Transaction: arrows disabled, fixed and positioned automatically, texts not
				// editable, and automatic drawing off, so callers must call redraw themselves.
				byAlignment = 6;
				bEnabled = false;
				ktmModel.getSettings().setDrawTableAutomatic(false);
				ktmModel.getSettings().setArrowsEnabling(false);
				ktmModel.getSettings().setArrowPositionsAutomatic(true);
				ktmModel.getSettings().setArrowTextCanChange(false);
				ktmModel.getSettings().setCellTextCanChange(false);
				ktmModel.getSettings().setFixArrowMove(true);
				bFirstArrowDraw = false;
				break;
			case PROFILE_DESIGN:
				byAlignment = 5;
				bEnabled = true;
				ktmModel.getSettings().setDrawTableAutomatic(true);
				ktmModel.getSettings().setArrowsEnabling(true);
				ktmModel.getSettings().setArrowPositionsAutomatic(false);
				ktmModel.getSettings().setArrowTextCanChange(false);
				ktmModel.getSettings().setCellTextCanChange(false);
				ktmModel.getSettings().setFixArrowMove(true);
				ktmModel.getSettings().setDisableArrowGlueing(true);
				break;
			// Paint and animation: texts editable, arrows free to move, and the standard arrow
			// text alignment left as it is.
			default:
				ktmModel.getSettings().setDrawTableAutomatic(true);
				ktmModel.getSettings().setArrowsEnabling(true);
				ktmModel.getSettings().setArrowPositionsAutomatic(false);
				ktmModel.getSettings().setArrowTextCanChange(true);
				ktmModel.getSettings().setCellTextCanChange(true);
				ktmModel.getSettings().setFixArrowMove(false);
				break;
			}
			// An alignment chosen by the transaction or design branch becomes the standard and is
			// applied to every existing arrow, whose component is also enabled or disabled.
			if (byAlignment != -1)
				ktmModel.getSettings().setStandardArrowTextAlignment(byAlignment);
			int iCount = getArrowCount();
			for (int i = 0; i < iCount; i++) {
				KComArrow kcaArrow = ktmModel.getArrowWithIndex(i);
				kcaArrow.getComponent().setEnabled(bEnabled);
				if (byAlignment != -1)
					kcaArrow.setAlignment(byAlignment);
			}
		}
		return bValid;
	}

	public final void enableEditor(boolean bEnable) {
		ITableEditor inoCell = lisInternal.getTextEditor();
		if (inoCell != null)
			inoCell.getComponent().setEnabled(bEnable);
	}

	@Override
	public final int getHeadColumns() {
		return ktmModel.getHeadColumns();
	}

	/**
	 * Counts the head columns kept by the header object, which addElement and deleteColumn compare
	 * indices against; getHeadColumns asks the model instead.
	 */
	public final int getHeaderColumns() {
		return ktmModel.getHeader().countHeadColumns();
	}

	/**
	 * No undo and no redraw, as with the other head and end count setters here.
	 */
	public final void setHeadColumns(int iHeadColumns) {
		ktmModel.setHeadColumns(iHeadColumns);
	}

	public final void setEndColumns(int iEndColumns) {
		ktmModel.setEndColumns(iEndColumns);
	}

	@Override
	public final int getHeadRows() {
		return ktmModel.getHeadRows();
	}

	public final int getHeaderRows() {
		return ktmModel.getHeader().countHeadRows();
	}

	public final void setHeadRows(int iHeadRows) {
		ktmModel.setHeadRows(iHeadRows);
	}

	public final boolean isDevidedHead() {
		return ktmModel.getHeader().isHeadDevided();
	}

	/**
	 * One undo step for the divided-head flag, with its message chosen by the new value.
	 */
	public final void setDevidedHead(boolean devided) {
		manUndo.cloneObject(ktmModel.getHeader());
		ktmModel.getHeader().setHeadDevided(devided);
		manUndo.raiseChangeUndo(ktmModel.getHeader(), manUndo.getMessage(devided ? "tabUnd036" : "tabUnd037"));
		checkRedraw();
	}

	/**
	 * The model adds the column, then addElement with bHead adds a head text and records both in
	 * one undo step.
	 */
	public final K1FixColumn addHeadColumn(int iIndex, String sText) {
		K1FixColumn kfcc = ktmModel.addColumn(iIndex);
		addElement(kfcc, iIndex, sText, true);
		return kfcc;
	}

	public final K1FixRow addHeadRow(int iIndex, String sText) {
		K1FixRow kfrRow = ktmModel.addRow(iIndex);
		addElement(kfrRow, iIndex, sText, true);
		return kfrRow;
	}

	/**
	 * bColumns picks a head column or head row text; the undo message carries the index.
	 */
	public final void setHeadText(boolean bColumns, int iIndex, String sText) {
		manUndo.cloneObject(ktmModel.getHeader());
		if (bColumns)
			ktmModel.getHeader().setHeadColumnText(iIndex, sText);
		else
			ktmModel.getHeader().setHeadRowText(iIndex, sText);
		manUndo.raiseChangeUndo(ktmModel.getHeader(), manUndo.getMessage(bColumns ? "tabUnd044" : "tabUnd045",
				iIndex));
		checkRedraw();
	}

	public final String getHeadText(boolean bColumns, int iIndex) {
		return bColumns ? ktmModel.getHeader().getHeadColumnText(iIndex) : ktmModel.getHeader().getHeadRowText(iIndex);
	}

	public final void setHeaderTexts(String[] sa_Rows, String[] sa_Columns) {
		manUndo.cloneObject(ktmModel.getHeader());
		ktmModel.getHeader().setHeadRowTexts(sa_Rows);
		ktmModel.getHeader().setHeadColumnTexts(sa_Columns);
		manUndo.raiseChangeUndo(ktmModel.getHeader(), manUndo.getMessage("tabUnd034"));
		checkRedraw();
	}

	/**
	 * Turns the arrow's stored row and column keys into current numbers, ordered fromRow,
	 * fromColumn, toRow, toColumn, while the addArrow methods take fromRow, toRow, fromColumn,
	 * toColumn. Arrows store keys, so the numbers are looked up each time.
	 */
	@Override
	public final int[] getDataOfArrow(KComArrow komArrow) {
		return komArrow == null ? null : new int[] { ktmModel.getNumberOfRowWithKey(komArrow.getFromRowKey()),
				ktmModel.getNumberOfColumnWithKey(komArrow.getFromColumnKey()),
				ktmModel.getNumberOfRowWithKey(komArrow.getToRowKey()),
				ktmModel.getNumberOfColumnWithKey(komArrow.getToColumnKey()) };
	}

	/**
	 * 0 for null, otherwise the column number of the cell that owns the shape.
	 */
	@Override
	public final int getColumnOfShape(KComShape komShape) {
		return komShape == null ? 0 : ktmModel.getNumberOfColumnWithKey(komShape.getOwner().getColumnKey());
	}

	@Override
	public final int getRowOfShape(KComShape komShape) {
		return komShape == null ? 0 : ktmModel.getNumberOfRowWithKey(komShape.getOwner().getRowKey());
	}

	/**
	 * Arrow with empty text and value 0.
	 */
	public final KComArrow addArrow(int iFromRow, int iToRow, int iFromColumn, int iToColumn) {
		return addArrow(iFromRow, iToRow, iFromColumn, iToColumn, "", 0.0d);
	}

	/**
	 * Unlike the text overloads this one sets no text and always places the arrow on top of its
	 * layer. A null arrow from the model ends in a KTableException.
	 */
	public final KComArrow addArrow(int iFromRow, int iToRow, int iFromColumn, int iToColumn, byte by3DLevel,
			Color colShadow, Color colLight) {
		// The model takes fromRow, fromColumn, toRow, toColumn, a different order from this
		// method's parameters.
		KComArrow komArrow = ktmModel.addArrow(iFromRow, iFromColumn, iToRow, iToColumn);
		if (komArrow == null)
			throw new KTableException(KPropsTable.getProperty("tabExc131",
					KPropsTable.getMergedIntArray(new int[] { iFromRow, iFromColumn, iToRow, iToColumn })));
		komArrow.set3DLevel(by3DLevel);
		komArrow.setLightColor(colLight);
		komArrow.setShadowColor(colShadow);
		addComponent(komArrow.getComponent(), true);
		// vertical arrows start and end in the horizontal middle of the cell
		if (ktmModel.getSettings().isArrowPositionsAutomatic() && iFromColumn == iToColumn) {
			komArrow.setFromX((byte) 50);
			komArrow.setToX((byte) 50);
		}
		// The add is its own undo step, and the cleared flag makes the next redraw sort arrows
		// again.
		manUndo.raiseAddUndo(komArrow, 0, manUndo.getArrowMessage("tabUnd250", iFromRow, iFromColumn, iToRow,
				iToColumn));
		bFirstArrowDraw = false;
		checkRedraw();
		return komArrow;
	}

	public final KComArrow addArrow(int iFromRow, int iToRow, int iFromColumn, int iToColumn, String sText,
			double dValue) {
		return addArrow(iFromRow, iToRow, iFromColumn, iToColumn, sText, dValue, false);
	}

	/**
	 * With bShorter the new arrow is inserted directly after the arrow found by
	 * getShorterComponent; when none is found it goes on top like the other overloads.
	 */
	public final KComArrow addArrow(int iFromRow, int iToRow, int iFromColumn, int iToColumn, String sText,
			double dValue, boolean bShorter) {
		KComArrow komArrow = ktmModel.addArrow(iFromRow, iFromColumn, iToRow, iToColumn);
		if (komArrow == null)
			throw new KTableException(KPropsTable.getProperty("tabExc131",
					KPropsTable.getMergedIntArray(new int[] { iFromRow, iFromColumn, iToRow, iToColumn })));
		addComponent(komArrow.getComponent(), true, bShorter ? getShorterComponent(iFromColumn, iToColumn, komArrow)
				: null);
		komArrow.setText(sText);
		komArrow.setValue(dValue);
		if (ktmModel.getSettings().isArrowPositionsAutomatic() && iFromColumn == iToColumn) {
			komArrow.setFromX((byte) 50);
			komArrow.setToX((byte) 50);
		}
		manUndo.raiseAddUndo(komArrow, 0, manUndo.getArrowMessage("tabUnd250", iFromRow, iFromColumn, iToRow,
				iToColumn));
		bFirstArrowDraw = false;
		checkRedraw();
		return komArrow;
	}

	/**
	 * Moves an existing arrow to new cells and sets its text and value in one undo step; the old
	 * numbers are read before the keys change, for the undo message.
	 */
	public final void changeArrow(KComArrow komArrow, int iFromRow, int iToRow, int iFromColumn, int iToColumn,
			String sText, double dValue) {
		if (komArrow == null)
			throw new KTableException(KPropsTable.getProperty("tabExc132"));

		manUndo.cloneObject(komArrow);
		// Arrows store row and column keys, so the new numbers are turned into keys first.
		int iFromRowKey = ktmModel.getRowWithNumber(iFromRow).getKey();
		int iFromColumnKey = ktmModel.getColumnWithNumber(iFromColumn).getKey();
		int iToRowKey = ktmModel.getRowWithNumber(iToRow).getKey();
		int iToColumnKey = ktmModel.getColumnWithNumber(iToColumn).getKey();
		int[] iaOldData = { ktmModel.getNumberOfRowWithKey(komArrow.getFromRowKey()),
				ktmModel.getNumberOfColumnWithKey(komArrow.getFromColumnKey()),
				ktmModel.getNumberOfRowWithKey(komArrow.getToRowKey()),
				ktmModel.getNumberOfColumnWithKey(komArrow.getToColumnKey()) };

		komArrow.setFromRowKey(iFromRowKey);
		komArrow.setFromColumnKey(iFromColumnKey);
		komArrow.setToRowKey(iToRowKey);
		komArrow.setToColumnKey(iToColumnKey);
		komArrow.setText(sText);
		komArrow.setValue(dValue);

		manUndo.raiseChangeUndo(komArrow, manUndo.getMessage("tabUnd253", iaOldData, new int[] {
				iFromRow, iFromColumn, iToRow, iToColumn }));
		// The component is bound to its arrow again and the area it covers is repainted before the
		// redraw places it anew.
		komArrow.getComponent().setOwner(komArrow);
		repaintRegion(komArrow.getComponent().getBounds(), true);
		bFirstArrowDraw = false;
		checkRedraw();
	}

	public final void changeArrow(int iFromRow, int iToRow, int iFromColumn, int iToColumn, int iNewFromRow,
			int iNewToRow, int iNewFromColumn, int iNewToColumn, String sText, double dValue) {
		changeArrow(getCheckedArrow(iFromRow, iToRow, iFromColumn, iToColumn), iNewFromRow, iNewToRow, iNewFromColumn,
				iNewToColumn, sText, dValue);
	}

	/**
	 * An arrow that is the active object is handed to the listener's removeActiveObject; any other
	 * arrow is removed here with a delete undo whose message is built from the arrow's keys.
	 */
	public void deleteArrow(KComArrow komArrow) {
		if (komArrow == null)
			throw new KTableException(KPropsTable.getProperty("tabExc017"));
		if (lisInternal.getActiveObject() == komArrow)
			lisInternal.removeActiveObject();
		else {
			removeComponent(komArrow.getComponent());
			ktmModel.deleteArrow(komArrow);
			manUndo.raiseDeleteUndo(komArrow, 0, manUndo.getArrowMessage("tabUnd259", ktmModel
					.getNumberOfRowWithKey(komArrow.getFromRowKey()), ktmModel
					.getNumberOfColumnWithKey(komArrow.getFromColumnKey()), ktmModel.getNumberOfRowWithKey(komArrow
					.getToRowKey()), ktmModel.getNumberOfColumnWithKey(komArrow.getToColumnKey())));
		}
		bFirstArrowDraw = false;
		checkRedraw();
	}

	public final void deleteArrow(int iFromRow, int iToRow, int iFromColumn, int iToColumn) {
		deleteArrow(getCheckedArrow(iFromRow, iToRow, iFromColumn, iToColumn));
	}

	public final KComArrow getArrow(int iFromRow, int iToRow, int iFromColumn, int iToColumn) {
		return ktmModel.getArrowWithNumbers(iFromRow, iFromColumn, iToRow, iToColumn);
	}

	/**
	 * -1 acts as a wildcard: both rows -1 check the two columns, both columns -1 check the two
	 * rows, and target row and column -1 check the source cell. A KTableException from any check
	 * is answered with false.
	 */
	public final boolean isArrowExist(int iFromRow, int iToRow, int iFromColumn, int iToColumn) {
		try {
			if (iFromRow == -1 && iToRow == -1)
				return ktmModel.checkColumnForArrows(iFromColumn, iToColumn);
			else if (iFromColumn == -1 && iToColumn == -1)
				return ktmModel.checkRowForArrows(iFromRow, iToRow);
			else if (iToRow == -1 && iToColumn == -1)
				return ktmModel.checkCellForArrows(iFromRow, iFromColumn);
			else
				return getArrow(iFromRow, iToRow, iFromColumn, iToColumn) != null;
		} catch (KTableException kte) {
			return false;
		}
	}

	/**
	 * Throws a KTableException when no such arrow exists, as do the other lookups through
	 * getCheckedArrow.
	 */
	public final String getArrowText(int iFromRow, int iToRow, int iFromColumn, int iToColumn) {
		return getCheckedArrow(iFromRow, iToRow, iFromColumn, iToColumn).getText();
	}

	public final void setArrowTextAndValue(int iFromRow, int iToRow, int iFromColumn, int iToColumn, String sText,
			double dValue) {
		KComArrow komArrow = getCheckedArrow(iFromRow, iToRow, iFromColumn, iToColumn);
		manUndo.cloneObject(komArrow);
		komArrow.setText(sText);
		komArrow.setValue(dValue);
		manUndo.raiseChangeUndo(komArrow, manUndo.getArrowMessage("tabUnd040", iFromRow, iFromColumn, iToRow,
				iToColumn));
		checkRedraw();
	}

	public final double getArrowValue(int iFromRow, int iToRow, int iFromColumn, int iToColumn) {
		return getCheckedArrow(iFromRow, iToRow, iFromColumn, iToColumn).getValue();
	}

	/**
	 * byHeight above 0 sets height and percentage and a non-null colour sets the colour; both also
	 * become the standard for new arrows. All arrows change in one undo step based on one model
	 * snapshot.
	 */
	public final void setValuesToAllArrows(byte byHeight, double dPercentage, Color colOrNull) {
		manUndo.cloneObject(ktmModel);
		for (int i = 0; i < ktmModel.countArrows(); i++) {
			KComArrow komArrow = ktmModel.getArrowWithIndex(i);
			if (byHeight > 0) {
				komArrow.setHeight(byHeight);
				komArrow.setPercentage(dPercentage);
			}
			if (colOrNull != null)
				komArrow.setColor(colOrNull);
		}
		if (byHeight > 0) {
			ktmModel.getSettings().setArrowStandardHeight(byHeight);
			ktmModel.getSettings().setArrowStandardPercentage(dPercentage);
		}
		if (colOrNull != null)
			ktmModel.getSettings().setArrowStandardColor(colOrNull);
		manUndo.raiseChangeUndo(ktmModel, manUndo.getMessage("tabUnd051"));
		checkRedraw();
	}

	/**
	 * Spreads the visible arrows of a row over the row's height, one level per source column.
	 * iStart is the number of distinct source columns among temp-visible arrows plus one, and the
	 * n-th column gets 100 * n / iStart: with three source columns iStart is 4, so the rightmost
	 * gets 25, the next 50 and the next 75, or 75, 50, 25 with bFromRight.
	 */
	public final int sortArrowsInRow(int iRow, boolean bUndo, boolean bFromRight) {
		KComArrow[] komArrows = ktmModel.checkRowArrows(iRow, true);
		int iComLength = komArrows == null ? 0 : komArrows.length;
		int iStart = 0;
		int[] iaColumns = new int[iComLength];
		for (int i = 0; i < iComLength; i++)
			iaColumns[i] = ktmModel.getNumberOfColumnWithKey(komArrows[i].getFromColumnKey());
		for (int i = 0; i < iComLength; i++)
			if (komArrows[i].getComponent().isTempVisible()) {
				// A column counts only the first time a visible arrow from it appears, so several
				// arrows from one cell share a level.
				boolean bSameSource = false;
				for (int m = 0; !bSameSource && m < i; m++)
					bSameSource = iaColumns[m] == iaColumns[i];
				if (!bSameSource)
					iStart++;
			}
		iStart++;
		if (bUndo)
			manUndo.cloneObject(ktmModel);
		int iCount = 0;
		byte byPos = 0;
		// Columns are walked from high numbers downward, so the first level goes to the rightmost
		// source column; all arrows from one column get the same from and to Y and therefore run
		// level.
		for (int i = ktmModel.countColumns() - 1; i > 0; i--) {
			boolean bWasDrawn = false;
			for (int k = 0; k < iComLength; k++)
				if (i == iaColumns[k] && komArrows[k].getComponent().isTempVisible()) {
					if (!bWasDrawn) {
						iCount++;
						byPos = (byte) (bFromRight ? 100 - (100 * iCount / iStart) : 100 * iCount / iStart);
						bWasDrawn = true;
					}
					komArrows[k].setFromY(byPos);
					komArrows[k].setToY(byPos);
				}
		}
		if (bUndo)
			manUndo.raiseChangeUndo(ktmModel, manUndo.getMessage("tabUnd052", iRow));
		// Returns the number of distinct source columns counted.
		return iStart - 1;
	}

	/**
	 * Creates the cell if needed and sets its left text and help text in one undo step; the
	 * creation, recorded by addCell, belongs to the same edit.
	 */
	public final KCell changeCell(int iRow, int iColumn, String sText1, String sHelpText) {
		KUndoEditKern edit = manUndo.createNewUndo(manUndo.getMessage("tabUnd039", iRow, iColumn));
		KCell kce = addCell(iRow, iColumn, edit);
		manUndo.cloneObject(kce);
		kce.setTextLeft(sText1);
		kce.setHelpText(sHelpText);
		manUndo.addChangeUndo(edit, kce);
		manUndo.raiseUndo(edit);
		checkRedraw();
		return kce;
	}

	/**
	 * Same as the previous overload, plus the right text.
	 */
	public final KCell changeCell(int iRow, int iColumn, String sText1, String sText2, String sHelpText) {
		KUndoEditKern edit = manUndo.createNewUndo(manUndo.getMessage("tabUnd039", iRow, iColumn));
		KCell kce = addCell(iRow, iColumn, edit);
		manUndo.cloneObject(kce);
		kce.setTextLeft(sText1);
		kce.setTextRight(sText2);
		kce.setHelpText(sHelpText);
		manUndo.addChangeUndo(edit, kce);
		manUndo.raiseUndo(edit);
		checkRedraw();
		return kce;
	}

	/**
	 * Sets both texts and both values in one undo step.
	 */
	public final KCell changeCell(int iRow, int iColumn, String sText1, String sText2, double dValue1, double dValue2) {
		KUndoEditKern edit = manUndo.createNewUndo(manUndo.getMessage("tabUnd241", iRow, iColumn));
		KCell kce = addCell(iRow, iColumn, edit);
		manUndo.cloneObject(kce);
		kce.setTextLeft(sText1);
		kce.setTextRight(sText2);
		kce.setValueLeft(dValue1);
		kce.setValueRight(dValue2);
		manUndo.addChangeUndo(edit, kce);
		manUndo.raiseUndo(edit);
		checkRedraw();
		return kce;
	}

	/**
	 * Sets the connectable and not-changeable flags and the help text in one undo step.
	 */
	public final KCell changeCell(int iRow, int iColumn, boolean bConnectable, boolean bNotChangeable,
			String sHelpText) {
		KUndoEditKern edit = manUndo.createNewUndo(manUndo.getMessage("tabUnd241", iRow, iColumn));
		KCell kce = addCell(iRow, iColumn, edit);
		manUndo.cloneObject(kce);
		kce.setConnectable(bConnectable);
		kce.setNotChangeable(bNotChangeable);
		kce.setHelpText(sHelpText);
		manUndo.addChangeUndo(edit, kce);
		manUndo.raiseUndo(edit);
		checkRedraw();
		return kce;
	}

	/**
	 * A missing cell is ignored; a cell still holding shapes or a combo box is refused with a
	 * KTableException.
	 */
	public final void deleteCell(int iRow, int iColumn) {
		KCell kce = getCell(iRow, iColumn);
		if (kce != null) {
			if (kce.getShapeCount() > 0 || kce.getComboBox() != null)
				throw new KTableException(KPropsTable.getProperty("tabExc152", KPropsTable
						.getMergedIntArray(new int[] { iRow, iColumn })));
			ktmModel.getRowWithNumber(iRow).deleteCellWithKey(ktmModel.getColumnWithNumber(iColumn).getKey());
			manUndo.raiseDeleteUndo(kce, 0, manUndo.getMessage("tabUnd249", iRow, iColumn));
			checkRedraw();
		}
	}

	public final KCell getCell(int iRow, int iColumn) {
		return ktmModel.getCell(iRow, iColumn);
	}

	public final Color getCellColor(int iRow, int iColumn) {
		return ktmModel.getCellColor(getCell(iRow, iColumn), iRow, iColumn);
	}

	/**
	 * A missing cell reads as an empty string here and as 0.0 in the value getters.
	 */
	public final String getCellText1(int iRow, int iColumn) {
		KCell kce = getCell(iRow, iColumn);
		return kce == null ? "" : kce.getTextLeft();
	}

	public final String getCellText2(int iRow, int iColumn) {
		KCell kce = getCell(iRow, iColumn);
		return kce == null ? "" : kce.getTextRight();
	}

	public final double getCellValue1(int iRow, int iColumn) {
		KCell kce = getCell(iRow, iColumn);
		return kce == null ? 0.0d : kce.getValueLeft();
	}

	public final double getCellValue2(int iRow, int iColumn) {
		KCell kce = getCell(iRow, iColumn);
		return kce == null ? 0.0d : kce.getValueRight();
	}

	/**
	 * Colours the run of connected cells around a cell. A connectable row is tried first; the
	 * column is tried only when the row is not connectable. A run of more than one cell gets one
	 * compound undo step, while a single cell, or one whose row and column are not connectable,
	 * gets its own change undo; a missing cell changes nothing.
	 */
	public final void setColorForConnectedCells(int iRow, int iColumn, Color colColor) {
		boolean bOneCell = false;
		KCell kce = getCell(iRow, iColumn);
		bOneCell = kce != null;
		if (kce != null && ktmModel.getRowWithNumber(iRow).isConnectable()) {
			// checkConnectedCells returns the first and last connected column, or row in the
			// column case, so {2, 4} colours columns 2 to 4.
			int[] iah_ConnColumns = ktmModel.checkConnectedCells(false, iRow, iColumn);
			bOneCell = iah_ConnColumns[0] == iah_ConnColumns[1];
			if (!bOneCell) {
				KUndoEditKern edit = manUndo.createNewUndo(manUndo.getMultiCellMessage("tabUnd048",
						iRow, iRow, iah_ConnColumns[0], iah_ConnColumns[1]));
				for (int i = iah_ConnColumns[0]; i <= iah_ConnColumns[1]; i++) {
					kce = getCell(iRow, i);
					manUndo.cloneObject(kce);
					kce.setColor(colColor);
					manUndo.addChangeUndo(edit, kce);
				}
				manUndo.raiseUndo(edit);
			}
		} else if (kce != null && ktmModel.getColumnWithNumber(iColumn).isConnectable()) {
			int[] iah_ConnRows = ktmModel.checkConnectedCells(true, iRow, iColumn);
			bOneCell = iah_ConnRows[0] == iah_ConnRows[1];
			if (!bOneCell) {
				KUndoEditKern edit = manUndo.createNewUndo(manUndo.getMultiCellMessage("tabUnd048",
						iah_ConnRows[0], iah_ConnRows[1], iColumn, iColumn));
				for (int i = iah_ConnRows[0]; i <= iah_ConnRows[1]; i++) {
					kce = getCell(i, iColumn);
					manUndo.cloneObject(kce);
					kce.setColor(colColor);
					manUndo.addChangeUndo(edit, kce);
				}
				manUndo.raiseUndo(edit);
			}
		}
		if (bOneCell) {
			manUndo.cloneObject(kce);
			kce.setColor(colColor);
			manUndo.raiseChangeUndo(kce, manUndo.getMessage("tabUnd053", iRow, iColumn));
		}
	}

	/**
	 * Works like setColorForConnectedCells for font, underline and text colour, but follows
	 * connections only with bSetConnected.
	 */
	public final void setCellFont(int iRow, int iColumn, Font fnt, Color colText, byte byUnderlineType,
			boolean bSetConnected) {
		boolean bOneCell = false;
		KCell kce = getCell(iRow, iColumn);
		bOneCell = kce != null;
		if (kce != null && bSetConnected && ktmModel.getRowWithNumber(iRow).isConnectable()) {
			int[] iah_ConnColumns = ktmModel.checkConnectedCells(false, iRow, iColumn);
			bOneCell = iah_ConnColumns[0] == iah_ConnColumns[1];
			if (!bOneCell) {
				KUndoEditKern edit = manUndo.createNewUndo(manUndo.getMultiCellMessage(
						"tabUnd057", iRow, iRow, iah_ConnColumns[0], iah_ConnColumns[1]));
				for (int i = iah_ConnColumns[0]; i <= iah_ConnColumns[1]; i++) {
					kce = getCell(iRow, i);
					manUndo.cloneObject(kce);
					kce.setFont(fnt);
					kce.setUnderlineType(byUnderlineType);
					kce.setForeground(colText);
					manUndo.addChangeUndo(edit, kce);
				}
				manUndo.raiseUndo(edit);
			}
		} else if (kce != null && bSetConnected && ktmModel.getColumnWithNumber(iColumn).isConnectable()) {
			int[] iah_ConnRows = ktmModel.checkConnectedCells(true, iRow, iColumn);
			bOneCell = iah_ConnRows[0] == iah_ConnRows[1];
			if (!bOneCell) {
				KUndoEditKern edit = manUndo.createNewUndo(manUndo.getMultiCellMessage(
						"tabUnd057", iah_ConnRows[0], iah_ConnRows[1], iColumn, iColumn));
				for (int i = iah_ConnRows[0]; i <= iah_ConnRows[1]; i++) {
					kce = getCell(i, iColumn);
					manUndo.cloneObject(kce);
					kce.setFont(fnt);
					kce.setUnderlineType(byUnderlineType);
					kce.setForeground(colText);
					manUndo.addChangeUndo(edit, kce);
				}
				manUndo.raiseUndo(edit);
			}
		}
		if (bOneCell) {
			manUndo.cloneObject(kce);
			kce.setFont(fnt);
			kce.setUnderlineType(byUnderlineType);
			kce.setForeground(colText);
			manUndo.raiseChangeUndo(kce, manUndo.getMessage("tabUnd242", iRow, iColumn));
		}
	}

	/**
	 * Same run logic, always following connections, with setCellValues deciding which values
	 * apply.
	 */
	public final void setValuesForConnectedCells(int iRow, int iColumn, Color colBackground, byte byAlignment,
			Font fntCell, String sHyperlink, String sText, byte byUnderline, Color colForeground) {
		boolean bOneCell = false;
		KCell kce = getCell(iRow, iColumn);
		bOneCell = kce != null;
		if (bOneCell && ktmModel.getRowWithNumber(iRow).isConnectable()) {
			int[] iah_ConnColumns = ktmModel.checkConnectedCells(false, iRow, iColumn);
			bOneCell = iah_ConnColumns[0] == iah_ConnColumns[1];
			if (!bOneCell) {
				KUndoEditKern edit = manUndo.createNewUndo(manUndo.getMultiCellMessage("tabUnd055",
						iRow, iRow, iah_ConnColumns[0], iah_ConnColumns[1]));
				for (int i = iah_ConnColumns[0]; i <= iah_ConnColumns[1]; i++) {
					kce = getCell(iRow, i);
					manUndo.cloneObject(kce);
					setCellValues(kce, colBackground, byAlignment, fntCell, sHyperlink, sText, byUnderline,
							colForeground);
					manUndo.addChangeUndo(edit, kce);
				}
				manUndo.raiseUndo(edit);
			}
		} else if (bOneCell && ktmModel.getColumnWithNumber(iColumn).isConnectable()) {
			int[] iah_ConnRows = ktmModel.checkConnectedCells(true, iRow, iColumn);
			bOneCell = iah_ConnRows[0] == iah_ConnRows[1];
			if (!bOneCell) {
				KUndoEditKern edit = manUndo.createNewUndo(manUndo.getMultiCellMessage("tabUnd055",
						iah_ConnRows[0], iah_ConnRows[1], iColumn, iColumn));
				for (int i = iah_ConnRows[0]; i <= iah_ConnRows[1]; i++) {
					kce = getCell(i, iColumn);
					manUndo.cloneObject(kce);
					setCellValues(kce, colBackground, byAlignment, fntCell, sHyperlink, sText, byUnderline,
							colForeground);
					manUndo.addChangeUndo(edit, kce);
				}
				manUndo.raiseUndo(edit);
			}
		}
		if (bOneCell) {
			manUndo.cloneObject(kce);
			setCellValues(kce, colBackground, byAlignment, fntCell, sHyperlink, sText, byUnderline, colForeground);
			manUndo.raiseChangeUndo(kce, manUndo.getMessage("tabUnd054", iRow, iColumn));
		}
	}

	/**
	 * A null column from the model is rejected in addElement with tabExc149; the connectable
	 * overload rejects it earlier with tabExc148.
	 */
	public final K1FixColumn addColumn(int iIndex) {
		K1FixColumn kfcColumn = ktmModel.addColumn(iIndex);
		addElement(kfcColumn, iIndex, "", false);
		return kfcColumn;
	}

	public final K1FixColumn addColumn(int iIndex, boolean bConnectable) {
		K1FixColumn kfcColumn = ktmModel.addColumn(iIndex);
		if (kfcColumn == null)
			throw new KTableException(KPropsTable.getProperty("tabExc148", String.valueOf(iIndex)));
		kfcColumn.setConnectable(bConnectable);
		addElement(kfcColumn, iIndex, "", false);
		return kfcColumn;
	}

	public final Object[] checkColumnForObjects(int iColumn) {
		return ktmModel.checkColumnForObjects(iColumn);
	}

	/**
	 * Changes three column flags in one undo step; the cells' own visibility flags are not
	 * touched.
	 */
	public final void changeColumn(int iColumn, boolean bConnectable, boolean bVisible, boolean bNotRotate) {
		K1FixColumn kfc = getColumn(iColumn);
		manUndo.cloneObject(kfc);
		kfc.setConnectable(bConnectable);
		kfc.setVisible(bVisible);
		kfc.setTextNotRotate(bNotRotate);
		manUndo.raiseChangeUndo(kfc, manUndo.getMessage("tabUnd201", iColumn));
		checkRedraw();
	}

	/**
	 * Needs at least two visible columns, counted before the deletion, and a column without
	 * objects. Cell deletes, a header text change when the column lies in the header, and the
	 * column delete form one undo step, and the column's index is stored so undo can reinsert it
	 * there.
	 */
	public final void deleteColumn(int iColumn) {
		if (getCountOfVisibleElements(true) < 2)
			throw new KTableException(KPropsTable.getProperty("tabExc155"));
		Object[] bjaBuildUp = ktmModel.checkColumnForObjects(iColumn);
		if (bjaBuildUp.length > 0)
			throw new KTableException(KPropsTable.getProperty("tabExc134", String.valueOf(iColumn)));
		K1FixColumn kfcc = ktmModel.getColumnWithNumber(iColumn);
		KUndoEditKern edit = manUndo.createNewUndo(manUndo.getMessage("tabUnd209", iColumn));
		for (int i = 1; i <= ktmModel.countRows(); i++) {
			K1FixRow kfr = ktmModel.getRowWithNumber(i);
			KCell kce = kfr.getCellWithKey(kfcc.getKey());
			if (kce != null) {
				manUndo.addDeleteUndo(edit, kce, 0);
				kfr.deleteCellWithKey(kfcc.getKey());
			}
		}
		if (iColumn <= ktmModel.getHeader().countHeadColumns()) {
			manUndo.cloneObject(ktmModel.getHeader());
			ktmModel.getHeader().deleteHeadColumn(iColumn);
			manUndo.addChangeUndo(edit, ktmModel.getHeader());
		}
		// When the current column is the last one the selection is stepped left before the column
		// goes; in a head row it lands on the last head column.
		if (ktvTable.getActualColumn() == ktmModel.countColumns()) {
			// From the right half of a divided column the step left would only reach its left half
			ktvTable.setActualCell(ktvTable.getActualRow(), ktvTable.getActualColumn(), false, false);
			lisInternal.processKeyPressed(conTable, KeyEvent.VK_LEFT, (char) 0, false, false, false, false, false);
			if (ktvTable.getActualRow() <= ktmModel.getHeadRows())
				ktvTable.setActualCell(ktvTable.getActualRow(), ktmModel.getHeadColumns(), false, false);
		}
		manUndo.addDeleteUndo(edit, kfcc, iColumn);
		ktmModel.deleteColumn(kfcc);
		manUndo.raiseUndo(edit);
		checkRedraw();
	}

	public final K1FixColumn getColumn(int iColumn) {
		return ktmModel.getColumnWithNumber(iColumn);
	}

	/**
	 * Returns the column's scale factor, not a pixel width.
	 */
	public final double getColumnWidth(int iColumn) {
		return getColumn(iColumn).getScaleFactor();
	}

	/**
	 * Widest preferred cell width found by the loop, plus both borders and twice the 3D level:
	 * widest 80, borders 2 and 3, 3D level 1 give 80 + 5 + 2 = 87.
	 */
	public final int getPreferredColumnWidth(int iColumn) {
		K1FixColumn kfcc = ktmModel.getColumnWithNumber(iColumn);
		int iMaxLength = 0;
		Graphics graphics = conTable.getGraphics();
		for (int i = getHeadColumns() + 1; i <= ktmModel.countRows(); i++) {
			K1FixRow kfr = ktmModel.getRowWithNumber(i);
			KCell kce = kfr.getCellWithKey(kfcc.getKey());
			if (kce != null)
				iMaxLength = Math.max(iMaxLength, kce.getPreferredSize(graphics).width);
		}
		return iMaxLength + (kfcc.getBorder1() + kfcc.getBorder2() + 2 * ktmModel.getSettings().get3DLevel());
	}

	public final void setColumnWidth(int iColumn, double dFactor) {
		K1FixColumn kfc = getColumn(iColumn);
		manUndo.cloneObject(kfc);
		kfc.setScaleFactor(dFactor);
		manUndo.raiseChangeUndo(kfc, manUndo.getMessage("tabUnd208", iColumn, dFactor));
		checkRedraw();
	}

	/**
	 * Hiding is refused, returning false, when at most one column is visible. If the current
	 * column is hidden a right key press moves the selection, and every existing cell of the
	 * column gets the same visibility.
	 */
	public final boolean setColumnVisible(int iColumn, boolean bVisible) {
		K1FixColumn kfc = getColumn(iColumn);
		boolean bDo = bVisible || ktmModel.getCountOfVisibleColumns() > 1;
		if (bDo) {
			manUndo.cloneObject(kfc);
			kfc.setVisible(bVisible);
			manUndo.raiseChangeUndo(kfc, manUndo.getMessage(bVisible ? "tabUnd203" : "tabUnd204", iColumn));
			if (ktvTable.getActualColumn() == iColumn && !bVisible)
				lisInternal.processKeyPressed(conTable, KeyEvent.VK_RIGHT, (char) 0, false, false, true, false, false);
			KCell kce = null;
			for (int i = 1; i <= ktmModel.countRows(); i++) {
				kce = getCell(i, iColumn);
				if (kce != null)
					kce.setVisible(bVisible);
			}
			checkRedraw();
		}
		return bDo;
	}

	/**
	 * Hiding needs more visible columns than entries: 5 visible allow hiding 4 but not 5, and
	 * entries count as given, repeats and hidden columns included. All changes form one undo step
	 * and the cells' own flags stay as they are.
	 */
	public final boolean setColumnsVisiblity(int[] iaColumns, boolean bVisible) {
		int iLength = iaColumns == null ? 0 : iaColumns.length;
		boolean bDo = iLength > 0 && (bVisible || ktmModel.getCountOfVisibleColumns() > iLength);
		if (bDo) {
			KUndoEditKern edit = manUndo.createNewUndo(manUndo.getMessage(bVisible ? "tabUnd205" : "tabUnd206",
					iaColumns));
			boolean bActual = false;
			for (int i = 0; i < iLength; i++) {
				if (ktvTable.getActualColumn() == iaColumns[i])
					bActual = true;
				K1FixColumn kfc = ktmModel.getColumnWithNumber(iaColumns[i]);
				manUndo.cloneObject(kfc);
				kfc.setVisible(bVisible);
				manUndo.addChangeUndo(edit, kfc);
			}
			manUndo.raiseUndo(edit);
			if (bActual && !bVisible)
				lisInternal.processKeyPressed(conTable, KeyEvent.VK_RIGHT, (char) 0, false, false, true, false, false);
			checkRedraw();
		}
		return bDo;
	}

	public final int getCountOfVisibleElements(boolean bForColumns) {
		return bForColumns ? ktmModel.getCountOfVisibleColumns() : ktmModel.getCountOfVisibleRows();
	}

	/**
	 * Moves a body column by building a permutation in which entry p - 1 holds the old number of
	 * the column that ends up at p. For 6 columns, 2 to 5 gives {1, 3, 4, 5, 2, 6} and 5 to 2
	 * gives {1, 5, 2, 3, 4, 6}. Neither source nor destination may be a head column.
	 */
	public final void moveColumn(int iSource, int iDestination) {
		ktmModel.checkColumn(iSource, false);
		ktmModel.checkColumn(iDestination, false);
		int[] iaReadjust = new int[ktmModel.countColumns()];
		if (iDestination <= getHeadColumns() || iSource <= getHeadColumns())
			throw new KTableException(KPropsTable.getProperty("tabExc137"));
		iaReadjust[iDestination - 1] = iSource;
		int iStart = iSource;
		int iEnd = iDestination;
		if (iDestination < iSource) {
			for (int i = iDestination; i < iSource; i++)
				iaReadjust[i] = i;
			iStart = iDestination;
			iEnd = iSource;
		} else {
			for (int i = iSource; i < iDestination; i++)
				iaReadjust[i - 1] = i + 1;
			iEnd = iDestination;
			iStart = iSource;
		}
		for (int i = 0; i < iStart - 1; i++)
			iaReadjust[i] = i + 1;
		for (int i = iEnd; i < ktmModel.countColumns(); i++)
			iaReadjust[i] = i + 1;
		ktmModel.readjustColumns(iaReadjust);
		// Boolean.TRUE marks the permutation as one for columns; undoObjectChange applies it or
		// its inverse.
		manUndo.raiseReadjustUndo(Boolean.TRUE, iaReadjust, manUndo.getMessage("tabUnd202", iSource, iDestination));
		checkRedraw();
	}

	/**
	 * Applies a caller's permutation in the form moveColumn builds; the identity indices only fill
	 * the undo message.
	 */
	public final void readjustColumns(int[] iaReadjust) {
		int iLength = iaReadjust == null ? 0 : iaReadjust.length;
		if (iLength > 0) {
			ktmModel.readjustColumns(iaReadjust);
			int[] iaMove = new int[iLength];
			for (int i = 0; i < iLength; i++)
				iaMove[i] = i;
			manUndo.raiseReadjustUndo(Boolean.TRUE, iaReadjust, manUndo.getMessage("tabUnd207", iaReadjust, iaMove));
			checkRedraw();
		}
	}

	/**
	 * Puts a new combo box into a cell, creating the cell if needed and replacing any combo
	 * already there, all in one undo step. An InstantiationException is logged and rethrown as a
	 * KTableException.
	 */
	public final KCombo addComboBox(int iRow, int iColumn, String[] saText) {
		KUndoEditKern edit = manUndo.createNewUndo(manUndo.getMessage("tabUnd250", iRow, iColumn));
		KCell kce = addCellForCombo(iRow, iColumn, edit);
		try {
			KCombo kco = new KCombo(kce, ktmModel.getSettings().getObjectsFont());
			kce.setComboBox(kco);
			kco.setData(saText, true);
			kco.setManuallySetted(false);
			manUndo.addAddUndo(edit, kco, 0);
			addComponent(kco.getComponent().getComponent(), true);
			manUndo.raiseUndo(edit);
			checkRedraw();
			return kco;
		} catch (InstantiationException inst) {
			SingletonLogger.getLogger().printStackTrace(inst, 4);
			throw new KTableException(inst.getMessage());
		}
	}

	/**
	 * The combo is located through its owner's keys and must be the one its cell holds; otherwise
	 * a KTableException names the cell.
	 */
	public final void deleteComboBox(KCombo kco) {
		if (kco != null) {
			IShapeOwner kcoc = kco.getOwner();
			int iRow = ktmModel.getNumberOfRowWithKey(kcoc.getRowKey());
			KCell kce = ktmModel.getRowWithNumber(iRow).getCellWithKey(kcoc.getColumnKey());
			if (kce != null && kce.getComboBox() != kco)
				kce = null;
			if (kce == null)
				throw new KTableException(
						KPropsTable.getProperty("tabExc138", KPropsTable.getMergedIntArray(new int[] {
								iRow, ktmModel.getNumberOfColumnWithKey(kcoc.getColumnKey()) })));
			removeComponent(kco.getComponent().getComponent());
			kce.setComboBox(null);
			manUndo.raiseDeleteUndo(kco, 0, manUndo.getMessage("tabUnd259", ktmModel
					.getNumberOfRowWithKey(kce.getRowKey()), ktmModel.getNumberOfColumnWithKey(kce.getColumnKey())));
			checkRedraw();
		}
	}

	public final String getComboStringAtIndex(int iRow, int iColumn, int iIndex) {
		KCell kce = getCell(iRow, iColumn);
		if (kce != null && kce.getComboBox() != null)
			return kce.getComboBox().getDataElement(iIndex);
		throw new KTableException(KPropsTable.getProperty("tabExc138", KPropsTable
				.getMergedIntArray(new int[] { iRow, iColumn })));
	}

	/**
	 * The manual flag is raised only around setActualLine and lowered again right after.
	 */
	public final void setSelectedComboBoxIndex(int iRow, int iColumn, int iIndex) {
		KCell kce = getCell(iRow, iColumn);
		if (kce != null && kce.getComboBox() != null) {
			kce.getComboBox().setManuallySetted(true);
			kce.getComboBox().setActualLine(iIndex);
			kce.getComboBox().setManuallySetted(false);
		} else
			throw new KTableException(
					KPropsTable.getProperty("tabExc138", KPropsTable.getMergedIntArray(new int[] { iRow,
							iColumn })));
	}

	/**
	 * Like addColumn, a null row is rejected in addElement.
	 */
	public final K1FixRow addRow(int iIndex) {
		K1FixRow kfr = ktmModel.addRow(iIndex);
		addElement(kfr, iIndex, "", false);
		return kfr;
	}

	public final K1FixRow addRow(int iIndex, boolean bConnectable) {
		K1FixRow kfr = ktmModel.addRow(iIndex);
		if (kfr == null)
			throw new KTableException(KPropsTable.getProperty("tabExc147", String.valueOf(iIndex)));
		kfr.setConnectable(bConnectable);
		addElement(kfr, iIndex, "", false);
		return kfr;
	}

	public final Object[] checkRowForObjects(int iRow) {
		return ktmModel.checkRowForObjects(iRow);
	}

	public final void changeRow(int iRow, boolean bConnectable, boolean bVisible) {
		K1FixRow kfr = getRow(iRow);
		manUndo.cloneObject(kfr);
		kfr.setConnectable(bConnectable);
		kfr.setVisible(bVisible);
		manUndo.raiseChangeUndo(kfr, manUndo.getMessage("tabUnd211", iRow));
		checkRedraw();
	}

	/**
	 * Same rules as deleteColumn for rows: two visible rows beforehand, no objects, one undo step
	 * for cells, header text and row, and the row index kept for reinsertion.
	 */
	public final void deleteRow(int iRow) {
		if (getCountOfVisibleElements(false) < 2)
			throw new KTableException(KPropsTable.getProperty("tabExc154"));
		Object[] bjaBuildUp = ktmModel.checkRowForObjects(iRow);
		if (bjaBuildUp.length > 0)
			throw new KTableException(KPropsTable.getProperty("tabExc136", String.valueOf(iRow)));
		K1FixRow kfrr = ktmModel.getRowWithNumber(iRow);
		KUndoEditKern edit = manUndo.createNewUndo(manUndo.getMessage("tabUnd219", iRow));
		// Cells are recorded and deleted only when an edit was created.
		if (edit != null)
			for (int i = 1; i <= ktmModel.countColumns(); i++) {
				K1FixColumn kfc = ktmModel.getColumnWithNumber(i);
				if (kfrr.getCellWithKey(kfc.getKey()) != null) {
					manUndo.addDeleteUndo(edit, kfrr.getCellWithKey(kfc.getKey()), 0);
					kfrr.deleteCellWithKey(kfc.getKey());
				}
			}
		if (iRow <= ktmModel.getHeader().countHeadRows()) {
			manUndo.cloneObject(ktmModel.getHeader());
			ktmModel.getHeader().deleteHeadRow(iRow);
			manUndo.addChangeUndo(edit, ktmModel.getHeader());
		}
		// If the last row is current the selection steps up; in a head column it lands on the last
		// head row.
		if (ktvTable.getActualRow() == ktmModel.countRows()) {
			lisInternal.processKeyPressed(conTable, KeyEvent.VK_UP, (char) 0, false, false, true, false, false);
			if (ktvTable.getActualColumn() <= ktmModel.getHeadColumns())
				ktvTable.setActualCell(ktmModel.getHeadRows(), ktvTable.getActualColumn(), false, false);
		}
		manUndo.addDeleteUndo(edit, kfrr, iRow);
		ktmModel.deleteRow(kfrr);
		manUndo.raiseUndo(edit);
		checkRedraw();
	}

	/**
	 * Deletes rows iStart to iEnd in one undo step. The check subtracts iEnd - iStart, one less
	 * than the count, which leaves room for one visible row: 10 visible and rows 3 to 6 give 10 -
	 * 6 + 3 = 7, leaving 6 rows. With iEnd below iStart nothing is deleted.
	 */
	public final void deleteRows(int iStart, int iEnd) {
		if (getCountOfVisibleElements(false) - iEnd + iStart < 2)
			throw new KTableException(KPropsTable.getProperty("tabExc154"));
		if (iEnd >= iStart) {
			KUndoEditKern edit = manUndo.createNewUndo(manUndo.getMessage("tabUnd221", iStart, iEnd));
			int iFromKey = -1;
			int iToKey = -1;
			for (int i = iStart; i <= iEnd; i++) {
				K1FixRow kfrr = ktmModel.getRowWithNumber(i);
				// Cells are walked backwards because each is deleted while indexing; a cell with a
				// combo box or shapes stops the deletion with a KTableException.
				for (int k = kfrr.getCellCount() - 1; k >= 0; k--) {
					KCell kce = kfrr.getCellAt(k);
					if (kce.getComboBox() != null || kce.getShapeCount() > 0)
						throw new KTableException(KPropsTable.getProperty("tabExc136", String.valueOf(i)));
					manUndo.addDeleteUndo(edit, kce, 0);
					kfrr.deleteCellWithKey(kce.getColumnKey());
				}
				// Keys of consecutive deleted rows are gathered into runs; when a key breaks the
				// run, checkRowKeysForArrows tests the finished run and throws if an arrow starts
				// or ends in it.
				if (iFromKey == -1)
					iFromKey = kfrr.getKey();
				else if (iToKey + 1 != kfrr.getKey()) {
					checkRowKeysForArrows(iFromKey, iToKey);
					iFromKey = kfrr.getKey();
				}
				iToKey = kfrr.getKey();
				manUndo.addDeleteUndo(edit, kfrr, i);
			}
			if (iFromKey != iToKey || iEnd - iStart == 0)
				checkRowKeysForArrows(iFromKey, iToKey);
			// The header is snapshotted only when the deletion starts within the header rows.
			boolean bHead = iStart <= ktmModel.getHeader().countHeadRows();
			if (bHead)
				manUndo.cloneObject(ktmModel.getHeader());
			ktmModel.deleteRows(iStart, iEnd);
			if (bHead)
				manUndo.addChangeUndo(edit, ktmModel.getHeader());
			manUndo.raiseUndo(edit);
			// If the current row no longer exists the selection steps up.
			if (ktvTable.getActualRow() > ktmModel.countRows()) {
				lisInternal.processKeyPressed(conTable, KeyEvent.VK_UP, (char) 0, false, false, true, false, false);
				if (ktvTable.getActualColumn() <= ktmModel.getHeadColumns())
					ktvTable.setActualCell(ktmModel.getHeadRows(), ktvTable.getActualColumn(), false, false);
			}
			checkRedraw();
		}
	}

	public final K1FixRow getRow(int iRow) {
		return ktmModel.getRowWithNumber(iRow);
	}

	/**
	 * Returns the row's scale factor, not a pixel height.
	 */
	public final double getRowHeight(int iRow) {
		return getRow(iRow).getScaleFactor();
	}

	public final void setRowHeight(int iRow, double dFactor) {
		K1FixRow kfr = getRow(iRow);
		manUndo.cloneObject(kfr);
		kfr.setScaleFactor(dFactor);
		manUndo.raiseChangeUndo(kfr, manUndo.getMessage("tabUnd218", iRow, dFactor));
		checkRedraw();
	}

	/**
	 * Hiding is refused when at most one row is visible, and a hidden current row moves the
	 * selection down; unlike setColumnVisible, the cells' flags stay as they are.
	 */
	public final boolean setRowVisible(int iRow, boolean bVisible) {
		K1FixRow kfr = getRow(iRow);
		boolean bDo = bVisible || ktmModel.getCountOfVisibleRows() > 1;
		if (bDo) {
			manUndo.cloneObject(kfr);
			kfr.setVisible(bVisible);
			manUndo.raiseChangeUndo(kfr, manUndo.getMessage(bVisible ? "tabUnd213" : "tabUnd214", iRow));
			if (ktvTable.getActualRow() == iRow && !bVisible)
				lisInternal.processKeyPressed(conTable, KeyEvent.VK_DOWN, (char) 0, false, false, false, false, false);
			checkRedraw();
		}
		return bDo;
	}

	/**
	 * Row version of setColumnsVisiblity, with the same count rule and one undo step.
	 */
	public final boolean setRowsVisiblity(int[] iaRows, boolean bVisible) {
		int iLength = iaRows == null ? 0 : iaRows.length;
		boolean bDo = iLength > 0 && (bVisible || ktmModel.getCountOfVisibleRows() > iLength);
		if (bDo) {
			KUndoEditKern edit = manUndo.createNewUndo(manUndo.getMessage(bVisible ? "tabUnd215" : "tabUnd216",
					iaRows));
			boolean bActual = false;
			for (int i = 0; i < iLength; i++) {
				if (iaRows[i] == ktvTable.getActualRow())
					bActual = true;
				K1FixRow kfr = ktmModel.getRowWithNumber(iaRows[i]);
				manUndo.cloneObject(kfr);
				kfr.setVisible(bVisible);
				manUndo.addChangeUndo(edit, kfr);
			}
			manUndo.raiseUndo(edit);
			if (bActual && !bVisible)
				lisInternal.processKeyPressed(conTable, KeyEvent.VK_DOWN, (char) 0, false, false, false, false, false);
			checkRedraw();
		}
		return bDo;
	}

	/**
	 * Row version of moveColumn with the same permutation form, stored with Boolean.FALSE.
	 */
	public final void moveRow(int iSource, int iDestination) {
		ktmModel.checkRow(iSource, false);
		ktmModel.checkRow(iDestination, false);
		if (iDestination <= getHeadRows() || iSource <= getHeadRows())
			throw new KTableException(KPropsTable.getProperty("tabExc139"));
		int[] iaReadjust = new int[ktmModel.countRows()];
		iaReadjust[iDestination - 1] = iSource;
		int iStart = iSource;
		int iEnd = iDestination;
		if (iDestination < iSource) {
			for (int i = iDestination; i < iSource; i++)
				iaReadjust[i] = i;
			iStart = iDestination;
			iEnd = iSource;
		} else {
			for (int i = iSource; i < iDestination; i++)
				iaReadjust[i - 1] = i + 1;
			iEnd = iDestination;
			iStart = iSource;
		}
		for (int i = 0; i < iStart - 1; i++)
			iaReadjust[i] = i + 1;
		for (int i = iEnd; i < ktmModel.countRows(); i++)
			iaReadjust[i] = i + 1;
		ktmModel.readjustRows(iaReadjust);
		manUndo.raiseReadjustUndo(Boolean.FALSE, iaReadjust, manUndo.getMessage("tabUnd212", iSource, iDestination));
		checkRedraw();
	}

	public final void readjustRows(int[] iaReadjust) {
		int iLength = iaReadjust == null ? 0 : iaReadjust.length;
		if (iLength > 0) {
			ktmModel.readjustRows(iaReadjust);
			int[] iaMove = new int[iLength];
			for (int i = 0; i < iLength; i++)
				iaMove[i] = i;
			manUndo.raiseReadjustUndo(Boolean.FALSE, iaReadjust, manUndo.getMessage("tabUnd217", iaReadjust, iaMove));
			checkRedraw();
		}
	}

	/**
	 * Temporary visibility without undo; the drawing-background setting follows the same flag.
	 */
	public final void setElementTemporaryVisible(int iElement, boolean bColumn, boolean bVisible) {
		K1Fix kso = bColumn ? ktmModel.getColumnWithNumber(iElement) : ktmModel.getRowWithNumber(iElement);
		kso.setTempVisible(bVisible);
		ktmModel.getSettings().setDrawingBackground(bVisible);
		checkRedraw();
	}

	/**
	 * Replaces the model from a stream written by writeObjectToStream and rebuilds the components;
	 * unlike getInfoAboutStream, a null object keeps the current model.
	 */
	public void readObjectFromStream(ObjectInputStream obi) throws IOException, ClassNotFoundException {
		try {
			obi.readByte();
		} catch (EOFException eof) {
			SingletonLogger.getLogger().print("very old serialized table !!!!", 1);
		}
		Object bjTable = obi.readObject();
		if (bjTable instanceof KDefaultTableModel)
			ktmModel = (KDefaultTableModel) bjTable;
		else if (bjTable != null)
			try {
				ktmModel = (KDefaultTableModel) bjTable.getClass().getMethod("getNewElement", (Class[]) null).invoke(
						bjTable, (Object[]) null);
			} catch (NoSuchMethodException impo) {
				SingletonLogger.getLogger().printStackTrace(impo, 2);
				throw DataFunctions.getFunctions().getIOException(impo);
			} catch (IllegalAccessException impo) {
				SingletonLogger.getLogger().printStackTrace(impo, 2);
				throw DataFunctions.getFunctions().getIOException(impo);
			} catch (InvocationTargetException impo) {
				SingletonLogger.getLogger().printStackTrace(impo, 2);
				throw DataFunctions.getFunctions().getIOException(impo);
			}
		refreshContent();
		checkRedraw();
	}

	/**
	 * The leading 0 byte is the marker the two readers skip.
	 */
	public void writeObjectToStream(ObjectOutputStream obo) throws IOException {
		obo.writeByte(0);
		obo.writeObject(ktmModel);
	}

	/**
	 * Rebuilds the container's children from the current model: removes them, binds view and
	 * listener to the model, then adds the listener's internal components, the view components and
	 * every model component without focus.
	 */
	public final void refreshContent() {
		// iterate backwards, because components are removed while iterating
		for (int i = conTable.getComponentCount() - 1; i >= 0; i--) {
			Component comRemove = conTable.getComponent(i);
			if (comRemove instanceof ITableEditor)
				conTable.remove(comRemove);
			else
				removeComponent(comRemove);
		}
		// The model may be a new object after undo or stream reading, so view and listener are
		// bound again before new components are created.
		ktvTable.setTableModel(ktmModel);
		lisInternal.setTableModel(ktmModel);
		// Counters restart at zero because every component was removed, which also clears any
		// drift from earlier adds and removes.
		iAdditionalTopComponents = 0;
		iHeaderComponents = 0;
		ktvTable.createNewComponents();
		lisInternal.addInternalComponentsToTable();
		// Added at the end in order 3 to 0, so view component 0 ends last; without fixed heads
		// only component 0 is added.
		for (int i = ktmModel.getSettings().hasFixHeads() ? 3 : 0; i >= 0; i--)
			conTable.add(ktvTable.getComponent((byte) i), -1);
		Component[] arr_com = ktmModel.getAllModelComponents();
		int iLength = arr_com == null ? 0 : arr_com.length;
		for (int i = 0; i < iLength; i++)
			addComponent(arr_com[i], false);
	}

	/**
	 * When cells steer arrows, arrow ends move to a side of their cell based on its text. Leaving
	 * leftwards from a cell with left text starts at X 5; right text, or left text in a head
	 * column or undividable cell, starts at 95. From (3,2) to (5,4), with text in the cells, Y
	 * leaves at 95 and enters at 5, and left text in the target puts its end at X 5.
	 */
	@Override
	public final void changeArrowsByCells() {
		if (ktmModel.getSettings().areCellsChangesArrows()) {
			boolean bViewAdapted = ktvTable.isViewAdaptedToModel();
			for (int i = 0; i < ktmModel.countArrows(); i++) {
				KComArrow komArrow = ktmModel.getArrowWithIndex(i);
				int[] iaData = getDataOfArrow(komArrow);
				KCell kceSource = getCell(iaData[0], iaData[1]);
				if (kceSource != null) {
					if (iaData[1] != iaData[3]) {
						boolean bNoLeftText = KConversion.isEmptyString(kceSource.getTextLeft());
						if (iaData[1] > iaData[3] && !bNoLeftText)
							komArrow.setFromX((byte) 5);
						else if (!KConversion.isEmptyString(kceSource.getTextRight())
								|| !bNoLeftText && (iaData[1] <= ktmModel.getHeadColumns() || !ktmModel.getSettings()
										.isCellCanBeDevided()))
							komArrow.setFromX((byte) 95);
					}
					if (iaData[0] != iaData[2]
							&& (!KConversion.isEmptyString(kceSource.getTextLeft()) || !KConversion
									.isEmptyString(kceSource.getTextRight())))
						komArrow.setFromY((byte) (iaData[0] > iaData[2] ? 5 : 95));
				}
				KCell kceTarget = getCell(iaData[2], iaData[3]);
				if (kceTarget != null) {
					if (iaData[1] != iaData[3]) {
						boolean bNoLeftText = KConversion.isEmptyString(kceTarget.getTextLeft());
						if (iaData[1] < iaData[3] && !bNoLeftText)
							komArrow.setToX((byte) 5);
						else if (!KConversion.isEmptyString(kceTarget.getTextRight())
								|| !bNoLeftText && (iaData[3] <= ktmModel.getHeadColumns() || !ktmModel.getSettings()
										.isCellCanBeDevided()))
							komArrow.setToX((byte) 95);
					}
					if (iaData[0] != iaData[2]
							&& (!KConversion.isEmptyString(kceTarget.getTextLeft()) || !KConversion
									.isEmptyString(kceTarget.getTextRight())))
						komArrow.setToY((byte) (iaData[0] < iaData[2] ? 5 : 95));
				}
				// An arrow whose ends changed is moved at once when the view already matches the
				// model.
				if (bViewAdapted && komArrow.hasChanged())
					ktvTable.moveSingleArrow(komArrow);
			}
		}
		// When cells cannot be divided, body cells with shapes align them by whether left text
		// exists: one shape gets 0 or 1, two shapes 0 or 2, and the cell's left alignment becomes
		// 5 or 8.
		if (!ktmModel.getSettings().isCellCanBeDevided())
			for (int i = ktmModel.getHeadRows() + 1; i < ktmModel.countRows(); i++)
				for (int k = ktmModel.getHeadColumns() + 1; k < ktmModel.countColumns(); k++) {
					KCell kce = ktmModel.getCell(i, k);
					if (kce != null && kce.getShapeCount() != 0) {
						boolean bLeftNo = KConversion.isEmptyString(kce.getTextLeft());
						if (kce.getShapeCount() == 1)
							kce.getShapeAt(0).setShapeAlignment(bLeftNo ? (byte) 0 : (byte) 1);
						else if (kce.getShapeCount() == 2) {
							kce.getShapeAt(0).setShapeAlignment(bLeftNo ? (byte) 0 : (byte) 2);
							kce.getShapeAt(1).setShapeAlignment(bLeftNo ? (byte) 0 : (byte) 2);
						}
						kce.setAlignmentLeft(bLeftNo ? (byte) 5 : (byte) 8);
					}
				}
	}

	/**
	 * Repaints only with automatic drawing on; the transaction profile turns it off.
	 */
	@Override
	public final void checkRedraw() {
		if (ktmModel.getSettings().isDrawTableAutomatic())
			redraw();
	}

	/**
	 * Moves a component to the top slot of its layer; listeners and focus order stay, and remove
	 * adjusts the header counters before the component is added again.
	 */
	@Override
	public final void moveComponent(Component com) {
		if (com != null) {
			remove(com);
			addComponentToTop(com);
		}
	}

	/**
	 * Unhooks the listener, removes the component through remove so the header counters stay in
	 * step, and drops its first entry from the focus order: [a, b, c] without b becomes [a, c].
	 */
	@Override
	public final void removeComponent(Component com) {
		if (com != null) {
			com.removeFocusListener(lisInternal);
			com.removeKeyListener(lisInternal);
			com.removeMouseListener(lisInternal);
			com.removeMouseMotionListener(lisInternal);
			if (com instanceof IComboBox)
				((IComboBox) com).removeActionListener(lisInternal);
			remove(com);
			int iLength = arr_comFocus.length;
			for (int i = 0; i < iLength; i++)
				if (com.equals(arr_comFocus[i])) {
					Component[] arr_new = new Component[iLength - 1];
					System.arraycopy(arr_comFocus, 0, arr_new, 0, i);
					System.arraycopy(arr_comFocus, i + 1, arr_new, i, iLength - i - 1);
					arr_comFocus = arr_new;
					break;
				}
		}
	}

	/**
	 * With bIfFocused true the region is painted regardless of focus; with false only while the
	 * container has focus. The Graphics is clipped to the region and passed to paint.
	 */
	@Override
	public final void repaintRegion(Rectangle region, boolean bIfFocused) {
		if (region != null && (bIfFocused || conTable.hasFocus())) {
			Graphics graphics = conTable.getGraphics();
			if (graphics != null) {
				graphics.setClip(region);
				paint(graphics);
			}
		}
	}

	/**
	 * Moves focus along arr_comFocus. From the table itself it goes to the first entry, or the
	 * last when going back; from an entry to its neighbour, and past either end back to the table,
	 * so in a list of three forward from index 2 returns to the table and back from index 1
	 * reaches index 0. An object not in the list changes nothing.
	 */
	@Override
	public final void transferFocusToComponent(Object objActive, boolean bBack) {
		int iLength = arr_comFocus.length;
		if (iLength > 0)
			if (objActive == this)
				lisInternal.focusInternalComponent(arr_comFocus[bBack ? iLength - 1 : 0]);
			else
				for (int i = 0; i < iLength; i++)
					if (arr_comFocus[i].equals(objActive)) {
						if (!(i == 0 && bBack || i == iLength - 1 && !bBack))
							lisInternal.focusInternalComponent(arr_comFocus[(i + (bBack ? -1 : 1)) % iLength]);
						else
							lisInternal.focusInternalComponent(conTable);
						break;
					}
	}

	/**
	 * Layout is redone only when the size changed or the view no longer matches the model, then
	 * the table's own drawing is painted.
	 */
	@Override
	public final void paint(Graphics graphics) {

		Dimension dimTable = conTable.getSize();
		if (graphics != null && dimTable.width > 0 && dimTable.height > 0) {
			if (iLastHeight != dimTable.height || iLastWidth != dimTable.width || !ktvTable.isViewAdaptedToModel()) {
				iLastHeight = dimTable.height;
				iLastWidth = dimTable.width;
				ktvTable.setVisibleBounds(iLastWidth, iLastHeight, lisInternal.getScrollWidth(true, false), graphics);

				lisInternal.checkScrollbars();
			}
			if (ktmModel.getSettings().isRenderTexts())
				KFunctions.getFunctions().setRendering(graphics, 1, false);
			conAbstract.paintInternal(graphics);

			// The current cell is marked only when the container itself, not an editor or object,
			// holds focus.
			ktvTable.setDrawActualCell(lisInternal.getFocusComponent() == conTable);

			// The bottom-right square where both scroll areas meet is filled with the background;
			// both sizes come from the listener and must be above zero.
			int iRowWidth = lisInternal.getScrollWidth(true, true);
			int iColumnWidth = iRowWidth > 0 ? lisInternal.getScrollWidth(false, true) : 0;
			if (iColumnWidth > 0) {
				graphics.setColor(conTable.getBackground());
				graphics.fillRect(iLastWidth - iColumnWidth, iLastHeight - iRowWidth, iColumnWidth, iRowWidth);
			}
			// The glue-point highlight is repainted too, so a repaint of its area keeps it
			// visible.
			if (recCorner != null && recCorner.intersects((Rectangle) graphics.getClip())) {
				Color colFrame = graphics.getColor();
				graphics.setColor(ktmModel.getSettings().getActiveElementsColor());
				graphics.fillRect(recCorner.x, recCorner.y, recCorner.width, recCorner.height);
				graphics.setColor(ktmModel.getSettings().getInactiveColor());
				graphics.drawRect(recCorner.x, recCorner.y, recCorner.width, recCorner.height);
				graphics.setColor(colFrame);
			}
			KFunctions.getFunctions().markCompletelyClean(conTable);
		}
	}

	/**
	 * Takes focus for the table; a visible text editor gets a synthetic focus-lost event sent to
	 * the listener, so its focus-lost handling runs.
	 */
	@Override
	public final void requestFocus() {
		conAbstract.requestFocusInternal();
		ITableEditor objEditor = lisInternal.getTextEditor();
		if (objEditor != null && objEditor.getComponent().isVisible())
			lisInternal.focusLost(new FocusEvent(objEditor.getComponent(), FocusEvent.FOCUS_LOST));
	}

	@Override
	public final int getHeight() {
		return conAbstract.getHeight();
	}

	@Override
	public final int getWidth() {
		return conAbstract.getWidth();
	}

	@Override
	public final int getX() {
		return conAbstract.getX();
	}

	@Override
	public final int getY() {
		return conAbstract.getY();
	}

	/**
	 * Sorts every row without undo, then reorders the arrows returned for row 0 with
	 * bringShorterArrowsToFront.
	 */
	public final void sortArrowsInTable() {
		for (int i = 1; i <= ktmModel.countRows(); i++)
			sortArrowsInRow(i, false, false);
		bringShorterArrowsToFront(0);
	}

	/* ---------------------------------------- */
	/* ----- Interface IUndoSupporter ----- */
	/* ---------------------------------------- */

	@Override
	public void undoObjectChange(Object objNew, Object objOld, int iIndex) throws InstantiationException {
		// Replays an edit from the edit manager. A non-zero index with a new row or column
		// reinserts a clone at that index; any other type at an index is refused.
		if (iIndex != 0 && objNew != null) {
			if (objNew instanceof K1FixRow)
				ktmModel.addRow((K1FixRow) ((K1FixRow) objNew).cloneObject(), iIndex);
			else if (objNew instanceof K1FixColumn)
				ktmModel.addColumn((K1FixColumn) ((K1FixColumn) objNew).cloneObject(), iIndex);
			else
				throw new InstantiationException(KPropsTable.getProperty("tabExc013", objNew.getClass().getName()));
		} else if (objNew instanceof int[]) {
			// An int[] as objNew is a permutation applied as is, with objOld telling columns
			// (TRUE) or rows.
			if (objOld == Boolean.TRUE)
				ktmModel.readjustColumns((int[]) objNew);
			else
				ktmModel.readjustRows((int[]) objNew);
		} else if (objOld instanceof int[]) {
			// An int[] as objOld is applied inverted, with objNew telling columns or rows:
			// iaBack[v - 1] = k + 1 where entry k holds v, so {1, 3, 4, 5, 2, 6} becomes {1, 5, 2,
			// 3, 4, 6}, the move from 5 back to 2.
			int[] iaReadjust = (int[]) objOld;
			int iLength = iaReadjust.length;
			int[] iaBack = new int[iLength];
			for (int i = 1; i <= iLength; i++)
				for (int k = 0; k < iLength; k++)
					if (i == iaReadjust[k]) {
						iaBack[i - 1] = k + 1;
						break;
					}
			if (objNew == Boolean.TRUE)
				ktmModel.readjustColumns(iaBack);
			else
				ktmModel.readjustRows(iaBack);
		} else if (objNew == null) {
			// With no new object the old one is deleted from the model and its component from the
			// container; with no old object the new one is added and its component takes focus.
			Component comRemove = ktmModel.deleteTableObject(objOld);
			if (comRemove != null)
				removeComponent(comRemove);
		} else if (objOld == null) {
			Component comAdd = ktmModel.addTableObject(objNew);
			if (comAdd != null) {
				addComponent(comAdd, true);
				lisInternal.focusInternalComponent(comAdd);
			}
		} else {
			// Both objects must share a class. A whole model is replaced by a clone whose arrow
			// components are bound again and marked changed before the container is rebuilt; any
			// other object is changed in place and the active object is highlighted again.
			if (objNew.getClass() != objOld.getClass())
				throw new InstantiationException(KPropsTable.getProperty("tabExc016", String
						.valueOf(objNew), String.valueOf(objOld)));
			else if (objNew instanceof KDefaultTableModel) {
				ktmModel = (KDefaultTableModel) ((KDefaultTableModel) objNew).cloneObject();
				for (int i = 0; i < ktmModel.countArrows(); i++) {
					KComArrow komArrow = ktmModel.getArrowWithIndex(i);
					komArrow.getComponent().setOwner(komArrow);
					komArrow.setChanged(true);
				}
				refreshContent();
			} else {
				ktmModel.changeTableObject(objNew, objOld);
				KCom komArrow = lisInternal.getActiveObject();
				if (komArrow != null)
					komArrow.getComponent()
							.setActivated(false, true, ktmModel.getSettings().getActiveElementsColor());
			}
		}

		// The current cell is clamped into the possibly smaller table, and redraw runs even when
		// automatic drawing is off.
		ktvTable.setActualCell(Math.min(ktmModel.countRows(), ktvTable.getActualRow()), Math.min(ktmModel
				.countColumns(), ktvTable.getActualColumn()), false, false);
		// An undone arrow change makes the next redraw sort arrows again.
		if (objNew instanceof KComArrow || objOld instanceof KComArrow)
			bFirstArrowDraw = false;
		redraw();
	}

	/**
	 * Returns the cell, creating it with the table font, the cell text type and, with scaling on,
	 * the vertical scale factor. Only a new cell is recorded, as an add inside the caller's edit,
	 * which the caller must raise.
	 */
	final KCell addCell(int iRow, int iColumn, KUndoEditKern edit) {
		K1FixRow kfr = ktmModel.getRowWithNumber(iRow);
		int iColumnKey = ktmModel.getColumnWithNumber(iColumn).getKey();
		KCell kce = kfr.getCellWithKey(iColumnKey);
		if (kce == null) {
			kce = kfr.addCellWithKey(iColumnKey, ktmModel.getSettings().getTableFont());
			kce.setBoundType(ktmModel.getSettings().getCellTextType());
			if (ktmModel.getSettings().isScalingEnabled())
				kce.setFontScaleFactor(ktmModel.getSettings().getScaleFactorY());
			manUndo.addAddUndo(edit, kce, 0);
		}
		return kce;
	}

	protected final void addComponent(Component comAdd, boolean bRequestFocus) {
		addComponent(comAdd, bRequestFocus, null);
	}

	final KViewOfTable getTableView() {
		return ktvTable;
	}

	/**
	 * Mirrors addComponentToTop's counting before removing from the container: header-layer
	 * combos, shapes, lines and extras lower iAdditionalTopComponents, corner shapes also
	 * iHeaderComponents. Both methods must test the same conditions, or insertion indices drift
	 * until refreshContent resets them.
	 */
	final void remove(Component comRemove) {
		if (comRemove instanceof IComboBox
				&& isCellInFixedHeader(((IComboBox) comRemove).getOwner().getOwner()))
			iAdditionalTopComponents--;
		else if (comRemove instanceof KComponent) {
			IComponentOwner icoOwner = ((KComponent) comRemove).getOwner();
			if (icoOwner instanceof KComShape
					&& isCellInFixedHeader(((KComShape) icoOwner).getOwner())) {
				iAdditionalTopComponents--;
				IShapeOwner isoShape = ((KComShape) icoOwner).getOwner();
				if (ktmModel.getNumberOfColumnWithKey(isoShape.getColumnKey()) <= ktmModel.getHeadColumns()
						&& ktmModel.getNumberOfRowWithKey(isoShape.getRowKey()) <= ktmModel.getHeadRows())
					iHeaderComponents--;
			} else if (icoOwner instanceof KComLine) {
				KComLine kcl = (KComLine) icoOwner;
				if (kcl.getStartShape() instanceof KComShape
						&& isCellInFixedHeader(((KComShape) kcl.getStartShape()).getOwner())
						|| kcl.getEndShape() instanceof KComShape
						&& isCellInFixedHeader(((KComShape) kcl.getEndShape()).getOwner()))
					iAdditionalTopComponents--;
			} else if (ktmModel.getSettings().hasFixHeads() && icoOwner instanceof KComExtra)
				iAdditionalTopComponents--;
		}
		conTable.remove(comRemove);
	}

	/**
	 * An existing combo is recorded as deleted in the same edit and its component removed, so the
	 * new combo replaces it.
	 */
	private KCell addCellForCombo(int iRow, int iColumn, KUndoEditKern edit) {
		KCell kce = addCell(iRow, iColumn, edit);
		KCombo kco = kce.getComboBox();
		if (kco != null) {
			manUndo.addDeleteUndo(edit, kco, 0);
			removeComponent(kco.getComponent().getComponent());
		}
		return kce;
	}

	/**
	 * Hooks the listener, applies the objects text type and scaling to a component asked to take
	 * focus, and inserts it right after komMoveBefore's component or on top of its layer. Enabled
	 * components join the focus order, and only a KComponent asked to take focus, in a container
	 * with a parent, gets focus.
	 */
	private void addComponent(Component comAdd, boolean bRequestFocus, KCom komMoveBefore) {
		if (comAdd != null) {
			comAdd.addFocusListener(lisInternal);
			comAdd.addKeyListener(lisInternal);
			comAdd.addMouseListener(lisInternal);
			comAdd.addMouseMotionListener(lisInternal);
		}

		if (comAdd instanceof KComponent) {
			KComponent kco = (KComponent) comAdd;
			if (bRequestFocus) {
				kco.setTextType(ktmModel.getSettings().getObjectsTextType());
				if (ktmModel.getSettings().isScalingEnabled() && ktmModel.getSettings().isCompleteScale()) {
					IComponentOwner ico = kco.getOwner();
					ico.setHorizontalScaleFactor(ktmModel.getSettings().getScaleFactorX());
					ico.setVerticalScaleFactor(ktmModel.getSettings().getScaleFactorY());
					if (ico instanceof KComShape)
						((KComShape) ico).scaleImage();
				}
			}
		} else if (comAdd instanceof IComboBox) {
			IComboBox kco = (IComboBox) comAdd;
			kco.addActionListener(lisInternal);
			// Combo fonts are scaled whenever scaling is on, independent of bRequestFocus.
			if (ktmModel.getSettings().isScalingEnabled())
				kco.getOwner().setFontScaleFactor(ktmModel.getSettings().getScaleFactorY());
		}
		// Inserting at i + 1 puts the component just below komMoveBefore in Swing's stacking,
		// where lower indices lie on top.
		if (komMoveBefore != null) {
			for (int i = 0; i < conTable.getComponentCount(); i++)
				if (conTable.getComponent(i) == komMoveBefore.getComponent()) {
					conTable.add(comAdd, i + 1);
					break;
				}
		} else
			addComponentToTop(comAdd);
		if (comAdd != null && comAdd.isEnabled()) {
			int iLength = arr_comFocus.length;
			Component[] arr_new = new Component[iLength + 1];
			System.arraycopy(arr_comFocus, 0, arr_new, 0, iLength);
			arr_new[iLength] = comAdd;
			arr_comFocus = arr_new;
			if (bRequestFocus && conTable.getParent() != null && comAdd instanceof KComponent)
				lisInternal.focusInternalComponent(comAdd);
		}

	}

	/**
	 * Picks an index from the listener's component count: header-layer components go to count - (2
	 * - iHeaderComponents), corner shapes to count - 3, others to count +
	 * iAdditionalTopComponents. With count 5, iHeaderComponents 1 and iAdditionalTopComponents 2,
	 * a header shape goes to 4, a corner shape to 2 and an ordinary arrow to 7.
	 */
	private void addComponentToTop(Component comAddAbove) {
		if (comAddAbove != null) {
			int iIndex = lisInternal.getComponentCount();

			// components belonging to the fixed header are placed above the
			// fixed header views
			if (comAddAbove instanceof IComboBox
					&& isCellInFixedHeader(((IComboBox) comAddAbove).getOwner().getOwner())) {
				iAdditionalTopComponents++;
				iIndex -= 2 - iHeaderComponents;
			} else if (comAddAbove instanceof KComponent
					&& ((KComponent) comAddAbove).getOwner() instanceof KComShape
					&& isCellInFixedHeader(((KComShape) ((KComponent) comAddAbove).getOwner()).getOwner())) {
				iAdditionalTopComponents++;
				IShapeOwner isoShape = ((KComShape) ((KComponent) comAddAbove).getOwner()).getOwner();
				if (ktmModel.getNumberOfColumnWithKey(isoShape.getColumnKey()) <= ktmModel.getHeadColumns()
						&& ktmModel.getNumberOfRowWithKey(isoShape.getRowKey()) <= ktmModel.getHeadRows()) {
					iHeaderComponents++;
					iIndex -= 3;
				} else
					iIndex -= 2 - iHeaderComponents;
			} else if (comAddAbove instanceof KComponent
					&& ((KComponent) comAddAbove).getOwner() instanceof KComLine) {
				KComLine kcl = (KComLine) ((KComponent) comAddAbove).getOwner();
				if (kcl.getStartShape() instanceof KComShape
						&& isCellInFixedHeader(((KComShape) kcl.getStartShape()).getOwner())
						|| kcl.getEndShape() instanceof KComShape
						&& isCellInFixedHeader(((KComShape) kcl.getEndShape()).getOwner())) {
					iAdditionalTopComponents++;
					iIndex -= 2 - iHeaderComponents;
				} else
					iIndex += iAdditionalTopComponents;
			} else if (ktmModel.getSettings().hasFixHeads()
					&& comAddAbove instanceof KComponent
					&& ((KComponent) comAddAbove).getOwner() instanceof KComExtra) {
				iAdditionalTopComponents++;
				iIndex -= 2 - iHeaderComponents;
			}
			else
				iIndex += iAdditionalTopComponents;

			// Out-of-range indices are logged with a stack trace and clamped to 0 or to the
			// component count.
			if (iIndex < 0) {
				SingletonLogger.getLogger().printStackTrace("try to add a component at bottom at " + iIndex, 4);
				conTable.add(comAddAbove, 0);
			} else if (iIndex > conTable.getComponentCount()) {
				SingletonLogger.getLogger().printStackTrace("try to add a component at top at " + iIndex, 4);
				conTable.add(comAddAbove, conTable.getComponentCount());
			}

			else
				conTable.add(comAddAbove, iIndex);
		}
	}

	/**
	 * Uses the object's own hyperlink, falling back to the link given; objects that return no area
	 * are skipped.
	 */
	private void addComToBuffer(KTableExportData tedData, KCom komAdd, String sAddLink, int iLeftOffset, int iTopOffset) {
		if (tedData != null && komAdd != null) {
			String sHTMLArea = komAdd.getComponent().getHTMLArea(komAdd.getHelpText(),
					komAdd.getHyperlink() == null ? sAddLink : komAdd.getHyperlink(), iLeftOffset, iTopOffset);
			if (sHTMLArea != null)
				tedData.addArea(komAdd, sHTMLArea);
		}
	}

	/**
	 * Records a new row or column as undoable. Inside the header, or with bHead, a head text is
	 * added too and both go into one edit; if adding the text fails, the element is taken out of
	 * the model again before the exception is rethrown. Otherwise a single add edit keeps the
	 * index.
	 */
	private void addElement(K1Fix kfxElement, int iIndex, String sText, boolean bHead) {
		KUndoEditKern edit = null;
		if (kfxElement == null)
			throw new KTableException(KPropsTable.getProperty("tabExc149", String.valueOf(iIndex)));
		else if (bHead || (kfxElement instanceof K1FixColumn && iIndex <= ktmModel.getHeader().countHeadColumns())
				|| (kfxElement instanceof K1FixRow && iIndex <= ktmModel.getHeader().countHeadRows())) {
			manUndo.cloneObject(ktmModel.getHeader());
			if (kfxElement instanceof K1FixColumn)
				try {
					ktmModel.getHeader().addHeadColumn(iIndex, sText);
				} catch (KTableException kte) {
					ktmModel.deleteColumn((K1FixColumn) kfxElement);
					throw kte;
				}
			else
				try {
					ktmModel.getHeader().addHeadRow(iIndex, sText);
				} catch (KTableException kte) {
					ktmModel.deleteRow((K1FixRow) kfxElement);
					throw kte;
				}
			edit = manUndo.createNewUndo(manUndo.getMessage(kfxElement instanceof K1FixColumn ? "tabUnd220"
					: "tabUnd230", iIndex));
		}
		if (edit == null)
			manUndo.raiseAddUndo(kfxElement, iIndex, manUndo.getMessage(
					kfxElement instanceof K1FixColumn ? "tabUnd200" : "tabUnd210", iIndex));
		else {
			manUndo.addChangeUndo(edit, ktmModel.getHeader());
			manUndo.addAddUndo(edit, kfxElement, 0);
			manUndo.raiseUndo(edit);
		}
		checkRedraw();
	}

	/**
	 * Throws for the first arrow that starts or ends on a row key in the inclusive range, naming
	 * that row's number.
	 */
	private void checkRowKeysForArrows(int iFromKey, int iToKey) throws KTableException {
		int iFindKey = -1;
		for (int i = 0; i < ktmModel.countArrows(); i++) {
			KComArrow komArrow = ktmModel.getArrowWithIndex(i);
			if (komArrow.getFromRowKey() >= iFromKey && komArrow.getFromRowKey() <= iToKey)
				iFindKey = komArrow.getFromRowKey();
			if (iFindKey == -1 && komArrow.getToRowKey() >= iFromKey && komArrow.getToRowKey() <= iToKey)
				iFindKey = komArrow.getToRowKey();
			if (iFindKey > -1)
				throw new KTableException(KPropsTable.getProperty("tabExc136", String
						.valueOf(ktmModel.getNumberOfRowWithKey(iFindKey))));
		}
	}

	/**
	 * Draws at a given size: hides the tooltip, switches off scaling and cell fixings, moves the
	 * view to the origin and lays it out at that size, then draws through the public overload;
	 * afterwards fixings and scaling are applied again from the values the settings return, the
	 * view offset is restored and the table redrawn.
	 */
	private KTableExportData drawToGraphicalContext(Graphics graBack, int iWidth, int iHeight, String sOpenLink,
			int iTableMode) {
		KTableExportData tedData = null;
		if (graBack != null) {
			lisInternal.invisibleToolTip();
			ktmModel.setTextGraphics(graBack);
			boolean bFixCell = ktmModel.getSettings().areCellsFixed();
			boolean bScale = ktmModel.getSettings().isScalingEnabled();
			ktmModel.getSettings().setScaleFactor(-1.0d, -1.0d, false);
			ktmModel.getSettings().setFixings(-1, -1, -1, -1);
			int iMoveX = ktvTable.getMoveX();
			int iMoveY = ktvTable.getMoveY();
			ktvTable.setVisibleBounds(iWidth, iHeight, lisInternal.getScrollWidth(true, false), graBack);
			ktvTable.setLocation(0, 0);
			if (conTable.getSize().width == 0)
				conTable.setSize(iWidth, iHeight);
			tedData = drawToGraphicalContext(graBack, sOpenLink, iTableMode);
			if (bFixCell)
				ktmModel.getSettings().setFixings(ktmModel.getSettings().getFixMinWidth(),
						ktmModel.getSettings().getFixMaxWidth(), ktmModel.getSettings().getFixMinHeight(),
						ktmModel.getSettings().getFixMaxHeight());
			if (bScale)
				ktmModel.getSettings().setScaleFactor(ktmModel.getSettings().getScaleFactorX(),
						ktmModel.getSettings().getScaleFactorY(), ktmModel.getSettings().isCompleteScale());
			ktvTable.setLocation(iMoveX, iMoveY);
			redraw();
		}
		return tedData;
	}

	/**
	 * Lookup that throws a KTableException naming the four numbers instead of returning null.
	 */
	private KComArrow getCheckedArrow(int iFromRow, int iToRow, int iFromColumn, int iToColumn) throws KTableException {
		KComArrow komReturn = ktmModel.getArrowWithNumbers(iFromRow, iFromColumn, iToRow, iToColumn);
		if (komReturn == null)
			throw new KTableException(KPropsTable.getProperty("tabExc133", KPropsTable
					.getMergedIntArray(new int[] { iFromRow, iFromColumn, iToRow, iToColumn })));
		return komReturn;
	}

	/**
	 * Finds the arrow after which a new arrow is inserted: among arrows from the same row, one
	 * from the same source cell with the nearest target short of the new one, or one with the same
	 * target column and the nearest source short of it. Both kinds compete through the one
	 * iFindColumn; from column 2 to 6, with 2 to 4 and 2 to 5 present, it yields 2 to 5.
	 */
	private KCom getShorterComponent(int iColumn, int iToColumn, KComArrow komArrow) {
		KCom komBackArrow = null;
		int iFindColumn = -1;
		boolean bFromRight = iColumn > iToColumn;

		for (int i = 0; i < ktmModel.countArrows() - 1; i++) {
			KComArrow komSearchArrow = ktmModel.getArrowWithIndex(i);
			if (komSearchArrow.getFromRowKey() == komArrow.getFromRowKey()) {
				if (komSearchArrow.getFromColumnKey() == komArrow.getFromColumnKey()) {
					int iSearchToCol = ktmModel.getNumberOfColumnWithKey(komSearchArrow.getToColumnKey());
					if (bFromRight) {
						if (iSearchToCol > iToColumn && (iFindColumn == -1 || iSearchToCol < iFindColumn)) {
							iFindColumn = iSearchToCol;
							komBackArrow = komSearchArrow;
						}
					} else {
						if (iSearchToCol < iToColumn && (iFindColumn == -1 || iSearchToCol > iFindColumn)) {
							iFindColumn = iSearchToCol;
							komBackArrow = komSearchArrow;
						}
					}
				} else if (komSearchArrow.getToColumnKey() == komArrow.getToColumnKey()) {
					int iSearchFromCol = ktmModel.getNumberOfColumnWithKey(komSearchArrow.getFromColumnKey());
					if (bFromRight) {
						if (iSearchFromCol < iColumn && (iFindColumn == -1 || iSearchFromCol > iFindColumn)) {
							iFindColumn = iSearchFromCol;
							komBackArrow = komSearchArrow;
						}
					} else {
						if (iSearchFromCol > iColumn && (iFindColumn == -1 || iSearchFromCol < iFindColumn)) {
							iFindColumn = iSearchFromCol;
							komBackArrow = komSearchArrow;
						}
					}
				}
			}
		}
		return komBackArrow;
	}

	// nicht virtuell, da private -- wird somit NUR bei Erzeugung aufgerufen
	private void initializeComponent(byte byProfile) throws InstantiationException {
		// The container and undo manager exist before the listener, which is built on this table,
		// view and model.
		manFocus = null;
		iCellColumns = 3;
		conAbstract = new KTableJComponent(this);
		conTable = conAbstract;
		manUndo = new KTableEditManager(this);
		lisInternal = new KInternalTableListener(this, ktvTable, ktmModel);
		arr_comFocus = new Component[0];
		bFirstArrowDraw = false;

		// Only the view components are added here; model components and the listener's internal
		// components come with refreshContent.
		for (int i = ktmModel.getSettings().hasFixHeads() ? 3 : 0; i >= 0; i--) {
			Component comTest = ktvTable.getComponent((byte) i);
			conTable.add(comTest, conTable.getComponentCount());
		}
		conTable.addFocusListener(lisInternal);
		conTable.addKeyListener(lisInternal);
		conTable.addMouseListener(lisInternal);
		conTable.addMouseMotionListener(lisInternal);
		KFunctions.getFunctions().addWheelListenerToComponent(conTable, lisInternal);
		// Without a layout manager every child is placed by explicit bounds.
		conTable.setLayout(null); // kein LayoutManager
		// setProfile runs last so its settings go into the model already in place.
		setProfile(byProfile);
		recCorner = null;
	}

	/**
	 * True for the whole head band when heads are fixed, meaning any cell in a head column or a
	 * head row; corner cells, in both, are told apart by addComponentToTop and remove.
	 */
	private boolean isCellInFixedHeader(IShapeOwner isoOwner) {
		return isoOwner != null
				&& ktmModel.getSettings().hasFixHeads()
				&& (ktmModel.getNumberOfColumnWithKey(isoOwner.getColumnKey()) <= ktmModel.getHeadColumns() || ktmModel
						.getNumberOfRowWithKey(isoOwner.getRowKey()) <= ktmModel.getHeadRows());
	}

	/**
	 * Null colours, font, hyperlink and text and a negative underline keep the cell's value;
	 * alignment is always applied.
	 */
	private void setCellValues(KCell kce, Color colBackground, byte byAlignment, Font fntCell, String sHyperlink,
			String sText, byte byUnderline, Color colText) {
		if (kce != null) {
			if (colBackground != null)
				kce.setColor(colBackground);
			kce.setAlignmentLeft(byAlignment);
			if (fntCell != null)
				kce.setFont(fntCell);
			if (sHyperlink != null)
				kce.setHyperlink(sHyperlink);
			if (sText != null)
				kce.setTextLeft(sText);
			if (byUnderline >= 0)
				kce.setUnderlineType(byUnderline);
			if (colText != null)
				kce.setForeground(colText);
		}
	}

	/*---------------------------------------*/
	/*----------- Serializable --------------*/
	/*---------------------------------------*/
	private void readObject(ObjectInputStream obi) throws ClassNotFoundException, IOException {
		// When Java serialization restores an instance, the fields are read first and then
		// components and drawing are rebuilt from the model.
		obi.defaultReadObject();
		refreshContent();
		checkRedraw();
	}
}
