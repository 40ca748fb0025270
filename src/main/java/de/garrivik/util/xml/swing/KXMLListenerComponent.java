/*
 * Watches a dialog's window, its visibility and its focus, in order to apply one-shot dialog
 * settings and to decide how a window close ends the dialog. When the dialog is shown, the
 * component named by CLICK is clicked and the one named by FOCUS gets the focus. Both attributes
 * are then cleared, so a later showing repeats nothing unless they are set again. focusGained does
 * the same one-shot FOCUS redirect. Once dispose drops the dialog reference, every handler does
 * nothing.
 */
package de.garrivik.util.xml.swing;

import de.garrivik.util.xml.IXMLDisposable;
import de.garrivik.util.xml.KXML;
import de.garrivik.util.xml.KXMLAttribute;
import de.garrivik.util.xml.KXMLComponent;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.AbstractButton;

/** This class is used as WindowListener when a dialog is used.
 */
public final class KXMLListenerComponent implements ComponentListener, FocusListener,
                                                   IXMLDisposable, WindowListener
{

private KXMLComponent xmlDialog;


/** Connects a KXMLComponent instance with this listener. */
public KXMLListenerComponent(KXMLComponent xmlDialog)
{
  this.xmlDialog = xmlDialog;
}


// ComponentListener  -------------------------------------------------------------------------------------------------

public void componentHidden(ComponentEvent e)
{
}

public void componentMoved(ComponentEvent e)
{
}

public void componentResized(ComponentEvent e)
{
}

public void componentShown(ComponentEvent e)
{
  if (xmlDialog != null)
  {
    // for convenience: a button can be defined which is activated when the dialog is made visible !
    KXMLComponent xmlButton = xmlDialog.getXMLComponent(xmlDialog.getAttribute(KXMLAttribute.CLICK));
    // Only an AbstractButton can be clicked; a non-button named by CLICK is ignored.
    if ((xmlButton != null) && (xmlButton.getMyComponent() instanceof AbstractButton))
    {
      ((AbstractButton) xmlButton.getMyComponent()).doClick();
    }

    // for convenience: a field can be defined which gets the focus when the dialog is made visible !
    KXMLComponent xmlFocus = xmlDialog.getXMLComponent(xmlDialog.getAttribute(KXMLAttribute.FOCUS));
    if (xmlFocus != null) xmlFocus.requestFocus();

    // Both attributes are cleared even when no target was found.
    xmlDialog.setAttribute(KXMLAttribute.CLICK, null);
    xmlDialog.setAttribute(KXMLAttribute.FOCUS, null);
  }
}


// Object  ----------------------------------------------------------------------------------------------------------

/** Releases the connected dialog. */
public void dispose()
{
  xmlDialog = null;
}


// FocusListener  -----------------------------------------------------------------------------------------------------

public void focusGained(FocusEvent e)
{
  if ((xmlDialog != null) && (xmlDialog.getAttribute(KXMLAttribute.FOCUS) != null))
  {
    KXMLComponent xmlComponent = xmlDialog.getXMLComponent(xmlDialog.getAttribute(KXMLAttribute.FOCUS));
    if (xmlComponent != null) xmlComponent.requestFocus();
    // Cleared after the request, whether or not the named component exists.
    xmlDialog.setAttribute(KXMLAttribute.FOCUS, null);
  }
}

public void focusLost(FocusEvent e)
{
}


// WindowListener  ----------------------------------------------------------------------------------------------------

public void windowActivated(WindowEvent e)
{
}

public void windowClosed(WindowEvent e)
{
}

public void windowClosing(WindowEvent e)
{
  // Works on a local copy, so the rest of the method keeps the dialog even if dispose clears the
  // field meanwhile.
  KXMLComponent xmlDlg = xmlDialog;
  if (xmlDlg != null)
  {
    // Without DIALOGCLOSEMESSAGE, closing the window cancels the dialog; with it, the attribute's
    // value is a property key for a yes/no warning.
    String key = xmlDlg.getAttribute(KXMLAttribute.DIALOGCLOSEMESSAGE);
    if (key == null)
    {
      xmlDlg.closeDialog(KXMLComponent.CANCEL);
    }
    else
    {
      int ret = KXML.showYesNoDialog(xmlDlg, "DtWarni00", KXMLComponent.getProperty(key), true);
      switch (ret)
      {
        // Yes and no close the dialog with that answer; any other result keeps the dialog open.
        case KXMLComponent.YES : xmlDlg.closeDialog(KXMLComponent.YES); break;
        case KXMLComponent.NO : xmlDlg.closeDialog(KXMLComponent.NO); break;
        default: break;
      }
    }
  }
}

public void windowDeactivated(WindowEvent e)
{
}

public void windowDeiconified(WindowEvent e)
{
}

public void windowIconified(WindowEvent e)
{
}

public void windowOpened(WindowEvent e)
{
}


} // KXMLListenerComponent
