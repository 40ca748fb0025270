package de.garrivik.kern.design;

import de.garrivik.util.components.SwingFocusRequester;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Fokus- und Tastaturlistener, der Fokuswechsel und Tastenereignisse an das
 * Hauptfenster weiterreicht.
 */
final class KInternalListener implements FocusListener, KeyListener {

    /** Referenz auf das Hauptfenster. */
    private final transient IKernDesign krnMain;

    /**
     * Erzeugt dieses Objekt mit seiner Referenz auf seinen Besitzer.
     * 
     * @param newMainWindow
     *            der Besitzer.
     */
    public KInternalListener(final IKernDesign newMainWindow) {
        // A null owner is accepted; every handler then does nothing.
        super();
        krnMain = newMainWindow;
    }

    /**
     * Gibt den Fokus an die zuletzt fokussierte Komponente zurueck oder, falls
     * es keine gibt, an das ausgewaehlte Panel.
     * 
     * @param e
     *            das Ereignis, das den Wechsel des Fokus beschreibt.
     */
    public void focusGained(final FocusEvent e) {
        if (krnMain != null) {
            // The last focused component wins over the selected panel, so focus goes back to where
            // the user left it.
            Component p = this.krnMain.getGlobalFocusListener().getLastFocusedComponent();
            if (p == null) {
                // Aktuelles Dokumentenfenster anwählen.
                final AbstractKernPanel internalFrame = this.krnMain.getSelectedPanel();
                if (internalFrame != null) {
                    internalFrame.requestFocus();
                }
            } else {
                // The request goes through SwingFocusRequester instead of requestFocus on p
                // directly.
                new SwingFocusRequester(p, true);
            }
        }
    }

    /**
     * Keine Behandlung.
     * 
     * @param e
     *            das Ereignis, das den Wechsel des Fokus beschreibt.
     */
    public void focusLost(final FocusEvent e) {
        // This method has no implementation.
    }

    /**
     * Keine Behandlung.
     * 
     * @param e
     *            lokales Tastenereignis.
     */
    public void keyPressed(final KeyEvent e) {
        // This method has no implementation.
    }

    /**
     * Reicht das Tastenereignis an das Hauptfenster weiter und konsumiert es,
     * wenn es dort verwendet wurde.
     * 
     * @param e
     *            lokales Tastenereignis.
     */
    public void keyReleased(final KeyEvent e) {
        // Null e is not checked here, unlike in the owner check.
        if (krnMain != null) {
            // The consumed flag is passed on so the owner can decide whether to act on an event
            // already handled.
            if (krnMain.useKeyEvent(e.getKeyCode(), e.getKeyChar(), e.isAltDown(),
                    e.isShiftDown(), e.isControlDown(), e.isConsumed())) {
                e.consume();
            }
        }
    }

    /**
     * Keine Behandlung.
     * 
     * @param e
     *            lokales Tastenereignis.
     */
    public void keyTyped(final KeyEvent e) {
        // This method has no implementation.
    }
}
