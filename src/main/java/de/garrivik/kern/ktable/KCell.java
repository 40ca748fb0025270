package de.garrivik.kern.ktable;

import de.garrivik.util.data.DataFunctions;
import de.garrivik.util.data.KConversion;
import de.garrivik.util.data.SingletonLogger;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.util.Properties;

/******************************************************************************
 * This class is a container for all cell elements.<BR>
 ******************************************************************************/
public final class KCell implements ICloneSupport, IShapeOwner {

/**************
 * Constants. *
 **************/

   public final static String XMLELEMENT = "Cell";

/**********************
 * Transient members. *
 **********************/
   
   //Visibility of the left and right texts
   private transient boolean   bIsLeftTextVisible;
   private transient boolean   bIsRightTextVisible;
   private transient double    dFontScaleFactor;
   private transient int       iColumnKey;
   private transient int       iRowKey;
   //Helptext Components
   private transient KText     texLeft;
   private transient KText     texRight;
   
/************
 * Methods. *
 ************/   
   
   public static String getDTD() {
      StringBuilder sbBuffer = new StringBuilder();
      sbBuffer.append("<!ELEMENT ").append(XMLELEMENT).append(" (ComboBox?,Shape*)>").append(KConversion.LINESEPARATOR);
      sbBuffer.append("<!ATTLIST ").append(XMLELEMENT).append(" version (0|1|2|3) #REQUIRED");
      sbBuffer.append(" row CDATA #REQUIRED");
      sbBuffer.append(" column CDATA #REQUIRED");
      sbBuffer.append(" color CDATA #IMPLIED");
      sbBuffer.append(" font CDATA #REQUIRED");
      sbBuffer.append(" lefttext CDATA #IMPLIED");
      sbBuffer.append(" righttext CDATA #IMPLIED");
      sbBuffer.append(" leftalignment (1|2|3|4|5|6|7|8|9) #REQUIRED");
      sbBuffer.append(" rightalignment (1|2|3|4|5|6|7|8|9) #REQUIRED");
      sbBuffer.append(" leftvalue CDATA #IMPLIED");
      sbBuffer.append(" rightvalue CDATA #IMPLIED");
      sbBuffer.append(" helptext CDATA #IMPLIED");
      sbBuffer.append(" hyperlink CDATA #IMPLIED");
      sbBuffer.append(" changeable (true|false) #IMPLIED");
      sbBuffer.append(" connectable (true|false) #IMPLIED");
      sbBuffer.append(" divider (true|false) #IMPLIED");
      // The triangle and vertical attributes are both optional flags of the attribute list.
      sbBuffer.append(" triangle (true|false) #IMPLIED vertical (true|false) #IMPLIED");
      sbBuffer.append(" level3D CDATA #IMPLIED");
      sbBuffer.append(" foreground CDATA #IMPLIED");
      sbBuffer.append(" shadowcolor CDATA #IMPLIED");
      sbBuffer.append(" leftalignmentbound CDATA #IMPLIED");
      sbBuffer.append(" rightalignmentbound CDATA #IMPLIED>").append(KConversion.LINESEPARATOR);
      sbBuffer.append(KCombo.getDTD()).append(KConversion.LINESEPARATOR);
      sbBuffer.append(KComShape.getDTD());
      return sbBuffer.toString();
   }
   
/******************
 * Constructors. *
 ******************/

   public KCell(int row, int column, Font font) {
      iColumnKey = column;
      iRowKey = row;
      iColumn = 0;
      iRow = 0;
      iAlignmentBoundLeft = 0;
      iAlignmentBoundRight = 0;
      dValueLeft  = 0;
      dValueRight = 0;
      bChangeable = false;
      bConnectable = true;
      bVerticalText = false;
      bWithDivider = false;
      bWithTriangle = false;
      by3DLevel = -1;
      byAlignLeft  = 5;
      byAlignRight = 5;
      colCell = null;
      colShadow = null;
      colForeground = null;
      fonCell = font;
      dFontScaleFactor = 1.0;
      if (fonCell == null) {
         fonCell = KPropsTable.DEFAULTFONT;
         SingletonLogger.getLogger().printStackTrace("NULL-font while creating a cell. Using default font.", 4);
      }
      comCombo = null;
      arr_shaCells = null;
      sHelpText = null;
      sTextLeft  = null;
      sTextRight = null;
      sHyperlink = null;
      byUnderlineType = 0;
      byBoundType = 0;
      //Create hypertext lables
      initializeLabels();
   }
   
   /**
    * Properties read from the XML attributes. Missing booleans become false, and negative
    * alignment bounds are clamped to 0. Alignments are taken as parsed and are not range-checked
    * here. Underline and bound types, shapes and the combo are not part of the properties and
    * start empty.
    */
   public KCell(Properties properties) {
      iRowKey = KConversion.parseInt(properties.getProperty("row"));
      iColumnKey = KConversion.parseInt(properties.getProperty("column"));
      fonCell = KPropsTable.parseFont(properties.getProperty("font"), null);
      if (fonCell == null) {
         fonCell = KPropsTable.DEFAULTFONT;
         SingletonLogger.getLogger().printStackTrace("NULL-font while creating a cell. Using default font.", 4);
      }
      bChangeable = KConversion.parseBoolean(properties.getProperty("changeable"));
      bConnectable = KConversion.parseBoolean(properties.getProperty("connectable"));
      bVerticalText = KConversion.parseBoolean(properties.getProperty("vertical"));
      bWithDivider = KConversion.parseBoolean(properties.getProperty("divider"));
      bWithTriangle = KConversion.parseBoolean(properties.getProperty("triangle"));
      by3DLevel = KConversion.parseByte(properties.getProperty("level3D"));
      byAlignLeft  = KConversion.parseByte(properties.getProperty("leftalignment"));
      byAlignRight = KConversion.parseByte(properties.getProperty("rightalignment"));
      colCell = KPropsTable.parseColor(properties.getProperty("color"));
      colForeground = KPropsTable.parseColor(properties.getProperty("foreground"));
      colShadow = KPropsTable.parseColor(properties.getProperty("shadowcolor"));
      dValueLeft  = KConversion.parseDouble(properties.getProperty("leftvalue"));
      dValueRight = KConversion.parseDouble(properties.getProperty("rightvalue"));
      iAlignmentBoundLeft = Math.max(0, KConversion.parseInt(properties.getProperty("leftalignmentbound")));
      iAlignmentBoundRight = Math.max(0, KConversion.parseInt(properties.getProperty("rightalignmentbound")));
      sHelpText = properties.getProperty("helptext");
      sHyperlink = properties.getProperty("hyperlink");
      sTextLeft  = properties.getProperty("lefttext");
      sTextRight = properties.getProperty("righttext");
      byUnderlineType = 0x00;
      byBoundType     = 0x00; 
      arr_shaCells = null;
      comCombo = null;
      dFontScaleFactor = 1.0;
      iColumn = 0;
      iRow = 0;
      //Create helptext Components
      initializeLabels();
   }
   
/**********************
 * Getters / Setters. *
 **********************/

   public byte get3DLevel() {
      return this.by3DLevel;
   }
   
   public void set3DLevel(byte by3DLevel) {
      this.by3DLevel = by3DLevel;
   }
   
   /**
    * @return Returns the alignment bound for the left text.
    */
   public int getAlignmentBoundLeft() {
      return this.iAlignmentBoundLeft;
   }

   /**
    * Sets the alignment bound width for the left text.<BR>
    * @param left
    */
   public void setAlignmentBoundLeft(int left) {
      this.iAlignmentBoundLeft = left;
   }

   /**
    * @return Returns the alignment bound for the right text.
    */
   public int getAlignmentBoundRight() {
      return this.iAlignmentBoundRight;
   }

   /**
    * Sets the alignment bound width for the right text.<BR>
    * @param right
    */
   public void setAlignmentBoundRight(int right) {
      this.iAlignmentBoundRight = right;
   }

   /**
    * Gets the alignment of the left help text<BR>
    * @return alignment [LEFT/RIGHT/TOP/BOTTOM/CENTER]
    */
   public byte getAlignmentLeft() {
      return this.byAlignLeft;
   }

   /**
    * Sets the alignment of the left help text<BR>
    * @param alignment [LEFT/RIGHT/TOP/BOTTOM/CENTER]
    */
   public void setAlignmentLeft(byte alignment) {
      // Values outside 1 to 9 are silently ignored, so the stored alignment always stays in the
      // range that alignCellRectangle and the DTD accept. The nine values map to the positions of
      // a 3x3 grid.
      if (this.byAlignLeft != alignment && alignment >= 1 && alignment <= 9) {
         this.byAlignLeft = alignment;
         if (texLeft != null) {
            texLeft.setAlignment(alignment);   
         }
      }
   }

   /**
    * Gets the alignment of the right help text<BR>
    * @return alignment [LEFT/RIGHT/TOP/BOTTOM/CENTER]
    */
   public byte getAlignmentRight() {
      return this.byAlignRight;
   }

   /**
    * Sets the alignment of the right help text<BR>
    * @param alignment [LEFT/RIGHT/TOP/BOTTOM/CENTER]
    */
   public void setAlignmentRight(byte alignment) {
      if (this.byAlignRight != alignment && alignment >= 1 && alignment <= 9) {
         this.byAlignRight = alignment;
         if (texRight != null) {
            texRight.setAlignment(alignment);
         }
      }
   }

   /**
    * Gets the changeable flag of the cell<BR>
    * @return true || false
    */
   public boolean isNotChangeable() {
      return this.bChangeable;
   }

   /**
    * Sets the changeable flag of the cell<BR>
    * @param notChangeable true || false
    */
   public void setNotChangeable(boolean notChangeable) {
      this.bChangeable = notChangeable;
   }

   /**
    * Gets the cell-backcolor<BR>
    * @return cell back color
    */
   public Color getColor() {
      return this.colCell;
   }

   /**
    * Sets the cell-background-color.<BR>
    * @param color
    */
   public void setColor(Color color) {
      this.colCell = color;
   }
             
   /**
    * @return The column as visible to the user.
    */
   public int getColumn() {
      return iColumn;
   }
   
   /**
    * @return Returns the iColumnKey.
    */
   public int getColumnKey() {
      return iColumnKey;
   }
   
   /**
    * True if the cell is selectable. True is default.
    * @return Returns the bConnectable.
    */
   public boolean isConnectable() {
      return bConnectable;
   }
   
   /**
    * Sets whether the cell is selectable.<BR>
    * @param connectable The bConnectable to set.
    */
   public void setConnectable(boolean connectable) {
      this.bConnectable = connectable;
   }
   
   /**
    * Gets the font of the cell<BR>
    * @return font
    */
   public Font getFont() {
      return fonCell;
   }

   /**
    * A scale factor of 1 reuses the font unchanged; otherwise the size is truncated, for example
    * size 12 at 1.5 gives 18 and size 11 at 0.5 gives 5.
    */
   private Font getScaledFont() {
      if (KConversion.compareDouble(dFontScaleFactor, 1)) {
         return fonCell;
      } else {
         return new Font(fonCell.getFamily(), fonCell.getStyle(), (int)((double)fonCell.getSize() * dFontScaleFactor));
      }
   }
   
   /**
    * Sets a font of the cell.<BR>
    * The font will be used as entered.
    * @param font
    */
   public void setFont(Font font) {
       // A null font is ignored. The labels get the scaled version of the new base font, while
       // fonCell always keeps the unscaled one.
       if (font != null) {
          fonCell = font;
          font = (texLeft == null && texRight == null) ? null : getScaledFont();
          if (texLeft != null) {
             texLeft.setFont(font);
          }
          if (texRight != null) {
             texRight.setFont(font);
          }
       }
   }
   
   /**
    * @return Returns the foreground color.
    */
   public Color getForeground() {
      return this.colForeground;
   }

   /**
    * Sets the foreground color. The foreground
    * color is the text color.<br>
    * @param foreground The foregroundColor to set.
    */
   public void setForeground(Color foreground) {
      this.colForeground = foreground;
   }

   /**
    * Gets the current help text<BR>
    * @return helptext
    */
   public String getHelpText() {
      return this.sHelpText;
   }

   /**
    * Sets the help text of the cell<BR>
    * @param helptext 
    */
   public void setHelpText(String helptext) {
      this.sHelpText = helptext;
   }

   /**
    * Returns the row as visible to the user.
    * @return Returns the iRow.
    */
   public int getRow() {
      return iRow;
   }
   
   /**
    * @return Returns the iRowKey.
    */
   public int getRowKey() {
      return iRowKey;
   }
   
   /**
    * @return Returns the shadow color of the helptext.
    */
   public Color getShadowColor() {
      return colShadow;
   }
    
   /**
    * Sets the shadow color of the helptext.<BR>
    * @param shadowColor The shadow color to set.
    */
   public void setShadowColor(Color shadowColor) {
      colShadow = shadowColor;
   }
    
   /**
    * Gets the left text<BR>
    * @return left text
    */
   public String getTextLeft() {
      return this.sTextLeft;
   }

   /**
    * Sets a short additional help text on the left side of the cell.<BR>
    * @param lefthelptext
    */
   public void setTextLeft(String lefthelptext) {
      // The condition also lets null through when there is a previous text: null or an empty
      // string drops the label, and a new non-empty text either creates the label with the current
      // alignment, underline, bound and link state or updates the text of the existing label.
      // Setting the same non-null text again still goes through and reapplies it. Visibility is
      // always set back to true, even when nothing changed.
      if (sTextLeft != null && !this.sTextLeft.equals(lefthelptext) || lefthelptext != null) {
         sTextLeft = lefthelptext;
         if (KConversion.isEmptyString(sTextLeft)) {
            texLeft = null;
         } else {
            if (texLeft == null) {
               texLeft = new KText(sTextLeft, getScaledFont());
               texLeft.setAlignment(byAlignLeft);
               texLeft.setUnderlineType(byUnderlineType);
               texLeft.setBoundType(byBoundType);
               texLeft.setIsLink(!KConversion.isEmptyString(sHyperlink));
            } else {
               texLeft.setText(sTextLeft);
            }
         }
      }
      bIsLeftTextVisible = true;
   }

   /**
    * Gets the right text<BR>
    * @return right text
    */
   public String getTextRight() {
      return this.sTextRight;
   }

   /**
    * Sets a short additional help text on the right side of the cell.<BR>
    * @param righthelptext
    */
   public void setTextRight(String righthelptext) {
      // Same rules as setTextLeft, applied to the right text and label.
      if (sTextRight != null && !this.sTextRight.equals(righthelptext) || righthelptext != null) {
         sTextRight = righthelptext; 
         if (KConversion.isEmptyString(sTextRight)) {
            texRight = null;
         } else {
            if (texRight == null) {
               texRight = new KText(sTextRight, getScaledFont());
               texRight.setAlignment(byAlignRight);
               texRight.setUnderlineType(byUnderlineType);
               texRight.setBoundType(byBoundType);
               texRight.setIsLink(!KConversion.isEmptyString(sHyperlink));
            } else {
               texRight.setText(sTextRight);
            }
         }   
      }
      bIsRightTextVisible = true;
   }

   /**
    * Gets the hyperlink<BR>
    * @return hyperlink
    */
   public String getHyperlink() {
      return this.sHyperlink;
   }

   /**
    * The cell-level hyperlink wins over links embedded in the labels. The right label is queried
    * with x shifted by half the cell width, matching the right half used in paintCellText; a width
    * of 0 skips the right label.
    */
   public String getHyperlink(int positionX, int positionY, int cellWidth) {
      String sHyperlink = this.sHyperlink;
      if (sHyperlink == null && texLeft != null) {
         sHyperlink = texLeft.getHyperlink(positionX, positionY);
      }
      if (sHyperlink == null && texRight != null && cellWidth > 0) {
         sHyperlink = texRight.getHyperlink(positionX+cellWidth/2, positionY);
      }
      return sHyperlink;
   }
   
   /**
    * Returns -1 when no label reports an ID. The left label is tried first and the right one in
    * the shifted coordinate space.
    */
   public int getID(int positionX, int positionY, int cellWidth) {
      int iID = texLeft == null ? -1 : texLeft.getID(positionX, positionY);
      if (iID < 0 && cellWidth > 0 && texRight != null) {
         iID = texRight.getID(positionX+cellWidth/2, positionY);
      }
      return iID;
   }
   
   /**
    * Returns the number of hyperlinks in this cell.
    * @return the count
    */
   public int getHyperlinkCount() {
      return (texLeft == null ? 0 : texLeft.getHyperlinkCount())+(texRight == null ? 0 : texRight.getHyperlinkCount());
   }
   
   /**
    * When both labels exist, the result is sized from getHyperlinkCount, left links first and
    * right links after. If neither label exists, count is 0 and null is returned. If a label
    * returns more links than its count, arraycopy throws.
    */
   String[] getHyperlinks(int positionX, int positionY, int cellWidth, int width, int height) {
      String[] arrResult;
      if (texRight == null && texLeft != null) {
         arrResult = texLeft.getHyperlinks(positionX, positionY, width, height);
      } else if (texRight != null && texLeft == null) {
         arrResult = texRight.getHyperlinks(positionX, positionY, width, height);
      } else {
         //Create a temporary array for all links.
         String[] arrTemp = null;
         int count = getHyperlinkCount();
         if (count > 0) {
            arrTemp = new String[count];
            //Query both components.
            String[] arr1 = texLeft.getHyperlinks(positionX, positionY, width, height);
            count = arr1 == null ? 0 : arr1.length;
            if (count > 0) {
               //Insert the left first
               System.arraycopy(arr1, 0, arrTemp, 0, count);
            }
            String[] arr2 = texRight.getHyperlinks(positionX+cellWidth/2, positionY, width, height);
            if (arr2 != null) {
               //Insert the right afterwards
               System.arraycopy(arr2, 0, arrTemp, count, arr2.length);
            }
         }
         arrResult = arrTemp;
      }
      return arrResult;
   }
   
   /**
    * Sets the hyperlink.<br>
    * @param hyperlink
    */
   public void setHyperlink(String hyperlink) {
      sHyperlink = hyperlink;
      boolean blink = !KConversion.isEmptyString(sHyperlink);
      if (texLeft != null) {
         texLeft.setIsLink(blink);
      }
      if (texRight != null) {
         texRight.setIsLink(blink);
      }
   }

   /**
    * Returns the left value of the cell.<BR>
    * @return double value left
    */
   public double getValueLeft() {
      return dValueLeft;
   }

   /**
    * Sets the left special value of the cell.<BR>
    * @param valueLeft
    */
   public void setValueLeft(double valueLeft) {
      dValueLeft = valueLeft;
   }

   /**
    * Returns the right value of the cell.<BR>
    * @return double value right
    */
   public double getValueRight() {
      return dValueRight;
   }

   /**
    * Sets the right special value of the cell.<BR>
    * @param valueRight
    */
   public void setValueRight(double valueRight) {
      dValueRight = valueRight;
   }

   /**
    * @return Returns the if the text should be displayed rotated 90 degrees.
    */
   public boolean isVerticalText() {
      return this.bVerticalText;
   }

   /**
    * @param bVerticalText If the text should be displayed rotated 90 degrees.
    */
   public void setVerticalText(boolean bVerticalText) {
      this.bVerticalText = bVerticalText;
   }

   /**
    * @return Returns whether there should be a line separating right and left text..
    */
   public boolean isWithDivider() {
      return bWithDivider;
   }
   
   /**
    * Sets whether there will be a line separating right and left text.<BR>
    * @param withDivider Set this to true to show the dividing line.
    */
   public void setWithDivider(boolean withDivider) {
      bWithDivider = withDivider;
   }

   /**
    * @return Returns whether there should be a marker like in excel, pointing downright.
    */
   public boolean isWithTriangle() {
      return bWithTriangle;
   }
   
   /**
    * Sets whether there will be displayed the marker like in excel, pointing downright.<BR>
    * @param withTriangle Set this to true to show the marker.
    */
   public void setWithTriangle(boolean withTriangle) {
      bWithTriangle = withTriangle;
   }
      
   /**
    * Gets a byte indicating how text is underlined.
    * @return the underline type
    */
   public byte getUnderlineType() {
      return byUnderlineType;
   }

   /**
    * Sets the underline type of the text.
    * @param underlineType
    */
   public void setUnderlineType(byte underlineType) {
      if (byUnderlineType != underlineType) {
         byUnderlineType = underlineType;
         if (texLeft != null) {
            texLeft.setUnderlineType(underlineType);
         }
         if (texRight != null) {
            texRight.setUnderlineType(underlineType);
         }
      }
   }
   
   /**
    * Gets the combobox.<BR>
    * @return kCombo,<code>null</code>
    */
   public KCombo getComboBox() {
      return comCombo;
   }
   
   /**
    * Sets a combo-setup to a cell.<BR>
    * If NULL is given the combo-display will be removed.<BR>
    * @param combo
    */
   public void setComboBox(KCombo combo) {
      // The combo is re-owned by this cell; passing null removes it without touching the old
      // combo's owner.
      if (combo != null) {
         if (this != combo.getOwner()) {
            combo.setOwner(this);
         }   
      }
      comCombo = combo;
   }

   /**
    * Shapes are identified by their horizontal and vertical position, so there is at most one
    * shape per position. An existing position is overwritten when allowReplace is true, otherwise
    * a KTableException is thrown. The shape is re-owned by this cell before it is inserted, and a
    * null shape is ignored.
    */
   public void addShape(KComShape shape, boolean allowReplace) {
      if (shape != null) {
         if (this != shape.getOwner()) {
            shape.setOwner(this);
         }   
         int count = arr_shaCells == null ? 0 : arr_shaCells.length;
         if (count == 0) {
            arr_shaCells = new KComShape[] {shape};
         } else {
            // Growing by copying keeps the array exactly as long as the shape count, so the array
            // length is used as the count everywhere.
            int index = getIndexOfShape(shape);
            if (index == -1) {
               KComShape[] arr = new KComShape[count+1];
               System.arraycopy(arr_shaCells, 0, arr, 0, count);
               arr[count] = shape;
               //Insert into array
               arr_shaCells = arr;               
            } else if (allowReplace) {
               //Just overwrite the shape at the given position.
               arr_shaCells[index] = shape;
            } else {
               throw new KTableException(KPropsTable.getProperty("tabExc157"));
            }   
         }
      }
   }
   
   /**
    * Removes the shape at the same position as the given one, which need not be the same instance.
    * Removing the last shape sets the array to null rather than leaving it empty, and code
    * elsewhere treats null as zero shapes.
    */
   public void deleteShape(KComShape shape) {
      int index = getIndexOfShape(shape);
      if (index > -1 && arr_shaCells != null) {
         int iNewLen = arr_shaCells.length;
         if (iNewLen == 1) {
            arr_shaCells = null;
         } else {
            //Generate the new array.
            KComShape[] arr = new KComShape[iNewLen-1];
            //Copy the contents before the removed shape.
            System.arraycopy(arr_shaCells, 0, arr, 0, index);
            //Copy the shapes after the removed shape.
            System.arraycopy(arr_shaCells, index+1, arr, index, iNewLen-index-1);
            arr_shaCells = arr;
         }
      }
   }
   
   /**
    * Returns the shape at the given position.
    * 
    */
   public KComShape getShape(byte horPos, byte verPos) {
      KComShape shape = null;
      int count = arr_shaCells == null ? 0 : arr_shaCells.length;
      for (int i = 0; i < count; i++) {
         KComShape sh = arr_shaCells[i];
         if (sh.getHorizontalPosition() == horPos && sh.getVerticalPosition() == verPos) {
            shape = sh;
            break;
         }   
      }   
      return shape;
   }
   
   /**
    * Returns -1 for a null shape, an empty cell or no match; the match is by position only, not by
    * identity.
    */
   public int getIndexOfShape(KComShape shape) {
      int index = -1;
      //Get shape count.
      int count = (arr_shaCells == null || shape == null) ? 0 : arr_shaCells.length;
      if (count > 0) {
         //Get target position.
         byte bPosHor = shape.getHorizontalPosition();
         byte bPosVer = shape.getVerticalPosition();
         KComShape sh;
         for (int i = 0; i < count; i++) {
            //Compare positions.
            sh = arr_shaCells[i];
            if (bPosHor == sh.getHorizontalPosition() && bPosVer == sh.getVerticalPosition()) {
               //Found. Break with index of shape.
               index = i;
               break;
            }
         }   
      }
      return index;
   }
   
   /**
    * Out-of-range indices, including negative ones, give null instead of throwing.
    */
   public KComShape getShapeAt(int index) {
      KComShape shape = null;
      if (arr_shaCells != null && index < arr_shaCells.length && index >= 0) {
         shape = arr_shaCells[index];
      }
      return shape;
   }
   
   public int getShapeCount() {
      return arr_shaCells == null ? 0 : arr_shaCells.length;
   }
          
   /**
    * Restores the attributes from a backup cell. Alignment, font, underline and bound go through
    * their setters so the existing labels are updated; the texts are set after those so that newly
    * created labels pick up the current styling, and the hyperlink is set last so that it reaches
    * the labels that now exist. Shapes, the combo and the coordinates are not copied.
    */
   public void setBack(KCell cell) {
      if (cell != null) {
         this.bChangeable  = cell.bChangeable;
         this.bConnectable = cell.bConnectable;
         this.bWithDivider = cell.bWithDivider;
         this.by3DLevel = cell.by3DLevel;
         this.bWithTriangle = cell.bWithTriangle;
         this.setAlignmentLeft(cell.byAlignLeft);
         this.setAlignmentRight(cell.byAlignRight);
         this.colCell = cell.colCell;
         this.colForeground = cell.colForeground;
         this.colShadow = cell.colShadow;
         this.iAlignmentBoundLeft = cell.iAlignmentBoundLeft;
         this.iAlignmentBoundRight = cell.iAlignmentBoundRight;
         this.dFontScaleFactor = cell.dFontScaleFactor;
         this.dValueLeft  = cell.dValueLeft;
         this.dValueRight = cell.dValueRight;
         this.setFont(cell.fonCell);
         this.sHelpText = cell.sHelpText;
         this.setUnderlineType(cell.byUnderlineType);
         this.setBoundType(cell.byBoundType);
         //Setting the Hypertext from the backup-cell, restores all Labels.
         this.setTextLeft(cell.sTextLeft);
         this.setTextRight(cell.sTextRight);
         this.setHyperlink(cell.sHyperlink);
      }
   }

   /**
    * Widths add up with one extra pixel between the two texts, and the height is the larger of the
    * two; with no labels the size is 0x0. The right text is measured without the Graphics.
    */
   public Dimension getPreferredSize(Graphics g) {
      Dimension dimLeft = texLeft == null ? new Dimension() : texLeft.getTextSize(g);
      if (texRight != null) {
         Dimension dimRight = texRight.getTextSize();
         dimLeft.width += dimRight.width+1;
         dimLeft.height = Math.max(dimLeft.height, dimRight.height);
      }
      return dimLeft;
   }
   
   public void setVisible(boolean visible) {
      int count = arr_shaCells == null ? 0 : arr_shaCells.length;
      //Set all child components.
      for (int i = 0; i < count; i++) {
         arr_shaCells[i].getComponent().setVisible(visible);
      }
      if (comCombo != null) {
         comCombo.getComponent().getComponent().setVisible(visible);
         // The combo is also reduced to zero size so that it takes no space until
         // paintCellComponents sizes it again.
         comCombo.getComponent().getComponent().setSize(0, 0);
      }
   }
   
   /**
    * Paints the cell components at the given rectangle, offset by topLeftX and topLeftY.<BR>
    * If a combo box is present, the height of the rectangle will be
    * shrunk by the height of the combo, which is placed below.<BR>
    * All shapes whose components are not activated are drawn.
    * @param rectangle
    * @param topLeftX
    * @param topLeftY
    * @param spanningWidths
    * @param spanningHeights
    * @param xSpans
    * @param ySpans
    */
   public void paintCellComponents(Rectangle rectangle, int topLeftX, int topLeftY, int[] spanningWidths, int[] spanningHeights, int xSpans, int ySpans) {
      if (rectangle != null) {
           //Set the desired size to the combo component.
           if (comCombo != null) {
              Component comp = comCombo.getComponent().getComponent();
              //Reserve the height of the combo below the cell area.
              rectangle.height -= comp.getPreferredSize().height;
              int sizeDiff = comp.getSize().width-rectangle.width;
              comp.setSize(rectangle.width, comp.getPreferredSize().height);
              comp.setLocation(rectangle.x+topLeftX, rectangle.y+rectangle.height+topLeftY);
              comp.doLayout();
              if (sizeDiff != 0 && sizeDiff <= comp.getSize().height) {
                 //Hide the combo and show it again to force a repaint.
                 comp.setVisible(false);
                 comp.setVisible(comCombo.isTempVisible());
              }
           }
           //Set all existing children.
           int count = arr_shaCells == null ? 0 : arr_shaCells.length;
           for (int i = 0; i < count; i++) {
              //Skip shapes whose component is activated.
              KComShape sh = arr_shaCells[i];
              if (!sh.getComponent().isActivated()) {
                 sh.drawShape(new Rectangle(rectangle.x+topLeftX, rectangle.y+topLeftY, rectangle.width, rectangle.height), spanningWidths, spanningHeights, xSpans, ySpans);
              }
           }
      }
   }
   
   /**
    * For a spanned cell, the rectangle is split into two halves of width/2. The right text is
    * painted only when the cell is spanned and goes in the right half, so an unspanned cell shows
    * only the left text. The graphics colour is restored afterwards.
    */
   public void paintCellText(Graphics graphics, Rectangle rect, boolean spanned) {
      if (graphics != null && rect != null) {
         Rectangle tempRect = spanned ? new Rectangle(rect.x, rect.y, rect.width/2, rect.height) : rect;
         Color colOld = graphics.getColor();
         //Use foreground color if applicable.
         if (colForeground != null) {
            graphics.setColor(colForeground);
         }
         if (sTextLeft != null && sTextLeft.length() > 0 && bIsLeftTextVisible && texLeft != null) {
            //Align the existing left text.
            alignCellRectangle(tempRect, byAlignLeft, iAlignmentBoundLeft);
            //Paint text
            texLeft.paint(graphics, tempRect, true);
            //Remove alignment for right text
            alignCellRectangle(tempRect, byAlignLeft, -iAlignmentBoundLeft);
         }
         if (sTextRight != null && sTextRight.length() > 0 && spanned && bIsRightTextVisible && texRight != null) {
            // The right half starts where the left half ended; because the left alignment was
            // undone first, the x position is not shifted by the left bound.
            tempRect = new Rectangle(tempRect.x+tempRect.width,tempRect.y,tempRect.width,tempRect.height);
            //Align the existing right text.
            alignCellRectangle(tempRect, byAlignRight, iAlignmentBoundRight);
            //Paint text.
            texRight.paint(graphics, tempRect, true);
         }
         graphics.setColor(colOld);
      }
   }
   
   /**
    * Writes the real coordinates, not the keys, as row and column. When a hyperlink exists, it is
    * embedded in lefttext, or in righttext, using escaped angle-bracket entities and is also
    * written as its own hyperlink attribute. Boolean and numeric attributes are omitted when they
    * have their default, false, 0, 0.0 or a negative 3D level, while connectable is written only
    * when it is true.
    */
   public void toXML(PrintWriter buffer, File xmlFile, int tabs) {
      KConversion.appendTabToPrintWriter(buffer, tabs);
      buffer.print('<');
      buffer.print(XMLELEMENT);
      buffer.print(" version");
      buffer.print("=\"");
      buffer.print(byVersion);
      buffer.print('\"');
      buffer.print(" row");
      buffer.print("=\"");
      buffer.print(iRow);
      buffer.print('\"');
      buffer.print(" column");
      buffer.print("=\"");
      buffer.print(iColumn);
      buffer.print('\"');
      if (colCell != null) {
         buffer.print(" color");
         buffer.print("=\"");
         buffer.print(KConversion.getHTMLColor(colCell.getRGB()));
         buffer.print('\"');
      }
      buffer.print(" font");
      buffer.print("=\"");
      buffer.print(KConversion.replaceChars(fonCell.getFamily()));
      buffer.print(',');
      buffer.print(fonCell.getSize());
      buffer.print(',');
      buffer.print(fonCell.getStyle());
      buffer.print('\"');
      boolean bText = false;
      if (sTextLeft != null) {
         bText = true;
         buffer.print(" lefttext");
         buffer.print("=\"");
         if (sHyperlink != null) {
            buffer.print("&lt;a href=");
            buffer.print(KConversion.replaceChars(sHyperlink));
            buffer.print("&gt;");
         }
         buffer.print(KConversion.replaceChars(sTextLeft));
         if (sHyperlink != null) {
            buffer.print("&lt;/a&gt;");
         }
         buffer.print('\"');
      }
      // If there is no left text, a righttext attribute is still written so the link has a carrier
      // text, even when the right text is null.
      if (sTextRight != null || (!bText && sHyperlink != null)) {
         buffer.print(" righttext");
         buffer.print("=\"");
         if (sHyperlink != null) {
            buffer.print("&lt;a href=");
            buffer.print(KConversion.replaceChars(sHyperlink));
            buffer.print("&gt;");
         }
         if (sTextRight != null) {
            buffer.print(KConversion.replaceChars(sTextRight));
         }
         if (sHyperlink != null) {
            buffer.print("&lt;/a&gt;");
         }
         buffer.print('\"');
      }
      buffer.print(" leftalignment");
      buffer.print("=\"");
      buffer.print(byAlignLeft);
      buffer.print('\"');
      buffer.print(" rightalignment");
      buffer.print("=\"");
      buffer.print(byAlignRight);
      buffer.print('\"');
      if (dValueLeft != 0.0) {
         buffer.print(" leftvalue");
         buffer.print("=\"");
         buffer.print(dValueLeft);
         buffer.print('\"');
      }
      if (dValueRight != 0.0) {
         buffer.print(" rightvalue");
         buffer.print("=\"");
         buffer.print(dValueRight);
         buffer.print('\"');
      }
      if (sHelpText != null) {
         buffer.print(" helptext");
         buffer.print("=\"");
         buffer.print(KConversion.replaceChars(sHelpText));
         buffer.print('\"');
      }
      if (sHyperlink != null) {
         buffer.print(" hyperlink");
         buffer.print("=\"");
         buffer.print(KConversion.replaceChars(sHyperlink));
         buffer.print('\"');
      }
      if (bChangeable) {
         buffer.print(" changeable");
         buffer.print("=\"");
         buffer.print(bChangeable);
         buffer.print('\"');
      }
      // Because connectable is written only when it is true and a missing value is parsed as false
      // by the Properties constructor, a cell that is not connectable reads back as not
      // connectable.
      if (bConnectable) {
         buffer.print(" connectable");
         buffer.print("=\"");
         buffer.print(bConnectable);
         buffer.print('\"');
      }
      if (bWithDivider) {
         buffer.print(" divider");
         buffer.print("=\"");
         buffer.print(bWithDivider);
         buffer.print('\"');
      }
      if (bWithTriangle) {
         buffer.print(" triangle");
         buffer.print("=\"");
         buffer.print(bWithTriangle);
         buffer.print('\"');
      }
      if (bVerticalText) {
         buffer.print(" vertical");
         buffer.print("=\"");
         buffer.print(bVerticalText);
         buffer.print('\"');
      }
      if (by3DLevel >= 0) {
         buffer.print(" level3D");
         buffer.print("=\"");
         buffer.print(by3DLevel);
         buffer.print('\"');
      }
      if (colForeground != null) {
         buffer.print(" foreground");
         buffer.print("=\"");
         buffer.print(KConversion.getHTMLColor(colForeground.getRGB()));
         buffer.print('\"');
      }
      if (colShadow != null) {
         buffer.print(" shadowcolor");
         buffer.print("=\"");
         buffer.print(KConversion.getHTMLColor(colShadow.getRGB()));
         buffer.print('\"');
      }
      if (iAlignmentBoundLeft > 0) {
         buffer.print(" leftalignmentbound");
         buffer.print("=\"");
         buffer.print(iAlignmentBoundLeft);
         buffer.print('\"');
      }
      if (iAlignmentBoundRight > 0) {
         buffer.print(" rightalignmentbound");
         buffer.print("=\"");
         buffer.print(iAlignmentBoundRight);
         buffer.print('\"');
      }
      buffer.println('>');
      if (comCombo != null) {
         comCombo.toXML(buffer, tabs+1);
      }
      int count = arr_shaCells == null ? 0 : arr_shaCells.length;
      KComShape sh;
      for (int i = 0; i < count; i++) {
         sh = arr_shaCells[i];
         sh.toXML(buffer, xmlFile, tabs+1);
      }
      KConversion.appendTabToPrintWriter(buffer, tabs);
      buffer.print("</");
      buffer.print(XMLELEMENT);
      buffer.println('>');
   }
   
   /**
    * Releases the labels, the combo and the shapes and clears the references; the cell cannot be
    * painted afterwards because fonCell is null.
    */
   void dispose() {
      colCell = null;
      colForeground = null;
      colShadow = null;
      fonCell = null;
      sHelpText = null;
      sTextLeft = null;
      sTextRight = null;
      sHyperlink = null;
      if (texLeft != null) {
         texLeft.dispose();
         texLeft = null;
      }
      if (texRight != null) {
         texRight.dispose();
         texRight = null;
      }
      //Shutdown, delete combobox.
      if (comCombo != null) {
         comCombo.dispose();
         comCombo = null;
      }
      //Delete the shapes.
      int count = arr_shaCells == null ? 0 : arr_shaCells.length;
      for (int i = 0; i < count; i++) {
         arr_shaCells[i].dispose();
         arr_shaCells[i] = null;
      }
      arr_shaCells = null;
   }
   
   /**
    * Recreates the components of the shapes and the combo, for example after a clone or after
    * deserialization, when they have to be set up again.
    */
   void createNewComponents() {
      //Initialize the shapes and the combobox.
      int count = arr_shaCells == null ? 0 : arr_shaCells.length;
      for (int i = 0; i < count; i++) {
         arr_shaCells[i].initialize();
      }
      if (comCombo != null) {
         comCombo.initialize();
      }
   }
   
    void deleteAllShapes() {
       //Delete the shapes.
       int count = arr_shaCells == null ? 0 : arr_shaCells.length;
       for (int i = 0; i < count; i++) {
          arr_shaCells[i].dispose();
          arr_shaCells[i] = null;
       }
       arr_shaCells = null;   
    }

   /**
    * Only positive factors are accepted, since zero or negative values would give font sizes of 0
    * or less; setFont then rescales the labels from the unscaled base font.
    */
   void setFontScaleFactor(double factor) {
      if (factor > 0) {
         dFontScaleFactor = factor;
         //Reset the font, this will scale it
         setFont(fonCell);
      }
   }

   /**
    * The real coordinates are 1-based; a column or row below 1 is rejected with a KTableException.
    */
   void setRealNumbers(int rowNumber, int columnNumber) {
      if (columnNumber < 1) {
         throw new KTableException(KPropsTable.getProperty("tabExc101", String.valueOf(columnNumber)));
      }
      if (rowNumber < 1) {
         throw new KTableException(KPropsTable.getProperty("tabExc101", String.valueOf(rowNumber)));   
      }
      iColumn = columnNumber;
      iRow    = rowNumber;
   }
   
   /**
    * Sets the type for text bounding.
    * @param theType
    */
   void setBoundType(byte theType) {
      byBoundType = theType;
      if (texLeft != null) {
         texLeft.setBoundType(theType);
      }
      if (texRight != null) {
         texRight.setBoundType(theType);
      }
   }
   
   void setTextVisible(boolean left, boolean visible) {
      if (left) {
         bIsLeftTextVisible = visible;
      } else {
         bIsRightTextVisible = visible;
      }
   }
   
   /**
    * Shifts or shrinks the rectangle in place by the bound. For alignments 1, 4 and 7 x moves
    * right, for 2 y moves down, for 3, 6 and 9 the width shrinks, and for 8 the height shrinks. 5
    * changes nothing. Calling it again with the negated bound undoes the change, which
    * paintCellText relies on.
    */
   private void alignCellRectangle(Rectangle aCellRectangle, byte alignment, int alignmentBound) {
      switch (alignment) {
         case 1:
         case 4:
         case 7:
            aCellRectangle.x += alignmentBound;
            break;
         case 2:
            aCellRectangle.y += alignmentBound;
            break;
         case 3:
         case 6:
         case 9:
            aCellRectangle.width -= alignmentBound;
            break;
         // Case 8 falls through into default, which only breaks, so the result is the same as
         // breaking here.
         case 8:
            aCellRectangle.height -= alignmentBound;
         default :
            break;
      }
   }
   
   /**
    * Extracts the link from a text that starts with "<a href=" (case-insensitive), for example "<a
    * href=x.html>Info</a>" gives the link "x.html" and the text "Info". The search for '>' starts
    * at index 8, just past the prefix. If both texts carry a link, the right one wins. A link
    * enclosed in double quotes is unquoted only when it is longer than one character.
    */
   private void createHyperLink() {
      //Set hypertext after deserialization.
      if (sTextLeft != null && sTextLeft.toLowerCase(KConversion.getLocale()).startsWith("<a href=")) {
         int index = sTextLeft.indexOf('>', 8);
         if (index != -1) {
            sHyperlink = sTextLeft.substring(8,index).trim();
            sTextLeft  = sTextLeft.substring(index+1);
            index = sTextLeft.toLowerCase(KConversion.getLocale()).indexOf("</a>");
            if (index != -1) {
               sTextLeft = sTextLeft.substring(0,index);   
            }
         }
      }
      if (sTextRight != null && sTextRight.toLowerCase(KConversion.getLocale()).startsWith("<a href=")) {
         int index = sTextRight.indexOf('>', 8);
         if (index != -1) {
            sHyperlink = sTextRight.substring(8,index).trim();
            sTextRight  = sTextRight.substring(index+1);
            index = sTextRight.toLowerCase(KConversion.getLocale()).indexOf("</a>");
            if (index != -1) {
               sTextRight = sTextRight.substring(0,index);   
            }
         }
      }
      // The length check of more than one avoids treating a single '"' as both the opening and the
      // closing quote.
      if (sHyperlink != null && sHyperlink.length() > 1 && sHyperlink.charAt(0) == '"' && sHyperlink.charAt(sHyperlink.length()-1) == '"') {
         //Remove the " from the string.
         sHyperlink = sHyperlink.substring(1, sHyperlink.length()-1).trim();
      }
   }
   
   /**
    * Produces the same anchor form that createHyperLink parses; the link is inserted without
    * escaping or quotes.
    */
   private String getHyperText(String text) {
      StringBuilder sbHyperlink = new StringBuilder();
      sbHyperlink.append("<a href=").append(sHyperlink).append('>').append(text).append("</a>");
      return sbHyperlink.toString();
   }

   /**
    * Labels exist only for non-empty texts. The scaled font is built only when a label will use it
    * and the factor differs from 1. Both texts are marked visible.
    */
   private void initializeLabels() {
      boolean bTextLeftNull = KConversion.isEmptyString(sTextLeft);
      boolean bTextRightNull = KConversion.isEmptyString(sTextRight);
      Font font = ((bTextLeftNull && bTextRightNull) || KConversion.compareDouble(dFontScaleFactor, 1)) ? fonCell :
                  new Font(fonCell.getFamily(), fonCell.getStyle(), (int)((double)fonCell.getSize() * dFontScaleFactor));
      texLeft  = bTextLeftNull ? null : new KText(sTextLeft, font);
      if (texLeft != null) {
         texLeft.setAlignment(byAlignLeft);
         texLeft.setUnderlineType(byUnderlineType);
         texLeft.setBoundType(byBoundType);
         texLeft.setIsLink(!KConversion.isEmptyString(sHyperlink));
      }
      texRight = bTextRightNull ? null : new KText(sTextRight, font);
      if (texRight != null) {
         texRight.setAlignment(byAlignRight);
         texRight.setUnderlineType(byUnderlineType);
         texRight.setBoundType(byBoundType);
         texRight.setIsLink(!KConversion.isEmptyString(sHyperlink));
      }
      bIsLeftTextVisible  = true;
      bIsRightTextVisible = true;
   }
   
/****************************************
 * Implementation of ICloneSupport      *
 ****************************************/

   public ICloneSupport cloneObject() {
      KCell cell = null;
      try {
         cell = (KCell)super.clone();
         //Clone shapes...
         int count = arr_shaCells == null ? 0 : arr_shaCells.length;
         // A new array is needed; otherwise the clone and the original would share and mutate the
         // same shape slots.
         cell.arr_shaCells = count > 0 ? new KComShape[count] : null;
         for (int i = 0; i < count; i++) {
            cell.arr_shaCells[i] = (KComShape)arr_shaCells[i].cloneObject();
         }
         //Clone the hypertext elements.
         if (texLeft != null) {
            cell.texLeft  = texLeft.cloneObject();
         }
         if (texRight != null) {
            cell.texRight = texRight.cloneObject();   
         }
      } catch(CloneNotSupportedException cnes) {
         throw DataFunctions.getFunctions().getInternalError(cnes);
      }
      return cell;
   }
   
/****************************************
 * Overwritten methods of Object.       *
 ****************************************/

   public boolean equals(Object obj) {
      // Equality and hashing use only the row and column keys, not the visible coordinates or the
      // content, so two cells at the same key are equal even when their content differs.
      return obj instanceof KCell && ((KCell)obj).iRowKey == iRowKey && ((KCell)obj).iColumnKey == iColumnKey;
   }
      
   public int hashCode() {
      // The row key is placed in the upper 16 bits; for example row 2, column 5 gives 0x20005.
      // Column keys of 65536 or more collide with the next row, which only affects hash spread and
      // not correctness.
      return 0x00010000*iRowKey+iColumnKey;
   }

/**************************
 * Member variables.      *
 **************************/

   private final static byte ACTUAL_VERSION = 3;
   private final static long serialVersionUID = 4152993484269676072L;
   private byte       byVersion;
   private int        iColumn;                 //Real coordinates.
   private int        iRow;
   private byte       by3DLevel;     
   private boolean    bChangeable;
   private boolean    bVerticalText;
   private boolean    bConnectable;
   private boolean    bWithDivider;
   private boolean    bWithTriangle;
   private int        iAlignmentBoundLeft;
   private int        iAlignmentBoundRight;
   private byte       byAlignLeft;
   private byte       byAlignRight;
   private Color      colCell;
   private Color      colShadow;
   private Color      colForeground;
   private double     dValueLeft;
   private double     dValueRight;
   private Font       fonCell;
   private KCombo     comCombo;
   private KComShape[] arr_shaCells;
   private String     sHelpText;
   private String     sTextLeft;
   private String     sTextRight;
   private String     sHyperlink;
   private byte       byUnderlineType;
   private byte       byBoundType;
   
   {
      // Every new instance starts at the current version, so only deserialized data can carry an
      // older one.
      byVersion = ACTUAL_VERSION;
   }
    
   /**
    * On deserialization transient fields are not restored, so the row and column keys are rebuilt
    * from the stored real coordinates, the scale factor is reset to 1.0 and the text labels are
    * recreated; the owner of the combo and of every shape is pointed back at this cell.
    */
   private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException {
      ois.defaultReadObject();
      //Check version
      if (byVersion != ACTUAL_VERSION) {
         //Convert the cell data
         switch (byVersion) {
            // Streams older than the current version still carry the hyperlink wrapped inside the
            // left or right text as an anchor tag, so it is split out first; version 0 also lacks
            // the 3D level, colours, bounds and divider, which get their constructor defaults
            // here.
            case 0:
               //Set hypertext after deserialization.
               createHyperLink();
               by3DLevel = -1;
               colForeground = null;
               colShadow = null;
               iAlignmentBoundLeft = 0;
               iAlignmentBoundRight = 0;
               bWithDivider = false;
               break;
            // Version 1 streams have no divider flag, so it is forced to false after the hyperlink
            // is split out.
            case 1:
               //Set hypertext after deserialization.
               createHyperLink();
               bWithDivider = false;
               break;
            case 2:
               //Set hypertext after deserialization.
               createHyperLink();
               break;
         }
         //Set newest version
         byVersion = ACTUAL_VERSION;
      }
      // The scale factor is transient and would read back as 0.0, which would make any scaled font
      // size 0; it is reset before initializeLabels uses it.
      dFontScaleFactor = 1.0;
      // Keys come from the real coordinates of the writing instance, so after a round trip the
      // keys equal the visible row and column even if they differed before writing; equals and
      // hashCode depend on these keys.
      iColumnKey = iColumn;
      iRowKey    = iRow;
      if (comCombo != null) {
         comCombo.setOwner(this);
      }
      int count = arr_shaCells == null ? 0 : arr_shaCells.length;
      for (int i = 0; i < count; i++) {
         if (arr_shaCells[i] != null) {
            arr_shaCells[i].setOwner(this);
         }
      }
      // A null font would make initializeLabels and setFont throw when building scaled fonts, so
      // the default font is used instead.
      if (fonCell == null) {
         SingletonLogger.getLogger().print("No font while reading the cell in row: "+iRow+",column: "+iColumn, 4);
         fonCell = KPropsTable.DEFAULTFONT;
      }
      //Create hypertext lables
      initializeLabels();
      //Apply the link state to the labels.
      this.setHyperlink(sHyperlink);
   }
   
   /**
    * When a hyperlink is set, the texts are temporarily wrapped as "<a href=link>text</a>" so the
    * stream carries the link in the text form that createHyperLink can parse; if neither text is
    * set, an empty anchor is written as the right text so the link survives.
    */
   private void writeObject(ObjectOutputStream oos) throws IOException {
      //Set hypertext before serialization if required.
      if (sHyperlink == null) {
         oos.defaultWriteObject();
      } else {
         boolean bTextSet = false;
         //Remember texts, make sure that at least one text is set.
         String sTextBackupLeft  = sTextLeft;
         String sTextBackupRight = sTextRight;
         if (sTextLeft != null) {
            sTextLeft  = getHyperText(sTextLeft);
            bTextSet = true;
         }   
         if (sTextRight == null && !bTextSet) {
            sTextRight = getHyperText("");
         } else if (sTextRight != null) {
            sTextRight = getHyperText(sTextRight);
         }   
         // The original texts are restored after writing so this cell is not left holding the
         // wrapped form; if writing throws, the wrapped texts stay in place.
         oos.defaultWriteObject();
         //Restore the text
         sTextLeft  = sTextBackupLeft;
         sTextRight = sTextBackupRight;
      }
   }
}
