package de.garrivik.kern.ktable;

import de.garrivik.util.data.SingletonLogger;

/**
 * Ein rückgängig machbares Edit. Es enthält entweder den alten und neuen
 * Zustand eines Objektes samt der Quelle, die die Änderung durchführt, oder
 * eine Liste von Unteredits, die zusammen rückgängig gemacht bzw.
 * wiederholt werden.
 */
public final class KUndoEditKern {

	/** Die Nummer dieses Eintrags, die an die Quelle weitergegeben wird. */
	private final int iNumber;

	/** Die Quelle, die die Änderung rückgängig macht bzw. wiederholt. */
	private IUndoSupporter undSource;

	/** Der vorherige Zustand des geänderten Objektes. */
	private Object objUndo;

	/** Der neue Zustand des geänderten Objektes. */
	private Object objRedo;

	/** The Message (Name) of the edit, e.g. "Movement of row 1 to 8". */
	private String sMessage;

	/**
	 * The Message (Name) of the redo-edit (as derivation from
	 * <code>sMessage</code>).
	 */
	private String sRedoMessage;

	/**
	 * The Message (Name) of the undo-edit (as derivation from
	 * <code>sMessage</code>).
	 */
	private String sUndoMessage;

	/**
	 * Diese Variable enthält Unteredits, wenn mehrere Operationen in einem
	 * Edit zusammengefasst werden; sonst ist sie <code>null</code>.
	 */
	private KUndoEditKern[] arr_undEdits;
	
	/**
	 * Constructs an edit that collects sub-edits, which are added with
	 * <code>addKernEdit(KUndoEditKern)</code>.
	 */
	public KUndoEditKern(final String sName) {
		// A collecting edit has no state and no source. Only its sub-edits are undone or redone.
		super();
		iNumber = 0;
		this.sMessage = sName;
		objUndo = null;
		objRedo = null;
		undSource = null;
		// An empty array, not null, marks a collecting edit. addKernEdit appends only when the
		// array is non-null, and undo and redo branch on it.
		arr_undEdits = new KUndoEditKern[0];

		createButtonsStrings();
	}

	/**
	 * Constructs an instance of the undo-edit for a single state change.
	 * 
	 * @param undSource Die Quelle, die die Änderung durchführt
	 * @param objUndo Der alte Objektzustand
	 * @param objRedo Der neue Objektzustand
	 * @param iNumber Die Nummer dieses Eintrags
	 * @param sName
	 *            the Message (Name) of the undo-edit and redo-edit
	 * @exception KTableException If both <code>objUndo</code> and
	 *            <code>objRedo</code> are <code>null</code>.
	 */
	public KUndoEditKern(final IUndoSupporter undSource, final Object objUndo,
			final Object objRedo, final int iNumber, final String sName)
	{
		super();
		// At least one of the two states must be present.
		if (objUndo == null && objRedo == null) {
			throw new KTableException(KPropsTable
					.getProperty("tabExc004"));
		}
		this.sMessage = sName;
		this.objUndo = objUndo;
		this.objRedo = objRedo;
		this.undSource = undSource;
		this.iNumber = iNumber;
		// null marks a single-change edit, so addKernEdit ignores sub-edits for it.
		arr_undEdits = null;

		createButtonsStrings();
	}

	/**
	 * Adds a sub-edit, if this edit collects sub-edits.
	 * 
	 * @param undEdit
	 *            Der einzufügende KUndoEditKern
	 */
	public void addKernEdit(KUndoEditKern undEdit) {
		// Null sub-edits are dropped. The array grows by exactly one per call, which copies all
		// existing entries each time.
		if (undEdit != null && arr_undEdits != null) {
			final KUndoEditKern[] undEdits = new KUndoEditKern[arr_undEdits.length + 1];
			System.arraycopy(arr_undEdits, 0, undEdits, 0, arr_undEdits.length);
			undEdits[arr_undEdits.length] = undEdit;
			arr_undEdits = undEdits;
		}
	}

	/**
	 * @return always <code>true</code>.
	 */
	public boolean canUndo() {
		return true;
	}

	/**
	 * @return always <code>true</code>.
	 */
	public boolean canRedo() {
		return true;
	}

	/**
	 * Disposes the edit-element. The two objects <code>objUndo</code> and
	 * <code>objRedo</code> are dissolved as well.
	 */
	public void die() {
		// Original-Klasse freigeben
		undSource = null;
		
		if (objRedo != null) {
			disposeObject(objUndo);
		}

		if (objUndo != null) {
			disposeObject(objRedo);
		}

		// Referenzen löschen
		objUndo = null;
		objRedo = null;
		sMessage = null;
		sRedoMessage = null;
		sUndoMessage = null;

		// Sub-edits are released recursively and their slots are cleared.
		if (arr_undEdits != null) {
			for (int i = 0; i < arr_undEdits.length; i++) {
				if (arr_undEdits[i] != null) {
					arr_undEdits[i].die();
					arr_undEdits[i] = null;
				}
			}
			arr_undEdits = null;
		}

	}

	/** This method gets the Messagestring of this edit. */
	public String getPresentationName() {
		return this.sMessage;
	}

	/** This method gets the Messagestring for the redo-button. */
	public String getRedoPresentationName() {
		return sRedoMessage;
	}

	/** This method gets the Messagestring for the undo-button. */
	public String getUndoPresentationName() {
		return sUndoMessage;
	}

	/** Returns always <code>true</code>. */
	public boolean isSignificant() {
		return true;
	}

	/**
	 * Executes the redo.<br>
	 * If the array of sub-edits is <code>null</code>, the method
	 * <code>undoObjectChange(objRedo, objUndo, iNumber)</code> of
	 * <code>undSource</code> is called, otherwise all sub-edits are redone in
	 * order.
	 */
	public void redo() {
		if (arr_undEdits == null) {
			try {
				// Redo calls the same source method as undo, with the states swapped: the new
				// state first, then the old one.
				undSource.undoObjectChange(objRedo, objUndo, iNumber);
			} catch (InstantiationException ie) {
				// The failure is only logged at level 4 and not rethrown. The caller cannot tell
				// that the redo did not happen.
				SingletonLogger.getLogger().printStackTrace(ie, 4);
			}
		} else {
			// Sub-edits are redone in the order they were added.
			for (int i = 0; i < arr_undEdits.length; i++) {
				if (arr_undEdits[i] != null) {
					arr_undEdits[i].redo();
				}

			}
		}
	}

	/**
	 * Führt das Undo durch.<br>
	 * Ist das Array der Unteredits <code>null</code>, wird die Methode
	 * <code>undoObjectChange(objUndo, objRedo, iNumber)</code> von
	 * <code>undSource</code> aufgerufen, sonst werden alle Unteredits in
	 * umgekehrter Reihenfolge rückgängig gemacht.
	 */
	public void undo() {
		if (arr_undEdits == null) {
			try {
				undSource.undoObjectChange(objUndo, objRedo, iNumber);
			} catch (InstantiationException ie) {
				SingletonLogger.getLogger().printStackTrace(ie, 4);
			}
		} else {
			// Sub-edits are undone in reverse, so the last change is taken back first.
			for (int i = arr_undEdits.length - 1; i >= 0; i--) {
				if (arr_undEdits[i] != null) {
					arr_undEdits[i].undo();
				}
			}
		}
	}

	/** Erzeugt die Namen des Undo- und Redo-Buttons abhängig vom Namen des
	 * Edits. */
	private void createButtonsStrings() {
		// A null or empty name is used unchanged. Otherwise the name is inserted into the texts
		// from tabUnd000 and tabUnd001.
		this.sUndoMessage = (sMessage != null && sMessage.length() != 0) ? KPropsTable
				.getProperty("tabUnd000", sMessage)
				: sMessage;
		this.sRedoMessage = (sMessage != null && sMessage.length() != 0) ? KPropsTable
				.getProperty("tabUnd001", sMessage)
				: sMessage;
	}
	
	/**
	 * Versucht, das übergebene Objekt zu disposen, falls es einen bekannten
	 * Typ hat.
	 * 
	 * @param obj Das Objekt, das evtl. gedisposed werden kann...
	 */
	private void disposeObject(Object obj) {
		if (obj instanceof K1Fix) {
			((K1Fix) obj).dispose();
		} else if (obj instanceof KAnimation) {
			((KAnimation) obj).dispose();
		} else if (obj instanceof KAniStep) {
			((KAniStep) obj).dispose();
		} else if (obj instanceof KCom) {
			((KCom) obj).dispose();
		} else if (obj instanceof KCombo) {
			((KCombo) obj).dispose();
		} else if (obj instanceof KDefaultTableModel) {
			((KDefaultTableModel) obj).dispose();
		} else if (obj instanceof KHeader) {
			((KHeader) obj).dispose();
		} else if (obj instanceof KSettings) {
			((KSettings) obj).dispose();
		}
	}

}
