/*
 * Named keys for objects that components store and fetch by key, as KXMLListenerSearch does with
 * setObject and getObject. KXMLObject does not override equals, so two keys match only when they
 * are the same instance, even if their names agree; that is why each key is a shared constant.
 */
package de.garrivik.util.xml;

public class KXMLObject {

    public static final KXMLObject SEARCHMANAGER = new KXMLObject("SearchManager");
    public static final KXMLObject SIZEDATA = new KXMLObject("sizedata");
    public static final KXMLObject TABLETOSEARCH = new KXMLObject("tableToSearch");
    public static final KXMLObject ACTIONHANDLER = new KXMLObject("actionhandler");
    public static final KXMLObject CHANGEDNODE = new KXMLObject("changednode");
    public static final KXMLObject DEFAULTCELLEDITOR = new KXMLObject("DefaultCellEditor");
    public static final KXMLObject FILTEROBJECTS = new KXMLObject("filterobjects");
    public static final KXMLObject FOCUSLISTENER = new KXMLObject("focuslistener");
    public static final KXMLObject PARENT = new KXMLObject("KXMLComponent.parent");
    public static final KXMLObject PATH = new KXMLObject("path");
    public static final KXMLObject PATHS = new KXMLObject("paths");
    public static final KXMLObject SELECT = new KXMLObject("select");
    public static final KXMLObject XMLPARENT = new KXMLObject("xmlparent");
    public static final KXMLObject DIALOGPARENT = new KXMLObject("dialogparent");

    public static final KXMLObject ALLPATHS = new KXMLObject("allpaths");
    public static final KXMLObject LOCATION = new KXMLObject("location");

    private final String sKey;
    /**
     * Protected, so classes in this package and subclasses can make further keys, as
     * KXMLListenerSearch does for its saved rows.
     */
    protected KXMLObject(String str) {
        sKey = str;
    }
    /**
     * The name serves only as the key's text form.
     */
    public final String toString() {
        return (sKey);
    }
}
