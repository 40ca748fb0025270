package de.garrivik.util.components;

import de.garrivik.util.data.KConversion;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Commonly used filter to limit file search to only one specific file 
 * type like htm for example.
 * This file filter could be used by JFileChooser.setFileFilter()
 */
public final class SimpleFileFilter extends FileFilter {

    /**
     * List of all available/correct extensions
     */
    private transient String[] arr_sExtensions;
    
    /**
     * Descriptional String
     */
    private transient String sDescription;
    
    /**
     * Should the list of all suffixes be mentioned in description
     */
    private transient boolean bUseExtensionsInDescription = false;
    
    
    /**
     * Calls {@link #SimpleFileFilter(String, String)} with the suffix 
     * and no description.
     * @see #SimpleFileFilter(String, String)
     */
    public SimpleFileFilter(String sFileSuffix) {
    	this(sFileSuffix,null);
    }
    
    /**
     * Constructor: SimpleFileFilter
     * @param sFileSuffix ending of valid files
     * @param sDescription short description of files of interests
     */
    public SimpleFileFilter(String sFileSuffix, String sDescription) {
    	this.sDescription = sDescription;
    	if(sFileSuffix == null)
    		arr_sExtensions = null;
		else{
	        // Everything after the first dot is kept in lower case and the leading dot is dropped,
	        // e.g. "x.tar.gz" gives "tar.gz"; the array constructor instead keeps the last dot,
	        // giving ".gz".
	        sFileSuffix = sFileSuffix.toLowerCase(KConversion.getLocale());
	        int iDotPos = sFileSuffix.indexOf('.');
	        arr_sExtensions = new String[]{(iDotPos > -1) ? sFileSuffix.substring(iDotPos + 1) : sFileSuffix};
	        this.setExtensionListInDescription(true);
		}
    }

    /**
     * Constructor: SimpleFileFilter
     * @param arr_sFileSuffixs list of valid sffixes
     * @param sDescription description of the filter set (objects of interest)
     */
    public SimpleFileFilter(String[] arr_sFileSuffixs, String sDescription) {
    	this.sDescription = sDescription;
    	int iCount = arr_sFileSuffixs == null ? 0 : arr_sFileSuffixs.length;
    	if(iCount > 0){
	    	arr_sExtensions = new String[iCount];
	        for(int iIndex=0;iIndex<iCount;iIndex++) {
	            String sFileSuffix = KConversion.valueOf(arr_sFileSuffixs[iIndex]).toLowerCase(KConversion.getLocale());
	            int iDotPos = sFileSuffix.lastIndexOf('.');
	            // Extensions are kept with a leading dot and in lower case, e.g. "HTM" and "a.htm"
	            // both give ".htm", so accept() can compare file names by suffix.
	            arr_sExtensions[iIndex] = (iDotPos > -1) ? sFileSuffix.substring(iDotPos) : '.' + sFileSuffix;
	        }
	        if(this.sDescription == null)
	        	this.sDescription = new StringBuffer(arr_sExtensions[0]).append("-files").toString(); //$NON-NLS-1$
	        this.setExtensionListInDescription(true);
    	}else
    		arr_sExtensions = null;
    }

    /**
     * Accept a particular file or not.
     * @param F object to check
     */
    public boolean accept(File F){
        boolean bAccept = false;
        // A null file is only accepted when there are no extensions to filter by.
        if((F != null && F.isDirectory())
        || this.arr_sExtensions == null)
        	// directories are always visible, as are all files
        	// if we do not filter by extension
            bAccept = true;
        else if (F != null) {
            // Do some surrounding checking on the extension of the obj
            String sFileName = F.getName().toLowerCase(KConversion.getLocale());
            for (int i = 0, n = this.arr_sExtensions.length; i < n; i++) {
                // Lower-cased names are checked with endsWith, so a file named "x.HTM" passes a
                // ".htm" filter; an extension without its dot is checked with one.
                if (sFileName.endsWith(this.arr_sExtensions[i].startsWith(".") ? this.arr_sExtensions[i] : '.' + this.arr_sExtensions[i])) {
                    bAccept = true;
                    break;
                }
            }
            
        }
        return bAccept;
    }

    /* (non-Javadoc)
	 * @see javax.swing.filechooser.FileFilter#getDescription()
	 */
	public String getDescription() { return this.sDescription; }

    /**
     * Return the current extension identifier 
     * @return first extension in the list of valid suffixes, 
     * 		   returns null if we do not filter according to extension  
     */
    public String getExtension() {
		return this.arr_sExtensions == null ? null : this.arr_sExtensions[0];
	}
	
	/**
	 * Is a list of all valid suffixes mentioned in the description
	 * @return true if we have all valid extensions in the description line
	 */
	public boolean isExtensionListInDescription() {
		return this.bUseExtensionsInDescription;
	}
	/**
	 * Set if the object description contains a list of all
	 * valid suffixes.
	 * @param bUseExtensionsInList true if we want to have all 
	 * 		suffixes in the description
	 */
	public void setExtensionListInDescription(boolean bUseExtensionsInList) {
		// Does nothing when the flag is already in the wanted state, so the list is never added
		// twice.
		if(bUseExtensionsInList != this.bUseExtensionsInDescription){
			if (bUseExtensionsInList) {
				// Adds the list to the description, e.g. "Web (.htm, .html)", or "(.htm)" when
				// there is no description.
				StringBuffer sbTemp = new StringBuffer(this.sDescription == null ? "(" : this.sDescription); //$NON-NLS-1$
				if(this.sDescription != null)
					sbTemp.append(" ("); //$NON-NLS-1$
				int iLength = this.arr_sExtensions == null ? 0 : this.arr_sExtensions.length;
				for (int iIndex=0; iIndex < iLength; iIndex++) {
				    sbTemp.append(this.arr_sExtensions[iIndex]);
				    if(iIndex < iLength-1)
				        sbTemp.append(", "); //$NON-NLS-1$
				}
				sbTemp.append(')');
				this.sDescription = sbTemp.toString();
				sbTemp = null;
			}else{
				// Removes everything from the last '('; a description that starts with '(' (index
				// 0) is left as it is.
				int iIndex = this.sDescription.lastIndexOf('(');
				if(iIndex > 0)
					this.sDescription = this.sDescription.substring(0, iIndex).trim();
			}
			this.bUseExtensionsInDescription = bUseExtensionsInList;
		}
	}
}
