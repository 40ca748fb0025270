/*
 * Builds undo edits for table changes and passes them to an undo listener, but only while undo is
 * enabled and a listener is set; otherwise every builder returns null or does nothing. For a
 * change, the caller calls cloneObject before modifying the target to keep its prior state.
 * Afterwards the matching change method pairs that snapshot with a fresh clone. Edits are either
 * collected into a compound edit from createNewUndo through the add methods, or sent one at a time
 * through the raise methods. Only raiseUndo clears the snapshot.
 */
package de.garrivik.kern.ktable;

import de.garrivik.util.data.SingletonLogger;

public final class KTableEditManager {

	private boolean bUndoEnabled;
	private ICloneSupport objClone;
	private KUndoListener lisUndo;
	private IUndoSupporter undSupport;

	public KTableEditManager(IUndoSupporter undInput) {
		super();
		// A supporter is required; a null one is rejected with a message looked up in the table's
		// properties.
		if (undInput == null)
			throw new KTableException(KPropsTable.getProperty("tabExc017"));
		undSupport = undInput;
		objClone = null;
		bUndoEnabled = false;
		lisUndo = null;
	}

	/**
	 * A null before-state with the target as after-state records an addition inside the given
	 * compound edit; iObjectId is passed through unchanged.
	 */
	public void addAddUndo(KUndoEditKern kedMainUndoEdit, ICloneSupport objTarget, int iObjectId) {
		if (bUndoEnabled && (lisUndo != null) && (kedMainUndoEdit != null) && (objTarget != null)) {
			final KUndoEditKern kedFinalEdit = new KUndoEditKern(undSupport, null, objTarget, iObjectId, null);
			kedMainUndoEdit.addKernEdit(kedFinalEdit);
		}
	}

	public void addChangeUndo(KUndoEditKern kedMainUndoEdit, ICloneSupport objTarget) {
		if (bUndoEnabled && (lisUndo != null) && (kedMainUndoEdit != null) && (objTarget != null)) {
			// The before-state is the snapshot from the last cloneObject, or null if none was
			// taken since the last raiseUndo; the snapshot is not cleared here.
			final KUndoEditKern kedFinalEdit = new KUndoEditKern(undSupport, objClone, objTarget.cloneObject(), 0, null);
			kedMainUndoEdit.addKernEdit(kedFinalEdit);
		}
	}

	public void addDeleteUndo(KUndoEditKern kedMainUndoEdit, ICloneSupport objTarget, int iObjectId) {
		if (bUndoEnabled && (lisUndo != null) && (kedMainUndoEdit != null) && (objTarget != null)) {
			// The target is the before-state and the after-state is null, the mirror of
			// addAddUndo.
			final KUndoEditKern kedFinalEdit = new KUndoEditKern(undSupport, objTarget, null, iObjectId, null);
			kedMainUndoEdit.addKernEdit(kedFinalEdit);
		}
	}

	public void cloneObject(ICloneSupport objTarget) {
		if (bUndoEnabled && (lisUndo != null) && (objTarget != null))
			objClone = objTarget.cloneObject();
	}

	/**
	 * Returns null while undo is off, so callers must cope with null; the add methods ignore a
	 * null compound edit.
	 */
	public KUndoEditKern createNewUndo(String sName) {
		KUndoEditKern kedEdit = null;
		if (bUndoEnabled && (lisUndo != null))
			kedEdit = new KUndoEditKern(sName);
		return kedEdit;
	}

	/**
	 * The four numbers are merged column first, then row, for each point: columns 1 and 3 with
	 * rows 2 and 4 fill the property with " [1,2,3,4]", including the leading space.
	 */
	public String getArrowMessage(String sStrip, int iColSourc, int iRowSourc, int iColDest, int iRowDest) {
		return (bUndoEnabled && (lisUndo != null)) ? KPropsTable.getProperty(sStrip,
				KPropsTable.getMergedIntArray(new int[] { iColSourc, iRowSourc, iColDest, iRowDest })) : null;
	}

	public String getMessage(String sStrip) {
		return (bUndoEnabled && (lisUndo != null)) ? KPropsTable.getProperty(sStrip) : null;
	}

	public String getMessage(String sStrip, int iValue) {
		return (bUndoEnabled && (lisUndo != null)) ? KPropsTable.getProperty(sStrip, String.valueOf(iValue)) : null;
	}

	public String getMessage(String sStrip, int[] arrValue) {
		return (bUndoEnabled && (lisUndo != null)) ? KPropsTable.getProperty(sStrip, KPropsTable.getMergedIntArray(arrValue)) : null;
	}

	public String getMessage(String sStrip, int iValue, double dValue) {
		String sResult;
		if (bUndoEnabled && (lisUndo != null)) {
			String sDouVal = String.valueOf(dValue);
			// The double is cut, not rounded, to four characters: 0.756 becomes "0.75".
			if (sDouVal.length() > 4)
				sDouVal = sDouVal.substring(0, 4);
			sResult = KPropsTable.getProperty(sStrip, String.valueOf(iValue), sDouVal);
		} else
			sResult = null;
		return sResult;
	}

	public String getMessage(String sStrip, int iValue1, int iValue2) {
		return (bUndoEnabled && (lisUndo != null)) ? KPropsTable.getProperty(sStrip, String.valueOf(iValue1), String.valueOf(iValue2))
				: null;
	}

	public String getMessage(String sStrip, int[] arrValue1, int[] arrValue2) {
		return (bUndoEnabled && (lisUndo != null)) ? KPropsTable.getProperty(sStrip, KPropsTable.getMergedIntArray(arrValue1),
				KPropsTable.getMergedIntArray(arrValue2)) : null;
	}

	/**
	 * Equal bounds print one number, others a range: rows 3 to 5 in column 2 give "3-5" and "2".
	 */
	public String getMultiCellMessage(String sStrip, int iRowSourc, int iRowDest, int iColSourc, int iColDest) {
		return (bUndoEnabled && (lisUndo != null)) ? KPropsTable.getProperty(sStrip,
				iRowSourc == iRowDest ? String.valueOf(iRowSourc) : (iRowSourc + "-" + iRowDest),
				iColSourc == iColDest ? String.valueOf(iColSourc) : (iColSourc + "-" + iColDest)) : null;
	}

	public boolean isUndoEnabled() {
		return bUndoEnabled;
	}

	public void raiseAddUndo(ICloneSupport objTarget, int iObjectId, String sStrip) {
		if (bUndoEnabled && (lisUndo != null) && (objTarget != null))
			raiseUndo(new KUndoEditKern(undSupport, null, objTarget, iObjectId, sStrip));
	}

	public void raiseChangeUndo(ICloneSupport objTarget, String sStrip) {
		if (bUndoEnabled && (lisUndo != null))
			raiseUndo(new KUndoEditKern(undSupport, objClone, objTarget.cloneObject(), 0, sStrip));
	}

	public void raiseDeleteUndo(ICloneSupport objTarget, int iObjectId, String sStrip) {
		if (bUndoEnabled && (lisUndo != null) && (objTarget != null))
			raiseUndo(new KUndoEditKern(undSupport, objTarget, null, iObjectId, sStrip));
	}

	public void raiseReadjustUndo(Boolean bAllColumns, int[] arrDimensions, String sStrip) {
		// A Boolean and a dimensions array go where the other raise methods pass the before and
		// after states.
		if (bUndoEnabled && (lisUndo != null))
			raiseUndo(new KUndoEditKern(undSupport, bAllColumns, arrDimensions, 0, sStrip));
	}

	void raiseUndo(KUndoEditKern srcEdit) {
		if (bUndoEnabled && (lisUndo != null) && (srcEdit != null))
			lisUndo.undoableEditHappened(srcEdit);
		// Clearing runs even when nothing was sent, so a snapshot never carries over into the next
		// change.
		objClone = null;
	}

	public void setUndoEnabled(boolean bValue) {
		bUndoEnabled = bValue;
	}

	public void setUndoListener(KUndoListener kulSource) {
		// A null listener is ignored, so this cannot remove a listener; after dispose a new one is
		// refused.
		if (kulSource != null)
			if (undSupport == null)
				SingletonLogger.getLogger().print("don't use this undo-manager, cause it's already been disposed !",
						6);
			else
				lisUndo = kulSource;
	}

	/**
	 * With the listener gone, every method gated on it becomes a no-op, whatever bUndoEnabled
	 * says.
	 */
	void dispose() {
		objClone = null;
		lisUndo = null;
		undSupport = null;
	}
}
