/*
 * Holds the result of exporting a table as an image: an image path, horizontal and vertical
 * position arrays and a table mapping area keys to text. The constructor clones both arrays, so
 * later changes to the caller's arrays do not reach this object. Callers walk the positions with
 * the count and at methods, and the areas with the two enumerations.
 */
package de.garrivik.kern.ktable;

import de.garrivik.util.data.KConversion;

import java.util.Enumeration;
import java.util.Hashtable;

public final class KTableExportData {

	private int[] arr_iHorizontalPositions = null;
	private int[] arr_iVerticalPositions = null;

	private Hashtable hasBuffer;
	private String sImagePath;

	/**
	 * Constructs a new <code>KTableExportData</code>.
	 * @param _sImagePath the path of the exported image
	 * @param _arr_iHorizontalPositions the horizontal positions, copied
	 * @param _arr_iVerticalPositions the vertical positions, copied
	 */
	public KTableExportData(String _sImagePath, int[] _arr_iHorizontalPositions, int[] _arr_iVerticalPositions) {
		super();
		// A null array stays null, and its count method then reports 0.
		arr_iHorizontalPositions = _arr_iHorizontalPositions == null ? null : ((int[]) _arr_iHorizontalPositions.clone());
		arr_iVerticalPositions = _arr_iVerticalPositions == null ? null : ((int[]) _arr_iVerticalPositions.clone());
		hasBuffer = new Hashtable();
		sImagePath = _sImagePath;
	}

	public String getImagePath() {
		return sImagePath;
	}

	public void setImagePath(String sValue) {
		sImagePath = sValue;
	}

	public Enumeration getAreaEnumeration() {
		return hasBuffer.keys();
	}

	public Enumeration getAreaElements() {
		return hasBuffer.elements();
	}

	public String getArea(Object objArea) {
		return KConversion.valueOf(hasBuffer.get(objArea));
	}

	public int countHorizontalPositions() {
		return (arr_iHorizontalPositions == null) ? 0 : arr_iHorizontalPositions.length;
	}

	/**
	 * iIndex must lie in 0 to countHorizontalPositions() - 1; outside that range the array access
	 * throws.
	 */
	public int getHorizontalPositionAt(int iIndex) {
		return arr_iHorizontalPositions[iIndex];
	}

	public int countVerticalPositions() {
		return (arr_iVerticalPositions == null) ? 0 : arr_iVerticalPositions.length;
	}

	public int getVerticalPositionAt(int iIndex) {
		return arr_iVerticalPositions[iIndex];
	}

	/**
	 * Hashtable throws NullPointerException for a null key or text, and a repeated key replaces
	 * the earlier text.
	 */
	public void addArea(Object objArea, String sText) {
		hasBuffer.put(objArea, sText);
	}

	public void dispose() {
		arr_iHorizontalPositions = null;
		arr_iVerticalPositions = null;
		hasBuffer = null;
		sImagePath = null;
	}
}
