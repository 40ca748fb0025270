package de.garrivik.util.xml.swing;

import de.garrivik.util.xml.KXMLComponent;

import java.awt.Component;

import javax.swing.JCheckBox;

/**
 * JCheckBoxHandler ist eine Verwaltungsklasse für Swings <code>JCheckBox</code>.
 * Hier werden alle Bind-Operationen oder allgemeinen Manipulationen gesteuert.
 */
public class JCheckBoxHandler extends AbstractButtonHandler {
    /**
     * Creates a fresh, unselected check box; the inherited button handling draws its state.
     */
    public Component createComponent(KXMLComponent xmlComponent) {
        return new JCheckBox();
    }

    public String getComponentClassName() {
        return JCheckBox.class.getName();
    }

    public String getShortName() {
        return "CheckBox";
    }
}
