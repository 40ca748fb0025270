package de.garrivik.kern.design;

import de.garrivik.util.components.VersionFunctions;
import de.garrivik.util.xml.IXMLDisposable;
import de.garrivik.util.xml.IXMLListener;
import de.garrivik.util.xml.KXMLAttribute;
import de.garrivik.util.xml.KXMLComponent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.text.JTextComponent;

/**
 * <p><code>KXMLListenerTextCopy</code> ist ein Listener, um den Text einer {@link
 * JTextComponent} zu kopieren.</p>
 * <p>Folgende Attribute werden benutzt:<br>
 * Verwende das Attribute
 * {@link KXMLAttribute#TARGET}, um das Ziel angeben
 * (nur Textkomponenten werden akzeptiert).<br>
 * </p><br>
**/
public final class KXMLListenerTextCopy implements ActionListener, IXMLDisposable, IXMLListener {
  private KXMLComponent xmlDialog = null;
/**
  * Konstruktor.
**/
  public KXMLListenerTextCopy() {
   this(null);
  }
/**
  * Konstruktor mit xml-Dialog.
  * @param xmlDialog xml Komponente.
**/
  public KXMLListenerTextCopy(KXMLComponent xmlDialog) {
   this.xmlDialog = xmlDialog;
  }
/**
  * Kopiere das Textfeld.
  * @param es Event
**/
  public void actionPerformed(final ActionEvent es) {
    // Does nothing without an event or a dialog. The no-argument constructor leaves the dialog
    // null until setXMLComponent supplies one.
    if(es != null && xmlDialog != null) {
      KXMLComponent xmlCom = xmlDialog.findXMLComponent(es.getSource());
      // The event source may be in the dialog's button bar rather than the dialog itself, so the
      // button bar is searched second.
      if(xmlCom == null && xmlDialog.getXMLDialogButtons() != null) xmlCom = xmlDialog.getXMLDialogButtons().findXMLComponent(es.getSource());
      String sTarget = xmlCom == null ? null : xmlCom.getAttribute(KXMLAttribute.TARGET);
      // The TARGET name is looked up in the dialog, not in the button bar. A missing attribute or
      // an unknown name gives null, and nothing is copied.
      xmlCom = xmlCom == null ? null : xmlDialog.getXMLComponent(sTarget);
      if(xmlCom != null && xmlCom.getMyComponent() instanceof JTextComponent) {
        JTextComponent c = (JTextComponent) xmlCom.getMyComponent();
        // Selecting all first makes the clipboard copy take the whole text. The text stays
        // selected afterwards.
        c.selectAll();
        VersionFunctions.getFunctions().copyTextToClipboard(c);
      }
    }
  }
/**
  * Setze die zugeordnete XML-Dialog Komponente.
  * @param xml xml struktur
**/
  public void setXMLComponent(KXMLComponent xml) {
    xmlDialog = xml;
  }
/**
  * Gebe Speicher frei.
**/
  public void dispose() {
    xmlDialog = null;
  }
}
