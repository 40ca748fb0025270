package de.garrivik.util.components;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;

/**
 * Showes an image as label.
 * 
 */
public class ImageComponent extends Component {
    /**
     * Constant for centric alignment.
     */
    public static final byte CENTER = 0;

    /**
     * Constant for alignment to top.
     */
    public static final byte TOP = CENTER + 1;

    /**
     * Constant for alignment to bottom.
     */
    public static final byte BOTTOM = TOP + 1;

    /**
     * Constant for alignment to right.
     */
    public static final byte RIGHT = CENTER + 1;

    /**
     * Constant for alignment to left.
     */
    public static final byte LEFT = RIGHT + 1;

    /**
     * Constant for no scalling behavieour.
     */
    public static final byte NORMAL = 0;

    /**
     * Constant for fitted sizing of the image.
     */
    public static final byte FIT_TO_BOUNDS = NORMAL + 1;

    /**
     * Constant for forced sizing of the image.
     */
    public static final byte FILL_TO_BOUNDS = FIT_TO_BOUNDS + 1;

    /**
     * Constant for minimum fitted sizing of the image.
     */
    public static final byte MINIMUM_FIT_TO_BOUNDS = FILL_TO_BOUNDS + 1;

    /**
     * Image this component is watching.
     */
    private transient Image imgDraw;

    /**
     * Scale factor of this component.
     */
    private transient double dScaleFactor;

    /**
     * Style of this component.
     */
    private transient byte byStyle;

    /**
     * Horizontal alignment of this component.
     */
    private transient byte byHorizontalAlignment;

    /**
     * Vertical alignment of this component.
     */
    private transient byte byVerticalAlignment;

    /**
     * Image width.
     */
    private transient int iWidth;

    /**
     * Image height.
     */
    private transient int iHeight;

    /**
     * preferred size
     */
    private transient Dimension dimSize;

    /**
     * Background color.
     */
    private transient Color colBackground;

    /**
     * Default Constructor with background color and Image.
     * 
     * @param imgDraw image which is drawed by this component
     */
    public ImageComponent(final Image imgDraw, final Color backColor, final byte style,
            final byte horizontalAlignment, final byte verticalAlignment) {
        super();
        this.colBackground = backColor;
        this.byStyle = style;
        this.byHorizontalAlignment = horizontalAlignment;
        this.byVerticalAlignment = verticalAlignment;
        this.dimSize = null;
        this.dScaleFactor = 1;
        // setImage reads the byStyle field, so the style must be assigned before it is called.
        setImage(imgDraw);
    }

    /**
     * Returns the background color.
     * 
     * @return the background color
     */
    public Color getBackColor() {
        return colBackground;
    }

    /**
     * Sets the background color.
     * 
     * @param backColor color to be set as background color
     */
    public void setBackColor(final Color backColor) {
        this.colBackground = backColor;
        super.repaint();
    }

    /**
     * Returns the horizontal alignment.
     * 
     * @return the horizontal alignment.
     */
    public byte getHorizontalAlignment() {
        return byHorizontalAlignment;
    }

    /**
     * Sets the horizontal alignment.
     * 
     * @param alignment new alignment
     */
    public void setHorizontalAlignment(final byte alignment) {
        this.byHorizontalAlignment = alignment;
        super.repaint();
    }

    /**
     * Returns the scale factor for this image.
     * 
     * @return the scale factor
     */
    public double getScaleFactor() {
        return dScaleFactor;
    }

    /**
     * Sets the scale factor for this image.
     * 
     * @param factor scale factor, if it is > 0 it will be set
     */
    public void setScaleFactor(final double factor) {
        if (factor > 0) {
            this.dScaleFactor = factor;
            super.repaint();
        }
    }

    /**
     * Returns the style.
     * 
     * @return the style
     */
    public byte getStyle() {
        return byStyle;
    }

    /**
     * Sets the style.
     * 
     * @param style new style
     */
    public void setStyle(final byte style) {
        this.byStyle = style;
        super.repaint();
    }

    /**
     * Returns the vertical alignment.
     * 
     * @return the vertical alignment.
     */
    public byte getVerticalAlignment() {
        return byVerticalAlignment;
    }

    /**
     * Sets the vertical alignment.
     * 
     * @param alignment new alignment
     */
    public void setVerticalAlignment(final byte alignment) {
        this.byVerticalAlignment = alignment;
        super.repaint();
    }

    /**
     * Checks if this component has an image.
     * 
     * @return true if there is any image
     */
    public boolean hasImage() {
        return imgDraw != null;
    }

    /**
     * Sets the image that will be watched by this Component and
     * repaints itself.
     * 
     * @param image image to be watched
     */
    public final void setImage(final Image image) {
        this.imgDraw = image;
        if (this.imgDraw != null) {
            // The size is cached. If the image is still loading, the reported sizes may be -1
            // until imageUpdate delivers them.
            this.iWidth = this.imgDraw.getWidth(this);
            this.iHeight = this.imgDraw.getHeight(this);
        }

        // layout neu erzwingen
        if (this.byStyle == NORMAL && super.getParent() != null) {
            super.getParent().doLayout();
        }
        super.repaint();
    }

    /**
     * Updates the cached image size once it becomes known.
     * 
     * @see Component#imageUpdate(Image, int, int, int, int, int)
     */
    @Override
    public boolean imageUpdate(final Image img, final int infoflags, final int x, final int y, final int w,
            final int h) {
        if (img == this.imgDraw && (infoflags & (ImageObserver.WIDTH | ImageObserver.HEIGHT)) != 0) {
            this.iWidth = img.getWidth(this);
            this.iHeight = img.getHeight(this);
        }
        return super.imageUpdate(img, infoflags, x, y, w, h);
    }

    /**
     * Sets the preferred size.
     * 
     * @see Component#setPreferredSize(Dimension)
     */
    public void setPreferredSize(final Dimension preferredSize) {
        dimSize = preferredSize;
    }

    /**
     * Returns the preferred size.
     * 
     * @see Component#getPreferredSize()
     */
    public Dimension getPreferredSize() {
        Dimension dim = null;

        // new size
        if (byStyle == NORMAL) {
            // Example: a 200x100 image at scale 1.5 prefers 300x150.
            dim = new Dimension((int) (this.iWidth * this.dScaleFactor), (int) (this.iHeight * this.dScaleFactor));
        } else {
            if (dimSize == null) {
                // Other styles follow the component's current size unless a preferred size was
                // set.
                dim = super.getSize();
            } else {
                dim = dimSize;
            }
        }
        return dim;
    }

    /**
     * Paints the ImageComponent.
     */
    @Override
    public void paint(final Graphics g) {
        if (g != null) {
            if (this.imgDraw != null) {
                // local variables
                int iWidthLocal = (int) (this.iWidth * this.dScaleFactor);
                int iHeightLocal = (int) (this.iHeight * this.dScaleFactor);
                int iX;
                int iY;

                // recalc new placement
                switch (byStyle) {
                case MINIMUM_FIT_TO_BOUNDS:
                    // If the scaled image already fits, it is kept at its size; otherwise control
                    // falls through to fit scaling.
                    if (iWidthLocal <= super.getSize().width && iHeightLocal <= super.getSize().height) {
                        break;
                    }
                case FIT_TO_BOUNDS:
                    // The image is scaled by the tighter side so it keeps its aspect ratio.
                    // Example: a 100x50 image in 400x100 becomes 200x100.
                    if (((double) super.getSize().width) / iWidthLocal > ((double) super.getSize().height)
                            / iHeightLocal) {
                        iWidthLocal *= super.getSize().height;
                        iWidthLocal /= iHeightLocal;
                        iHeightLocal = super.getSize().height;
                    } else {
                        // A zero width skips the division and avoids an ArithmeticException; the
                        // height branch has no such guard.
                        if (iWidthLocal != 0) {
                            iHeightLocal = iHeightLocal * super.getSize().width / iWidthLocal;
                        }
                        iWidthLocal = super.getSize().width;
                    }
                    break;
                case FILL_TO_BOUNDS:
                    iWidthLocal = super.getSize().width;
                    iHeightLocal = super.getSize().height;
                    break;
                default:
                    break;
                }

                // new origin point
                switch (byHorizontalAlignment) {
                // RIGHT equals TOP and LEFT equals BOTTOM in value, so either set of constants
                // selects the same case.
                case RIGHT:
                    iX = super.getSize().width - iWidthLocal;
                    break;
                case LEFT:
                    iX = 0;
                    break;
                default:
                    iX = (super.getSize().width - iWidthLocal) / 2;
                    break;
                }
                switch (byVerticalAlignment) {
                case TOP:
                    iY = 0;
                    break;
                case BOTTOM:
                    iY = super.getSize().height - iHeightLocal;
                    break;
                default:
                    iY = (super.getSize().height - iHeightLocal) / 2;
                    break;
                }

                // draw rect
                if (colBackground != null) {
                    g.setColor(colBackground);
                    g.fillRect(0, 0, super.getSize().width, super.getSize().height);
                }

                // draw image
                g.drawImage(this.imgDraw, iX, iY, iWidthLocal, iHeightLocal, this);
            }
        }
    }

    /**
     * Paints the image of this component into the given region.
     * 
     * @param g graphic context
     * @param x x position
     * @param y y position
     * @param width width
     * @param height height
     */
    public void paint(final Graphics g, final int x, final int y, final int width, final int height) {
        if (g != null) {
            if (this.imgDraw != null) {
                g.drawImage(this.imgDraw, x, y, width, height, this);
            }
        }
    }
}
