/*
 * Creates plain JButtons for the handler chain and names them, reusing all initialization from
 * AbstractButtonHandler.
 */
package de.garrivik.util.xml.swing;

import de.garrivik.util.xml.KXMLComponent;

import java.awt.Component;

import javax.swing.JButton;

/**
 * JButtonHandler ist eine Verwaltungsklasse für Swings <code>JButton</code>. Hier
 * werden alle Bind-Operationen oder allgemeinen Manipulationen gesteuert.
 */
public class JButtonHandler extends AbstractButtonHandler {
    public Component createComponent(KXMLComponent xmlComponent) {
        return new JButton();
    }

    public String getComponentClassName() {
        return JButton.class.getName();
    }

    public String getShortName() {
        return "Button";
    }

    /**
     * AbstractButtonHandler.redrawValue already calls changeText, so this repeats the tooltip
     * refresh for JButtons.
     */
    public boolean redrawValue(Component component, KXMLComponent xmlComponent) {
        boolean ret = super.redrawValue(component, xmlComponent);

        if (component instanceof JButton) {
            super.changeText((JButton) component, xmlComponent);
        }

        return ret;
    }
}
