package de.garrivik.kern.ktable;

import de.garrivik.util.components.VersionFunctions;
import de.garrivik.util.data.SingletonLogger;

import java.awt.BasicStroke;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Utility-class for all JDK dependent functions.<P>
 * <STRONG>Attention:</STRONG> Do not use the constructor for this class! Only
 * one instance of <code>KFunctions</code> should exist!
 * @see #getFunctions
 */
public class KFunctions {

  public static final byte SYMBOL_NONE = 0;
  public static final byte SYMBOL_AND = 1;
  public static final byte SYMBOL_OR = 2;
  public static final byte SYMBOL_XOR_LETTERS = 3;
  public static final byte SYMBOL_XOR = 4;
  protected static final byte SYMBOL_END = -128;

  public static final int KEY_ANTIALIASING = 0;
  public static final int KEY_TEXT_ANTIALIASING = 1;


  private static final KFunctions FUNCTIONS = new KFunctions();

  /**
   * Matrix (m00, m10, m01, m11) = (0, -1, 1, 0), which maps (x, y) to (y, -x). Drawing through it
   * turns the output by 90 degrees, so text runs upward.
   */
  private static final AffineTransform VERTICAL_TRANSFORM = new AffineTransform(-0.0d, -1.0d, 1.0d, 0.0d, 0.0d, 0.0d);

  /**
   * Index 0 is solid. The others are dash patterns of one-pixel lines with square caps: a
   * zero-length dash with square caps draws a dot.
   */
  private static final BasicStroke[] LINE_STYLE_ARRAY = new BasicStroke[] {
    new BasicStroke(1),
    new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND, 0f, new float[] { 3 }, 0f),
    new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND, 0f, new float[] { 0, 4 }, 0f),
    new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND, 0f, new float[] { 3, 3, 0, 3 }, 0f),
    new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND, 0f, new float[] { 3, 3, 0, 2, 0, 3 }, 0f),
    new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND, 0f, new float[] { 3, 3, 3, 3, 0, 3 }, 0f),
    new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND, 0f, new float[] { 0, 2 }, 0f)
   };


  private boolean bUseGIF = false;
  private int iPreferredScrollbarWidth = 16;
  private Random ranNumberGenerator = null;

  /** Returns the instance of <CODE>KFunctions</CODE>. */
  public static final KFunctions getFunctions() {
    return FUNCTIONS;
  }

  /** Use only one instance! */
  private KFunctions() {
    // A missing UI value reads as 0 and is ignored by the setter, so the default of 16 stays.
    setPreferredScrollbarWidth(UIManager.getInt("ScrollBar.width"));
  }

  /**
   * Specify with this switch, if .GIF shall be preferred for writing images,
   * or if .PNG shall be preferred.
   */
  public final void setUseGIF(boolean bUseGIF) {
    this.bUseGIF = bUseGIF;
  }

  /**
   * Returns, if the alt-gr-key is pressed at this moment.
   * @param e the event, that specifies modifiers, which have been pressed
   * @return	<code>true</code>, if the alt-gr-key is pressed, <code>false</code>, if not
   */
  public final boolean isAltGraphDown(KeyEvent e) {
    // A null event counts as not pressed.
    return e == null ? false : e.isAltGraphDown();
  }
  /**
   * Answer, if the specified key code is the one of the alt-gr-key.
   */
  public final boolean isAltGraphKey(int iKeyCode) {
    return iKeyCode == KeyEvent.VK_ALT_GRAPH;
  }

  /**
   * Creates a temporary file with the specified suffix in the specified
   * directory.
   * @param prefix    the prefix to the temporary filename.
   * @param suffix    the suffix to the temporary filename.
   * @param directory the directory in which the file is to be created,
   *                  or null if the default temporary-file directory
   *                  should be used.
   * @return          the temporary file or a computed name
   */
  public final File createTempFile(String prefix, String suffix, File directory) {
    File result = null;
    try {
      // The temp file is really created on disk. A failure is logged and a name is built by hand
      // below instead.
      result = File.createTempFile(prefix, suffix, directory);
    }
    catch(IOException e) {
      SingletonLogger.getLogger().printStackTrace(e, 2);
      result = null;
    }
    if(result == null) {
      if(ranNumberGenerator == null) {
        ranNumberGenerator = new Random();
      }
      // The fallback name is prefix, a random number 0 to 99999, then suffix. It is not created
      // and may already exist. The Random is made lazily and reused.
      String sFilename = prefix + ranNumberGenerator.nextInt(100000) + suffix;
      result = directory == null ? new File(sFilename) : new File(directory, sFilename);
    }
    return result;
  }

  /**
   * This method transforms a system-independent java-librarynames-part, e.g.
   * <CODE>lcms</CODE> to a system-dependent name, e.g.
   * <CODE>liblcms.so</CODE>.
   */
  public final String mapLibraryName(String libname) {
    return System.mapLibraryName(libname);
  }
  /**
   * Create a Cursor with an image and an extra text.
   * A <CODE>null</CODE> will be returned, if no image is specified.
   * @param 	img	the Image to create a costum cursor from
   * @param   sName the name of the cursor
   * @param   sText the text to write into the cursor
   * @param  comp	the component to show the cursor over
   * @return	a custom cursor, depending on the passed parameters.
   */
  public final Cursor createCustomCursor(Image img, String sName, String sText, Component comp) {
    Cursor result = null;
    if(img == null) result = null;
    else if(sText == null) {
      result = Toolkit.getDefaultToolkit().createCustomCursor(img, new Point(), sName);
    }
    else {
      // The cursor canvas uses the platform's best size near 32x32. The image is centred on it: a
      // 16x16 image on a 32x32 cursor starts at 8,8.
      Dimension sizes = Toolkit.getDefaultToolkit().getBestCursorSize(32, 32);
      Image imgCusor = new BufferedImage(sizes.width, sizes.height, BufferedImage.TYPE_4BYTE_ABGR);
      Graphics g = imgCusor.getGraphics();
      int iImgWidth = img.getWidth(comp);
      int iImgHeight = img.getHeight(comp);
      int iStartX = (sizes.width / 2) - (iImgWidth / 2);
      int iStartY = (sizes.height / 2) - (iImgHeight / 2);
      g.setColor(Color.white);
      // A white box inset 3 pixels behind the image gives the text a light background.
      g.fillRect(iStartX + 3, iStartY + 3, iImgWidth - 6, iImgHeight - 6);
      g.drawImage(img, iStartX, iStartY, comp);
      if(sText.length() > 0) {
        g.setColor(Color.black);
        // Two-character texts are shifted one pixel right. This needs comp to be non-null, because
        // of comp.getFont().
        new KText(sText, comp.getFont()).paint(g, new Rectangle(iStartX + (sText.length() == 2 ? 1 : 0), iStartY, iImgWidth, iImgHeight), true);
      }
      // The hotspot is the upper left corner. The cursor is created before the temporary image's
      // graphics are released.
      result = Toolkit.getDefaultToolkit().createCustomCursor(imgCusor, new Point(), sName);
      g.dispose();
      imgCusor.flush();
    }
    return result;
  }

  /**
   * Creates a buffered-Image with by trying to create an image from the specified
   * component, if it can be created.
   * @param comp the component to create the image from
   * @param iWidth the width of the image to create
   * @param iHeight the height of the image to create
   * @return the image, that has been created by the specified component or
   *         a handmade image, if the component can not be used to create images.
   */
  public final Image createImage(Component comp, int iWidth, int iHeight) {
    // A null component, or one not yet displayable, cannot make an image. The fallback is an
    // opaque BufferedImage.
    Image image = comp == null ? null : comp.createImage(iWidth, iHeight);
    if(image == null) {
      // the component could not create the image
      image = new BufferedImage(iWidth, iHeight, BufferedImage.TYPE_3BYTE_BGR);
    }
    return image;
  }

  /**
   * Creates a sub-image of the specified image.
   * @param img the image to create a sub-image from
   * @return    the sub-image
   */
  public final Image createSubImage(Image img, int iXOffset, int iYOffset, int iWidth, int iHeight) {
    // Images that are not BufferedImage are returned unchanged.
    Image imgResult = img;
    if(imgResult instanceof BufferedImage) {
      if(iXOffset <= 0 && iYOffset <= 0) {
        imgResult = ((BufferedImage)imgResult).getSubimage(iXOffset, iYOffset, iWidth, iHeight);
      }
      else {
        // The region is copied into a new image of the same type, drawn from the source rectangle
        // at offset onto 0,0.
        imgResult = new BufferedImage(iWidth, iHeight, ((BufferedImage)imgResult).getType());
        Graphics imgGraphics = imgResult.getGraphics();
        imgGraphics.drawImage(img, 0, 0, iWidth, iHeight, iXOffset, iYOffset, iXOffset + iWidth, iYOffset + iHeight, null);
        imgGraphics.dispose();
      }
    }
    return imgResult;
  }

  /**
   * Returns the default extension for the image-format to use for the specified
   * image. The extension depends on the image and the possibilites of the
   * version of java.
   * @return the extension without "." as string for example "gif".
   * @throws IOException if no image codec is available.
   */
  public final String getDefaultImageExtension(Image img) throws IOException {
    String sResultFormat = null;
    String[] aFormats = getWritableFormats(img);
    int iFormatCount = aFormats == null ? 0 : aFormats.length;
    String sPreferredFormat = bUseGIF ? "gif" : "png";
    String sSecondPreferredFormat = bUseGIF ? "png" : "gif";
    String sFormat;
    for(int i = 0; i < iFormatCount; i++) {
      sFormat = aFormats[i];
      // jpg is taken only while nothing better has been found. The second preferred format
      // overrides jpg but keeps searching. The preferred format ends the search at once. For
      // {"jpg","gif","png"} with bUseGIF false, the result is png.
      if("jpg".equals(sFormat) && sResultFormat == null) {
        sResultFormat = sFormat;
      }
      else if(sSecondPreferredFormat.equals(sFormat)) {
        // besser als jpg, nicht aber als moeglicherweise noch bevorzugt werdende gif oder png
        sResultFormat = sFormat;
      }
      else if(sPreferredFormat.equals(sFormat)) {
        sResultFormat = sFormat;
        break;
      }
    }
    // When none of jpg, gif or png is offered, the first writable format is used. An empty or null
    // list throws.
    if(sResultFormat == null) {
      if(iFormatCount == 0) {
        throw new IOException("Cannot save images, cause no codec is available.");
      }
      else {
        sResultFormat = aFormats[0];
      }
    }
    return sResultFormat;
  }
  /**
   * @param img the image to check the possible formats
   * @return the possible image format for writing images from the specified
   *         image.
   */
  public final String[] getWritableFormats(Image img) {
    return VersionFunctions.getFunctions().getImageFormats();
  }
  /**
   * Writes the specified image to disc as file with the format given by the
   * extension of the filename. Only buffered images are written.
   */
  public final void saveImage(String sFilename, Image img) throws IOException {
    // Returns silently for a null name or an image that is not a BufferedImage. No file is created
    // then.
    if(sFilename == null || !(img instanceof BufferedImage)) return;
    else {
      int iIndex = sFilename.lastIndexOf('.');
      FileOutputStream fos = null;
      try {
        fos = new FileOutputStream(sFilename);
        // The format is the text after the last dot, trimmed. A name without a dot passes null as
        // the format.
        VersionFunctions.getFunctions().saveImage((BufferedImage)img, iIndex == -1 ? null : sFilename.substring(iIndex + 1).trim(), fos);
      }
      finally {
        if(fos != null) fos.close();
      }
    }
  }

  public final IComboBox createComboBox(IComboBoxOwner owner, String[] aTexts) {
    return new KComboBox(owner, aTexts);
  }

  /**
   * Creates and returns a scrollbar
   */
  public final Component createScrollBar(boolean bHorizontal, AdjustmentListener l) {
    // true gives a horizontal scrollbar, false a vertical one. A null listener is skipped.
    JScrollBar scr = new JScrollBar(bHorizontal ? JScrollBar.HORIZONTAL : JScrollBar.VERTICAL);
    if(l != null) scr.addAdjustmentListener(l);
    return scr;
  }

  /**
   * Creates an input-table-editor that can be put into <code>KTable</code>.
   */
  public final ITableEditor createTableEditor() {
    return new KTextField();
  }


  /**
   * Creates a swing button for the specified text, a toggle button, if
   * requested.
   */
  public final Component createButton(String sText, boolean bToggleButton) {
    return bToggleButton ? new JToggleButton(sText) : new JButton(sText);
  }

  /**
   * Enhances the specified button (which should already be added to the content
   * of the table), to get the same look.
   * @param comp the component to enhance nice (if it is a button).
   * @param actionListener an action-listener to add
   * @param isDefaultCapable, if a JButton should be markable as default button
   * @param keepMargin if <code>false</code>, no margin (0, 0, 0, 0) will be set
   *        to the button - good for getting the button-layout inside a table.
   *        Not used, if the specified component is not an AbstractButton.
   */
  public final void enhanceButton(Component comp, ActionListener actionListener, boolean isDefaultCapable, boolean keepMargin) {
    // Swing buttons get the listener, the default flag and the margin. AWT buttons get only the
    // listener, and other components are left alone.
    if(comp instanceof AbstractButton) {
      if(actionListener != null) ((AbstractButton)comp).addActionListener(actionListener);
      if(comp instanceof JButton) ((JButton)comp).setDefaultCapable(isDefaultCapable);
      // Zero insets let the button fill a table cell. With keepMargin the look-and-feel margin
      // stays.
      if(!keepMargin) ((AbstractButton)comp).setMargin(new Insets(0,0,0,0));
    }
    else if(actionListener != null && comp instanceof Button) {
      ((Button)comp).addActionListener(actionListener);
    }
  }
  public void setButtonMnemonic(Component component, char c) {
    if(component instanceof AbstractButton) {
      ((AbstractButton)component).setMnemonic(c);
    }
  }
  public void setButtonSelected(Component component, boolean isSelected) {
    if(component instanceof AbstractButton) {
      ((AbstractButton)component).setSelected(isSelected);
    }
  }
  public final void setButtonText(Component component, String sLabel) {
    if(component instanceof AbstractButton) {
      ((AbstractButton)component).setText(sLabel);
    }
  }
  /**
   * Returns the view of the specified component.
   * @return the specified component or the Component seen in the viewport.
   */
  public final Component getViewOfComponent(Component compContent) {
    // A scroll pane is replaced by its viewport's view, which may be null.
    if(compContent instanceof JScrollPane) {
      compContent = ((JScrollPane)compContent).getViewport().getView();
    }
    return compContent;
  }


  public final void markCompletelyClean(Component parentComponent) {
    // Only Swing components have a RepaintManager, so other components are ignored.
    if(parentComponent instanceof JComponent) {
      RepaintManager manager = RepaintManager.currentManager(parentComponent);
      if(manager != null) {
        manager.markCompletelyClean((JComponent)parentComponent);
      }
    }
  }
  /**
   * Calls paint for the specified component for the specified region directly
   * for the specified component and if this is not possible for any parent
   * component.
   */
  public final void paintImmediately(Component component, Rectangle rectClip) {
    if(component instanceof JComponent) {
      ((JComponent)component).paintImmediately(rectClip);
    }
    else {
      boolean bRepainted = false;
      Component parent = component;
      // Walks up until the first Swing ancestor and repaints only that one. The clip stays in the
      // original component's coordinates.
      while(parent != null) {
        parent = parent.getParent();
        if(parent instanceof JComponent) {
          ((JComponent)parent).paintImmediately(rectClip);
          bRepainted = true;
          break;
        }
      }
      // Without any Swing ancestor, the component paints itself directly. A null clip means its
      // bounds.
      if((!bRepainted) && component != null) {
        Graphics g = component.getGraphics();
        if(g != null) {
          g.setClip(rectClip == null ? component.getBounds() : rectClip);
          component.paint(g);
        }
      }
    }
  }
  public final void removeActionListener(Component comp, ActionListener l) {
    if(comp instanceof AbstractButton) {
      ((AbstractButton)comp).removeActionListener(l);
    }
    else if(l != null && comp instanceof Button) {
      ((Button)comp).removeActionListener(l);
    }
  }
  public final boolean isMotifLookAndFeel() {
    return "Motif".equals(UIManager.getLookAndFeel().getID());
  }
  public final void updateComponentTreeUI(Component comp) {
    if(comp != null) SwingUtilities.updateComponentTreeUI(comp);
  }
  public final void updateUI(Component comp) {
    if(comp instanceof JComponent) {
      ((JComponent)comp).updateUI();
    }
  }

  //***************************************************************************
  //** Graphic ***************************************************************
  //***************************************************************************
  /**
   * Creates the shapes for the end of a line: the path, the region and the
   * shadow.
   * @param ptBreakpoint the point, where the line starts
   * @param ptArrivePoint the point, where the line arrives, or null
   * @param ptDepartDirection the first point of the end segment
   * @param ptDepartPoint the second point of the end segment
   */
  public final Shape[] createEndShape(Point ptBreakpoint, Point ptArrivePoint, Point ptDepartDirection, Point ptDepartPoint, byte bSize, byte bLineWidth, byte bArrowSize) {
    // Without an arrive point, the end is the middle of the depart segment.
    int iEndX = ptArrivePoint == null ? (ptDepartDirection.x + ptDepartPoint.x) / 2 : ptArrivePoint.x;
    int iEndY = ptArrivePoint == null ? (ptDepartDirection.y + ptDepartPoint.y) / 2 : ptArrivePoint.y;
    // An axis-parallel line gets a fixed 5 pixel margin across it. Otherwise the margin is line
    // width plus arrow size, so the hit area covers the arrow.
    int iOffsetX = (iEndX == ptBreakpoint.x) ? 5 : bLineWidth + bArrowSize;
    int iOffsetY = (iEndY == ptBreakpoint.y) ? 5 : bLineWidth + bArrowSize;
    int iX = ptBreakpoint.x > iEndX ? iEndX : ptBreakpoint.x;
    int iY = ptBreakpoint.y > iEndY ? iEndY : ptBreakpoint.y;
    GeneralPath path = new GeneralPath();
    // The rectangle spans from the smaller to the larger coordinate of breakpoint and end, widened
    // by the margin on both sides. For x 10 and 30 with margin 5, it runs from 5 with width 30.
    Rectangle rectLive = new Rectangle(iX - iOffsetX, iY - iOffsetY, (iX == iEndX ? ptBreakpoint.x : iEndX) - iX + 2 * iOffsetX, (iY == iEndY ? ptBreakpoint.y : iEndY) - iY + 2 * iOffsetY);
    Area areaRegion = new Area(rectLive);

    // The shadow is the same rectangle as a four-point polygon.
    Shape shapeShadow = new Polygon(new int[] { rectLive.x, rectLive.x + rectLive.width, rectLive.x + rectLive.width, rectLive.x },
                                      new int[] { rectLive.y, rectLive.y, rectLive.y + rectLive.height, rectLive.y + rectLive.height} , 4);

    int iCenterX = (ptDepartDirection.x + ptDepartPoint.x) / 2;
    int iCenterY = (ptDepartDirection.y + ptDepartPoint.y) / 2;
    path.moveTo(ptBreakpoint.x, ptBreakpoint.y);
    if(ptArrivePoint != null) {
      path.lineTo(ptArrivePoint.x, ptArrivePoint.y);
      areaRegion.add(new Area(new Rectangle(ptArrivePoint.x - (bLineWidth + bArrowSize), ptArrivePoint.y - 5, iCenterX - ptArrivePoint.x + 2 * (bLineWidth + bArrowSize), iCenterY - ptArrivePoint.y + 10)));
    }
    path.lineTo(iCenterX, iCenterY);
    path.moveTo(ptDepartDirection.x, ptDepartDirection.y);
    path.lineTo(ptDepartPoint.x, ptDepartPoint.y);

    iX = ptDepartDirection.x > ptDepartPoint.x ? ptDepartPoint.x : ptDepartDirection.x;
    iY = ptDepartDirection.y > ptDepartPoint.y ? ptDepartPoint.y : ptDepartDirection.y;
    iOffsetX = (ptDepartDirection.x == ptDepartPoint.x) ? 5 : bLineWidth + bArrowSize;
    iOffsetY = (ptDepartDirection.y == ptDepartPoint.y) ? 5 : bLineWidth + bArrowSize;
    areaRegion.add(new Area(new Rectangle(iX - iOffsetX, iY - iOffsetY, (iX == ptDepartDirection.x ? ptDepartPoint.x : ptDepartDirection.x) - iX + 2 * iOffsetX, (iY == ptDepartDirection.y ? ptDepartPoint.y : ptDepartDirection.y) - iY + 2 * iOffsetY)));
    // The order is path, hit region, shadow.
    return new Shape[] {path, areaRegion, shapeShadow};
  }
  /**
   * Creates the shapes for a line through the specified points.
   * @param ptsPosition the points of the line, ending at the first <code>null</code>
   * @param bStartPosition position on the border of the components for start of the line 0=top, 1=right, 2=bottom, 3=left
   * @param bEndPosition position on the border of the components for end of the line 0=top, 1=right, 2=bottom, 3=left
   * @param bStartType 0=no arrow at the start of the line
   * @param bEndType 0=no arrow at the end of the line
   * @return the path, the region, the arrows, the first and the last segment
   *         or <code>null</code>, if there are no points
   */
  public final Shape[] createLine(Point[] ptsPosition, byte bStartPosition, byte bEndPosition, byte bEndWidth, byte bStartWidth, byte bStartType, byte bEndType, byte iWidth, byte bLineWidth, byte bHoldOut) {
    // Null or empty input gives null rather than an empty shape array.
    if(ptsPosition == null || ptsPosition.length == 0) return null;
    Rectangle rectRect = new Rectangle();
    GeneralPath path = new GeneralPath();
    GeneralPath pathEndStyle = new GeneralPath();
    Area areaRegion = new Area();
    Polygon triangleStart = null;
    Polygon triangleEnd = null;
    // Stops at the first null entry. Only the points before it form the line.
    for(int i = 1; i < ptsPosition.length && ptsPosition[i] != null; i++) {
      Point pt1 = ptsPosition[i - 1];
      Point pt2 = ptsPosition[i];
      // Every segment except the last is lengthened by half the line width, so neighbouring
      // segment rectangles overlap at the corners. With iWidth 8 the gap is 4.
      int iGap = i == ptsPosition.length - 1 || ptsPosition[i + 1] == null ? 0 : iWidth / 2;
      // Segments are treated as axis-parallel. Equal x means vertical, anything else is handled as
      // horizontal at pt1.y.
      if(pt1.x == pt2.x) {
        rectRect.x = pt1.x - iWidth / 2;
        rectRect.y = pt2.y > pt1.y ? pt1.y : pt2.y - iGap;
        rectRect.width = iWidth;
        rectRect.height = (pt2.y > pt1.y ? pt2.y - pt1.y : pt1.y - pt2.y) + iGap;
      }
      else {
        rectRect.x = pt2.x > pt1.x ? pt1.x :  pt2.x - iGap;
        rectRect.y = pt1.y - iWidth / 2;
        rectRect.width = (pt2.x > pt1.x ? pt2.x - pt1.x : pt1.x - pt2.x) + iGap;
        rectRect.height = iWidth;
      }
      areaRegion.add(new Area(rectRect));
      // The first segment's rectangle is kept as the start hit shape. The rectangle left after the
      // loop becomes the end hit shape.
      if(i == 1) {
        triangleStart = new Polygon(new int[] { rectRect.x, rectRect.x, rectRect.x + rectRect.width, rectRect.x + rectRect.width }, new int[] { rectRect.y, rectRect.y + rectRect.height, rectRect.y + rectRect.height, rectRect.y }, 4);
      }
    }
    triangleEnd = new Polygon(new int[] { rectRect.x, rectRect.x, rectRect.x + rectRect.width, rectRect.x + rectRect.width }, new int[] { rectRect.y, rectRect.y + rectRect.height, rectRect.y + rectRect.height, rectRect.y }, 4);
    // pt1 is the caller's own first Point, not a copy. The gap offset below moves ptsPosition[0]
    // itself, so calling again with the same array shifts it again.
    Point pt1 = ptsPosition[0];
    // The start point is pushed off the border only when the line width exceeds 1. The push is
    // outward from the given side by line width plus hold-out.
    if(bLineWidth > 1) {
      switch(bStartPosition % 4) {
        case 1: pt1.x += bLineWidth + bHoldOut; break;//rechts
        case 2: pt1.y -= bLineWidth + bHoldOut; break;//unten
        case 3: pt1.x -= bLineWidth + bHoldOut; break;//links
        default: pt1.y += bLineWidth + bHoldOut; break;//oben
      }
    }
    path.moveTo(pt1.x, pt1.y);
    appendLineEnd(pathEndStyle, pt1, bStartPosition, true, bEndWidth, bStartWidth, bStartType, bEndType);
    int iLoopEnd = 1;
    for(int i = 1; i < ptsPosition.length; i++) {
      if(ptsPosition[i] == null) {
        iLoopEnd = i;
        break;
      }
    }
    // The last segment stops three arrow sizes short of its end point, leaving room for the arrow.
    // When the segment is not longer than that buffer, no line is added for it.
    for(int i = 1; i < iLoopEnd; i++) {
      if(i == iLoopEnd - 1) {
        // the last segment ends before the arrow
        int iBuffer = bEndWidth * 3;
        if(ptsPosition[i].x == pt1.x) {
          if(iBuffer < Math.abs(pt1.y - ptsPosition[i].y)) {
            path.lineTo(ptsPosition[i].x, pt1.y > ptsPosition[i].y ? ptsPosition[i].y + iBuffer : ptsPosition[i].y - iBuffer);
          }
        }
        else if(iBuffer < Math.abs(pt1.x - ptsPosition[i].x)) {
          path.lineTo(pt1.x > ptsPosition[i].x ? ptsPosition[i].x + iBuffer : ptsPosition[i].x - iBuffer, ptsPosition[i].y);
        }
        pt1 = ptsPosition[i];
      }
      else {
        pt1 = ptsPosition[i];
        path.lineTo(pt1.x, pt1.y);
      }
    }
    // pt1 now refers to the last point of the array. The hold-out moves that caller-owned Point in
    // place as well.
    if(bHoldOut > 0) {
      switch(bEndPosition % 4) {
        case 1: pt1.x += bHoldOut; break;//rechts
        case 2: pt1.y -= bHoldOut; break;//unten
        case 3: pt1.x -= bHoldOut; break;//links
        default: pt1.y += bHoldOut; break;//oben
      }
    }
    appendLineEnd(pathEndStyle, pt1, bEndPosition, false, bEndWidth, bStartWidth, bStartType, bEndType);

    // The order is path, hit region, arrow heads, start rectangle, end rectangle. Callers index
    // into this array.
    return new Shape[] {path, areaRegion, pathEndStyle, triangleStart, triangleEnd};
  }
  /**
   * Creates the shapes for the specified kind of shape and sets the glue
   * points of the component.
   * @return the outline, the region of the symbol line or <code>null</code>
   *         and the shadow or <code>null</code>
   */
  public final Shape[] createShape(byte bShape, int iXOffset, int iYOffset, int iWidth, int iHeight, KComponent comp, Rectangle rectRegion, int iSymbolHeight, byte bSymbol) {
    // Path coordinates are relative to rectRegion. Glue points use the absolute offsets iXOffset
    // and iYOffset.
    int iX = iXOffset - rectRegion.x;
    int iY = iYOffset - rectRegion.y;
    int iMaxX = iWidth + iX;
    int iMaxY = iHeight + iY;
    Shape shapeSymbol, shapeShadow;

    GeneralPath pathSymbol = null;
    shapeShadow = shapeSymbol = null;
    switch(bShape) {
      case 0:
      case 2: // rectangle
        shapeSymbol = new Polygon(new int[] { iX, iMaxX, iMaxX, iX }, new int[] { iY, iY, iMaxY, iMaxY }, 4);
        break;
      case 3: // document with a curved lower edge
        pathSymbol = new GeneralPath();
        pathSymbol.moveTo(iMaxX, iY + 9 * iHeight / 10 - 1);
        pathSymbol.lineTo(iMaxX, iY);
        pathSymbol.lineTo(iX, iY);
        pathSymbol.lineTo(iX, iY + 9 * iHeight / 10 - 1);
        pathSymbol.curveTo(iX + 3 * iWidth / 10, iY + 6 * iHeight / 5, iX + 3 * iWidth / 5, iY + iHeight / 2, iMaxX, iY + 9 * iHeight / 10 - 1);
        pathSymbol.closePath();
        // The last argument is true here, unlike most glue points. Glue point 4 sits on the curved
        // edge at 85 % of the height.
        comp.setGluePoint(4, iXOffset + iWidth / 2, iYOffset + 17 * iHeight / 20, true);
        comp.setGluePoint(8, iXOffset + iWidth / 4, iYOffset + 39 * iHeight / 40, false);
        comp.setGluePoint(12, iXOffset + 3 * iWidth / 4, iYOffset + 31 * iHeight / 40, false);
        break;
      case 4: // hexagon
        shapeSymbol = new Polygon(new int[] { iX + iWidth / 5, iMaxX - iWidth / 5, iMaxX, iMaxX - iWidth / 5, iX + iWidth / 5, iX}, new int[] { iY, iY, iY + iHeight / 2, iMaxY, iMaxY, iY + iHeight / 2} , 6);
        comp.setGluePoint(7, iXOffset + iWidth / 10, iYOffset + iHeight / 4, false);
        comp.setGluePoint(11, iXOffset + iWidth / 10, iYOffset + 3 * iHeight / 4, false);
        comp.setGluePoint(5, iXOffset + 9 * iWidth / 10, iYOffset + 3 * iHeight / 4, false);
        comp.setGluePoint(9, iXOffset + 9 * iWidth / 10, iYOffset + iHeight / 4, false);
        break;
      case 5: // round rectangle
        // This reduces to half the smaller side minus 1. A 40x20 shape gets an arc of 9.
        int arc = Math.min(Math.max(iHeight, iWidth) / 2, Math.min(iHeight, iWidth) / 2) - 1;
        shapeSymbol = new RoundRectangle2D.Double(iX, iY, (double)iWidth - 1d, (double)iHeight, arc, arc);
        break;
      case 6: // round rectangle with shadow
        arc = Math.min(Math.max(iHeight, iWidth) / 2, Math.min(iHeight, iWidth) / 2) - 1;
        // The box is scaled to 85 % so the hexagon shadow behind it shows along the right and
        // bottom.
        shapeSymbol = new RoundRectangle2D.Double(iX, iY, (iWidth) * 0.85, iHeight * 0.85, arc, arc);
        shapeShadow = new Polygon(new int[] { iX + iWidth / 5, iMaxX - iWidth / 5, iMaxX, iMaxX - iWidth / 5, iX + iWidth / 5, iX}, new int[] { iY, iY, iY + iHeight / 2, iY + iHeight, iY + iHeight, iY + iHeight / 2} , 6);
        comp.setGluePoint(5, iXOffset + 9 * iWidth / 10, iYOffset + 3 * iHeight / 4, false);
        comp.setGluePoint(9, iXOffset + 9 * iWidth / 10, iYOffset + 1 * iHeight / 4, false);
        break;
      case 7: // ellipse with a vertical line
        // The ellipse height is at most half the width, and it is centred vertically in the box.
        // For 60x40 the height is 30, starting 5 pixels down.
        int iOffsetHeight = Math.min(iWidth / 2, iHeight);
        int iOffsetX = iX;
        int iOffsetY = iY + iHeight / 2 - iOffsetHeight / 2;
        pathSymbol = new GeneralPath(new Ellipse2D.Double(iOffsetX, iOffsetY, (double)iWidth - 1, iOffsetHeight));
        pathSymbol.moveTo(iOffsetX + iWidth / 6, iOffsetY + 13 * iOffsetHeight / 15);
        pathSymbol.lineTo(iOffsetX + iWidth / 6, iOffsetY + 2 * iOffsetHeight / 15);
        pathSymbol.closePath();
        comp.setGluePoint(2, iXOffset + iWidth / 2, iYOffset + iHeight / 2 - iOffsetHeight / 2, false);
        comp.setGluePoint(6, iXOffset + 3 * iWidth / 4, iYOffset + iHeight / 2 - 9 * iOffsetHeight / 20, false);
        comp.setGluePoint(9, iXOffset + 19 * iWidth / 20, iYOffset + iHeight / 2 - iOffsetHeight / 4, false);
        comp.setGluePoint(10, iXOffset + iWidth / 4, iYOffset + iHeight / 2 - 9 * iOffsetHeight / 20, false);
        comp.setGluePoint(7, iXOffset +  iWidth / 20, iYOffset + iHeight / 2 - iOffsetHeight / 4, false);
        comp.setGluePoint(4, iXOffset + iWidth / 2, iYOffset + iHeight / 2 + iOffsetHeight / 2, false);
        comp.setGluePoint(8, iXOffset + iWidth / 4, iYOffset + iHeight / 2 + 9 * iOffsetHeight / 20, false);
        comp.setGluePoint(11, iXOffset +  iWidth / 20, iYOffset + iHeight / 2 + iOffsetHeight / 4, false);
        comp.setGluePoint(12, iXOffset + 3 * iWidth / 4, iYOffset + iHeight / 2 + 9 * iOffsetHeight / 20, false);
        comp.setGluePoint(5, iXOffset +  19 * iWidth / 20, iYOffset + iHeight / 2 + iOffsetHeight / 4, false);
        break;
      case 8: // ellipse
       iOffsetHeight = Math.min(iWidth / 2, iHeight);
       iOffsetX = iX;
       iOffsetY = iY + iHeight / 2 - iOffsetHeight / 2;
       shapeSymbol = new Ellipse2D.Double(iOffsetX, iOffsetY, (double)iWidth - 1, iOffsetHeight);
       comp.setGluePoint(2, iXOffset + iWidth / 2, iYOffset + iHeight / 2 - iOffsetHeight / 2, false);
       comp.setGluePoint(6, iXOffset + 3 * iWidth / 4, iYOffset + iHeight / 2 - 9 * iOffsetHeight / 20, false);
       comp.setGluePoint(9, iXOffset + 19 * iWidth / 20, iYOffset + iHeight / 2 - iOffsetHeight / 4, false);
       comp.setGluePoint(10, iXOffset + iWidth / 4, iYOffset + iHeight / 2 - 9 * iOffsetHeight / 20, false);
       comp.setGluePoint(7, iXOffset +  iWidth / 20, iYOffset + iHeight / 2 - iOffsetHeight / 4, false);
       comp.setGluePoint(4, iXOffset + iWidth / 2, iYOffset + iHeight / 2 + iOffsetHeight / 2, false);
       comp.setGluePoint(8, iXOffset + iWidth / 4, iYOffset + iHeight / 2 + 9 * iOffsetHeight / 20, false);
       comp.setGluePoint(11, iXOffset +  iWidth / 20, iYOffset + iHeight / 2 + iOffsetHeight / 4, false);
       comp.setGluePoint(12, iXOffset + 3 * iWidth / 4, iYOffset + iHeight / 2 + 9 * iOffsetHeight / 20, false);
       comp.setGluePoint(5, iXOffset +  19 * iWidth / 20, iYOffset + iHeight / 2 + iOffsetHeight / 4, false);
        break;
      case 12: // hexagon with a flat bottom
        shapeSymbol = new Polygon(new int[] { iX + iWidth / 5, iMaxX - iWidth / 5, iMaxX, iMaxX, iX, iX }, new int[] { iY, iY, iY + iHeight / 2, iMaxY, iMaxY, iY + iHeight / 2 }, 6);
        comp.setGluePoint(9, iXOffset + 9 * iWidth / 10, iYOffset + iHeight / 4, false);
        comp.setGluePoint(7, iXOffset + iWidth / 10, iYOffset + iHeight / 4, false);
        break;
      case 13: // curved sides
        pathSymbol = new GeneralPath();
        pathSymbol.moveTo(iX + iWidth / 5, iY);
        pathSymbol.lineTo(iMaxX, iY);
        pathSymbol.curveTo(iMaxX - iWidth / 5, iY + iHeight / 2, iMaxX - iWidth / 5, iY + iHeight / 2, iMaxX, iMaxY);
        pathSymbol.lineTo(iX + iWidth / 5, iMaxY);
        pathSymbol.curveTo(iX, iY + iHeight / 2, iX, iY + iHeight / 2, iX + iWidth / 5, iY);
        pathSymbol.closePath();
        comp.setGluePoint(1, (int)(iXOffset + iWidth * 0.85), iYOffset + iHeight / 2, true);
        comp.setGluePoint(5, (int)(iXOffset + iWidth * 0.92), iYOffset + 3 * iHeight / 4, true);
        comp.setGluePoint(9, (int)(iXOffset + iWidth * 0.92), iYOffset + 1 * iHeight / 4, true);
        comp.setGluePoint(3, (int)(iXOffset + iWidth * 0.06), iYOffset + iHeight / 2, false);
        comp.setGluePoint(7, (int)(iXOffset + iWidth * 0.1), iYOffset + iHeight / 4, false);
        comp.setGluePoint(11, (int)(iXOffset + iWidth * 0.1), iYOffset + 3 * iHeight / 4, false);
        break;
      case 14: // curved sides, inverse
        pathSymbol = new GeneralPath();
        pathSymbol.moveTo(iX, iY);
        pathSymbol.lineTo(iMaxX - iWidth / 5, iY);
        pathSymbol.curveTo(iMaxX, iY + iHeight / 2, iMaxX, iY + iHeight / 2, iMaxX - iWidth / 5, iMaxY);
        pathSymbol.lineTo(iX, iMaxY);
        pathSymbol.curveTo(iX + iWidth / 5, iY + iHeight / 2, iX + iWidth / 5, iY + iHeight / 2, iX, iY);
        pathSymbol.closePath();
        comp.setGluePoint(1, (int)(iXOffset + iWidth * 0.93), iYOffset + iHeight / 2, false);
        comp.setGluePoint(7, (int)(iXOffset + iWidth * 0.9), iYOffset + 1 * iHeight / 4, false);
        comp.setGluePoint(11, (int)(iXOffset + iWidth * 0.9), iYOffset + 3 * iHeight / 4, false);
        comp.setGluePoint(3, (int)(iXOffset + iWidth * 0.19), iYOffset + iHeight / 2, true);
        comp.setGluePoint(5, (int)(iXOffset + iWidth * 0.15), iYOffset + 1 * iHeight / 4, true);
        comp.setGluePoint(9, (int)(iXOffset + iWidth * 0.15), iYOffset + 3 * iHeight / 4, true);
        break;
      case 15: // rectangle with a cut upper left corner
        // The cut is a fifth of the longer side, but at most half the shorter. For 100x40 it is
        // 20.
        int iCorner = Math.min(Math.max(iHeight, iWidth) / 5, Math.min(iHeight, iWidth) / 2);
        shapeSymbol = new Polygon(new int[] { iX + iCorner, iMaxX, iMaxX, iX, iX }, new int[] { iY, iY, iMaxY, iMaxY, iY + iCorner }, 5);
        break;
      case 16: // rectangle with two vertical lines
       pathSymbol = new GeneralPath();
       pathSymbol.moveTo(iX, iY);
       pathSymbol.lineTo(iX + iWidth, iY);
       pathSymbol.lineTo(iX + iWidth, iY + iHeight);
       pathSymbol.lineTo(iX, iY + iHeight);
       pathSymbol.closePath();
       pathSymbol.moveTo(iX + iWidth / 6, iY);
       pathSymbol.lineTo(iX + iWidth / 6, iY + iHeight);
       pathSymbol.moveTo(iX + iWidth - iWidth / 6, iY);
       pathSymbol.lineTo(iX + iWidth - iWidth / 6, iY + iHeight);
       pathSymbol.closePath();
       break;
      case 17: // rectangle with two horizontal lines
       pathSymbol = new GeneralPath();
       pathSymbol.moveTo(iX, iY);
       pathSymbol.lineTo(iX + iWidth, iY);
       pathSymbol.lineTo(iX + iWidth, iY + iHeight);
       pathSymbol.lineTo(iX, iY + iHeight);
       pathSymbol.closePath();
       pathSymbol.moveTo(iX, iY + iHeight / 6);
       pathSymbol.lineTo(iX + iWidth, iY + iHeight / 6);
       pathSymbol.moveTo(iX, iY + iHeight - iHeight / 6);
       pathSymbol.lineTo(iX + iWidth, iY + iHeight - iHeight / 6);
       pathSymbol.closePath();
       break;
     case 18: // circle with the size of the symbol
       // The circle uses the symbol height for both axes, whatever iWidth and iHeight are.
       shapeSymbol = new Ellipse2D.Double(iX, iY, iSymbolHeight, iSymbolHeight);
       Rectangle rectBounds = shapeSymbol.getBounds();
       rectBounds.x += iXOffset + 1;
       rectBounds.y += iYOffset;
       comp.setGluePoint(1, rectBounds.x + rectBounds.width, rectBounds.height / 2 + rectBounds.y + 1, false);//rechts
       comp.setGluePoint(2, rectBounds.x + rectBounds.width / 2, rectBounds.y, false);     //oben
       comp.setGluePoint(3, rectBounds.x, rectBounds.y + rectBounds.height / 2 + 1, false);  //links
       comp.setGluePoint(4, rectBounds.x + rectBounds.width / 2, rectBounds.y + rectBounds.height + 1, false);//unten
       comp.setGluePoint(5, rectBounds.x + 7 * rectBounds.width / 8,
                            7 * rectBounds.height / 8 + rectBounds.y + 1, false);//rechts unten
       comp.setGluePoint(12, rectBounds.x + 7 * rectBounds.width / 8,
                             7 * rectBounds.height / 8 + rectBounds.y + 1, false);//rechts unten
       comp.setGluePoint(9, rectBounds.x + 7 * rectBounds.width / 8,
                            rectBounds.height / 8 + rectBounds.y + 1, false);//rechts oben
       comp.setGluePoint(6, rectBounds.x + 7 * rectBounds.width / 8,
                            rectBounds.height / 8 + rectBounds.y + 1, false);//rechts oben
       comp.setGluePoint(10, rectBounds.x + rectBounds.width / 8,
                             rectBounds.height / 8 + rectBounds.y + 1, false);//links oben
       comp.setGluePoint(7, rectBounds.x + rectBounds.width / 8,
                            rectBounds.height / 8 + rectBounds.y + 1, false);//links oben
       comp.setGluePoint(11, rectBounds.x + rectBounds.width / 8,//links unten
                             7 * rectBounds.height / 8 + rectBounds.y + 1, false);
       comp.setGluePoint(8, rectBounds.x + rectBounds.width / 8,//links unten
                            7 * rectBounds.height / 8 + rectBounds.y + 1, false);
       // Moves the symbol drawn below one pixel right, matching the +1 in the glue points above.
       iX++;
       break;
      case 19: // cylinder
       pathSymbol = new GeneralPath();
       pathSymbol.moveTo(iX + iWidth / 4, iY + iHeight / 5);
       pathSymbol.curveTo((float)(iX + iWidth * 0.375), iY + 2 * iHeight / 5, (float)(iX + iWidth * 0.625), iY + 2 * iHeight / 5, iMaxX - iWidth / 4, iY + iHeight / 5);
       pathSymbol.lineTo(iMaxX - iWidth / 4, iY + 4 * iHeight / 5);
       pathSymbol.curveTo((float)(iX + iWidth * 0.625), iMaxY, (float)(iX + iWidth * 0.375), iMaxY, iX + iWidth / 4, iY + 4 * iHeight / 5);
       pathSymbol.lineTo(iX + iWidth / 4, iY + iHeight / 5);
       pathSymbol.closePath();
       pathSymbol.moveTo(iX + iWidth / 4, iY + iHeight / 5);
       pathSymbol.curveTo((float)(iX + iWidth * 0.375), iY, (float)(iX + iWidth * 0.625), iY, iMaxX - iWidth / 4, iY + iHeight / 5);
       pathSymbol.curveTo((float)(iX + iWidth * 0.625), iY + 2 * iHeight / 5, (float)(iX + iWidth * 0.375), iY + 2 * iHeight / 5, iX + iWidth / 4, iY + iHeight / 5);
       pathSymbol.closePath();
       comp.setGluePoint(1, iXOffset + 3 * iWidth / 4, iYOffset + iHeight / 2, false);
       comp.setGluePoint(5, iXOffset + 3 * iWidth / 4, iYOffset + 3 * iHeight / 4, false);
       comp.setGluePoint(9, iXOffset + 3 * iWidth / 4, iYOffset + iHeight / 4, false);
       comp.setGluePoint(2, iXOffset + iWidth / 2, iYOffset + iHeight / 20, false);
       comp.setGluePoint(6, iXOffset + 5 * iWidth / 8, iYOffset + iHeight * 3 / 40, false);
       comp.setGluePoint(10, iXOffset + 3 * iWidth / 8, iYOffset + iHeight * 3 / 40, false);
       comp.setGluePoint(3, iXOffset + 1 * iWidth / 4, iYOffset + iHeight / 2, false);
       comp.setGluePoint(7, iXOffset + 1 * iWidth / 4, iYOffset + iHeight / 4, false);
       comp.setGluePoint(11, iXOffset + 1 * iWidth / 4, iYOffset + 3 * iHeight / 4, false);
       comp.setGluePoint(4, iXOffset + iWidth / 2, iYOffset + iHeight * 19 / 20, false);
       comp.setGluePoint(8, iXOffset + 3 * iWidth / 8, iYOffset + iHeight * 37 / 40, false);
       comp.setGluePoint(12, iXOffset + 5 * iWidth / 8, iYOffset + iHeight * 37 / 40, false);
       break;
      case 21: // arrow with a notch at the left side
       shapeSymbol = new Polygon(new int[] { iX, iMaxX - iWidth / 5, iMaxX, iMaxX - iWidth / 5, iX, iX + iWidth / 5}, new int[] { iY, iY, iY + iHeight / 2, iMaxY, iMaxY, iY + iHeight / 2} , 6);
       comp.setGluePoint(3, iXOffset + iWidth / 5 + 1, iYOffset + iHeight / 2, true);    // left
       comp.setGluePoint(5, iXOffset +  9 * iWidth / 10, iYOffset + 3 * iHeight / 4, false);   // right bottom
       comp.setGluePoint(9, iXOffset +  9 * iWidth / 10, iYOffset + iHeight / 4, false);   // right top
       comp.setGluePoint(7, iXOffset +  iWidth / 10, iYOffset + iHeight / 4, false);     // left top
       comp.setGluePoint(11, iXOffset +  iWidth / 10, iYOffset + 3 * iHeight / 4, false);  // bottom left
       break;
      case 22: // arrow to the left with a notch at the right side
       shapeSymbol = new Polygon(new int[] { iX + iWidth / 5, iMaxX, iMaxX - iWidth / 5, iMaxX, iX + iWidth / 5, iX }, new int[] { iY, iY, iY + iHeight / 2, iMaxY, iMaxY, iY + iHeight / 2 }, 6);
       comp.setGluePoint(1, iXOffset + iWidth * 4 / 5 + 1, iYOffset + iHeight / 2, true);    // right
       comp.setGluePoint(5, iXOffset +  9 * iWidth / 10, iYOffset + 3 * iHeight / 4, false);   // right bottom
       comp.setGluePoint(9, iXOffset +  9 * iWidth / 10, iYOffset + iHeight / 4, false);   // right top
       comp.setGluePoint(7, iXOffset +  iWidth / 10, iYOffset + iHeight / 4, false);     // left top
       comp.setGluePoint(11, iXOffset +  iWidth / 10, iYOffset + 3 * iHeight / 4, false);  // bottom left
       break;
      case 23: // arrow to the right
       shapeSymbol = new Polygon(new int[] { iX, iMaxX - iWidth / 5, iMaxX, iMaxX - iWidth / 5, iX }, new int[] { iY, iY, iY + iHeight / 2, iMaxY, iMaxY }, 5);
       comp.setGluePoint(5, iXOffset +  9 * iWidth / 10, iYOffset + 3 * iHeight / 4, false);  // bottom right
       comp.setGluePoint(9, iXOffset +  9 * iWidth / 10, iYOffset + iHeight / 4, false);   // right top
       break;
      case 24: // arrow to the left
       shapeSymbol = new Polygon(new int[] { iX + iWidth / 5, iMaxX, iMaxX, iX + iWidth / 5, iX }, new int[] { iY, iY, iMaxY, iMaxY, iY + iHeight / 2} , 5);
       comp.setGluePoint(7, iXOffset +  iWidth / 10, iYOffset + iHeight / 4, false);     // left top
       comp.setGluePoint(11, iXOffset +  iWidth / 10, iYOffset + 3 * iHeight / 4, false);  // bottom left
       break;
      case 25: // arrow up
       shapeSymbol = new Polygon(new int[] { iX, iX + iWidth / 2, iMaxX, iMaxX, iX }, new int[] { iY + iHeight / 5, iY, iY + iHeight / 5, iMaxY, iMaxY} , 5);
       comp.setGluePoint(6, iXOffset +  3 * iWidth / 4, iYOffset + iHeight / 10, false);  // right top
       comp.setGluePoint(10, iXOffset +  iWidth / 4, iYOffset + iHeight / 10, false);  // left top
       break;
      case 26: // arrow down
       shapeSymbol = new Polygon(new int[] { iX, iMaxX, iMaxX, iX + iWidth / 2, iX }, new int[] { iY, iY, iMaxY - iHeight / 5, iMaxY, iMaxY - iHeight / 5 }, 5);
       comp.setGluePoint(8, iXOffset +  iWidth / 4, iYOffset + 9 * iHeight / 10, false);  // left bottom
       comp.setGluePoint(12, iXOffset +  3 * iWidth / 4, iYOffset + 9 * iHeight / 10, false);  // right bottom
       break;
      case 28: // parallelogram
       shapeSymbol = new Polygon( new int[] { iX + iWidth / 5, iMaxX, iMaxX - iWidth / 5, iX }, new int[] { iY, iY, iMaxY, iMaxY } , 4);
       comp.setGluePoint(1, iXOffset + iWidth * 9 / 10, iYOffset + iHeight / 2, false);    // rechts
       comp.setGluePoint(5, iXOffset + 17 * iWidth / 20, iYOffset + 3 * iHeight / 4, false);  // right bottom
       comp.setGluePoint(9, iXOffset + 19 * iWidth / 20, iYOffset + iHeight / 4, false);   // right top
       comp.setGluePoint(3, iXOffset + iWidth / 10, iYOffset + iHeight / 2, false);    // links
       comp.setGluePoint(7, iXOffset + 3 * iWidth / 20, iYOffset + iHeight / 4, false); // links top
       comp.setGluePoint(11, iXOffset + iWidth / 20, iYOffset + 3 * iHeight / 4, false);  // links bottom
       break;
      case 29: // diamond
       shapeSymbol = new Polygon(new int[] { iX + iWidth / 2, iMaxX, iX + iWidth / 2, iX }, new int[] { iY, iY + iHeight / 2, iMaxY, iY + iHeight / 2 } , 4);
       comp.setGluePoint(5, iXOffset + 3 * iWidth / 4, iYOffset + 3 * iHeight / 4, false); // right bottom
       comp.setGluePoint(12, iXOffset + 3 * iWidth / 4, iYOffset + 3 * iHeight / 4, false);// right bottom
       comp.setGluePoint(9, iXOffset + 3 * iWidth / 4, iYOffset + iHeight / 4, false); // right top
       comp.setGluePoint(6, iXOffset + 3 * iWidth / 4, iYOffset + iHeight / 4, false); // right top
       comp.setGluePoint(10, iXOffset + iWidth / 4, iYOffset + iHeight / 4, false);    // left top
       comp.setGluePoint(7, iXOffset + iWidth / 4, iYOffset + iHeight / 4, false);     // left top
       comp.setGluePoint(11, iXOffset + iWidth / 4, iYOffset + 3 * iHeight / 4, false); // bottom left
       comp.setGluePoint(8, iXOffset + iWidth / 4, iYOffset + 3 * iHeight / 4, false); // bottom left
       break;
      default:
       shapeSymbol = new Polygon(new int[] { iWidth / 5 + iX, iMaxX, iWidth * 4 / 5 + iX, iX },
                                 new int[] { iY, iHeight / 2 + iY, iMaxY, (iHeight - 1) / 2 + iY }, 4);
       comp.setGluePoint(2, iXOffset + 1 * iWidth / 5, iYOffset, false);    // top left
       comp.setGluePoint(4, iXOffset +  4 * iWidth / 5, iYOffset + iHeight, false);  // bottom right
       comp.setGluePoint(5, iXOffset +  9 * iWidth / 10, iYOffset + 3 * iHeight / 4, false);   // right bottom
       comp.setGluePoint(12, iXOffset +  9 * iWidth / 10, iYOffset + 3 * iHeight / 4, false);  // right bottom
       comp.setGluePoint(9, iXOffset +  3 * iWidth / 5, iYOffset + iHeight / 4, false);   // right top
       comp.setGluePoint(6, iXOffset +  3 * iWidth / 5, iYOffset + iHeight / 4, false);   // right top
       comp.setGluePoint(10, iXOffset +  iWidth / 10, iYOffset + iHeight / 4, false);     // left top
       comp.setGluePoint(7, iXOffset +  iWidth / 10, iYOffset + iHeight / 4, false);      // left top
       comp.setGluePoint(11, iXOffset +  2 * iWidth / 5, iYOffset + 3 * iHeight / 4, false);  // bottom left
       comp.setGluePoint(8, iXOffset +  2 * iWidth / 5, iYOffset + 3 * iHeight / 4, false); // bottom left
       break;
    }

    // Every symbol case appends to pathSymbol, so a shape built as a plain Shape is first copied
    // into a path. Without this copy those appends would hit null. Shapes built as paths already
    // (3, 7, 13, 14, 16, 17, 19) are reused as they are.
    if(bSymbol != 0 && pathSymbol == null) {
      pathSymbol = new GeneralPath(shapeSymbol);
    }
    // Only the low seven bits pick the symbol drawn inside the shape. The high bit, set by
    // SYMBOL_END (-128), asks for the extra line below the shape handled further down.
    switch(bSymbol & 0x7f) {
      case SYMBOL_AND:
        {
          pathSymbol.moveTo(iX + iWidth / 2 - iSymbolHeight / 3 - 2, iY + iHeight / 2 + iSymbolHeight / 4 + 1);
          float fTipX = iX + iWidth / 2 - 2;
          float fTipY = iY + iHeight / 2 - iSymbolHeight / 4;
          pathSymbol.lineTo(fTipX, fTipY);
          pathSymbol.moveTo(fTipX, fTipY);
          pathSymbol.lineTo(iX + iWidth / 2 + iSymbolHeight / 3 - 2, iY + iHeight / 2 + iSymbolHeight / 4 + 1);
          pathSymbol.closePath();
          break;
        }
      case SYMBOL_OR:
        {
          pathSymbol.moveTo(iX + iWidth / 2 - iSymbolHeight / 3 - 2, iY + iHeight / 2 - iSymbolHeight / 4 - 1);
          float fTipX = iX + iWidth / 2 - 2;
          float fTipY = iY + iHeight / 2 + iSymbolHeight / 4 + 1;
          pathSymbol.lineTo(fTipX, fTipY);
          pathSymbol.moveTo(fTipX, fTipY);
          pathSymbol.lineTo(iX + iWidth / 2 + iSymbolHeight / 3 - 2, iY + iHeight / 2 - iSymbolHeight / 4 - 1);
          pathSymbol.closePath();
          break;
        }
      case SYMBOL_XOR_LETTERS:
        pathSymbol.moveTo(iX + iWidth / 2 - iSymbolHeight * 2 / 5, iY + iHeight / 2 - iSymbolHeight / 5);
        pathSymbol.lineTo(iX + iWidth / 2 - iSymbolHeight / 5, iY + iHeight / 2 + iSymbolHeight / 5);

        pathSymbol.moveTo(iX + iWidth / 2 - iSymbolHeight * 2 / 5, iY + iHeight / 2 + iSymbolHeight / 5);
        pathSymbol.lineTo(iX + iWidth / 2 - iSymbolHeight / 5, iY + iHeight / 2 - iSymbolHeight / 5);

        pathSymbol.moveTo(iX + iWidth / 2 - iSymbolHeight / 10, iY + iHeight / 2 - iSymbolHeight / 5);
        pathSymbol.lineTo(iX + iWidth / 2 + iSymbolHeight / 10, iY + iHeight / 2 - iSymbolHeight / 5);

        pathSymbol.moveTo(iX + iWidth / 2 + iSymbolHeight / 10, iY + iHeight / 2 - iSymbolHeight / 5);
        pathSymbol.lineTo(iX + iWidth / 2 + iSymbolHeight / 10, iY + iHeight / 2 + iSymbolHeight / 5);

        pathSymbol.moveTo(iX + iWidth / 2 + iSymbolHeight / 10, iY + iHeight / 2 + iSymbolHeight / 5);
        pathSymbol.lineTo(iX + iWidth / 2 - iSymbolHeight / 10, iY + iHeight / 2 + iSymbolHeight / 5);

        pathSymbol.moveTo(iX + iWidth / 2 - iSymbolHeight / 10, iY + iHeight / 2 + iSymbolHeight / 5);
        pathSymbol.lineTo(iX + iWidth / 2 - iSymbolHeight / 10, iY + iHeight / 2 - iSymbolHeight / 5);

        pathSymbol.moveTo(iX + iWidth / 2 + iSymbolHeight / 5, iY + iHeight / 2 - iSymbolHeight / 5);
        pathSymbol.lineTo(iX + iWidth / 2 + iSymbolHeight * 2 / 5, iY + iHeight / 2 - iSymbolHeight / 10);

        pathSymbol.moveTo(iX + iWidth / 2 + iSymbolHeight * 2 / 5, iY + iHeight / 2 - iSymbolHeight / 10);
        pathSymbol.lineTo(iX + iWidth / 2 + iSymbolHeight / 5, iY + iHeight / 2);

        pathSymbol.moveTo(iX + iWidth / 2 + iSymbolHeight / 5, iY + iHeight / 2);
        pathSymbol.lineTo(iX + iWidth / 2 + iSymbolHeight * 2 / 5, iY + iHeight / 2 + iSymbolHeight / 5);

        pathSymbol.moveTo(iX + iWidth / 2 + iSymbolHeight / 5, iY + iHeight / 2 + iSymbolHeight / 5);
        pathSymbol.lineTo(iX + iWidth / 2 + iSymbolHeight / 5, iY + iHeight / 2 - iSymbolHeight / 5);

        pathSymbol.closePath();
        break;
      case SYMBOL_XOR:
        {
          pathSymbol.moveTo(iX + iWidth / 2 - iSymbolHeight / 3 - 2, iY + iHeight / 2 - iSymbolHeight / 4 - 1);
          float fTipX = iX + iWidth / 2 - 2;
          float fTipY = iY + iHeight / 2 + iSymbolHeight / 4 + 1;
          pathSymbol.lineTo(fTipX, fTipY);
          pathSymbol.moveTo(fTipX, fTipY);
          pathSymbol.lineTo(iX + iWidth / 2 + iSymbolHeight / 3 - 2, iY + iHeight / 2 - iSymbolHeight / 4 - 1);
          pathSymbol.moveTo(iX + iWidth / 2 - iSymbolHeight / 3 - 2, iY + iHeight / 2 + iSymbolHeight / 4 + 1);
          pathSymbol.lineTo(iX + iWidth / 2 + iSymbolHeight / 3 - 1, iY + iHeight / 2 + iSymbolHeight / 4 + 1);
          pathSymbol.closePath();
          break;
        }
      default:
        break;
    }
    Area areaSymbolLine;
    // True only when the high bit is clear. The symbol line and its area are built only for values
    // such as SYMBOL_END. In that case pathSymbol is non-null, because bSymbol != 0 made it above.
    if((bSymbol & ~0x7f) == 0) {
      areaSymbolLine = null;
    }
    else {
      // line below the shape, e.g. for SYMBOL_END
      int iYLine = iY + 3 * iHeight / 2 - 1;
      pathSymbol.moveTo(iX + iWidth / 2 - 2, iY + iSymbolHeight);
      pathSymbol.lineTo(iX + iWidth / 2 - 2, iYLine);
      pathSymbol.moveTo(iX, iYLine);
      pathSymbol.lineTo(iX + iSymbolHeight - 2, iYLine);
      pathSymbol.closePath();
      Area areaTmp = new Area(pathSymbol);
      // The hit area gets a 10 pixel tall band near the bottom of the symbol line, and a 10 pixel
      // wide strip around the vertical stem, so the thin strokes can be hit with the mouse.
      areaTmp.add(new Area(new Rectangle(iX, iY + iHeight * 2 - 10, iSymbolHeight, 10)));
      areaTmp.add(new Area(new Rectangle(iX + iWidth / 2 - 5, iY + iSymbolHeight + iSymbolHeight / 2, 10, iSymbolHeight / 2)));
      areaSymbolLine = areaTmp;
    }
    // The result is the outline, the symbol-line area or null, and the shadow or null. The outline
    // is pathSymbol when one was built, else shapeSymbol.
    Shape[] shapeResult = new Shape[] {(pathSymbol == null ? shapeSymbol : pathSymbol), areaSymbolLine, shapeShadow};

    return shapeResult;
  }
  /**
   * Draws the shape correctly with the specified graphics.<BR>
   * <BR><B>Attension:</B> The method works only for Graphics2D.
   * @param g     the graphics-object to draw the shape
   * @param bFill draw the shape (border), if <STRONG>false</STRONG>, or fill
   *              the shape, if <STRONG>true</STRONG>.
   * @param s 		the shape to draw
   */
  public final void drawShape(Graphics g, boolean bFill, Shape s) {
    // Non-2D graphics draw nothing.
    if(g instanceof Graphics2D) {
      if(bFill) ((Graphics2D)g).fill(s);
      else ((Graphics2D)g).draw(s);
    }
  }

  /**
   * The given array of shapes is painted with a pseudo 3D-effect.
   * Shapes with curves are drawn as outline in one color, the edges of the
   * other shapes are colored depending on their side and mixed with the
   * background-color depending on the index of the shape.
   * @param g Graphic
   * @param cLight one of the colors of the edges
   * @param cHell the other color of the edges
   * @param cBackground background-color to mix the edges with
   * @param shapes array with shapes that have to be paint
   * @param bPaintAsDefault selects, which of both colors is used for which side
   */
  public final void draw3DShape(Graphics g, Color cLight, Color cHell, Color cBackground, Shape[] shapes, boolean bPaintAsDefault) {
    if(g == null || shapes == null || shapes.length <= 0) return;

    double[] c = new double[6];
    for(int i = 0; i < shapes.length; i++) {
      if(shapes[i] == null) continue;
      boolean bIsPolygon = true;
      // Any quadratic or cubic segment makes the shape be drawn as a single-colour outline. Only
      // straight-edged shapes get shaded edges.
      PathIterator itTestPloygon = shapes[i].getPathIterator(null);
      while(!itTestPloygon.isDone()) {
        int iCurrentSegmentType = itTestPloygon.currentSegment(c);

        if(iCurrentSegmentType == PathIterator.SEG_CUBICTO || iCurrentSegmentType == PathIterator.SEG_QUADTO) {
          bIsPolygon = false;
          break;
        }
        itTestPloygon.next();
      }
      if(!bIsPolygon) {
        g.setColor(bPaintAsDefault ? cLight : cHell);
        drawShape(g, false, shapes[i]);
      }
      else {
        PathIterator it = shapes[i].getPathIterator(null);
        // The first segment is taken as the start point. It is remembered so the outline can be
        // closed back to it.
        it.currentSegment(c);
        it.next();
        // Shape 0 gets factor 0 and keeps its full edge colour. Later shapes are blended more
        // toward the background. With 4 shapes, shape 2 gets 0.5, which createMixedColor turns
        // into a 50 % share.
        double dFaktor = (double)i / shapes.length;
        int iX1 = (int)c[0];
        int iY1 = (int)c[1];
        int iFirstX = iX1;
        int iFirstY = iY1;
        boolean bClosePath = false;
        while(!it.isDone()) {
          switch(it.currentSegment(c)) {
            case PathIterator.SEG_MOVETO:
              iX1 = (int)c[0];
              iY1 = (int)c[1];
              break;
            case PathIterator.SEG_LINETO:
              int iX2 = (int)c[0];
              int iY2 = (int)c[1];
              drawLine(g, cHell, cLight, cBackground, bPaintAsDefault, iX1, iY1, iX2, iY2, dFaktor, shapes[i]);
              iX1 = iX2;
              iY1 = iY2;
              break;
            case PathIterator.SEG_CLOSE:
              // A close segment draws the edge back to the start only once. Open paths are closed
              // after the loop instead.
              if(!bClosePath) {
                drawLine(g, cHell, cLight, cBackground, bPaintAsDefault, iX1, iY1, iFirstX, iFirstY, dFaktor, shapes[i]);
              }
              bClosePath = true;
              break;
          }
          it.next();
        }
        if(!bClosePath) {
          drawLine(g, cHell, cLight, cBackground, bPaintAsDefault, iX1, iY1, iFirstX, iFirstY, dFaktor, shapes[i]);
        }
      }
    }
  }

  /**
   * cMatch is used when the side test agrees with bPaintAsDefault, otherwise cOther. The colour is
   * mixed with the background by 1 - dFaktor.
   */
  private void drawLine(Graphics g, Color cMatch, Color cOther, Color cBackground, boolean bPaintAsDefault, int iX1, int iY1, int iX2, int iY2, double dFaktor, Shape shape) {
    // the shape lies to the right of or below the line
    boolean bIsInside = (iX1 != iX2 && shape.contains((iX1 + iX2) / 2d + 1, (iY1 + iY2) / 2d))
        || (iY1 != iY2 && shape.contains((iX1 + iX2) / 2d, (iY1 + iY2) / 2d + 1));
    g.setColor(createMixedColor(bIsInside == bPaintAsDefault ? cMatch : cOther, cBackground, 1 - dFaktor));

    g.drawLine(iX1, iY1, iX2, iY2);
  }
  public final boolean shapeContains(Shape shapeSignal, int iX, int iY) {
    return shapeSignal.contains(iX, iY);
  }
  public final boolean shapeIntersects(Shape shape, Rectangle rectRegion) {
    return shape.intersects(rectRegion);
  }
  /**
   * Creates a graphic, that is rotated by 90 degrees.
   * @param g the graphic to rotate
   *
   */
  public final Graphics createRotatedGraphics(Graphics g) {
    // Works on a copy from create(), so the caller's Graphics keeps its transform. This casts
    // unchecked, so a non-Graphics2D argument throws. The caller owns the copy and should dispose
    // it.
    Graphics2D g2 = (Graphics2D)g.create();
    g2.transform(VERTICAL_TRANSFORM);
    return g2;
  }

  public final void drawDevidingLine(Graphics g, int iStartX, int iStartY, int iEndX, int iEndY, Color cColor) {
    if(cColor == null) {
      // A null colour draws in dash style 1, then sets the solid style 0. The stroke the caller
      // had before is not restored.
      setLineStyle(g, getDefinedLineStyle(1));
      g.drawLine(iStartX, iStartY, iEndX, iEndY);
      setLineStyle(g, getDefinedLineStyle(0));
    }
    else if(g != null) {

      if(cColor == null) {
        for(int i = iStartY; i < iEndY; i += 6) {
          g.drawLine(iStartX, i, iStartX, i + 3);
        }
      }
      else {
        // The given colour is used only for this line. The previous colour is restored after.
        Color cBackup = g.getColor();
        g.setColor(cColor);
        g.drawLine(iStartX, iStartY, iEndX, iEndY);
        g.setColor(cBackup);
      }
    }
  }
  /**
   * Valid indices are 0 to 6. Other values throw ArrayIndexOutOfBoundsException.
   */
  public final Object getDefinedLineStyle(int iLineStyle) {
    return LINE_STYLE_ARRAY[iLineStyle];
  }
  /**
   * Creates a gradient from the start point with the start color to the end
   * point with the end color.
   */
  public final Object getGradient(float iStartX, float iStartY, Color cStart, float iEndX, float iEndY, Color cEnd) {
    return new GradientPaint(iStartX, iStartY, cStart, iEndX, iEndY, cEnd);
  }
  /**
   * @param oLineStyle a line style to take the dash array from, or <code>null</code>
   * @param iWidth the width of the line
   * @param aDash the dash array, if no line style is specified
   */
  public final Object getLineStyle(Object oLineStyle, float iWidth, float[] aDash) {
    // With a line style given, its dash array is used and aDash is ignored. The style must then be
    // a BasicStroke, or the cast throws.
    return new BasicStroke(iWidth, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND, 0f, oLineStyle == null ? aDash : ((BasicStroke)oLineStyle).getDashArray(), 0f);
  }

  public final void setGradient(Graphics g, Object oGradient) {
    if(g instanceof Graphics2D && oGradient instanceof GradientPaint) {
      ((Graphics2D)g).setPaint((GradientPaint)oGradient);
    }
  }
  /**
   * The object must be null or any other kind of JDK-LineStyle. It is only
   * used for Graphics2D.<BR>
   * The line must be created with:<BR>
   * <B>new BasicStroke(fWidth, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND, 0f, aDash, 0f);</B><BR>
   * @param g 			  	 the graphics to set the line style for.
   * @param oLineStyle the LineStyle
   */
  public final void setLineStyle(Graphics g, Object oLineStyle) {
    // Ignored unless both the graphics is 2D and the style is a BasicStroke.
    if(g instanceof Graphics2D && oLineStyle instanceof BasicStroke) {
      ((Graphics2D)g).setStroke((BasicStroke)oLineStyle);
    }
  }

  public final void setRendering(Graphics g, int iKey, boolean bNewValue) {
    if(g instanceof Graphics2D) {
      // Only the two KEY_ constants are handled. Other keys do nothing.
      if(iKey == KEY_ANTIALIASING) {
        ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, bNewValue ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
      }
      else if(iKey == KEY_TEXT_ANTIALIASING) {
        ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, bNewValue ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
      }
    }
  }
  public final void addWheelListenerToComponent(Component component, de.garrivik.kern.ktable.IScrollable scrollable) {
    if(component != null) {
      // Each call adds another listener. Calling twice scrolls twice per wheel step.
      component.addMouseWheelListener(new KMouseWheelListener(scrollable));
    }
  }

  public final boolean isNumPadKey(KeyEvent e) {
    // A null event is not a numpad key.
    return e != null && e.getKeyLocation() == KeyEvent.KEY_LOCATION_NUMPAD;
  }

  /**
   * Draws nothing when the enabled byte for this end is 0. The arrow's half width is bStartWidth at
   * the start and bEndWidth at the end. Its length is three times that, so a half width of 4 gives a
   * tip 12 pixels long. The length is cast to byte, so half widths above 42 wrap around: 43 * 3 =
   * 129 becomes -127.
   */
  private void appendLineEnd(GeneralPath pathEndStyle, Point pt1, byte bArrow, boolean bIsStartGlue, byte bEndWidth, byte bStartWidth, byte bStartEnabled, byte bEndEnabled) {
    if(pathEndStyle == null || (bIsStartGlue ? bStartEnabled : bEndEnabled) == 0) return;
    byte bArrowWidth = bIsStartGlue ? bStartWidth : bEndWidth;
    byte bArrowHeight = (byte)(bArrowWidth * 3);
    // Side of the component: 1 = right, 2 = bottom, 3 = left, anything else = top. The modulo
    // keeps larger values in range. A negative byte gives a negative remainder and falls to the
    // top case.
    switch(bArrow % 4) {
      case 1: pathEndStyle.append(new Polygon(new int[] { pt1.x, pt1.x + bArrowHeight, pt1.x + bArrowHeight },
                                      new int[] { pt1.y, pt1.y - bArrowWidth, pt1.y + bArrowWidth }, 3), false);break;//rechts
      case 2: pathEndStyle.append(new Polygon(new int[] { pt1.x, pt1.x - bArrowWidth, pt1.x + bArrowWidth },
                                      new int[] { pt1.y, pt1.y - bArrowHeight, pt1.y - bArrowHeight }, 3), false);break;//unten
      case 3: pathEndStyle.append(new Polygon( new int[] { pt1.x, pt1.x - bArrowHeight, pt1.x - bArrowHeight },
                                       new int[] { pt1.y, pt1.y - bArrowWidth, pt1.y + bArrowWidth }, 3), false);break;//links
      default: pathEndStyle.append(new Polygon(new int[] {pt1.x, pt1.x - bArrowWidth, pt1.x + bArrowWidth},
                                      new int[] {pt1.y, pt1.y + bArrowHeight, pt1.y + bArrowHeight}, 3), false);break;//oben
    }
  }

  /**
   * Saves the raw data to the specified directory with the specified filename.
   * @return the file, can be <code>null</code>, if e.g. the data array is <code>null</code>.
   */
  public final File saveImageData(byte[] aImageData, String sFilename, File dirTarget, boolean bIsTempFile) throws IOException {
    File fileResult = null;
    if(aImageData != null && aImageData.length > 0) {
      String sExtension = null;
      // Picks the extension from the first byte, which follows the GIF, JPEG and PNG file
      // signatures. Data starting with any other byte is not written, and null is returned.
      if(aImageData[0] == 'G') sExtension = ".gif";//GIF89a
      else if(aImageData[0] == (byte)0xFF) sExtension = ".jpg";//JFIF
      else if(aImageData[0] == (byte)0x89) sExtension = ".png";//PNG
      if(sExtension != null) {
        FileOutputStream fos = null;
        try {
          // Temp files get a generated name from sFilename as prefix. Otherwise the file is
          // sFilename plus the extension, in dirTarget or the working directory.
          fileResult = bIsTempFile ? createTempFile(sFilename, sExtension, dirTarget) :
                       dirTarget == null ? new File(sFilename + sExtension) :
                       new File(dirTarget, sFilename + sExtension);
          fos = new FileOutputStream(fileResult.getAbsolutePath());
          fos.write(aImageData);
          fos.flush();
        }
        finally {
          if(fos != null) fos.close();
        }
      }
    }
    return fileResult;
  }

  /**
   * @return the preferred width of the scrollbars, that is either the standard
   *         width or if not accessible the 16 pixels.
   */
  public final int getPreferredScrollbarWidth() {
    return iPreferredScrollbarWidth;
  }
  /**
   * Sets the preferred scrollbar-width. A value smaller than 1 will not be
   * used.
   * @param iScrollbarWidth the preferred scrollbar width in pixel
   */
  public final void setPreferredScrollbarWidth(int iScrollbarWidth) {
    // Values of 0 or below are ignored and keep the previous width.
    if(iScrollbarWidth > 0) iPreferredScrollbarWidth = iScrollbarWidth;
  }
  /**
   * Mixes two colors for printing them half-transparent.
   * @param main the main-color
   * @param aboveBackground the color to print above the background-color
   * @param factor the share of the main-color as a double between 0 and 1.
   */
  public final Color createMixedColor(Color main, Color aboveBackground, double factor) {
    // Each channel is main * factor + background * (1 - factor), truncated. Red 200 over 100 at
    // 0.25 gives 125. The result is null for a null colour or a factor outside 0..1, and alpha is
    // always dropped.
    return main != null &&
        aboveBackground != null &&
        factor >= 0 &&
        factor <= 1 ?
       new Color((int)(main.getRed() * factor + aboveBackground.getRed() * (1 - factor)),
                 (int)(main.getGreen() * factor + aboveBackground.getGreen() * (1 - factor)),
                 (int)(main.getBlue() * factor + aboveBackground.getBlue() * (1 - factor))) : null;
  }
}
