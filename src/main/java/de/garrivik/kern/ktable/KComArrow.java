/*
 * Models an arrow drawn between two table cells and turns it into screen polygons. Cells are
 * identified by row and column keys that must be at least 1, while the separate real row and
 * column numbers set by setRealNumbers are what toXML and getXMLString write; the Properties
 * constructor and deserialization both read those numbers back in as keys. Geometry setters raise
 * the inherited changed flag, and drawArrow rebuilds the component's shapes, glue points and
 * header polygons only when that flag, the height or an end point differs, then clears the flag.
 * Dragging goes through endsContainingPoint, which picks a move type, then moveComponent, which
 * shifts the component's temporary end points and redraws through drawArrow.
 */
package de.garrivik.kern.ktable;

import de.garrivik.util.data.KConversion;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.PrintWriter;
import java.util.Properties;

public final class KComArrow extends de.garrivik.kern.ktable.KCom {
  private static final long serialVersionUID = 8694565375526480877L;
  /**
   * The only version this class writes; readObject resets any other stored value to it, and getDTD
   * lists it as the single allowed value of the version attribute.
   */
  private static final byte ACTUAL_VERSION = 0;
  public static final String XMLELEMENT = "Arrow";
  /**
   * Builds the DTD fragment for the arrow element. Its attributes match those toXML writes: the
   * ten fields it always writes are required, and those it writes only when set or nonzero are
   * implied. The inherited attribute list is spliced in after version, in the same position that
   * super.toXML takes in the output.
   */
  public static String getDTD() {
    return new StringBuilder().append("<!ELEMENT ").append(XMLELEMENT)
           .append(" (#PCDATA)>").append(KConversion.LINESEPARATOR)
           .append("<!ATTLIST ").append(XMLELEMENT)
           .append(" version (").append(ACTUAL_VERSION).append(") #REQUIRED")
           .append(KCom.getDTDAttributes())
           .append(" fromrow CDATA #REQUIRED fromcolumn CDATA #REQUIRED")
           .append(" torow CDATA #REQUIRED tocolumn CDATA #REQUIRED")
           .append(" fromx CDATA #REQUIRED fromy CDATA #REQUIRED")
           .append(" tox CDATA #REQUIRED toy CDATA #REQUIRED")
           .append(" height CDATA #REQUIRED percentage CDATA #IMPLIED")
           .append(" value CDATA #IMPLIED headcolor CDATA #IMPLIED")
           .append(" startcolor CDATA #IMPLIED transactionname CDATA #IMPLIED")
           .append(" transactionpath CDATA #IMPLIED>")
           .toString();
  }
  /**
   * Serialized, but only ever written back as ACTUAL_VERSION by readObject and read by toXML.
   */
  private byte byVersion = ACTUAL_VERSION;
  /**
   * Real row and column numbers used for output. They stay 0 until setRealNumbers is called, so
   * toXML writes zeros before that.
   */
  private int iFromRow, iFromColumn, iToRow, iToColumn;
  private Color colHead, colStart;
  private double dPercentage, dValue;
  /**
   * Anchor positions of the two ends, plus the stored arrow height. The four position setters
   * accept only 1 to 99, the Properties constructor only raises negatives to 0, and setHeight
   * accepts only values above 2.
   */
  private byte byFromX, byFromY, byToX, byToY, byHeight;
  private String sTransactionName, sTransactionPath;
  /**
   * Height that the current shapes were built with. drawArrow takes it as a parameter and compares
   * it with this field to decide whether to rebuild.
   */
  private transient byte byArrowHeight;
  /**
   * End points of the last drawn arrow, null until drawArrow has run with a nonzero length.
   * poiHead may be moved away from the requested head when the arrow is too short.
   */
  private transient Point poiHead, poiStart;
  /**
   * Identity of the arrow for equals and hashCode. These fields are transient, so readObject
   * rebuilds them from the serialized real numbers.
   */
  private transient int iFromRowKey, iFromColumnKey, iToRowKey, iToColumnKey;
  /**
   * Creates an arrow with default anchors (start at 75/50, head at 25/50), a height of 40 and no
   * colors or transaction data. Any key below 1 aborts construction with the tabExc020 message
   * listing all four keys.
   */
  public KComArrow(int iFromRowKey, int iFromColumnKey, int iToRowKey,
                   int iToColumnKey, byte byAlignment, Font font)
         throws InstantiationException {
    super(Color.yellow, font);
    if (iFromRowKey < 1 || iFromColumnKey < 1 || iToRowKey < 1
        || iToColumnKey < 1) {
      throw new InstantiationException(KPropsTable.getProperty("tabExc020",
                                       KPropsTable.getMergedIntArray
                                       (new int[] {iFromRowKey, iFromColumnKey, 
                                                   iToRowKey, iToColumnKey})));
    }
    super.setAlignment(byAlignment);
    // Defaults for new arrows; the real numbers stay 0 until setRealNumbers assigns them.
    byFromX = 75;
    byFromY = 50;
    byToX = 25;
    byToY = 50;
    byArrowHeight = 40;
    byHeight = 40;
    colHead = null;
    colStart = null;
    dPercentage = 0;
    dValue = 0;
    this.iFromRowKey = iFromRowKey;
    this.iFromColumnKey = iFromColumnKey;
    this.iToRowKey = iToRowKey;
    this.iToColumnKey = iToColumnKey;
    sTransactionName = null;
    sTransactionPath = null;
    iFromColumn = 0;
    iFromRow = 0;
    iToColumn = 0;
    iToRow = 0;
    poiHead = null;
    poiStart = null;
  }
  /**
   * Rebuilds an arrow from parsed XML attributes. The fromrow to tocolumn attributes become keys,
   * and the same check as the other constructor rejects any value below 1.
   */
  public KComArrow(Properties props) throws InstantiationException {
    super(props);
    iFromRowKey = KConversion.parseInt(props.getProperty("fromrow"));
    iFromColumnKey = KConversion.parseInt(props.getProperty("fromcolumn"));
    iToRowKey = KConversion.parseInt(props.getProperty("torow"));
    iToColumnKey = KConversion.parseInt(props.getProperty("tocolumn"));
    if (iFromRowKey < 1 || iFromColumnKey < 1 || iToRowKey < 1
        || iToColumnKey < 1) {
      throw new InstantiationException(KPropsTable.getProperty("tabExc020",
                                       KPropsTable.getMergedIntArray
                                       (new int[] {iFromRowKey, iFromColumnKey, 
                                                   iToRowKey, iToColumnKey})));
    }
    // Negative anchors are raised to 0 here. The setters would reject 0, so this path is the only
    // one that can store it.
    byFromX = (byte) Math.max(0, KConversion.parseInt(props.getProperty
                                                      ("fromx")));
    byFromY = (byte) Math.max(0, KConversion.parseInt(props.getProperty
                                                      ("fromy")));
    byToX = (byte) Math.max(0, KConversion.parseInt(props.getProperty("tox")));
    byToY = (byte) Math.max(0, KConversion.parseInt(props.getProperty("toy")));
    // At least 1, so drawArrow never receives a zero height from an arrow loaded this way.
    byHeight = (byte) Math.max(1, KConversion.parseInt
                                  (props.getProperty("height")));
    colHead = KPropsTable.parseColor(props.getProperty("headcolor"));
    colStart = KPropsTable.parseColor(props.getProperty("startcolor"));
    dPercentage = KConversion.parseDouble(props.getProperty("percentage"));
    dValue = KConversion.parseDouble(props.getProperty("value"));
    sTransactionName = props.getProperty("transactionname");
    sTransactionPath = props.getProperty("transactionpath");
    // The first drawing uses the stored height as its arrow height.
    byArrowHeight = byHeight;
    iFromColumn = 0;
    iFromRow = 0;
    iToColumn = 0;
    iToRow = 0;
    poiHead = null;
    poiStart = null;
  }
  public byte getFromX() {
    return byFromX;
  }
  public void setFromX(byte byNewFromX) {
    // Values outside 1 to 99 and unchanged values are ignored silently, so the changed flag is
    // raised only on a real change; the other three anchor setters follow the same rule.
    if (byNewFromX <= 0 || byNewFromX >= 100 || byNewFromX == byFromX) return;
    byFromX = byNewFromX;
    super.setChanged(true);
  }
  public byte getFromY() {
    return byFromY;
  }
  public void setFromY(byte byNewFromY) {
    if (byNewFromY <= 0 || byNewFromY >= 100 || byNewFromY == byFromY) return;
    byFromY = byNewFromY;
    super.setChanged(true);
  }
  public byte getArrowHeight() {
    return byArrowHeight;
  }
  public byte getHeight() {
    return byHeight;
  }
  public void setHeight(byte byNewHeight) {
    // Heights of 2 or less are ignored. Note that this changes only byHeight, not the
    // byArrowHeight that drawArrow uses.
    if (byNewHeight <= 2 || byNewHeight == byHeight) return;
    byHeight = byNewHeight;
    super.setChanged(true);
  }
  public double getPercentage() {
    return dPercentage;
  }
  public void setPercentage(double dNewPercentage) {
    // Accepts only fractions from 0 to 1; an equal value per compareDouble leaves the changed flag
    // alone.
    if (dNewPercentage < 0 || dNewPercentage > 1) return;
    if (KConversion.compareDouble(dNewPercentage, dPercentage)) return;
    dPercentage = dNewPercentage;
    super.setChanged(true);
  }
  public Color getHeadColor() {
    return colHead;
  }
  /**
   * Passes the color straight to the component without raising the changed flag, so no geometry
   * rebuild follows. Null is accepted and is then left out of the XML.
   */
  public void setHeadColor(Color colNewHead) {
    colHead = colNewHead;
    super.getComponent().setHeadColor(colHead);
  }
  public Color getStartColor() {
    return colStart;
  }
  public void setStartColor(Color colNewStart) {
    colStart = colNewStart;
    super.getComponent().setStartColor(colStart);
  }
  public byte getToX() {
    return byToX;
  }
  public void setToX(byte byNewToX) {
    if (byNewToX <= 0 || byNewToX >= 100 || byNewToX == byToX) return;
    byToX = byNewToX;
    super.setChanged(true);
  }
  public byte getToY() {
    return byToY;
  }
  public void setToY(byte byNewToY) {
    if (byNewToY <= 0 || byNewToY >= 100 || byNewToY == byToY) return;
    byToY = byNewToY;
    super.setChanged(true);
  }
  public String getTransactionName() {
    return sTransactionName;
  }
  /**
   * Plain assignment with no change flag; the name and path only matter for toXML.
   */
  public void setTransactionName(String sNewTransactionName) {
    sTransactionName = sNewTransactionName;
  }
  public String getTransactionPath() {
    return sTransactionPath;
  }
  public void setTransactionPath(String sNewTransactionPath) {
    sTransactionPath = sNewTransactionPath;
  }
  public double getValue() {
    return dValue;
  }
  public void setValue(double dNewValue) {
    dValue = dNewValue;
  }
  /**
   * Restores geometry, values and keys from another arrow, then lets KCom restore its own state.
   * Colors, transaction data and real numbers are not copied; a null argument does nothing.
   */
  public void setBack(KComArrow comArrow) {
    if (comArrow == null) return;
    byFromX = comArrow.byFromX;
    byFromY = comArrow.byFromY;
    byToX = comArrow.byToX;
    byToY = comArrow.byToY;
    byHeight = comArrow.byHeight;
    dPercentage = comArrow.dPercentage;
    dValue = comArrow.dValue;
    iFromRowKey = comArrow.iFromRowKey;
    iFromColumnKey = comArrow.iFromColumnKey;
    iToRowKey = comArrow.iToRowKey;
    iToColumnKey = comArrow.iToColumnKey;
    super.setBack(comArrow);
  }
  /**
   * Computes the arrow polygon in component-relative coordinates and hands it to the component,
   * along with 3D layers, glue points and the two header polygons. Missing points or a
   * non-positive height hide the component instead.
   */
  public void drawArrow(Point poiStart, Point poiHead, byte byArrowHeight) {
    int iLength = 0;
    if (poiStart == null || poiHead == null || byArrowHeight <= 0) {
      super.getComponent().setVisible(false);
    } else {
      // The changed flag is tested first, so a pending change forces a rebuild even if height and
      // points are equal.
      if (super.hasChanged() || this.byArrowHeight != byArrowHeight
         || !this.poiHead.equals(poiHead)
         || !this.poiStart.equals(poiStart)) {
        this.byArrowHeight = byArrowHeight;
        this.poiStart = poiStart;
        // iLength is the length of the arrow in whole pixels. For example, a start of (0,0) and a
        // head of (30,40) give 50.
        iLength = (int) Math.sqrt((double) (poiHead.y - poiStart.y)
                                 * (poiHead.y - poiStart.y)
                        + (double) (poiHead.x - poiStart.x)
                          * (poiHead.x - poiStart.x));
        // A zero-length arrow stays visible only while the component is activated.
        if (iLength == 0 && !super.getComponent().isActivated()) {
          super.getComponent().setVisible(false);
        }
      }
    }
    // iLength stays 0 when nothing changed or when start and head coincide. In both cases the
    // previous shapes are kept and the changed flag is not cleared.
    if (iLength != 0) {
      int iHelp;
      // Arrows no longer than half the height are stretched so that the head still fits. For
      // example, height 40 and length 10 give 20 <= 40, so the length becomes 21 and the head
      // moves to start + delta * 21 / 10.
      if (iLength * 2 <= this.byArrowHeight) {
        iHelp = iLength;
        iLength = this.byArrowHeight / 2 + 1;                                      //avoids too small arrows
        this.poiHead = new Point(poiStart.x + (poiHead.x - poiStart.x) * iLength
                                              / iHelp,
                                 poiStart.y + (poiHead.y - poiStart.y) * iLength
                                              / iHelp);
      } else {
        this.poiHead = poiHead;
      }
      int[] iaPolyX = new int[7];
      iaPolyX[2] = this.poiHead.x;
      int[] iaPolyY = new int[7];
      iaPolyY[2] = this.poiHead.y;
      // Both offsets form a vector perpendicular to the arrow, of length height/2: iXOffset is
      // h*|dy|/(2L) and iYOffset equals h*|dx|/(2L). For a rightward arrow with h = 40, this gives
      // iXOffset 0 and iYOffset 20.
      int iXOffset = (int) Math.abs(this.byArrowHeight
                                      * (this.poiHead.y - poiStart.y)
                              / (2.0 * iLength));
      int iYOffset = (int) (this.byArrowHeight
                              * Math.sqrt((1 - (this.poiHead.y - poiStart.y)
                                                * (this.poiHead.y - poiStart.y)
                                                / ((double) iLength * iLength)))
                            / 2);
      // The signs put the offset on the same side for every direction. The rightward example ends
      // with iYOffset -20.
      if (poiStart.x <= this.poiHead.x) iYOffset = -iYOffset;
      if (poiStart.y > poiHead.y) iXOffset = -iXOffset;
      // The fraction of the length at which the head triangle's base sits, h/2 back from the tip.
      // For L = 100 and h = 40 this is 0.8.
      double dArrowGap = 1 - this.byArrowHeight / (2.0 * iLength);
      int iMidX = (int)(dArrowGap
                            * (this.poiHead.x - poiStart.x)
                          + poiStart.x);
      int iMidY = (int)(dArrowGap
                            * (this.poiHead.y - poiStart.y)
                          + poiStart.y);
      // Points 0 and 4 are the shaft edges at the head base (quarter height from the center line),
      // points 1 and 3 are the barb tips (half height), and point 2 is the tip, so the polygon
      // runs shaft side, barb, tip, barb, shaft side.
      int iSmallX = iMidX + iXOffset / 2;
      iaPolyX[0] = iSmallX;
      int iSmallY = iMidY + iYOffset / 2;
      iaPolyY[0] = iSmallY;
      int iBigX = iMidX + iXOffset;
      iaPolyX[1] = iBigX;
      int iBigY = iMidY + iYOffset;
      iaPolyY[1] = iBigY;
      iaPolyX[3] = iMidX - iXOffset;
      iaPolyY[3] = iMidY - iYOffset;
      iaPolyX[4] = iMidX - iXOffset / 2;
      iaPolyY[4] = iMidY - iYOffset / 2;
      // Reused as h/(2L). When the arrow is longer than its height, the cross-line below lies h/2
      // past the start; otherwise it stays at the head base.
      dArrowGap = this.byArrowHeight / (2.0 * iLength);
      if (iLength > this.byArrowHeight) {
        iMidX = (int)(dArrowGap
                       * (this.poiHead.x - poiStart.x)
                     + poiStart.x);
        iMidY = (int)(dArrowGap
                       * (this.poiHead.y - poiStart.y)
                     + poiStart.y);
      }
      // iSmall and iBig hold the ends of that cross-line, which is the inner edge of the start
      // header polygon.
      iSmallX = iMidX - iXOffset / 2;
      iSmallY = iMidY - iYOffset / 2;
      iBigX = iMidX + iXOffset / 2;
      iBigY = iMidY + iYOffset / 2;
      // Points 5 and 6 close the shaft at the start, half the shaft width to either side.
      iaPolyX[5] = poiStart.x - iXOffset / 2;
      iaPolyY[5] = poiStart.y - iYOffset / 2;
      iaPolyX[6] = poiStart.x + iXOffset / 2;
      iaPolyY[6] = poiStart.y + iYOffset / 2;
      // Glue points 2 and 4 use the true geometric middle of the arrow, not the head base.
      int iMidXNear = (this.poiHead.x + poiStart.x) / 2;
      int iMidYNear = (this.poiHead.y + poiStart.y) / 2;
      //glue points: 1 head, 2 and 4 the sides at the middle, 3 start
      super.getComponent().setGluePoint(1, this.poiHead.x,
                                        this.poiHead.y, false);
      super.getComponent().setGluePoint(2,
                                        iMidXNear + iXOffset / 2, 
                                        iMidYNear + iYOffset / 2, false);
      super.getComponent().setGluePoint(3, poiStart.x,
                                        poiStart.y, false);
      super.getComponent().setGluePoint(4,
                                        iMidXNear - iXOffset / 2,
                                        iMidYNear - iYOffset / 2, false);
      // Maxima start at 0, so the box always reaches the origin or beyond. The minima then start
      // from the maxima so that any smaller point lowers them.
      int iMaxX = 0, iMaxY = 0, iMinX, iMinY, iCounter;
      for (iCounter = 0; iCounter < 7; iCounter++) {
        if (iMaxY < iaPolyY[iCounter]) iMaxY = iaPolyY[iCounter];
        if (iMaxX < iaPolyX[iCounter]) iMaxX = iaPolyX[iCounter];
      }
      iMinY = iMaxY;
      iMinX = iMaxX;
      for (iCounter = 0; iCounter < 7; iCounter++) {
        if (iMinY > iaPolyY[iCounter]) iMinY = iaPolyY[iCounter];
        if (iMinX > iaPolyX[iCounter]) iMinX = iaPolyX[iCounter];
      }
      // If the text needs more room than the polygon's box, the box grows evenly on both sides,
      // keeping the polygon centered.
      Dimension dimText = super.getComponent().getMinimumTextSize(iMaxX - iMinX,
                                                                  -1);
      int iVDiff = dimText.height - (iMaxY - iMinY),
          iHDiff = dimText.width - (iMaxX - iMinX);
      if (iVDiff > 0) {
        iMinY = iMinY - iVDiff / 2;
        iMaxY = iMaxY + iVDiff / 2;
      }
      if (iHDiff > 0) {
        iMinX = iMinX - iHDiff / 2;
        iMaxX = iMaxX + iHDiff / 2;
      }
      // Shifts the points to be relative to the box; recHead keeps the absolute position, one
      // pixel larger per side count so it includes both edge points.
      for (iCounter = 0; iCounter < 7; iCounter++) {
        iaPolyY[iCounter] -= iMinY;
        iaPolyX[iCounter] -= iMinX;
      }
      Rectangle recHead = new Rectangle(iMinX, iMinY, iMaxX - iMinX + 1,
                                        iMaxY - iMinY + 1);
      super.getComponent().setShapes(new Polygon(iaPolyX, iaPolyY, 7), null,
                                     recHead);
      // Layer 0 is the flat polygon. Shapes are reinitialized only when the level count changed,
      // so shadow and light colors set earlier are kept otherwise.
      if (super.get3DLevel() > 0) {
        if (super.get3DLevel() != super.getComponent().get3DShapeCount()) {
          super.getComponent().init3DShapes(super.get3DLevel(),
                                            super.getShadowColor(),
                                            super.getLightColor());
        }
        super.getComponent().set3DShapeAt(new Polygon(iaPolyX, iaPolyY, 7), 0);
        int iShiftX, iShiftY;
        Point poiStartNew = new Point(poiStart.x - iMinX, poiStart.y - iMinY);
        Point poiHeadNew = new Point(this.poiHead.x - iMinX,
                                     this.poiHead.y - iMinY);
        // Each deeper layer is 4 pixels narrower per level and is shifted 1.5 pixels per level
        // along the arrow, with the tip pulled back by the same shift. For level 1 at height 40,
        // the layer is built with height 36.
        for (iCounter = 1; iCounter < super.get3DLevel(); iCounter++) {
          iXOffset = (int) Math.abs((this.byArrowHeight - iCounter * 4)
                                    * (this.poiHead.y - poiStart.y)
                            / (2.0 * iLength));
          iYOffset = (int) ((this.byArrowHeight - iCounter * 4)
                            * Math.sqrt((1 - (this.poiHead.y - poiStart.y)
                                              * (this.poiHead.y - poiStart.y)
                                              / ((double) iLength * iLength)))
                          / 2);
          if (poiStart.x <= this.poiHead.x) iYOffset = -iYOffset;
          if (poiStart.y > this.poiHead.y) iXOffset = -iXOffset;
          iShiftX = (int)(iCounter * 1.5 * (this.poiHead.x - poiStart.x)
                          / iLength);
          iShiftY = (int)(iCounter * 1.5 * (this.poiHead.y - poiStart.y)
                          / iLength);
          // 1 - dArrowGap is the same head-base fraction as before, because dArrowGap now holds
          // h/(2L).
          iMidX = (int)((1.0 - dArrowGap) * (this.poiHead.x - poiStart.x)
                        + poiStartNew.x + iShiftX);
          iMidY = (int)((1.0 - dArrowGap) * (this.poiHead.y - poiStart.y)
                        + poiStartNew.y + iShiftY);
          iSmallX = iMidX + iXOffset / 2;
          iaPolyX[0] = iSmallX;
          iSmallY = iMidY + iYOffset / 2;
          iaPolyY[0] = iSmallY;
          iBigX = iMidX + iXOffset;
          iaPolyX[1] = iBigX;
          iBigY = iMidY + iYOffset;
          iaPolyY[1] = iBigY;
          iaPolyX[2] = poiHeadNew.x - iShiftX;
          iaPolyY[2] = poiHeadNew.y - iShiftY;
          iaPolyX[3] = iMidX - iXOffset;
          iaPolyY[3] = iMidY - iYOffset;
          iaPolyX[4] = iMidX - iXOffset / 2;
          iaPolyY[4] = iMidY - iYOffset / 2;
          if (iLength > this.byArrowHeight) {
            iMidX = (int) (dArrowGap * (this.poiHead.x - poiStart.x)
                           + poiStartNew.x + iShiftX);
            iMidY = (int) (dArrowGap * (this.poiHead.y - poiStart.y)
                           + poiStartNew.y + iShiftY);
          }
          iSmallX = iMidX - iXOffset / 2;
          iSmallY = iMidY - iYOffset / 2;
          iBigX = iMidX + iXOffset / 2;
          iBigY = iMidY + iYOffset / 2;
          iaPolyX[5] = poiStartNew.x + iShiftX - iXOffset / 2;
          iaPolyY[5] = poiStartNew.y + iShiftY - iYOffset / 2;
          iaPolyX[6] = poiStartNew.x + iShiftX + iXOffset / 2;
          iaPolyY[6] = poiStartNew.y + iShiftY + iYOffset / 2;
          super.getComponent().set3DShapeAt(new Polygon(iaPolyX, iaPolyY, 7),
                                            iCounter);
        }
        // The layer loop left the cross-line in relative coordinates; adding the offset back lets
        // the header polygon code below subtract it uniformly with or without 3D.
        iSmallX += iMinX;
        iBigX += iMinX;
        iSmallY += iMinY;
        iBigY += iMinY;
      }
      // The start polygon runs from points 5 and 6 to the cross-line, and the head triangle uses
      // points 1, 2 and 3. With 3D levels above 1, these come from the last layer, because the
      // loop overwrote the arrays.
      super.getComponent().setHeaderPolygons(new Polygon(new int[] {iaPolyX[5],
                                                                    iSmallX
                                                                    - iMinX,
                                                                    iBigX
                                                                    - iMinX,
                                                                    iaPolyX[6]},
                                                         new int[] {iaPolyY[5],
                                                                    iSmallY
                                                                    - iMinY,
                                                                    iBigY
                                                                    - iMinY, 
                                                                    iaPolyY[6]}, 
                                                         4),
                                             new Polygon(new int[] {iaPolyX[1],
                                                                    iaPolyX[2],
                                                                    iaPolyX[3]},
                                                         new int[] {iaPolyY[1],
                                                                    iaPolyY[2],
                                                                    iaPolyY[3]},
                                                         3));
      // Cleared only after a full rebuild, so a skipped or zero-length draw keeps the pending
      // change.
      super.setChanged(false);
    }
  }
  /**
   * Writes one self-closing element. Each optional attribute opens with the closing quote of the
   * one before, and the final "/> closes the last. Real numbers, not keys, are written, which is
   * why the Properties constructor reads them back as keys.
   */
  public void toXML(PrintWriter prwXML, int iTabStop) {
    KConversion.appendTabToPrintWriter(prwXML, iTabStop);
    prwXML.print('<');
    prwXML.print(XMLELEMENT);
    prwXML.print(" version=\"");
    prwXML.print(byVersion);
    prwXML.print("\" ");
    super.toXML(prwXML);
    prwXML.print(" fromrow=\"");
    prwXML.print(iFromRow);
    prwXML.print("\" fromcolumn=\"");
    prwXML.print(iFromColumn);
    prwXML.print("\" torow=\"");
    prwXML.print(iToRow);
    prwXML.print("\" tocolumn=\"");
    prwXML.print(iToColumn);
    prwXML.print("\" fromx=\"");
    prwXML.print(byFromX);
    prwXML.print("\" fromy=\"");
    prwXML.print(byFromY);
    prwXML.print("\" tox=\"");
    prwXML.print(byToX);
    prwXML.print("\" toy=\"");
    prwXML.print(byToY);
    prwXML.print("\" height=\"");
    prwXML.print(byHeight);
    // Zero percentage and value are left out; the Properties constructor then parses the missing
    // attribute through KConversion.parseDouble.
    if (!KConversion.compareDouble(dPercentage, 0)) {
      prwXML.print("\" percentage=\"");
      prwXML.print(dPercentage);
    }
    if (!KConversion.compareDouble(dValue, 0)) {
      prwXML.print("\" value=\"");
      prwXML.print(dValue);
    }
    if (colHead != null) {
      prwXML.print("\" headcolor=\"");
      prwXML.print(KConversion.getHTMLColor(colHead.getRGB()));
    }
    if (colStart != null) {
      prwXML.print("\" startcolor=\"");
      prwXML.print(KConversion.getHTMLColor(colStart.getRGB()));
    }
    if (sTransactionName != null) {
      prwXML.print("\" transactionname=\"");
      prwXML.print(KConversion.replaceChars(sTransactionName));
    }
    if (sTransactionPath != null) {
      prwXML.print("\" transactionpath=\"");
      prwXML.print(KConversion.replaceChars(sTransactionPath));
    }
    prwXML.println("\"/>");
  }
  @Override
  void dispose() {
    super.dispose();
    colHead = null;
    colStart = null;
    sTransactionName = null;
    sTransactionPath = null;
    poiHead = null;
    poiStart = null;
  }
  int getFromColumnKey() {
    return iFromColumnKey;
  }
  void setFromColumnKey(int iNewColumnKey) {
    // Key changes mark the arrow changed. Because equals and hashCode depend on these keys, an
    // arrow held in a hashed collection must not have them changed while it is stored there.
    if (iNewColumnKey < 1) throw new KTableException(getKeyError
                                           (iNewColumnKey));
    iFromColumnKey = iNewColumnKey;
    super.setChanged(true);
  }
  int getFromRowKey() {
    return iFromRowKey;
  }
  void setFromRowKey(int iNewRowKey) {
    if (iNewRowKey < 1) throw new KTableException(getKeyError(iNewRowKey));
    iFromRowKey = iNewRowKey;
    super.setChanged(true);
  }
  int getToColumnKey() {
    return iToColumnKey;
  }
  void setToColumnKey(int iNewColumnKey) {
    if (iNewColumnKey < 1) throw new KTableException(getKeyError
                                           (iNewColumnKey));
    iToColumnKey = iNewColumnKey;
    super.setChanged(true);
  }
  int getToRowKey() {
    return iToRowKey;
  }
  void setToRowKey(int iNewRowKey) {
    if (iNewRowKey < 1) throw new KTableException(getKeyError(iNewRowKey));
    iToRowKey = iNewRowKey;
    super.setChanged(true);
  }
  /**
   * Stores the positions that output uses. Any value below 1 throws with the tabExc116 message
   * listing all four, and the changed flag is not touched.
   */
  void setRealNumbers(int iFromRow, int iFromColumn, int iToRow,
                      int iToColumn) {
    if (iFromRow < 1 || iFromColumn < 1 || iToRow < 1 || iToColumn < 1) {
      throw new KTableException(KPropsTable.getProperty("tabExc116", KPropsTable.getMergedIntArray(new int[] {iFromRow, iFromColumn, iToRow, iToColumn})));
    }
    this.iFromRow = iFromRow;
    this.iFromColumn = iFromColumn;
    this.iToRow = iToRow;
    this.iToColumn = iToColumn;
  }
  private String getKeyError(int iKey) {
    return KPropsTable.getProperty("tabExc003", String.valueOf(iKey));
  }
  private void readObject(ObjectInputStream stream) throws
                                                ClassNotFoundException,
                                                IOException {
    stream.defaultReadObject();
    // Any stored version is replaced with the current one.
    if (this.byVersion != ACTUAL_VERSION) {
      this.byVersion = ACTUAL_VERSION;
    }
    // Keys are transient, so they are restored from the serialized real numbers, the same mapping
    // the Properties constructor uses.
    iFromRowKey = iFromRow;
    iFromColumnKey = iFromColumn;
    iToRowKey = iToRow;
    iToColumnKey = iToColumn;
    poiHead = null;
    poiStart = null;
    // Colors live in the component as well, so they are pushed to it again after loading.
    super.getComponent().setHeadColor(colHead);
    super.getComponent().setStartColor(colStart);
  }
  //move types: 2 head, 3/4 head on one axis, 5 start, 6/7 start on one axis
  @Override
  public KComponent endsContainingPoint(Point poiClick,
                                                         boolean blnMoveAll) {
    // Hit-testing is delegated. When an end was grabbed and blnMoveAll is set, an exactly vertical
    // or horizontal arrow is restricted to dragging that end along its own axis.
    KComponent comArrow = super.getComponent().endsContainingPoint(poiClick);
    if (super.getComponent().getMoveType() == 2) {
      if (blnMoveAll) {
        if (poiHead.x == poiStart.x) {
          super.getComponent().setMoveType(poiClick, (byte) 3);
        } else if (poiHead.y == poiStart.y) {
          super.getComponent().setMoveType(poiClick, (byte) 4);
        }
      }
    } else if (super.getComponent().getMoveType() == 5) {
      if (blnMoveAll) {
        if (poiHead.x == poiStart.x) {
          super.getComponent().setMoveType(poiClick, (byte) 6);
        } else if (poiHead.y == poiStart.y) {
          super.getComponent().setMoveType(poiClick, (byte) 7);
        }
      }
    }
    return comArrow;
  }
  @Override
  public Point getHeadPoint() {
    // During a whole-arrow move, the head reported is the temporary head plus the current drag
    // difference, so callers see where it will land.
    if (super.getComponent().getTempHeadPoint() != null
        && super.getComponent().getMoveType() == 1) {
      return new Point(super.getComponent().getTempHeadPoint().x
                             + super.getComponent().getActualDifference().x,
                       super.getComponent().getTempHeadPoint().y
                            + super.getComponent().getActualDifference().y);
    }
    return poiHead;
  }
  @Override
  public Point getStartPoint() {
    if (super.getComponent().getTempStartPoint() != null
        && super.getComponent().getMoveType() == 1) {
      return new Point(super.getComponent().getTempStartPoint().x
                             + super.getComponent().getActualDifference().x,
                       super.getComponent().getTempStartPoint().y
                             + super.getComponent().getActualDifference().y);
    }
    return poiStart;
  }
  @Override
  public String getXMLString() {
    // Yields the simple class name, then the real numbers and anchors separated by commas, for
    // example KComArrow:2,3,5,1,75,50,25,50.
    String sActualClass = super.getClass().toString();
    int iIndex = sActualClass.lastIndexOf('.');
    sActualClass = sActualClass.substring(iIndex + 1);
    StringBuffer buf = new StringBuffer(KConversion.replaceChars
                                        (sActualClass));          //info about the concrete component class
    buf.append(':');
    buf.append(iFromRow);
    buf.append(',');
    buf.append(iFromColumn);
    buf.append(',');
    buf.append(iToRow);
    buf.append(',');
    buf.append(iToColumn);
    buf.append(',');
    buf.append(byFromX);
    buf.append(',');
    buf.append(byFromY);
    buf.append(',');
    buf.append(byToX);
    buf.append(',');
    buf.append(byToY);
    return buf.toString();
  }
  @Override
  public void moveComponent(Point poiClick) {
    // Works on the component's temporary end points and the drag difference from the clicked
    // point. Each case replaces only the end it moves.
    Point poiDi = super.getComponent().getDifferenceToClickedPoint(poiClick),
          poiHead = super.getComponent().getTempHeadPoint(),
          poiStart = super.getComponent().getTempStartPoint();
    boolean blnDraw = true;
    switch (super.getComponent().getMoveType()) {
      // A whole-arrow move is done by the component itself; drawArrow still runs afterwards with
      // the unshifted temporary points.
      case 1:
        super.getComponent().moveComponent(poiClick);
        break;
      case 2:
        poiHead = new Point(poiHead.x + poiDi.x, poiHead.y + poiDi.y);
        break;
      case 3:
        poiHead = new Point(poiHead.x, poiHead.y + poiDi.y);
        break;
      case 4:
        poiHead = new Point(poiHead.x + poiDi.x, poiHead.y);
        break;
      case 5:
        poiStart = new Point(poiStart.x + poiDi.x, poiStart.y + poiDi.y);
        break;
      case 6:
        poiStart = new Point(poiStart.x, poiStart.y + poiDi.y);
        break;
      case 7:
        poiStart = new Point(poiStart.x + poiDi.x, poiStart.y);
        break;
      // Unknown move types neither redraw nor repaint.
      default:
        blnDraw = false;
    }
    if (blnDraw) {
      drawArrow(poiStart, poiHead, byArrowHeight);
      super.getComponent().repaint();
    }
  }
  //inherited from Object
  public boolean equals(Object obj) {
    // Equality depends only on the four keys; geometry, colors and real numbers are ignored.
    return obj instanceof KComArrow
           ? ((KComArrow) obj).iFromRowKey == iFromRowKey
             && ((KComArrow) obj).iFromColumnKey == iFromColumnKey
             && ((KComArrow) obj).iToRowKey == iToRowKey
             && ((KComArrow) obj).iToColumnKey == iToColumnKey
           : false;
  }
  //inherited from Object
  public int hashCode() {
    // Packs the keys into bytes of one int; keys 1, 2, 3 and 4 give 0x01020304, which is 16909060.
    // Keys above 255 spill into the next field, but equal arrows still hash equally.
    return iFromRowKey * 0x01000000 + iFromColumnKey * 0x00010000
           + iToRowKey * 0x00000100 + iToColumnKey;
  }
}
