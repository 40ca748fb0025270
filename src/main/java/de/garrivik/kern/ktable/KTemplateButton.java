package de.garrivik.kern.ktable;

import de.garrivik.util.data.KConversion;

public final class KTemplateButton {

	private final byte byIndex;
	private String sKey, sPath, sPictureText, sText;
	private char cFirst, cSecond;
	private int iLeft, iTop, iWidth, iHeight;

	public KTemplateButton(byte byIndex) {
		this.byIndex = byIndex;
		sKey = String.valueOf(byIndex);
		sPath = sPictureText = sText = null;
		cFirst = cSecond = '\u0000';
		iLeft = iTop = iWidth = iHeight = 0;
	}

	public byte getIndex() {
		return byIndex;
	}

	public String getKey() {
		return sKey;
	}

	public String getPath() {
		return sPath;
	}

	public String getPictureText() {
		return sPictureText;
	}

	public String getText() {
		return sText;
	}

	public void setKey(String sKeyValue) {
		sKey = sKeyValue == null ? String.valueOf(byIndex) : sKeyValue;
	}

	public void setPath(String sPath) {
		this.sPath = sPath;
	}

	public void setPictureText(String sPictureText) {
		this.sPictureText = sPictureText;
		cFirst = cSecond = '\u0000';
		if (this.sPictureText != null) {
			sPictureText = sPictureText.toLowerCase(KConversion.getLocale());
			int iIndex1 = sPictureText.indexOf("<b>"), iIndex2 = sPictureText
				.indexOf("</b>");
			if (iIndex1 >= 0 && iIndex2 >= 0 && iIndex2 == iIndex1 + 4) {
				cFirst = sPictureText.substring(iIndex1 + 3, iIndex1 + 4)
					.charAt(0);
				sPictureText = sPictureText.substring(iIndex1 + 8);
				iIndex1 = sPictureText.indexOf("<b>");
				iIndex2 = sPictureText.indexOf("</b>");
				if (iIndex1 >= 0 && iIndex2 >= 0 && iIndex2 == iIndex1 + 4) {
					cSecond = sPictureText.substring(iIndex1 + 3, iIndex1 + 4)
						.charAt(0);
				} else {
					cFirst = '\u0000';
				}
			}
		}
	}

	public void setText(String sText) {
		this.sText = sText;
	}

	public boolean hasMnemonics(char cFirst, char cSecond) {
		return this.cFirst == cFirst && this.cSecond == cSecond;
	}

	public int getLeft() {
		return iLeft;
	}

	public int getTop() {
		return iTop;
	}

	public int getWidth() {
		return iWidth;
	}

	public int getHeight() {
		return iHeight;
	}

	public void setLocation(int iLeft, int iTop) {
		this.iLeft = iLeft;
		this.iTop = iTop;
	}

	public void setSize(int iWidth, int iHeight) {
		this.iWidth = iWidth;
		this.iHeight = iHeight;
	}

}
