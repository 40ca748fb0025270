/*
 * Holds a fixed array of template buttons, measures them, and paints them stacked top to bottom
 * into one shared template image over a gradient background. Each button gets a bevelled frame
 * drawn from one of three color sets (inactive, active, pressed). getSize reads each button's
 * picture to set its size and caches the total area, and setTemplateImage then places every button
 * horizontally centered and draws it with its caption. Point and mnemonic lookups return an array
 * position or -1. Every slot must be filled through createTemplateButtonAt before any measuring,
 * drawing or lookup, because those loops read each element without a null check.
 */
package de.garrivik.kern.ktable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;

public final class KTemplateButtonModel implements ImageObserver {

	private final Font fonPictures;
	private byte byActivePicture;
	private Color[] arr_colInActivePicture, arr_colActivePicture,
		arr_colPressedPicture;
	private int iLastHeight, iLastWidth;
	private Color colBottomRight, colTopLeft;
	private Image imgSingleTemplate;
	private KTemplateButton[] arr_butTemplate;
	private Dimension dimSize;

	public KTemplateButtonModel(int iCount, java.awt.Color colTopLeft,
		java.awt.Color colBottomRight) {
		// A negative count gives an empty array; the slots start out null.
		arr_butTemplate = new KTemplateButton[Math.max(0, iCount)];
		this.colTopLeft = colTopLeft;
		this.colBottomRight = colBottomRight;
		byActivePicture = 0;
		// The frame drawing reads the color sets by position: 0 is the fill, 1 and 3 are the inner
		// top-left and bottom-right edges, and 2 and 4 are the outer ones. The pressed set swaps
		// light and dark so the bevel looks sunken.
		arr_colActivePicture = new Color[] { new Color(255, 0, 0), // (0) Hauptfarbe
			new Color(255, 128, 128), // (1) TopLeft
			Color.white, // (2) TopLeft2
			new Color(128, 0, 0), // (3) BottomRight
			Color.black }; // (4) BottomRight2
		arr_colInActivePicture = new Color[] { new Color(255, 255, 0), // (0) Hauptfarbe
			new Color(255, 255, 128), // (1) TopLeft
			Color.white, // (2) TopLeft2
			new Color(128, 128, 0), // (3) BottomRight
			Color.black }; // (4) BottomRight2
		arr_colPressedPicture = new Color[] { new Color(255, 0, 0), // (0) Hauptfarbe
			new Color(128, 0, 0), // (1) TopLeft
			Color.black, // (2) TopLeft2
			new Color(255, 128, 128), // (3) BottomRight
			Color.white }; // (4) BottomRight2
		dimSize = null;
		fonPictures = new Font("Arial", Font.PLAIN, 11);
		imgSingleTemplate = null;
		iLastHeight = iLastWidth = 0;
	}

	public KTemplateButton createTemplateButtonAt(int iIndex, byte byNumber) {
		arr_butTemplate[iIndex] = new KTemplateButton(byNumber);
		return arr_butTemplate[iIndex];
	}

	public KTemplateButton getTemplateButtonAt(int iIndex) {
		return arr_butTemplate[iIndex];
	}

	/**
	 * Matches the button's stored number, not its array position; the first match wins, and null
	 * comes back if none matches.
	 */
	public KTemplateButton getTemplateButtonWithNumber(int iNumber) {
		KTemplateButton butBack = null;
		for (int i = 0; i < arr_butTemplate.length; i++) {
			if (arr_butTemplate[i].getIndex() == iNumber) {
				butBack = arr_butTemplate[i];
				break;
			}
		}
		return butBack;
	}

	/**
	 * A null argument keeps the current set. The others are cloned, so replacing entries in the
	 * caller's array later does not change these colors.
	 */
	public void setIconBackgrounds(Color[] arr_colInActivePicture,
		Color[] arr_colActivePicture, Color[] arr_colPressedPicture) {
		if (arr_colInActivePicture != null)
			this.arr_colInActivePicture = (Color[]) arr_colInActivePicture
				.clone();
		if (arr_colActivePicture != null)
			this.arr_colActivePicture = (Color[]) arr_colActivePicture.clone();
		if (arr_colPressedPicture != null)
			this.arr_colPressedPicture = (Color[]) arr_colPressedPicture
				.clone();
	}

	public void setPictureText(int iIndex, String sText) {
		if (iIndex >= 0 && iIndex < arr_butTemplate.length) {
			arr_butTemplate[iIndex].setPictureText(sText);
		}
	}

	public void setBackColors(java.awt.Color colTopLeft,
		java.awt.Color colBottomRight) {
		this.colTopLeft = colTopLeft;
		this.colBottomRight = colBottomRight;
	}

	/**
	 * Right and bottom edges count as inside: a button at left 10 and 32 wide matches x from 10 to
	 * 42. The first button in array order wins.
	 */
	byte getIndexOfButtonAt(int iX, int iY) {
		byte bySelected = -1;
		for (int i = 0; i < getPictureCount(); i++) {
			final KTemplateButton bufButton = arr_butTemplate[i];
			final int iRelativeX = iX - bufButton.getLeft(), iRelativeY = iY
				- bufButton.getTop();
			if (iRelativeX >= 0 && iRelativeY >= 0
				&& bufButton.getWidth() >= iRelativeX
				&& bufButton.getHeight() >= iRelativeY) {
				bySelected = (byte) i;
				break;
			}
		}
		return bySelected;
	}

	public String getPictureKeyAt(int iIndex) {
		return arr_butTemplate[iIndex].getKey();
	}

	public byte getPictureNumberAt(int iIndex) {
		return arr_butTemplate[iIndex].getIndex();
	}

	/**
	 * 
	 * Returns the number of icons.
	 * 
	 * @return The number of icons.
	 * 
	 */
	public int getPictureCount() {
		return arr_butTemplate.length;
	}

	/**
	 * 
	 * Returns the picture font.
	 * 
	 * @return The picture font.
	 * 
	 */
	public Font getPictureFont() {
		return fonPictures;
	}

	/**
	 * State 1 uses the active colors, 2 the pressed ones and any other value the inactive ones.
	 * Nothing is drawn until a template image has been set.
	 */
	void drawImage(int iIndex, byte byState) {
		if (imgSingleTemplate != null) {
			final Image imgBild = KPropsTable.getImage(
				arr_butTemplate[iIndex].getKey(), arr_butTemplate[iIndex]
					.getPath());
			final Graphics gh = imgSingleTemplate.getGraphics();
			final Color[] arr_color = byState == 1 ? arr_colActivePicture
				: byState == 2 ? arr_colPressedPicture : arr_colInActivePicture;
			final KTemplateButton ktsBack = arr_butTemplate[iIndex];
			final int iTop = ktsBack.getTop(), iLeft = ktsBack.getLeft(), iRight = iLeft
				+ ktsBack.getWidth(), iBottom = iTop + ktsBack.getHeight();
			// The outer ring, 2 px outside the button, is drawn only when color 2 is set; color 4
			// is then used with it.
			if (arr_color[2] != null) {
				gh.setColor(arr_color[2]);
				gh.drawLine(iRight + 2, iTop - 2, iLeft - 2, iTop - 2);
				gh.drawLine(iLeft - 2, iTop - 2, iLeft - 2, iBottom + 2);
				gh.setColor(arr_color[4]);
				gh.drawLine(iLeft - 2, iBottom + 2, iRight + 2, iBottom + 2);
				gh.drawLine(iRight + 2, iBottom + 2, iRight + 2, iTop - 2);
			}
			gh.setColor(arr_color[1]);
			gh.drawLine(iRight + 1, iTop - 1, iLeft - 1, iTop - 1);
			gh.drawLine(iLeft - 1, iTop - 1, iLeft - 1, iBottom + 1);
			gh.setColor(arr_color[3]);
			gh.drawLine(iLeft - 1, iBottom + 1, iRight + 1, iBottom + 1);
			gh.drawLine(iRight + 1, iBottom + 1, iRight + 1, iTop - 1);
			gh.setColor(arr_color[0]);
			// For a button at (10,20) sized 32x16, the inner ring runs along x 9 and 43 and y 19
			// and 37, and this fill covers x 10 to 42 and y 20 to 36.
			gh
				.fillRect(iLeft, iTop, ktsBack.getWidth() + 1, ktsBack
					.getHeight() + 1);
			gh.drawImage(imgBild, iLeft + 1, iTop + 1, this);
			String sText = arr_butTemplate[iIndex].getText();
			if (sText != null && sText.length() > 0) {
				gh.setColor(Color.black);
				// Two-character text is moved one extra pixel to the right.
				new KText(sText, fonPictures).paint(gh, new Rectangle(iLeft
					+ (sText.length() == 2 ? 2 : 1), iTop + 1, ktsBack
					.getWidth(), ktsBack.getHeight()), true);
			}
		}
	}

	/**
	 * 
	 * Returns the description of the icons.
	 * 
	 * @return The description of the icons.
	 * 
	 */
	public String getPictureText(int iIndex) {
		return iIndex >= 0 && iIndex < arr_butTemplate.length ? arr_butTemplate[iIndex]
			.getPictureText()
			: null;
	}

	byte getIndexOfButtonWithCharPair(char cFirst, char cSecond) {
		byte byButton = -1;
		for (int i = 0; i < arr_butTemplate.length; i++) {
			if (arr_butTemplate[i].hasMnemonics(cFirst, cSecond)) {
				byButton = (byte) i;
				break;
			}
		}
		return byButton;
	}

	/**
	 * The first call also sets every button's size from its picture, which layout and hit testing
	 * rely on. Height starts at 10 and adds picture height + 3 and caption height + 3 for each
	 * button that has a picture. For two 32x16 pictures with 12 px captions, that is 10 + 2 * (16
	 * + 3 + 12 + 3) = 78.
	 */
	Dimension getSize(Graphics gh) {
		if (dimSize == null) {
			int iWidth = 0, iHeight = 10;
			final KText clsText = fonPictures == null ? null : new KText("",
				fonPictures);
			if (clsText != null) {
				clsText.setBoundType((byte) 3);
			}
			final int iCount = getPictureCount();
			for (int i = 0; i < iCount; i++) {
				final Image img = KPropsTable.getImage(arr_butTemplate[i]
					.getKey(), arr_butTemplate[i].getPath());
				if (img != null) {
					arr_butTemplate[i].setSize(img.getWidth(this), img
						.getHeight(this));
					if (arr_butTemplate[i].getWidth() > iWidth) {
						iWidth = arr_butTemplate[i].getWidth();
					}
					iHeight += arr_butTemplate[i].getHeight() + 3;
					if (clsText != null) {
						clsText.setText(getPictureText(i));
						final Dimension dim = clsText.getTextSize(gh);
						iWidth = Math.max(iWidth, dim.width);
						iHeight += dim.height + 3;
					}
				}
			}
			dimSize = new Dimension(iWidth, iHeight);
		}
		// Returns a copy, so callers cannot change the cached size.
		return new Dimension(dimSize.width, dimSize.height);
	}

	/**
	 * 
	 * Tells whether or not width and height of the image are ready.
	 * 
	 * @return Always true.
	 * 
	 */
	public boolean imageUpdate(Image img, int iInfoFlags, int iX, int iY,
		int iWidth, int iHeight) {
		return true;
	}

	/**
	 * A null image is ignored. Only the first image triggers getSize here, so button sizes are
	 * known before the positions are set.
	 */
	void setTemplateImage(Image imgSingleTemplate) {
		if (imgSingleTemplate != null) {
			boolean blnFirst = this.imgSingleTemplate == null;
			this.imgSingleTemplate = imgSingleTemplate;
			iLastWidth = this.imgSingleTemplate.getWidth(this);
			this.iLastHeight = this.imgSingleTemplate.getHeight(this);
			final Graphics gh = this.imgSingleTemplate.getGraphics();
			if (blnFirst) {
				getSize(gh);
			}
			// Starts at the same 10 px top margin that getSize reserves.
			int iY = 10;
			final KText clsText = fonPictures == null ? null : new KText("",
				fonPictures);
			if (clsText != null) {
				clsText.setBoundType((byte) 3);
			}
			KFunctions.getFunctions().setGradient(
				gh,
				KFunctions.getFunctions().getGradient(0.0F, 0.0F, colTopLeft,
					iLastWidth, iLastHeight, colBottomRight));
			gh.fillRect(0, 0, iLastWidth, iLastHeight);
			for (int i = 0; i < getPictureCount(); i++) {
				// Centers each button: on a 200 px wide image, a 32 px button gets left 84.
				arr_butTemplate[i].setLocation(iLastWidth / 2
					- arr_butTemplate[i].getWidth() / 2, iY);
				// state 1 draws the active picture, state 0 the inactive one
				drawImage(
					(byte) i,
					(byte) i == byActivePicture ? (byte) 1
						: (byte) 0);
				iY += 1 + arr_butTemplate[i].getHeight();
				if (clsText != null) {
					gh.setColor(Color.black);
					clsText.setText(getPictureText(i));
					int iHeight = clsText.getTextSize(gh).height;
					clsText.paint(gh, new Rectangle(0, iY, iLastWidth, iHeight),
						true);
					iY += iHeight;
				}
				// The 1 px gap after the picture plus this 5 px gap add up to the 6 px per button
				// that getSize reserves.
				iY += 5;
			}
		}
	}

	Image getTemplateImage() {
		return imgSingleTemplate;
	}

	int getLastWidth() {
		return iLastWidth;
	}

	int getLastHeight() {
		return iLastHeight;
	}

	byte getActivePictureIndex() {
		return byActivePicture;
	}

	void setActivePictureIndex(byte byIndex) {
		// Wraps the index: 5 with three buttons becomes 2. Zero buttons makes the modulo throw,
		// and a negative byte stays negative, so then no button is drawn as active.
		byActivePicture = (byte) (byIndex % getPictureCount());
	}

	public Color getTopLeftColor() {
		return colTopLeft;
	}

	public void updateLanguage() {
		// With the image null, the next setTemplateImage counts as the first one and measures
		// everything again.
		imgSingleTemplate = null;
		dimSize = null;
	}

}
