package de.garrivik.kern.ktable;

/**
 * Keeps undo edits in a ring buffer whose slot after the current one is kept empty, so undo and
 * redo stop where the recorded history ends.
 */
public final class KTableUndoManager {

	private KUndoEditKern[] arr_undEdits;
	private int iActualIndex, iMaxCount;

	public KTableUndoManager() {
		// The default history holds 101 slots, so up to 100 edits can be undone once the ring has
		// wrapped.
		this(101);
	}

	public KTableUndoManager(int iMaxCount) {
		arr_undEdits = null;
		iActualIndex = -1;
		this.iMaxCount = iMaxCount;
	}

	public void addEdit(KUndoEditKern undEdit) {
		if (undEdit == null)
			return;
		if (arr_undEdits == null) {
			// The buffer is created on the first non-null edit, so a manager that never records
			// anything allocates nothing.
			arr_undEdits = new KUndoEditKern[iMaxCount];
			for (int i = 0; i < iMaxCount; i++) {
				arr_undEdits[i] = null;
			}
		}
		iActualIndex++;
		iActualIndex %= arr_undEdits.length;
		if (arr_undEdits[iActualIndex] != null) {
			// The redo history runs from here up to the empty gap; a new edit throws it away.
			int iDelete = iActualIndex;
			while (arr_undEdits[iDelete % arr_undEdits.length] != null) {
				arr_undEdits[iDelete % arr_undEdits.length] = null;
				iDelete++;
			}
		}
		// Clearing the next slot keeps one empty gap that marks the oldest end of the ring for
		// undo.
		final int iWillBeDeletedIndex = (iActualIndex + 1) % arr_undEdits.length;
		if (arr_undEdits[iWillBeDeletedIndex] != null) {
			arr_undEdits[iWillBeDeletedIndex] = null;
		}
		arr_undEdits[iActualIndex] = undEdit;
	}

	public boolean canRedo() {
		// An index of -1 means nothing was recorded yet, or the manager was disposed, and the
		// buffer may be null.
		return iActualIndex != -1
			&& arr_undEdits[(iActualIndex + 1) % arr_undEdits.length] != null;
	}

	public String getRedoPresentationName() {
		return canRedo() ? arr_undEdits[(iActualIndex + 1) % arr_undEdits.length]
			.getRedoPresentationName()
			: null;
	}

	public void redo() {
		if (canRedo()) {
			iActualIndex++;
			iActualIndex %= arr_undEdits.length;
			arr_undEdits[iActualIndex].redo();
		}
	}

	public boolean canUndo() {
		return iActualIndex != -1 && arr_undEdits[iActualIndex] != null;
	}

	public String getUndoPresentationName() {
		return canUndo() ? arr_undEdits[iActualIndex].getUndoPresentationName()
			: null;
	}

	public void undo() {
		if (canUndo()) {
			arr_undEdits[iActualIndex].undo();
			// Adding the length before the modulo wraps index 0 back to the last slot instead of
			// going to -1.
			iActualIndex--;
			iActualIndex = (iActualIndex + arr_undEdits.length)
				% arr_undEdits.length;
		}
	}

	public void dispose() {
		// The buffer is still null if no edit was ever added, so there is nothing to release then.
		if (arr_undEdits != null) {
			for (int i = 0; i < arr_undEdits.length; i++) {
				if (arr_undEdits[i] != null) {
					arr_undEdits[i].die();
					arr_undEdits[i] = null;
				}
			}
		}
		arr_undEdits = null;
		iActualIndex = -1;
	}

}
