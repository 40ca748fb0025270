package de.garrivik.util.components;

import de.garrivik.util.data.SingletonLogger;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

/**
 * Wrapper for an undo or redo command of an UndoManager.
 * It provides the undoable edit of the manager for a text document
 * @see javax.swing.undo.UndoManager
 * @see javax.swing.event.UndoableEditListener
 * @see de.garrivik.util.components.TextUndoListener
 */
public final class TextUndoAction extends AbstractAction {
    
    /**
     * undo if set, redo otherwise
     */
    private final boolean bUndo;
    
    /**
     * needed to access the undo manager of the undo listener
     */
    private final UndoManager manUndo;
    
    /**
     * Creates a new instance of TextUndoAction
     */
    public TextUndoAction(UndoManager manUndo, boolean bUndo) { 
        // The name of the action is also the text shown on buttons or menu items that use it.
        super(bUndo ? "Undo" : "Redo");
        this.bUndo = bUndo;
        this.manUndo = manUndo;
    }

    /** Performs an action.
     * @param evt ActionEvent that occurred
     */
    public void actionPerformed(ActionEvent evt) {
        try {
            // if it's an undo that can undo
            if(bUndo) {
                // Checking canUndo and canRedo first means pressing the key with nothing left to
                // undo or redo does nothing.
                if(manUndo.canUndo())
                    manUndo.undo();
            } else if(manUndo.canRedo()) // if it's a redo that can redo
                manUndo.redo();
        } catch(CannotUndoException cue) {
            // A failed undo or redo is only logged, so the key press never throws to the caller.
            SingletonLogger.getLogger().printStackTrace(cue, 4);
        }
    }
}
