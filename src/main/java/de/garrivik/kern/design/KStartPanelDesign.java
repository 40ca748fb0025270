/*
 * Shows a start image as a dialog frame. A circular region near its bottom edge acts as the start
 * button: a press inside it, or releasing Enter while the image has focus, calls
 * showDesignStartDialog on the main design, and hovering over it shows a tooltip. If the image
 * cannot be read, no image component is created and isUseButtons reports true. dispose detaches
 * the listeners and clears the fields.
 */
package de.garrivik.kern.design;

import de.garrivik.kern.ktable.KToolTipComponent;
import de.garrivik.util.components.ImageComponent;
import de.garrivik.util.components.SwingFocusRequester;
import de.garrivik.util.data.KConversion;
import de.garrivik.util.data.SingletonLogger;
import de.garrivik.util.xml.KXMLComponent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.RoundRectangle2D;
import java.io.IOException;

public final class KStartPanelDesign extends AbstractKernPanel implements KeyListener, MouseListener, MouseMotionListener
{
  // *******
  // MEMBERS
  // *******

  private IKernDesign krnDesign = null;
  protected Color colToolTip = null;
  private ImageComponent comImage = null;
  protected KToolTipComponent comToolTipText = null;
  /**
   * The hit region is in the image component's coordinates, which match the event coordinates
   * because the listeners sit on that component.
   */
  private RoundRectangle2D.Double cirStart = null;

  // ***********
  // CONSTRUCTOR
  // ***********

  public KStartPanelDesign(final IKernDesign krnMain, final IKernDesign krnSource)
  {
    super("Kern Design", false, krnSource);

    try
    {
      final Image imgStart = Toolkit.getDefaultToolkit().createImage(KConversion.readFully(KConversion.toResourceStream("kern/design/resources/KernDesign.png"), "kern/design/resources/KernDesign.png", true));

      final MediaTracker tri = new MediaTracker(super.getContentPane());
      tri.addImage(imgStart, 0);
      try
      {
        // Blocks until the image is fully loaded, so getPreferredSize below sees its real size.
        tri.waitForID(0, 0);
      }
      catch(final InterruptedException e)
      {
        SingletonLogger.getLogger().printStackTrace(e, 3);
      }
      tri.removeImage(imgStart, 0);

      if(imgStart == null)
        SingletonLogger.getLogger().print("kern/design/resources/KernDesign.png is not a valid image !", 4);
      else
      {
        this.comImage = new ImageComponent(imgStart, Color.white, (byte)0, (byte)0, (byte)0);
        this.comImage.addKeyListener(this);
        this.comImage.addMouseListener(this);
        this.comImage.addMouseMotionListener(this);

        super.setContainerBackground(Color.white);

        this.comToolTipText = new KToolTipComponent(super.getContentPane().getFont());
        super.addComponent(this.comToolTipText, BorderLayout.CENTER);

        final Dimension dim = this.comImage.getPreferredSize();
        super.addComponent(this.comImage, BorderLayout.CENTER);
        super.setBounds(dim.width, dim.height);
        this.comImage.setSize(dim.width, dim.height);

        // The arc size equals the box size, so the shape is a circle of diameter width/3,
        // horizontally centered and touching the bottom edge. For a 300 x 200 image it spans x
        // 100..200 and y 100..200.
        final double dblSize = dim.width / 3.0d;
        this.cirStart = new RoundRectangle2D.Double(dblSize, dim.height - dblSize, dblSize, dblSize, dblSize, dblSize);

        this.colToolTip = new Color(255, 255, 220);
      }
    }
    catch(final IOException ioErr)
    {
      SingletonLogger.getLogger().printStackTrace(ioErr, 4);
    }

    this.krnDesign = krnMain;
  }

  // ****************
  // PUBLIC METHODS
  // ****************

  public void dispose()
  {
    super.dispose();
    this.colToolTip = null;
    if(this.comImage != null)
    {
      this.comImage.removeKeyListener(this);
      this.comImage.removeMouseListener(this);
      this.comImage.removeMouseMotionListener(this);
      this.comImage = null;
    }
    this.comToolTipText = null;
    this.cirStart = null;
    this.krnDesign = null;
  }

  protected final boolean isUseButtons() { return this.comImage == null; }

  public final void keyPressed(final KeyEvent e) {}
  /**
   * Reacts on release rather than press, and consumes the event so Enter is not handled again
   * further up.
   */
  public final void keyReleased(final KeyEvent e) { if(e != null && e.getKeyCode() == KeyEvent.VK_ENTER) { krnDesign.showDesignStartDialog(); e.consume(); } }
  public final void keyTyped(final KeyEvent e) {}
  public final void mouseClicked(final MouseEvent e) {}
  /**
   * Dragging is treated like moving, so the tooltip keeps following the pointer while a button is
   * held.
   */
  public final void mouseDragged(final MouseEvent e) { this.mouseMoved(e); }
  public final void mouseEntered(final MouseEvent e) {}
  public final void mouseExited(final MouseEvent e) { if(this.comToolTipText != null) this.comToolTipText.setVisible(false); }
  public final void mouseMoved(final MouseEvent e)
  {
    if(this.comToolTipText != null)
    {
      final boolean hit = e == null || this.cirStart == null ? false : this.cirStart.contains(e.getX(), e.getY());
      if(hit)
      {
        this.comToolTipText.setToolTip(KProps.getProperty("TdStart01"), colToolTip, new Point(e.getX(), e.getY() - 25), 0);
        // Offsets the tooltip's position by the image's origin, moving it left by half its own
        // width and up by its full height, so it sits centered above the point set just before.
        this.comToolTipText.setLocation(this.comImage.getX() + this.comToolTipText.getX() - this.comToolTipText.getWidth() / 2, this.comImage.getY() + this.comToolTipText.getY() - this.comToolTipText.getHeight());
      }
      this.comToolTipText.setVisible(hit);
    }
  }
  public void mousePressed(final MouseEvent e) { if(this.cirStart != null && this.cirStart.contains(e.getX(), e.getY())) this.krnDesign.showDesignStartDialog(); }
  public final void mouseReleased(final MouseEvent e) {}

  public final byte getFileMenuType() { return IKernDesign.FILEMENU_START; }

  public final KXMLComponent getToolBar() { return null; }

  /**
   * Passes focus to the image component, because the Enter key listener is registered there.
   */
  protected void focusGained(final Object objSource) { super.focusGained(objSource); if(this.comImage != null) new SwingFocusRequester(this.comImage, true); }

  public final boolean isDialogFrame() { return true; }

  public final void refreshContainer()
  {
    super.refreshContainer();
    if(this.comImage != null)
    {
      this.comImage.setLocation(0, 0);
      super.setContainerBackground(Color.white);
      // Re-adds both components in the same order as the constructor, tooltip first, after the
      // base refresh, then resizes to the image.
      super.addComponent(this.comToolTipText, BorderLayout.CENTER);
      super.addComponent(this.comImage, BorderLayout.CENTER);
      super.setBounds(this.comImage.getWidth(), this.comImage.getHeight());
    }
  }
}
