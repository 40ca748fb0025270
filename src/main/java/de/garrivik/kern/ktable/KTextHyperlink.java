/*
 * A hyperlink span in text, with a fixed start and id, an end that can change, a target string,
 * and a list of hit rectangles. contains tests a point against the rectangles. getHTMLArea turns
 * each rectangle into an HTML image-map area entry, shifted to page coordinates. cloneObject makes
 * a shallow copy that shares the rectangle array at first; addRectangle always builds a new array,
 * so later additions on one copy don't reach the other.
 */
package de.garrivik.kern.ktable;

import de.garrivik.util.data.DataFunctions;
import de.garrivik.util.data.KConversion;

import java.io.File;

public final class KTextHyperlink implements Cloneable {

	private String sHyperlink;
	private final int iStartPosition, iID;
	private int iEndPosition;
	/**
	 * Stored flat, four ints per rectangle: x1, y1, x2, y2.
	 */
	private int[] arr_iRectangles;

	public KTextHyperlink(int iStartPosition, String sHyperlink, int iID) {
		this.iID = iID;
		this.iStartPosition = iStartPosition;
		iEndPosition = iStartPosition;
		arr_iRectangles = null;
		this.sHyperlink = sHyperlink;
	}

	public int getEndPosition() {
		return iEndPosition;
	}

	public String getHyperlink() {
		return sHyperlink;
	}

	public int getID() {
		return iID;
	}

	public int getStartPosition() {
		return iStartPosition;
	}

	public void setEndPosition(int iEndPosition) {
		this.iEndPosition = iEndPosition;
	}

	/**
	 * Edges count as inside; the loop stops at the first hit.
	 */
	public boolean contains(int iX, int iY) {
		int iRectCount = arr_iRectangles == null ? 0 : arr_iRectangles.length;
		boolean blnContains = false;
		for (int i = 0; i < iRectCount; i += 4) {
			blnContains = arr_iRectangles[i] <= iX && arr_iRectangles[i + 1] <= iY
				&& arr_iRectangles[i + 2] >= iX
				&& arr_iRectangles[i + 3] >= iY;
			if (blnContains)
				break;
		}
		return blnContains;
	}

	public void clearRectangles() {
		arr_iRectangles = null;
	}

	/**
	 * Copies the whole array each time and grows it by exactly four.
	 */
	public void addRectangle(int iX1, int iY1, int iX2, int iY2) {
		int iRectCount = arr_iRectangles == null ? 0 : arr_iRectangles.length;
		if (iRectCount == 0)
			arr_iRectangles = new int[4];
		else {
			int[] arr_iNewRectangles = new int[iRectCount + 4];
			System.arraycopy(arr_iRectangles, 0, arr_iNewRectangles, 0,
				iRectCount);
			arr_iRectangles = arr_iNewRectangles;
		}
		arr_iRectangles[iRectCount] = iX1;
		arr_iRectangles[iRectCount + 1] = iY1;
		arr_iRectangles[iRectCount + 2] = iX2;
		arr_iRectangles[iRectCount + 3] = iY2;
	}

	/**
	 * Tags are removed, characters are replaced and the text is trimmed first. The href uses '/'
	 * instead of the platform separator. With rect (5,10,50,22), iX 100, iY 200 and no shift, the
	 * coords are 105,210,150,222. A positive iShiftY adds target="_top".
	 */
	public String getHTMLArea(int iX, int iY, int iShiftX, int iShiftY) {
		String sBuffer = KConversion.replaceChars(
			KConversion.removeTagsFromString(sHyperlink)).trim();
		int iRectCount = arr_iRectangles == null ? 0 : arr_iRectangles.length;
		StringBuffer htmBuffer = new StringBuffer(128);
		for (int i = 0; i < iRectCount; i += 4) {
			htmBuffer.append("<area shape=\"rect\" coords=\"");
			htmBuffer.append(arr_iRectangles[i] - iShiftX + iX);
			htmBuffer.append(',');
			htmBuffer.append(arr_iRectangles[i + 1] - iShiftY + iY);
			htmBuffer.append(',');
			htmBuffer.append(arr_iRectangles[i + 2] - iShiftX + iX);
			htmBuffer.append(',');
			htmBuffer.append(arr_iRectangles[i + 3] - iShiftY + iY);
			htmBuffer.append("\" href=\"");
			htmBuffer.append(sBuffer.replace(File.separatorChar, '/'));
			htmBuffer.append("\" alt=\"");
			htmBuffer.append(sBuffer);
			htmBuffer.append(iShiftY > 0 ? "\" target=\"_top\">" : "\"/>");
		}
		return htmBuffer.toString();
	}

	/**
	 * Object.clone copies fields only, so the rectangle array and string are shared with the
	 * original.
	 */
	public KTextHyperlink cloneObject() {
		try {
			return (KTextHyperlink) super.clone();
		} catch (CloneNotSupportedException e) {
			throw DataFunctions.getFunctions().getInternalError(e);
		}
	}

	void dispose() {
		arr_iRectangles = null;
		sHyperlink = null;
	}

}
