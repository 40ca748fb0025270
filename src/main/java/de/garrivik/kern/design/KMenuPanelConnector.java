package de.garrivik.kern.design;

import de.garrivik.util.xml.KXMLComponent;

/**
 * Verbindet ein Menue mit dem Panel, zu dem es gehoert.
 */
public final class KMenuPanelConnector {

    /** Panel, zu dem das Menue gehoert. */
    private AbstractKernPanel panKern;
    /** Dieses Menue bezieht sich auf das Panel. */
    private KXMLComponent xmlMenu;

    /**
     * Creates a new connector for the menu and the panel.
     * 
     * @param aRootMenu
     *            Menue zu Panel.
     * @param newPnl
     *            Panel, auf das sich das Menue bezieht.
     */
    public KMenuPanelConnector(final KXMLComponent aRootMenu, final AbstractKernPanel newPnl) {
        super();
        this.panKern = newPnl;
        this.xmlMenu = aRootMenu;
    }

    /**
     * Deletes all dependencies.
     */
    public void dispose() {
        // After dispose both getters return null and isPanel is true only for null.
        panKern = null;
        if (xmlMenu != null) {
            // The menu is disposed here, so this connector owns it; the panel is only dropped, not
            // disposed.
            xmlMenu.dispose();
            xmlMenu = null;
        }
    }

    /**
     * Returns the Panel.
     * 
     * @return Panel, von dem das Menue abhaengig ist.
     */
    public AbstractKernPanel getPanel() {
        return panKern;
    }

    /**
     * Returns the Menue.
     * 
     * @return das Menue, welches das Panel benutzt.
     */
    public KXMLComponent getMenu() {
        return xmlMenu;
    }

    /**
     * Returns if the given Panel belongs to this Menue.
     * 
     * @param pnl
     *            das Panel.
     * @return <i>true</i>, wenn es dasselbe Panel ist.
     */
    public boolean isPanel(final AbstractKernPanel pnl) {
        // Identity comparison, not equals.
        return panKern == pnl;
    }
}
