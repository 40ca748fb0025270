package de.garrivik.kern.ktable;

import de.garrivik.util.data.DataFunctions;
import de.garrivik.util.data.KConversion;
import de.garrivik.util.data.SingletonLogger;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;
import java.io.IOException;
import java.util.Hashtable;

/**
 * multiline label with simple html tags<br>
 * the alignement can be set
 */
public final class KText implements Cloneable, ImageObserver {
  /**
   * Value for no underlining text<br>
   * Default
   */
  public final static byte             NO_UNDERLINE        = 0;
  /**
   * Value for a simple underlining the text and spaces<br>
   */
  public final static byte             UNDERLINE_SIMPLE    = 1;
  /**
   * Value for a simple underlining only the letters<br>
   */
  public final static byte             UNDERLINE_ONLYWORDS = 2;
  /**
   * Value for a double underlining the text and spaces<br>
   */
  public final static byte             UNDERLINE_DOUBLE    = 3;
  /**
   * Value for dotted underlining the text and spaces<br>
   */
  public final static byte             UNDERLINE_DOTS      = 4;
  /**
   * Value for a bold underlining the text and spaces<br>
   */
  public final static byte             UNDERLINE_BOLD      = 5;
  /**
   * Value for a lined underlining the text and spaces<br>
   */
  public final static byte             UNDERLINE_LINES     = 6;
  /**
   * Value for a line in dotline style underlining the text and spaces<br>
   */
  public final static byte             UNDERLINE_DOTLINE   = 7;
  /**
   * Value for a line in dotdotline style underlining the text and spaces<br>
   */
  public final static byte             UNDERLINE_DOTDOTLINE= 8;
  /**
   * Value for a waves underlining, painted as a simple line<br>
   */
  public final static byte             UNDERLINE_WAVES     = 9;
  /**
   * Value for breaking words with a hyphen when it is possible and adding further lines<br>
   * Default
   */
  public final static byte             BREAKING_BOUND       = 0;
  /**
   * Value for breaking words with a hyphen when it is possible and cutting off single letters when it is necessary<br>
   */
  public final static byte             FULL_PERMEABLE_BOUND = 1;
  /**
   * Value for breaking words with a hyphen when it is possible and not drawing text which is out of paint area on right side<br>
   */
  public final static byte             RIGHT_PERMEABLE_BOUND= 2;
  /**
   * Value for breaking words with a hyphen when it is possible and abbreviating with ... when it is necessary<br>
   */
  public final static byte             SHORTING_BOUND = 3;

  private final static char            QUOTE                = '"';
  private final static String          ELLIPSE              = "..."; //doesn't have to be localized

  private final static Color           HYPERLINKCOLOR       = new Color(15, 28, 171);

  /**
   * Static cache of loaded images keyed by the file name from img src. It is shared by all
   * instances, so an image is read only once per name.
   */
  private final static Hashtable       IMAGES              = new Hashtable( );
  private final static Hashtable       COLORS               = new Hashtable( );

  private         Graphics            graMetrics;

  private         boolean             bFoundAnyKnownTag;
  private         byte                byAlignment;
  private         int                 iMinimumWidth;
  private         int                 iNumberOfCharsForTabPosition;
  private         int                 iPreferredHeight;
  private         int                 iPreferredWidth;

  private         Font                fonText;
  private             Font                fonUse;
  private         String              sText;

  /**
   * Plain texts without tags, one entry per paragraph or line break. It is never null after
   * construction, so the size getters can iterate it.
   */
  private         String[]            arr_sCutTexts = new String[] { "" };
  private         Font[]              arr_fonChange;
  private         Color[]             arr_colChange;
  private         boolean[]           arr_bIsUnderLined;
  private         boolean[]           arr_bSuperior;
  /**
   * Horizontal alignment per paragraph: 0 right, 1 left, 2 center, as paint interprets it.
   */
  private         byte[]              arr_byLineTags;

  private         boolean             bIsLink;
  private         byte                byBoundType;
  private         byte                byUnderlineType;
  private         int[]               arr_iLineLengths;
  private         KTextHyperlink[]    arr_lnkTexts;
  private         Image[]             arr_imgDraw;

  /**
   * Length of the per-character format arrays: the sum of each paragraph's length plus one, so
   * every paragraph gets one spare slot for a tag that closes at its end.
   */
  private         int                 iTagSize = 0;

  static
  {
    COLORS.put( "black", Color.black );
    COLORS.put( "blue", Color.blue );
    COLORS.put( "green", Color.green );
    COLORS.put( "red", Color.red );
    COLORS.put( "yellow", Color.yellow );
    COLORS.put( "white", Color.white );
  }

  /**
   * The text is assumed to be empty.
   * @param font font of the text
   */
  public KText(Font font)
  {
    this("", font);
  }
  /**
   * The text can have html tags. These are (temporarily) ignored for text size. But they are regarded while drawing the text.<br>
   * For example: &lt;b>bold&lt;/b>
   * @param text possibly html tagged text stored in the object
   * @param font font of the text
   */
  public KText(String text, Font font)
  {
    super();
    // Center is the default line alignment until setText computes the tags.
    arr_byLineTags = new byte[] { 2 };
    // 5 gives horizontal center (5 % 3 == 2) and vertical center (>= 4 and < 7).
    byAlignment = 5;
    iNumberOfCharsForTabPosition = 8;
    iPreferredWidth = 0;
    iPreferredHeight = 0;
    sText = text == null ? "" : text;
    graMetrics = null;
    // setFont also parses the text, because it resets sText and calls setText.
    setFont(font);
  }
   /****************************************/
  /**
   * @param x x coordinate, negative together with y for the first hyperlink
   * @param y y coordinate
   * @return null or the hyperlink for the selected entry
   */
  public String getHyperlink(int x, int y)
  {
    String sLink = null;
    // Negative x and y together select the first hyperlink without hit testing.
    if(x < 0 && y < 0 && arr_lnkTexts != null && arr_lnkTexts.length > 0)
    {
      sLink = arr_lnkTexts[0].getHyperlink();
    }
    else if(arr_lnkTexts != null)
    {
      // The first link whose rectangles contain the point wins.
      for(int a = 0; a < arr_lnkTexts.length; a++)
        if(arr_lnkTexts[a].contains(x, y)) return arr_lnkTexts[a].getHyperlink();
    }
    return sLink;
  }
  /****************************************/
  /**
   * @param x x coordinate, negative together with y for the first hyperlink
   * @param y y coordinate
   * @return -1 or the ID for the selected hyperlink entry
   */
  public int getID(int x, int y)
  {
    int ID = -1;
    if(x < 0 && y < 0 && arr_lnkTexts != null && arr_lnkTexts.length > 0)
    {
      ID = arr_lnkTexts[0].getID();
    }
    else if(arr_lnkTexts != null)
    {
      for(int a = 0; a < arr_lnkTexts.length; a++)
        if(arr_lnkTexts[a].contains(x, y)) return arr_lnkTexts[a].getID();
    }
    return ID;
  }
  /****************************************/
  /**
   * @return number of contained hyperlinks
   */
  public int getHyperlinkCount( )
  {
    return arr_lnkTexts == null ? 0 : arr_lnkTexts.length;
  }
  /****************************************/
  /**
   * @param iY the height diference of the panel to its parent
   * @param iWidth the width from left side of panel to paint area
   * @param iHeight the complete height from top to botton of paint area
   * @param iEntry further value passed to the html area of each hyperlink
   * @return null or an array with the html areas of the hyperlinks which have a link
   */
  public String[]           getHyperlinks(int iY, int iWidth, int iHeight, int iEntry)
  {
    // Links without a target are skipped, so the result is shrunk to the number actually filled.
    // With 3 links of which 1 is empty, an array of length 2 is returned.
    int iLength = arr_lnkTexts == null ? 0 : arr_lnkTexts.length;
    String[] arr_sLinks = iLength > 0 ? new String[iLength] : null;
    int iLink = 0;
    for(int a = 0; a < iLength; a++)
    {
      if(!KConversion.isEmptyString(arr_lnkTexts[a].getHyperlink()))
      {
        arr_sLinks[iLink++] = arr_lnkTexts[a].getHTMLArea(iY, iWidth, iHeight, iEntry);
      }
    }
    if(iLink != iLength)
    {
      String[] arr_sTemp = new String[iLink];
      System.arraycopy(arr_sLinks, 0, arr_sTemp, 0, iLink);
      arr_sLinks = arr_sTemp;
    }
    return arr_sLinks;
  }
  /****************************************/
  /**
   * Getter for the size that the text needs when it is cut for the given width<br>
   * Special case: for existing tabulators the complete text may take more place,
   * otherwise tabulators are intepreded as empty characters
   * @param iWidth the available width, for values lesser than 1 the minimum size is returned
   * @param iHeight the maximum number of lines or 0 for all lines
   * @param bMinimum if true the text is cut for the width also when the bound type is not BREAKING_BOUND
   * @return the size of the cut text or the minimum size
   */
  public Dimension          getMinimumTextSize(int iWidth, int iHeight, boolean bMinimum)
  {
    // Only BREAKING_BOUND wraps into more lines. Other bound types keep one row per paragraph
    // unless bMinimum forces wrapping.
    if(iWidth < 1 || (!bMinimum && byBoundType != BREAKING_BOUND))
    {
      return getMinimumTextSize();
    }
    // A 2 pixel margin on each side: the width passed to the cutter is reduced by 2, and the
    // result is widened by 4.
    int iWidthX = 2;
    int iHeighty = 0;
    int iMWidth = 0;
    int iMHeight = 0;
    String[] arr_sText = cutTextForWidth(iWidth - iWidthX);
    // The measuring helpers change fonUse as they walk font changes, so it is reset before
    // measuring from the start of the text.
    fonUse = fonText;
    int iLength = iHeight > 0 ? Math.min(iHeight, arr_sText.length) : arr_sText.length;
    for(int a = 0; a < iLength; a++)
    {
      String sText = arr_sText[a];
      // iMHeight is not a height; it is the running character offset into the format arrays for
      // the current row.
      iHeighty += getStringHeight(sText, iMHeight);
      iMWidth = Math.max(iMWidth, getStringWidth(sText, iMHeight) + 2 * iWidthX);
      iMHeight += sText.length( );
    }
    return new Dimension(iMWidth, iHeighty);
  }
   /****************************************/
  /**
   * Getter for a size that the object needs to minimum paint out its complete text<br>
   * The size may be bigger than needed for showing the complete text<br>
   * Special case: for existing tabulators the complete text may take more place,
   * otherwise tabulators are intepreded as empty characters
   * @return the minimum dimension of the object
   */
  public Dimension          getMinimumTextSize() {
    // 0 marks "not computed yet". A zero result is recomputed on every call.
    if(iMinimumWidth == 0) iMinimumWidth = getMinimumWidth();
    return new Dimension(iMinimumWidth, iPreferredHeight);
  }
  /****************************************/
  /**
   * @return the text stored in the object, may be html tagged
   */
  public String getText( ) { return sText; }
  /*****************************************/
  /**
   * Getter for a size where the rectangle will paint out its complete text<br>
   * The size may be bigger than needed for showing the complete text
   * Special case: for existing tabulators the complete text may take more place,
   * otherwise tabulators are intepreded as empty characters
   * @return the preferred dimension
   */
  public Dimension          getTextSize( )
  {
    if(iPreferredWidth == 0) iPreferredWidth = getPreferredWidth( );
    return new Dimension(iPreferredWidth, iPreferredHeight);
  }
  /*****************************************/
  /**
   * Getter for a size where the rectangle will paint out its complete text<br>
   * The size may be bigger than needed for showing the complete text
   * Special case: tabulators may take more place and enlarge the size, if they exist,
   * otherwise they are intepreded as single characters
   * @return the preferred dimension
   * @param graMetrics if it is null the real value can be shown after paint method
   */
  public Dimension          getTextSize(Graphics graMetrics) {
    this.graMetrics = graMetrics;
    // Height is computed before width, and both depend on graMetrics. Without a Graphics, both
    // helpers return 0.
    iPreferredWidth = iPreferredHeight = getPreferredHeight();
    iPreferredWidth = getPreferredWidth();
    return new Dimension(iPreferredWidth, iPreferredHeight);
  }
  /*****************************************/
  /**
   * Setter, where graphics can be given explicitly without any paint dispatch
   * @param graMetrics may be null
   */
  public void setGraphics(Graphics graMetrics) {
    if(graMetrics != null) this.graMetrics = graMetrics;
  }
  /*****************************************/
  /**
   * Paints the text into the rectangle
   * @param gra graphics to paint on
   * @param rec area for the text
   * @param bTranslate true, if the graphics is moved to the origin of the rectangle while painting
   */
  public void               paint(Graphics gra, Rectangle rec, boolean bTranslate) {
    // Nothing is painted for empty text, and the translation is not applied.
    if(gra == null || rec == null || sText == null || sText.length( ) <= 0) return;
    if(bTranslate) gra.translate(rec.x, rec.y);
    gra.setFont(fonText);
    // A new Graphics invalidates the font state that was left in fonUse by earlier measuring.
    if(graMetrics != gra) {
      graMetrics = gra;
      fonUse = fonText;
    }
    // The rows are cut for the width minus a 2 pixel margin, which matches the 2 pixel x offsets
    // used below.
    String[] arr_sText = cutTextForWidth(rec.width - 2);
    int iGapY = 0;
    int iSize = arr_sText.length;
    // Alignment 4..6 centers vertically, and 7..9 aligns to the bottom. Below 4 the text starts at
    // the top.
    if(byAlignment >= 4) {
      int iHeightWholeText = 0;
      for(int a = 0; a < arr_sText.length; a++) {
        iHeightWholeText += getStringHeight(arr_sText[a], iGapY);
        // With SHORTING_BOUND, rows stop once the total height exceeds the area by more than 5
        // pixels. The first row is always kept.
        if(a > 0 && byBoundType == SHORTING_BOUND && iHeightWholeText > rec.height + 5) {
          iHeightWholeText -= getStringHeight(arr_sText[a], iGapY);
          iSize = a;
          break;
        }
        iGapY += arr_sText[a].length( );
      }
      // Example for centered alignment: height 100 and text 40 give (100 - 40 - 1) / 2 - 2 = 27 as
      // the top offset. The baseline is then added per row.
      iGapY = (rec.height - iHeightWholeText - 1) / (byAlignment < 7 ? 2 : 1) - 2;
    } else iGapY = -2;
    int iHeight = 0;
    int iLineTag = 0;
    int iLineEnd = arr_sCutTexts[0].length( );
    fonUse = fonText;
    // The last visible row gets "...". It is appended if it fits; otherwise the row's last three
    // characters are replaced. A row shorter than three characters becomes only "...".
    if(byBoundType == SHORTING_BOUND && iSize < arr_sText.length)
    {
      String sLast = arr_sText[iSize - 1];
      String sElli = sLast + " " + ELLIPSE;
      FontMetrics fontM = gra.getFontMetrics( );
      if(fontM.stringWidth(sElli) < (rec.width - 2))
      {
        arr_sText[iSize - 1] = sElli;
      }
      else if(sLast.length( ) < ELLIPSE.length( ))
      {
        arr_sText[iSize - 1] = ELLIPSE;
      }
      else
      {
        arr_sText[iSize - 1] = sLast.substring(0, sLast.length( ) - ELLIPSE.length( )) + ELLIPSE;
      }
    }
    // Hyperlinks are ordered by position, so a single cursor b walks them in step with the
    // characters. Rectangles are rebuilt on every paint.
    KTextHyperlink lnkActual = arr_lnkTexts == null || arr_lnkTexts.length < 1 ? null : arr_lnkTexts[0];
    if(lnkActual != null) lnkActual.clearRectangles( );
    for(int a1 = 0, b = 0; a1 < iSize; a1++) {
      String sTex = arr_sText[a1];
      // The row is shorter than its source length when shortenRow has replaced its end by an
      // ellipsis.
      boolean bSpaceToEnd = arr_iLineLengths[a1] != sTex.length( );
      // Leading spaces are dropped only for left alignment, see getTextStart.
      int iPos = getTextStart(sTex);
      if(iPos > 0) sTex = sTex.substring(iPos);
      // Horizontal position: 2 = centered, 1 = left with a 2 pixel margin, anything else = right
      // with a 2 pixel margin.
      iPos = arr_byLineTags[iLineTag] == 2 ? (rec.width / 2) - (getStringWidth(sTex, iHeight) / 2)
             : arr_byLineTags[iLineTag] == 1 ? 2 : rec.width - getStringWidth(sTex, iHeight) - 2;
      // RIGHT_PERMEABLE_BOUND never starts left of the margin, so overflow is clipped on the right
      // only.
      if(byBoundType == RIGHT_PERMEABLE_BOUND) iPos = Math.max(iPos, 2);
      int iHeightOfLine = getStringHeight(sTex, iHeight);
      iGapY += iHeightOfLine;
      int iWidth = 0;
      int iLast = 0;
      int iUnLined = -1;
      boolean bSuperior = false;
      for(int a2 = 0; a2 < arr_iLineLengths[a1] && a2 <= sTex.length( ); a2++) {
        // iHeight is the character offset of this row in the format arrays. iCharPos is the
        // absolute index of character a2.
        int iCharPos = a2 + iHeight;
        // Advance to the link that has not yet ended before this character, clearing each newly
        // reached link's rectangles.
        while(lnkActual != null && lnkActual.getEndPosition( ) < iCharPos) {
          lnkActual = arr_lnkTexts.length > ++b ? arr_lnkTexts[b] : null;
          if(lnkActual != null) lnkActual.clearRectangles( );
        }
        // A segment ends wherever a font, color or image is attached, or where the underline state
        // changes. The text collected so far is then drawn in the current state.
        if(iCharPos < iTagSize && ((arr_fonChange != null && arr_fonChange[iCharPos] != null) || (arr_colChange != null && arr_colChange[iCharPos] != null)
           || (arr_imgDraw != null && arr_imgDraw[iCharPos] != null) || arr_bIsUnderLined[iCharPos] != (iUnLined != -1)))
        {
          if(iLast != a2) {
            // At the last character of a shortened row, the whole remaining text is drawn so the
            // ellipsis is included.
            String sUse = sTex.substring(iLast, bSpaceToEnd && a2 == arr_iLineLengths[a1] - 1 ? sTex.length( ) : a2);
            iLast = a2;
            int j = -1;
            // Superscript text is raised by a third of the row height.
            gra.drawString(sUse, iPos + iWidth, bSuperior ? iGapY - iHeightOfLine / 3 : iGapY);
            if(iUnLined != -1)
            {
              j = graMetrics.getFontMetrics( ).stringWidth(sUse);
              drawLine(gra, iPos + iWidth, j, iGapY + 1, sUse);
              iUnLined = a2;
            }
            // Link areas are stored in paint coordinates and later serve hit testing in
            // getHyperlink and getID.
            if(lnkActual != null && lnkActual.getStartPosition( ) < iCharPos)
            {
              lnkActual.addRectangle(iPos + iWidth, (iGapY + 6) - iHeightOfLine, (iPos + iWidth) + (j == -1 ? graMetrics.getFontMetrics( ).stringWidth(sUse) : j), iGapY + 5);
            }
            iWidth += graMetrics.getFontMetrics( ).stringWidth(sUse);
          }
          Image imgDraw = arr_imgDraw == null ? null : arr_imgDraw[iCharPos];
          if(imgDraw != null) {
            // Image size may be unknown (-1) until loading completes; imageUpdate keeps the
            // observer registered.
            int iImageWidth = imgDraw.getWidth(this);
            int iImageHeight =imgDraw.getHeight(this);
            gra.drawImage(imgDraw, iPos + iWidth, iGapY - iImageHeight, iImageWidth, iImageHeight, this);
            iWidth += iImageWidth;
          }
          Font fonUse = arr_fonChange == null ? null : arr_fonChange[iCharPos];
          if(fonUse != null) gra.setFont(fonUse);
          Color colUse = arr_colChange == null ? null : arr_colChange[iCharPos];
          if(colUse != null) gra.setColor(colUse);
          // Underlining starts at the first underlined position and ends at the first position
          // that is not underlined.
          if(arr_bIsUnderLined[iCharPos] && iUnLined == -1) iUnLined = a2;
          else if(iUnLined != -1 && !arr_bIsUnderLined[iCharPos]) {
            iUnLined = -1;
          }
          bSuperior = arr_bSuperior[iCharPos];
        }
      }
      //at the end the rest of the line still to paint
      String sUse = sTex.substring(iLast);
      gra.drawString(sUse, iPos + iWidth, iGapY);
      int j = -1;
      if(iUnLined != -1) {
        j = graMetrics.getFontMetrics( ).stringWidth(sUse);
        drawLine(gra, iPos + iWidth, j, iGapY + 1, sUse);
      }
      // Moves the offset to the next row's first character.
      iHeight += arr_iLineLengths[a1];
      if(lnkActual != null && lnkActual.getStartPosition( ) < iHeight)
      {
        lnkActual.addRectangle(iPos + iWidth, (iGapY + 6) - iHeightOfLine, (iPos + iWidth) + (j == -1 ? graMetrics.getFontMetrics( ).stringWidth(sUse) : j), iGapY + 5);
      }
      // Once the row offsets reach the end of the current paragraph, the next paragraph's alignment
      // applies. The index is clamped to the last entry.
      if(iHeight >= iLineEnd && iLineTag < arr_byLineTags.length - 1) iLineEnd += arr_sCutTexts[++iLineTag].length( );
    }
    if(bTranslate) gra.translate(-rec.x, -rec.y);
  }
   /****************************************/
  private void drawLine(Graphics gra, int x, int width, int y, String sText)
  {
    if(gra == null) return;
    // Links and the simple type always get one plain line. NO_UNDERLINE also reaches here, but
    // only for positions that <u> or a link marked.
    if(bIsLink || byUnderlineType <= UNDERLINE_SIMPLE)
    {
      gra.drawLine(x, y, x + width, y);
      return;
    }
    switch(byUnderlineType)
    {
    // Only the runs between whitespace are underlined. Each run's x offset is measured with fonUse
    // from the start of the segment.
    case UNDERLINE_ONLYWORDS:
      if(sText != null)
      {
        FontMetrics fontMetrics = gra.getFontMetrics(fonUse);
        int n = 0;
        for(int z = 0; z < sText.length( ); z++)
        {
          if(Character.isWhitespace(sText.charAt(z)))
          {
            if(n < z)
            {
              int iPos = x + fontMetrics.stringWidth(sText.substring(0, n));
              gra.drawLine(iPos, y, iPos + fontMetrics.stringWidth(sText.substring(n, z)), y);
            }
            n = z + 1;
          }
        }
        if(n < sText.length( ))
        {
          int iPos = x + fontMetrics.stringWidth(sText.substring(0, n));
          gra.drawLine(iPos, y, iPos + fontMetrics.stringWidth(sText.substring(n, sText.length( ))), y);
        }
      }
      break;
    case UNDERLINE_DOUBLE:
      gra.drawLine(x, y, x + width, y);
      gra.drawLine(x, y + 2, x + width, y + 2);
      break;
    case UNDERLINE_DOTS:
      // Dashed styles are set through KFunctions and reset afterwards with style 0, so later lines
      // are drawn solid.
      KFunctions.getFunctions( ).setLineStyle(gra, KFunctions.getFunctions( ).getDefinedLineStyle(2));
      gra.drawLine(x, y, x + width, y);
      KFunctions.getFunctions( ).setLineStyle(gra, KFunctions.getFunctions( ).getDefinedLineStyle(0));
      break;
    case UNDERLINE_BOLD:
      gra.drawLine(x, y, x + width, y);
      gra.drawLine(x, y + 1, x + width, y + 1);
      break;
    case UNDERLINE_LINES:
      KFunctions.getFunctions( ).setLineStyle(gra, KFunctions.getFunctions( ).getDefinedLineStyle(1));
      gra.drawLine(x, y, x + width, y);
      KFunctions.getFunctions( ).setLineStyle(gra, KFunctions.getFunctions( ).getDefinedLineStyle(0));
      break;
    case UNDERLINE_DOTLINE:
      KFunctions.getFunctions( ).setLineStyle(gra, KFunctions.getFunctions( ).getDefinedLineStyle(3));
      gra.drawLine(x, y, x + width, y);
      KFunctions.getFunctions( ).setLineStyle(gra, KFunctions.getFunctions( ).getDefinedLineStyle(0));
      break;
    case UNDERLINE_DOTDOTLINE:
      KFunctions.getFunctions( ).setLineStyle(gra, KFunctions.getFunctions( ).getDefinedLineStyle(4));
      gra.drawLine(x, y, x + width, y);
      KFunctions.getFunctions( ).setLineStyle(gra, KFunctions.getFunctions( ).getDefinedLineStyle(0));
      break;
    case UNDERLINE_WAVES:
      gra.drawLine(x, y, x + width, y);
      break;
    }
  }
  /*****************************************/
  /**
   * Set alignment, also valid for multilinetext
   * @param byAlign alignment of text right, left or centered or the same with alignment below
   */
  public void setAlignment(byte byAlign) {
    // Only 1..9 are accepted. The text is reparsed because per-line alignment tags are derived
    // from byAlignment.
    if(byAlignment != byAlign && byAlign > 0 && byAlign <= 9) {
      byAlignment = byAlign;
      String sText = this.sText;
      // Clearing sText defeats the equality check in setText and forces a full reparse.
      this.sText = null;
      setText(sText);
    }
  }
  /*****************************************/
  /**
   * Sets, if the complete text (and the underlining) is painted with the html hyperlinks color, otherwise only the links
   * @param bLink true, if the complete text is painted as a link
   */
  public void setIsLink(boolean bLink)
  {
    // Link mode wraps the text in a colored font tag and underlines everything, so the text must
    // be reparsed.
    if(bIsLink != bLink)
    {
      bIsLink = bLink;
      String sText = this.sText;
      this.sText = null;
      setText(sText);
    }
  }
  /*****************************************/
  /**
   * Sets, if text or parts of it should be underlined and which kind
   * @param byUnderlineType NO_UNDERLINE (default), UNDERLINE_SIMPLE, UNDERLINE_ONLYWORDS, UNDERLINE_DOUBLE, UNDERLINE_DOTS, UNDERLINE_BOLD, UNDERLINE_LINES, UNDERLINE_DOTLINE, UNDERLINE_DOTDOTLINE
   */
  public void setUnderlineType(byte byUnderlineType)
  {
    // The underline type decides whether <u> tags are honored and what the arrays start with, so
    // the text is reparsed.
    if(this.byUnderlineType != byUnderlineType)
    {
      this.byUnderlineType = byUnderlineType;
      String sText = this.sText;
      this.sText = null;
      setText(sText);
    }
  }
  /*****************************************/
  /**
   * Set font, also valid for multilinetext
   * @param font font to set
   */
  public void setFont(Font font)
  {
    if(font != null) {
      fonText = font;
      String sText = this.sText;
      this.sText = null;
      setText(sText);
    }
  }
  /*****************************************/
  /**
   * Sets the text and interprets the html tags p, br, b, i, u, sup, font, center, div align, a href and img src
   * @param sText possibly html tagged text, null is ignored
   */
  public void setText(String sText) {
    // An equal text is not parsed again. Setters that change parsing state null sText first.
    if(sText == null || sText.equals(this.sText)) return;
    this.sText = sText;
    bFoundAnyKnownTag = false;
    arr_lnkTexts = null;
    if(KConversion.isEmptyString(sText)) {
      arr_sCutTexts = new String[] { "" };
      arr_bIsUnderLined = null;
      arr_bSuperior = null;
      arr_colChange = null;
      arr_fonChange = null;
      arr_imgDraw = null;
    }
    else {
      String sTextUntagged = sText.trim( );
      // Link mode wraps the whole text in the hyperlink color. 0F1CAB is the hex form of
      // HYPERLINKCOLOR (15, 28, 171).
      if(bIsLink) sTextUntagged = "<FONT COLOR=0F1CAB>" + sTextUntagged + "</FONT>";
      String[] arr_sStringHelp = null;
      int iLength = 0;
      // First pass: split at <p> and <br> (also closing forms). A <p> adds an extra empty entry,
      // giving a blank line.
      int iHelp = sTextUntagged.indexOf('<', 0);
      int iOldHelp = 0;
      while(iHelp > -1) {
        int iNextHelp = sTextUntagged.indexOf('>', iHelp);
        if(iNextHelp == -1) break;
        int iChar = iHelp + 1;
        // Skips the slash of a closing tag when the tag has content after it.
        if(iChar - iNextHelp > 1 && sTextUntagged.charAt(iChar) == '/') iChar++;
        char c = sTextUntagged.charAt(iChar);
        if(c == 'p' || c == 'P') {
          if(iChar == iNextHelp - 1 || sTextUntagged.charAt(iChar + 1) == '/') {
            // Room for two entries is ensured because <p> stores the text and an empty line.
            arr_sStringHelp = createArray(arr_sStringHelp, iLength + 1);
            arr_sStringHelp[iLength++] = sTextUntagged.substring(iOldHelp, iHelp);
            arr_sStringHelp[iLength++] = "";
            iOldHelp = iNextHelp + 1;
          }
        }
        else if(c == 'b' || c == 'B') {
          if(iChar < iNextHelp - 1) {
            c = sTextUntagged.charAt(iChar + 1);
            if(c == 'r' || c == 'R') {
              if(iChar == iNextHelp - 2 || sTextUntagged.charAt(iChar + 2) == '/') {
                arr_sStringHelp = createArray(arr_sStringHelp, iLength);
                arr_sStringHelp[iLength++] = sTextUntagged.substring(iOldHelp, iHelp);
                iOldHelp = iNextHelp + 1;
              }
            }
          }
        }
        iHelp = sTextUntagged.indexOf('<', iNextHelp + 1);
      }
      // No break tags were found, so the whole text is one paragraph.
      if(arr_sStringHelp == null) {
        arr_sStringHelp = new String[] { sTextUntagged };
      } else {
        // The trailing text after the last break is added, then the array is trimmed to the used
        // length.
        arr_sStringHelp = createArray(arr_sStringHelp, iLength);
        arr_sStringHelp[iLength++] = sTextUntagged.substring(iOldHelp);
        if(iLength < arr_sStringHelp.length) {
          String[] arr_sStringNew = new String[iLength];
          System.arraycopy(arr_sStringHelp, 0, arr_sStringNew, 0, iLength);
          arr_sStringHelp = arr_sStringNew;
        }
      }
      iLength = arr_sStringHelp.length;
      arr_sCutTexts = new String[iLength];
      bFoundAnyKnownTag = false;
      for(int a = 0; a < iLength; a++) {
        String sToStore = arr_sStringHelp[a];
        // Second pass: removes every <...> from each paragraph. An unmatched '<' stays as text.
        int iBegin = sToStore.indexOf('<');
        int iEnd = sToStore.indexOf('>', iBegin + 1);
        while(iBegin != -1 && iEnd != -1) {
          sToStore = sToStore.substring(0, iBegin) + sToStore.substring(iEnd + 1);
          iBegin = sToStore.indexOf('<');
          iEnd = sToStore.indexOf('>', iBegin + 1);
        }
        arr_sCutTexts[a] = sToStore;
      }
      //replace tabulators by spaces up to the next tab position
      int iTab = 0;
      for(int a = 0; a < arr_sCutTexts.length; a++) {
        iTab = arr_sCutTexts[a].indexOf('\t');
        while(iTab != -1) {
          int iStaticTab = arr_sStringHelp[a].indexOf('\t');
          iLength = iNumberOfCharsForTabPosition - (iTab % iNumberOfCharsForTabPosition);
          StringBuffer strbuffer = new StringBuffer(arr_sCutTexts[a]);
          strbuffer.setCharAt(iTab, ' ');
          for(int c = 1; c < iLength; c++) strbuffer.insert(iTab, ' ');
          arr_sCutTexts[a] = strbuffer.toString( );
          strbuffer = new StringBuffer(arr_sStringHelp[a]);
          strbuffer.setCharAt(iStaticTab, ' ');
          for(int d = 1; d < iLength; d++) strbuffer.insert(iStaticTab, ' ');
          arr_sStringHelp[a] = strbuffer.toString( );
          iTab = arr_sCutTexts[a].indexOf('\t');
        }
      }
      arr_fonChange = null;
      arr_colChange = null;
      arr_imgDraw = null;

      iTagSize = 0;
      for(int a = 0; a < arr_sCutTexts.length; a++)
      {
        // +1 per paragraph leaves a slot for a closing tag at the very end of a paragraph.
        iTagSize += arr_sCutTexts[a].length( ) + 1;
      }
      arr_bIsUnderLined = new boolean[iTagSize];
      arr_bSuperior = new boolean[iTagSize];
      for(int c = 0; c < iTagSize; c++) {
        // Every position starts underlined for links and for any underline type. Otherwise only
        // <u> or links set it.
        arr_bIsUnderLined[c] = bIsLink || byUnderlineType > 0;
        arr_bSuperior[c] = false;
      }
      int iStart = -1;
      int iStartSuperior = -1;
      int iBeginning = 0;
      fonUse = fonText;
      Font fonSaved = null;
      Color colSaved = null;
      KTextHyperlink lnkActual = null;

      arr_byLineTags = new byte[arr_sCutTexts.length];
      byte byAlignSet = -1;
      for(int a = 0; a < arr_sCutTexts.length; a++)
      {
        String sTex = arr_sStringHelp[a];
        // The paragraph alignment comes from the byAlignment column (value % 3) unless an open
        // center or div tag still applies.
        arr_byLineTags[a] = byAlignSet == -1 ? (byte)(byAlignment % 3) : byAlignSet;
        // An alignment tag is recognized only when it starts the paragraph.
        if(sTex.length( ) > 1 && sTex.charAt(0) == '<' && sTex.charAt(1) != '/' && sTex.indexOf('>') != -1)
        {
          String sAlign = sTex.substring(1, sTex.indexOf('>')).trim( ).toLowerCase(KConversion.getLocale( ));
          if("center".equals(sAlign))
          {
            arr_byLineTags[a] = 2;
            byAlignSet = arr_byLineTags[a];
          }
          else if(sAlign.indexOf("div align") == 0)
          {
            String sDivAlign = sAlign.substring(sAlign.indexOf('=') + 1).trim( );
            if("left".equals(sDivAlign))
            {
              arr_byLineTags[a] = 1;
              byAlignSet = arr_byLineTags[a];
            }
            else if("center".equals(sDivAlign))
            {
              arr_byLineTags[a] = 2;
              byAlignSet = arr_byLineTags[a];
            }
            else if("right".equals(sDivAlign))
            {
              arr_byLineTags[a] = 0;
              byAlignSet = arr_byLineTags[a];
            }
          }
        }
        iHelp = sTex.indexOf('<');
        // Each tag's position is iBeginning + iHelp, where iHelp is measured after earlier tags in
        // this paragraph were removed. It is therefore an index into the untagged text.
        while(iHelp > -1) {
          int iStyle = -1;
          int iNextHelp = sTex.indexOf('>', iHelp + 1);
          if(iNextHelp == -1) break;
          String square = sTex.substring(iHelp + 1, iNextHelp);
          String hh = square.toLowerCase(KConversion.getLocale( ));
          if("b".equals(hh))
          {
            iStyle = fonUse.getStyle( ) | Font.BOLD;
          }
          else if("/b".equals(hh))
          {
            // XOR toggles the style, so a closing tag without its opening one turns the style on.
            iStyle = fonUse.getStyle( ) ^ Font.BOLD;
          }
          else if("i".equals(hh))
          {
            iStyle = fonUse.getStyle( ) | Font.ITALIC;
          }
          else if("/i".equals(hh))
          {
            iStyle = fonUse.getStyle( ) ^ Font.ITALIC;
          }
          else if("u".equals(hh) && !bIsLink && byUnderlineType == NO_UNDERLINE)
          {
            bFoundAnyKnownTag = true;
            iStart = iBeginning + iHelp;
          }
          else if("/u".equals(hh) && !bIsLink && byUnderlineType == NO_UNDERLINE)
          {
            bFoundAnyKnownTag = true;
            if(iStart != -1) for(int c = iStart; c < iBeginning + iHelp; c++) arr_bIsUnderLined[c] = true;
            iStart = -1;
          }
          else if("sup".equals(hh))
          {
            bFoundAnyKnownTag = true;
            iStartSuperior = iBeginning + iHelp;
            if(fonSaved == null) fonSaved = fonUse;
            // Superscript uses three quarters of the current size. Size 12 becomes 9.
            fonUse = new Font(fonUse.getFamily( ), fonUse.getStyle( ), (fonUse.getSize( ) * 3) / 4);
            if(arr_fonChange == null) arr_fonChange = new Font[iTagSize];
            arr_fonChange[iBeginning + iHelp] = fonUse;
          }
          else if("/sup".equals(hh))
          {
            bFoundAnyKnownTag = true;
            if(iStartSuperior != -1) for(int c = iStartSuperior; c < iBeginning + iHelp; c++) arr_bSuperior[c] = true;
            iStartSuperior = -1;
            // The font from before the first change is restored. fonSaved is kept only for the
            // outermost change.
            if(arr_fonChange != null && fonSaved != null)
            {
              arr_fonChange[iBeginning + iHelp] = fonSaved;
              fonUse = fonSaved;
              fonSaved = null;
            }
          }
          else if(hh.indexOf("font ") == 0) {
            bFoundAnyKnownTag = true;
            hh = hh.substring(5);
            // Parses attr=value pairs one by one. Values may be quoted, and the loop ends at the
            // first unknown attribute.
            while(hh.length( ) > 0 && hh.indexOf('=') > 0) {
              int ind = hh.indexOf(hh.substring(hh.indexOf('=') + 1).trim( ));
              int iFontField = hh.indexOf(' ', ind);
              int apoHelp = hh.indexOf('"', ind);
              if(apoHelp != -1 && apoHelp < iFontField)
              {
                iFontField = hh.indexOf('"', apoHelp + 1);
                ind++;
              }
              String sHelp = hh.substring(ind, iFontField == -1 ? hh.length( ) : iFontField);
              if(sHelp.length( ) > 1 && sHelp.charAt(0) == QUOTE && sHelp.charAt(sHelp.length( ) - 1) == QUOTE)
              {
                sHelp = sHelp.substring(1, sHelp.length( ) - 1);
              }
              // An empty value ends the attribute parsing after this attribute.
              if(sHelp.length( ) == 0)
              {
                iFontField = -1;
                hh = "";
              }
              if(hh.indexOf("color") == 0) {
                if(arr_colChange == null) arr_colChange = new Color[iTagSize];
                // Closing </font> and </a> tags restore black, not the previous color.
                colSaved = Color.black;
                Object obj = COLORS.get(sHelp);
                if(obj instanceof Color)
                {
                  arr_colChange[iBeginning + iHelp] = (Color)obj;
                }
                else
                {
                  try
                  {
                    // Colors that are not named are read as hex, with or without '#'. Unparsable
                    // values leave the position without a color change.
                    arr_colChange[iBeginning + iHelp] = new Color(Integer.parseInt(sHelp.charAt(0) == '#' ? sHelp.substring(1) : sHelp, 16));
                  }
                  catch(NumberFormatException ex)
                  {
                    arr_colChange[iBeginning + iHelp] = null;
                  }
                }
              }
              else if(hh.indexOf("size") == 0) {
                int iNewSize = 0;
                char cSign = sHelp.charAt(0);
                // Relative sizes are counted from 3. Examples: "+1" gives 4, which is 5/3 of the
                // base size; "-1" gives 2, the base size; "3" gives 4/3; "#14" is an absolute 14
                // points. Values that end up at or below 0 are ignored.
                int iFromDefault = (cSign == '-' || cSign == '+') ? 3 : 0;
                boolean bAbsolute = cSign == '#';
                if(bAbsolute || cSign == '+') sHelp = sHelp.substring(1).trim( );
                try
                {
                  iNewSize = iFromDefault + Math.max(Integer.parseInt(sHelp), -3);
                }
                catch(NumberFormatException ex)
                {
                  iNewSize = 0;
                }
                if(iNewSize > 0)
                {
                  if(!bAbsolute)
                  {
                    switch(iNewSize)
                    {
                    case 0:
                      iNewSize = (fonText.getSize( ) * 2) / 3;
                      break;
                    case 1:
                      iNewSize = (fonText.getSize( ) * 5) / 6;
                      break;
                    case 2:
                      iNewSize = fonText.getSize( );
                      break;
                    case 3:
                      iNewSize = (fonText.getSize( ) * 4) / 3;
                      break;
                    case 4:
                      iNewSize = (fonText.getSize( ) * 5) / 3;
                      break;
                    case 5:
                      iNewSize = (fonText.getSize( ) * 2);
                      break;
                    default:
                      iNewSize = (fonText.getSize( ) * 3);
                      break;
                    }
                  }
                  if(fonSaved == null) fonSaved = fonUse;
                  fonUse = new Font(fonUse.getFamily( ), fonUse.getStyle( ), iNewSize);
                  if(arr_fonChange == null) arr_fonChange = new Font[iTagSize];
                  arr_fonChange[iBeginning + iHelp] = fonUse;
                }
              }
              else if(hh.indexOf("face") == 0) {
                if(fonSaved == null) fonSaved = fonUse;
                fonUse = new Font(sHelp, fonUse.getStyle( ), fonUse.getSize( ));
                if(arr_fonChange == null) arr_fonChange = new Font[iTagSize];
                arr_fonChange[iBeginning + iHelp] = fonUse;
              }
              else  //something else, break the loop
              {
                break;
              }
              hh = iFontField == -1 ? "" : hh.substring(iFontField + 1).trim( );
            }
          }
          else if("/font".equals(hh) && (fonSaved != null || colSaved != null)) {
            if(arr_fonChange != null && fonSaved != null)
            {
              arr_fonChange[iBeginning + iHelp] = fonSaved;
              fonUse = fonSaved;
              fonSaved = null;
            }
            if(arr_colChange != null && colSaved != null)
            {
              arr_colChange[iBeginning + iHelp] = colSaved;
              colSaved = null;
            }
          }
          else if("/center".equals(hh) && byAlignSet == 2
              || "/div".equals(hh) && byAlignSet != -1)
          {
            byAlignSet = -1;
          }
          else if(hh.indexOf("a href") == 0)
          {
            // The link target is taken from the original-case text between the first two quotes.
            // An optional id="n" gives the ID, otherwise it is -1.
            int iQuote = hh.indexOf(QUOTE, 6);
            int j = iQuote > -1 && iQuote < hh.length( ) - 1 ? hh.indexOf(QUOTE, iQuote + 1) : -1;
            if(j > iQuote)
            {
              String sLink = square.substring(iQuote + 1, j);
              int k = hh.indexOf(" id=\"", j + 1);
              int l = k > -1 && k < hh.length( ) - 1 ? hh.indexOf('"', k + 5) : -1;
              lnkActual = new KTextHyperlink(iBeginning + iHelp, sLink, l > k ? KConversion.parseInt(hh.substring(k + 5, l)) : -1);
            }
            // Only links with a target are colored and later underlined. Empty links still count
            // for getHyperlinkCount.
            if(lnkActual != null && !KConversion.isEmptyString(lnkActual.getHyperlink()))
            {
              if(arr_colChange == null) arr_colChange = new Color[iTagSize];
              arr_colChange[iBeginning + iHelp] = HYPERLINKCOLOR;
              colSaved = Color.black;
            }
          }
          else if("/a".equals(hh) && lnkActual != null)
          {
            // Ends the link at the current untagged position and appends it in text order, which
            // paint relies on.
            lnkActual.setEndPosition(iBeginning + iHelp);
            if(arr_lnkTexts == null)
            {
              arr_lnkTexts = new KTextHyperlink[] { lnkActual };
            }
            else
            {
              KTextHyperlink[] arr_lnkHelp = new KTextHyperlink[arr_lnkTexts.length + 1];
              System.arraycopy(arr_lnkTexts, 0, arr_lnkHelp, 0, arr_lnkTexts.length);
              arr_lnkHelp[arr_lnkTexts.length] = lnkActual;
              arr_lnkTexts = arr_lnkHelp;
            }
            if(!KConversion.isEmptyString(lnkActual.getHyperlink()))
            {
              for(int c = lnkActual.getStartPosition( ); c < lnkActual.getEndPosition( ); c++) arr_bIsUnderLined[c] = true;
            }
            if(arr_colChange != null && colSaved != null)
            {
              arr_colChange[iBeginning + iHelp] = colSaved;
              colSaved = null;
            }
            lnkActual = null;
          }
          else if(hh.indexOf("img src=") == 0)
          {
            if(arr_imgDraw == null) arr_imgDraw = new Image[iTagSize];
            // The file name is read from the original case text. Quotes are optional, and load
            // failures leave no image.
            String sFileName = square.substring(8).trim( );
            if(sFileName.length( ) > 1 && sFileName.charAt(0) == QUOTE && sFileName.charAt(sFileName.length( ) - 1) == QUOTE)
            {
              sFileName = sFileName.substring(1, sFileName.length( ) - 1);
            }
            Object imgHelp = IMAGES.get(sFileName);
            if(imgHelp == null)
            {
              try
              {
                // The image is loaded as a resource by name and cached even across instances.
                byte[] arr_byData = KConversion.readFully(KConversion.toResourceStream(sFileName), sFileName, true);
                arr_imgDraw[iBeginning + iHelp] = KPropsTable.createImage(arr_byData);
                IMAGES.put(sFileName, arr_imgDraw[iBeginning + iHelp]);
              }
              catch(IOException ioe)
              {
                arr_imgDraw[iBeginning + iHelp] = null;
              }
            }
            else
            {
              arr_imgDraw[iBeginning + iHelp] = (Image)imgHelp;
            }
          }
          // A b or i tag stores a derived font at the tag position, keeping the family and size.
          if(iStyle != -1) {
            bFoundAnyKnownTag = true;
            fonUse = new Font(fonUse.getFamily( ), iStyle, fonUse.getSize( ));
            if(arr_fonChange == null) arr_fonChange = new Font[iTagSize];
            arr_fonChange[iBeginning + iHelp] = fonUse;
          }
          // Removes the handled tag from sTex, so the next tag index is relative to the stripped
          // text.
          iHelp = sTex.indexOf('<');
          sTex = sTex.substring(0, iHelp) + sTex.substring(iNextHelp + 1);
          iHelp = sTex.indexOf('<');
        }
        iBeginning += arr_sCutTexts[a].length( );
      }
      // Unclosed <u> or <sup> tags extend to the end of the text.
      if(iStart != -1) for(int c = iStart; c < arr_bIsUnderLined.length; c++) arr_bIsUnderLined[c] = true;
      if(iStartSuperior != -1) for(int c = iStartSuperior; c < arr_bSuperior.length; c++) arr_bSuperior[c] = true;
    }
    // The cached sizes are refreshed for the new text. They are 0 while no Graphics is known.
    iMinimumWidth = getMinimumWidth( );
    iPreferredHeight = getPreferredHeight( );
    iPreferredWidth = getPreferredWidth( );
  }
   /****************************************/
  /**
   * Sets how text is handled which does not fit into the width.
   * @param byBoundType BREAKING_BOUND, FULL_PERMEABLE_BOUND, RIGHT_PERMEABLE_BOUND or SHORTING_BOUND, other values are ignored
   */
  public void setBoundType(byte byBoundType)
  {
    // Other values are ignored; the current bound type stays.
    if(byBoundType >= BREAKING_BOUND && byBoundType <= SHORTING_BOUND)
    {
      this.byBoundType = byBoundType;
    }
  }
  /****************************************/
  /**
   * Returns a copy of this object with copied arrays and cloned hyperlinks.
   * @return the clone
   */
  public KText cloneObject( ) {
    KText labCloned;
    try {
      // The clone shares nothing mutable: arrays are copied, and hyperlinks are cloned because
      // paint rewrites their rectangles. Fonts, colors and images are shared.
      labCloned = (KText)super.clone( );
    } catch(java.lang.CloneNotSupportedException ex)  {
      throw DataFunctions.getFunctions( ).getInternalError(ex);
    }
    if(arr_sCutTexts != null) {
      labCloned.arr_sCutTexts = new String[arr_sCutTexts.length];
      System.arraycopy(arr_sCutTexts, 0, labCloned.arr_sCutTexts, 0, arr_sCutTexts.length);
    }
    if(arr_fonChange != null) {
      labCloned.arr_fonChange = new Font[arr_fonChange.length];
      System.arraycopy(arr_fonChange, 0, labCloned.arr_fonChange, 0, arr_fonChange.length);
    }
    if(arr_colChange != null) {
      labCloned.arr_colChange = new Color[arr_colChange.length];
      System.arraycopy(arr_colChange, 0, labCloned.arr_colChange, 0, arr_colChange.length);
    }
    if(arr_imgDraw != null) {
      labCloned.arr_imgDraw = new Image[arr_imgDraw.length];
      System.arraycopy(arr_imgDraw, 0, labCloned.arr_imgDraw, 0, arr_imgDraw.length);
    }
    if(arr_bIsUnderLined != null) {
      labCloned.arr_bIsUnderLined = new boolean[arr_bIsUnderLined.length];
      System.arraycopy(arr_bIsUnderLined, 0, labCloned.arr_bIsUnderLined, 0, arr_bIsUnderLined.length);
    }
    if(arr_bSuperior != null) {
      labCloned.arr_bSuperior = new boolean[arr_bSuperior.length];
      System.arraycopy(arr_bSuperior, 0, labCloned.arr_bSuperior, 0, arr_bSuperior.length);
    }
    if(arr_lnkTexts != null)
    {
      labCloned.arr_lnkTexts = new KTextHyperlink[arr_lnkTexts.length];
      for(int a = 0; a < arr_lnkTexts.length; a++)
      {
        labCloned.arr_lnkTexts[a] = arr_lnkTexts[a].cloneObject( );
      }
    }
    if(arr_iLineLengths != null) {
      labCloned.arr_iLineLengths = new int[arr_iLineLengths.length];
      System.arraycopy(arr_iLineLengths, 0, labCloned.arr_iLineLengths, 0, arr_iLineLengths.length);
    }
    return labCloned;
  }
   /****************************************/
  /**
   * Called to get rid off the strong references to help create a garbage situation
   */
  public void dispose( ) {
    // This disposes whichever Graphics was last stored from paint, getTextSize or setGraphics. The
    // object is not usable afterwards.
    if (graMetrics != null) {
      graMetrics.dispose( );
      graMetrics = null;
    }
    fonText = fonUse = null;
    sText = null;
    if(arr_sCutTexts != null) {
      for(int a = 0; a < arr_sCutTexts.length; a++) arr_sCutTexts[a] = null;
      arr_sCutTexts = null;
    }
    if(arr_fonChange != null) {
      for(int a = 0; a < arr_fonChange.length; a++) arr_fonChange[a] = null;
      arr_fonChange = null;
    }
    if(arr_colChange != null) {
      for(int a = 0; a < arr_colChange.length; a++) arr_colChange[a] = null;
      arr_colChange = null;
    }
    if(arr_imgDraw != null) {
      for(int a = 0; a < arr_imgDraw.length; a++) arr_imgDraw[a] = null;
      arr_imgDraw = null;
    }
    if(arr_lnkTexts != null) {
      for(int a = 0; a < arr_lnkTexts.length; a++)
      {
        if(arr_lnkTexts[a] != null) arr_lnkTexts[a].dispose( );
        arr_lnkTexts[a] = null;
      }
      arr_lnkTexts = null;
    }
    arr_bIsUnderLined = arr_bSuperior = null;
    arr_byLineTags = null;
  }
  @Override
  public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
    // Returning true keeps receiving updates as defined by ImageObserver.
    return true;
  }
  /**
   * Returns an array with at least one free slot beyond iLen, growing by 5 at a time.
   */
  private String[] createArray(String[] arr_sOld, int iLen)
  {
    String[] arr_sNew;
    if(arr_sOld == null) arr_sNew = new String[5];
    else if(arr_sOld.length > iLen) arr_sNew = arr_sOld;
    else
    {
      arr_sNew = new String[arr_sOld.length + 5];
      System.arraycopy(arr_sOld, 0, arr_sNew, 0, arr_sOld.length);
    }
    return arr_sNew;
  }
  /**
   * Wraps every paragraph to iWidth and records in arr_iLineLengths each row's length in source
   * characters, which paint uses as offsets. With width <= 0 the paragraphs stay unwrapped and the
   * lengths are all 0.
   */
  private String[] cutTextForWidth(int iWidth) {
    String[] arr_sNew = null;
    int iTexte = arr_sCutTexts == null ? 0 : arr_sCutTexts.length;
    if(iTexte == 0) {
      arr_sNew = arr_sCutTexts;
    }
    else if(iWidth <= 0){
      arr_sNew = new String[iTexte];
      System.arraycopy(arr_sCutTexts, 0, arr_sNew, 0, iTexte);
      arr_iLineLengths = new int[iTexte];
    }
    else {
      int iNumberOfRows = 1;
      // An upper bound for the rows: at most one row per character plus one, since a row never has
      // fewer than one character.
      for(int a = 0; a < iTexte; a++) iNumberOfRows += Math.max(1, arr_sCutTexts[a].length( ));
      String[] arr_sLines = new String[iNumberOfRows];
      int[] arr_iLen = new int[iNumberOfRows];
      iNumberOfRows = 0;
      int iChars = 0;
      for(int a = 0; a < iTexte; a++) { //scanning the untagged texts
        int b = -1; //scanning positon in text
        int iAfterBlank = 0; //begin of the actual row in text
        String sCut = arr_sCutTexts[a];
        String sRow = null;
        boolean bElli = false;
        // Break candidates are blanks and hyphens. The scan extends the row as long as it still
        // fits.
        while(bElli || getStringWidth(sCut, iChars + iAfterBlank) > iWidth) { //as long as the rest does not fit into the width
          int iLoops = 0;
          int iHelp;
          do {
            iLoops++;
            iHelp = b;
            b = arr_sCutTexts[a].indexOf(' ', iHelp + 1);
            // A blank before a superscript is skipped, so footnote marks stay on their word's row.
            if(b > -1 && arr_bSuperior[b]) b = arr_sCutTexts[a].indexOf(' ', b + 1); //superior numbers do not have blank in between
            int iHyp = arr_sCutTexts[a].indexOf('-', iHelp + 1);
            // b = hyphen + 1 keeps the hyphen at the end of the row.
            if(iHyp > -1 && (b == -1 || iHyp < b)) b = iHyp + 1; //hyphen stays at the end of the row
          } while(iLoops <= 100 && b != -1 && getStringWidth(arr_sCutTexts[a].substring(iAfterBlank, b), iChars + iAfterBlank) <= iWidth);
          // 100 candidates is the guard limit. When it is reached, the last candidate is used.
          if(iLoops > 100) {
            SingletonLogger.getLogger( ).print("Endless loop while cutting " + arr_sCutTexts[a] + " for width " + iWidth, 6);
          }
          else if(iLoops > 1) {
            // The last candidate that still fit becomes the break.
            b = iHelp;
          }
          if(b == -1) {
            break;
          }
          sRow = arr_sCutTexts[a].substring(iAfterBlank, b);
          sCut = arr_sCutTexts[a].substring(b);
          // Even the first word is too wide: it is shortened with an ellipsis, or split by letters
          // with cutText, depending on the bound type.
          if(getStringWidth(sRow, iChars + iAfterBlank) > iWidth) {
            if(byBoundType > RIGHT_PERMEABLE_BOUND)
            {
              arr_iLen[iNumberOfRows] = (iHelp == -1 ? b : iHelp) - iAfterBlank;
              arr_sLines[iNumberOfRows] = shortenRow(arr_sCutTexts[a].substring(iAfterBlank, iAfterBlank + arr_iLen[iNumberOfRows]), iWidth, iChars + iAfterBlank);
              iNumberOfRows++;
            }
            else
            {
              String[] arr_sHelp = cutText(arr_sCutTexts[a].substring(iAfterBlank, iHelp == -1 ? b : iHelp), iWidth, iChars + iAfterBlank);
              for(int c = 0; c < arr_sHelp.length; c++)
              {
                arr_sLines[iNumberOfRows] = arr_sHelp[c];
                arr_iLen[iNumberOfRows] = arr_sLines[iNumberOfRows].length( );
                iNumberOfRows++;
              }
            }
            bElli = false;
            iAfterBlank = iHelp == -1 ? b : iHelp;
            sRow = iHelp == -1 ? null : arr_sCutTexts[a].substring(iHelp, b);
          }
        }
        if(sRow != null) {
          if(byBoundType > RIGHT_PERMEABLE_BOUND)
          {
            arr_iLen[iNumberOfRows] = sRow.length( );
            arr_sLines[iNumberOfRows] = shortenRow(sRow, iWidth, iChars + iAfterBlank);
            iNumberOfRows++;
          }
          else
          {
            String[] arr_sHelp = cutText(sRow, iWidth, iChars + iAfterBlank);
            for(int c = 0; c < arr_sHelp.length; c++)
            {
              arr_sLines[iNumberOfRows] = arr_sHelp[c];
              arr_iLen[iNumberOfRows] = arr_sLines[iNumberOfRows].length( );
              iNumberOfRows++;
            }
          }
        }
        // The remainder of the paragraph fits, or has no break left, and is added as the last
        // row(s).
        if(byBoundType > RIGHT_PERMEABLE_BOUND)
        {
          arr_iLen[iNumberOfRows] = sCut.length( );
          arr_sLines[iNumberOfRows] = shortenRow(sCut, iWidth, iChars + (b == -1 ? 0 : b));
          iNumberOfRows++;
        }
        else
        {
          String[] arr_sHelp = cutText(sCut, iWidth, iChars + (b == -1 ? 0 : b));
          for(int c = 0; c < arr_sHelp.length; c++)
          {
            arr_sLines[iNumberOfRows] = arr_sHelp[c];
            arr_iLen[iNumberOfRows] = arr_sLines[iNumberOfRows].length( );
            iNumberOfRows++;
          }
        }
        iChars += arr_sCutTexts[a].length( );
      }
      arr_sNew = new String[iNumberOfRows];
      System.arraycopy(arr_sLines, 0, arr_sNew, 0, iNumberOfRows);
      arr_iLineLengths = new int[iNumberOfRows];
      System.arraycopy(arr_iLen, 0, arr_iLineLengths, 0, iNumberOfRows);
    }
    return arr_sNew;
  }
  /**
   * Splits a word that is too wide by letters. Each piece has at least one letter, so progress is
   * always made. Texts shorter than 3 characters are kept whole.
   */
  private String[] cutText(String sOld, int iWidth, int iPos) {
    String[] arr_sHelpCut;
    if (getStringWidth(sOld, iPos) > iWidth) { //Has to be cut
      String sToStore = sOld;
      String[] arr_sCut = new String[sOld.length()];
      int iFilled = 0;
      int iTextBegin = iPos;
      for(int j = 0; j < sToStore.length(); j++) {
        if (sToStore.length() < 3 || getStringWidth(sToStore, iTextBegin) <= iWidth) {
           arr_sCut[iFilled++] = sToStore;
           break;
        }
        if(getStringWidth(sToStore.substring(0, j + 1), iTextBegin) > iWidth) {
          //cut before the letter which exceeds the width
          arr_sCut[iFilled++] = sToStore.substring(0, j == 0 ? 1 : j);
          sToStore = sToStore.substring(j == 0 ? 1 : j);
          iTextBegin = iPos + j + 1;
          j = -1;
        }
      }
      arr_sHelpCut = new String[iFilled];
      System.arraycopy(arr_sCut, 0, arr_sHelpCut, 0, iFilled);
    } else arr_sHelpCut = new String[] { sOld };
    return arr_sHelpCut;
  }
  /**
   * The widest paragraph without wrapping. Images and font changes count, using the current
   * graMetrics.
   */
  private int getMinimumWidth() {
    int iMaxString = 0;
    int iLength = 0;
    fonUse = fonText;
    for(int a = 0; a < arr_sCutTexts.length; a++) {
      iMaxString = Math.max(iMaxString, getStringWidth(arr_sCutTexts[a], iLength));
      iLength += arr_sCutTexts[a].length( );
    }
    return iMaxString;
  }
  private int getPreferredHeight() {
    int iHeightOfRows = 0;
    int iLength = 0;
    fonUse = fonText;
    for(int a = 0; a < arr_sCutTexts.length; a++) {
      iHeightOfRows += getStringHeight(arr_sCutTexts[a], iLength);
      iLength += arr_sCutTexts[a].length( );
    }
    fonUse = fonText;
    return iHeightOfRows;
  }
  private int getPreferredWidth() {
    int iMaxString = 0;
    int iLength = 0;
    fonUse = fonText;
    for(int a = 0; a < arr_sCutTexts.length; a++) {
      iMaxString = Math.max(iMaxString, getStringWidth(arr_sCutTexts[a], iLength));
      iLength += arr_sCutTexts[a].length( );
    }
    fonUse = fonText;
    return iMaxString;
  }
  /**
   * The height of the tallest font used within the text, starting at offset iOld. It returns 0
   * without a Graphics, and it leaves fonUse at the last font seen.
   */
  private int getStringHeight(String sTest, int iOld) {
    int iLen = 0;
    if(graMetrics != null) {
      int iStart = 0;
      int iHeight = graMetrics.getFontMetrics(fonUse).getHeight();
      iLen = bFoundAnyKnownTag && arr_fonChange != null ? sTest.length( ) : 0;
      for(int b = 0; b < iLen; b++) {
        if(b + iOld < arr_fonChange.length) {
          Font fontUse = arr_fonChange[b + iOld];
          if(fontUse != null) {
            if(iStart != b) { //not consecutive
              iStart = b;
              iHeight = Math.max(iHeight, graMetrics.getFontMetrics(fonUse).getHeight());
            }
            fonUse = fontUse;
          }
        }
      }
      iHeight = Math.max(iHeight, graMetrics.getFontMetrics(fonUse).getHeight());
      iLen = iHeight;
    }
    return iLen;
  }
  /**
   * The width of sTest at offset iOld: image widths plus the text measured in runs, switching font
   * at each change. It returns 0 without a Graphics, and it leaves fonUse at the last font, so
   * callers reset it before measuring from the start.
   */
  private int getStringWidth(String sTest, int iOld) {
    int iLen = 0;
    if(graMetrics != null) {
      if(arr_imgDraw != null) {
        for(int a = iOld; a < iOld + sTest.length( ); a++) {
          if(a < arr_imgDraw.length && arr_imgDraw[a] != null) {
            iLen += arr_imgDraw[a].getWidth(null);
          }
        }
      }
      int iStart = 0;
      for(int b = 0; b < sTest.length( ); b++) {
        if(arr_fonChange != null && b + iOld < arr_fonChange.length) {
          Font fontUse = arr_fonChange[b + iOld];
          if(fontUse != null) {
            if(iStart != b) { //not consecutive
              iLen += graMetrics.getFontMetrics(fonUse).stringWidth(sTest.substring(iStart, b));
              iStart = b;
            }
            fonUse = fontUse;
          }
        }
      }
      if(sTest.length( ) == 1) {
        iLen += graMetrics.getFontMetrics(fonUse).stringWidth(sTest);
      } else if(iStart != sTest.length( ) - 1) {
        iLen += graMetrics.getFontMetrics(fonUse).stringWidth(sTest.substring(iStart));
      }
    }
    return iLen;
  }
  /**
   * The count of leading spaces, only for left alignment (byAlignment % 3 == 1). For other
   * alignments it returns 0.
   */
  private int getTextStart(String sTest) {
    int iReturn = 0;
    if(byAlignment % 3 == 1 && sTest != null)
    {
      for(; sTest.length( ) > iReturn && sTest.charAt(iReturn) == ' '; iReturn++);
    }
    return iReturn;
  }
  /**
   * For SHORTING_BOUND, cuts the row before the first character at which the text plus "..." would
   * exceed the width. Rows no longer than the ellipsis stay unchanged.
   */
  private String shortenRow(String sTest, int iWidth, int iPos)
  {
    String sLine = sTest;
    int iBeg = getTextStart(sLine);
    if(byBoundType == SHORTING_BOUND && graMetrics != null && sLine.length( ) > iBeg + ELLIPSE.length( ) && getStringWidth(sLine.substring(iBeg), iPos) > iWidth)
    {
      fonUse = fonText;
      int iLen =  graMetrics.getFontMetrics(fonUse).stringWidth(ELLIPSE);
      for(int c = iBeg + 1; c < sLine.length( ); c++)
      {
        if(getStringWidth(sLine.substring(iBeg, c), iPos) + iLen > iWidth)
        {
          sLine = sLine.substring(0, c - 1) + ELLIPSE;
          break;
        }
      }
    }
    return sLine;
  }
}
