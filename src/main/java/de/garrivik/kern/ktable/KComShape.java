/*
 * Represents a table item drawn either as a picture decoded from image bytes (type -1) or as a
 * generated geometric shape (types 0 to 29), placed inside the enclosing rectangle its owner
 * passes to drawShape. Every constructor and readObject go through initialize, which decodes the
 * bytes into transient images and calls scaleImage. Setters mark the item changed, so the next
 * drawShape recomputes size, alignment, spanned cells, text bounds and glue points and pushes them
 * to the component. toXML writes attributes under the names the Properties constructor reads back,
 * while Java serialization keeps only the raw bytes and readObject upgrades older versions before
 * rebuilding the images.
 */
package de.garrivik.kern.ktable;

import de.garrivik.util.data.DataFunctions;
import de.garrivik.util.data.KConversion;
import de.garrivik.util.data.SingletonLogger;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.PrintWriter;
import java.util.Properties;

/**
 * This class is used to display scaled versions of shapes or pictures.
 * <br>
 */

public final class KComShape extends KCom {

  /**
   * Element name shared by getDTD and toXML, so written and declared XML stay in step.
   */
  public static final String XMLELEMENT = "Shape";
  private static final long serialVersionUID = 2083847991403310450L;
  /**
   * Serialized instances with a lower byVersion are upgraded field by field in readObject and then
   * stamped with this value.
   */
  private static final byte ACTUAL_VERSION = 3;
  private byte byVersion;
  /**
   * Positions are percentages of the enclosing rectangle, used on an axis only where
   * byShapeAlignment leaves that axis centred; byType -1 marks a picture and 0 to 29 select
   * generated shapes.
   */
  private byte byPositionX, byPositionY, byType;
  private Dimension dimFixedSize;
  private double dScaleFactorX, dScaleFactorY;
  /**
   * Number of table columns and rows the shape stretches over; drawShape ignores a span of 1.
   */
  private int iColumnSpan, iRowSpan;
  private IShapeOwner celOwner;
  private boolean bScaleToOriginal;
  /**
   * Only these raw bytes are serialized; the decoded Image fields are transient and rebuilt from
   * them by initialize.
   */
  private byte[] arr_byImage, arr_byPressed;
  private transient Image imgOriginal, imgPressed;
  /**
   * recTemp caches the last rectangle given to drawShape so unchanged layouts are skipped;
   * recBounds is one reused instance handed to the component on every redraw.
   */
  private transient Rectangle recBounds, recTemp;
  private transient Image imgScale, imgPressedScale;

  /**
   * Bit 0x80, set by calculateSymbol for type 20, makes drawShape draw a type-18 shape one and a
   * half times as tall.
   */
  private byte bySymbolType;

  /**
   * Value 0 means free placement by percentage; 1 to 9 form a 3x3 grid where rows are top (1-3),
   * middle (4-6), bottom (7-9) and columns are left (1,4,7), centre (2,5,8), right (3,6,9).
   */
  private byte byShapeAlignment;

  /**
   * The version enumeration 0 to 3 matches the versions readObject can upgrade, and shapealignment
   * 0 to 9 matches the alignment grid used by drawShape.
   */
  public static String getDTD() {
    StringBuilder sb = new StringBuilder();
    sb.append("<!ELEMENT ");
    sb.append(XMLELEMENT);
    sb.append(" (#PCDATA)>");
    sb.append(KConversion.LINESEPARATOR);
    sb.append("<!ATTLIST ");
    sb.append(XMLELEMENT);
    sb.append(" version (0|1|2|3) #REQUIRED");
    sb.append(KCom.getDTDAttributes());
    sb.append(" row CDATA #REQUIRED ");
    sb.append("column CDATA #REQUIRED horizontalposition CDATA #REQUIRED ");
    sb.append("verticalposition CDATA #REQUIRED type CDATA #REQUIRED ");
    sb.append("horizontalscalefactor CDATA #REQUIRED ");
    sb.append("verticalscalefactor CDATA #REQUIRED ");
    sb.append("originalscale (true|false) #IMPLIED fixedsize CDATA #IMPLIED imagepath ");
    sb.append("CDATA #IMPLIED pressedimagepath CDATA #IMPLIED ");
    sb.append("shapealignment (0|1|2|3|4|5|6|7|8|9) #IMPLIED>");
    return sb.toString();
  }

  /**
   * Creates a picture from a file; an unreadable file, or readFile returning null, aborts
   * construction with the same localized picture error.
   */
  public KComShape(IShapeOwner owner, String sPath, Font font, byte byPosX, byte byPosY) throws
      InstantiationException {
    super(null, font);
    byte[] arr_byImage = null;
    if (sPath != null) {
      try {
        arr_byImage = KConversion.readFile(sPath);
        if (arr_byImage == null) {
          throw new InstantiationException(getPictureError(sPath));
        }
      } catch (IOException ioe) {
        throw DataFunctions.getFunctions().getInstantiationException(ioe,
            getPictureError(sPath));
      }
    }

    byVersion = ACTUAL_VERSION;
    byType = -1;
    iColumnSpan = 1;
    iRowSpan = 1;
    bySymbolType = 0;
    byShapeAlignment = 0;
    initialize(owner, byPosX, byPosY, arr_byImage, null);
  }

  /**
   * Creates a picture from bytes already in memory; a pressed image is optional and may be null.
   */
  public KComShape(IShapeOwner owner, byte[] arr_byImage, byte[] arr_byPressed, Font font, byte
      byPosX, byte byPosY) throws InstantiationException {
    super(null, font);
    byVersion = ACTUAL_VERSION;
    byType = -1;
    iColumnSpan = 1;
    iRowSpan = 1;
    bySymbolType = 0;
    byShapeAlignment = 0;
    initialize(owner, byPosX, byPosY, arr_byImage, arr_byPressed);
  }

  /**
   * Creates a generated shape of type 0 with no image, drawn at three quarters of the cell size by
   * default.
   */
  public KComShape(IShapeOwner owner, Font font, byte byPosX, byte byPosY) throws
      InstantiationException {
    super(null, font);
    byVersion = ACTUAL_VERSION;
    byType = 0;
    dScaleFactorX = 0.75d;
    dScaleFactorY = 0.75d;
    iColumnSpan = 1;
    iRowSpan = 1;
    bySymbolType = 0;
    byShapeAlignment = 0;
    initialize(owner, byPosX, byPosY, null, null);
  }

  /**
   * Rebuilds a shape from the attributes written by toXML; only the main image is mandatory, while
   * a missing pressed image is only logged at level 3.
   */
  public KComShape(IShapeOwner owner, Properties props) throws InstantiationException {
    super(props);
    byVersion = ACTUAL_VERSION;
    byType = KConversion.parseByte(props.getProperty("type"));
    dimFixedSize = null;

    String sSource = props.getProperty("fixedsize");
    // The fixed size is read as "width,height", for example "40,30"; it is kept only if both parts
    // are positive, otherwise the cell size applies.
    int iPos = sSource == null ? -1 : sSource.indexOf(',');
    if (iPos != -1) {
      int iWidth = KConversion.parseInt(sSource.substring(0, iPos));
      int iHeight = Integer.parseInt(sSource.substring(iPos + 1));
      if (iWidth > 0 && iHeight > 0) {
        dimFixedSize = new Dimension(iWidth, iHeight);
      }
    }

    sSource = props.getProperty("imagepath");
    byte[] arr_byImage = null;
    if (sSource != null) {
      try {
        arr_byImage = KConversion.readFile(sSource);
        if (arr_byImage == null) {
          throw new InstantiationException(getPictureError(sSource));
        }
      } catch (IOException ioe) {
        throw DataFunctions.getFunctions().getInstantiationException(ioe,
            getPictureError(sSource));
      }
    }
    sSource = props.getProperty("pressedimagepath");
    byte[] arr_byPressed = null;
    if (sSource != null) {
      try {
        arr_byPressed = KConversion.readFile(sSource);
        if (arr_byPressed == null) {
          SingletonLogger.getLogger().print(getPictureError(sSource), 3);
        }
      } catch (IOException ioe) {
        SingletonLogger.getLogger().print(getPictureError(sSource), 3);
      }
    }

    initialize(owner, KConversion.parseByte(props.getProperty("horizontalposition")),
        KConversion.parseByte(props.getProperty("verticalposition")), arr_byImage, arr_byPressed);

    // These are read after initialize because initialize overwrites the scaling mode and factors.
    bScaleToOriginal = KConversion.parseBoolean(props.getProperty("originalscale"));
    dScaleFactorX = KConversion.parseDouble(props.getProperty("horizontalscalefactor"));
    dScaleFactorY = KConversion.parseDouble(props.getProperty("verticalscalefactor"));
    byShapeAlignment = KConversion.parseByte(props.getProperty("shapealignment"));
    scaleImage();
  }

  /*
   * Methods that handle attributes *************
   */

  public Dimension getFixedSize() {
    return dimFixedSize;
  }

  public void setFixedSize(Dimension newFixedSize) {
    dimFixedSize = newFixedSize;
    setChanged(true);
  }

  public byte getHorizontalPosition() {
    return byPositionX;
  }

  public void setHorizontalPosition(byte byHPosition) {
    if (byPositionX != byHPosition) {
      byPositionX = byHPosition;
      setChanged(true);
    }
  }

  public double getScaleFactorX() {
    return dScaleFactorX;
  }

  /**
   * Zero or negative factors are ignored; a change rescales the picture at once so getScaledImage
   * reflects it before the next draw.
   */
  public void setScaleFactorX(double dScaleFactorX) {
    if (dScaleFactorX > 0d && !KConversion.compareDouble(this.dScaleFactorX, dScaleFactorX)) {
      this.dScaleFactorX = dScaleFactorX;
      scaleImage();
      setChanged(true);
    }
  }

  public double getScaleFactorY() {
    return dScaleFactorY;
  }

  public void setScaleFactorY(double dScaleFactorY) {
    if (dScaleFactorY > 0d && !KConversion.compareDouble(this.dScaleFactorY, dScaleFactorY)) {
      this.dScaleFactorY = dScaleFactorY;
      scaleImage();
      setChanged(true);
    }
  }

  public boolean isScaleToOriginal() {
    return bScaleToOriginal;
  }

  public void setScaleToOriginal(boolean bScaleToOriginal) {
    // Only a picture can change its scaling mode
    if (byType == -1 && this.bScaleToOriginal != bScaleToOriginal) {
      this.bScaleToOriginal = bScaleToOriginal;
      scaleImage();
      setChanged(true);
    }
  }

  public byte getType() {
    return byType;
  }

  /**
   * Only 0 to 29 are accepted, so a shape can never be turned into a picture here; calculateSymbol
   * may then rewrite the stored type, for example 10 becomes 18 with symbol type 0x02.
   */
  public void setType(byte byNewType) {
    if (byNewType >= 0x00 && byNewType < 30 && byType != byNewType) {
      byType = byNewType;
      calculateSymbol();
      // Type 0 has no background, while every other shape gets a border, black when none is
      // configured.
      if (byType == 0) {
        getComponent().setBackground(null);
      } else {
        getComponent().setBorderColor(getBorderColor() == null ? Color.black : getBorderColor());
      }
      setChanged(true);
    }
  }

  public byte getVerticalPosition() {
    return byPositionY;
  }

  public void setVerticalPosition(byte byNewVerticalPos) {
    if (byPositionY != byNewVerticalPos) {
      byPositionY = byNewVerticalPos;
      setChanged(true);
    }
  }

  public int getColumnSpan() {
    return iColumnSpan;
  }

  public void setColumnSpan(int iColumnSpan) {
    if (this.iColumnSpan != iColumnSpan) {
      this.iColumnSpan = iColumnSpan;
      setChanged(true);
    }
  }

  public int getRowSpan() {
    return iRowSpan;
  }

  public void setRowSpan(int iRowSpan) {
    if (this.iRowSpan != iRowSpan) {
      this.iRowSpan = iRowSpan;
      setChanged(true);
    }
  }

  public byte getSymbolType() {
    return bySymbolType;
  }

  public void setSymbolType(byte bySymbolType) {
    if (this.bySymbolType != bySymbolType) {
      this.bySymbolType = bySymbolType;
      setChanged(true);
    }
  }

  public byte getShapeAlignment() {
    return byShapeAlignment;
  }

  public void setShapeAlignment(byte newShapeAlignment) {
    if (byShapeAlignment != newShapeAlignment) {
      byShapeAlignment = newShapeAlignment;
      setChanged(true);
    }
  }

  public Image getOriginalImage() {
    return imgOriginal;
  }

  public Image getScaledImage() {
    return imgScale;
  }

  /*
   * Other methods ******************************
   */

  /**
   * Transfers the publicly settable values of the given shape to this instance.
   * 
   * @param imComponent
   *          the values which will be transfered
   */

  public void transferData(KComShape imComponent) {
    transferShapeData(imComponent);
    super.transferData(imComponent);
  }

  /**
   * Retrieves the implementation of the owner of this shape.
   * 
   * @return the owner of this KComShape
   */

  public IShapeOwner getOwner() {
    return celOwner;
  }

  /**
   * Returns the enclosing rectangle this shape was drawn in.
   * 
   * @return a Rectangle describing the enclosing rectangle
   */

  public Rectangle getEnclosingRectangle() {
    return recTemp;
  }

  /**
   * This method initializes this shape and draws itself into an enclosing rectangle.
   * 
   * @param rec
   *          describes the enclosing rectangle that can be used to draw the shape in
   * @param arr_iOffsetsX
   *          the array of x-offsets in the table
   * @param arr_iOffsetsY
   *          the array of y-offsets in the table
   * @param iColumn
   *          column number of the spanned area
   * @param iRow
   *          row number of the spanned area
   */

  public void drawShape(Rectangle rec, int[] arr_iOffsetsX, int[] arr_iOffsetsY, int iColumn,
      int iRow) {
    // A null rectangle hides the component instead of drawing.
    if (rec == null) {
      getComponent().setVisible(false);
    } else {
      // Layout is recomputed only after a change or when the rectangle differs from the cached
      // one; rec.equals(null) is false, so the first call after initialize always draws.
      if (hasChanged() || !rec.equals(recTemp)) {
        recTemp = rec;
        int iWidth = rec.width;
        int iHeight = rec.height;

        if (dimFixedSize != null) {
          iWidth = dimFixedSize.width;
          iHeight = dimFixedSize.height;
        }

        // The compound assignment truncates to int: a cell width of 100 with factor 0.75 gives 75.
        iWidth *= dScaleFactorX;
        iHeight *= dScaleFactorY;

        // Left columns put the centre half a width from the left edge and right columns half a
        // width from the right edge; for alignment 9 in a 100x60 rectangle at (10,20) with a 75x45
        // shape, iPosX = 100 - 37 = 63 and iPosY = 60 - 22 = 38.
        int iPosX = byShapeAlignment == 0 || byShapeAlignment % 3 == 2
            ? rec.width * byPositionX / 100 : ((byShapeAlignment % 3) == 0
                ? rec.width - iWidth / 2 : iWidth / 2);
        int iPosY = byShapeAlignment == 0 || byShapeAlignment > 3 && byShapeAlignment < 7
            ? rec.height * byPositionY / 100 : (byShapeAlignment > 6
            ? rec.height - iHeight / 2 : iHeight / 2);

        int iMiddleX = rec.x + iPosX;
        int iMiddleY = rec.y + iPosY;

        // Continuing that example, the middle is (73,58), so the shape starts at (36,36) and its
        // right edge lands near rec.x + rec.width.
        int iX = iMiddleX - iWidth / 2;
        int iY = iMiddleY - iHeight / 2;

        // If the shape spans more than one cell and the table is big enough,
        // the width and height are enlarged by the spanned cells
        if (arr_iOffsetsX != null && iColumnSpan != 1
            && iColumn < arr_iOffsetsX.length - Math.max(1, iColumnSpan)) {
          // The enlargement happens after iX and iY are fixed, so the shape grows right and down;
          // with offsets {0,50,100,150}, column 0 and span 2, the bound 0 < 2 holds and 100 - 50
          // adds one column width.
          iWidth += arr_iOffsetsX[iColumn + iColumnSpan] - arr_iOffsetsX[iColumn + 1];
        }
        if (arr_iOffsetsY != null && iRowSpan != 1 && iRow < arr_iOffsetsY.length - Math
            .max(1, iRowSpan)) {
          iHeight += arr_iOffsetsY[iRow + iRowSpan] - arr_iOffsetsY[iRow + 1];
        }

        Image img = null, imgPress = null;
        // With original scaling the precomputed imgScale is used as is; otherwise the picture is
        // stretched to the computed size, for example a 200x100 image in a 75x45 area uses factors
        // 0.375 and 0.45.
        if (byType == -1) {
          img = bScaleToOriginal ? imgScale
              : KPropsTable.scaleImage(imgOriginal, (double) iWidth / imgOriginal.getWidth(null),
                  (double) iHeight / imgOriginal.getHeight(null));
          if (imgPressed != null) {
            imgPress = bScaleToOriginal ? imgPressedScale
                : KPropsTable.scaleImage(imgPressed, (double) iWidth / imgPressed.getWidth(null),
                    (double) iHeight / imgPressed.getHeight(null));
          }
        }

        // The radius is half the smaller side, for example 30 for an 80x60 shape.
        int iRadius = Math.min(iWidth, iHeight) / 2;

        int iDrawHeight = iHeight;
        // Type 18 shrinks to a box based on the radius: with radius 30 it becomes 32x31, drawn 46
        // high when symbol bit 0x80 is set, and is recentred on the middle point.
        if (byType == 18) {
          iWidth = iRadius + 2;
          iHeight = iRadius + 1;
          iDrawHeight = (bySymbolType & 0x80) == 0 ? iHeight : iHeight * 3 / 2;
          iX = iMiddleX - iRadius / 2 - 1;
          iY = iMiddleY - iDrawHeight / 2;
        }

        // If the text needs more room than the shape, the bounds grow equally on both sides: a
        // drawn height of 40 with text needing 50 moves the top up by 5 and makes the height 50;
        // otherwise the bounds get one extra pixel.
        Dimension dim = getComponent().getMinimumTextSize(iWidth, -1);
        int iExtraHeight = dim.height - iDrawHeight;
        int iExtraWidth = dim.width - iWidth;

        recBounds.y = (iExtraHeight > 0 ? (iY - iExtraHeight / 2) : iY);
        recBounds.height = (iExtraHeight > 0 ? (iDrawHeight + iExtraHeight) : iDrawHeight + 1);
        recBounds.x = (iExtraWidth > 0 ? (iX - iExtraWidth / 2) : iX);
        recBounds.width = (iExtraWidth > 0 ? (iWidth + iExtraWidth) : iWidth + 1);

        // Glue points 1 to 4 are the midpoints of the right, top, left and bottom edges, and 5 to
        // 12 are the quarter points around the box; the picture branch below overwrites all
        // twelve.
        getComponent().setGluePoint(1, iX + iWidth, iY + iHeight / 2, false);
        getComponent().setGluePoint(2, iX + iWidth / 2, iY, false);
        getComponent().setGluePoint(3, iX, iY + iHeight / 2, false);
        getComponent().setGluePoint(4, iX + iWidth / 2, iY + iHeight, false);
        getComponent().setGluePoint(5, iX + iWidth, iY + 3 * iHeight / 4, false);
        getComponent().setGluePoint(6, iX + 3 * iWidth / 4, iY, false);
        getComponent().setGluePoint(7, iX, iY + iHeight / 4, false);
        getComponent().setGluePoint(8, iX + iWidth / 4, iY + iHeight, false);
        getComponent().setGluePoint(9, iX + iWidth, iY + iHeight / 4, false);
        getComponent().setGluePoint(10, iX + iWidth / 4, iY, false);
        getComponent().setGluePoint(11, iX, iY + 3 * iHeight / 4, false);
        getComponent().setGluePoint(12, iX + 3 * iWidth / 4, iY + iHeight, false);

        // Without an image, createShape returns three shapes: the first two and the bounds go to
        // setShapes, the third becomes the background shape.
        if (img == null) {
          if (byType == 0) {
            getComponent().setBorderColor(null);
          }
          Shape[] arr_Shape = KFunctions.getFunctions().createShape(byType, iX, iY, iWidth, iHeight,
              getComponent(), recBounds, iRadius, bySymbolType);

          getComponent().setShapes(arr_Shape[0], arr_Shape[1], recBounds);
          getComponent().setBackgroundShape(arr_Shape[2]);
          // With a 3D level the component is kept at exactly one 3D shape, which is the first
          // generated shape.
          if (get3DLevel() > 0) {
            if (getComponent().get3DShapeCount() != 1) {
              getComponent().init3DShapes(1, getShadowColor(), getLightColor());
            }
            getComponent().set3DShapeAt(arr_Shape[0], 0);
          }
        } else {
          int iGlueMiddleX = iMiddleX;
          int iGlueMiddleY = iMiddleY;
          int iImageWidth = img.getWidth(null);
          int iImageHeight = img.getHeight(null);
          // Aligned pictures are placed by their real pixel size rather than the computed box, so
          // a right column puts the image's right edge at rec.x + iWidth and a bottom row its
          // lower edge at rec.y + iHeight; centred axes keep the middle point.
          if (byShapeAlignment > 0) {
            if (byShapeAlignment % 3 == 0) {
              iGlueMiddleX = rec.x + iWidth - iImageWidth / 2;
            } else if (byShapeAlignment % 3 == 1) {
              iGlueMiddleX = rec.x + iImageWidth / 2;
            }
            if (byShapeAlignment > 6) {
              iGlueMiddleY = rec.y + iHeight - iImageHeight / 2;
            } else if (byShapeAlignment < 4) {
              iGlueMiddleY = rec.y + iImageHeight / 2;
            }
          }
          getComponent().setImage(img, imgPress, iGlueMiddleX, iGlueMiddleY);
          // These glue points follow the image's own edges and quarter points, in the same
          // numbering as the generated shapes.
          getComponent().setGluePoint(1, iGlueMiddleX + iImageWidth / 2, iGlueMiddleY, false);
          getComponent().setGluePoint(2, iGlueMiddleX, iGlueMiddleY - iImageHeight / 2, false);
          getComponent().setGluePoint(3, iGlueMiddleX - iImageWidth / 2, iGlueMiddleY, false);
          getComponent().setGluePoint(4, iGlueMiddleX, iGlueMiddleY + iImageHeight / 2, false);
          getComponent().setGluePoint(5, iGlueMiddleX + iImageWidth / 2,
              iGlueMiddleY + iImageHeight / 4, false);
          getComponent().setGluePoint(6, iGlueMiddleX + iImageWidth / 4,
              iGlueMiddleY - iImageHeight / 2, false);
          getComponent().setGluePoint(7, iGlueMiddleX - iImageWidth / 2,
              iGlueMiddleY - iImageHeight / 4, false);
          getComponent().setGluePoint(8, iGlueMiddleX - iImageWidth / 4,
              iGlueMiddleY + iImageHeight / 2, false);
          getComponent().setGluePoint(9, iGlueMiddleX + iImageWidth / 2,
              iGlueMiddleY - iImageHeight / 4, false);
          getComponent().setGluePoint(10, iGlueMiddleX - iImageWidth / 4,
              iGlueMiddleY - iImageHeight / 2, false);
          getComponent().setGluePoint(11, iGlueMiddleX - iImageWidth / 2,
              iGlueMiddleY + iImageHeight / 4, false);
          getComponent().setGluePoint(12, iGlueMiddleX + iImageWidth / 4,
              iGlueMiddleY + iImageHeight / 2, false);
        }
        // Clearing the flag lets later calls with an equal rectangle return without work.
        setChanged(false);
      }
    }
  }

  /**
   * Attribute names match those the Properties constructor reads; originalscale and fixedsize are
   * written only when set, so the reader falls back to its defaults.
   */
  public void toXML(PrintWriter pr_wOut, File dir, int iTabCount) {
    KConversion.appendTabToPrintWriter(pr_wOut, iTabCount);
    pr_wOut.print('<');
    pr_wOut.print(XMLELEMENT);
    pr_wOut.print(" version=\"");
    pr_wOut.print(byVersion);
    pr_wOut.print("\" ");
    super.toXML(pr_wOut);

    pr_wOut.print(" row=\"");
    pr_wOut.print(celOwner.getRow());
    pr_wOut.print("\" column=\"");
    pr_wOut.print(celOwner.getColumn());
    pr_wOut.print("\" horizontalposition=\"");
    pr_wOut.print(byPositionX);
    pr_wOut.print("\" verticalposition=\"");
    pr_wOut.print(byPositionY);
    pr_wOut.print("\" type=\"");
    pr_wOut.print(byType);
    pr_wOut.print("\" horizontalscalefactor=\"");
    pr_wOut.print(dScaleFactorX);
    pr_wOut.print("\" verticalscalefactor=\"");
    pr_wOut.print(dScaleFactorY);
    if (bScaleToOriginal) {
      pr_wOut.print("\" originalscale=\"");
      pr_wOut.print(bScaleToOriginal);
    }
    if (dimFixedSize != null) {
      pr_wOut.print("\" fixedsize=\"");
      pr_wOut.print(dimFixedSize.width);
      pr_wOut.print(',');
      pr_wOut.print(dimFixedSize.height);
    }

    // Image bytes are written as a file into dir and referenced by absolute path; if saving fails
    // the error is logged and the attribute is left out.
    if (arr_byImage != null) {
      try {
        File fil = KFunctions.getFunctions().saveImageData(arr_byImage, "picture", dir, true);
        pr_wOut.print("\" imagepath=\"");
        pr_wOut.print(fil.getAbsolutePath());
      } catch (IOException ioe) {
        SingletonLogger.getLogger().printStackTrace(ioe, 3);
      }
    }
    if (arr_byPressed != null) {
      try {
        File fil = KFunctions.getFunctions().saveImageData(arr_byPressed, "picture", dir, true);
        pr_wOut.print("\" pressedimagepath=\"");
        pr_wOut.print(fil.getAbsolutePath());
      } catch (IOException ioe) {
        SingletonLogger.getLogger().printStackTrace(ioe, 3);
      }
    }
    pr_wOut.println("\"/>");
  }

  /**
   * Saves the image data in a temporary file. If withText is true the image file will have the
   * text inside.
   * 
   * @param withText
   *          the flag if the text should be inside the image
   * @return return the temporary file
   * @exception IOException
   *              if an I/O exception of some sort has occured
   */

  File saveImageData(boolean withText) throws IOException {
    // The exported file holds either the raw picture bytes or, when withText is set, a new image
    // of the original's size with the item's text painted over it.
    File fil;
    if (withText) {
      int iWidth = imgOriginal.getWidth(null);
      int iHeight = imgOriginal.getHeight(null);
      Image img = KFunctions.getFunctions().createImage(null, iWidth, iHeight);
      // If no image can be created, the plain bytes are saved instead, so the caller always gets a
      // file unless writing throws.
      if (img == null) {
        fil = KFunctions.getFunctions().saveImageData(arr_byImage, "KExport", null, true);
      } else {
        Graphics g = img.getGraphics();
        g.setColor(Color.white);
        // A white area inset by 3 pixels is painted first, so transparent parts of the picture
        // show white with the outer frame left as created.
        g.fillRect(3, 3, iWidth - 6, iHeight - 6);
        g.drawImage(imgOriginal, 0, 0, null);
        if (!KConversion.isEmptyString(getText())) {
          g.setColor(Color.black);
          // Two-character text is shifted one pixel to the right.
          new KText(getText(), getFont()).paint(g, new Rectangle(
              getText().length() == 2 ? 1 : 0, 0, iWidth, iHeight), true);
        }
        fil =
            KFunctions.getFunctions().createTempFile("KExport",
                '.' + KFunctions.getFunctions().getDefaultImageExtension(img), null);
        KFunctions.getFunctions().saveImage(fil.getAbsolutePath(), img);
        g.dispose();
        img.flush();
      }
    } else {
      fil = KFunctions.getFunctions().saveImageData(arr_byImage, "KExport", null, true);
    }
    return fil;
  }

  /**
   * This method copies all data from the given KComShape instance to the actual instance.
   * 
   * @param imComponent
   *          the KComShape which can be used to fill the actual instance
   */

  void setBack(KComShape imComponent) {
    transferShapeData(imComponent);
    super.setBack(imComponent);
  }

  /**
   * A null owner is ignored, keeping the current one.
   */
  void setOwner(IShapeOwner owner) {
    if (owner != null) {
      celOwner = owner;
    }
  }

  /**
   * This method frees all internal references.
   */

  @Override
  void dispose() {
    super.dispose();
    dimFixedSize = null;
    arr_byImage = null;
    arr_byPressed = null;
    celOwner = null;
    if (imgOriginal != null) {
      imgOriginal.flush();
      imgOriginal = null;
    }
    if (imgScale != null) {
      imgScale.flush();
      imgScale = null;
    }
    if (imgPressed != null) {
      imgPressed.flush();
      imgPressed = null;
    }
    if (imgPressedScale != null) {
      imgPressedScale.flush();
      imgPressedScale = null;
    }
    recBounds = null;
    recTemp = null;
  }

  void scaleImage() {
    // Only pictures have images to scale; with original scaling the factors are multiplied by the
    // values of getHorizontalScaleFactor and getVerticalScaleFactor, otherwise the unscaled image
    // is stored and drawShape fits it to the cell.
    if (byType == -1 && imgOriginal != null) {
      imgScale = bScaleToOriginal
          ? KPropsTable.scaleImage(imgOriginal, dScaleFactorX * getHorizontalScaleFactor(),
              dScaleFactorY * getVerticalScaleFactor()) : imgOriginal;
    }
    if (byType == -1 && imgPressed != null) {
      imgPressedScale = bScaleToOriginal
          ? KPropsTable.scaleImage(imgPressed, dScaleFactorX * getHorizontalScaleFactor(),
              dScaleFactorY * getVerticalScaleFactor()) : imgPressed;
    }
  }

  /*
   * Overridden methods *************************
   */

  @Override
  public KComponent endsContainingPoint(Point point, boolean atEnd) {
    // Shapes have no connector ends, so they never match a point and have no head or start point.
    return null;
  }

  @Override
  public Point getHeadPoint() {
    return null;
  }

  @Override
  public Point getStartPoint() {
    return null;
  }

  @Override
  public String getXMLString() {
    StringBuilder sb = new StringBuilder();
    // super.getClass() returns the runtime class, so the key reads, for example,
    // "KComShape:2,3,50,50" for row 2, column 3 and position 50,50 before replaceChars.
    String sTemp = super.getClass().toString();
    sb.append(sTemp.substring(sTemp.lastIndexOf('.') + 1));
    sb.append(':');
    sb.append(celOwner.getRow());
    sb.append(',');
    sb.append(celOwner.getColumn());
    sb.append(',');
    sb.append(byPositionX);
    sb.append(',');
    sb.append(byPositionY);
    return KConversion.replaceChars(sb.toString());
  }

  @Override
  public void moveComponent(Point pointDelta) {
    getComponent().moveComponent(pointDelta);
  }

  private String getPictureError(String sPath) {
    return KPropsTable.getProperty("tabExc011", sPath);
  }

  private void initialize(IShapeOwner owner, byte byPosX, byte byPosY, byte[] arr_byImage,
      byte[] arr_byPressed) throws InstantiationException {
    // Each construction path needs an owner; without one, the localized error is thrown before any
    // field is set.
    if (owner == null) {
      throw new InstantiationException(KPropsTable.getProperty("tabExc002"));
    }
    // Without image bytes the picture mode is off; with bytes that cannot be decoded construction
    // fails, and a decoded picture starts at its original scale with factors 1.
    if (arr_byImage == null) {
      bScaleToOriginal = false;
      imgOriginal = null;
      if (byType == 0) {
        getComponent().setBackground(null);
      }
    } else {
      imgOriginal = KPropsTable.createImage(arr_byImage);
      if (imgOriginal == null) {
        throw new InstantiationException(KPropsTable.getProperty("tabExc024"));
      }
      bScaleToOriginal = true;
      dScaleFactorX = 1;
      dScaleFactorY = 1;
    }
    // The pressed image is decoded without a failure check, so undecodable bytes simply leave it
    // null.
    imgPressed = arr_byPressed == null ? null : KPropsTable.createImage(arr_byPressed);
    byPositionX = byPosX;
    byPositionY = byPosY;
    this.arr_byImage = arr_byImage;
    this.arr_byPressed = arr_byPressed;
    celOwner = owner;
    // Fresh rectangles are needed because both fields are transient and are null after
    // deserialization; a null cache forces the next drawShape to recompute.
    recBounds = new Rectangle();
    recTemp = null;
    scaleImage();
  }

  // Maps some arrow types to the beveled arrow type with a matching symbol type
  private void calculateSymbol() {
    switch (byType) {
      case 9:
        bySymbolType = 0x01;
        byType = 18;
        break;
      case 10:
        bySymbolType = 0x02;
        byType = 18;
        break;
      case 11:
        bySymbolType = 0x03;
        byType = 18;
        break;
      case 20:
        bySymbolType = (byte) 0x80;
        byType = 18;
        break;
      case 27:
        bySymbolType = 0x04;
        byType = 18;
        break;
      default:
        break;
    }
  }

  private void transferShapeData(KComShape imSource) {
    if (imSource != null) {
      // setType applies its range check and calculateSymbol, so a source type of -1 leaves this
      // instance's type unchanged; the symbol type copied afterwards then replaces whatever
      // calculateSymbol set.
      bScaleToOriginal = imSource.bScaleToOriginal;
      byPositionX = imSource.byPositionX;
      byPositionY = imSource.byPositionY;
      setType(imSource.byType);
      dScaleFactorX = imSource.dScaleFactorX;
      dScaleFactorY = imSource.dScaleFactorY;
      iColumnSpan = imSource.iColumnSpan;
      iRowSpan = imSource.iRowSpan;
      bySymbolType = imSource.bySymbolType;
      byShapeAlignment = imSource.byShapeAlignment;

      boolean bChanged = false;
      // Byte arrays and images are taken over by reference, and images are rescaled only if the
      // source had a main or pressed image.
      if (imSource.imgOriginal == null) {
        arr_byImage = null;
        imgOriginal = null;
        imgScale = null;
      } else {
        arr_byImage = imSource.arr_byImage;
        imgOriginal = imSource.imgOriginal;
        bChanged = true;
      }
      if (imSource.imgPressed == null) {
        arr_byPressed = null;
        imgPressed = null;
        imgPressedScale = null;
      } else {
        arr_byPressed = imSource.arr_byPressed;
        imgPressed = imSource.imgPressed;
        bChanged = true;
      }
      if (bChanged) {
        scaleImage();
      }
    }
  }

  private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException {
    // Transient images and rectangles are null at this point and are rebuilt by initialize below.
    ois.defaultReadObject();
    // Versions 0 and 1 lacked spans, symbol types and alignment, so their old arrow types are
    // mapped through calculateSymbol; version 0 had no pressed image, and version 2 lacked only
    // the alignment.
    if (byVersion != ACTUAL_VERSION) {
      switch (byVersion) {
        case 0:
          iColumnSpan = 1;
          iRowSpan = 1;
          bySymbolType = 0x00;
          calculateSymbol();
          byShapeAlignment = 0x00;
          arr_byPressed = null;
          break;
        case 1:
          iColumnSpan = 1;
          iRowSpan = 1;
          bySymbolType = 0x00;
          calculateSymbol();
          byShapeAlignment = 0x00;
          break;
        case 2:
          byShapeAlignment = 0x00;
          break;
        default:
          break;
      }
      byVersion = ACTUAL_VERSION;
    }
    // initialize throws InstantiationException, which is turned into an IOException because
    // readObject may only throw that type.
    try {
      initialize(celOwner, byPositionX, byPositionY, arr_byImage, arr_byPressed);
    } catch (InstantiationException ie) {
      SingletonLogger.getLogger().printStackTrace(ie, 4);
      throw DataFunctions.getFunctions().getIOException(ie);
    }
  }

  @Override
  public ICloneSupport cloneObject() {
    KComShape clone = (KComShape) super.cloneObject();
    // The clone of a picture gets its own copy of the image bytes and a freshly decoded and scaled
    // image, so disposing one instance does not flush the other's main image.
    if (byType == -1 && arr_byImage != null) {
      clone.arr_byImage = arr_byImage.clone();
      clone.imgOriginal = KPropsTable.createImage(clone.arr_byImage);
      clone.scaleImage();
    }
    return clone;
  }

}
