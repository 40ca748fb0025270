package de.garrivik.util.xml.swing;

import de.garrivik.util.xml.KXMLComponent;

import java.awt.Component;

import javax.swing.JRadioButton;

/**
 * This class sets the properties of
 * a new JRadioButton component.
 * Because this is only a subclass of AbstractButton,
 * most work will be delegated to the
 * handler of the superclass of this.
 */
public final class JRadioButtonHandler extends AbstractButtonHandler{
  
  @Override
  public Component createComponent(KXMLComponent xmlComponent){
    return new JRadioButton();
  }

  @Override
  public String getComponentClassName(){
    return "javax.swing.JRadioButton";    
  }

  @Override
  public String getShortName(){
    return "RadioButton";
  }

}
