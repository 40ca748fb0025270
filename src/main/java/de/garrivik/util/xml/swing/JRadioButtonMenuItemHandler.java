package de.garrivik.util.xml.swing;

import de.garrivik.util.xml.KXMLComponent;

import java.awt.Component;

import javax.swing.JRadioButtonMenuItem;

/**
 * This class sets the properties of
 * a new JRadioButtonMenuItem component.
 * Because this is only a subclass of JMenuItem,
 * most work will be delegated to the
 * handler of the superclass of this.
 */
public final class JRadioButtonMenuItemHandler extends JMenuItemHandler{
  
  @Override
  public Component createComponent(KXMLComponent xmlComponent){
    return new JRadioButtonMenuItem();
  }

  @Override
  public String getComponentClassName(){
    return getShortName();    
  }

  @Override
  public String getShortName(){
    return "RadioButtonMenuItem";
  }

}
