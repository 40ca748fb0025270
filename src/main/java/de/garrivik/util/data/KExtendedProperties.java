package de.garrivik.util.data;

import java.util.Properties;

/**The class <b>KExtendedProperties</b> allows the system to receive and 
 * manage properties in a clean and easy to handle way.<p>
 */
 
public final class KExtendedProperties extends Properties {
	
	/**defines a local variable <code>serialVersionUID</code> of the type
     * <code>(long) -5596152152761818159</code>.
     */
	private static final long serialVersionUID = -5596152152761818159L;
    
    /** returns the property having the <code>sKey</code>.
     * In the case, the key is not found, the <code>sKey</code> will be returned 
     * and printed to the {@link de.garrivik.util.data.SingletonLogger}.
     * 
     * @param sKey The key for a property
     * @return The property to the key
     */
    @Override
    public String getProperty(final String sKey) {
        String sReturn = sKey;
        // A null or empty key is returned unchanged without a lookup or log entry.
        if (sKey != null && sKey.length() > 0) {
            sReturn = super.getProperty(sKey);
            // An empty value is treated like a missing key; the key itself is returned and logged
            // as a warning.
            if (sReturn == null || sReturn.length() == 0) {
                SingletonLogger.getLogger().print(sKey, SingletonLogger.LEVEL_WARNING);
                sReturn = sKey;
            }
        }
        return sReturn;
    }
    
    /**gets the String as a property, replacing up to two occurrences of the
     * placeholder %1 with the argument, in which '&lt;' and '&gt;' are escaped.
	 * 
	 * @param sKey The key for a property
	 * @param sArgument1 The argument to be used, when the String 
	 * 	<code>sKey</code> contains %1
	 * @return gets the property {@link java.lang.String} for the <code>sKey</code> 
	 * 	String, whereas this String may contain %1 place holders for the 
	 * 	<code>sArgument1</code>
	 */	
    @Override
    public String getProperty(final String sKey, final String sArgument1) {
        String sReturn = this.getProperty(sKey);
        int iPos;
        if (sReturn != null) {
            // First position to add the first argument is searched
            iPos = sReturn.indexOf("%1");
            if (iPos > -1) {
                // A substituted argument that contains "%1" is itself replaced at the next step,
                // since the search starts again from the front.
                sReturn = sReturn.substring(0, iPos) + this.replaceTagChars(sArgument1) + sReturn.substring(iPos + 2);
                iPos = sReturn.indexOf("%1");
            }
            // If there is a second %1 argument in the string
            // it will receive the same value here
            if (iPos > -1) {
                sReturn = sReturn.substring(0, iPos) + this.replaceTagChars(sArgument1) + sReturn.substring(iPos + 2);
            }
        }
        return sReturn;
	}
	
    /**gets the String as a property, replacing up to two occurrences each of the
     * placeholders %1 and %2 with the arguments, in which '&lt;' and '&gt;'
     * are escaped.
	 * 
	 * @param sKey The key for a property
	 * @param sArgument1 The argument to be used, when the String 
	 * 	<code>sKey</code> contains %1
	 * @param sArgument2 The argument to be used, when the String 
	 * 	<code>sKey</code> contains %2
	 * @return gets the property {@link java.lang.String} for the <code>sKey</code> 
	 * 	String, whereas this String may contain %1, or %2 place holders for the 
	 * 	<code>sArgument1</code>, or the <code>sArgument2</code>
	 */	
	public String getProperty(final String sKey, final String sArgument1, final String sArgument2) {
		// %1 is filled first, so a first argument that contains "%2" is then filled with the
		// second argument.
		String sReturn = this.getProperty(sKey, sArgument1);
		int iPos;
        if (sReturn != null) {
			// First position to add the second argument is searched
			iPos = sReturn.indexOf("%2");
			if (iPos > -1) {
				sReturn = sReturn.substring(0, iPos) + this.replaceTagChars(sArgument2) + sReturn.substring(iPos + 2);
				iPos = sReturn.indexOf("%2");
			}
			// If there is a second %2 argument in the string
			// it will receive the same value here
			if (iPos > -1) {
				sReturn = sReturn.substring(0, iPos) + this.replaceTagChars(sArgument2) + sReturn.substring(iPos + 2);
			}
        }
		return sReturn;
	}
	
    /**escapes '&lt;' and '&gt;' as HTML entities. */
    private String replaceTagChars(final String sString) {
		String stbString = sString;
	    StringBuffer stbBuffer;
		int i;

        // Creates a StringBuffer which will be returned
        if (stbString != null) {
            stbBuffer = new StringBuffer(stbString);
            // Walking from the end backwards lets the insert grow the buffer without moving the
            // characters still to be checked.
            for (i = stbBuffer.length() - 1; i >= 0; i--) {
                switch (stbBuffer.charAt(i)) {
                    case '<':
                        stbBuffer.setCharAt(i, '&');
                        // For example "a<b" becomes "a&lt;b": the '<' is overwritten by '&' and
                        // "lt;" follows it.
                        stbBuffer.insert(i + 1, "lt;");
                        break;
                    case '>':
                        stbBuffer.setCharAt(i, '&');
                        stbBuffer.insert(i + 1, "gt;");
                        break;
                    default:
                        break;
                }
            }
            stbString = stbBuffer.toString();
        }
        
		return stbString;
    }
}
