package de.garrivik.kern.design;

import de.garrivik.util.xml.KXMLObject;

/**
*<p><code>KXMLObjectKern</code> ist eine interne Klasse.</p>
**/
public final class KXMLObjectKern extends KXMLObject
{
/**
 * Definiert den Template-Style.
**/
  public static final KXMLObject TEMPLATESTYLE = new KXMLObjectKern("templatestyle");
/**
 * <p>Mit dem Object kann ein globaler Thread gespeichert werden, welcher
 * durch den getXMLDialogButton("DbCance00") gestoppt wird. Wird wieder
 * auf null gesetzt, sobald der Thread gestoppt wurde.</p>
**/
  public static final KXMLObject THREAD = new KXMLObjectKern("thread");

/**
 * Konstruktor.
 * @param s Konfigurierter Name
**/
  private KXMLObjectKern(String s)
  {
    // The constructor is private, so TEMPLATESTYLE and THREAD are the only keys of this type.
    super(s);
  }
}
