package de.garrivik.kern.ktable;

import de.garrivik.util.data.DataFunctions;
import de.garrivik.util.data.KConversion;

import java.awt.Font;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Properties;
import java.util.Vector;

/**
 * A combo box for a field of a database table.
 */
public final class KCombo
    implements ICloneSupport,
               IComboBoxOwner,
               Serializable
{
    /**
     * DTD of a combo box (XML).
     *
     * @return  a DTD of a combo box
     */
    public static String getDTD()
    {
        return "<!ELEMENT " + KCombo.XMLELEMENT + " (" + KCombo.XMLELEMENT_VALUE + "*)>"
               + KConversion.LINESEPARATOR + "<!ATTLIST " + KCombo.XMLELEMENT +
               " version (0|1) #REQUIRED" +
               " actualline CDATA #REQUIRED" +
               " font CDATA #IMPLIED>" + KConversion.LINESEPARATOR + "<!ELEMENT " +
               KCombo.XMLELEMENT_VALUE + " (#PCDATA)><!ATTLIST " + KCombo.XMLELEMENT_VALUE +
               " text CDATA #IMPLIED>";
    }

    //################  CONSTANTEN  ################

    /** Name of the combo element in the XML document. */
    public static final String XMLELEMENT = "ComboBox";

    /** Name of the value of the combo box. */
    public static final String XMLELEMENT_VALUE = "ComboValue";

    /**
     * The set serial version UID (as long as this class is unchanged this
     * will NOT change). If the object fails to deserialize then an
     * InvalidClassException will be thrown. 
     */
    private static final long serialVersionUID = 1853590532755855032L;

    //################  ACTUAL VERSION  ################

    /** The actual version of the file format (for writing). */
    private static final byte ACTUAL_VERSION = 1;

    //################  ATTRIBUTEN  ################

    /**
     * A number related to the version of the object. In combination with
     * serialVersionUID this will be enough to know the version of the
     * object (to read older versions for example).
     *
     * @serial  as byte
     */
    private byte byVersion = ACTUAL_VERSION;

    /**
     * The font of the combo box.
     *
     * @serial  as java.awt.Font
     */
    private Font fonCombo;

    /**
     * The actual Line of the combo box shown.
     *
     * @serial  as int
     */
    private int iActualLine;

    /**
     * The Data of the combo box.
     *
     * @serial  as String[]
     */
    private String[] arr_sData;

    //################  OWNING OBJECT  ################

    /** The owner table for this shape. */
    transient private IShapeOwner celOwner;

    //################  OBJECT  ################

    /** Indicates if this object is manually set by the user. */
    transient private boolean bIsManuallySetted;

    /** Indicates, if this combo should be temporary drawed. */
    transient private boolean bTempVisible;
    
    /** The scale factor for the font of this combo. */
    transient private double dFontScaleFactor;
    
    /** The component of the combo. */
    transient private IComboBox comThis;

    //################  CONSTRUCTORS  ################

    /**
     * Constructs a new combo box for a shape. At least it should be set in
     * a graphics context before using it.
     *
     * @param  _celOwner  the owner table
     * @param  _fonCombo  the font for the combo
     * @exception  InstantiationException  if no owner table is passed
     */
    public KCombo(IShapeOwner _celOwner, Font _fonCombo)
        throws InstantiationException
    {
        super();
        if(_celOwner == null)
        {
            // Every later call goes through the owner, so a combo without one is refused before
            // any state is set.
            throw new InstantiationException(KPropsTable.getProperty("tabExc002"));
        }
        bIsManuallySetted = true;
        bTempVisible = true;
        iActualLine = 0;
        celOwner = _celOwner;
        arr_sData = new String[0];
        dFontScaleFactor = 1;
        fonCombo = _fonCombo;
        // initialize must run last: it builds the component from arr_sData and selects
        // iActualLine, so both must already hold their final values.
        initialize();
    }

    /**
     * Constructs a new combo box for a shape. The combo box can be set to a
     * shape afterwards.
     *
     * @param  _celOwner  the owner table (must not be null)
     * @param  _prop  the part of the XML document describing this combo
     * @exception  InstantiationException  if no owner table is passed
     */
    public KCombo(IShapeOwner _celOwner, Properties _prop)
        throws InstantiationException
    {
        super();
        if(_celOwner == null)
        {
            throw new InstantiationException(KPropsTable.getProperty("tabExc002"));
        }
        celOwner = _celOwner;
        
        // A missing or unparsable font attribute yields null here; initialize then takes the font
        // of the created component.
        fonCombo = KPropsTable.parseFont(_prop.getProperty("font"), null); //$NON-NLS-1$
        // The line is read before any values exist; addValue selects it once the value at that
        // index arrives.
        iActualLine = KConversion.parseInt(_prop.getProperty("actualline")); //$NON-NLS-1$
        
        bIsManuallySetted = true;
        bTempVisible = true;
        dFontScaleFactor = 1;
        // The data starts empty and is filled by addValue for each ComboValue element, so the
        // component is built empty.
        arr_sData = new String[0];
        initialize();
    }

    /* ################  PUBLIC METHODS  ################ */

    /**
     * Adds a value to the combo box and selects the actual cell-value.
     *
     * @param  _prop  the part of the XML document describing this combo
     * @return  the text of this added value
     */
    public String addValue(Properties _prop)
    {
        String sValue = _prop.getProperty("text"); //$NON-NLS-1$
        // Null or empty texts are dropped, which keeps arr_sData free of empty entries, the same
        // rule setData enforces.
        if((sValue != null) && (sValue.length() > 0))
        {
            // The array grows by one per value, so adding n values copies about n*n/2 references
            // in total.
            String[] arr_sTemp = new String[arr_sData.length + 1];
            System.arraycopy(arr_sData, 0, arr_sTemp, 0, arr_sData.length);
            arr_sTemp[arr_sData.length] = sValue;
            arr_sData = arr_sTemp;
            comThis.addItem(sValue);
            // The selection is set only when the stored actual line has just become a valid index,
            // e.g. actualline 2 is selected when the third value is added.
            if(iActualLine == arr_sData.length - 1)
            {
                comThis.setSelectedIndex(iActualLine);
            }
        }
        return sValue;
    }

    /* ################  GETTERS + SETTERS  ################ */

    /**
     * Gets the font.
     *
     * @return  the font
     */
    public Font getFont()
    {
        return fonCombo;
    }

    /**
     * Sets the font.
     *
     * @param  _fon  the new font
     */
    @Override
    public void setFont(Font _fon)
    {
        // A null font is ignored, so the stored font is never cleared here.
        if(_fon != null)
        {
            fonCombo = _fon;
            // The component gets a scaled copy while fonCombo keeps the unscaled size; a size 12
            // font with factor 1.5 shows at 18, and the cast truncates 0.5 steps down.
            comThis.getComponent().setFont(new Font(fonCombo.getFamily(), fonCombo.getStyle(), (int)(dFontScaleFactor * fonCombo.getSize())));
        }
    }

    /**
     * Gets the actual line.
     *
     * @return  actual line
     */
    @Override
    public int getActualLine()
    {
        return iActualLine;
    }

    /**
     * Sets the actual line.
     *
     * @param  _iActualLine  the actual line to set
     */
    @Override
    public void setActualLine(int _iActualLine)
    {
        // Out of range or unchanged lines are ignored, so iActualLine stays within the component's
        // item count; with no items nothing can be set.
        if(_iActualLine < comThis.getItemCount() && _iActualLine >= 0 && iActualLine != _iActualLine)
        {
            iActualLine = _iActualLine;
            comThis.setSelectedIndex(iActualLine);
            comThis.getComponent().repaint();
        }
    }

    /**
     * Gets the data.
     *
     * @param  _iLine  the line of the data
     * @return  the data of the combo box
     */
    public String getDataElement(int _iLine)
    {
        // Returns null rather than throwing for any line outside the data.
        return ((_iLine > -1) && (_iLine < arr_sData.length)) ? arr_sData[_iLine] : null;
    }

    /**
     * Sets the Data.
     *
     * @param  _arr_sData  the data for this combo box
     * @param  bSynchronizeComponent  indicates, if the component should be
     *         synchronized with the data
     */
    public void setData(String[] _arr_sData, boolean bSynchronizeComponent)
    {
        // The whole array is rejected if any entry is null or empty; then neither the data nor the
        // component change.
        boolean bOK = (_arr_sData != null);
        if(bOK)
        {
            for(int i = 0; i < _arr_sData.length; i++)
            {
                if((_arr_sData[i] == null) || _arr_sData[i].length() == 0)
                {
                    bOK = false;
                    break;
                }
            }
        }
        if(bOK)
        {
            // A copy is stored so later changes to the caller's array do not reach this combo.
            arr_sData = _arr_sData.clone();
            if(bSynchronizeComponent)
            {
                // Items are rebuilt from scratch so the component matches arr_sData in order and
                // count.
                comThis.removeAllItems();
                for(int i = 0; i < arr_sData.length; i++)
                {
                    comThis.addItem(arr_sData[i]);
                }
                comThis.getComponent().repaint();
            }
        }
    }

    /**
     * Gets a reference to the combo box.
     *
     * @return  the combo box
     */
    public IComboBox getComponent()
    {
        return comThis;
    }

    /**
     * Sets a back copy of the combo to his origin (only a special method,
     * i.e. for the database table).
     *
     * @param  _com  the new combo box value
     */
    public void setBack(KCombo _com)
    {
        if(_com != null)
        {
            // The component is taken over first, because every setter below writes to comThis.
            comThis = _com.comThis;
            // Setting the line before the data checks it against the old item count, so a line
            // beyond that count is not restored.
            setActualLine(_com.iActualLine);
            setTempVisible(_com.bTempVisible);
            setData(_com.arr_sData, true);
            // The scale factor is set before setFont so the restored font is drawn with the other
            // combo's scaling.
            dFontScaleFactor = _com.dFontScaleFactor;
            setFont(_com.fonCombo);
        }
    }

    /**
     * Gets this table data in XML format.
     *
     * @param  _prw  the PrintWriter for writing XML data
     * @param  _iOffset  number of tab characters
     */
    public void toXML(PrintWriter _prw, int _iOffset)
    {
        KConversion.appendTabToPrintWriter(_prw, _iOffset);
        _prw.print('<');
        _prw.print(XMLELEMENT);

        //here the version string can be added
        _prw.print(" version=\""); //$NON-NLS-1$
        _prw.print(byVersion);
        
        _prw.print("\" actualline=\""); //$NON-NLS-1$
        _prw.print(iActualLine);
        if(fonCombo != null)
        {
            _prw.print("\" font=\""); //$NON-NLS-1$
            // Family and entries are passed through replaceChars so they can sit inside a quoted
            // attribute.
            _prw.print(KConversion.replaceChars(fonCombo.getFamily()));

            // Written as family,size,style; this is the form the Properties constructor hands to
            // KPropsTable.parseFont.
            _prw.print(','); //field separator
            _prw.print(fonCombo.getSize());

            _prw.print(','); //field separator
            _prw.print(fonCombo.getStyle());
        }
        _prw.println("\">"); //$NON-NLS-1$
        // Each value is a self-closing element carrying its text as an attribute, matching what
        // addValue reads.
        for(int i = 0; i < arr_sData.length; i++)
        {
            KConversion.appendTabToPrintWriter(_prw, _iOffset + 1);
            _prw.print('<');
            _prw.print(XMLELEMENT_VALUE);

            //add attributes...
            _prw.print(" text=\""); //$NON-NLS-1$
            _prw.print(KConversion.replaceChars(arr_sData[i]));

            _prw.println("\"/>"); //$NON-NLS-1$
        }
        KConversion.appendTabToPrintWriter(_prw, _iOffset);
        _prw.print("</"); //$NON-NLS-1$
        _prw.print(XMLELEMENT);
        _prw.println('>');
    }

    /**
     * Disposes this combo.
     */
    void dispose()
    {
        fonCombo = null;
        arr_sData = null;
        comThis = null;
        celOwner = null;
    }

    /* ################  IComboBoxOwner  ################ */

    /**
     * @see de.garrivik.kern.ktable.IComboBoxOwner#getOwner()
     */
    @Override
    public IShapeOwner getOwner()
    {
        return celOwner;
    }

    /**
     * Sets the owner of this shape. See this package. The owner can only
     * be overwritten but not destroyed (this is avoided by this method).
     *
     * @param  _owner  the owner of this shape
     */
    void setOwner(IShapeOwner _owner)
    {
        if(_owner != null)
        {
            celOwner = _owner;
        }
    }

    /**
     * @see de.garrivik.kern.ktable.IComboBoxOwner#isManuallySetted()
     */
    @Override
    public boolean isManuallySetted()
    {
        return bIsManuallySetted;
    }

    /**
     * @see de.garrivik.kern.ktable.IComboBoxOwner#setManuallySetted(boolean)
     */
    @Override
    public void setManuallySetted(boolean _bIsManuallySetted)
    {
        bIsManuallySetted = _bIsManuallySetted;
    }

    /**
     * Indicates, if this field should be temporary drawed
     * (calls java.awt.Component.setVisible).
     *
     * @return  true, if this field should be temporary drawed
     */
    boolean isTempVisible()
    {
        return bTempVisible;
    }

    /**
     * Sets, if this field should be temporary drawed
     * (calls java.awt.Component.setVisible).
     *
     * @param  _bTempVisible  true, if this field should be temporary drawed
     */
    void setTempVisible(boolean _bTempVisible)
    {
        bTempVisible = _bTempVisible;
        comThis.getComponent().setVisible(bTempVisible);
    }

    /**
     * Sets the scale factor for the font of this combo.
     *
     * @param  _dFontScaleFactor  the new scale factor for the font
     */
    @Override
    public void setFontScaleFactor(double _dFontScaleFactor)
    {
        // Only positive factors that differ are applied, which avoids needless font rebuilding and
        // a zero-sized font.
        if((_dFontScaleFactor > 0) && !KConversion.compareDouble(dFontScaleFactor, _dFontScaleFactor))
        {
            dFontScaleFactor = _dFontScaleFactor;
            setFont(fonCombo);
        }
    }

    /* ################  OTHER HELP METHODS  ################ */

    /**
     * Initializes this combo box.
     */
    void initialize()
    {
        // The component is created for this owner with the current data, replacing any earlier
        // one.
        comThis = KFunctions.getFunctions().createComboBox(this, arr_sData);
        
        // The selection is set only when the index is in range; a negative line from
        // deserialization still passes this check.
        if(arr_sData.length > iActualLine)
        {
            comThis.setSelectedIndex(iActualLine);
        }
        if(fonCombo == null)
        {
            fonCombo = comThis.getComponent().getFont();
        }
    }

    /**
     * Overrides the readObject method for special behavior while deserializing.
     *
     * @param  in  the ObjectInputStream from which the object is read
     * @exception  ClassNotFoundException  if the class of a serialized object
     *             could not be found
     * @exception  IOException  if an I/O error occurs
     */
    private void readObject(ObjectInputStream in)
        throws ClassNotFoundException, IOException
    {
        ObjectInputStream.GetField gf = in.readFields();

        //version 1
        byVersion = gf.get("byVersion", (byte)0); //$NON-NLS-1$
        fonCombo = (Font)gf.get("fonCombo", null); //$NON-NLS-1$
        iActualLine = gf.get("iActualLine", -1); //$NON-NLS-1$

        //version 1
        arr_sData = (String[])gf.get("arr_sData", null); //$NON-NLS-1$

        // The version is lifted to the current one so a later write uses the current format.
        if(byVersion != ACTUAL_VERSION)
        {
            byVersion = ACTUAL_VERSION;
        }
        // Older streams stored the values in a Vector named vecStrings; that is converted to the
        // array form, or empty if absent.
        if(arr_sData == null)
        {
            Vector vecStrings = (Vector)gf.get("vecStrings", null); //$NON-NLS-1$
            arr_sData = (vecStrings == null) ? new String[0] : (String[])vecStrings.toArray(new String[vecStrings.size()]);
        }
        // The component is transient and is rebuilt here; the following flags are set afterwards
        // because setSelectedIndex resets the manual flag anyway.
        initialize();
        bIsManuallySetted = false;
        bTempVisible = true;
        dFontScaleFactor = 1;
    }
    
    @Override
    public ICloneSupport cloneObject()
    {
        try
        {
            // The clone shares the component, owner and font with this combo; only the data array
            // is copied.
            KCombo c = (KCombo)super.clone();
            c.arr_sData = arr_sData.clone();
            return c;
        }
        catch(CloneNotSupportedException e)
        {
            throw DataFunctions.getFunctions().getInternalError(e);
        }
    }
}
