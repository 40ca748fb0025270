/*
 * Builds JMenuItem components on top of the button handler and then adds a keyboard accelerator
 * whose key and modifier are given as KeyEvent and ActionEvent field names. It also registers the
 * shared listener on two specific entries.
 */
package de.garrivik.util.xml.swing;

import de.garrivik.util.data.SingletonLogger;
import de.garrivik.util.xml.KXMLAttribute;
import de.garrivik.util.xml.KXMLComponent;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * This class sets the properties of
 * a new JMenuItem component.
 * Because this is only a subclass of AbstractButton,
 * most work will be delegated to the
 * handler of the superclass of this.
 */
public class JMenuItemHandler extends AbstractButtonHandler{
  
  @Override
  public Component createComponent(KXMLComponent xmlComponent){
    return new JMenuItem();
  }

  @Override
  public String getComponentClassName(){
    return getShortName();    
  }

  @Override
  public String getShortName(){
    return "MenuItem";
  }

  @Override
  public final Container initializeComponent(Component comp,
    KXMLComponent xmlComponent, Container parent, KXMLComponentListener kxml,
    Object obj){
    // The superclass runs first, and its parent container is returned unchanged at the end.
    Container newParent = super.initializeComponent(comp, xmlComponent, parent,
      kxml, obj);
    try{
      String newValue = xmlComponent.getAttribute(KXMLAttribute.KEYEVENT);
      // KEYEVENT names a static field of KeyEvent, such as "VK_S", and ACTIONEVENT names a
      // modifier mask of ActionEvent. Both are read by reflection, and an absent attribute counts
      // as 0.
      int key = newValue == null ? 0 : KeyEvent.class.getField(newValue).getInt(
        Integer.class);
      newValue = xmlComponent.getAttribute(KXMLAttribute.ACTIONEVENT);
      int action = newValue == null ? 0 : ActionEvent.class.getField(newValue).
        getInt(
        Integer.class);
      // JMenu is excluded because Swing's JMenu rejects accelerators.
      if ((key != 0 || action != 0) && comp instanceof JMenuItem &&
        !(comp instanceof JMenu)){
        ((JMenuItem)comp).setAccelerator(KeyStroke.getKeyStroke(key, action));
      }
    }catch (NoSuchFieldException e){
      // An unknown field name is only logged; no accelerator is set and initialisation continues.
      SingletonLogger.getLogger().printStackTrace(e, 4);
    }catch (IllegalAccessException e){
      SingletonLogger.getLogger().printStackTrace(e, 4);
    }
    // Only these two primary keys, and only when no LISTENER_CLASS is configured, get the
    // component listener as their action listener.
    if (("M1Help00".equals(xmlComponent.getPrimaryKey()) ||
         "MpDColo00".equals(xmlComponent.getPrimaryKey())) &&
        xmlComponent.getAttribute(KXMLAttribute.LISTENER_CLASS) == null &&
        comp instanceof JMenuItem){
      ((JMenuItem)comp).addActionListener(kxml);
    }
    return newParent;
  }

}
