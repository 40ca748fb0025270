package de.garrivik.util.xml;

import de.garrivik.util.data.DataObject;
import de.garrivik.util.data.KConversion;
import de.garrivik.util.data.SingletonLogger;

import java.awt.Component;
import java.awt.Font;
import java.awt.Window;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * KXMLComponent is an XML node of any type of XML element.
 * 
 * A component can have sub elements (children).
 * 
 * @see IXMLConstructor
 * @see IXMLDialogVerifier
 * @see IXMLListener
 * @see KXMLAttribute
 * @see KXMLObject
 */
public abstract class KXMLComponent {
	/**
	 * constant for {@link #setTextCursor(byte)}, {@link #getTextCursor()}:
	 * when a window is shown, the cursor is in any text field placed at position 0
	 */
	public static final byte TEXTCURSOR_START = 0;
	
	/**
	 * constant for {@link #setTextCursor(byte)}, {@link #getTextCursor()}:
	 * when a window is shown, the cursor is in any text field placed at position end
	 */
	public static final byte TEXTCURSOR_END = 1;
	
	/**
	 * constant for {@link #setTextCursor(byte)}, {@link #getTextCursor()}:
	 * when a window is shown, the whole text of any text field is selected
	 */
	public static final byte TEXTCURSOR_SELECTALL = 2;
	
	/** The reserved name for the internal text reject handler, so cannot be a primary key name */
	public static final String INTERNAL_TEXTREJECTHANDLER = "";
	
	/** constant for the return value of {@link #show(KXMLComponent, IXMLParent)} */
	public static final int BACK = -1;
	
	/** constant for the return value of {@link #show(KXMLComponent, IXMLParent)} */
	public static final int CANCEL = 0;
	
	/** constant for the return value of {@link #show(KXMLComponent, IXMLParent)} */
	public static final int OK = 1;
	
	/** constant for the return value of {@link #show(KXMLComponent, IXMLParent)} */
	public static final int YES = 2;
	
	/** constant for the return value of {@link #show(KXMLComponent, IXMLParent)} */
	public static final int NO = 3;
	
	/** constant for {@link #setCursor(int)}: the default cursor */
	public static final int CURSOR_DEFAULT = 0;
	
	/** constant for {@link #setCursor(int)}: the wait cursor */
	public static final int CURSOR_WAIT = 1;
	
	/** constant for {@link #setCursor(int)}: the hand cursor */
	public static final int CURSOR_HAND = 2;
	
	private static final KXMLObject DATA = new KXMLObject("vecData");
	private static final String CLASS = "class";
	private static final String PRIMARYKEY = "primaryKey";
	private static final String VALUE = "value";
	private static boolean bCloseOnEscape = false;
	private static boolean bEnterOnRelease = false;
	private static boolean bShowToolTipText = false;
	private static boolean bStrongColor = false;
	private static byte byTextCursor = TEXTCURSOR_END;
	private static IXMLConstructor conXML = null;
	private static Properties prpConstants = null;
	private static String sTextRejectHandlerClass = null;
	private static Font fonGlobal = null;
	
	/** Returns the char value of the property with the key plus 'm' appended */
	public static final char getCharProperty(String sKey){
		String sValue = null;
		// Keys shorter than 5 characters or starting with '_' never get a mnemonic and give char
		// 0, as does a value that is not exactly one character. Example: the key "LABEL_OK" reads
		// property "LABEL_OKm".
		if (prpConstants != null && sKey != null && sKey.length() >= 5 && sKey.charAt(0) != '_')
			sValue = prpConstants.getProperty(sKey + 'm');
		return (sValue == null || sValue.length() != 1) ? (char) 0 : sValue.charAt(0);
	}
	
	/**
	 * Returns the property for that key or the key itself, if no property was set.
	 * An exception is always when the key is at most four characters long, starts with '_'
	 * or is "buttons"; then the key itself is returned.
	 */
	public static final String getProperty(String sKey){
		String sValue = sKey;
		// Short keys, '_' keys and "buttons" are returned as they are, without a lookup.
		if (prpConstants != null && sKey != null && sKey.length() > 4 && sKey.charAt(0) != '_' && !"buttons".equals(sKey)){
			sValue = prpConstants.getProperty(sKey);
			if (sValue == null)
				sValue = sKey;
		}
		return sValue;
	}
	
	/**
	 * Returns the property for that key or the key itself, if no property was set.
	 * Also if there is a property "UNKNOWN=not known %1", "%1" is replaced by sReplacement.
	 */
	public static final String getProperty(String sKey, String sReplacement){
		String sValue = sKey;
		// Unlike getProperty(String), this overload has no length or prefix rule. Only the first
		// "%1" is replaced; "a %1 b" with "x" gives "a x b".
		if (prpConstants != null && sKey != null){
			sValue = prpConstants.getProperty(sKey);
		}
		if (sValue == null)
			sValue = sKey;
		else{
			int iPlace = sValue.indexOf("%1");
			if (iPlace > -1)
				sValue = sValue.substring(0, iPlace) + sReplacement + sValue.substring(iPlace + 2);
		}
		return sValue;
	}
	
	/**
	 * KXMLComponent with {@link #checkDialog(int)} and {@link #closeDialog(int)} can interact
	 * with the ESC key per default. If this option is set to true, the ESC key is still
	 * handled while a combobox or other interactive components are active, otherwise the
	 * ESC key is interpreted first by the active component.
	 * Default is false.
	 */
	public static final boolean isCloseOnEscape() {
		return bCloseOnEscape;
	}

	/**
	 * KXMLComponent with {@link #checkDialog(int)} and {@link #closeDialog(int)} can interact
	 * with the ESC key per default. If set to true, the ESC key is still handled while a 
	 * combobox or other interactive components are active, otherwise the ESC key is 
	 * interpreted first by the active component. Default is false.
	 */
	public static final void setCloseOnEscape(boolean bCloseOnEscape) {
		KXMLComponent.bCloseOnEscape = bCloseOnEscape;
	}
	
	/** returns the text wrapped in HTML, styled with the global font if one is set */
	public static final String getHTMLText(String sText){
		String sFormatedText = null;
		
		// sText is inserted without escaping. The font size is written in px.
		if (fonGlobal == null)
			sFormatedText = "<html><body>" + sText + "</body></html>";
		else{
			StringBuffer sbBuff = new StringBuffer(64);
			sbBuff.append("<html><head><style type='text/css'>body{font-size:");
			sbBuff.append(fonGlobal.getSize());
			sbBuff.append("px; font-family:");
			sbBuff.append(fonGlobal.getName());
			sbBuff.append("}</style></head><body>");
			sbBuff.append(sText);
			sbBuff.append("</body></html>");
			sFormatedText = sbBuff.toString();
		}
		return sFormatedText;
	}
	
	/** please use this font as basic */
	public static final Font getGlobalFont() {
		return fonGlobal;
	}

	/** please use this font as basic */
	public static final void setGlobalFont(Font fonBasic) {
		KXMLComponent.fonGlobal = fonBasic;
	}

	/** use stronger color to colorize the text */
	public static final boolean isStrongColor() {
		return bStrongColor;
	}

	/** set to true to colorize the text more than needed */
	public static final void setStrongColor(boolean bStrongColor) {
		KXMLComponent.bStrongColor = bStrongColor;
	}
	
	/**
	 * Returns the custom implementation class to handle invalid entries on a text field.
	 * @see #INTERNAL_TEXTREJECTHANDLER
	 */
	public static final String getTextRejectHandlerClass() {
		return sTextRejectHandlerClass;
	}

	/** 
	 * Sets the custom implementation class to handle invalid entries in text fields.
	 * @see #INTERNAL_TEXTREJECTHANDLER
	 */
	public static final void setTextRejectHandlerClass(String sTextRejectHandlerClass) {
		KXMLComponent.sTextRejectHandlerClass = sTextRejectHandlerClass;
	}

	/** 
	 * KXMLComponent with {@link #checkDialog(int)} and {@link #closeDialog(int)} can interact then with
	 * the ENTER key per default. If this option is set to true, the ENTER key is still handled
	 * while a button is selected, otherwise the default is used.
	 */
	public static final boolean isEnterOnRelease() {
		return bEnterOnRelease;
	}

	/**
	 * KXMLComponent with {@link #checkDialog(int)} and {@link #closeDialog(int)} can interact then with
	 * the ENTER key per default. If set to true, the ENTER key is still handled while a button
	 * is selected, otherwise the default is used.
	 */
	public static final void setEnterOnRelease(boolean bEnterOnRelease) {
		KXMLComponent.bEnterOnRelease = bEnterOnRelease;
	}
	
	/**
	 * Where the text cursor is placed in text fields when a window is shown.
	 * @see #TEXTCURSOR_END
	 * @see #TEXTCURSOR_START
	 * @see #TEXTCURSOR_SELECTALL
	 */
	public static final byte getTextCursor(){
		return byTextCursor;
	}
	
	/**
	 * Where the text cursor is placed in text fields when a window is shown.<br>
	 * Valid values: 
	 * @see #TEXTCURSOR_END
	 * @see #TEXTCURSOR_START
	 * @see #TEXTCURSOR_SELECTALL
	 */
	public static final void setTextCursor(byte cursor){
		KXMLComponent.byTextCursor = cursor;
	}
	
	/**
	 * Returns true if tool tip texts are to be shown.
	 * @see #setShowToolTipText(boolean)
	 */
	public static final boolean isShowToolTipText() {
		return bShowToolTipText;
	}
	
	/** Adds properties to this static container 
	 * @see #getProperty(String) */
	public static final void setProperties(Properties prp){
		// The first table is kept by reference and later tables are merged into it, so the first
		// caller's Properties object is changed and later keys win.
		if (prpConstants == null)
			prpConstants = prp;
		else if (prpConstants != prp)
			prpConstants.putAll(prp);
	}
	
	/**
	 * Set to true to show tool tip texts.
	 * @see #isShowToolTipText()
	 */
	public static final void setShowToolTipText(boolean bShowToolTipText) {
		KXMLComponent.bShowToolTipText = bShowToolTipText;
	}

	/**
	 * Sets a creator to create instances for a given class name.
	 */
	public static final void setXMLConstructor(IXMLConstructor conXML) {
		KXMLComponent.conXML = conXML;
	}
	
	private KXMLComponent xmlParent;
	private KXMLComponent[] arr_xmlChildren = null;
	private String[] arr_sOrder = null;
	private Hashtable hasValues = new Hashtable();
	private Object objValue = null;
	private String sComponentClass = null;
	private String sPrimaryKey = "";
	private int iLast = 0;
	private KXMLComponent xmlButtons = null; //the object that defines the names of the buttons to a dialog
	
	/** Creates the component and adds it as child to xmlParent, if that is not null */
	protected KXMLComponent(KXMLComponent xmlParent){
		super();
		setParent(xmlParent);
	}
	
	/**
	 * Override this to create a buttons object for a dialog.
	 * This method is called by {@link #getXMLDialogButtons()} as long as no buttons object is known.
	 * @see #changeButtonFile(String)
	 * @see #checkDialog(int)
	 * @see #closeDialog(int)
	 * @see #verifyDialog(int)
	 */
	protected abstract KXMLComponent createButtonsArray();
	
	/**
	 * set this as parent. If this is null, just the current parent is removed from
	 * this component and no parent is set. If both components are not null, this
	 * is added as child to xmlParent.
	 */
	public final void setParent(KXMLComponent xmlParent){
		// The child array of the parent is rebuilt with one more slot, so adding n children costs
		// O(n^2) copying. Setting the same parent twice does not add a duplicate. The old parent
		// keeps this component in its child array when a new parent or null is set.
		this.xmlParent = xmlParent;
		if (this.xmlParent != null){
			int iLen = this.xmlParent.getChildCount();
			if (iLen == 0)
				this.xmlParent.arr_xmlChildren = new KXMLComponent[]{this};
			else{
				boolean bFound = false;
				for (int i = 0; i < iLen; i++){
					bFound = this == this.xmlParent.arr_xmlChildren[i];
					if (bFound)
						break;
				}
				if (!bFound){
					KXMLComponent[] arr_xmlNew = new KXMLComponent[iLen + 1];
					System.arraycopy(this.xmlParent.arr_xmlChildren, 0, arr_xmlNew, 0, iLen);
					arr_xmlNew[iLen] = this;
					this.xmlParent.arr_xmlChildren = arr_xmlNew;
				}
			}
		}
	}
	
	/**
	 * puts all values from that table. The values may be KXMLObject, or KXMLAttribute constants.
	 * For each constant there is a method that uses the constant as argument, so use them instead.
	 */
	public final void putAll(Hashtable tblValues){
		// The three reserved keys are taken first and removed from the caller's table, so the
		// table passed in is changed. Only the keys that remain go through putValue; the reserved
		// branches in the loop are reached only if a key's toString matches without being the same
		// key object.
		if (tblValues != null){
			Object objValue = tblValues.get(VALUE);
			if (objValue != null){
				this.objValue = objValue;
				tblValues.remove(VALUE);
			}
			objValue = tblValues.get(PRIMARYKEY);
			if (objValue != null){
				sPrimaryKey = String.valueOf(objValue);
				tblValues.remove(PRIMARYKEY);
			}
			objValue = tblValues.get(CLASS);
			if (objValue != null){
				sComponentClass = String.valueOf(objValue);
				tblValues.remove(CLASS);
			}
			Enumeration enuKeys = tblValues.keys();
			while (enuKeys.hasMoreElements()){
				objValue = enuKeys.nextElement();
				String sKey = objValue.toString();
				objValue = tblValues.get(objValue);
				if (sKey.equals(VALUE))
					setValue(objValue);
				else if (sKey.equals(PRIMARYKEY))
					sPrimaryKey = String.valueOf(objValue);
				else if (sKey.equals(CLASS))
					sComponentClass = String.valueOf(objValue);
				else if (sKey.equals(DATA.toString()))
					setDataVector(objValue);
				else
					putValue(sKey, objValue);
			}
		}
	}
	
	/**
	 * Clears this object from all references in order to be easily deleted by the garbage collector.<br>
	 * Disposes this object recursively walking through all components. Only the root object
	 * disposes its stored IXMLDisposable values.
	 */
	public void dispose(){
		int iLen = 0;
		xmlButtons = null;
		iLen = getChildCount();
		for (int i = 0; i < iLen; i++)
			arr_xmlChildren[i].dispose();
		arr_xmlChildren = null;
		if (hasValues != null){
			// Only the root disposes IXMLDisposable values, because createListener puts the same
			// listener instance into the root table; disposing it from a child too would dispose
			// it twice. Child tables are still cleared.
			if (xmlParent == null){ //dispose only data, if this is not a "copy" of that data
				Enumeration enuElements = hasValues.elements();
				Object objValue = null;
				while (enuElements.hasMoreElements()){
					objValue = enuElements.nextElement();
					if (objValue instanceof IXMLDisposable)
						((IXMLDisposable) objValue).dispose();
				}
			}
			hasValues.clear();
			// After dispose hasValues is null; the getters and putValue check for this and return
			// null instead of failing.
			hasValues = null;
		}
		xmlParent = null;
		objValue = null;
		sComponentClass = null;
		sPrimaryKey = null;
		iLast = 0;
	}
	
	/** will draw this value, if the component is on the screen */
	public abstract boolean redrawValue();
	
	/**
	 * takes over the value shown by the embedded component.
	 * @return false if the value could not be taken over
	 */
	public abstract boolean actualizeValue();
	
	/** returns the embedded component */
	public abstract Component getMyComponent();
	
	/** returns the window of this component or null */
	public abstract Window getParentWindow();
	
	/**
	 * checks the value, when there is a dialog.
	 * @param iState the state the dialog is closed with
	 * @return if false is returned, the dialog does not close.
	 */
	public abstract boolean checkDialog(int iState);
	
	/**
	 * last method when a dialog stops. Resources are freed here.
	 */
	public abstract void closeDialog(int iState);

	/** returns true if visual changes have occurred */
	public abstract boolean isChanged();
	
	/** sets a flag that visual changes have occurred */
	public abstract void setCursor(int iCursor);
	
	/** sets a flag that visual changes have occurred */
	public abstract void setChanged(boolean bChanged);
	
	/** 
	 * shows this component
	 * @return BACK, OK, CANCEL, YES or NO
	 */
	public abstract int show(KXMLComponent xmlComponent, IXMLParent origin);

	/** 
	 * @return true if the dialog of this component was closed
	 */
	public abstract boolean isClosed();
	
	/** if the dialog is shown set the request focus */
	public abstract void requestFocus();
	
	/** test the rectangle */
	public abstract boolean ensureComponentIsOutside(int iX, int iY, int iWidth, int iHeight);

	public final KXMLComponent getChildAt(int iIndex){
		// Throws ArrayIndexOutOfBoundsException for a bad index when children exist, but returns
		// null for any index when there are none.
		return arr_xmlChildren == null ? null : arr_xmlChildren[iIndex];
	}

	public final int getChildCount(){
		return arr_xmlChildren == null ? 0 : arr_xmlChildren.length;
	}

	/**
	 * removes the first found component with that primary key from its parent.
	 * @return the removed component or null
	 */
	public final KXMLComponent removeChild(String sPageName) {
		KXMLComponent xmlRemove = null;
		KXMLComponent xmlParent = null;
		int iLen = 0;
		int iChildCount = 0;
		
		// If this component matches but has no parent, the search goes on in its own children.
		// Only the first match in depth-first order is removed, and it keeps its parent reference.
		if (sPrimaryKey != null && sPrimaryKey.equals(sPageName) && this.xmlParent != null){
			xmlParent = this.xmlParent;
			iChildCount = xmlParent.getChildCount();
			for (int i = 0; i < iChildCount; i++){
				if (this == xmlParent.arr_xmlChildren[i]){
					xmlRemove = this;
					KXMLComponent[] arr_xmlNew = new KXMLComponent[iChildCount - 1];
					System.arraycopy(xmlParent.arr_xmlChildren, 0, arr_xmlNew, 0, i);
					System.arraycopy(xmlParent.arr_xmlChildren, i + 1, arr_xmlNew, i, iChildCount - i - 1);
					xmlParent.arr_xmlChildren = arr_xmlNew;
					break;
				}
			}
		}else{
			iLen = getChildCount();
			for (int i = 0; i < iLen; i++){
				xmlRemove = arr_xmlChildren[i].removeChild(sPageName);
				if (xmlRemove != null)
					break;
			}
		}
		return xmlRemove;
	}
	
	/**
	 * @return the first found XMLComponent with the primary key in this tree or
	 * the trees of the parents, or null, if not.
	 */
	public final KXMLComponent getFirstXMLComponent(String sPrimaryKey) {
		KXMLComponent xmlReturn = getXMLComponent(sPrimaryKey);
		// Each parent searches its whole subtree again, including the branch that was already
		// searched.
		if (xmlReturn == null && xmlParent != null)
			xmlReturn = xmlParent.getFirstXMLComponent(sPrimaryKey);
		return xmlReturn;
	}
	
	/**
	 * Creates an object that is returned by the registered IXMLConstructor.<br>
	 * Use setXMLConstructor of this class to register it. Without one, null is returned.
	 */
	public final Object createObject(String sClassName) {
		Object objNew = null;
		if (conXML != null){
			try{
				// Unlike createClass, without a registered IXMLConstructor this returns null and
				// never uses reflection.
				objNew = conXML.createObject(sClassName, getRoot());
				if (objNew == null){
					SingletonLogger.getLogger().print(sClassName + " has no registered creator. Will use reflection to create the class!", 0);
					objNew = Class.forName(sClassName).newInstance();
				}
			}catch (ClassNotFoundException ignore){
				SingletonLogger.getLogger().printStackTrace(ignore, 4);
			}catch (java.lang.InstantiationException ignore){
				SingletonLogger.getLogger().printStackTrace(ignore, 4);
			}catch (IllegalAccessException ignore){
				SingletonLogger.getLogger().printStackTrace(ignore, 4);
			}
		}
		return objNew;
	}
	
	/**
	 * returns the Class of the known classes: String, Boolean, Date, DataObject,
	 * Integer, Byte, Object and Double.
	 * @param sClassName the name of the class like String
	 * @return the class
	 * @throws ClassNotFoundException 
	 */
	public final Class getClass(String sClassName) throws ClassNotFoundException{
		Class clsObject = null;
		if (sClassName == null);
		else if ("String".equals(sClassName))
			clsObject = String.class;
		else if ("Boolean".equals(sClassName))
			clsObject = Boolean.class;
		else if ("Date".equals(sClassName))
			clsObject = Date.class;
		else if ("DataObject".equals(sClassName))
			clsObject = DataObject.CLASS;
		else if ("Integer".equals(sClassName))
			clsObject = Integer.class;
		else if ("Byte".equals(sClassName))
			clsObject = Byte.class;
		else if ("Object".equals(sClassName))
			clsObject = Object.class;
		else if ("Double".equals(sClassName))
			clsObject = Double.class;
		else
			clsObject = Class.forName(sClassName);
		return clsObject;
	}
	
	/**
	 * Creates a listener object with the class name found in the component's 
	 * attribute KXMLAttribute#LISTENER_CLASS. A hashtable is managed that hands out
	 * each class only once to have the same listener for each component.
	 * @param xmlComponent the xml component to look for the listener class
	 * @return null if xmlComponent is null or has no listener class
	 */
	public final Object createListener(KXMLComponent xmlComponent) {
		// Listeners are cached by class name in the root's table, so every component under one
		// root shares one instance. If xmlComponent belongs to another tree, the instance is also
		// stored in that tree's root. The cache entry is an ordinary value, so toXMLString writes
		// it too.
		String sClass = xmlComponent == null ? null : xmlComponent.getAttribute(KXMLAttribute.LISTENER_CLASS);
		Object objReturn = null;
		Hashtable tblMem = null;
		if (sClass != null){
			tblMem = getRoot().hasValues;
			objReturn = tblMem == null ? null : tblMem.get(sClass);
			if (objReturn == null){
				objReturn = createClass(sClass, true);
				if (objReturn != null && tblMem != null){
					tblMem.put(sClass, objReturn);
					if (xmlComponent != this)
						xmlComponent.getRoot().hasValues.put(sClass, objReturn);
				}
			}
		}
		return objReturn;
	}

	/**
	 * checks the values with the IXMLDialogVerifier when a dialog is closing.
	 * @param iState the state that is passed to the IXMLDialogVerifier
	 * @return the result of the verifier, or true if there is none
	 */
	public final boolean verifyDialog(int iState){
		// Unlike listeners, a verifier is created fresh on every call and disposed right after
		// use. A missing class or one that is not an IXMLDialogVerifier counts as success.
		Object objClass = createClass(getAttribute(KXMLAttribute.DIALOGVERIFIER_CLASS), false);
		boolean bSuccess = true;
		if (objClass instanceof IXMLDialogVerifier){
			IXMLDialogVerifier xmlVerifier = (IXMLDialogVerifier) objClass;
			bSuccess = xmlVerifier.verifyDialog(iState, this);
			xmlVerifier.dispose();
		}
		return bSuccess;
	}
	
	/**
	 * Returns the parent of that component
	 */
	public final KXMLComponent getParent(){
		return xmlParent;
	}
	
	public final KXMLComponent getRoot(){
		KXMLComponent xmlRoot = this;
		while (xmlRoot.getParent() != null)
			xmlRoot = xmlRoot.getParent();
		return xmlRoot;
	}
	
	/**
	 * @return the child component that embeds this object
	 * or null if not found
	 */
	public KXMLComponent findXMLComponent(Object object) {
		KXMLComponent xmlComponent = null;
		int iLen = getChildCount();
		for (int i = 0; i < iLen; i++){
			xmlComponent = arr_xmlChildren[i].findXMLComponent(object);
			if (xmlComponent != null)
				break;
		}
		return xmlComponent;
	}
	
	/**
	 * @return the first found component if there are more than one
	 * having the same primary key or null if not found
	 */
	public final KXMLComponent getXMLComponent(String sPrimaryKey){
		KXMLComponent xmlComponent = null;
		if (sPrimaryKey != null){
			// The search is depth-first with this component first, so a duplicate key deeper in
			// the tree or in a later sibling stays hidden.
			if (this.sPrimaryKey != null && this.sPrimaryKey.equals(sPrimaryKey))
				xmlComponent = this;
			else
				for (int i = 0, iMaxCount = getChildCount(); i < iMaxCount; i++){
					xmlComponent = arr_xmlChildren[i].getXMLComponent(sPrimaryKey);
					if (xmlComponent != null)
						break;
				}
		}
		return xmlComponent;
	}

	/**
	 * creates, if not done yet, a component that contains information about the buttons
	 * like OK, CANCEL or MAXIMIZE.
	 * @return buttons description
	 */
	public final KXMLComponent getXMLDialogButtons(){
		if (xmlButtons == null)
			xmlButtons = createButtonsArray();
		return xmlButtons;
	}
	
	/** 
	 * Changes the file attribute of the component with the key "buttons".
	 * @see #getXMLDialogButtons()
	 */
	public final void changeButtonFile(String sFile){
		KXMLComponent xmlComponent = getXMLComponent("buttons");
		if (xmlComponent != null)
			xmlComponent.setAttribute(KXMLAttribute.FILE, sFile);
	}

	/** returns the value of that attribute */
	public final String getAttribute(KXMLAttribute sAttribute){
		Object objValue = hasValues == null ? null : hasValues.get(sAttribute.toString());
		return objValue == null ? null : objValue.toString();
	}

	/**
	 * @return the component class that was set by an xml setting as class=...
	 */
	public final String getComponentClass() {
		return sComponentClass;
	}

	/**
	 * @return the object by that key
	 */
	public final Object getObject(KXMLObject kObject){
		// A null object looks up the empty key; the same reserved value is
		// INTERNAL_TEXTREJECTHANDLER.
		return hasValues == null ? null : hasValues.get(kObject == null ? "" : kObject.toString());
	}
	
	/**
	 * @return the primary key, also the key by that it can be found in the xml
	 */
	public final String getPrimaryKey() {
		return sPrimaryKey;
	}
	
	/** 
	 * the value of that component.
	 */
	public final Object getValue() {
		return objValue;
	}
	
	/**
	 * @param sPrimaryKey is the primary key of an embedded KXMLComponent
	 * that is part of the child components of this component
	 * @return the value of the component found by the primary key or
	 * null if not found.
	 */
	public final Object getValueFromComponent(String sPrimaryKey){
		KXMLComponent xmlCom = getXMLComponent(sPrimaryKey);
		return xmlCom == null ? null : xmlCom.getValue();
	}

	/** @return the data vector that was set by setDataVector */
	public final Object getDataVector(){
		return getObject(DATA);
	}
	
	/** returns the action command, or the primary key if none is set */
	public final String getActionCommand(){
		String sValue = getAttribute(KXMLAttribute.ACTIONCOMMAND);
		return sValue == null ? sPrimaryKey : sValue;
	}
	
	/** @return the label of that component, or the primary key if none is set */
	public final String getLabel() {
		String sValue = getAttribute(KXMLAttribute.LABEL);
		return sValue == null ? sPrimaryKey : sValue;
	}

	/** puts this attribute to this and all child components, e.g. background */
	public final void putToAll(KXMLAttribute kAttribute, String sValue){
		setAttribute(kAttribute, sValue);
		for (int i = 0; i < getChildCount(); i++)
			arr_xmlChildren[i].putToAll(kAttribute, sValue);
	}
	
	/** enables this component and all child components */
	public final void enableAll(boolean bEnable){
		setEnabled(bEnable);
		for (int i = 0; i < getChildCount(); i++)
			arr_xmlChildren[i].enableAll(bEnable);
	}
	
	/**
	 * Sets an attribute.
	 * @see #setAttribute(KXMLAttribute, boolean)
	 */
	public final void setAttribute(KXMLAttribute kAttribute, String sValue){
		putValue(kAttribute.toString(), sValue);
	}
	
	/**
	 * Sets an attribute.
	 * @see #setAttribute(KXMLAttribute, String)
	 */
	public final void setAttribute(KXMLAttribute kAttribute, boolean bValue){
		putValue(kAttribute.toString(), bValue ? "true" : "false");
	}
	
	/**
	 * Sets the component class, if it is not null.
	 */
	public final void setComponentClass(String sComponentClass) {
		if (sComponentClass != null)
			this.sComponentClass = sComponentClass;
	}

	/** sets a value for the unique key */
	public final void setObject(KXMLObject kObject, Object objValue){
		putValue(kObject.toString(), objValue);
	}
	
	/** stores the primary key of this object, if it is not null */
	public final void setPrimaryKey(String sPrimaryKey) {
		if (sPrimaryKey != null)
			this.sPrimaryKey = sPrimaryKey;
	}
	
	/** 
	 * Sets the value as Boolean.
	 */
	public final void setValue(boolean bValue) {
		objValue = bValue ? Boolean.TRUE : Boolean.FALSE;
	}
	
	/**
	 * sets a new value; an array is wrapped in a MappedVector.
	 */
	public final void setValue(Object objValue){
		// Any Object[] is wrapped in a MappedVector; other values, including null, are stored as
		// given.
		this.objValue = objValue instanceof Object[] ? 
				new MappedVector((Object[]) objValue) :
					objValue;
	}
	
	/**
	 * sets the value.
	 */
	public final void setValue(String sValue){
		objValue = sValue;
	}
	
	/**
	 * sets that value in that component that has the primary key.
	 * if component with that key has not been found, 
	 * nothing happens.
	 */
	public final void setValueToComponent(String sPrimaryKey, boolean bValue){
		KXMLComponent xmlCom = getXMLComponent(sPrimaryKey);
		if (xmlCom != null)
			xmlCom.setValue(bValue);
	}
	
	/**
	 * sets that value in that component that has the primary key.
	 * if component with that key has not been found, 
	 * nothing happens.
	 */
	public final void setValueToComponent(String sPrimaryKey, Object objValue){
		KXMLComponent xmlCom = getXMLComponent(sPrimaryKey);
		if (xmlCom != null)
			xmlCom.setValue(objValue);
	}
	
	/**
	 * sets that attribute in that component that has the primary key.
	 * if component with that key has not been found, 
	 * nothing happens.
	 */
	public final void setAttributeToComponent(String sPrimaryKey, KXMLAttribute sAttribute, boolean bValue){
		KXMLComponent xmlCom = getXMLComponent(sPrimaryKey);
		if (xmlCom != null)
			xmlCom.setAttribute(sAttribute, bValue);
	}
	
	/**
	 * sets that attribute in that component that has the primary key.
	 * if component with that key has not been found, 
	 * nothing happens.
	 */
	public final void setAttributeToComponent(String sPrimaryKey, KXMLAttribute sAttribute, String sValue){
		KXMLComponent xmlCom = getXMLComponent(sPrimaryKey);
		if (xmlCom != null)
			xmlCom.setAttribute(sAttribute, sValue);
	}

	/**
	 * enable that component, if that primary key was found.
	 * @see #setEnabled
	 */
	public final void enableComponent(String sPrimaryKey, boolean bEnable) {
		KXMLComponent xmlCom = getXMLComponent(sPrimaryKey);
		if (xmlCom != null)
			xmlCom.setEnabled(bEnable);
	}
	
	/**
	 * sets the data vector; an array is wrapped in a MappedVector.
	 * Makes only sense when embedded in a combo box, list or table.
	 */
	public final void setDataVector(Object objValue){
		objValue = objValue instanceof Object[] ?
				new MappedVector((Object[]) objValue) : objValue;
		setObject(DATA, objValue);
	}
	
	/**
	 * sets the data vector, wrapped in a MappedVector.
	 * Makes only sense when embedded in a combo box, list or table.
	 */
	public final void setDataVector(Object[] arr_objValue) {
		setObject(DATA, new MappedVector(arr_objValue));
	}
	
	/**
	 * Makes that component visible or not if it has that primary key.
	 * @see #setVisible(boolean)
	 */
	public final void visibleComponent(String sPrimaryKey, boolean bVisible){
		KXMLComponent xmlCom = getXMLComponent(sPrimaryKey);
		if (xmlCom != null)
			xmlCom.setVisible(bVisible);
	}
	
	/** updates the values of this component and all child components, unless
	 * KXMLAttribute.NOACTUALIZE is set. The primary key of the first component that
	 * fails is stored as KXMLAttribute.FOCUSONERROR in the root.
	 * @see #actualizeValue()
	 */
	public final boolean actualizeValues(){
		// NOACTUALIZE set to true makes this subtree count as ok without reading any values.
		// Children are still actualized after a failure, so every field is read, but only the
		// first failing key becomes FOCUSONERROR, because an existing one is never overwritten.
		boolean bOk = KConversion.parseBoolean(getAttribute(KXMLAttribute.NOACTUALIZE));
		if (!bOk){
			bOk = actualizeValue();
			if (!bOk){
				KXMLComponent xmlRoot = getRoot();
				if (xmlRoot.getAttribute(KXMLAttribute.FOCUSONERROR) == null)
					xmlRoot.setAttribute(KXMLAttribute.FOCUSONERROR, sPrimaryKey);
			}
			for (int i = 0, iMaxCount = getChildCount(); i < iMaxCount; i++)
				bOk &= arr_xmlChildren[i].actualizeValues();
		}
		return bOk;
	}
	
	/** 
	 * Tokenizes this string based on "/" and returns the tokens as array.
	 * @param bTranslate will cause that the text of the tokens get translated by a local property key, 
	 * more or less the primary key in the properties file.
	 * @return null, if sParam is null
	 */
	public final String[] parseStringToArray(String sParam, boolean bTranslate) {
		String[] arr_sReturn = null;
		if (sParam != null) {
			// Empty tokens are dropped, so "a//b" gives two entries and "" gives an empty array.
			StringTokenizer stkTokens = new StringTokenizer(sParam, "/");
			int i = 0;
			int iMax = stkTokens.countTokens();
			arr_sReturn = new String[iMax];
			while (i < iMax){
				arr_sReturn[i] = bTranslate ? getProperty(stkTokens.nextToken()) : stkTokens.nextToken();
				i++;
			}
		}
		return arr_sReturn;
	}
	
	/** redraws the values of all child components and of this component */
	public final boolean redrawValues(){
		boolean bOk = true;
		// Children are redrawn before this component, and every call runs even after a false
		// result, because &= does not stop early.
		for (int i = 0, iMaxCount = getChildCount(); i < iMaxCount; i++)
			bOk &= arr_xmlChildren[i].redrawValues();
		bOk &= redrawValue();
		return bOk;
	}

	/** 
	 * searches for the component along the path in the tree.
	 * @return a xml component if all keys were found (= the order conserved), otherwise null
	 * @param sPath a path from xml parent to the component like /*\/BTN_OK
	 * means "find any child below, that has BTN_OK as key"
	 */
	public final KXMLComponent getXMLComAfterPath(String sPath) { 
		StringTokenizer stkTokens = new StringTokenizer(sPath, "/");
		KXMLComponent xmlCom = this;
		String sToken = null;
		boolean bWithStar = false;

		while (stkTokens.hasMoreTokens()){
			sToken = stkTokens.nextToken();
			bWithStar = sToken != null && sToken.length() == 1 && sToken.charAt(0) == '*';
			// A "*" token, or the last token of the path, searches the whole subtree; any other
			// token must match a direct child's primary key. After a "*" the next token is taken
			// as the key, so a path ending in "*" makes nextToken throw NoSuchElementException.
			if (bWithStar || stkTokens.countTokens() == 0){ //search the whole subtree
				if (bWithStar)
					sToken = stkTokens.nextToken();
				xmlCom = xmlCom.getXMLComponent(sToken);
			}else if (xmlCom.getChildCount() > 0){
				// Only the first direct child with that key is taken; children are expected to
				// have a non-null primary key here.
				for (int i = 0; i < xmlCom.getChildCount(); i++)
					if (xmlCom.getChildAt(i).getPrimaryKey().equals(sToken)){
						xmlCom = xmlCom.getChildAt(i);
						break;
					}
				// If no child matched, xmlCom is still the previous component, so its own key is
				// compared to the token to detect the failed step and end the search with null.
				if (!xmlCom.getPrimaryKey().equals(sToken))
					xmlCom = null;
			}else
				xmlCom = null;
			if (xmlCom == null)
				break;
		}
		return xmlCom;
	}

	/** Shows the ToolTip text for the dialog buttons of the root and all child components.
	 * Use {@link #setShowToolTipText(boolean)} to set this value. */
	public void showToolTips(){
		int iLen = 0;
		KXMLComponent xmlRoot = getRoot();
		// The buttons of the root are handled on every recursive call, so with nested children
		// they are visited once per component.
		if (xmlRoot != null && xmlRoot.xmlButtons != null){
			iLen = xmlRoot.xmlButtons.getChildCount();
			for (int i = 0; i < iLen; i++)
				xmlRoot.xmlButtons.arr_xmlChildren[i].showToolTips();
		}
		iLen = getChildCount();
		for (int i = 0; i < iLen; i++)
			arr_xmlChildren[i].showToolTips();
	}
	
	/** removes the ToolTips for the dialog buttons of the root and all child components. */
	public void deleteToolTips(){
		int iLen = 0;
		KXMLComponent xmlRoot = getRoot();
		if (xmlRoot != null && xmlRoot.xmlButtons != null){
			iLen = xmlRoot.xmlButtons.getChildCount();
			for (int i = 0; i < iLen; i++)
				xmlRoot.xmlButtons.arr_xmlChildren[i].deleteToolTips();
		}
		iLen = getChildCount();
		for (int i = 0; i < iLen; i++)
			arr_xmlChildren[i].deleteToolTips();
	}

	/** Sets the attribute KXMLAttribute.ENABLED.
	 * Override this to update the user interface.
	 * @return bEnabled
	 */
	public boolean setEnabled(boolean bEnabled){
		setAttribute(KXMLAttribute.ENABLED, bEnabled);
		return bEnabled;
	}
	
	/** Sets the attribute KXMLAttribute.VISIBLE.
	 * Override this to update the user interface.
	 */
	public void setVisible(boolean bVisible){
		setAttribute(KXMLAttribute.VISIBLE, bVisible);
	}
	
	/**
	 * Serialises the content of the component and its children to xml.
	 * @param iDepth the indentation depth of this component
	 */
	protected final StringBuffer toXMLString(StringBuffer sbBuff, int iDepth){
		String sKey = null;
		Object objAttribute = null;
		
		KConversion.appendTabToStringBuffer(sbBuff, iDepth);
		sbBuff.append("<component primaryKey=\"");
		sbBuff.append(sPrimaryKey);
		sbBuff.append("\" ");
		// Keys are written in the order they were first set. Selection, caret, parent, paths,
		// visibility and enabled state are left out because they are runtime state, not part of
		// the XML definition. Values are written with toString and no escaping.
		for (int i = 0; i < iLast; i++){
			sKey = arr_sOrder[i];
			if (
					//may change only by the user
					!sKey.equals(KXMLObject.XMLPARENT.toString()) &&
					!sKey.equals(KXMLObject.PATHS.toString()) &&
					!sKey.equals(KXMLAttribute.SELECTEDINDEX.toString()) &&
					!sKey.equals(KXMLAttribute.SELECTEDKEY.toString()) &&
					!sKey.equals(KXMLAttribute.SELECTEDCOLUMN.toString()) &&
					!sKey.equals(KXMLAttribute.CARETPOSITION.toString()) &&
					//may change only programmatic
					!sKey.equals(KXMLAttribute.VISIBLE.toString()) &&
					!sKey.equals(KXMLAttribute.ENABLED.toString())
			){
				objAttribute = hasValues.get(sKey);
				sbBuff.append(sKey);
				sbBuff.append("=\"");
				sbBuff.append(objAttribute);
				sbBuff.append("\" ");
			}
		}
		if (objValue != null){
			sbBuff.append("value=\"");
			sbBuff.append(objValue);
			sbBuff.append("\" ");
		}
		if (getChildCount() > 0){
			sbBuff.append('>');
			for (int i = 0; i < getChildCount(); i++){
				sbBuff.append('\n');
				getChildAt(i).toXMLString(sbBuff, iDepth + 1);
			}
			sbBuff.append('\n');
			KConversion.appendTabToStringBuffer(sbBuff, iDepth);
			sbBuff.append("</component>");
		}else
			sbBuff.append("/>");
		return sbBuff;
	}
	
	/**
	 * This string may be longer than shown in a popup.
	 * It is here a concatenation of the primary key and the value, if existing.
	 */
	@Override
	public final String toString(){
		// The primary key is translated through the properties before the value is appended.
		return getProperty(sPrimaryKey) + (objValue == null ? "" : ": " + objValue);
	}
	
	/**
	 * creates an instance of that class, first by the registered IXMLConstructor,
	 * otherwise by reflection. On failure a listener that is needed makes this
	 * component invisible, else the error is logged.
	 */
	private Object createClass(String sClass, boolean bListener){
		Object objReturn = null;
		Throwable thrDebug = null;
		if (sClass != null){
			try{
				if (conXML != null)
					objReturn = conXML.createObject(sClass, getRoot());
				// Reflection is the fallback when there is no constructor or it returns null. Only
				// reflectively created objects get setXMLComponent; objects from conXML are
				// expected to be set up by it. Error is also caught, for example
				// NoClassDefFoundError, so a broken class does not stop dialog building.
				if (objReturn == null){
					objReturn = Class.forName(sClass).newInstance();
					if (objReturn instanceof IXMLListener)
						((IXMLListener) objReturn).setXMLComponent(getRoot());
				}
			}catch (ClassNotFoundException ignore){
				thrDebug = ignore;
			}catch (InstantiationException ignore){
				thrDebug = ignore;
			}catch (IllegalAccessException ignore){
				thrDebug = ignore;
			}catch (Error ignore){
				thrDebug = ignore;
			}
			if (thrDebug != null){
				// A listener that fails but is marked as needed hides this component instead of
				// logging, so the user cannot use a control that would have no handler.
				if (bListener && KConversion.parseBoolean(getAttribute(KXMLAttribute.NEEDLISTENER)))
					setVisible(false);
				else
					SingletonLogger.getLogger().printStackTrace(thrDebug, 4);
			}
		}
		return objReturn;
	}
	
	/**
	 * Searches only the used part of arr_sOrder, so the cleared slots past iLast are never
	 * compared; returns -1 for a null or unknown key.
	 */
	private int getIndexOfKey(String sKey){
		int iPlace = -1;
		if (sKey != null){
			for (int i = 0; i < iLast; i++){
				if (sKey.equals(arr_sOrder[i])){
					iPlace = i;
					break;
				}
			}
		}
		return iPlace;
	}
	
	/**
	 * Keeps arr_sOrder (insertion order of keys, first iLast slots used) in step with hasValues; a
	 * null value removes the key from both, so toXMLString never writes a stale key. Returns the
	 * previous value from hasValues, or null once disposed.
	 */
	private Object putValue(String sKey, Object objValue){
		Object objReturn = null;
		if (objValue == null){
			int i = getIndexOfKey(sKey);
			if (i != -1){
				// Removing key at index 2 of 5 keys: iLast becomes 4, slots 3..4 move to 2..3 and
				// slot 4 is cleared.
				iLast--;
				//close the gap left by the removed key
				System.arraycopy(arr_sOrder, i + 1, arr_sOrder, i, iLast - i);
				arr_sOrder[iLast] = null;
			}
			objReturn = hasValues == null ? null : hasValues.remove(sKey);
		}else{
			// First key allocates room for 10 keys; later keys grow the array by 10 when it is
			// full, so 11 keys give a length of 20.
			if (arr_sOrder == null){
				arr_sOrder = new String[10];
				arr_sOrder[0] = sKey;
				iLast = 1;
			}else if (getIndexOfKey(sKey) == -1){
				int iCount = arr_sOrder.length;
				if (iLast == iCount){
					String[] arr_sNew = new String[iCount + 10];
					System.arraycopy(arr_sOrder, 0, arr_sNew, 0, iLast);
					arr_sOrder = arr_sNew;
				}
				arr_sOrder[iLast] = sKey;
				iLast++;
			}
			objReturn = hasValues == null ? null : hasValues.put(sKey, objValue);
		}
		return objReturn;
	}
}
