package de.garrivik.kern.design;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

/**
 * Reicht Menueaktionen und Tastenereignisse an ein <i>IMenuAction</i> weiter.
 */
public final class KMenuActionListener implements ActionListener, KeyListener {

    /** Referenz auf den Empfaenger der Menueaktionen. */
    private final transient IMenuAction actMenu;

    /**
     * Erzeugt ein neues Objekt mit Referenz auf seinen Besitzer. Dieser muss
     * das Interface <i>IMenuAction</i> implementieren.
     * 
     * @param newActMenu
     *            Besitzer des Objektes, an den die Aktionen delegiert werden.
     */
    public KMenuActionListener(final IMenuAction newActMenu) {
        // A null receiver is tolerated by actionPerformed and keyTyped but not by keyPressed.
        super();
        actMenu = newActMenu;
    }

    /**
     * Reicht das Action-Command der ausgeloesten Menuekomponente weiter.
     * 
     * @param ae
     *            Ereignis der Menuekomponente.
     */
    public void actionPerformed(final ActionEvent ae) {
        if (ae != null && actMenu != null) {
            actMenu.actionOnMenuPerformed(ae.getActionCommand());
        }
    }

    /**
     * Reicht das Tastenereignis weiter und konsumiert es, wenn es verwendet
     * wurde.
     * 
     * @param e
     *            lokales Tastenereignis.
     */
    public void keyPressed(final KeyEvent e) {
        // actMenu and e are not checked for null here; either one being null throws.
        if (actMenu.useKeyEvent(e.getKeyCode(), e.getKeyChar(), e.isAltDown(),
                e.isShiftDown(), e.isControlDown(), e.isConsumed())) {
            e.consume();
        }
    }

    /**
     * Keine Behandlung.
     * 
     * @param e
     *            lokales Tastenereignis.
     */
    public void keyReleased(final KeyEvent e) {
        // This method has no implementation.
    }

    /**
     * Bei Escape wird die Menueleiste geschlossen.
     * 
     * @param e
     *            das verursachende Tastatur-Ereignis.
     */
    public void keyTyped(final KeyEvent e) {
        // Menueleiste schliessen und dann in den Hauptbereich.
        if (e != null && e.getKeyChar() == KeyEvent.VK_ESCAPE && actMenu != null
                && e.getSource() instanceof JMenu
                && ((JMenu) e.getSource()).getParent() instanceof JMenuBar) {
            ((JMenu) e.getSource()).setPopupMenuVisible(false);
            // With no selected panel, F12 without modifiers is sent to the receiver as a
            // replacement action.
            final AbstractKernPanel kp = actMenu.getSelectedPanel();
            if (kp == null) {
                actMenu.useKeyEvent(KeyEvent.VK_F12, (char) 0, false, false, false, false);
            } else {
                kp.requestFocus();
            }
        }
    }
}
