/*
 * Builds and refreshes any Swing AbstractButton from the attributes and value of its
 * KXMLComponent. initializeComponent applies the action command, icons, alignment, text or image,
 * icon gap, button group, margins, height and enable links. It then redraws the value and finally
 * hands the button to the superclass. redrawValue pushes the component's value into the button,
 * and actualizeValue copies the selection back. Button groups live in one static map shared by
 * every handler until clearButtonGroups empties it. dispose strips action listeners after the
 * superclass's dispose has run.
 */
package de.garrivik.util.xml.swing;

import de.garrivik.util.components.VersionFunctions;
import de.garrivik.util.data.KConversion;
import de.garrivik.util.xml.KXMLAttribute;
import de.garrivik.util.xml.KXMLComponent;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

/**
 * AbstractButtonHandler ist eine Verwaltungsklasse für Swings <code>AbstractButton</code>.
 * Hier werden alle Bind-Operationen oder allgemeinen Manipulationen gesteuert.
 */
public class AbstractButtonHandler extends JComponentHandler {
    /**
     * Maps a button-group name to its ButtonGroup, so buttons naming the same group across
     * separate initializations join one group until clearButtonGroups is called.
     */
    private static final Map RADIOBUTTONS = new HashMap();

    /**
     * Diese Methode löscht die bisher im Cache befindlichen ButtonGroup-Referenzen.
     */
    public static final void clearButtonGroups() {
        RADIOBUTTONS.clear();
    }

    /**
     * A byte-array value holds image data that redrawValue shows as the icon, so it is not
     * replaced by a Boolean. Returns true for every component, buttons or not.
     */
    public final boolean actualizeValue(Component component, KXMLComponent xmlComponent) {
        if (component instanceof AbstractButton && !(xmlComponent.getValue() instanceof byte[])) {
            xmlComponent.setValue(((AbstractButton) component).isSelected());
        }

        return true;
    }

    public void dispose(Component component) {
        super.dispose(component);

        // A null component gives a length of 0, so nothing is removed.
        ActionListener[] listeners = component == null ? null : component.getListeners(ActionListener.class);
        int length = listeners == null ? 0 : listeners.length;

        if (length > 0 && component instanceof AbstractButton) {
            AbstractButton button = (AbstractButton) component;

            // Iterates over the array fetched beforehand, so removing listeners does not disturb
            // the loop.
            for (int i = 0; i < length; i++) {
                button.removeActionListener(listeners[i]);
            }
        }
    }

    public String getComponentClassName() {
        return "javax.swing.AbstractButton";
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
     *            Ein zusätzlicher Listener, der je nach Typ (z.B. ActionListener) an dieses Element gebunden wird.
     * @return Der von der Oberklasse gelieferte Container.
     */
    public Container initializeComponent(Component component, KXMLComponent xmlComponent, Container container,
        KXMLComponentListener listener, Object parameter) {
        Container ret;

        if (component instanceof AbstractButton) {
            AbstractButton button = (AbstractButton) component;
            String actionCommand = xmlComponent.getActionCommand();
            button.setActionCommand(actionCommand);

            String icon = xmlComponent.getAttribute(KXMLAttribute.ICON);

            // Icons are set here only when both ICON and SELECTEDICON are present. IconBuffer
            // scales only when both sizes are above 0: width 16 with height 0 loads the image
            // unscaled. The normal image doubles as the disabled image.
            if (icon != null && xmlComponent.getAttribute(KXMLAttribute.SELECTEDICON) != null) {
                int iconHeight = KConversion.parseInt(xmlComponent.getAttribute(KXMLAttribute.ICONHEIGHT)), iconWidth = KConversion
                    .parseInt(xmlComponent.getAttribute(KXMLAttribute.ICONWIDTH));

                Icon icon1 = IconBuffer.getIcon(icon, iconWidth, iconHeight);
                button.setIcon(icon1);
                button.setDisabledIcon(icon1);
                icon1 = IconBuffer.getIcon(xmlComponent.getAttribute(KXMLAttribute.SELECTEDICON), iconWidth, iconHeight);
                button.setSelectedIcon(icon1);
                button.setDisabledSelectedIcon(icon1);
            }

            String horizontalAlignment = xmlComponent.getAttribute(KXMLAttribute.HORIZONTALALIGNMENT);

            if (horizontalAlignment != null) {

                // Any other alignment string leaves the button's current alignment.
                if ("LEFT".equals(horizontalAlignment)) {
                    button.setHorizontalAlignment(SwingConstants.LEFT);
                }
                else if ("CENTER".equals(horizontalAlignment)) {
                    button.setHorizontalAlignment(SwingConstants.CENTER);
                }
                else if ("RIGHT".equals(horizontalAlignment)) {
                    button.setHorizontalAlignment(SwingConstants.RIGHT);
                }
                else if ("LEADING".equals(horizontalAlignment)) {
                    button.setHorizontalAlignment(SwingConstants.LEADING);
                }
                else if ("TRAILING".equals(horizontalAlignment)) {
                    button.setHorizontalAlignment(SwingConstants.TRAILING);
                }
            }

            // The component listener handles actions only for commands starting with a digit or
            // minus sign, such as "12" or "-3" but not "save". A null or empty command adds none.
            if (actionCommand != null && actionCommand.length() > 0
                && (Character.isDigit(actionCommand.charAt(0)) || '-' == actionCommand.charAt(0))) {
                button.addActionListener(listener);
            }

            // Without IMAGE the button gets text, and the type "noPrimaryKey" gets three blanks.
            // With IMAGE the icon is set, and the translated label becomes a tooltip unless it
            // equals the primary key.
            String imageId = xmlComponent.getAttribute(KXMLAttribute.IMAGE);

            if (imageId == null) {
                String type = xmlComponent.getAttribute(KXMLAttribute.TYPE);

                if (type != null && "noPrimaryKey".equals(type)) {
                    button.setText("   ");
                }
                else {
                    setText(button, xmlComponent);
                }
            }
            else {
                // Replaces any icon set from the ICON attribute above.
                button.setIcon(IconBuffer.getIcon(imageId));
                String description = KXMLComponent.getProperty(xmlComponent.getLabel());

                if (!description.equals(xmlComponent.getPrimaryKey())) {
                    button.setToolTipText(description);
                }
            }

            String iconTextGap = xmlComponent.getAttribute(KXMLAttribute.ICONTEXTGAP);

            if (iconTextGap != null) {
                VersionFunctions.getFunctions().setIconTextGap(button, KConversion.parseInt(iconTextGap));
            }

            String btnGroupName = xmlComponent.getAttribute(KXMLAttribute.BUTTONGROUP);

            if (btnGroupName != null) {
                // The first button naming a group creates it, and later buttons with that name
                // join it.
                ButtonGroup bGroup = (ButtonGroup) RADIOBUTTONS.get(btnGroupName);

                if (bGroup == null) {
                    bGroup = new ButtonGroup();
                    RADIOBUTTONS.put(btnGroupName, bGroup);
                }

                bGroup.add(button);
            }

            // Defaults a missing value to false before redrawValue and the enable links below read
            // it.
            if (xmlComponent.getValue() == null) {
                xmlComponent.setValue(false);
            }

            String paddings = xmlComponent.getAttribute(KXMLAttribute.INSETS);

            if (paddings != null) {

                // An empty INSETS string resets the margin to EMPTY_INSETS. Otherwise the first
                // four entries become top, left, bottom and right, and fewer than four leave the
                // margin unchanged.
                if (paddings.length() == 0) {
                    button.setMargin(EMPTY_INSETS);
                }
                else {
                    String[] paddingsArray = xmlComponent.parseStringToArray(paddings, false);

                    if (paddingsArray != null && paddingsArray.length > 3) {
                        button.setMargin(new Insets(KConversion.parseInt(paddingsArray[0]), KConversion.parseInt(paddingsArray[1]),
                            KConversion.parseInt(paddingsArray[2]), KConversion.parseInt(paddingsArray[3])));
                    }
                }
            }

            // Raises the preferred height to at least this value: preferred 20 with 30 gives 30,
            // while preferred 40 stays 40. Zero or a negative value skips the step.
            int maxH = KConversion.parseInt(xmlComponent.getAttribute(KXMLAttribute.MAXPREFFEREDHEIGHT));

            if (maxH > 0) {
                Dimension dim = button.getPreferredSize();
                dim.height = Math.max(dim.height, maxH);
                button.setPreferredSize(dim);
            }

            // Runs after the false default above, so the button is drawn from a non-null value.
            redrawValue(component, xmlComponent);

            // SETENABLED wins, and SETDISABLED is read only when it is absent. For SETDISABLED the
            // target is enabled when the value is false. Either branch overwrites the action
            // command set earlier with "setDisabled" or "setEnabled" and attaches the component
            // listener.
            String setEnabled = xmlComponent.getAttribute(KXMLAttribute.SETENABLED);

            if (setEnabled == null) {
                setEnabled = xmlComponent.getAttribute(KXMLAttribute.SETDISABLED);
                KXMLComponent modifyComponent = xmlComponent.getRoot().getXMLComponent(setEnabled);

                if (modifyComponent != null) {
                    modifyComponent.setEnabled(!KConversion.parseBoolean(xmlComponent.getValue()));
                    button.setActionCommand("setDisabled");
                    button.addActionListener(listener);
                }
            }
            else {
                KXMLComponent modifyComponent = xmlComponent.getRoot().getXMLComponent(setEnabled);

                if (modifyComponent != null) {
                    modifyComponent.enableAll(KConversion.parseBoolean(xmlComponent.getValue()));
                    button.setActionCommand("setEnabled");
                    button.addActionListener(listener);
                }
            }

            // The button itself, not the given container, is passed on as the container argument.
            // The extra ActionListener is added only after the superclass has attached its
            // listeners.
            ret = super.initializeComponent(component, xmlComponent, button, listener, parameter);

            if (parameter instanceof ActionListener) {
                button.addActionListener((ActionListener) parameter);
            }
        }
        else {
            // Non-button components get only the superclass initialization.
            ret = super.initializeComponent(component, xmlComponent, container, listener, parameter);
        }

        return ret;
    }

    /**
     * Runs the superclass redraw first. A byte-array value becomes the icon, and an empty array
     * clears it. Any other value sets the selection. The SETENABLED target then follows the
     * selection, and the tooltip is refreshed.
     */
    public boolean redrawValue(Component component, KXMLComponent xmlComponent) {
        boolean ret = super.redrawValue(component, xmlComponent);

        if (component instanceof AbstractButton) {
            AbstractButton button = (AbstractButton) component;
            Object value = xmlComponent.getValue();

            if (value instanceof byte[]) {
                byte[] bytes = (byte[]) value;
                ImageIcon icon = bytes.length == 0 ? null : new ImageIcon(bytes);
                button.setIcon(icon);
                button.setDisabledIcon(icon);
            }
            else {
                button.setSelected(KConversion.parseBoolean(value));
            }

            KXMLComponent modifyComponent = xmlComponent.getRoot().getXMLComponent(xmlComponent.getAttribute(KXMLAttribute.SETENABLED));

            if (modifyComponent != null) {
                modifyComponent.enableAll(button.isSelected());
            }

            changeText(button, xmlComponent);
        }

        return ret;
    }

    /**
     * Diese Methode setzt den Tooltip-Text von button auf die Übersetzung des in
     * xmlComponent definierten Labels, sofern button bereits einen Tooltip hat.
     * 
     * @param button
     *            Der AbstractButton, dessen Tooltip-Text angepasst werden soll.
     * @param xmlComponent
     *            Die Initialisierungsinformationen mit dem Label des AbstractButton.
     */
    protected final void changeText(AbstractButton button, KXMLComponent xmlComponent) {
        String label = xmlComponent.getLabel();
        // The translation is fetched only when the button already has a tooltip. The tooltip stays
        // unchanged when the looked-up text equals the raw label.
        String p = button.getToolTipText() == null ? null : KXMLComponent.getProperty(label);

        if (p != null && !p.equals(label)) {
            button.setToolTipText(p);
        }
    }

    /**
     * Left empty because ComponentHandler.initializeComponent calls redrawInitValue, and this
     * class already calls redrawValue itself during initialization.
     */
    protected final void redrawInitValue(Component component, KXMLComponent xmlComponent) {
    }

    protected final boolean usePreferredSize() {
        return true;
    }

    /**
     * An empty label or format "plain" sets the label unchanged. Otherwise the translated text is
     * set, and a mnemonic is applied unless NOMNEMONIC is true. An explicit MNEMONIC supplies its
     * first character, or the label's character property is used. A result of 0, as from an empty
     * MNEMONIC, sets no mnemonic.
     */
    private void setText(AbstractButton button, KXMLComponent xmlComponent) {
        String label = xmlComponent.getLabel();
        String format = xmlComponent.getAttribute(KXMLAttribute.FORMAT);

        if (KConversion.isEmptyString(label) || (format != null && "plain".equals(format))) {
            button.setText(label);
        }
        else {
            button.setText(KXMLComponent.getProperty(label));
            String noMnemonic = xmlComponent.getAttribute(KXMLAttribute.NOMNEMONIC);

            if (noMnemonic == null || !KConversion.parseBoolean(noMnemonic)) {
                char mnemonic = 0;
                String mne = xmlComponent.getAttribute(KXMLAttribute.MNEMONIC);

                if (mne == null) {
                    mnemonic = KXMLComponent.getCharProperty(label);
                }
                else {
                    mnemonic = mne.length() > 0 ? mne.charAt(0) : 0;
                }

                if (mnemonic > 0) {
                    button.setMnemonic(mnemonic);
                }
            }
        }
    }
}
