package de.garrivik.util.xml.swing;

import de.garrivik.util.data.KConversion;
import de.garrivik.util.data.SingletonLogger;
import de.garrivik.util.xml.KXMLAttribute;
import de.garrivik.util.xml.KXMLComponent;
import de.garrivik.util.xml.KXMLObject;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ComponentListener;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeListener;
import java.util.EventListener;
import java.util.StringTokenizer;

/**
 * ComponentHandler ist eine Verwaltungsklasse für Swings <code>Component</code>.
 * Hier werden alle Bind-Operationen oder allgemeinen Manipulationen gesteuert.
 */
public class ComponentHandler {
    /**
     * Default: nothing to copy back into the model.
     */
    public boolean actualizeValue(Component component, KXMLComponent xmlComponent) {
        return true;
    }

    /**
     * Erzeugt ein Element, welches xmlComponent entspricht. Diese Implementierung wirft
     * einen IllegalAccessError.
     * 
     * @param xmlComponent
     *            Die Componentenbeschreibung aus Sicht der XMLComponent.
     * @return Die erzeugte Componente.
     */
    public Component createComponent(KXMLComponent xmlComponent) {
        // Handlers for components that can be created must override this method.
        throw new IllegalAccessError("An component of type " + xmlComponent.getComponentClass() + " cannot been created.");
    }

    /**
     * Entfernt alle Key-, Mouse-, Focus- und ComponentListener von component.
     * 
     * @param component
     *            Die Komponente, deren Listener entfernt werden.
     */
    public void dispose(Component component) {
        if (component != null) {
            EventListener[] keyList = (EventListener[]) component.getListeners(KeyListener.class);
            int length = keyList == null ? 0 : keyList.length;

            for (int i = 0; i < length; i++) {
                component.removeKeyListener((KeyListener) keyList[i]);
            }

            EventListener[] mouseList = (EventListener[]) component.getListeners(MouseListener.class);
            length = mouseList == null ? 0 : mouseList.length;

            for (int i = 0; i < length; i++) {
                component.removeMouseListener((MouseListener) mouseList[i]);
            }

            EventListener[] focusList = (EventListener[]) component.getListeners(FocusListener.class);
            length = focusList == null ? 0 : focusList.length;

            for (int i = 0; i < length; i++) {
                component.removeFocusListener((FocusListener) focusList[i]);
            }

            EventListener[] componentList = (EventListener[]) component.getListeners(ComponentListener.class);
            length = componentList == null ? 0 : componentList.length;

            for (int i = 0; i < length; i++) {
                component.removeComponentListener((ComponentListener) componentList[i]);
            }
        }
    }

    /**
     * Liefert den Klassenreferenznamen der Komponente, die von dieser Verwaltungsklasse
     * behandelt wird.
     * 
     * @return Der Klassenreferenzname der bearbeiteten Komponente.
     */
    public String getComponentClassName() {
        return Component.class.getName();
    }

    /**
     * Liefert einen Kurznamen der Komponente.
     * 
     * @return Ein Kurzname zur Komponente oder null, wenn keiner vorhanden ist.
     */
    public String getShortName() {
        return null;
    }

    /**
     * Initialisiert dieses Element aus den Daten der XMLComponent.
     * 
     * @param component
     *            Das vorhandene Komponentenobjekt.
     * @param xmlComponent
     *            Die XMLComponent mit den Initialisierungsdaten.
     * @param container
     *            Der Conatainer in den diese Komponente gesetzt wird.
     * @param listener
     *            Der KXMLComponentListener, welcher an dieses Element binden wird.
     * @param parameter
     *            Ein zusätzlicher Listener, der je nach Typ an dieses Element
     *            gebunden wird.
     * @return Der übergebene Container.
     */
    public Container initializeComponent(Component component, KXMLComponent xmlComponent, Container container,
        KXMLComponentListener listener, Object parameter) {
        // Draws the value first so the enabled and visible attributes apply on top of it.
        redrawInitValue(component, xmlComponent);

        String enabled = xmlComponent.getAttribute(KXMLAttribute.ENABLED);

        if (enabled != null) {
            enabledComponent(component, xmlComponent, KConversion.parseBoolean(enabled));
        }

        String visible = xmlComponent.getAttribute(KXMLAttribute.VISIBLE);

        if (visible != null) {
            component.setVisible(KConversion.parseBoolean(visible));
        }

        // The form listener is always bound; the extra parameter is bound once for each listener
        // type it implements.
        component.addKeyListener(listener);
        component.addMouseListener(listener);
        component.addFocusListener(listener);
        Object focusListener = xmlComponent.getRoot().getObject(KXMLObject.FOCUSLISTENER);

        if (focusListener instanceof FocusListener) {
            component.addFocusListener((FocusListener) focusListener);
        }

        if (parameter instanceof ComponentListener) {
            component.addComponentListener((ComponentListener) parameter);
        }

        if (parameter instanceof MouseListener) {
            component.addMouseListener((MouseListener) parameter);
        }

        if (parameter instanceof MouseMotionListener) {
            component.addMouseMotionListener((MouseMotionListener) parameter);
        }

        if (parameter instanceof PropertyChangeListener) {
            component.addPropertyChangeListener((PropertyChangeListener) parameter);
        }

        // The NOFOCUSLISTENER attribute suppresses only the parameter's focus listener, not the
        // form listener's.
        if (parameter instanceof FocusListener && !KConversion.parseBoolean(xmlComponent.getAttribute(KXMLAttribute.NOFOCUSLISTENER))) {
            component.addFocusListener((FocusListener) parameter);
        }

        if (parameter instanceof KeyListener) {
            component.addKeyListener((KeyListener) parameter);
        }

        return container;
    }

    /**
     * Übernimmt Schriftart und Vordergrundfarbe aus xmlComponent in component.
     * 
     * @param component
     *            Die anzuzeigende Komponente.
     * @param xmlComponent
     *            Die XMLComponent, in der die Daten gebunden wurden.
     * @return Immer true.
     */
    public boolean redrawValue(Component component, KXMLComponent xmlComponent) {
        String font = xmlComponent.getAttribute(KXMLAttribute.FONT);

        if (font != null) {
            setFont(component, xmlComponent);
        }

        String foreground = xmlComponent.getAttribute(KXMLAttribute.FOREGROUND);

        if (foreground != null) {
            // An unparseable colour yields null, which resets the foreground.
            component.setForeground(getColor(foreground));
        }

        return true;
    }

    /**
     * Diese Methode liefert eine Farbe, die der angegebenen color Information entspricht.
     * 
     * @param color
     *            Ein Repräsentant für die Farbe als String oder direkt als Color.
     * @return Die Color oder null, wenn die Farbe nicht ermittelt werden konnte.
     */
    protected final Color getColor(Object color) {
        Color result = null;

        if (color instanceof String || color instanceof Color) {

            try {
                // Strings are read as hexadecimal RGB, for example "FF0000" gives red; a prefix
                // like "#" fails and returns null.
                result = color instanceof Color ? (Color) color : new Color(Integer.parseInt(color.toString(), 16));
            }
            catch (NumberFormatException nfe) {
                SingletonLogger.getLogger().printStackTrace(nfe, 3);
            }
        }

        return result;
    }

    /**
     * Verschiebt component vertikal, sodass r innerhalb der bevorzugten Höhe sichtbar ist.
     */
    protected final void scrollRectToVisible(Component component, KXMLComponent xmlComponent, Rectangle r) {
        // Only a negative location is set: the component is shifted so that r is roughly centred
        // in the visible height.
        if (r != null) {
            String heightStr = xmlComponent.getAttribute(KXMLAttribute.PREF_HEIGHT);
            int height = heightStr == null ? component.getPreferredSize().height : KConversion.parseInt(heightStr);

            if (r.y + r.height + component.getY() > height || r.y < -component.getY()) {
                // Example: height 100, r.y 300, r.height 20 gives 50 - 310 = -260.
                component.setLocation(0, Math.min(0, height / 2 - (r.height / 2 + r.y)));
            }
        }
    }

    /**
     * Diese Methode setzt ein der xmlComponent entnommenes Font-Objekt in component.
     * 
     * @param component
     *            Nimmt das Objekt auf.
     * @param xmlComponent
     *            Das Objekt in dem die Font-Information steckt.
     * @return false, wenn keine Font-Information vorhanden war.
     */
    protected final boolean setFont(Component component, KXMLComponent xmlComponent) {
        boolean ret = false;
        String font = xmlComponent.getAttribute(KXMLAttribute.FONT);

        if (component != null) {

            // Without a FONT attribute the global font is used, if one is set.
            if (font == null) {
                Font font2 = KXMLComponent.getGlobalFont();

                if (font2 != null) {
                    component.setFont(font2);
                    ret = true;
                }
            }
            else {
                // Format is "name;style;size", for example "Dialog;1;12"; fewer tokens throw
                // NoSuchElementException.
                StringTokenizer values = new StringTokenizer(font, ";");
                component.setFont(
                    new Font(values.nextToken(), KConversion.parseInt(values.nextToken()), KConversion.parseInt(values.nextToken())));
                ret = true;
            }
        }

        return ret;
    }

    protected void enabledComponent(Component component, KXMLComponent xmlComponent, boolean enabled) {
        component.setEnabled(enabled);
    }

    protected void redrawInitValue(Component component, KXMLComponent xmlComponent) {
        redrawValue(component, xmlComponent);
    }
}
