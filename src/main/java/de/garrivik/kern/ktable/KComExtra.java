package de.garrivik.kern.ktable;

import de.garrivik.util.data.DataFunctions;
import de.garrivik.util.data.KConversion;
import de.garrivik.util.data.SingletonLogger;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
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
 * A representation of an extra shape, holding a scale image.
 * It is not an real part of an OCT.
 * @see KShape
 */
public final class KComExtra extends KCom {
   /**
    * Element name, fix 'ExtraShape'.
    */
   public static final String XMLELEMENT = "ExtraShape"; //$NON-NLS-1$

   private static final long serialVersionUID = -697652552831154986L;

   private static final byte ACTUAL_VERSION = 1;
   private byte byVersion = ACTUAL_VERSION;
   private byte byType;
   private int iHeight;
   private int iWidth;
   private int iPositionX;
   private int iPositionY;
   private int iReferenceNumber;
   private int iNumber;
   private double dPositionFactorX;
   private double dPositionFactorY;
   private byte[] arr_byImage;
   private byte[] arr_byPressed;

   private transient int iKey; // identifier
   private transient Image imgOriginal;
   private transient Image imgScale;
   private transient Image imgPressed;
   private transient Image imgPressedScale;
   private transient Point poiTemp;
   private transient Rectangle recBounds;
   private transient boolean bUseScale;


   /**
    * Get the DTD for 'ExtraShape'.
    * @return Entities as string
    */
   public static String getDTD() {
      return new StringBuilder()
                          .append("<!ELEMENT ").append(XMLELEMENT).append(" (#PCDATA)>").append(KConversion.LINESEPARATOR) //$NON-NLS-1$ //$NON-NLS-2$
                          .append("<!ATTLIST ").append(XMLELEMENT).append(" version (0|1) #REQUIRED") //$NON-NLS-1$ //$NON-NLS-2$
                          .append(KCom.getDTDAttributes())
                          .append(" type CDATA #REQUIRED horizontalposition CDATA #REQUIRED") //$NON-NLS-1$
                          .append(" verticalposition CDATA #REQUIRED height CDATA #REQUIRED") //$NON-NLS-1$
                          .append(" width CDATA #REQUIRED number CDATA #REQUIRED") //$NON-NLS-1$
                          .append(" positionx CDATA #IMPLIED positiony CDATA #IMPLIED") //$NON-NLS-1$
                          .append(" imagepath CDATA #IMPLIED pressedimagepath CDATA #IMPLIED>").toString(); //$NON-NLS-1$
   }


   /**
    * Creates an extra shape object with in-file image.
    * @param iKey Identifier
    * @param dX Horizontal position (factor)
    * @param dY Vertical position (factor)
    * @param szImagePath Path to the image
    * @param fontDefault Default font
    * @throws InstantiationException If parameter are not from their value area
    */
   public KComExtra(int iKey, double dX, double dY, String szImagePath, Font fontDefault) throws InstantiationException {
      super(null, fontDefault);
      byte[] arr_byFile = null;
      if(szImagePath != null) {
         try {
            arr_byFile = KConversion.readFile(szImagePath);
            if(arr_byFile == null) {
               throw new InstantiationException(getPictureError(szImagePath));
            }
         } catch(IOException exc) {
            throw DataFunctions.getFunctions().getInstantiationException(exc, getPictureError(szImagePath));
         }
      }
      // Type -1 marks an image shape; a null path leaves no image, so scaleImage yields no scaled
      // image and drawing builds a shape from type -1.
      this.byType = -1;
      this.iHeight = 0;
      this.iWidth = 0;
      this.bUseScale = true;
      this.iPositionX = 0;
      this.iPositionY = 0;
      this.iReferenceNumber = 0;
      initialize(iKey, dX, dY, arr_byFile, null);
   }

   /**
    * Create an extra shape object with image data in memory.
    * @param iKey Identifier
    * @param dX Horizontal position (factor)
    * @param dY Vertical position (factor)
    * @param arr_byImage Image data, not <code>null</code>
    * @param arr_byPressed Image data to use when the component is pressed, may be <code>null</code>
    * @param fontDefault Default font
    * @throws InstantiationException If parameter are not from their value area
    */
   public KComExtra(int iKey, double dX, double dY, byte[] arr_byImage, byte[] arr_byPressed, Font fontDefault) throws InstantiationException {
      super(null, fontDefault);
      this.byType = -1;
      this.iHeight = 0;
      this.iWidth = 0;
      this.bUseScale = true;
      this.iPositionX = 0;
      this.iPositionY = 0;
      this.iReferenceNumber = 0;
      initialize(iKey, dX, dY, arr_byImage, arr_byPressed);
   }

   /**
    * Create an extra shape object with shape.
    * @param iKey Identifier
    * @param dX Horizontal position (factor)
    * @param dY Vertical position (factor)
    * @param iHeight Height
    * @param iWidth Width
    * @param fontDefault Default font
    * @throws InstantiationException If parameter are not from their value area
    */
   public KComExtra(int iKey, double dX, double dY, int iHeight, int iWidth, Font fontDefault) throws InstantiationException {
      super(Color.white, fontDefault);
      // A plain shape needs both dimensions above zero and never scales to an image.
      if((iWidth > 0) && (iHeight > 0)) {
         this.byType = 0;
         this.iHeight = iHeight;
         this.iWidth = iWidth;
         this.bUseScale = false;
         this.iPositionX = 0;
         this.iPositionY = 0;
         this.iReferenceNumber = 0;
         initialize(iKey, dX, dY, null, null);
      } else {
         throw new InstantiationException(KPropsTable.getProperty("tabExc023", KPropsTable.getMergedIntArray(new int[]{iWidth, iHeight})));
      }
   }

   /**
    * Creates an extra shape from loaded properties.
    * @param propsData Data for creation
    * @throws InstantiationException If parameter are not from their value area
    */
   public KComExtra(Properties propsData) throws InstantiationException {
      super(propsData);
      this.iKey = KConversion.parseInt(propsData.getProperty("number")); //$NON-NLS-1$
      // Keys below 1 are rejected.
      if(iKey < 1) {
         throw new InstantiationException(KPropsTable.getProperty("tabExc003", String.valueOf(this.iKey))); //$NON-NLS-1$
      }
      this.byType = KConversion.parseByte(propsData.getProperty("type")); //$NON-NLS-1$
      this.iHeight = KConversion.parseInt(propsData.getProperty("height")); //$NON-NLS-1$
      this.iWidth = KConversion.parseInt(propsData.getProperty("width")); //$NON-NLS-1$
      this.iPositionX = KConversion.parseInt(propsData.getProperty("positionx"), 0); //$NON-NLS-1$
      this.iPositionY = KConversion.parseInt(propsData.getProperty("positiony"), 0); //$NON-NLS-1$
      String szPath = propsData.getProperty("imagepath"); //$NON-NLS-1$
      byte[] arr_byFile = null;
      if(szPath != null) {
         try {
            arr_byFile = KConversion.readFile(szPath);
            if(arr_byFile == null) {
               throw new InstantiationException(getPictureError(szPath));
            }
         } catch(IOException exc) {
            throw DataFunctions.getFunctions().getInstantiationException(exc, getPictureError(szPath));
         }
      }
      // A missing or unreadable pressed image is only logged, while a bad main image aborts
      // loading.
      szPath = propsData.getProperty("pressedimagepath"); //$NON-NLS-1$
      byte[] arr_byFilePressed = null;
      if(szPath != null) {
         try {
            arr_byFilePressed = KConversion.readFile(szPath);
            if(arr_byFilePressed == null) {
               SingletonLogger.getLogger().print(getPictureError(szPath), 3);
            }
         } catch(IOException exc) {
            SingletonLogger.getLogger().print(getPictureError(szPath), 3);
         }
      }
      // A fixed size is used only when both height and width from the file are above zero;
      // otherwise the image size scales.
      this.bUseScale = ((iHeight <= 0) || (iWidth <= 0));
      this.iReferenceNumber = 0;
      initialize(this.iKey,
                 KConversion.parseDouble(propsData.getProperty("horizontalposition")), //$NON-NLS-1$
                 KConversion.parseDouble(propsData.getProperty("verticalposition")), //$NON-NLS-1$
                 arr_byFile,
                 arr_byFilePressed);
   }


   /**
    * Get height.
    * @return Height in pixels, zero if dimension is scaled
    */
   public int getHeight() {
      return iHeight;
   }

   /**
    * Set new height.
    * @param iHeight New height between 0 and <code>Integer.MAX_VALUE</code>
    */
   public void setHeight(int iHeight) {
      if(iHeight != this.iHeight) {
         this.iHeight = iHeight;
         // Scaling stays on while either dimension is zero or less; only an image type is rescaled
         // right away.
         this.bUseScale = ((this.iHeight <= 0) || (this.iWidth <= 0));
         if(byType == -1) {
            scaleImage();
         }
         super.setChanged(true);
      }
   }

   /**
    * Get width.
    * @return Width in pixels, zero if dimension is scaled
    */
   public int getWidth() {
      return iWidth;
   }

   /**
    * Set new width.
    * @param iWidth New width between 0 and <code>Integer.MAX_VALUE</code>
    */
   public void setWidth(int iWidth) {
      if(iWidth != this.iWidth) {
         this.iWidth = iWidth;
         this.bUseScale = ((this.iHeight <= 0) || (this.iWidth <= 0));
         if(byType == -1) {
            scaleImage();
         }
         super.setChanged(true);
      }
   }

   /**
    * Get position in x direction.
    * @return iPositionX Absolute position in pixels, relative if zero
    */
   public int getPositionX() {
      return iPositionX;
   }

   /**
    * Set new position in x direction.
    * @param iPositionX Absolute position in pixels which may be between 'Integer.MIN_VALUE' and 'Integer.MAX_VALUE', relative if zero
    */
   public void setPositionX(int iPositionX) {
      if(iPositionX != this.iPositionX) {
         this.iPositionX = iPositionX;
         super.setChanged(true);
      }
   }

   /**
    * Get position in y direction.
    * @return iPositionY Absolute position in pixels, relative if zero
    */
   public int getPositionY() {
      return iPositionY;
   }

   /**
    * Set new position in y direction.
    * @param iPositionY Absolute position in pixels which may be between 'Integer.MIN_VALUE' and 'Integer.MAX_VALUE', relative if zero
    */
   public void setPositionY(int iPositionY) {
      if(iPositionY != this.iPositionY) {
         this.iPositionY = iPositionY;
         super.setChanged(true);
      }
   }

   /**
    * Get relative position in x direction.
    * @return Position as float between 0 and 1
    */
   public double getPositionFactorX() {
      return dPositionFactorX;
   }

   /**
    * Set new relative position in x direction.
    * @param dPositionFactorX Position as float between 0 and 1
    */
   public void setPositionFactorX(double dPositionFactorX) {
      // Values outside 0..1, and NaN, are ignored without changing anything.
      if(!((dPositionFactorX >= 0) && (dPositionFactorX <= 1))) {
         return;
      }
      if(!KConversion.compareDouble(dPositionFactorX, this.dPositionFactorX)) {
         this.dPositionFactorX = dPositionFactorX;
         super.setChanged(true);
      }
   }

   /**
    * Get relative position in y direction.
    * @return Position as float between 0 and 1
    */
   public double getPositionFactorY() {
      return dPositionFactorY;
   }

   /**
    * Set new relative position in y direction.
    * @param dPositionFactorY Position as float between 0 and 1
    */
   public void setPositionFactorY(double dPositionFactorY) {
      if(!((dPositionFactorY >= 0) && (dPositionFactorY <= 1))) {
         return;
      }
      if(!KConversion.compareDouble(dPositionFactorY, this.dPositionFactorY)) {
         this.dPositionFactorY = dPositionFactorY;
         super.setChanged(true);
      }
   }

   /**
    * Get shape type.
    * @see KFunctions for list for possible values
    * @return See list for a list
    */
   public byte getType() {
      return byType;
   }

   /**
    * Set type of shape.
    * @param byType Type as described in KFunctions
    */
   public void setType(byte byType) {
      // Only types 0 to 27 are accepted; -1, the image type, cannot be set here, and out-of-range
      // values are ignored silently.
      if((byType >= 0) && (byType < 28) && (byType != this.byType)) {
         this.byType = byType;
         if(this.byType == 0) {
            super.getComponent().setBackground(null);
         }
         super.setChanged(true);
      }
   }

   /**
    * Get reference number.
    * @return Current reference: 0 indicate no neighbour, negative last, positive next
    */
   public int getReferenceNumber() {
      return iReferenceNumber;
   }

   /**
    * Set new reference number.
    * @param iReference Zero to use default drawing, positive if extra shape is an next neighbour and negative if
    *                   extra shape is an previous neighbour
    */
   public void setReferenceNumber(int iReference) {
      this.iReferenceNumber = iReference;
   }

   /**
    * Get image if used.
    * @return Original image or <code>null</code> if type is not the image flag
    */
   public Image getOriginalImage() {
      return imgOriginal;
   }

   /**
    * Get scaled image if used.
    * @return Scaled image or <code>null</code> if type is not the image flag
    */
   public Image getScaledImage() {
      return imgScale;
   }


   /**
    * Set all data from another extra shape to this, excluding identifier.
    * @param other Extra shape to copy from
    */
   public void setBack(KComExtra other) {
      if(other != null) {
         this.byType = other.byType;
         this.dPositionFactorX = other.dPositionFactorX;
         this.dPositionFactorY = other.dPositionFactorY;
         this.iHeight = other.iHeight;
         this.iWidth = other.iWidth;
         this.iPositionX = other.iPositionX;
         this.iPositionY = other.iPositionY;
         boolean bChanged = false;
         // Image bytes and decoded images are shared with the other object, not copied; the scaled
         // image is rebuilt only when an image was taken over.
         if(other.imgOriginal == null) {
            this.arr_byImage = null;
            this.imgOriginal = null;
            this.imgScale = null;
         } else {
            this.arr_byImage = other.arr_byImage;
            this.imgOriginal = other.imgOriginal;
            bChanged = true;
         }
         if(other.imgPressed == null) {
            this.arr_byPressed = null;
            this.imgPressed = null;
            this.imgPressedScale = null;
         } else {
            this.arr_byPressed = other.arr_byPressed;
            this.imgPressed = other.imgPressed;
            bChanged = true;
         }
         if(bChanged) {
            scaleImage();
         }
         super.setBack(other);
      }
   }

   /**
    * Draws the shape with the predefined state.
    * @param iStart Start position
    * @param iEnd End position
    * @param iStartLeft Start position left/top side title begin
    * @param iEndRight End position right/bottom side title end
    * @param iOffsetX Horizontal offset of main body
    * @param iOffsetY Vertical offset of main body
    */
   public void drawExtraShape(int iStart, int iEnd, int iStartLeft, int iEndRight, int iOffsetX, int iOffsetY) {
      // A zero extent on either axis hides the component and skips all layout.
      if((iEnd == 0) || (iEndRight == 0)) {
         super.getComponent().setVisible(false);
         return;
      }
      super.getComponent().setVisible(true);
      int iUsedX = 0;
      if(iPositionX == 0) {
         // A zero absolute position means relative placement: the factor times the extent, e.g.
         // 0.25 * 400 = 100.
         iUsedX = (int)(dPositionFactorX * iEnd);
      } else {
         // A negative absolute position counts back from the far end, e.g. iEnd 400 and -50 gives
         // 350.
         iUsedX = (iPositionX < 0 ? (iEnd + iPositionX) : iPositionX);
      }
      int iUsedY = 0;
      if(iPositionY == 0) {
         iUsedY = (int)(dPositionFactorY * iEndRight);
      } else {
         iUsedY = (iPositionY < 0 ? (iEndRight + iPositionY) : iPositionY);
      }
      Point poiNew = new Point(iStart + iUsedX + iOffsetX,
                               iStartLeft + iUsedY + iOffsetY);
      // Geometry is recomputed only when the object is marked changed or the target point moved;
      // poiTemp holds the last point drawn.
      boolean bSamePoint = poiNew.equals(poiTemp);
      if(super.hasChanged() || !bSamePoint) {
         if(bUseScale && (iReferenceNumber != 0) && (imgOriginal != null)) {
            int iUsedHeight = ((iReferenceNumber > 0) ? (iEndRight * 9 / 10) : (iEndRight / 3));
            int iUsedWidth = ((iReferenceNumber > 0) ? (iEnd / 3) : (iEnd * 9 / 10));
            // When a reference neighbour is set and no fixed size was given, the image is fitted
            // into a share of the drawing area: 9/10 of the height and 1/3 of the width for a
            // positive reference, 1/3 of the height and 9/10 of the width for a negative one.
            // Example: iEnd 300, iEndRight 200, positive reference, image 100x400 gives
            // min(180/400, 100/100) = 0.45, so 45x180.
            double dScale = Math.min(iUsedHeight / (double)imgOriginal.getHeight(null),
                                     iUsedWidth / (double)imgOriginal.getWidth(null));
            // A factor of 1 or more resets the size to zero, which means the original image size
            // is used, so the image is never enlarged here.
            if(dScale >= 1) {
               iHeight = 0;
               iWidth = 0;
            } else {
               iHeight = (int)(dScale * imgOriginal.getHeight(null));
               iWidth = (int)(dScale * imgOriginal.getWidth(null));
            }
         }
         this.poiTemp = poiNew;
         // Width and height of zero or less fall back to the original image size, then the
         // component scale factor is applied. Without an image they stay as they are, so the
         // shape is built from the type and grows to its text.
         int iUseWidth = (int)((iWidth <= 0 && imgOriginal != null ? imgOriginal.getWidth(null) : iWidth) * super.getHorizontalScaleFactor());
         int iUseHeight = (int)((iHeight <= 0 && imgOriginal != null ? imgOriginal.getHeight(null) : iHeight) * super.getVerticalScaleFactor());
         if((this.imgScale != null) &&
            ((iUseWidth != this.imgScale.getWidth(null)) ||
             (iUseHeight != this.imgScale.getHeight(null)))) {
            scaleImage();
         }
         // For an absolute position the point is shifted by half the size, so a positive value
         // marks the left or top edge and a negative one the right or bottom edge instead of the
         // center.
         if(iPositionX != 0) {
            poiNew.x += (iPositionX > 0) ? iUseWidth / 2 : -iUseWidth / 2;
         }
         if(iPositionY != 0) {
            poiNew.y += (iPositionY > 0) ? iUseHeight / 2 : -iUseHeight / 2;
         }
         // The top-left corner is clamped to zero so the shape never starts at a negative
         // coordinate.
         int iLeftX = Math.max(0, poiNew.x - iUseWidth / 2);
         int iTopY = Math.max(0, poiNew.y - iUseHeight / 2);
         int iUseWidthTemp = iUseWidth - 1;
         int iUseHeightTemp = iUseHeight - 1;
         int iRoundBound = Math.min(iUseWidthTemp, iUseHeightTemp) / 2;
         // These types are drawn as a smaller figure of side iRoundBound centered in the box; type
         // 20 is twice as tall and shifted up by a full iRoundBound.
         if((byType == 18) || (byType == 9) || (byType == 10) || (byType == 11) || (byType == 20) || (byType == 27)) {
            iLeftX += iUseWidthTemp / 2 - iRoundBound / 2;
            iTopY += iUseHeightTemp / 2 - iRoundBound / ((byType == 20) ? 1 : 2);
            iUseWidthTemp = iRoundBound + 2;
            iUseHeightTemp = (iRoundBound + 1) * ((byType == 20) ? 2 : 1);
         }
         // The bounds grow to fit the minimum text size, spreading the extra space evenly on both
         // sides of the shape.
         Dimension dimText = super.getComponent().getMinimumTextSize(iUseWidth, -1);
         int iDiffHeight = dimText.height - iUseHeight;
         int iDiffWidth = dimText.width - iUseWidth;
         recBounds.y = (iDiffHeight > 0) ? (iTopY - iDiffHeight / 2) : iTopY;
         recBounds.height = (iDiffHeight > 0) ? (iUseHeight + iDiffHeight) : iUseHeight;
         recBounds.x = (iDiffWidth > 0) ? (iLeftX - iDiffWidth / 2) : iLeftX;
         recBounds.width = (iDiffWidth > 0) ? (iUseWidth + iDiffWidth) : iUseWidth;
         // glue points: 1 right, 2 top, 3 left, 4 bottom
         int iDrawW = iLeftX + iUseWidth - 1;
         int iDrawH = iTopY + (iUseHeight - 1) / 2;
         super.getComponent().setGluePoint(1, iDrawW, iDrawH, false);
         iDrawW = iLeftX + (iUseWidth - 1) / 2;
         iDrawH = iTopY;
         super.getComponent().setGluePoint(2, iDrawW, iDrawH, false);
         iDrawW = iLeftX;
         iDrawH = iTopY + (iUseHeight - 1) / 2;
         super.getComponent().setGluePoint(3, iDrawW, iDrawH, false);
         iDrawW = iLeftX + (iUseWidth - 1) / 2;
         iDrawH = iTopY + iUseHeight - 1;
         super.getComponent().setGluePoint(4, iDrawW, iDrawH, false);
         // Without a scaled image the shape outlines are built from the type; with one, the image
         // and its pressed variant are placed at the point instead.
         if(imgScale == null) {
            if(byType == 0) {
               super.getComponent().setBorderColor(null);
            }
            Shape[] arr_shaShape = KFunctions.getFunctions().createShape(byType, iLeftX,
                                                                         iTopY, iUseWidthTemp,
                                                                         iUseHeightTemp, super.getComponent(),
                                                                         recBounds, iRoundBound, (byte)0);
            super.getComponent().setShapes(arr_shaShape[0], arr_shaShape[1], recBounds);
            super.getComponent().setBackgroundShape(arr_shaShape[2]);
         } else {
            super.getComponent().setImage(imgScale, imgPressedScale,
                                          poiNew.x, poiNew.y);
         }
         // Clearing the flag means later calls with the same point skip the recomputation.
         super.setChanged(false);
      }
   }


   /**
    * Write OCT object to an XML format with the given PrintWriter.
    * @param out Stream to write to
    * @param file File where the OCT is stored in, may be <code>null</code>
    * @param iTabs Number of tabs before the line, used for formatting
    */
   public void toXML(PrintWriter out, File file, int iTabs) {
      KConversion.appendTabToPrintWriter(out, iTabs);
      out.print('<');
      out.print(XMLELEMENT);
      out.print(" version=\""); //$NON-NLS-1$
      out.print(byVersion);
      out.print("\" "); //$NON-NLS-1$
      super.toXML(out);
      out.print(" type=\""); //$NON-NLS-1$
      out.print(byType);
      out.print("\" horizontalposition=\""); //$NON-NLS-1$
      out.print(dPositionFactorX);
      out.print("\" verticalposition=\""); //$NON-NLS-1$
      out.print(dPositionFactorY);
      out.print("\" height=\""); //$NON-NLS-1$
      out.print(iHeight);
      out.print("\" width=\""); //$NON-NLS-1$
      out.print(iWidth);
      out.print("\" number=\""); //$NON-NLS-1$
      out.print(iNumber);
      // Zero positions are left out, since zero means relative placement and is the default on
      // reading.
      if(iPositionX != 0) {
         out.print("\" positionx=\""); //$NON-NLS-1$
         out.print(iPositionX);
      }
      if(iPositionY != 0) {
         out.print("\" positiony=\""); //$NON-NLS-1$
         out.print(iPositionY);
      }
      // Image bytes are written to a separate file whose path is stored; on a write error the
      // attribute is left out and only logged.
      if(arr_byImage != null) {
         try {
            File fileImage = KFunctions.getFunctions().saveImageData(arr_byImage, "picture", //$NON-NLS-1$
                                                                     file, true);
            out.print("\" imagepath=\""); //$NON-NLS-1$
            out.print(fileImage.getAbsolutePath());
         } catch(IOException exc) {
            SingletonLogger.getLogger().printStackTrace(exc, 3);
         }
      }
      if(arr_byPressed != null) {
         try {
            File fileImage = KFunctions.getFunctions().saveImageData(arr_byPressed, "picture", //$NON-NLS-1$
                                                                     file, true);
            out.print("\" pressedimagepath=\""); //$NON-NLS-1$
            out.print(fileImage.getAbsolutePath());
         } catch(IOException exc) {
            SingletonLogger.getLogger().printStackTrace(exc, 3);
         }
      }
      out.println("\"/>"); //$NON-NLS-1$
   }


   // IMPLEMENTING/OVERRIDING Object
   /**
    * Get an int value that is equal for equal objects.
    * @return int Usually a number which should be propagate fine
    */
   @Override
   public int hashCode() {
      // Consistent with equals, which compares only the key.
      return (2048 + iKey);
   }


   // IMPLEMENTING KCom
   /**
    * Disposes this KCom and free all allocated resources.
    */
   @Override
   void dispose() {
      super.dispose();
      arr_byImage = null;
      arr_byPressed = null;
      if(imgOriginal != null) {
         imgOriginal.flush();
         imgOriginal = null;
      }
      if(imgScale != null) {
         imgScale.flush();
         imgScale = null;
      }
      if(imgPressed != null) {
         imgPressed.flush();
         imgPressed = null;
      }
      if(imgPressedScale != null) {
         imgPressedScale.flush();
         imgPressedScale = null;
      }
      poiTemp = null;
      recBounds = null;
   }

   /**
    * Get the descriptive key string for this object.
    * @return Unique identifier
    */
   int getKey() {
      return iKey;
   }

   /**
    * Set the real index.
    * @param iNew New position in list
    */
   void setRealIndex(int iNew) {
      // Real indices start at 1; the value is written as number and used in the XML string.
      if(iNew < 1) {
         throw new KTableException(KPropsTable.getProperty("tabExc101", String.valueOf(iNew))); //$NON-NLS-1$
      }
      this.iNumber = iNew;
   }


   // IMPLEMENTING ICloneSupport
   /**
    * Creates and returns a copy of this object with its own image data.
    * @return Clone
    */
   @Override
   public ICloneSupport cloneObject() {
      KComExtra comClone = (KComExtra)super.cloneObject();
      if((byType == -1) && (arr_byImage != null)) {
         // Image data is deep-copied for image types so the clone owns its own bytes and images;
         // the pressed image is not copied here.
         comClone.arr_byImage = arr_byImage.clone();
         comClone.imgOriginal = KPropsTable.createImage(comClone.arr_byImage);
         comClone.scaleImage();
      }
      return comClone;
   }


   // OVERWRITE KCom
   /**
    * KComExtra does not handle points.
    */
   @Override
   public KComponent endsContainingPoint(Point poi, boolean bComplete) {
      return null;
   }

   /**
    * KComExtra has no head point.
    */
   @Override
   public Point getHeadPoint() {
      return null;
   }

   /**
    * KComExtra has no start point.
    */
   @Override
   public Point getStartPoint() {
      return null;
   }

   /**
    * Get the simple class name joined with the number.
    */
   @Override
   public String getXMLString() {
      return KConversion.replaceChars(super.getClass().toString().substring(super.getClass().toString().lastIndexOf('.') + 1) +
                                      ":" + iNumber); //$NON-NLS-1$
   }

   /**
    * Moves the underlying component.
    */
   @Override
   public void moveComponent(Point poi) {
      super.getComponent().moveComponent(poi);
   }


   // implement Object
   @Override
   public boolean equals(Object other) {
      return ((other instanceof KComExtra) ? (((KComExtra)other).iKey == iKey) : false);
   }


   // HELPER
   private String getPictureError(String szName) {
      return KPropsTable.getProperty("tabExc011", szName); //$NON-NLS-1$
   }

   /**
    * Shared by all constructors and deserialization. byType, sizes and bUseScale must be set
    * before the call, because scaleImage and the background reset read them.
    */
   private void initialize(int iKey, double dX, double dY, byte[] arr_byImage, byte[] arr_byPressed) throws InstantiationException {
      this.iKey = iKey;
      // Relative factors are clamped into 0..1, e.g. 1.7 becomes 1 and -0.2 becomes 0.
      this.dPositionFactorX = Math.max(0, Math.min(1, dX));
      this.dPositionFactorY = Math.max(0, Math.min(1, dY));
      if(arr_byImage == null) {
         this.imgOriginal = null;
         if(byType == 0) {
            super.getComponent().setBackground(null);
         }
      } else {
         // Image bytes that cannot be decoded abort construction instead of leaving an image type
         // without an image.
         this.imgOriginal = KPropsTable.createImage(arr_byImage);
         if(this.imgOriginal == null) {
            throw new InstantiationException(KPropsTable.getProperty("tabExc024")); //$NON-NLS-1$
         }
      }
      this.imgPressed = (arr_byPressed == null) ? null : KPropsTable.createImage(arr_byPressed);
      this.arr_byImage = arr_byImage;
      this.arr_byPressed = arr_byPressed;

      // recBounds is transient, so it is recreated here; drawing writes into it and would fail
      // without it.
      this.recBounds = new Rectangle();
      this.poiTemp = null;
      scaleImage();
   }

   private void scaleImage() {
      // Only the image type (-1) with a loaded image gets a scaled image; every other type keeps
      // imgScale null, which makes drawing build shapes.
      if((byType == -1) && (imgOriginal != null)) {
         double dWidthScale = (iWidth <= 0 ? 1 : (iWidth / (double)imgOriginal.getWidth(null)));
         double dHeightScale = (iHeight <= 0 ? 1 : (iHeight / (double)imgOriginal.getHeight(null)));
         imgScale = KPropsTable.scaleImage(imgOriginal,
                                           dWidthScale * super.getHorizontalScaleFactor(),
                                           dHeightScale * super.getVerticalScaleFactor());
      } else {
         imgScale = null;
      }
      // The pressed image is scaled to the absolute width and height; like the main image, zero
      // dimensions fall back to the original size.
      if((byType == -1) && (imgPressed != null)) {
         int iWidthScale = (iWidth <= 0 ? imgPressed.getWidth(null) : iWidth);
         int iHeightScale = (iHeight <= 0 ? imgPressed.getHeight(null) : iHeight);
         double dWidthScale = (iWidthScale * super.getHorizontalScaleFactor() / imgPressed.getWidth(null));
         double dHeightScale = (iHeightScale * super.getVerticalScaleFactor() / imgPressed.getHeight(null));
         imgPressedScale = KPropsTable.scaleImage(imgPressed, dWidthScale, dHeightScale);
      }
   }

   //implementate Serializable
   private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException {
      ois.defaultReadObject();
      // Older streams are upgraded to the current version; version 0 carried no pressed image, so
      // that field is cleared.
      if(byVersion != ACTUAL_VERSION) {
         if(byVersion == 0)
            arr_byPressed = null; // version 0 had no pressed image
         byVersion = ACTUAL_VERSION;// upgrade to version
      }
      // re-create
      try {
         // Transient images and bounds are rebuilt from the serialized bytes. The number field is
         // passed as key, so after reading the key equals the list index, not the key held before.
         initialize(iNumber, dPositionFactorX, dPositionFactorY, arr_byImage, arr_byPressed);
      } catch(InstantiationException exc) {
         SingletonLogger.getLogger().printStackTrace(exc, 4);
         // Failure to rebuild is reported as an IOException so the stream read fails as a whole.
         throw DataFunctions.getFunctions().getIOException(exc);
      }
   }
}
