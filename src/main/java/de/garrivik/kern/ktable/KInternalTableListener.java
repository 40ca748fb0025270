package de.garrivik.kern.ktable;

import de.garrivik.util.data.KConversion;
import de.garrivik.util.data.SingletonLogger;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Arrays;

import javax.swing.JScrollBar;

/**
 * The controller of a <code>KTable</code>: it handles keyboard, mouse, focus, mouse wheel, scroll bars,
 * combo boxes, the inline text editor, the tool tip and the active (selected) table object, and it
 * passes the resulting <code>KTableEvent</code>s to the registered <code>KTableListener</code>s.<br>
 * The table registers this listener on its container and on every model component it adds; the
 * listener itself owns the internal components (editor, tool tip, two scroll bars), which lie on top
 * of all other children of the table container.
 */
public final class KInternalTableListener implements ActionListener, AdjustmentListener, FocusListener,
		IScrollable, KeyListener, MouseListener, MouseMotionListener {

	/** Scroll amount of one click on a scroll-bar arrow in pixels. */
	private static final int UNITINCREMENT = 10;

	/** Largest distance in pixels at which a glue point is found for a dragged line end. */
	private static final int GLUEDISTANCE = 5;

	/** The table this listener controls. */
	private KTable ktaTable;

	/** The view of the table (layout, coordinates, active cell). */
	private KViewOfTable ktvTable;

	/** The current model of the table. */
	private KDefaultTableModel ktmModel;

	/** The registered table listeners, notified in reverse order of registration. */
	private KTableListener[] arr_lisTable;

	/** The horizontal scroll bar, invisible while the table fits into its width. */
	private JScrollBar scrHorizontal;

	/** The vertical scroll bar, invisible while the table fits into its height. */
	private JScrollBar scrVertical;

	/** <code>true</code> while <code>checkScrollbars</code> sets the values of the bars. */
	private boolean bAdjusting;

	/** The tool tip showing help texts of cells and objects. */
	private KToolTipComponent tipTable;

	/** The cell or object whose help text the tool tip shows, or <code>null</code>. */
	private Object objToolTip;

	/** The inline text editor, <code>null</code> until <code>createTextField</code> is called. */
	private ITableEditor ediText;

	/** The object whose text is edited, or <code>null</code> when a cell is edited. */
	private KCom komEdit;

	/** Row and column of the edited cell. */
	private int iEditRow, iEditColumn;

	/** <code>true</code>, if the right half of a divided cell is edited. */
	private boolean bEditRight;

	/** <code>true</code>, if ENTER inserts a line break into the editor instead of finishing it. */
	private boolean bEditLineBreaks;

	/** The component holding the internal focus (table container, model component, combo, editor). */
	private Component comFocus;

	/** The active (selected) table object, or <code>null</code>. */
	private KCom komActive;

	/** The component being dragged with the mouse, or <code>null</code>. */
	private KComponent kcDrag;

	/** Row and column numbers (from row, from column, to row, to column) of a dragged arrow before the drag. */
	private int[] arr_iDragArrow;

	/** The component and corner of the glue point last found by <code>getCornerRectangle</code>. */
	private KComponent kcGlue;

	/**
	 * Number of the glue point on kcGlue: 1..12 for shapes, 1..4 for arrows. It is only meaningful
	 * while kcGlue is not null.
	 */
	private byte byGlueCorner;

	/** The cell where the creation of a new arrow started (0 = no arrow creation). */
	private int iCreateRow, iCreateColumn;

	/** Start and current end of the line drawn while a new arrow is created. */
	private Point poiCreateStart, poiCreateEnd;

	/**
	 * Creates the listener of a table together with its internal components (tool tip and scroll bars),
	 * which are added to the top of the table container at once.
	 *
	 * @param ktaTable the table
	 * @param ktvTable the view of the table
	 * @param ktmModel the model of the table
	 * @throws InstantiationException if one of the arguments is <code>null</code>
	 */
	KInternalTableListener(KTable ktaTable, KViewOfTable ktvTable, KDefaultTableModel ktmModel)
			throws InstantiationException {
		// All three arguments are needed by the internal components created below.
		if (ktaTable == null || ktvTable == null || ktmModel == null)
			throw new InstantiationException(KPropsTable.getProperty("tabExc017"));
		this.ktaTable = ktaTable;
		this.ktvTable = ktvTable;
		this.ktmModel = ktmModel;
		arr_lisTable = new KTableListener[0];
		tipTable = new KToolTipComponent(ktmModel.getSettings().getTableFont());
		tipTable.setVisible(false);
		scrHorizontal = (JScrollBar) KFunctions.getFunctions().createScrollBar(true, this);
		scrHorizontal.setVisible(false);
		scrVertical = (JScrollBar) KFunctions.getFunctions().createScrollBar(false, this);
		scrVertical.setVisible(false);
		bAdjusting = false;
		objToolTip = null;
		ediText = null;
		komEdit = null;
		comFocus = null;
		komActive = null;
		kcDrag = null;
		kcGlue = null;
		iCreateRow = 0;
		iCreateColumn = 0;
		addInternalComponentsToTable();
	}

	/*---------------------------------------*/
	/*------- model, components, dispose -----*/
	/*---------------------------------------*/

	/**
	 * Replaces the model. The active object, a running drag or arrow creation and the tool tip are
	 * dropped, an open editor is closed without taking its text.
	 *
	 * @param ktmModel the new model
	 */
	void setTableModel(KDefaultTableModel ktmModel) {
		// The editor is hidden without finishing, and iEditRow is reset, so its text never reaches
		// a cell or object of the new model.
		this.ktmModel = ktmModel;
		komActive = null;
		kcDrag = null;
		kcGlue = null;
		iCreateRow = 0;
		poiCreateEnd = null;
		invisibleToolTip();
		if (ediText != null)
			ediText.getComponent().setVisible(false);
		komEdit = null;
		iEditRow = 0;
	}

	/**
	 * Adds the internal components (editor, tool tip, horizontal and vertical scroll bar) at the top of
	 * the table container. Their visibility is kept.
	 */
	void addInternalComponentsToTable() {
		// In a Swing container, a lower index is painted on top; index 0 is the topmost. The order
		// is editor, tool tip, horizontal bar, vertical bar.
		Container conTable = ktaTable.getComponent();
		int iIndex = 0;
		if (ediText != null)
			conTable.add(ediText.getComponent(), iIndex++);
		conTable.add(tipTable, iIndex++);
		conTable.add(scrHorizontal, iIndex++);
		conTable.add(scrVertical, iIndex);
	}

	/**
	 * Returns the container index at which the table inserts ordinary model components: the number of
	 * internal components in the container plus the three view components of the fixed heads, when
	 * these are in the container.
	 *
	 * @return the index below the internal components (and below the fixed head areas)
	 */
	int getComponentCount() {
		Container conTable = ktaTable.getComponent();
		int iCount = 0;
		if (ediText != null && ediText.getComponent().getParent() == conTable)
			iCount++;
		if (tipTable.getParent() == conTable)
			iCount++;
		if (scrHorizontal.getParent() == conTable)
			iCount++;
		if (scrVertical.getParent() == conTable)
			iCount++;
		// Component 3 of the view stands for the three fixed-head components, which are in the
		// container together or not at all.
		if (ktvTable.getComponent((byte) 3).getParent() == conTable)
			iCount += 3;
		return iCount;
	}

	/**
	 * Releases all references. Called after the model and the table container have been disposed, so
	 * neither is used here.
	 */
	void dispose() {
		// The null checks let dispose be called more than once.
		if (scrHorizontal != null) {
			scrHorizontal.removeAdjustmentListener(this);
			scrHorizontal = null;
		}
		if (scrVertical != null) {
			scrVertical.removeAdjustmentListener(this);
			scrVertical = null;
		}
		if (ediText != null) {
			ediText.getComponent().removeKeyListener(this);
			ediText.getComponent().removeFocusListener(this);
			ediText.dispose();
			ediText = null;
		}
		if (tipTable != null) {
			tipTable.dispose();
			tipTable = null;
		}
		arr_lisTable = null;
		ktaTable = null;
		ktvTable = null;
		ktmModel = null;
		objToolTip = null;
		komEdit = null;
		comFocus = null;
		komActive = null;
		kcDrag = null;
		kcGlue = null;
		arr_iDragArrow = null;
		poiCreateStart = null;
		poiCreateEnd = null;
	}

	/*---------------------------------------*/
	/*------------- event bus ---------------*/
	/*---------------------------------------*/

	/**
	 * Adds a listener for the events of the table; <code>null</code> and listeners already registered
	 * are ignored.
	 *
	 * @param lisNew the listener to add
	 */
	void addTableListener(KTableListener lisNew) {
		// Registrations are ignored after dispose. A new array is built instead of changing the
		// old one, which keeps a running raiseEvent intact.
		if (lisNew != null && arr_lisTable != null) {
			int iLength = arr_lisTable.length;
			for (int i = 0; i < iLength; i++)
				if (arr_lisTable[i] == lisNew)
					return;
			KTableListener[] arr_lisNew = new KTableListener[iLength + 1];
			System.arraycopy(arr_lisTable, 0, arr_lisNew, 0, iLength);
			arr_lisNew[iLength] = lisNew;
			arr_lisTable = arr_lisNew;
		}
	}

	/**
	 * Removes a listener for the events of the table; <code>null</code> is ignored.
	 *
	 * @param lisRemove the listener to remove
	 */
	void removeTableListener(KTableListener lisRemove) {
		// Only the first matching entry is removed.
		int iLength = lisRemove == null || arr_lisTable == null ? 0 : arr_lisTable.length;
		for (int i = 0; i < iLength; i++)
			if (arr_lisTable[i].equals(lisRemove)) {
				KTableListener[] arr_lisNew = new KTableListener[iLength - 1];
				System.arraycopy(arr_lisTable, 0, arr_lisNew, 0, i);
				System.arraycopy(arr_lisTable, i + 1, arr_lisNew, i, iLength - i - 1);
				arr_lisTable = arr_lisNew;
				break;
			}
	}

	/**
	 * Passes the event to all registered listeners (in reverse order of registration) by calling the
	 * method belonging to its type, and drops its references afterwards.
	 *
	 * @param ktaRaise the event to deliver
	 */
	void raiseEvent(KTableEvent ktaRaise) {
		// Adding and removing listeners replaces the array instead of changing it. This local
		// reference therefore keeps the list as it was when delivery began, even if a listener
		// registers or removes listeners while it is called.
		KTableListener[] arr_lisCall = arr_lisTable;
		for (int i = (arr_lisCall == null ? 0 : arr_lisCall.length) - 1; i >= 0; i--)
			switch (ktaRaise.getType()) {
			case KTableEvent.TYPE_ANIMATIONSTEPCREATE:
				arr_lisCall[i].animationStepCreate(ktaRaise);
				break;
			case KTableEvent.TYPE_ARROWCHANGE:
				arr_lisCall[i].arrowChange(ktaRaise);
				break;
			case KTableEvent.TYPE_ARROWCLICKED:
				arr_lisCall[i].arrowClicked(ktaRaise);
				break;
			case KTableEvent.TYPE_ARROWCREATE:
				arr_lisCall[i].arrowCreate(ktaRaise);
				break;
			case KTableEvent.TYPE_ARROWDOUBLECLICK:
				arr_lisCall[i].arrowDoubleClick(ktaRaise);
				break;
			case KTableEvent.TYPE_COMBOCHANGE:
				arr_lisCall[i].comboChange(ktaRaise);
				break;
			case KTableEvent.TYPE_KEYEVENT:
				arr_lisCall[i].keyEvent(ktaRaise);
				break;
			case KTableEvent.TYPE_COMPONENTCLICKED:
				arr_lisCall[i].componentClicked(ktaRaise);
				break;
			case KTableEvent.TYPE_MOUSEEVENT:
				arr_lisCall[i].mouseEvent(ktaRaise);
				break;
			case KTableEvent.TYPE_NEWCELLACTIVATED:
				arr_lisCall[i].newCellActivated(ktaRaise);
				break;
			case KTableEvent.TYPE_SHAPECHANGED:
				arr_lisCall[i].shapeChanged(ktaRaise);
				break;
			case KTableEvent.TYPE_SHAPECLICKED:
				arr_lisCall[i].shapeClicked(ktaRaise);
				break;
			case KTableEvent.TYPE_TABLEDOUBLECLICK:
				arr_lisCall[i].tableDoubleClick(ktaRaise);
				break;
			case KTableEvent.TYPE_EDITORACTIVATED:
				arr_lisCall[i].editorActivated(ktaRaise);
				break;
			default:
				// An unknown type is only logged; the event is still disposed.
				SingletonLogger.getLogger().print("invalid TableEvent-type in raiseEvent: " + ktaRaise, 4);
			}
		// The event is disposed after delivery, so listeners must not keep it beyond their call.
		ktaRaise.dispose();
	}

	/*---------------------------------------*/
	/*---------- active object / cell -------*/
	/*---------------------------------------*/

	/**
	 * Returns the active (selected) table object: an arrow, a line, a cell shape or an extra shape.
	 *
	 * @return the active object or <code>null</code>
	 */
	KCom getActiveObject() {
		return komActive;
	}

	/**
	 * Makes the given object the active one and shows it highlighted; the previous active object is
	 * shown normal again.
	 *
	 * @param kom the new active object or <code>null</code> for none
	 */
	void setActualObject(KCom kom) {
		// The previous object may already have lost its component, e.g. after deletion; then it is
		// not deactivated.
		if (komActive != null && komActive != kom && komActive.getComponent() != null)
			komActive.getComponent().setActivated(false, false, komActive.getColor());
		komActive = kom;
		if (kom != null)
			kom.getComponent().setActivated(false, true, ktmModel.getSettings().getActiveElementsColor());
	}

	/**
	 * Deletes the active object from the table (model and container) together with the lines attached
	 * to it, raises one undo edit for all of it and gives the focus to the table.
	 */
	void removeActiveObject() {
		KCom kom = komActive;
		if (kom != null) {
			// The active object is cleared first, so that focusInternalComponent below does not
			// try to deactivate a component that has already been removed.
			komActive = null;
			// A later release on the removed component must not finish a drag.
			if (kcDrag == kom.getComponent())
				kcDrag = null;
			kom.getComponent().setActivated(false, false, kom.getColor());
			KTableEditManager manUndo = ktaTable.getEditManager();
			KUndoEditKern edit = manUndo.createNewUndo(getDeleteMessage(kom));
			KComLine[] arr_kclLines = ktmModel.getLinesConnectedWithCom(kom);
			// The attached lines are removed first and added to the same undo edit as the object,
			// so one undo restores the object together with its lines.
			for (int i = 0; i < arr_kclLines.length; i++) {
				ktaTable.removeComponent(ktmModel.deleteTableObject(arr_kclLines[i]));
				manUndo.addDeleteUndo(edit, arr_kclLines[i], 0);
			}
			ktaTable.removeComponent(ktmModel.deleteTableObject(kom));
			manUndo.addDeleteUndo(edit, kom, 0);
			manUndo.raiseUndo(edit);
			focusInternalComponent(ktaTable.getComponent());
			ktaTable.getComponent().repaint();
		}
	}

	/**
	 * Activates the cell at the given position of the table container.
	 *
	 * @param iX x-position in the table container
	 * @param iY y-position in the table container
	 * @param bExtendSelection <code>true</code>, to select the cells from the selection anchor to the new
	 *            cell (shift)
	 * @param bRaiseEvent <code>true</code>, to raise a new-cell-activated event when the cell changes
	 */
	void setActualCell(int iX, int iY, boolean bExtendSelection, boolean bRaiseEvent) {
		int iRow = ktvTable.getRowAt(iY);
		int iColumn = ktvTable.getColumnAt(iX);
		// A position outside the model cells (heads, empty area) becomes cell 0/0, which
		// changeActualCell does not report as an event.
		if (iRow < 1 || iColumn < 1) {
			iRow = 0;
			iColumn = 0;
		}
		// The right half is chosen from the middle of the column on. For a column from 100 to 180
		// the middle is 140, so x = 140 selects the right half.
		boolean bRight = iRow > 0 && isDivided(iColumn)
				&& iX >= (ktvTable.getPosX(iColumn - 1) + ktvTable.getPosX(iColumn)) / 2;
		changeActualCell(iRow, iColumn, bRight, bExtendSelection, bRaiseEvent);
	}

	/**
	 * Gives the internal focus to the given component: a model component makes its object the active
	 * one, the table container clears the active object.
	 *
	 * @param com the table container or one of its model components
	 */
	void focusInternalComponent(Component com) {
		if (com != null) {
			invisibleToolTip();
			if (com == ktaTable.getComponent())
				setActualObject(null);
			else if (com instanceof KComponent && ((KComponent) com).getOwner() instanceof KCom)
				setActualObject((KCom) ((KComponent) com).getOwner());
			comFocus = com;
			com.requestFocus();
			ktaTable.getComponent().repaint();
		}
	}

	/**
	 * Returns the component holding the internal focus of the table.
	 *
	 * @return the focus component or <code>null</code>
	 */
	Component getFocusComponent() {
		return comFocus;
	}

	/*---------------------------------------*/
	/*-------------- key engine -------------*/
	/*---------------------------------------*/

	/**
	 * Processes a pressed key for the given component of the table.
	 *
	 * @param com the table container, a model component, a combo box or the editor
	 * @param iKeyCode the key code (<code>KeyEvent.VK_...</code>)
	 * @param cKeyChar the character of the key or 0
	 * @param bShift shift is pressed (extends the selection, backwards with TAB)
	 * @param bControl control is pressed (F2: editor with line breaks; HOME/END: table start/end)
	 * @param bAlt alt is pressed
	 * @param bAltGraph alt-graph is pressed (characters typed with it open the editor)
	 * @param bNumPad the key comes from the numeric keypad
	 */
	void processKeyPressed(Component com, int iKeyCode, char cKeyChar, boolean bShift, boolean bControl,
			boolean bAlt, boolean bAltGraph, boolean bNumPad) {
		processKey(com, iKeyCode, cKeyChar, bShift, bControl, bAlt, bAltGraph);
	}

	/**
	 * Scrolls the table so that the active cell lies inside the scrolling part of the visible area.
	 */
	void moveToMakeActiveCellVisible() {
		int iRow = ktvTable.getActualRow();
		int iColumn = ktvTable.getActualColumn();
		if (iRow > 0 && iColumn > 0 && iRow <= ktmModel.countRows() && iColumn <= ktmModel.countColumns()) {
			boolean bFixHeads = ktmModel.getSettings().hasFixHeads();
			Container conTable = ktaTable.getComponent();
			// Head columns and rows never scroll when the heads are fixed, so they are not brought
			// into view. A visible bar limits the free area at its position.
			if (scrHorizontal.isVisible() && !(bFixHeads && iColumn <= ktmModel.getHeadColumns()))
				scrollIntoView(scrHorizontal, ktvTable.getPosX(iColumn - 1), ktvTable.getPosX(iColumn),
						ktvTable.getFixedWidth(), scrVertical.isVisible() ? scrVertical.getX() : conTable.getWidth());
			if (scrVertical.isVisible() && !(bFixHeads && iRow <= ktmModel.getHeadRows()))
				scrollIntoView(scrVertical, ktvTable.getPosY(iRow - 1), ktvTable.getPosY(iRow),
						ktvTable.getFixedHeight(), scrHorizontal.isVisible() ? scrHorizontal.getY() : conTable.getHeight());
		}
	}

	/*---------------------------------------*/
	/*---------------- editor ---------------*/
	/*---------------------------------------*/

	/**
	 * Returns the inline text editor.
	 *
	 * @return the editor or <code>null</code>, if it has not been created yet
	 */
	ITableEditor getTextEditor() {
		return ediText;
	}

	/**
	 * Creates the inline text editor (invisible) once and adds it at the top of the table container.
	 */
	void createTextField() {
		if (ediText == null) {
			ediText = KFunctions.getFunctions().createTableEditor();
			Component comEditor = ediText.getComponent();
			comEditor.addKeyListener(this);
			comEditor.addFocusListener(this);
			// TAB and shift-TAB must reach keyPressed to finish the input
			comEditor.setFocusTraversalKeysEnabled(false);
			// Added at index 0 so the editor lies above all other children, including the tool
			// tip.
			ktaTable.getComponent().add(comEditor, 0);
		}
	}

	/*---------------------------------------*/
	/*--------------- tool tip --------------*/
	/*---------------------------------------*/

	/**
	 * Sets the alignment of the text in the tool tip.
	 *
	 * @param byAlignment the alignment (1..9)
	 */
	void setToolTipAlignment(byte byAlignment) {
		tipTable.setAlignment(byAlignment);
	}

	/**
	 * Hides the tool tip.
	 */
	void invisibleToolTip() {
		objToolTip = null;
		if (tipTable != null)
			tipTable.setVisible(false);
	}

	/*---------------------------------------*/
	/*------------- scroll bars -------------*/
	/*---------------------------------------*/

	/**
	 * Returns the thickness of a scroll bar.
	 *
	 * @param bHorizontalBar <code>true</code> for the horizontal bar (its height), <code>false</code> for
	 *            the vertical bar (its width)
	 * @param bOnlyIfVisible <code>true</code>, to get 0 when that bar is not visible
	 * @return the thickness in pixels
	 */
	int getScrollWidth(boolean bHorizontalBar, boolean bOnlyIfVisible) {
		if (bOnlyIfVisible && !(bHorizontalBar ? scrHorizontal : scrVertical).isVisible())
			return 0;
		// Both bars have the same thickness.
		return KFunctions.getFunctions().getPreferredScrollbarWidth();
	}

	/**
	 * Shows or hides the scroll bars for the current layout of the view, places them at the bottom and
	 * right edge of the table container and sets their values; a location of the view outside the new
	 * ranges is corrected.
	 */
	void checkScrollbars() {
		Dimension dimTable = ktaTable.getComponent().getSize();
		int iScroll = getScrollWidth(true, false);
		int iAbsoluteWidth = ktvTable.getAbsoluteWidth();
		int iAbsoluteHeight = ktvTable.getAbsoluteHeight();
		int iWidth = dimTable.width;
		int iHeight = dimTable.height;
		boolean bHorizontal = iAbsoluteWidth > iWidth;
		if (bHorizontal)
			iHeight -= iScroll;
		// The vertical bar takes width, so a table that fitted horizontally may stop fitting. For
		// example, a 400 x 300 container with 16-pixel bars and a 390 x 500 table: no horizontal
		// bar at first, then the vertical bar leaves 384 pixels, so the horizontal bar is needed
		// and the height drops to 284.
		boolean bVertical = iAbsoluteHeight > iHeight;
		if (bVertical) {
			iWidth -= iScroll;
			if (!bHorizontal && iAbsoluteWidth > iWidth) {
				bHorizontal = true;
				iHeight -= iScroll;
			}
		}
		// The view location is negative (moveX is minus the scroll value), so its negation is
		// clamped to 0..(absolute width - visible width). With 1000 and 384 the value stays within
		// 0..616; a hidden bar forces 0.
		int iValueX = bHorizontal ? Math.max(0, Math.min(-ktvTable.getMoveX(), iAbsoluteWidth - iWidth)) : 0;
		int iValueY = bVertical ? Math.max(0, Math.min(-ktvTable.getMoveY(), iAbsoluteHeight - iHeight)) : 0;
		int iFixedWidth = ktvTable.getFixedWidth();
		int iFixedHeight = ktvTable.getFixedHeight();
		// Setting the values below fires adjustment events; while this flag is true,
		// adjustmentValueChanged ignores them, so the editor is not closed and the view is not
		// moved halfway. The location is corrected once afterwards, from the clamped values.
		bAdjusting = true;
		// Extent and maximum leave out the fixed heads, so the bar covers only the scrolling part
		// of the table. The bar spans the full width minus a visible vertical bar, which keeps the
		// bottom-right corner free.
		setScrollBar(scrHorizontal, bHorizontal, iValueX, iWidth - iFixedWidth, iAbsoluteWidth - iFixedWidth,
				new Rectangle(0, dimTable.height - iScroll, iWidth, iScroll));
		setScrollBar(scrVertical, bVertical, iValueY, iHeight - iFixedHeight, iAbsoluteHeight - iFixedHeight,
				new Rectangle(dimTable.width - iScroll, 0, iScroll, iHeight));
		bAdjusting = false;
		if (iValueX != -ktvTable.getMoveX() || iValueY != -ktvTable.getMoveY())
			ktvTable.setLocation(-iValueX, -iValueY);
	}

	/**
	 * Returns the scroll bar for the mouse wheel.
	 *
	 * @param bShift <code>true</code> for the horizontal bar, <code>false</code> for the vertical one; if
	 *            that one is not visible, the other one is returned
	 * @return the scroll bar
	 */
	public Component getScrollBar(boolean bShift) {
		if (bShift)
			return scrHorizontal.isVisible() ? scrHorizontal : scrVertical;
		return scrVertical.isVisible() ? scrVertical : scrHorizontal;
	}

	/**
	 * Scrolls the table to the values of the scroll bars.
	 *
	 * @param aevMove the adjustment event
	 */
	public void adjustmentValueChanged(AdjustmentEvent aevMove) {
		if (!bAdjusting && ktvTable != null) {
			invisibleToolTip();
			// Scrolling moves the cells under the editor, so an open input is taken over first.
			finishEditor(true);
			ktvTable.setLocation(-scrHorizontal.getValue(), -scrVertical.getValue());
			ktaTable.getComponent().repaint();
		}
	}

	/*---------------------------------------*/
	/*--------------- glueing ---------------*/
	/*---------------------------------------*/

	/**
	 * Searches the glue point nearest to the given position among the visible, glueable cell shapes and
	 * extra shapes of the table (and arrows, if requested) and remembers it for the drop of a line end.
	 *
	 * @param iX x-position in the table container
	 * @param iY y-position in the table container
	 * @param kcDontDraw a component not to be searched (the dragged one)
	 * @param bIncludeDrawnArrows <code>true</code>, to search arrows too
	 * @return a small rectangle around the glue point found, or <code>null</code>
	 */
	Rectangle getCornerRectangle(int iX, int iY, KComponent kcDontDraw, boolean bIncludeDrawnArrows) {
		Container conTable = ktaTable.getComponent();
		Point poiFound = null;
		// Only squared distances below 26 count, that is, glue points at most 5 pixels away (5 * 5
		// = 25). The nearest one wins, and on ties the component found first in the container
		// wins.
		int iBest = GLUEDISTANCE * GLUEDISTANCE + 1;
		kcGlue = null;
		for (int i = 0; i < conTable.getComponentCount(); i++) {
			Component com = conTable.getComponent(i);
			if (com instanceof KComponent && com != kcDontDraw && com.isVisible()
					&& ((KComponent) com).isGlueable()) {
				KComponent kco = (KComponent) com;
				IComponentOwner icoOwner = kco.getOwner();
				boolean bArrow = icoOwner instanceof KComArrow;
				if (icoOwner instanceof KComShape || icoOwner instanceof KComExtra
						|| bArrow && bIncludeDrawnArrows && !ktmModel.getSettings().isDisableArrowGlueing())
					for (int k = 1; k <= (bArrow ? 4 : 12); k++) {
						Point poiGlue = kco.getGluePoint(k);
						int iDistance = (poiGlue.x - iX) * (poiGlue.x - iX) + (poiGlue.y - iY) * (poiGlue.y - iY);
						if (iDistance < iBest) {
							iBest = iDistance;
							poiFound = poiGlue;
							kcGlue = kco;
							byGlueCorner = (byte) k;
						}
					}
			}
		}
		// A 6 x 6 rectangle centred on the glue point, e.g. (100, 50) gives (97, 47, 6, 6).
		return poiFound == null ? null : new Rectangle(poiFound.x - 3, poiFound.y - 3, 6, 6);
	}

	/*---------------------------------------*/
	/*--------------- listeners -------------*/
	/*---------------------------------------*/

	/**
	 * Takes over the line chosen in a combo box of a cell (with undo) and raises a combo-change event.
	 *
	 * @param aevCombo the action event of the combo box
	 */
	public void actionPerformed(ActionEvent aevCombo) {
		if (aevCombo.getSource() instanceof IComboBox) {
			IComboBox icbCombo = (IComboBox) aevCombo.getSource();
			IComboBoxOwner icoOwner = icbCombo.getOwner();
			int iIndex = icbCombo.getSelectedIndex();
			// Nothing happens when the owner reports itself as manually set, or when the chosen
			// line is already the actual one. The owner is cloned before the change so the undo
			// can restore it.
			if (icoOwner != null && !icoOwner.isManuallySetted() && iIndex != icoOwner.getActualLine()) {
				int iRow = ktmModel.getNumberOfRowWithKey(icoOwner.getOwner().getRowKey());
				int iColumn = ktmModel.getNumberOfColumnWithKey(icoOwner.getOwner().getColumnKey());
				KTableEditManager manUndo = ktaTable.getEditManager();
				manUndo.cloneObject((ICloneSupport) icoOwner);
				icoOwner.setActualLine(iIndex);
				manUndo.raiseChangeUndo((ICloneSupport) icoOwner, manUndo.getMessage("tabUnd039", iRow, iColumn));
				raiseEvent(new KTableEvent(ktaTable, KTableEvent.TYPE_COMBOCHANGE, iRow, iColumn, iIndex));
			}
		}
	}

	/**
	 * Remembers the component getting the focus as focus component; a model component makes its object
	 * the active one.
	 *
	 * @param fevGained the focus event
	 */
	public void focusGained(FocusEvent fevGained) {
		Component com = fevGained.getComponent();
		Container conTable = ktaTable == null ? null : ktaTable.getComponent();
		if (com != null && conTable != null) {
			if (com instanceof KComponent && ((KComponent) com).getOwner() instanceof KCom
					&& komActive != ((KComponent) com).getOwner())
				setActualObject((KCom) ((KComponent) com).getOwner());
			comFocus = com;
			ktvTable.setDrawActualCell(com == conTable);
			conTable.repaint();
		}
	}

	/**
	 * Finishes the input, when the editor loses the focus; hides the tool tip, when the table loses it.
	 *
	 * @param fevLost the focus event
	 */
	public void focusLost(FocusEvent fevLost) {
		Component com = fevLost.getComponent();
		if (ktaTable != null && com != null) {
			if (ediText != null && com == ediText.getComponent()) {
				// A temporary focus loss (another window, a popup) keeps the editor open.
				if (!fevLost.isTemporary())
					finishEditor(false);
			} else if (com == ktaTable.getComponent()) {
				invisibleToolTip();
				com.repaint();
			}
		}
	}

	/**
	 * Processes a pressed key with <code>processKeyPressed</code>; keys the table does not use are passed
	 * to the table listeners as key events.
	 *
	 * @param kevPressed the key event
	 */
	public void keyPressed(KeyEvent kevPressed) {
		if (!kevPressed.isConsumed() && ktaTable != null) {
			Component com = kevPressed.getComponent();
			// A key used by the table is consumed; an unused key is passed to the listeners only
			// from the table container or a model component, never from a combo box or the editor.
			if (processKey(com, kevPressed.getKeyCode(), kevPressed.getKeyChar(), kevPressed.isShiftDown(),
					kevPressed.isControlDown(), kevPressed.isAltDown(), KFunctions.getFunctions().isAltGraphDown(
							kevPressed)))
				kevPressed.consume();
			else if (com == ktaTable.getComponent() || com instanceof KComponent)
				raiseEvent(new KTableEvent(ktaTable, KTableEvent.TYPE_KEYEVENT, kevPressed,
						ktvTable.getActualRow(), ktvTable.getActualColumn(), ktvTable.isActualCellRight()));
		}
	}

	/**
	 * Empty method for implementing interface <code>KeyListener</code>.
	 *
	 * @param kevReleased the key event
	 */
	public void keyReleased(KeyEvent kevReleased) {
	}

	/**
	 * Adds a character typed on the table or an object to the editor, when the editor has just been
	 * opened by that key and has not got the focus yet.
	 *
	 * @param kevTyped the key event
	 */
	public void keyTyped(KeyEvent kevTyped) {
		// Same printable test as in processKey: characters below space, DELETE and CHAR_UNDEFINED
		// are not appended. Typing while the editor already has the focus goes straight into the
		// editor and is not handled here.
		char cTyped = kevTyped.getKeyChar();
		if (isEditorVisible() && kevTyped.getComponent() != ediText.getComponent() && cTyped >= ' '
				&& cTyped != KeyEvent.VK_DELETE && cTyped != KeyEvent.CHAR_UNDEFINED) {
			ediText.setText(ediText.getText() + cTyped);
			kevTyped.consume();
		}
	}

	/**
	 * Raises a table-double-click event for a double click on a cell and an arrow-double-click event for
	 * a double click on an arrow.
	 *
	 * @param mevClicked the mouse event
	 */
	public void mouseClicked(MouseEvent mevClicked) {
		if (mevClicked.getClickCount() == 2 && !mevClicked.isConsumed() && ktaTable != null) {
			Component com = mevClicked.getComponent();
			Point poiTable = getTablePoint(mevClicked);
			int iRow = ktvTable.getRowAt(poiTable.y);
			int iColumn = ktvTable.getColumnAt(poiTable.x);
			if (com == ktaTable.getComponent()) {
				String sHyperlink = getHyperlinkAt(iRow, iColumn, poiTable);
				// Head areas and the empty area raise only the general mouse event, not the table
				// double click.
				if (iRow > 0 && iColumn > 0)
					raiseEvent(new KTableEvent(ktaTable, KTableEvent.TYPE_TABLEDOUBLECLICK, mevClicked, iRow,
							iColumn, 0, sHyperlink));
				raiseEvent(new KTableEvent(ktaTable, KTableEvent.TYPE_MOUSEEVENT, mevClicked, iRow, iColumn,
						KTableEvent.MOUSEDOUBLECLICKED, sHyperlink));
			} else if (com instanceof KComponent && ((KComponent) com).getOwner() instanceof KCom) {
				KCom kom = (KCom) ((KComponent) com).getOwner();
				if (kom instanceof KComArrow)
					raiseEvent(new KTableEvent(ktaTable, KTableEvent.TYPE_ARROWDOUBLECLICK, getIndexOfObject(kom),
							kom, (byte) 0));
				raiseEvent(new KTableEvent(com, KTableEvent.TYPE_MOUSEEVENT, mevClicked, iRow, iColumn,
						KTableEvent.MOUSEDOUBLECLICKED, kom.getHyperlink()));
			}
		}
	}

	/**
	 * Empty method for implementing interface <code>MouseListener</code>.
	 *
	 * @param mevEntered the mouse event
	 */
	public void mouseEntered(MouseEvent mevEntered) {
	}

	/**
	 * Hides the tool tip.
	 *
	 * @param mevExited the mouse event
	 */
	public void mouseExited(MouseEvent mevExited) {
		invisibleToolTip();
	}

	/**
	 * A press on a cell activates that cell (shift extends the selection), a press on a model component
	 * makes its object the active one and starts dragging it. Both raise a mouse event.
	 *
	 * @param mevPressed the mouse event
	 */
	public void mousePressed(MouseEvent mevPressed) {
		if (ktaTable == null)
			return;
		invisibleToolTip();
		// An open input is taken over before the press can change the active cell or object.
		finishEditor(false);
		Component com = mevPressed.getComponent();
		Container conTable = ktaTable.getComponent();
		Point poiTable = getTablePoint(mevPressed);
		int iRow = ktvTable.getRowAt(poiTable.y);
		int iColumn = ktvTable.getColumnAt(poiTable.x);
		if (com == conTable) {
			focusInternalComponent(conTable);
			setActualCell(poiTable.x, poiTable.y, mevPressed.isShiftDown(), true);
			// An arrow creation starts only on a model cell and only when it is switched on;
			// mouseReleased ends it.
			if (ktmModel.getSettings().isCreateArrow() && iRow > 0 && iColumn > 0) {
				iCreateRow = iRow;
				iCreateColumn = iColumn;
				poiCreateStart = poiTable;
				poiCreateEnd = null;
			}
			raiseEvent(new KTableEvent(ktaTable, KTableEvent.TYPE_MOUSEEVENT, mevPressed, iRow, iColumn,
					KTableEvent.MOUSEPRESSED, getHyperlinkAt(iRow, iColumn, poiTable)));
		} else if (com instanceof KComponent && ((KComponent) com).getOwner() instanceof KCom) {
			KComponent kco = (KComponent) com;
			KCom kom = (KCom) kco.getOwner();
			focusInternalComponent(kco);
			startDrag(kco, kom, mevPressed.getPoint());
			byte byType = kom instanceof KComArrow ? KTableEvent.TYPE_ARROWCLICKED
					: kom instanceof KComShape ? KTableEvent.TYPE_SHAPECLICKED : KTableEvent.TYPE_COMPONENTCLICKED;
			raiseEvent(new KTableEvent(ktaTable, byType, getIndexOfObject(kom), kom, kco.getMoveType()));
			raiseEvent(new KTableEvent(kco, KTableEvent.TYPE_MOUSEEVENT, mevPressed, iRow, iColumn,
					KTableEvent.MOUSEPRESSED, kom.getHyperlink()));
		}
	}

	/**
	 * Finishes a drag or the creation of a new arrow and raises a mouse event with the cell under the
	 * release point.
	 *
	 * @param mevReleased the mouse event
	 */
	public void mouseReleased(MouseEvent mevReleased) {
		if (ktaTable == null)
			return;
		Component com = mevReleased.getComponent();
		Point poiTable = getTablePoint(mevReleased);
		int iRow = ktvTable.getRowAt(poiTable.y);
		int iColumn = ktvTable.getColumnAt(poiTable.x);
		if (com == ktaTable.getComponent()) {
			if (iCreateRow > 0) {
				int iFromRow = iCreateRow;
				int iFromColumn = iCreateColumn;
				// The drawn line is removed before the event, so a listener drawing the new arrow
				// is not overpainted. Release on the start cell or outside the cells creates
				// nothing.
				stopArrowCreation();
				if (iRow > 0 && iColumn > 0 && (iRow != iFromRow || iColumn != iFromColumn))
					raiseEvent(new KTableEvent(ktaTable, KTableEvent.TYPE_ARROWCREATE, iFromRow, iFromColumn, iRow,
							iColumn));
			}
			raiseEvent(new KTableEvent(ktaTable, KTableEvent.TYPE_MOUSEEVENT, mevReleased, iRow, iColumn,
					KTableEvent.MOUSERELEASED, getHyperlinkAt(iRow, iColumn, poiTable)));
		} else if (com instanceof KComponent) {
			if (kcDrag == com)
				finishDrag();
			IComponentOwner icoOwner = ((KComponent) com).getOwner();
			raiseEvent(new KTableEvent(com, KTableEvent.TYPE_MOUSEEVENT, mevReleased, iRow, iColumn,
					KTableEvent.MOUSERELEASED, icoOwner == null ? null : icoOwner.getHyperlink()));
		}
	}

	/**
	 * Moves the dragged component (with glue-point feedback for line ends) or draws the line of an arrow
	 * being created, and raises a mouse event.
	 *
	 * @param mevDragged the mouse event
	 */
	public void mouseDragged(MouseEvent mevDragged) {
		if (ktaTable == null)
			return;
		Component com = mevDragged.getComponent();
		Point poiTable = getTablePoint(mevDragged);
		int iRow = ktvTable.getRowAt(poiTable.y);
		int iColumn = ktvTable.getColumnAt(poiTable.x);
		if (com == ktaTable.getComponent()) {
			if (iCreateRow > 0)
				drawCreateLine(poiTable);
			raiseEvent(new KTableEvent(ktaTable, KTableEvent.TYPE_MOUSEEVENT, mevDragged, iRow, iColumn,
					KTableEvent.MOUSEDRAGGED, null));
		} else if (com instanceof KComponent) {
			if (kcDrag == com) {
				IComponentOwner icoOwner = kcDrag.getOwner();
				icoOwner.moveComponent(mevDragged.getPoint());
				// Move types 2 and 5 are the two ends of a line; only they search for a glue point
				// while dragging.
				if (icoOwner instanceof KComLine && (kcDrag.getMoveType() == 2 || kcDrag.getMoveType() == 5))
					ktaTable.activateGluePointForPosition(poiTable.x, poiTable.y, kcDrag, false, true);
			}
			raiseEvent(new KTableEvent(com, KTableEvent.TYPE_MOUSEEVENT, mevDragged, iRow, iColumn,
					KTableEvent.MOUSEDRAGGED, null));
		}
	}

	/**
	 * Shows the help text of the cell or object under the mouse in the tool tip and raises a mouse event
	 * with the hyperlink under the mouse.
	 *
	 * @param mevMoved the mouse event
	 */
	public void mouseMoved(MouseEvent mevMoved) {
		if (ktaTable == null)
			return;
		Component com = mevMoved.getComponent();
		Point poiTable = getTablePoint(mevMoved);
		int iRow = ktvTable.getRowAt(poiTable.y);
		int iColumn = ktvTable.getColumnAt(poiTable.x);
		if (com == ktaTable.getComponent()) {
			KCell kceHelp = iRow > 0 && iColumn > 0 ? ktmModel.getCell(iRow, iColumn) : null;
			showToolTip(kceHelp, kceHelp == null ? null : kceHelp.getHelpText(), poiTable);
			raiseEvent(new KTableEvent(ktaTable, KTableEvent.TYPE_MOUSEEVENT, mevMoved, iRow, iColumn,
					KTableEvent.MOUSEMOVED, getHyperlinkAt(iRow, iColumn, poiTable)));
		} else if (com instanceof KComponent && ((KComponent) com).getOwner() != null) {
			IComponentOwner icoOwner = ((KComponent) com).getOwner();
			showToolTip(icoOwner, icoOwner.getHelpText(), poiTable);
			raiseEvent(new KTableEvent(com, KTableEvent.TYPE_MOUSEEVENT, mevMoved, iRow, iColumn,
					KTableEvent.MOUSEMOVED, icoOwner.getHyperlink()));
		}
	}

	/*---------------------------------------*/
	/*--------------- private ---------------*/
	/*---------------------------------------*/

	/**
	 * The key engine behind <code>processKeyPressed</code>.
	 *
	 * @return <code>true</code>, if the key has been used by the table
	 */
	private boolean processKey(Component com, int iKeyCode, char cKeyChar, boolean bShift, boolean bControl,
			boolean bAlt, boolean bAltGraph) {
		invisibleToolTip();
		Container conTable = ktaTable.getComponent();
		// Printable means a real character typed without control or alt. With alt-graph down it
		// still counts, because alt-graph characters may be reported with control and alt set.
		boolean bPrintable = cKeyChar >= ' ' && cKeyChar != KeyEvent.VK_DELETE && cKeyChar != KeyEvent.CHAR_UNDEFINED
				&& (!bControl && !bAlt || bAltGraph);
		boolean bUsed = true;
		if (ediText != null && com == ediText.getComponent()) {
			if (iKeyCode == KeyEvent.VK_ESCAPE)
				cancelEditor();
			else if (iKeyCode == KeyEvent.VK_TAB || iKeyCode == KeyEvent.VK_ENTER && (!bEditLineBreaks || bControl))
				finishEditor(true);
			else
				bUsed = false;
		} else if (com instanceof IComboBox) {
			if (iKeyCode == KeyEvent.VK_F4 || iKeyCode == KeyEvent.VK_DOWN && bAlt)
				((IComboBox) com).changeColor();
			else if (iKeyCode == KeyEvent.VK_TAB)
				ktaTable.transferFocusToComponent(com, bShift);
			else if (iKeyCode == KeyEvent.VK_ESCAPE)
				focusInternalComponent(conTable);
			else
				bUsed = false;
		} else if (com instanceof KComponent) {
			if (iKeyCode == KeyEvent.VK_TAB)
				ktaTable.transferFocusToComponent(com, bShift);
			else if (iKeyCode == KeyEvent.VK_DELETE && komActive != null) {
				removeActiveObject();
				ktaTable.checkRedraw();
			} else if (iKeyCode == KeyEvent.VK_ESCAPE)
				focusInternalComponent(conTable);
			else if (iKeyCode == KeyEvent.VK_F2 || bPrintable) {
				if (((KComponent) com).getOwner() instanceof KCom)
					setActualObject((KCom) ((KComponent) com).getOwner());
				// F2 keeps the object's text, and ctrl-F2 lets ENTER insert line breaks. A
				// printable key opens the editor empty so that the typed character replaces the
				// text.
				bUsed = openEditor(bControl && iKeyCode == KeyEvent.VK_F2, iKeyCode != KeyEvent.VK_F2);
			} else
				bUsed = false;
		} else if (com == conTable)
			switch (iKeyCode) {
			case KeyEvent.VK_TAB:
				// Ctrl+Tab is left to the window switching on the key's release
				Component comBefore = comFocus;
				if (bControl)
					bUsed = false;
				else
					ktaTable.transferFocusToComponent(ktaTable, bShift);
				// When the focus did not move inside the table, it goes to the next focusable
				// component outside. If there is none, the key counts as unused, so keyPressed
				// passes it to the listeners.
				if (bUsed && comFocus == comBefore) {
					// the design window takes true as the previous window
					Component comNext = ktaTable.getNextFocusableComponent(bShift);
					if (comNext == null)
						bUsed = false;
					else
						comNext.requestFocus();
				}
				break;
			case KeyEvent.VK_F2:
				bUsed = openEditor(bControl, false);
				break;
			case KeyEvent.VK_DELETE:
				if (komActive != null) {
					removeActiveObject();
					ktaTable.checkRedraw();
				} else
					bUsed = clearActualCell();
				break;
			case KeyEvent.VK_ESCAPE:
				// The key counts as used only when there was something to cancel; both resets run
				// in either case.
				bUsed = iCreateRow > 0 || komActive != null;
				stopArrowCreation();
				setActualObject(null);
				break;
			default:
				// Cursor keys come first. A printable key that is not a cursor key opens the
				// editor with an empty text, and keyTyped then appends the character.
				bUsed = moveActualCell(iKeyCode, bShift, bControl);
				if (!bUsed && bPrintable)
					bUsed = openEditor(false, true);
			}
		else
			bUsed = false;
		return bUsed;
	}

	/**
	 * Moves the active cell for a cursor key (LEFT, RIGHT, UP, DOWN, HOME, END, PAGE_UP, PAGE_DOWN,
	 * ENTER), skipping hidden rows and columns and stopping at the border of the table. An active cell
	 * outside the model is first moved into it, which counts as the move.
	 *
	 * @return <code>true</code>, if the key is a cursor key
	 */
	private boolean moveActualCell(int iKeyCode, boolean bShift, boolean bControl) {
		int iCountRows = ktmModel.countRows();
		int iCountColumns = ktmModel.countColumns();
		int iOldRow = ktvTable.getActualRow();
		int iOldColumn = ktvTable.getActualColumn();
		// An active cell outside the model, e.g. row 0 after a click on a head area, is first
		// clamped into it. bStep is then false, so the clamp itself is the move and the key does
		// not also step.
		int iRow = Math.max(1, Math.min(iCountRows, iOldRow));
		int iColumn = Math.max(1, Math.min(iCountColumns, iOldColumn));
		boolean bStep = iRow == iOldRow && iColumn == iOldColumn;
		boolean bOldRight = ktvTable.isActualCellRight();
		boolean bRight = bOldRight && isDivided(iColumn);
		// Checked after the clamp: with an empty model the clamped values are not used.
		if (iCountRows < 1 || iCountColumns < 1)
			return false;
		switch (iKeyCode) {
		case KeyEvent.VK_LEFT:
		case KeyEvent.VK_KP_LEFT:
			// In a divided cell, LEFT first goes from the right half to the left half of the same
			// cell.
			if (bRight && bStep)
				bRight = false;
			else {
				iRow = getNextVisible(true, iRow, iColumn, 1, false);
				iColumn = getNextVisible(false, iRow, iColumn, -1, bStep);
				// Entering a divided cell from the right lands on its right half. Staying in the
				// same column (left border reached) keeps the left half.
				bRight = isDivided(iColumn) && iColumn != iOldColumn;
			}
			break;
		case KeyEvent.VK_RIGHT:
		case KeyEvent.VK_KP_RIGHT:
			// In a divided cell, RIGHT first goes from the left half to the right half before
			// leaving the cell.
			if (!bRight && bStep && isDivided(iColumn))
				bRight = true;
			else {
				iRow = getNextVisible(true, iRow, iColumn, 1, false);
				iColumn = getNextVisible(false, iRow, iColumn, 1, bStep);
				// The right half is kept only when the column did not change, that is, at the
				// right border of the table.
				bRight = bRight && iColumn == iOldColumn;
			}
			break;
		case KeyEvent.VK_UP:
		case KeyEvent.VK_KP_UP:
			iColumn = getNextVisible(false, iRow, iColumn, 1, false);
			iRow = getNextVisible(true, iRow, iColumn, -1, bStep);
			break;
		case KeyEvent.VK_DOWN:
		case KeyEvent.VK_KP_DOWN:
		case KeyEvent.VK_ENTER:
			iColumn = getNextVisible(false, iRow, iColumn, 1, false);
			iRow = getNextVisible(true, iRow, iColumn, 1, bStep);
			break;
		case KeyEvent.VK_HOME:
		case KeyEvent.VK_END:
			boolean bEnd = iKeyCode == KeyEvent.VK_END;
			if (bControl)
				iRow = getNextVisible(true, bEnd ? iCountRows : 1, iColumn, bEnd ? -1 : 1, false);
			iRow = getNextVisible(true, iRow, iColumn, 1, false);
			iColumn = getNextVisible(false, iRow, bEnd ? iCountColumns : 1, bEnd ? -1 : 1, false);
			bRight = bEnd && isDivided(iColumn);
			break;
		case KeyEvent.VK_PAGE_UP:
		case KeyEvent.VK_PAGE_DOWN:
			int iStep = iKeyCode == KeyEvent.VK_PAGE_UP ? -1 : 1;
			// A page is the visible height minus the fixed head rows. Rows are added while their
			// top stays within one page of iTop, which is the bottom edge of the starting row.
			int iPage = (scrVertical.isVisible() ? scrVertical.getHeight() : ktaTable.getComponent().getHeight())
					- ktvTable.getFixedHeight();
			iColumn = getNextVisible(false, iRow, iColumn, 1, false);
			int iTop = ktvTable.getPosY(iRow);
			iRow = getNextVisible(true, iRow, iColumn, iStep, true);
			int iNext = getNextVisible(true, iRow, iColumn, iStep, true);
			// further rows while the way does not exceed one page
			while (iNext != iRow && Math.abs(ktvTable.getPosY(iNext) - iTop) <= iPage) {
				iRow = iNext;
				iNext = getNextVisible(true, iRow, iColumn, iStep, true);
			}
			break;
		default:
			return false;
		}
		ktvTable.setActualCell(iRow, iColumn, bShift, bRight);
		moveToMakeActiveCellVisible();
		// The event is raised only for a real change of row, column or half; the view is still
		// set, so the selection can be extended without an event.
		if (iRow != iOldRow || iColumn != iOldColumn || bRight != bOldRight)
			raiseEvent(new KTableEvent(ktaTable, KTableEvent.TYPE_NEWCELLACTIVATED, iRow, iColumn, bRight, (byte) 0));
		ktaTable.getComponent().repaint();
		return true;
	}

	/**
	 * Searches a visible row (or column) starting at the given cell. A block of connected cells counts
	 * as one cell, the result is the first row (column) of its block.
	 *
	 * @param bRows <code>true</code> to search a row, <code>false</code> to search a column
	 * @param iRow the row of the cell
	 * @param iColumn the column of the cell
	 * @param iStep +1 or -1, the direction of the search
	 * @param bStep <code>true</code> to move one visible row (column) in that direction,
	 *            <code>false</code> to keep a visible row (column)
	 * @return the row (column) found; when nothing visible lies in the direction, the row (column) itself
	 *         if visible, otherwise the next visible one in the other direction
	 */
	private int getNextVisible(boolean bRows, int iRow, int iColumn, int iStep, boolean bStep) {
		int iIndex = bRows ? iRow : iColumn;
		int iCount = bRows ? ktmModel.countRows() : ktmModel.countColumns();
		boolean bVisible = isVisible(bRows, iIndex);
		if (bVisible && !bStep)
			return iIndex;
		// checkConnectedCells gives the first [0] and last [1] row (column) of the block
		// containing the cell. The search starts at the block's far end in the search direction,
		// so a merged block is skipped as a whole.
		int iFrom = bVisible ? ktmModel.checkConnectedCells(bRows, iRow, iColumn)[iStep > 0 ? 1 : 0] : iIndex;
		for (int i = iFrom + iStep; i >= 1 && i <= iCount; i += iStep)
			if (isVisible(bRows, i))
				return ktmModel.checkConnectedCells(bRows, bRows ? i : iRow, bRows ? iColumn : i)[0];
		// When the start itself is hidden and nothing visible lies ahead, the nearest visible row
		// (column) behind it is taken. If none exists, the start is returned unchanged.
		if (!bVisible)
			for (int i = iIndex - iStep; i >= 1 && i <= iCount; i -= iStep)
				if (isVisible(bRows, i))
					return i;
		return iIndex;
	}

	/**
	 * Returns, whether the row (or column) with the given number is visible.
	 */
	private boolean isVisible(boolean bRows, int iNumber) {
		K1Fix kfx = bRows ? (K1Fix) ktmModel.getRowWithNumber(iNumber) : ktmModel.getColumnWithNumber(iNumber);
		return kfx != null && kfx.isVisible();
	}

	/**
	 * Returns, whether the cells of the given column are divided into a left and a right half.
	 */
	private boolean isDivided(int iColumn) {
		// Head columns are never divided, even when cells may be divided.
		return ktmModel.getSettings().isCellCanBeDevided() && iColumn > ktmModel.getHeadColumns();
	}

	/**
	 * Sets the active cell of the view, raises a new-cell-activated event if requested and the cell has
	 * changed, and repaints the table.
	 */
	private void changeActualCell(int iRow, int iColumn, boolean bRight, boolean bExtendSelection,
			boolean bRaiseEvent) {
		boolean bChanged = iRow != ktvTable.getActualRow() || iColumn != ktvTable.getActualColumn()
				|| bRight != ktvTable.isActualCellRight();
		ktvTable.setActualCell(iRow, iColumn, bExtendSelection, bRight);
		// Row 0 (no cell) is set in the view but never reported.
		if (bRaiseEvent && bChanged && iRow > 0)
			raiseEvent(new KTableEvent(ktaTable, KTableEvent.TYPE_NEWCELLACTIVATED, iRow, iColumn, bRight, (byte) 0));
		ktaTable.getComponent().repaint();
	}

	/**
	 * Removes the text of the active cell (of its active half in divided cells), if cell texts may be
	 * changed.
	 *
	 * @return <code>true</code>, if there was a text to remove
	 */
	private boolean clearActualCell() {
		int iRow = ktvTable.getActualRow();
		int iColumn = ktvTable.getActualColumn();
		KCell kce = iRow > 0 && iColumn > 0 && iRow <= ktmModel.countRows() && iColumn <= ktmModel.countColumns()
				? ktmModel.getCell(iRow, iColumn) : null;
		boolean bRight = ktvTable.isActualCellRight() && isDivided(iColumn);
		if (kce == null || !ktmModel.getSettings().isCellTextCanChange() || kce.isNotChangeable()
				|| KConversion.isEmptyString(bRight ? kce.getTextRight() : kce.getTextLeft()))
			return false;
		ktaTable.changeCell(iRow, iColumn, bRight ? kce.getTextLeft() : "", bRight ? "" : kce.getTextRight(),
				kce.getHelpText());
		return true;
	}

	/**
	 * Opens the inline editor for the text of the active object (when one is active) or of the active
	 * cell and raises an editor-activated event.
	 *
	 * @param bLineBreaks <code>true</code>, if ENTER shall insert line breaks
	 * @param bEmpty <code>true</code>, to start with an empty text (typing replaces the text)
	 * @return <code>true</code>, if the editor has been opened
	 */
	private boolean openEditor(boolean bLineBreaks, boolean bEmpty) {
		KSettings setTable = ktmModel.getSettings();
		int iRow = ktvTable.getActualRow();
		int iColumn = ktvTable.getActualColumn();
		String sText;
		byte byAlignment;
		Rectangle recEditor;
		Color colEditor;
		if (komActive != null) {
			if (!setTable.isArrowTextCanChange())
				return false;
			sText = komActive.getText();
			byAlignment = komActive.getAlignment();
			recEditor = komActive.getComponent().getBounds();
			colEditor = komActive.getColor() == null ? setTable.getTableColor() : komActive.getColor();
		} else {
			if (!setTable.isCellTextCanChange() || iRow < 1 || iColumn < 1 || iRow > ktmModel.countRows()
					|| iColumn > ktmModel.countColumns())
				return false;
			KCell kce = ktmModel.getCell(iRow, iColumn);
			if (kce != null && kce.isNotChangeable())
				return false;
			// bEditRight is set only for cells; for an object it keeps its last value and is not
			// read.
			bEditRight = ktvTable.isActualCellRight() && isDivided(iColumn);
			int iLeft = ktvTable.getPosX(iColumn - 1);
			int iWidth = ktvTable.getPosX(iColumn) - iLeft;
			// A divided cell is edited one half at a time. For example, a column from 100 to 181
			// gives width 40; the right half starts at 140.
			if (isDivided(iColumn)) {
				iWidth /= 2;
				if (bEditRight)
					iLeft += iWidth;
			}
			recEditor = new Rectangle(iLeft, ktvTable.getPosY(iRow - 1), iWidth, ktvTable.getPosY(iRow)
					- ktvTable.getPosY(iRow - 1));
			sText = kce == null ? "" : bEditRight ? kce.getTextRight() : kce.getTextLeft();
			byAlignment = kce == null ? (byte) 5 : bEditRight ? kce.getAlignmentRight() : kce.getAlignmentLeft();
			colEditor = ktmModel.getCellColor(kce, iRow, iColumn);
			// The text of the edited half is hidden while the editor lies over it. finishEditor
			// and cancelEditor make it visible again.
			if (kce != null)
				kce.setTextVisible(!bEditRight, false);
		}
		createTextField();
		// komEdit decides later whether the text goes back to the object or to the cell
		// iEditRow/iEditColumn.
		komEdit = komActive;
		if (komEdit != null)
			komEdit.getComponent().setTextVisible(false);
		iEditRow = iRow;
		iEditColumn = iColumn;
		bEditLineBreaks = bLineBreaks;
		ediText.setText(byAlignment, bEmpty ? "" : KConversion.valueOf(sText), recEditor, colEditor);
		// Only the internal focus moves here; the key that opened the editor is still delivered to
		// the old component, and keyTyped passes its character on.
		comFocus = ediText.getComponent();
		ktaTable.getComponent().repaint();
		raiseEvent(new KTableEvent(ktaTable, KTableEvent.TYPE_EDITORACTIVATED, iRow, iColumn));
		return true;
	}

	/**
	 * Returns, whether the editor is open.
	 */
	private boolean isEditorVisible() {
		return ediText != null && ediText.getComponent().isVisible();
	}

	/**
	 * Closes an open editor and takes over its text into the edited cell or object (with undo).
	 *
	 * @param bFocusTable <code>true</code>, to give the focus back to the table
	 */
	private void finishEditor(boolean bFocusTable) {
		if (isEditorVisible()) {
			String sText = ediText.getText();
			KCom kom = komEdit;
			// The editor is hidden before its text is taken over. After that isEditorVisible is
			// false, so a focus loss caused by the work below cannot take the text a second time.
			ediText.getComponent().setVisible(false);
			komEdit = null;
			if (kom != null) {
				kom.getComponent().setTextVisible(true);
				if (!KConversion.compareStrings(sText, kom.getText())) {
					KTableEditManager manUndo = ktaTable.getEditManager();
					manUndo.cloneObject(kom);
					kom.setText(sText);
					manUndo.raiseChangeUndo(kom, kom instanceof KComArrow ? getArrowMessage("tabUnd040",
							(KComArrow) kom) : manUndo.getMessage("tabUnd040"));
					ktaTable.checkRedraw();
				}
			} else if (iEditRow > 0 && iEditRow <= ktmModel.countRows() && iEditColumn <= ktmModel.countColumns()) {
				KCell kce = ktmModel.getCell(iEditRow, iEditColumn);
				if (kce != null)
					kce.setTextVisible(!bEditRight, true);
				String sLeft = kce == null ? null : kce.getTextLeft();
				String sRight = kce == null ? null : kce.getTextRight();
				// Only the edited half is replaced; the other half and the help text are passed on
				// unchanged. Nothing is written when the text is the same.
				if (!KConversion.compareStrings(sText, bEditRight ? sRight : sLeft))
					ktaTable.changeCell(iEditRow, iEditColumn, bEditRight ? sLeft : sText, bEditRight ? sText : sRight,
							kce == null ? null : kce.getHelpText());
			}
			// 0 marks "no cell edited", so finishEditor and cancelEditor skip the cell branch
			// afterwards.
			iEditRow = 0;
			if (bFocusTable)
				focusInternalComponent(kom == null ? ktaTable.getComponent() : kom.getComponent());
			ktaTable.getComponent().repaint();
		}
	}

	/**
	 * Closes an open editor without taking over its text.
	 */
	private void cancelEditor() {
		if (isEditorVisible()) {
			ediText.getComponent().setVisible(false);
			if (komEdit != null)
				komEdit.getComponent().setTextVisible(true);
			else if (iEditRow > 0 && iEditRow <= ktmModel.countRows() && iEditColumn <= ktmModel.countColumns()
					&& ktmModel.getCell(iEditRow, iEditColumn) != null)
				ktmModel.getCell(iEditRow, iEditColumn).setTextVisible(!bEditRight, true);
			// The focus returns to the edited object, or to the table when a cell was edited.
			Component comBack = komEdit == null ? ktaTable.getComponent() : komEdit.getComponent();
			komEdit = null;
			iEditRow = 0;
			focusInternalComponent(comBack);
		}
	}

	/**
	 * Starts dragging a pressed model component: arrows (if arrows are enabled) at an end or as a whole,
	 * lines at an end, other objects as a whole if the complex mouse use is switched on.
	 *
	 * @param kco the pressed component
	 * @param kom its object
	 * @param poiPressed the pressed point relative to the component
	 */
	private void startDrag(KComponent kco, KCom kom, Point poiPressed) {
		KSettings setTable = ktmModel.getSettings();
		boolean bArrow = kom instanceof KComArrow;
		kcDrag = null;
		kcGlue = null;
		if (bArrow ? setTable.isArrowsEnabling() && kco.isEnabled() : kom instanceof KComLine
				|| setTable.isMouseUseComplex()) {
			// Non-line objects pressed away from their ends are moved as a whole (move type 1).
			// Lines are dragged only at an end; their move type is set outside this method.
			if (kom.endsContainingPoint(poiPressed, bArrow && setTable.isFixArrowMove()) == null
					&& !(kom instanceof KComLine))
				kco.setMoveType(poiPressed, (byte) 1);
			// Move type 0 means nothing is draggable at the pressed point, so kcDrag stays null
			// and no drag starts.
			if (kco.getMoveType() != 0) {
				// The arrow's cells before the drag, compared in finishDrag to decide between an
				// arrow-change event and new anchor positions.
				arr_iDragArrow = bArrow ? ktaTable.getDataOfArrow((KComArrow) kom) : null;
				kco.setActivated(true, true, setTable.getActiveElementsColor());
				kcDrag = kco;
			}
		}
	}

	/**
	 * Finishes the drag of <code>kcDrag</code>. A dragged arrow whose end(s) lie over other cells raises
	 * an arrow-change event (the application changes the arrow); otherwise its anchor positions in the
	 * cells are stored, if arrows are not fixed, and it snaps to its cells. A dragged line end is glued to
	 * the glue point found last, other objects raise a shape-changed event.
	 */
	private void finishDrag() {
		KComponent kco = kcDrag;
		IComponentOwner icoOwner = kco.getOwner();
		byte byMoveType = kco.getMoveType();
		Color colActive = ktmModel.getSettings().getActiveElementsColor();
		kcDrag = null;
		if (icoOwner instanceof KComArrow) {
			KComArrow kcaArrow = (KComArrow) icoOwner;
			Point poiStart = kcaArrow.getStartPoint();
			Point poiHead = kcaArrow.getHeadPoint();
			kco.setActivated(false, true, colActive);
			int[] arr_iNew = arr_iDragArrow.clone();
			// Move type 1 and types from 5 on move the start; types up to 4 move the head. Type 1
			// therefore moves both ends.
			if (byMoveType == 1 || byMoveType >= 5) {
				arr_iNew[0] = ktvTable.getRowAt(poiStart.y);
				arr_iNew[1] = ktvTable.getColumnAt(poiStart.x);
			}
			if (byMoveType <= 4) {
				arr_iNew[2] = ktvTable.getRowAt(poiHead.y);
				arr_iNew[3] = ktvTable.getColumnAt(poiHead.x);
			}
			boolean bInside = arr_iNew[0] > 0 && arr_iNew[1] > 0 && arr_iNew[2] > 0 && arr_iNew[3] > 0;
			// When an end lands in another cell, only the event is raised: the arrow is changed by
			// the application, not here. An end dropped outside the cells changes nothing.
			if (bInside && !Arrays.equals(arr_iNew, arr_iDragArrow))
				raiseEvent(new KTableEvent(ktaTable, KTableEvent.TYPE_ARROWCHANGE, arr_iDragArrow[0],
						arr_iDragArrow[1], arr_iDragArrow[2], arr_iDragArrow[3], arr_iNew[0], arr_iNew[1], arr_iNew[2],
						arr_iNew[3]));
			else if (bInside && !ktmModel.getSettings().isFixArrowMove()) {
				KTableEditManager manUndo = ktaTable.getEditManager();
				manUndo.cloneObject(kcaArrow);
				kcaArrow.setFromX(getPercentage(false, arr_iNew[1], poiStart.x));
				kcaArrow.setFromY(getPercentage(true, arr_iNew[0], poiStart.y));
				kcaArrow.setToX(getPercentage(false, arr_iNew[3], poiHead.x));
				kcaArrow.setToY(getPercentage(true, arr_iNew[2], poiHead.y));
				manUndo.raiseChangeUndo(kcaArrow, manUndo.getMessage("tabUnd253", arr_iDragArrow, arr_iNew));
			}
			// A listener of the arrow-change event may have removed the arrow; only an arrow still
			// in the model is redrawn in its cells.
			if (getIndexOfObject(kcaArrow) >= 0) {
				kcaArrow.setChanged(true);
				ktvTable.moveSingleArrow(kcaArrow);
			}
		} else if (icoOwner instanceof KComLine) {
			KComLine kclLine = (KComLine) icoOwner;
			kco.setActivated(false, true, colActive);
			// Move type 2 drops the head end and move type 5 the start end of a line on the last
			// glue point found while dragging. Without a glue point the end stays unattached.
			if (kcGlue != null && kcGlue.getOwner() instanceof KCom) {
				if (byMoveType == 2) {
					kclLine.setEndShape((KCom) kcGlue.getOwner());
					kclLine.setToCorner(byGlueCorner);
				} else if (byMoveType == 5) {
					kclLine.setStartShape((KCom) kcGlue.getOwner());
					kclLine.setFromCorner(byGlueCorner);
				}
			}
			kcGlue = null;
			kclLine.drawLine();
			ktaTable.clearCornerRectangle();
		} else {
			kco.setActivated(false, true, colActive);
			raiseEvent(new KTableEvent(ktaTable, KTableEvent.TYPE_SHAPECHANGED, getIndexOfObject((KCom) icoOwner),
					(KCom) icoOwner, byMoveType));
			ktaTable.redraw();
		}
		ktaTable.getComponent().repaint();
	}

	/**
	 * Returns the position of a point in a cell as percentage of the cell size (1..99), as used for the
	 * anchors of arrows.
	 *
	 * @param bVertical <code>true</code> for the vertical position in a row, <code>false</code> for the
	 *            horizontal position in a column
	 */
	private byte getPercentage(boolean bVertical, int iNumber, int iPosition) {
		int iStart = bVertical ? ktvTable.getPosY(iNumber - 1) : ktvTable.getPosX(iNumber - 1);
		int iSize = (bVertical ? ktvTable.getPosY(iNumber) : ktvTable.getPosX(iNumber)) - iStart;
		// The position in the cell as a percentage, clamped to 1..99, with 50 for a cell of no
		// size. For example, a cell from 100 with size 40 and a position of 130 gives 75.
		return (byte) (iSize <= 0 ? 50 : Math.max(1, Math.min(99, 100 * (iPosition - iStart) / iSize)));
	}

	/**
	 * Ends the creation of a new arrow and removes its line.
	 */
	private void stopArrowCreation() {
		drawCreateLine(null);
		iCreateRow = 0;
		iCreateColumn = 0;
		poiCreateStart = null;
	}

	/**
	 * Removes the line drawn last for the creation of an arrow and draws it to the given end point.
	 *
	 * @param poiEnd the new end point or <code>null</code>, to remove the line only
	 */
	private void drawCreateLine(Point poiEnd) {
		if (poiCreateEnd != null) {
			// The line is drawn straight onto the graphics and not in paint, so it is erased by
			// repainting its old bounding box. The box is grown by 2 pixels to catch the line's
			// edges.
			Rectangle recOld = new Rectangle(poiCreateStart);
			recOld.add(poiCreateEnd);
			recOld.grow(2, 2);
			ktaTable.repaintRegion(recOld, true);
		}
		poiCreateEnd = poiEnd;
		// A graphics object obtained from getGraphics must be disposed after use; it may be null
		// while the container is not displayable.
		Graphics graphics = poiEnd == null ? null : ktaTable.getComponent().getGraphics();
		if (graphics != null) {
			graphics.setColor(ktmModel.getSettings().getMovingArrowColor());
			graphics.drawLine(poiCreateStart.x, poiCreateStart.y, poiEnd.x, poiEnd.y);
			graphics.dispose();
		}
	}

	/**
	 * Shows the help text of the given cell or object in the tool tip near the given point, or hides the
	 * tool tip if there is no help text or tool tips are switched off.
	 */
	private void showToolTip(Object objHelp, String sHelpText, Point poiTable) {
		if (objHelp == null || KConversion.isEmptyString(sHelpText) || !ktmModel.getSettings().isShowToolTipText())
			invisibleToolTip();
		else if (objHelp != objToolTip) {
			Container conTable = ktaTable.getComponent();
			objToolTip = objHelp;
			// The tip is offset 12/16 pixels from the mouse and at most half the container wide.
			tipTable.setToolTip(sHelpText, ktmModel.getSettings().getToolTipColor(), new Point(poiTable.x + 12,
					poiTable.y + 16), conTable.getWidth() / 2);
			// Kept inside the container horizontally. When it would pass the bottom edge it moves
			// above the mouse, but never above 0.
			tipTable.setLocation(Math.max(0, Math.min(tipTable.getX(), conTable.getWidth() - tipTable.getWidth())),
					tipTable.getY() + tipTable.getHeight() > conTable.getHeight() ? Math.max(0, poiTable.y
							- tipTable.getHeight() - 4) : tipTable.getY());
			tipTable.setVisible(true);
		}
	}

	/**
	 * Returns the hyperlink at the given point of a cell, or <code>null</code>.
	 */
	private String getHyperlinkAt(int iRow, int iColumn, Point poiTable) {
		KCell kce = iRow > 0 && iColumn > 0 ? ktmModel.getCell(iRow, iColumn) : null;
		if (kce == null)
			return null;
		int iLeft = ktvTable.getPosX(iColumn - 1);
		return kce.getHyperlink(poiTable.x - iLeft, poiTable.y - ktvTable.getPosY(iRow - 1),
				isDivided(iColumn) ? ktvTable.getPosX(iColumn) - iLeft : -1);
	}

	/**
	 * Returns the point of a mouse event in the coordinates of the table container.
	 */
	private Point getTablePoint(MouseEvent mevTable) {
		Component com = mevTable.getComponent();
		Point poiTable = mevTable.getPoint();
		// Model components are taken to lie directly in the table container, so their location
		// converts to container coordinates.
		if (com != ktaTable.getComponent())
			poiTable.translate(com.getX(), com.getY());
		return poiTable;
	}

	/**
	 * Returns the index of an object in the model: arrows, lines and extra shapes in their lists, cell
	 * shapes in their cell.
	 *
	 * @return the index or -1, if the object is not (any more) part of the model
	 */
	private int getIndexOfObject(KCom kom) {
		if (kom instanceof KComLine)
			return ktmModel.getIndexOfLine((KComLine) kom);
		if (kom instanceof KComShape)
			return ((KComShape) kom).getOwner() == null ? -1 : ((KComShape) kom).getOwner().getIndexOfShape(
					(KComShape) kom);
		int iCount = kom instanceof KComArrow ? ktmModel.countArrows() : ktmModel.countExtraShapes();
		for (int i = 0; i < iCount; i++)
			if ((kom instanceof KComArrow ? (KCom) ktmModel.getArrowWithIndex(i) : ktmModel.getExtraShapeWithIndex(i)) == kom)
				return i;
		return -1;
	}

	/**
	 * Returns the undo text for deleting the given object.
	 */
	private String getDeleteMessage(KCom kom) {
		KTableEditManager manUndo = ktaTable.getEditManager();
		if (kom instanceof KComArrow)
			return getArrowMessage("tabUnd259", (KComArrow) kom);
		if (kom instanceof KComShape && ((KComShape) kom).getOwner() != null) {
			IShapeOwner isoCell = ((KComShape) kom).getOwner();
			return manUndo.getMessage("tabUnd259", ktmModel.getNumberOfRowWithKey(isoCell.getRowKey()), ktmModel
					.getNumberOfColumnWithKey(isoCell.getColumnKey()));
		}
		return manUndo.getMessage("tabUnd259");
	}

	/**
	 * Returns an undo text with the cells of the given arrow.
	 */
	private String getArrowMessage(String sKey, KComArrow kcaArrow) {
		int[] arr_iData = ktaTable.getDataOfArrow(kcaArrow);
		return ktaTable.getEditManager().getArrowMessage(sKey, arr_iData[0], arr_iData[1], arr_iData[2],
				arr_iData[3]);
	}

	/**
	 * Shows or hides a scroll bar and sets its bounds and values.
	 */
	private static void setScrollBar(JScrollBar scrSet, boolean bVisible, int iValue, int iExtent, int iMaximum,
			Rectangle recBounds) {
		if (bVisible) {
			scrSet.setValues(iValue, iExtent, 0, iMaximum);
			scrSet.setUnitIncrement(UNITINCREMENT);
			// The block increment is one visible page, but at least 1.
			scrSet.setBlockIncrement(Math.max(1, iExtent));
			scrSet.setBounds(recBounds);
			scrSet.validate();
		} else
			scrSet.setValue(0);
		scrSet.setVisible(bVisible);
	}

	/**
	 * Changes the value of a scroll bar so that the range from <code>iStart</code> to <code>iEnd</code>
	 * lies between <code>iMinimum</code> and <code>iMaximum</code> (the start wins if it does not fit).
	 */
	private static void scrollIntoView(JScrollBar scrMove, int iStart, int iEnd, int iMinimum, int iMaximum) {
		// The range is first pushed up until its end fits, and the start wins when the range is
		// larger than the area. For example, start 500, end 560, minimum 30, maximum 400 gives
		// +160. Start 100, end 600 gives 200 first; 100 - 200 is below 30, so the move becomes 70.
		int iMove = iEnd > iMaximum ? iEnd - iMaximum : 0;
		if (iStart - iMove < iMinimum)
			iMove = iStart - iMinimum;
		if (iMove != 0)
			scrMove.setValue(scrMove.getValue() + iMove);
	}
}
