/*
 * Stops a step thread that a dialog has stored under its thread key when the dialog's cancel
 * button fires. The handler finds that button among the dialog buttons, disables and relabels it,
 * then clears the close message and the stored thread before asking the thread to stop. dispose
 * drops the dialog, so later events do nothing.
 */
package de.garrivik.kern.design;

import de.garrivik.util.data.AbstractStepThread;
import de.garrivik.util.xml.IXMLDisposable;
import de.garrivik.util.xml.KXMLAttribute;
import de.garrivik.util.xml.KXMLComponent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * <p><code>KXMLListenerThreadStop</code> ist ein Listener, um einen Thread
 * zu stoppen.</p>
**/
public final class KXMLListenerThreadStop implements ActionListener, IXMLDisposable 
{
  private KXMLComponent xmlDialog = null;
/**
  * Konstruktor.
  * @param xmlDialog xml Komponente.
**/
  public KXMLListenerThreadStop(KXMLComponent xmlDialog) 
  {
    this.xmlDialog = xmlDialog;
  }
/**
  * Führt eine die Action aus.
  * @param es Event
**/
  public void actionPerformed(ActionEvent es) 
  {
    KXMLComponent xmlComponent = (xmlDialog == null ? null : xmlDialog.getXMLDialogButtons().getXMLComponent("DbCance00"));
    if(xmlComponent != null) 
    {
      Object object = xmlDialog.getObject(KXMLObjectKern.THREAD);
      if(object instanceof AbstractStepThread) 
      {
        xmlComponent.setEnabled(false);
        ((JButton) xmlComponent.getMyComponent()).setText(KProps.getProperty("DbCance02"));
        xmlDialog.setAttribute(KXMLAttribute.DIALOGCLOSEMESSAGE, null);
        // Clearing the entry before stopping means a repeated event finds no thread to stop again.
        xmlDialog.setObject(KXMLObjectKern.THREAD, null);
        ((AbstractStepThread) object).stopThread(false);
      }
    }
  }

  public void dispose()
  {
    xmlDialog = null;
  }
}
