/*
 * Undo handler for a dialog: it asks the IXMLParent stored under XMLPARENT on the root dialog to
 * undo, writes the restored values back into the dialog and redraws it.
 */
package de.garrivik.util.xml;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class KXMLListenerUndo implements ActionListener, IXMLDisposable {
    private KXMLComponent xmlDialog = null;
    public KXMLListenerUndo(KXMLComponent xmlD) {
        xmlDialog = xmlD;
    }

    public void actionPerformed(ActionEvent event) {
        KXMLComponent dialog = (xmlDialog == null || event == null ? null : xmlDialog.getRoot());
        IXMLParent parent = (dialog == null ? null : (IXMLParent) dialog.getObject(KXMLObject.XMLPARENT));
        if (parent != null) {
            parent.undo();
            parent.putValues(dialog);
            // The control that fired is looked up in the dialog first and, if not found there, in
            // its button bar.
            KXMLComponent comp = dialog.findXMLComponent(event.getSource());
            // the undo button may sit in the dialog's button bar instead
            KXMLComponent buttons = (comp == null ? dialog.getXMLDialogButtons() : null);
            if (buttons != null) {
                comp = buttons.findXMLComponent(event.getSource());
            }
            if (comp != null) {
                // The control that fired stays enabled only while further undo steps remain.
                comp.enableAll(parent.canUndo());
            }
            dialog.redrawValues();
        }
        if (dialog != null) {
            // The dialog is marked unchanged even when no parent was found.
            dialog.setChanged(false);
        }

    }

    public void dispose() {
        xmlDialog = null;
    }
}
