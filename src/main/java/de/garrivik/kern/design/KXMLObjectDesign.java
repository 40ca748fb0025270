package de.garrivik.kern.design;

import de.garrivik.util.xml.KXMLObject;

/**
 * <p>Diese Klasse beinhaltet mehrere Schlüssel für Objekte, die per
 * {@link de.garrivik.util.xml.KXMLComponent#getObject(KXMLObject)} abgefragt werden.</p>
 */
public final class KXMLObjectDesign extends KXMLObject
{
/**
 * Definiert den Typen des Sender-Objekts. 
**/
  public static final KXMLObject SENDERTYPE = new KXMLObjectDesign("sendertype");
/**
 * Definiert den Typen des Receiver-Objekts. 
**/
  public static final KXMLObject RECEIVERTYPE = new KXMLObjectDesign("receivertype");
/**
 * Definiert den Typen des Perioden-Objekts. 
**/
  public static final KXMLObject PERIODTYPE = new KXMLObjectDesign("periodtype");
/**
 * Für SQL-Daten. 
**/
  public static final KXMLObject SQLDATA = new KXMLObjectDesign("sqldata");

/**
 * Konstruktor.
 * @param s Konfigurierter Name
**/
  private KXMLObjectDesign(String s)
  {
    // The constructor is private, so the four constants above are the only keys of this type.
    super(s);
  }
}
