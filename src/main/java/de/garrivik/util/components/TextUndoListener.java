package de.garrivik.util.components;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;

/**
 * Each instance keeps its own undo history for one text component's document.
 */
public final class TextUndoListener implements UndoableEditListener {    

    /**
     * use an <code>UndoManager</code> to handle the undo/redo
     */
     private UndoManager manUndo = new UndoManager();
    
    /**
     * creates an undo action for the given text component
     * @param tcoToUndo text component to listen
     */
     public TextUndoListener(JTextComponent tcoToUndo) {
         // register undo (Ctrl+Z) and redo (Ctrl+Y)
         if(tcoToUndo != null) {
             // Both the undo and redo actions share this listener's manager, so they work on the
             // same history.
             tcoToUndo.getDocument().addUndoableEditListener(this);
             tcoToUndo.getActionMap().put("Undo", new TextUndoAction(manUndo, true));
             // Ctrl+Z and Ctrl+Y are bound only in the component's focused input map.
             tcoToUndo.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK), "Undo");
             tcoToUndo.getActionMap().put("Redo", new TextUndoAction(manUndo, false));
             tcoToUndo.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_MASK), "Redo");
         }
     }

     // UndoableEditListener implementation 
     /** 
      * An undoable edit happened
      * 
      * @param e the <code>UndoableEditEvent</code> with all informations about the change
      */
     public void undoableEditHappened(UndoableEditEvent e) {
         // After dispose the manager is null, so later edits are ignored instead of throwing.
         if(manUndo != null)
             manUndo.addEdit(e.getEdit());
     }
     
     /** 
      * helper call to remove the content of the <code>UndoManager</code>
      */    
     public void dispose() {
         if(manUndo != null)
             manUndo.discardAllEdits();
         // The key bindings and document listener remain registered, and their actions still hold
         // the old manager.
         manUndo = null;
     }    
 }
