package de.garrivik.util.xml.swing;

import de.garrivik.util.xml.KXMLComponent;

import java.awt.Component;

import javax.swing.JMenu;

/**
 * This class sets the properties of
 * a new JMenu component.
 * Because this is only a subclass of JMenuItem,
 * most work will be delegated to the
 * handler of the superclass of this.
 */
public final class JMenuHandler extends JMenuItemHandler{
  
  @Override
  public Component createComponent(KXMLComponent xmlComponent){
    return new JMenu();
  }

  @Override
  public String getComponentClassName(){
    return getShortName();    
  }

  @Override
  public String getShortName(){
    return "Menu";
  }

}
