/*
 * Builds a JLabel from a rules-file element and keeps its text or icon in step with the element's
 * value. initializeComponent first calls redrawValue, which sets any value-driven text or icon.
 * For elements whose TYPE is not "icon" it then applies the icon, alignment, text position, gap
 * and, when there is no value, the label text with its labelFor link; the label becomes the parent
 * passed on. An "icon" label is instead wrapped in a borderless JScrollPane, and that pane becomes
 * the parent. Text in "html" format goes through getHTMLString, which escapes unmatched '<'
 * characters and wraps the text in an HTML body with an optional CSS font rule.
 */
package de.garrivik.util.xml.swing;

import de.garrivik.util.data.KConversion;
import de.garrivik.util.xml.KXMLAttribute;
import de.garrivik.util.xml.KXMLComponent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * This class sets the properties of a new JLabel component.
 * It is called,
 * if a label with the short name "Label" is found
 * in the rules file.
 */
public final class JLabelHandler extends JComponentHandler{
  
  @Override
  public Component createComponent(KXMLComponent xmlComponent){
    return new JLabel();
  }
  
  @Override
  public String getComponentClassName(){
    return "javax.swing.JLabel";
  }
  
  @Override
  public String getShortName() {
    return "Label";
  }
  
  @Override
  public Container initializeComponent(Component comp,
    KXMLComponent xmlComponent, Container parent, KXMLComponentListener kxml,
    Object obj){
    // Value-driven text or icon is applied first; the label-derived text further down is only used
    // when the element has no value, so the two never overwrite each other.
    redrawValue(comp, xmlComponent);
    Container newParent = parent;
    String newValue = xmlComponent.getAttribute(KXMLAttribute.TYPE);
    // Labels of TYPE "icon" skip all text and alignment settings and only get the scroll-pane
    // wrapping below.
    if (newValue == null || !"icon".equals(newValue)){
      if (comp instanceof JLabel){
        KXMLComponent xmlLabelled;
        JLabel lbl = (JLabel) comp;
        newValue = xmlComponent.getAttribute(KXMLAttribute.ICON);
        if (newValue != null){
          // An icon is scaled through IconBuffer only when both ICONWIDTH and ICONHEIGHT are
          // present; with either one missing, the ICON string is used as a UIManager key instead.
          if (xmlComponent.getAttribute(KXMLAttribute.ICONHEIGHT) != null &&
              xmlComponent.getAttribute(KXMLAttribute.ICONWIDTH)!= null){
            lbl.setIcon(IconBuffer.getIcon(newValue,
                        KConversion.parseInt(
                                             xmlComponent.getAttribute(KXMLAttribute.ICONWIDTH)),
                        KConversion.parseInt(
                                             xmlComponent.getAttribute(KXMLAttribute.ICONHEIGHT))));
          }
          else{
            lbl.setIcon(UIManager.getIcon(newValue));
          }
        }
        // Alignment strings other than the five listed are ignored, and the label keeps its
        // current alignment.
        newValue = xmlComponent.getAttribute(KXMLAttribute.HORIZONTALALIGNMENT);
        if (newValue != null){
          if ("LEFT".equals(newValue)){
            lbl.setHorizontalAlignment(SwingConstants.LEFT);
          }else if ("CENTER".equals(newValue)){
            lbl.setHorizontalAlignment(SwingConstants.CENTER);
          }else if ("RIGHT".equals(newValue)){
            lbl.setHorizontalAlignment(SwingConstants.RIGHT);
          }else if ("LEADING".equals(newValue)){
            lbl.setHorizontalAlignment(SwingConstants.LEADING);
          }else if ("TRAILING".equals(newValue)){
            lbl.setHorizontalAlignment(SwingConstants.TRAILING);
          }
        }
        newValue = xmlComponent.getAttribute(KXMLAttribute.VERTICALALIGNMENT);
        if (newValue != null){
          if ("TOP".equals(newValue)){
            lbl.setVerticalAlignment(SwingConstants.TOP);
          }else if ("CENTER".equals(newValue)){
            lbl.setVerticalAlignment(SwingConstants.CENTER);
          }else if ("BOTTOM".equals(newValue)){
            lbl.setVerticalAlignment(SwingConstants.BOTTOM);
          }
        }
        // Only LEFT and RIGHT are recognised here; any other value leaves the text position
        // unchanged.
        newValue = xmlComponent.getAttribute(KXMLAttribute.TEXTPOSITION);
        if (newValue != null){
          if ("LEFT".equals(newValue)){
            lbl.setHorizontalTextPosition(SwingConstants.LEFT);
          }else if ("RIGHT".equals(newValue)){
            lbl.setHorizontalTextPosition(SwingConstants.RIGHT);
          }
        }
        newValue = xmlComponent.getAttribute(KXMLAttribute.ICONTEXTGAP);
        if (newValue != null){
          lbl.setIconTextGap(KConversion.parseInt(newValue));
        }
        // With a value present, redrawValue has already set the text, so the label key is only
        // used as a fallback.
        if (xmlComponent.getValue() == null){
          newValue = xmlComponent.getLabel();
          String newFormat = xmlComponent.getAttribute(KXMLAttribute.FORMAT);
          if (newFormat == null){
            // No format and an unknown format both resolve the label key through getProperty; only
            // "plain" shows the raw key, as in the plain branch below.
            lbl.setText(KXMLComponent.getProperty(newValue));
          }else if ("html".equals(newFormat)){
            // A font family is passed only when the element has its own FONT attribute; with null,
            // getHTMLString may fall back to the global font.
            lbl.setText(getHTMLString(KXMLComponent.getProperty(newValue),
                                      xmlComponent.getAttribute(
                                                                KXMLAttribute.FONT) == null ? null : comp.getFont().getFamily(),
                                      comp.getFont().getSize()));
          }else if ("plain".equals(newFormat)){
            lbl.setText(newValue);
          }else{
            lbl.setText(KXMLComponent.getProperty(newValue));
          }
          String newName = xmlComponent.getAttribute(KXMLAttribute.LABELFOR);
          if (newName != null){
            // The target is looked up by name from the root element; if no element has that name,
            // the colon, mnemonic, bold and enabled handling below are all skipped.
            xmlLabelled = xmlComponent.getRoot().getXMLComponent(newName);
            if (xmlLabelled != null) {
              Component labelled = xmlLabelled.getMyComponent();
              if (!KConversion.parseBoolean(
                  xmlComponent.getAttribute(KXMLAttribute.NOCOLON))){
                // The colon is appended after the text was set, so it also follows HTML-formatted
                // text.
                lbl.setText(lbl.getText()+':');
              }
              // NOMNEMONIC forces 0; otherwise the mnemonic comes from the label key, and only a
              // positive char is installed.
              char mnemonic = KConversion.parseBoolean(
                                                       xmlComponent.getAttribute(
                                                                                 KXMLAttribute.NOMNEMONIC)) ? 0 : KXMLComponent.getCharProperty(newValue);
              if (mnemonic > 0){
                lbl.setDisplayedMnemonic(mnemonic);
              }
              lbl.setLabelFor(labelled);
              // A target not marked NOTNECESSARY gets a bold label, which marks required fields.
              if (!KConversion.parseBoolean(
                  xmlLabelled.getAttribute(KXMLAttribute.NOTNECESSARY))) {
                comp.setFont(comp.getFont().deriveFont(Font.BOLD));
              }
              // The label copies the target's enabled state as it is at this moment; later changes
              // to the target are not tracked here.
              lbl.setEnabled(labelled.isEnabled());
            }
          }
        }
        newParent = lbl;
      }
    }else{
      // The scroll pane takes the label as its view and is returned as the new parent in place of
      // the label.
      JScrollPane newComp = new JScrollPane(comp);
      newComp.setBorder(null);
      newParent = newComp;
    }
    // BOLD and ENABLED apply in both branches, including icon labels inside the scroll pane.
    if (KConversion.parseBoolean(xmlComponent.getAttribute(KXMLAttribute.BOLD))){
      comp.setFont(comp.getFont().deriveFont(Font.BOLD));
    }
    newValue = xmlComponent.getAttribute(KXMLAttribute.ENABLED);
    // Only an explicit false value disables the label; a missing ENABLED attribute leaves it as it
    // is.
    if (newValue != null && !KConversion.parseBoolean(newValue)){
      comp.setEnabled(false);
    }
    return super.initializeComponent(comp, xmlComponent, newParent, kxml, obj);
  }
  
  @Override
  public boolean redrawValue(Component comp, KXMLComponent xmlComponent){
    String newValue = xmlComponent.getAttribute(KXMLAttribute.FOREGROUND);
    // An empty FOREGROUND resets the colour to the look-and-feel label default. The attribute is
    // then nulled so the reset runs once and the empty string is not passed to the superclass.
    if (newValue != null && newValue.length() == 0){
      comp.setForeground((Color)UIManager.getLookAndFeelDefaults().get("Label.foreground"));
      xmlComponent.setAttribute(KXMLAttribute.FOREGROUND, null);
    }
    boolean back = super.redrawValue(comp, xmlComponent);
    if (comp instanceof JLabel){
      String format = null;
      JLabel lbl = (JLabel) comp;
      newValue = xmlComponent.getAttribute(KXMLAttribute.TYPE);
      Object objValue = xmlComponent.getValue();
      // For icon labels, an Image value is wrapped in an ImageIcon and an Icon is used directly;
      // any other value leaves the icon unchanged.
      if (newValue != null && "icon".equals(newValue)){
        if (objValue instanceof Image){
          lbl.setIcon(new ImageIcon((Image)objValue));
        }else if (objValue instanceof Icon){
          lbl.setIcon((Icon)objValue);
        }
      }else {
        // A null value leaves the current text untouched, which keeps the label-derived text set
        // by initializeComponent.
        if (objValue != null){
          format = xmlComponent.getAttribute(KXMLAttribute.FORMAT);
          newValue = KConversion.valueOf(objValue);
          if (format == null){
            newValue = KXMLComponent.getProperty(newValue);
          }else if ("html".equals(format)){
        	// In html mode the value is resolved through getProperty only when it equals the
        	// element's primary key; any other value is treated as literal text.
        	if (newValue.equals(xmlComponent.getPrimaryKey())){
              newValue = KXMLComponent.getProperty(newValue);
            }
            newValue = getHTMLString(newValue,
                                     xmlComponent.getAttribute(
                                                               KXMLAttribute.FONT) == null ? null : comp.getFont().getFamily(),
                                     comp.getFont().getSize());
          }else if ("plain".equals(format)){
            // plain text is shown as it is
          }else{
            newValue = KXMLComponent.getProperty(newValue);
          }
          lbl.setText(newValue);
        }
      }
    }
    return back;
  }

  @Override
  protected void redrawInitValue(Component comp,
    KXMLComponent xmlComponent){}
  
  @Override
  protected boolean hasLabelWithColon(KXMLComponent xmlComponent) {
    return true;
  }
  
  @Override
  protected void enabledComponent(
                                  Component comp, KXMLComponent xmlComponent, boolean enabled){
    // In strong-colour mode the superclass enabled-state handling is skipped entirely for labels.
    if (!KXMLComponent.isStrongColor()){
      super.enabledComponent(comp, xmlComponent, enabled);
    }
  }

  /**
   * This method returns the given string as html string.
   * At first all the '&lt;' charcters are converted to '&amp;lt;'
   * unless the next '&gt;' exists before the next '&lt;'.
   * At the end all the end-tags are also converted.
   * The returning string also contains a "&lt;html&gt;&lt;body&gt;" tag at
   * the beginnning and a "&lt;/body&gt;&lt;/html&gt;" at the end.
   * @param str the string to convert to an HTML string
   * @param ffamily if the font shall be set then the font family will be not
   * <code>null</code>
   * @param fsize if ffamily not <code>null</code> then this variable
   * is the size of the font in pts (72pt = 1in);
   * @return the given string as HTML string
   */
  private String getHTMLString(String str, String ffamily, int fsize){
    // A null string is returned as null without any HTML wrapping.
    if (str == null){
      return str;
    }
    // With no family given, the global font supplies both the family and the size, so the passed
    // fsize is replaced.
    if (ffamily == null && KXMLComponent.getGlobalFont() != null){
      ffamily = KXMLComponent.getGlobalFont().getName();
      fsize = KXMLComponent.getGlobalFont().getSize();
    }
    int index = str.indexOf('<');
    StringBuffer buff = new StringBuffer(str);
    int index2;
    while(index != -1){
      // A '<' that is the last character can never be closed, so it becomes "&lt;" and the loop
      // ends; for example "a<" becomes "a&lt;".
      if (index == buff.length()-1){
        buff.setCharAt(buff.length()-1, '&');
        buff.append("lt;"); //$NON-NLS-1$
        break;
      }
      // index2 is the next '>' at or after this '<', and index3 is the next '<' after it.
      index2 = KConversion.getCharIndex(buff, '>', index);
      int index3 = KConversion.getCharIndex(buff,
        '<', index+1);
      // A '<' is escaped when no '>' follows it or another '<' comes before the next '>', so
      // "a<b<c>" becomes "a&lt;b<c>".
      if (index2 == -1 || (index3 != -1 && index2 > index3)){
        buff.setCharAt(index, '&');
        buff.insert(index+1, "lt;"); //$NON-NLS-1$
      }
      // The search resumes after the current position; an escaped '<' is now '&' followed by
      // "lt;", so no character is scanned twice.
      index = KConversion.getCharIndex(buff, '<', index+1);
    }
    KConversion.convertEndTags(buff);
    // Each insert goes at position 0, so the pieces are added in reverse. With size 12 and family
    // Dialog the prefix reads "<html><head><style type='text/css'>body{font-size:12px;
    // font-family:Dialog}</style></head><body>".
    if (ffamily == null){
      buff.insert(0, "<html><body>"); //$NON-NLS-1$
    }else{
      buff.insert(0, "}</style></head><body>"); //$NON-NLS-1$
      buff.insert(0, ffamily);
      buff.insert(0, "px; font-family:"); //$NON-NLS-1$
      buff.insert(0, fsize);
      buff.insert(0, "<html><head><style type='text/css'>body{font-size:"); //$NON-NLS-1$
    }
    buff.append("</body></html>"); //$NON-NLS-1$
    return buff.toString();
  }

}
