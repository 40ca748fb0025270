/*
 * Builds a JProgressBar and applies its orientation and maximum; a MAXIMUM of zero or less
 * switches the bar to indeterminate mode. initializeComponent clears MAXIMUM after using it, so
 * redrawValue only changes the maximum or mode again once the attribute is set anew. Values are
 * clamped to zero or above.
 */
package de.garrivik.util.xml.swing;

import de.garrivik.util.components.VersionFunctions;
import de.garrivik.util.data.KConversion;
import de.garrivik.util.xml.KXMLAttribute;
import de.garrivik.util.xml.KXMLComponent;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JProgressBar;

/**
 * This class sets the properties of
 * a new JProgressBar component.
 * It is called,
 * if a progress bar with the short name "ProgressBar"
 * is found in the rules file.
 */
public final class JProgressBarHandler extends JComponentHandler{
  
  @Override
  public Component createComponent(KXMLComponent xmlComponent){
    return new JProgressBar();
  }

  @Override
  public String getComponentClassName(){
    return getShortName();    
  }

  @Override
  public String getShortName(){
    return "ProgressBar";
  }

  @Override
  public Container initializeComponent(Component comp,
    KXMLComponent xmlComponent, Container parent, KXMLComponentListener kxml,
    Object obj){
    if (comp instanceof JProgressBar){
      JProgressBar bar = (JProgressBar)comp;
      String newValue = xmlComponent.getAttribute(KXMLAttribute.ORIENTATION);
      if (newValue != null){
        // Only "VERTICAL" selects vertical; any other value sets horizontal.
        bar.setOrientation("VERTICAL".equals(newValue) ? JProgressBar.VERTICAL :
                           JProgressBar.HORIZONTAL);
      }
      newValue = xmlComponent.getAttribute(KXMLAttribute.MAXIMUM);
      int max = KConversion.parseInt(newValue);
      if (newValue != null){
        // The indeterminate flag changes only when MAXIMUM is given: on for a value of zero or
        // less, off otherwise.
        VersionFunctions.getFunctions().setIndeterminate(bar, max <= 0);
      }
      // Non-positive values never reach setMaximum, so the bar keeps its previous maximum.
      if (max > 0){
        bar.setMaximum(max);
      }
      // Clearing the attribute keeps later redraws from reapplying the same maximum.
      xmlComponent.setAttribute(KXMLAttribute.MAXIMUM, null);
    }
    return super.initializeComponent(comp, xmlComponent, parent, kxml, obj);
  }

  @Override
  public boolean redrawValue(Component comp, KXMLComponent xmlComponent){
    boolean back = super.redrawValue(comp, xmlComponent);
    if (comp instanceof JProgressBar){
      String newValue = xmlComponent.getAttribute(KXMLAttribute.MAXIMUM);
      int max = KConversion.parseInt(newValue);
      if (max > 0){
        ((JProgressBar)comp).setMaximum(max);
      }
      if (newValue != null){
        VersionFunctions.getFunctions().setIndeterminate((JProgressBar)comp, max <= 0);
      }
      Object value = xmlComponent.getValue();
      if (value != null){
        ((JProgressBar)comp).setValue(Math.max(0, KConversion.parseInt(value)));
      }
    }
    return back;
  }
}
