package de.garrivik.util.data;

import java.io.Serializable;

/**The <b>DataObject</b> is a cloneable and serializable data holder with an
 * ID, a text, a long text, an extra text and a flag whether it is used in
 * the data base. Equality is based on the ID.
 */

public class DataObject implements Cloneable, Serializable {

    /**defines the class handle for the class.
     * This is used to support, if needed, reflection functions.
     */
    public static final Class CLASS = DataObject.class;
    
    /**defines a local variable <code>serialVersionUID</code> of the type
     * <code>(long) 2646197321891314735</code>.
     */
    private static final long serialVersionUID = 2646197321891314735L;
    
    /**defines a local variable <code>bUsedInDB</code> of the type
     * <code>boolean</code>.
     */
    private boolean bUsedInDB;
    
    /**defines a local variable <code>sID</code> of the type
     * <code>String</code>.
     */
    private String sID;
    
    /**defines a local variable <code>sText</code> of the type
     * <code>String</code>.
     */
    private String sText;
    
    /**defines a local variable <code>sTextLong</code> of the type
     * <code>String</code>.
     */
    private String sTextLong;
    
    /**defines a local variable <code>sTextExtra</code> of the type
     * <code>String</code>.
     */
    private String sTextExtra;
    
    /**creates a new instance of the <b>DataObject</b> class.
     * 
     * @param sText The {@link #sText} of the <b>DataObject</b>.
     * @param sID The {@link #sID} of the <b>DataObject</b>.
     */
    public DataObject(final String sText, final String sID) {
        super();
        this.setID(sID);
        this.setText(sText);
        this.setTextLong(null);
        this.bUsedInDB = false;
        this.sTextExtra = null;
    }
	
	/**creates a new instance of the <b>DataObject</b> class.
	 * 
	 * @param sText The {@link #sText} of the <b>DataObject</b>.
	 * @param sID The {@link #sID} of the <b>DataObject</b>.
	 * @param sTextLong The {@link #sTextLong} of the <b>DataObject</b>.
	 */
	public DataObject(final String sText, final String sID, final String sTextLong) {
		this(sText, sID);
		this.setTextLong(sTextLong);
	}

	/**creates a new instance of the <b>DataObject</b> class.
	 * 
	 * @param sText The {@link #sText} of the <b>DataObject</b>.
	 * @param sID The {@link #sID} of the <b>DataObject</b>.
	 * @param sTextLong The {@link #sTextLong} of the <b>DataObject</b>.
	 * @param sTextExtra The {@link #sTextExtra} of the <b>DataObject</b>.
	 */
	public DataObject(final String sText, final String sID, final String sTextLong, final String sTextExtra) {
		this(sText, sID, sTextLong);
        this.setTextExtra(sTextExtra);
	}
	
    /**creates a new instance of the <b>DataObject</b> class.
	 * 
	 * @param sText The {@link #sText} of the <b>DataObject</b>.
	 * @param sID The {@link #sID} of the <b>DataObject</b>.
	 * @param sTextLong The {@link #sTextLong} of the <b>DataObject</b>.
	 * @param bUsedInDB The {@link #bUsedInDB} flag of the <b>DataObject</b>.
     */
    public DataObject(final String sText, final String sID, final String sTextLong, final boolean bUsedInDB) {
        this(sText, sID, sTextLong);
        this.bUsedInDB = bUsedInDB;
    }
    
    /**creates a new instance of the <b>DataObject</b> class.
     * 
     * @param sText The {@link #sText} of the <b>DataObject</b>.
     * @param sID The {@link #sID} of the <b>DataObject</b>.
     * @param sTextLong The {@link #sTextLong} of the <b>DataObject</b>.
     * @param sTextExtra The {@link #sTextExtra} of the <b>DataObject</b>.
     * @param bUsedInDB The {@link #bUsedInDB} flag of the <b>DataObject</b>.
     */
    public DataObject(final String sText, final String sID, final String sTextLong, final String sTextExtra, final boolean bUsedInDB) {
        this(sText, sID, sTextLong, sTextExtra);
        this.bUsedInDB = bUsedInDB;
    }
    
    public int compareTo(final Object objObject) {
        // Any non DataObject compares as Integer.MIN_VALUE, which is a negative result, so this
        // object sorts before it.
        return objObject instanceof DataObject ? this.sID.compareTo(((DataObject) objObject).getID()) : Integer.MIN_VALUE;
	}

	/**returns the {@link #sID}.
	 * 
	 * @return {@link #sID}
	 */
	public final String getID() {
		return sID;
	}
	
	/**sets the {@link #sID}.
	 * 
	 * @param sID The new {@link #sID}
	 */
	public final void setID(final String sID) {
		// The ID is never null, which equals, hashCode and compareTo rely on.
		this.sID = sID == null ? "" : sID;
	}
	
	/**returns the {@link #sText}.
	 * 
	 * @return {@link #sText}
	 */
	public final String getText() {
		return sText;
	}
	/**sets the {@link #sText}.
	 * 
	 * @param sText The new {@link #sText}
	 */
	public final void setText(final String sText) {
		this.sText = sText == null ? "" : sText;
	}

	/**returns the {@link #sTextLong}.
	 * 
	 * @return {@link #sTextLong}
	 */
	public final String getTextLong() {
		return sTextLong;
	}
	
	/**sets the {@link #sTextLong}.
	 * 
	 * @param sTextLong The new {@link #sTextLong}
	 */
	public final void setTextLong(final String sTextLong) {
		// A null long text becomes an empty string, but the extra text below keeps null.
		this.sTextLong = sTextLong == null ? "" : sTextLong;
	}
	
    /**returns the {@link #sTextExtra}.
     * 
     * @return {@link #sTextExtra}
     */
    public final String getTextExtra() {
        return this.sTextExtra;
    }
    
    /**sets the {@link #sTextExtra}.
     * 
     * @param sTextExtra The new {@link #sTextExtra}
     */
    public final void setTextExtra(final String sTextExtra) {
        this.sTextExtra = sTextExtra;
    }

    /**returns the {@link #bUsedInDB}.
     * 
     * @return {@link #bUsedInDB}
     */
    public final boolean isUsedInDB() {
        return this.bUsedInDB;
    }
    
    /**sets the {@link #bUsedInDB} to be used in the data base.
     * 
     * @param bUsedInDB The new {@link #bUsedInDB}
     */
    public final void setUsedInDB(final boolean bUsedInDB) {
        this.bUsedInDB = bUsedInDB;
    }

    @Override
    public Object clone() {
        try {
    	    // The shallow copy shares the String fields, which are immutable.
    	    return super.clone();
        } catch (CloneNotSupportedException excException) {
        	throw DataFunctions.getFunctions().getInternalError(excException);
        }
    }
	
    @Override
    public boolean equals(final Object objObject) {
        // Equality uses only the ID; objects with different texts but the same ID are equal.
        return objObject instanceof DataObject && this.sID.equals(((DataObject) objObject).sID);
    }

    @Override
    public int hashCode() {
        return this.sID.hashCode();
    }
    
    public boolean allValuesAreEqual(final DataObject dtoDataObject) {
        boolean bReturn = false;
        
        // A differing database flag makes the objects unequal before any text is compared.
        if (dtoDataObject != null && this.bUsedInDB == dtoDataObject.bUsedInDB) {
            bReturn = true;
            final String[] sarObj1 = {this.sID, this.sText, this.sTextLong, this.sTextExtra};
            final String[] sarObj2 = {dtoDataObject.getID(), dtoDataObject.getText(), dtoDataObject.getTextLong(), dtoDataObject.getTextExtra()};
            
            for (int i = 0; i < sarObj1.length; i++) {
                if (sarObj1[i] == null || sarObj2[i] == null) {
                    // Two nulls count as equal; a null against a value does not.
                    if (sarObj1[i] == null ^ sarObj2[i] == null) {
                        bReturn = false;
                        break;
                    }
                } else if (!sarObj1[i].equals(sarObj2[i])) {
                    bReturn = false;
                    break;
                }
            }
        }
        
        return bReturn;
    }
    
    @Override
    public String toString() {
		return this.sText;
	}
}
