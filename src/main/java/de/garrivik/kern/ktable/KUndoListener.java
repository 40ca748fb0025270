package de.garrivik.kern.ktable;

/**
 * <p>Listener, der über neu erzeugte Undo-Edits benachrichtigt wird.</p>
 */
public interface KUndoListener {

	/**
	 * Wird aufgerufen, wenn ein neues Undo-/Redo-Edit erzeugt wurde.
	 * 
	 * @param edit Das neu erzeugte Undo-Edit
	 */
	public void undoableEditHappened(KUndoEditKern edit);
}
