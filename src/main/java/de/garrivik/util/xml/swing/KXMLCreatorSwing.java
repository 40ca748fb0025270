/*
 * Adds Swing-backed components to the element factory. The constructor registers the creator under
 * the "component" tag; createNewElement turns those elements into KXMLComponentSwing objects and
 * passes every other tag to the superclass.
 */
package de.garrivik.util.xml.swing;

import de.garrivik.util.xml.KXML;
import de.garrivik.util.xml.KXMLComponent;
import de.garrivik.util.xml.KXMLCreator;

import java.util.Properties;
import java.util.Stack;

public class KXMLCreatorSwing extends KXMLCreator
{


// Constructors  ----------------------------------------------------------------------------------------------------

public KXMLCreatorSwing()
{
  KXML.addCreator("component", this);
}


// KXMLCreator  -----------------------------------------------------------------------------------------------------

public Object createNewElement(Stack st, String s, Properties args) throws InstantiationException
{
  Object o = null;
  // Attributes are required for every tag, not only for "component".
  if (args == null) throw new InstantiationException("All elements need some attributes !");

  if ("component".equals(s))
  {
    // The top of the stack is removed and becomes the parent; an empty stack gives a component
    // without a parent. All parsed attributes are then copied in.
    o = new KXMLComponentSwing(st.empty() ? null : (KXMLComponent) st.pop());
    ((KXMLComponent) o).putAll(args);
  }
  else
  {
    o = super.createNewElement(st, s, args);
  }
  return o;
}


} // KXMLCreatorSwing
