package de.garrivik.util.xml.swing;

import de.garrivik.util.xml.KXMLComponent;

import java.awt.Component;

import javax.swing.JCheckBoxMenuItem;

/**
 * JCheckBoxMenuItemHandler ist eine Verwaltungsklasse für Swings <code>JCheckBoxMenuItem</code>.
 * Hier werden alle Bind-Operationen oder allgemeinen Manipulationen gesteuert.
 */
public final class JCheckBoxMenuItemHandler extends JMenuItemHandler {
    /**
     * Creates a fresh check box menu item; the menu item handler does the rest of the setup.
     */
    public Component createComponent(KXMLComponent xmlComponent) {
        return new JCheckBoxMenuItem();
    }

    /**
     * Returns the short name rather than a fully qualified class name.
     */
    public String getComponentClassName() {
        return getShortName();
    }

    public String getShortName() {
        return "CheckBoxMenuItem";
    }
}
