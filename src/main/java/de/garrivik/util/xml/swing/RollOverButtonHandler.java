/*
 * Builds RollOverButton components from XML description data and adds toggle and rollover settings
 * on top of the inherited button handling. initializeComponent applies the TOGGLE and ROLLOVER
 * attributes and then delegates. redrawValue reapplies ROLLOVER, delegates, and then copies the
 * selection into the pressed state.
 */
package de.garrivik.util.xml.swing;

import de.garrivik.util.components.RollOverButton;
import de.garrivik.util.data.KConversion;
import de.garrivik.util.xml.KXMLAttribute;
import de.garrivik.util.xml.KXMLComponent;

import java.awt.Component;
import java.awt.Container;

/**
 * Creates a roll over button which may be configured as toggle button and with rollover effect.
 */
public final class RollOverButtonHandler extends JButtonHandler {
  /**
   * Creates a new roll over button.
   * @param xmlMarker description data
   * @return new rollover button
   */
  public Component createComponent(KXMLComponent xmlMarker) {
    return new RollOverButton();
  }
  
  
  /**
   * {@inheritDoc}
   */
  public String getComponentClassName() {
    return getShortName();
  }
  
  
  /**
   * {@inheritDoc}
   */
  public String getShortName() {
    return "RollOverButton";
  }
  
  
  /**
   * {@inheritDoc}
   */
  public Container initializeComponent(Component comButton, KXMLComponent xmlButton, Container conParent, KXMLComponentListener lstTriggered, Object objParam) {
    if (comButton instanceof RollOverButton) {
      // These flags are only switched on here, never off, so a missing or false attribute keeps
      // the button's own setting.
      if (KConversion.parseBoolean(xmlButton.getAttribute(KXMLAttribute.TOGGLE)))
        ((RollOverButton)comButton).setToggleEnabled(true);
      if (KConversion.parseBoolean(xmlButton.getAttribute(KXMLAttribute.ROLLOVER)))
        ((RollOverButton)comButton).setRolloverEnabled(true);
    }
    
    return super.initializeComponent(comButton, xmlButton, conParent, lstTriggered, objParam);
  }
  
  
  /**
   * {@inheritDoc}
   */
  public boolean redrawValue(Component comRedraw, KXMLComponent xmlButton) {
    String strValue = xmlButton.getAttribute(KXMLAttribute.ROLLOVER);
    boolean bOk;
    
    // Unlike initialization, a present ROLLOVER attribute can turn rollover off again, while a
    // missing one (null) leaves it unchanged.
    if (strValue != null && comRedraw instanceof RollOverButton)
      ((RollOverButton)comRedraw).setRolloverEnabled(KConversion.parseBoolean(strValue));
    bOk = super.redrawValue(comRedraw, xmlButton);
    // The pressed state follows the selection only after the superclass redraw succeeds, so a
    // selected toggle button is drawn pressed.
    if (bOk && comRedraw instanceof RollOverButton)
      ((RollOverButton)comRedraw).setPressed(((RollOverButton)comRedraw).isSelected());
    return bOk;
  }
}
