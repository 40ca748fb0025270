/*
 * Carries one table notification: a source, a type code and whichever positions, index, corner,
 * change object, key or mouse event and hyperlink the chosen constructor sets. Every constructor
 * chains to one of two base constructors, either the one taking an index or the one taking a row
 * and column. The base constructor resets all other fields to 0, false or null. The type byte is
 * stored as given and never checked. dispose drops the object references, after which those
 * getters return null while the numbers remain.
 */
package de.garrivik.kern.ktable;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public final class KTableEvent {

	/**
	 * Type codes for byType; the constructors accept any byte without comparing it to this list.
	 */
	public static final byte	TYPE_ANIMATIONSTEPCREATE = 0;
	public static final byte	TYPE_ARROWCHANGE = 1;
	public static final byte	TYPE_ARROWCLICKED = 2;
	public static final byte	TYPE_ARROWCREATE = 3;
	public static final byte	TYPE_ARROWDOUBLECLICK = 4;
	public static final byte	TYPE_COMBOCHANGE = 6;
	public static final byte	TYPE_COMPONENTCLICKED = 8;
	public static final byte	TYPE_KEYEVENT = 7;
	public static final byte	TYPE_MOUSEEVENT = 9;
	public static final byte	TYPE_NEWCELLACTIVATED = 10;
	public static final byte	TYPE_SHAPECHANGED = 11;
	public static final byte	TYPE_SHAPECLICKED = 12;
	public static final byte	TYPE_TABLEDOUBLECLICK = 13;
	public static final byte	TYPE_EXITICON = 14;
	public static final byte	TYPE_MOVEICON = 15;
	public static final byte	TYPE_TEMPLATECLICK = 16;
	public static final byte	TYPE_TEMPLATEDOUBLECLICK = 17;
	public static final byte	TYPE_TEMPLATEEXIT = 18;
	public static final byte	TYPE_EDITORACTIVATED = 19;

	/**
	 * Mouse action codes are ints, separate from the type bytes; this class itself never reads
	 * them.
	 */
	public static final int	MOUSEPRESSED = 0;
	public static final int	MOUSERELEASED = 1;
	public static final int	MOUSEDRAGGED = 2;
	public static final int	MOUSEDOUBLECLICKED = 3;
	public static final int 	MOUSEMOVED = 4;

	private static final long serialVersionUID = 3184141235147640660L;

	/**
	 * Set only by the constructor with a key event and the one with a corner byte; false
	 * otherwise.
	 */
	private boolean				bCellSide;

	private byte					byType;
	private byte					byCorner;

	private int					iRow;
	private int					iColumn;
	private int					iSecondRow;
	private int					iSecondColumn;
	/**
	 * The second set of coordinates, filled only by the constructor taking ten ints.
	 */
	private int					iNewRow;
	private int					iNewColumn;
	private int					iNewSecondRow;
	private int					iNewSecondColumn;
	private int					iIndex;

	private KCom					comChange;

	private KeyEvent				evtKey;
	private MouseEvent			evtMouse;

	private String					sHyperlink;
	private Object					objSource;

	/**
	 * Index-based base: row, column and both coordinate sets stay 0.
	 */
	public KTableEvent(Object objSource_, byte byType_, int iIndex_) {
		objSource = objSource_;
		byType = byType_;
		bCellSide = false;
		byCorner = 0;
		iRow = 0;
		iColumn = 0;
		iSecondRow = 0;
		iSecondColumn = 0;
		iNewRow = 0;
		iNewColumn = 0;
		iNewSecondRow = 0;
		iNewSecondColumn = 0;
		iIndex = iIndex_;
		comChange = null;
		evtKey = null;
		evtMouse = null;
		sHyperlink = null;
	}

	public KTableEvent(Object objSource_, byte byType_, MouseEvent evtMouse_, int iRow_, String sHyperlink_) {
		this(objSource_, byType_, iRow_);
		evtMouse = evtMouse_;
		sHyperlink = sHyperlink_;
	}

	/**
	 * Row and column base: the index stays 0 unless a chaining constructor sets it afterwards.
	 */
	public KTableEvent(Object objSource_, byte byType_, int iRow_, int iColumn_) {
		objSource = objSource_;
		byType = byType_;
		bCellSide = false;
		byCorner = 0;
		iRow = iRow_;
		iColumn = iColumn_;
		iSecondRow = 0;
		iSecondColumn = 0;
		iNewRow = 0;
		iNewColumn = 0;
		iNewSecondRow = 0;
		iNewSecondColumn = 0;
		iIndex = 0;
		comChange = null;
		evtKey = null;
		evtMouse = null;
		sHyperlink = null;
	}

	public KTableEvent(Object objSource_, byte byType_, KeyEvent evtKey_, int iRow_, int iColumn_, boolean bCellSide_) {
		this(objSource_, byType_, iRow_, iColumn_);
		evtKey = evtKey_;
		bCellSide = bCellSide_;
	}

	/**
	 * Built on the index base, so row and column stay 0 and only the index, change object and
	 * corner describe the event.
	 */
	public KTableEvent(Object objSource_, byte byType_, int iIndex_, KCom comChange_, byte byCorner_) {
		this(objSource_, byType_, iIndex_);
		byCorner = byCorner_;
		comChange = comChange_;
	}

	/**
	 * Starts from the row and column base and then overwrites the index, giving a mouse event a
	 * cell position and an index together.
	 */
	public KTableEvent(Object objSource_, byte byType_, MouseEvent evtMouse_, int iRow_, int iColumn_, int iIndex_, String sHyperlink_) {
		this(objSource_, byType_, iRow_, iColumn_);
		evtMouse = evtMouse_;
		sHyperlink = sHyperlink_;
		iIndex = iIndex_;
	}

	public KTableEvent(Object objSource_, byte byType_, int iRow_, int iColumn_, boolean bCellSide_, byte byCorner_) {
		this(objSource_, byType_, iRow_, iColumn_);
		bCellSide = bCellSide_;
		byCorner = byCorner_;
	}

	public KTableEvent(Object objSource_, byte byType_, int iRow_, int iColumn_, int iIndex_) {
		this(objSource_, byType_, iRow_, iColumn_);
		iIndex = iIndex_;
	}

	public KTableEvent(Object objSource_, byte byType_, int iRow_, int iColumn_, int iSecondRow_, int iSecondColumn_) {
		this(objSource_, byType_, iRow_, iColumn_);
		iSecondRow = iSecondRow_;
		iSecondColumn = iSecondColumn_;
	}

	/**
	 * The first four ints go through the six-argument constructor; the last four fill only the new
	 * coordinate set.
	 */
	public KTableEvent(Object objSource_, byte byType_, int iRow_, int iColumn_, int iSecondRow_, int iSecondColumn_, int iNewRow_, int iNewColumn_, int iNewSecondRow_, int iNewSecondColumn_) {
		this(objSource_, byType_, iRow_, iColumn_, iSecondRow_, iSecondColumn_);
		iNewRow = iNewRow_;
		iNewColumn = iNewColumn_;
		iNewSecondRow = iNewSecondRow_;
		iNewSecondColumn = iNewSecondColumn_;
	}

	public boolean isCellSide() {
		return bCellSide;
	}

	public byte getCorner() {
		return byCorner;
	}

	public byte getType() {
		return byType;
	}

	public int getIndex() {
		return iIndex;
	}

	public int getRow() {
		return iRow;
	}

	public int getColumn() {
		return iColumn;
	}

	public int getSecondRow() {
		return iSecondRow;
	}

	public int getSecondColumn() {
		return iSecondColumn;
	}

	public int getNewRow() {
		return iNewRow;
	}

	public int getNewColumn() {
		return iNewColumn;
	}

	public int getNewSecondRow() {
		return iNewSecondRow;
	}

	public int getNewSecondColumn() {
		return iNewSecondColumn;
	}

	public KCom getChangeObject() {
		return comChange;
	}

	public KeyEvent getKeyEvent() {
		return evtKey;
	}

	public MouseEvent getMouseEvent() {
		return evtMouse;
	}

	public String getHyperlink() {
		return sHyperlink;
	}

	public Object getSource() {
		return objSource;
	}

	/**
	 * Package-private; only the object references are cleared, and the type and all ints are kept.
	 */
	void dispose() {
		objSource = null;
		comChange = null;
		evtKey = null;
		evtMouse = null;
		sHyperlink = null;
	}
}
