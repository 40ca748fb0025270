/*
 * Builds a JSeparator and makes it vertical when ORIENTATION asks for it.
 */
package de.garrivik.util.xml.swing;

import de.garrivik.util.xml.KXMLAttribute;
import de.garrivik.util.xml.KXMLComponent;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * Sets the specific properties of a new JSeparator component.
 */
public final class JSeparatorHandler extends JComponentHandler{

  @Override
  public Component createComponent(KXMLComponent xmlComponent){
    return new JSeparator();
  }

  @Override
  public String getComponentClassName(){
    return getShortName();
  }

  @Override
  public String getShortName(){
    return "Separator";
  }

  @Override
  public Container initializeComponent(Component comp,
    KXMLComponent xmlComponent, Container parent, KXMLComponentListener kxml,
    Object obj){
    String newValue = xmlComponent.getAttribute(KXMLAttribute.ORIENTATION);
    // Only the exact value "VERTICAL" changes the orientation; any other value keeps the
    // separator's default.
    if (newValue != null && "VERTICAL".equals(newValue) && comp instanceof
        JSeparator){
      ((JSeparator)comp).setOrientation(SwingConstants.VERTICAL);
    }
    return super.initializeComponent(comp, xmlComponent, parent, kxml, obj);
  }

}
