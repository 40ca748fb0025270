/*
 * Supplies Logo components for dialog elements of the short type name "Logo". createComponent
 * builds one and applies an optional FOREGROUND colour as its monochrome colour through the
 * inherited colour parser; dispose releases only Logo instances.
 */
package de.garrivik.util.xml.swing;

import de.garrivik.util.components.Logo;
import de.garrivik.util.xml.KXMLAttribute;
import de.garrivik.util.xml.KXMLComponent;

import java.awt.Component;

public final class LogoHandler extends JPanelHandler
{


// JPanelHandler  ----------------------------------------------------------------------------------------------------

public Component createComponent(KXMLComponent xmlComponent)
{
  Logo l = new Logo();
  if (xmlComponent != null)
  {
    String color = xmlComponent.getAttribute(KXMLAttribute.FOREGROUND);
    if (color != null)  l.setMonochromeColor(super.getColor(color));
  }
  return l;
}


public void dispose(Component component)
{
  if (component instanceof Logo)
  {
    ((Logo) component).dispose();
  }
}


public String getComponentClassName()
{
  // The short name also serves as the component class name.
  return getShortName();
}


public String getShortName()
{
  return "Logo";
}


} // LogoHandler
