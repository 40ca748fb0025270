/*
 * Builds JPanels, and turns a childless panel of TYPE "Color" into a colour swatch. The swatch
 * takes its background from the element's value, gets a raised bevel, and is placed beside a
 * mnemonic label inside a new transparent FlowLayout panel. That wrapper is returned as the
 * parent. redrawValue later refreshes the swatch colour and caps the panel's maximum height.
 */
package de.garrivik.util.xml.swing;

import de.garrivik.util.data.KConversion;
import de.garrivik.util.xml.KXMLAttribute;
import de.garrivik.util.xml.KXMLComponent;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class sets the properties of
 * a new JPanel component.
 * It is called,
 * if a panel with the short name "Panel" is found
 * in the rules file.
 */
public class JPanelHandler extends JComponentHandler{
  
  @Override
  public Component createComponent(KXMLComponent xmlComponent){
    return new JPanel();
  }

  @Override
  public String getComponentClassName(){
    return "javax.swing.JPanel";    
  }

  @Override
  public String getShortName(){
    return "Panel";
  }

  @Override
  public Container initializeComponent(Component comp,
    KXMLComponent xmlComponent, Container parent, KXMLComponentListener kxml,
    Object obj){
    String newValue;
    Container newParent = parent;
    if (comp instanceof JPanel){
      JPanel panel = (JPanel) comp;
      // TYPE is only considered for panels without child elements, so container panels are never
      // turned into swatches.
      newValue = xmlComponent.getChildCount() == 0 ? xmlComponent.
        getAttribute(KXMLAttribute.TYPE) : null;
      if (newValue != null && "Color".equals(newValue)){
        String enabled = xmlComponent.getAttribute(KXMLAttribute.ENABLED);
        comp.setBackground(super.getColor(xmlComponent.getValue()));
        comp.setSize(20, 20);
        panel.setBorder(BorderFactory.createRaisedBevelBorder());
        // panel is rebound to the wrapper here; comp still refers to the 20x20 swatch.
        panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.setOpaque(false);
        String text = xmlComponent.getLabel();
        JLabel label = new JLabel(KXMLComponent.getProperty(text));
        super.setFont(label, xmlComponent);
        // The label is enabled unless ENABLED is present and false.
        label.setEnabled(enabled == null ||
                         KConversion.parseBoolean(enabled));
        panel.add(comp);
        panel.add(label);
        char mnemonic = KXMLComponent.getCharProperty(text);
        if (mnemonic > 0){
          label.setDisplayedMnemonic(mnemonic);
        }
        label.setLabelFor(comp);
      }
      // newParent is the wrapper for swatches and the panel itself otherwise.
      newParent = panel;
    }
    return super.initializeComponent(comp, xmlComponent, newParent, kxml, obj);
  }

  @Override
  public final boolean redrawValue(Component comp, KXMLComponent xmlComponent){
    boolean back = super.redrawValue(comp, xmlComponent);
    String newValue = xmlComponent.getAttribute(KXMLAttribute.TYPE);
    boolean isColor = newValue != null && "Color".equals(newValue);
    // Any non-null TYPE enters this block, and the child-count check from initializeComponent is
    // not repeated here.
    if ((isColor || newValue != null) && comp instanceof JPanel){
      JPanel panel = (JPanel)
      comp;
      if (isColor){
        panel.setBackground(super.getColor(xmlComponent.getValue()));
      }
      if (newValue != null){
        // The width of the maximum size is kept, while the height becomes the preferred height
        // plus PREFHEIGHTADD (default 0); for example 24 + 6 gives 30.
        Dimension dimension = comp.getMaximumSize();
        dimension.height = comp.getPreferredSize().
          height +
          KConversion.parseInt(
                               xmlComponent.getAttribute(KXMLAttribute.PREFHEIGHTADD), 0);
        panel.setMaximumSize(dimension);
      }
    }
    return back;
  }

}
