package de.garrivik.kern.ktable;

/**
 * <p>This interface is made for the use of undo and redo functions.</p>
**/
public interface IUndoSupporter 
{
/**
 * Undoes or redoes a change of an object.
 *
 * @param oChangeToAction The temporarly saved change.
 * @param oOriginalObject The change considering this object was restored.
 * @param iUndoRedoMode  Modus welcher die Methode beschreibt.
**/
  public void undoObjectChange(Object oChangeToAction, Object oOriginalObject, int iUndoRedoMode) throws InstantiationException;
}
