/*
 * Builds a word-wrapping JTextArea that uses the text-field font. It nests the area in a
 * borderless JScrollPane inside a BoxLayout panel that carries the text-field border, and returns
 * that panel as the parent. redrawValue climbs from the area up to that panel and keeps the
 * panel's enabled state equal to the area's.
 */
package de.garrivik.util.xml.swing;

import de.garrivik.util.data.KConversion;
import de.garrivik.util.xml.KXMLAttribute;
import de.garrivik.util.xml.KXMLComponent;

import java.awt.Component;
import java.awt.Container;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * This class sets the properties of
 * a new JTextArea component.
 * It is called,
 * if a text area with the short name "TextArea" is found
 * in the rules file.
 */
public class JTextAreaHandler extends JTextComponentHandler{
  
  @Override
  public Component createComponent(KXMLComponent xmlComponent){
    return new JTextArea();
  }

  @Override
  public String getComponentClassName(){
    return "javax.swing.JTextArea";    
  }

  @Override
  public String getShortName(){
    return "TextArea";
  }

  @Override
  public final Container initializeComponent(Component comp,
    KXMLComponent xmlComponent, Container parent,
    KXMLComponentListener kxml, Object arg){
    Container retCont = parent;
    if (comp instanceof JTextArea){
      JTextArea ta = (JTextArea) comp;
      comp.setFont(UIManager.getFont("TextField.font"));
      String newValue = xmlComponent.getAttribute(KXMLAttribute.COLUMNS);
      if (newValue != null){
        // COLUMNS is applied only when given, with a minimum of 1.
        ta.setColumns(
                      Math.max(1, KConversion.parseInt(newValue)));
      }
      newValue = xmlComponent.getAttribute(KXMLAttribute.ROWS);
      // Without ROWS the area is 3 rows high; a given value below 1 becomes 1.
      ta.setRows(newValue == null ? 3 :
                 Math.max(1, KConversion.parseInt(newValue)) );
      ta.setWrapStyleWord(true);
      ta.setLineWrap(true);
      // The caret and selection start at the beginning of the text.
      ta.setCaretPosition(0);
      ta.moveCaretPosition(0);
      JScrollPane scp = new JScrollPane(comp);
      scp.setBorder(null);
      JPanel panel = new JPanel();
      panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
      // The panel takes the area's enabled state at creation; redrawValue keeps it in step
      // afterwards.
      panel.setEnabled(ta.isEnabled());
      panel.add(scp);
      panel.setBorder(UIManager.getBorder("TextField.border"));
      retCont = panel;
    }
    return super.initializeComponent(
                                     comp, xmlComponent, retCont, kxml, arg);
  }
  
  @Override
  public final boolean redrawValue(Component comp, KXMLComponent xmlComponent){
    boolean back = super.redrawValue(comp, xmlComponent);
    if (comp != null){
      // The first step up reaches the viewport and the second the scroll pane; one more step leads
      // to the bordered panel.
      Component cont = comp.getParent();
      if (cont != null){
        cont = cont.getParent();
      }
      if (cont instanceof JScrollPane){
        cont = cont.getParent();
      }
      if (cont != null){
        cont.setEnabled(comp.isEnabled());
      }
    }
    return back;
  }

}
