package de.garrivik.kern.design;

import de.garrivik.util.components.VersionFunctions;
import de.garrivik.util.data.SingletonLogger;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyVetoException;

import javax.swing.JInternalFrame;

/**
 * Schaltet mit Control und Tabulator zwischen den internen Fenstern bzw. den
 * naechsten fokussierbaren Komponenten eines {@link INextFocusComponent} um.
 */
public final class KInternalFrameSwitcher implements KeyListener {
    /** Singleton for this function. */
    private static final KInternalFrameSwitcher SWITCHER = new KInternalFrameSwitcher();

    /**
     * Removes a switcher from the given component.
     * 
     * @param c
     *            the component.
     * @param addEmSubs
     *            recur to subcomponents.
     */
    public static void removeSwitcherFromComponent(final Component c, final boolean addEmSubs) {
        // Null and unfocusable components are skipped but the recursion into children still runs,
        // so listeners below a non-focusable container are removed too.
        if (c != null && VersionFunctions.getFunctions().isFocusable(c)) {
            c.removeKeyListener(SWITCHER);
        }
        if (addEmSubs && c instanceof Container) {
            final Container cpn = (Container) c;

            // Removing a listener that was never added has no effect, so calling this on a partly
            // registered tree is harmless.
            for (int i = 0; i < cpn.getComponentCount(); i++) {
                removeSwitcherFromComponent(cpn.getComponent(i), true);
            }
        }
    }

    /**
     * Adds the 'KInternalFrameSwitcher' to the given component. If the Parameter
     * <b>addEmSubs</b> is <i>true</i> this method will recurse to add its own
     * KeyListener to the subcomponents of this component.
     * 
     * @param c
     *            the component.
     * @param addEmSubs
     *            recur to subcomponents.
     */
    public static void addSwitcherToComponent(final Component c, final boolean addEmSubs) {
        // The same shared SWITCHER instance is registered everywhere; adding twice to one
        // component makes it receive each event twice.
        if (c != null && VersionFunctions.getFunctions().isFocusable(c)) {
            if (c instanceof Container) {
                // Focus behaviour is changed before the listener is added, and only for focusable
                // containers.
                VersionFunctions.getFunctions().changeFocusBehavior((Container) c);
            }
            c.addKeyListener(SWITCHER);
        }
        // Children are visited even when the parent itself was skipped for being null or
        // unfocusable.
        if (addEmSubs && c instanceof Container) {
            final Container cpn = (Container) c;

            for (int i = 0; i < cpn.getComponentCount(); i++) {
                addSwitcherToComponent(cpn.getComponent(i), true);
            }
        }
    }

    /**
     * Creates a new switcher for the internal frames.
     */
    private KInternalFrameSwitcher() {
        // Private so that SWITCHER stays the only instance shared by all components.
        super();
    }

    /**
     * Konsumiert Control und Tabulator, damit der Tabulator nicht an die
     * Komponente weitergegeben wird.
     * 
     * @param e
     *            Ereignisparameter.
     */
    public void keyPressed(final KeyEvent e) {
        if (e == null || e.getComponent() == null) {
            return;
        }
        // Consuming on press keeps the component from treating Control+Tab itself; the release
        // event still arrives and does the switching.
        if (e.getKeyCode() == KeyEvent.VK_TAB && e.isControlDown() && !e.isConsumed()) {
            e.consume();
        }
    }

    /**
     * Beim Loslassen von Control und Tabulator wird ueber den naechsten
     * uebergeordneten {@link INextFocusComponent} die naechste Komponente
     * ausgewaehlt bzw. fokussiert.
     * 
     * @param e
     *            Ereignisparameter.
     */
    public void keyReleased(final KeyEvent e) {
        if (e == null || e.getComponent() == null) {
            return;
        }
        // Events already consumed elsewhere are ignored, so only the first listener to handle
        // Control+Tab acts.
        if (e.getKeyCode() == KeyEvent.VK_TAB && e.isControlDown() && !e.isConsumed()) {
            // The search starts at the parent, so the component that got the event is never its
            // own INextFocusComponent.
            Component c = e.getComponent().getParent();
            // The walk stops at a Dialog, so Control+Tab inside a dialog never reaches an owner
            // outside it.
            while (c != null && !(c instanceof Dialog)) {
                boolean consumed = false;
                if (c instanceof INextFocusComponent) {
                    // c is replaced by the next component chosen by the owner; Shift selects the
                    // reverse direction.
                    c = ((INextFocusComponent) c).getNextFocusableComponent(e.isShiftDown());
                    consumed = true;
                }
                // An internal frame is activated by selection, not by focus request; a vetoed
                // selection is only logged.
                if (consumed && c instanceof JInternalFrame) {
                    e.consume();
                    try {
                        ((JInternalFrame) c).setSelected(true);
                    } catch (PropertyVetoException pve) {
                        SingletonLogger.getLogger().printStackTrace(pve, 3);
                    }
                } else if (consumed && c != null) {
                    e.consume();
                    c.requestFocus();
                }
                // Only the innermost INextFocusComponent is asked; the walk never continues past
                // it.
                if (consumed || c == null) {
                    return;
                }
                c = c.getParent();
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
        // Does not have a useful implementation.
    }
}
