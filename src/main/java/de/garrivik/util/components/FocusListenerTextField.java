package de.garrivik.util.components;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.text.JTextComponent;

/**
 * A simple focuslistener for textcomponents. If the component gets a new focus
 * all text gets selected.
 * 
 */
public class FocusListenerTextField implements FocusListener {
    /**
     * Does nothing.
     * 
     * @see FocusListener#focusLost(FocusEvent)
     */
    public void focusLost(final FocusEvent e) {
        // nothing to do
    }

    /**
     * Selects all text of the TextComponent.
     * 
     * @see FocusListener#focusGained(FocusEvent)
     */
    public void focusGained(final FocusEvent e) {
        // The source is checked first, so the listener does nothing when attached to anything
        // other than a text component.
        if (e != null && e.getSource() instanceof JTextComponent) {
            ((JTextComponent) e.getSource()).selectAll();
        }
    }
}
