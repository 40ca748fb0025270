package de.garrivik.kern.design;

import de.garrivik.util.xml.KXMLComponent;
import de.garrivik.util.xml.KXMLConstructor;

/**
 * creates the design specific listeners by their class names
 */
public final class KXMLConstructorDesign extends KXMLConstructor
{
  // *******
  // MEMBERS
  // *******

  private final IKernDesign krnDesign;

  // ***********
  // CONSTRUCTOR
  // ***********


  public KXMLConstructorDesign(final IKernDesign krnMain)
  {
    super();
    this.krnDesign = krnMain;
  }

  // ****************
  // PUBLIC METHODS
  // ****************

	public Object createObject(final String strName, final KXMLComponent xmlComponent) throws ClassNotFoundException
	{
	  // Design-specific listener names are matched first, the status bar reject handler by its
	  // full class name; any other name goes to the base constructor.
	  final Object objReturn;
	  if("KMenuActionListener".equals(strName))
	    objReturn = new KMenuActionListener(this.krnDesign);
	  else if("KXMLListenerCombo".equals(strName))
	    objReturn = new KXMLListenerCombo(xmlComponent);
    else if("KXMLListenerExportGraphic".equals(strName))
      objReturn = new KXMLListenerExportGraphic(xmlComponent);
    else if("KXMLListenerLink".equals(strName))
      objReturn = new KXMLListenerLink(this.krnDesign);
    else if("KXMLListenerTextCopy".equals(strName))
	    objReturn = new KXMLListenerTextCopy(xmlComponent);
    else if("KXMLListenerThreadStop".equals(strName))
      objReturn = new KXMLListenerThreadStop(xmlComponent);
    else if(KTextRejectHandlerStatus.class.getName().equals(strName))
      objReturn = new KTextRejectHandlerStatus(this.krnDesign);
	  else
	    objReturn = super.createObject(strName, xmlComponent);
	  return objReturn;
	}
}
