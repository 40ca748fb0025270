/*
 * Runs the "SupportMail" menu action when a hyperlink is activated. Hover and exit events are
 * ignored.
 */
package de.garrivik.kern.design;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public final class KXMLListenerLink implements HyperlinkListener
{
  private final IMenuAction actMenu;

  public KXMLListenerLink(final IMenuAction actMenu)
  {
    this.actMenu = actMenu;
  }

  public void hyperlinkUpdate(final HyperlinkEvent e)
  {
    if(e != null && this.actMenu != null && e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
      this.actMenu.actionOnMenuPerformed("SupportMail");
  }
}
