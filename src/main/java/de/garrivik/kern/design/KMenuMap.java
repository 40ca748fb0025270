package de.garrivik.kern.design;

import de.garrivik.util.components.RollOverButton;
import de.garrivik.util.data.SingletonLogger;
import de.garrivik.util.xml.KXMLComponent;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * Map which maps primary keys to all Swing-Components.
 * <p>
 * The components are registered under the primary keys of the Xml description,
 * so that they can be accessed from the Java code by these keys.
 */
public final class KMenuMap {
    /** Map containing Java-Swing-Components. */
    private final Map mapComponents;
    /** Parameters for changing the model. */
    private final KMenuProperties prpMenu;

    /**
     * Creates an empty map.
     */
    public KMenuMap() {
        super();
        // Raw map from primary key String to Component; each key holds at most one component, a
        // later put replaces it.
        mapComponents = new HashMap();
        // Captures language and look and feel at creation so later language changes can be
        // detected.
        prpMenu = KMenuProperties.createMenuProperties();
    }

    /**
     * Registriert das Menue und rekursiv alle Untermenues. Hat sich die Sprache
     * geaendert, werden die bisherigen Eintraege vorher entfernt.
     * 
     * @param rootMenu
     *            das Wurzelmenue.
     */
    public void addComponents(final KXMLComponent rootMenu) {
        if (rootMenu != null) {
            // hasLanguageChanged also stores the current language, so the map is cleared only on
            // the first call after a change, not again for the recursive calls.
            if (prpMenu.hasLanguageChanged()) {
                mapComponents.clear();
            }
            // Java-Menuepunkte in der HashMap speichern.
            putComponent(rootMenu.getPrimaryKey(), rootMenu.getMyComponent());
            // Depth first: the parent is registered before its children.
            for (int i = 0; i < rootMenu.getChildCount(); i++) {
                final KXMLComponent p = rootMenu.getChildAt(i);
                if (p != null) {
                    addComponents(p);
                }
            }
        }
    }

    /**
     * Entfernt alle Eintraege.
     */
    public void clear() {
        mapComponents.clear();
    }

    /**
     * Uebernimmt alle Eintraege der uebergebenen Map.
     * 
     * @param map
     *            die zu uebernehmende Map.
     */
    public void putAll(final KMenuMap map) {
        if (map != null) {
            // Entries of map overwrite existing ones with the same key, without the duplicate log
            // that putComponent writes.
            this.mapComponents.putAll(map.mapComponents);
        }
    }

    /**
     * Ermittelt eine Swingkomponente.
     * 
     * @param xmlPrimaryKey
     *            der Schluessel des Konstrukts der Xml-Beschreibungsdatei.
     * @return der Java-Swing-Widget.
     */
    public Component getComponent(final String xmlPrimaryKey) {
        return (Component) mapComponents.get(xmlPrimaryKey);
    }

    /**
     * Neue Komponente hinzufuegen und ueber den Key referenzierbar machen.
     * 
     * @param xmlPrimaryKey
     *            Referenzschluessel von <i>XMLComponent</i>.
     * @param newComponent
     *            Swing-Komponente, auf die sich der Schluessel bezieht. Wird diese
     *            mit <i>null</i> angegeben, wird der Eintrag geloescht.
     * @return die uebergebene Komponente bzw. beim Loeschen die entfernte.
     */
    public Component putComponent(final String xmlPrimaryKey, final Component newComponent) {
        Component newComp = newComponent;
        // A null key is ignored and the given component is returned unchanged.
        if (xmlPrimaryKey != null) {
            if (newComp == null) {
                newComp = (Component) mapComponents.remove(xmlPrimaryKey);
            } else {
                // A duplicate key is logged but still overwrites the earlier component.
                if (mapComponents.containsKey(xmlPrimaryKey)) {
                    SingletonLogger.getLogger().printStackTrace(
                            "Key " + xmlPrimaryKey + " occured twice.", 4);
                }
                mapComponents.put(xmlPrimaryKey, newComp);
            }
        }
        return newComp;
    }

    /**
     * Loest den ersten sichtbaren und aktivierten Menuepunkt aus, dessen
     * Tastenkuerzel den gegebenen Tastencode hat, Control verlangt, Alt nicht
     * verlangt und beim Shift-Zustand uebereinstimmt.
     * 
     * @param keyCode
     *            Tastencode.
     * @param shiftKey
     *            ob das Kuerzel Shift verlangen muss.
     */
    public void activateComponent(final int keyCode, final boolean shiftKey) {
        // HashMap order is unspecified, so if two items share a shortcut, which one is clicked is
        // not fixed.
        final Iterator it = mapComponents.values().iterator();
        while (it.hasNext()) {
            final Object o = it.next();
            if (!(o instanceof JMenuItem)) {
                continue;
            }
            final JMenuItem mi = (JMenuItem) o;
            // Disabled or hidden items get no keystroke and so can never match.
            final KeyStroke ks = mi.isEnabled() && mi.isVisible() ? mi.getAccelerator()
                    : null;
            if (ks != null && ks.getKeyCode() == keyCode
                    && (ks.getModifiers() & InputEvent.CTRL_MASK) > 0
                    && (ks.getModifiers() & InputEvent.ALT_MASK) == 0
                    && (ks.getModifiers() & InputEvent.SHIFT_MASK) > 0 == shiftKey) {
                // Only the first match is clicked.
                mi.doClick();
                break;
            }
        }
    }

    /**
     * Enables the component, but only if it is visible.
     * 
     * @param xmlPrimaryKey
     *            Referenzschluessel von <i>KXMLComponent</i>.
     * @param aEnable
     *            <i>true</i> fuer aktiviert.
     */
    public void enableComponent(final String xmlPrimaryKey, final boolean aEnable) {
        final Component c = (Component) mapComponents.get(xmlPrimaryKey);
        if (c != null) {
            // A hidden component is always disabled, whatever aEnable says.
            c.setEnabled(aEnable && c.isVisible());
        }
    }

    /**
     * Enables and changes the visibility of the component.
     * 
     * @param xmlPrimaryKey
     *            Referenzschluessel von <i>KXMLComponent</i>.
     * @param aEnable
     *            <i>true</i> fuer aktiviert.
     * @param aVisible
     *            <i>true</i> fuer sichtbar.
     */
    public void enableComponent(final String xmlPrimaryKey, final boolean aEnable,
        final boolean aVisible) {
        final Component c = (Component) mapComponents.get(xmlPrimaryKey);
        if (c != null) {
            c.setEnabled(aEnable);
            c.setVisible(aVisible);
        }
    }

    /**
     * Aktiviert bzw. deaktiviert eine Komponente und setzt ihre Sichtbarkeit.
     * 
     * @param xmlPrimaryKey
     *            Referenzschluessel von <i>KXMLComponent</i>.
     * @param aEnable
     *            <i>true</i> fuer aktiviert.
     * @param showSingle
     *            <i>true</i> fuer sichtbar.
     * @param combineIt
     *            wenn <i>true</i>, ist die Komponente nur sichtbar, wenn sie auch
     *            aktiviert ist.
     */
    public void enableComponent(final String xmlPrimaryKey, final boolean aEnable,
        final boolean showSingle, final boolean combineIt) {
        // Example: aEnable false, showSingle true, combineIt true gives a disabled and hidden
        // component; with combineIt false it stays visible but disabled.
        enableComponent(xmlPrimaryKey, aEnable, combineIt ? showSingle && aEnable
                : showSingle);
    }

    /**
     * Prueft, ob die Komponente sichtbar ist.
     * 
     * @param xmlPrimaryKey
     *            Referenzschluessel von <i>XMLComponent</i>.
     * @return <i>true</i>, wenn die Komponente existiert und sichtbar ist.
     */
    public boolean isComponentVisible(final String xmlPrimaryKey) {
        final Component c = (Component) mapComponents.get(xmlPrimaryKey);
        return c != null && c.isVisible();
    }

    /**
     * Deaktiviert alle Komponenten und macht sie unsichtbar.
     */
    public void invisibleAll() {
        // Non-Component values are skipped; putComponent only stores Components, but putAll copies
        // without a check.
        final Iterator it = mapComponents.values().iterator();
        while (it.hasNext()) {
            final Object o = it.next();
            if (!(o instanceof Component)) {
                continue;
            }
            final Component c = (Component) o;
            c.setEnabled(false);
            c.setVisible(false);
        }
    }

    /**
     * Aktiviert die Komponente und macht sie sichtbar bzw. das Gegenteil.
     * 
     * @param xmlPrimaryKey
     *            Referenzschluessel von <i>XMLComponent</i>.
     * @param bVisible
     *            <i>true</i> fuer aktiviert und sichtbar.
     */
    public void visibleComponent(final String xmlPrimaryKey, final boolean bVisible) {
        final Object o = mapComponents.get(xmlPrimaryKey);
        if (o instanceof Component) {
            final Component c = (Component) o;
            c.setEnabled(bVisible);
            c.setVisible(bVisible);
        }
    }

    /**
     * Setzt den Text eines Buttons neu.
     * 
     * @param xmlPrimaryKey
     *            Referenzschluessel des Buttons.
     * @param xmlTextKey
     *            neuer Text fuer diesen Button.
     */
    public void renameComponent(final String xmlPrimaryKey, final String xmlTextKey) {
        final Object o = mapComponents.get(xmlPrimaryKey);
        if (o instanceof AbstractButton) {
            final AbstractButton b = (AbstractButton) o;
            b.setText(xmlTextKey);
            // Let the preferred size be computed again for the new text.
            b.setPreferredSize(null);
            b.doLayout();
        }
    }

    /**
     * Setzt den Auswahlzustand eines Buttons.
     * 
     * @param xmlPrimaryKey
     *            Referenzschluessel des <i>AbstractButton</i>.
     * @param bSelected
     *            der neue Auswahlzustand.
     */
    public void selectComponent(final String xmlPrimaryKey, final boolean bSelected) {
        final Object o = mapComponents.get(xmlPrimaryKey);
        if (o instanceof AbstractButton) {
            ((AbstractButton) o).setSelected(bSelected);
        }
    }

    /**
     * Fragt den Zustand eines <i>JCheckBoxMenuItem</i> ab.
     * 
     * @param xmlPrimaryKey
     *            Referenzschluessel von <i>XMLComponent</i>.
     * @return der Zustand, oder <i>false</i>, wenn es keine solche Komponente gibt.
     */
    public boolean getStateOfComponent(final String xmlPrimaryKey) {
        boolean bRv = false;
        final Object o = mapComponents.get(xmlPrimaryKey);
        if (o instanceof JCheckBoxMenuItem) {
            bRv = ((JCheckBoxMenuItem) o).getState();
        }
        return bRv;
    }

    /**
     * Setzt den Zustand eines <i>JCheckBoxMenuItem</i>.
     * 
     * @param xmlPrimaryKey
     *            JCheckBoxMenuItem, das ueber den Schluessel aufgerufen wird.
     * @param bState
     *            der neue Zustand.
     */
    public void setStateOfComponent(final String xmlPrimaryKey, final boolean bState) {
        final Object o = mapComponents.get(xmlPrimaryKey);
        if (o instanceof JCheckBoxMenuItem) {
            ((JCheckBoxMenuItem) o).setState(bState);
        }
    }

    /**
     * Ermittelt die Zahl der sichtbaren Unterelemente eines Menues oder
     * Containers.
     * 
     * @param xmlPrimaryKey
     *            Schluessel des Containers.
     * @return die Anzahl der sichtbaren Unterelemente. Ist der Schluessel nicht
     *         korrekt, wird 0 zurueckgegeben.
     */
    public int getCountOfVisibleChilds(final String xmlPrimaryKey) {
        final Object rv = mapComponents.get(xmlPrimaryKey);
        int visibleCount = 0;
        if (rv instanceof JMenu) {
            final JMenu m = (JMenu) rv;
            for (int i = 0; i < m.getItemCount(); i++) {
                // Separators have no item.
                if (m.getItem(i) != null && m.getItem(i).isVisible()) {
                    visibleCount++;
                }
            }
        } else if (rv instanceof Container) {
            final Container c = (Container) rv;
            for (int i = 0; i < c.getComponentCount(); i++) {
                if (c.getComponent(i).isVisible()) {
                    visibleCount++;
                }
            }
        }
        return visibleCount;
    }

    /**
     * Ermittelt den ausgewaehlten Wert einer Combobox.
     * 
     * @param xmlPrimaryKey
     *            Referenzschluessel der Combobox.
     * @return den Wert des Eintrages als Objekt. Ist der Schluessel nicht korrekt,
     *         wird null zurueckgegeben.
     */
    public Object getItemOfComponent(final String xmlPrimaryKey) {
        final Object rv = mapComponents.get(xmlPrimaryKey);
        return rv instanceof JComboBox ? ((JComboBox) rv).getSelectedItem() : null;
    }

    /**
     * Setzt den Wert der Combobox mithilfe des Schluessels.
     * 
     * @param xmlPrimaryKey
     *            Referenzschluessel der Combobox.
     * @param item
     *            Objekt, das angezeigt werden soll.
     */
    public void setItemOfComponent(final String xmlPrimaryKey, final Object item) {
        if (item != null) {
            final Object o = mapComponents.get(xmlPrimaryKey);
            if (o instanceof JComboBox) {
                final JComboBox cb = (JComboBox) o;
                // Nothing is set while the combobox has no selection, and nothing is set when the
                // item is already selected.
                if (cb.getSelectedItem() != null && !cb.getSelectedItem().equals(item)) {
                    // An editable combobox shows its editor text, so the editor is updated too.
                    if (cb.isEditable()) {
                        cb.getEditor().setItem(item);
                    }
                    cb.getModel().setSelectedItem(item);
                }
            }
        }
    }

    /**
     * Setzt den gedrueckten Zustand eines <i>RollOverButton</i>.
     * 
     * @param xmlPrimaryKey
     *            <i>RollOverButton</i>, das ueber den Schluessel aufgerufen wird.
     * @param bPressed
     *            der neue Zustand.
     */
    public void setComponentPressed(final String xmlPrimaryKey, final boolean bPressed) {
        final Object o = mapComponents.get(xmlPrimaryKey);
        if (o instanceof RollOverButton) {
            ((RollOverButton) o).setPressed(bPressed);
        }
    }

    /**
     * Setzt das Mnemonic eines Buttons.
     * <p>
     * Der Text wird unter dem uebergebenen Schluessel mit angehaengtem "m"
     * gesucht.
     * 
     * @param xmlPrimaryKey
     *            <i>javax.swing.AbstractButton</i>, zugriff ueber den Primaer-Schluessel.
     * @param xmlMnemonic
     *            verweist auf die Tastenbelegung des Buttons.
     */
    public void mnemonicComponent(final String xmlPrimaryKey, final String xmlMnemonic) {
        final Object o = mapComponents.get(xmlPrimaryKey);
        if (o instanceof AbstractButton) {
            // The mnemonic text is looked up under xmlMnemonic plus "m", not under xmlPrimaryKey.
            final char c = KProps.getCharProperty(xmlMnemonic);
            // A missing mnemonic yields 0 and leaves the existing mnemonic unchanged.
            if (c > (char) 0) {
                ((AbstractButton) o).setMnemonic(c);
            }
        }
    }
}
