package de.garrivik.util.components;

import de.garrivik.util.data.KConversion;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * An implementation of {@link Border}. It draws a titled or not titled
 * <code>Border</code>-object and a <code>shape</code> centered at the top.
 * 
 * @see javax.swing.border.Border
 */
public final class TitledIconBorder extends JLabel implements Border {
    // ********************************
    // class constants
    // ********************************
    
    /**
     * the mimimum distance between text and shape
     */
    private static final int TEXT_SPACING = 6;
    
    
    // ********************************
    // member variables
    // ********************************
 
    /**
     * border of title
     */
    private final transient Border borTitle;
    // meta information
    private final transient boolean bBorder;
    
    /**
     * All spacings are in pixels and are added to the title border's insets in getBorderInsets.
     */
    private final transient int iInnerBottomSpacing;
    private final transient int iInnerLeftSpacing;
    private final transient int iInnerRightSpacing;
    private final transient int iInnerTopSpacing;
    private final transient int iOuterBottomSpacing;
    private final transient int iOuterLeftSpacing;
    private final transient int iOuterRightSpacing;
    private final transient int iOuterTopSpacing;
    
    // ********************************
    // constructor and helper functions
    // ********************************
    
    /**
     * creates a new object
     * @param sText Title of the border or <code>null</code>
     * @param icoShape the Icon at the top of the border
     * @param bBorder Is there a border at all?
     * @param iVPos position of the label, -1 for default setting
     */
    public TitledIconBorder(String sText, Icon icoShape, boolean bBorder, int iVPos) {
        super(sText, icoShape, CENTER);
        // set the displaying text
        super.setIconTextGap(TEXT_SPACING);
        super.setSize(super.getPreferredSize());
        // save the flag if we've a border
        this.bBorder = bBorder;
        // load the standard titled border
        borTitle = UIManager.getBorder("TitledBorder.border");
        
        // fill the spacing
        iInnerBottomSpacing = 3;
        // The 30-pixel side indent applies only when a border is drawn.
        iInnerLeftSpacing = this.bBorder ? 30 : 0; // indent left
        iInnerRightSpacing = this.bBorder ? 30 : 0; // indent right
        iInnerTopSpacing = 15;
        iOuterBottomSpacing = 2;
        iOuterLeftSpacing = 1;
        iOuterRightSpacing = 2;
        // A negative iVPos selects the default top offset of 17.
        iOuterTopSpacing = iVPos > -1 ? iVPos : 17;
    }
    
    
    // ********************************
    // component border functions
    // ********************************
    
    /**
     * Returns the insets of the border.
     * @param c the component for which this border insets value applies
     * @return insets for this element
     * @see java.awt.Insets
     * @see javax.swing.border.Border#getBorderInsets(Component)
     */
    public Insets getBorderInsets(Component c) {
        // The insets are changed in place, so this relies on the look-and-feel border returning a
        // fresh Insets on each call.
        Insets insReturn = borTitle.getBorderInsets(c);
        // The top inset must fit the label height, for example a label 16 high with 17 and 15
        // spacing gives at least 48.
        insReturn.top = Math.max(insReturn.top, super.getHeight()) + iOuterTopSpacing + iInnerTopSpacing;
        insReturn.bottom += iOuterBottomSpacing + iInnerBottomSpacing;
        insReturn.left += iOuterLeftSpacing + iInnerLeftSpacing;
        insReturn.right += iOuterRightSpacing + iInnerRightSpacing;
        return insReturn;
    }
    
    /**
     * Returns whether or not the border is opaque.
     * @return <code>boolean</code> flag
     * @see javax.swing.border.Border#isBorderOpaque
     */
    public boolean isBorderOpaque() {
        return false;
    }
    
    /**
     * Paint the border for the specified component 
     * with the specified position and size.
     * @param c the component for which this border is being painted
     * @param g the paint graphics
     * @param x the x position of the painted border
     * @param y the y position of the painted border
     * @param width the width of the painted border
     * @param height the height of the painted border
     */
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        // don't paint any border if there's nothing to add
        if(super.getIcon() == null && KConversion.isEmptyString(super.getText()))
            return;
        // get preferred sizes
        Dimension dim = super.getPreferredSize();
        // yes, we've an icon and/or a title to paint
        Rectangle recOld = g.getClipBounds();
        // width of the label including spacing on both sides
        int iWidth = dim.width + 12;
        // Without a border, this stays at the full width and only the label is painted.
        int iWidth2 = width;
        // paint border only if wanted and the clipping rectangle is known
        if(bBorder && recOld != null) {
            int iHeight = dim.height;
            int iLeft = width / 2 - iWidth / 2;
            // When the label is taller than the border's own top inset, the border line is lowered
            // to run through the middle of the label.
            int iOffset = Math.max(0, iHeight / 2 - borTitle.getBorderInsets(c).top);
            // calculate outer border position
            int leftOuter = x + iOuterLeftSpacing;
            int topOuter = y + iOuterTopSpacing + iOffset;
            iWidth2 = iWidth2 - (iOuterLeftSpacing + iOuterRightSpacing);
            int iHeight2 = height - (iOuterTopSpacing + iOffset + iOuterBottomSpacing);
            // paint the left part
			Rectangle recClip = new Rectangle(leftOuter, topOuter, iLeft, iHeight2); 
            // The border is painted three times with different clips so the gap behind the centred
            // label stays open.
            g.setClip(recClip.createIntersection(recOld));
            borTitle.paintBorder(c, g, leftOuter, topOuter, iWidth2, iHeight2);
            // paint the bottom
            recClip.x += iLeft;
            // The middle strip starts one label height lower, leaving out the top line under the
            // label.
            recClip.y += iHeight;
            recClip.width = iWidth;
            recClip.height -= iHeight;
            g.setClip(recClip.createIntersection(recOld));
            borTitle.paintBorder(c, g, leftOuter, topOuter, iWidth2, iHeight2);
            // paint the right part
            recClip.x += iWidth;
            // The right strip returns to full height and starts right after the label gap.
            recClip.y -= iHeight;
            recClip.width = iLeft;
            recClip.height += iHeight;
            g.setClip(recClip.createIntersection(recOld));
            borTitle.paintBorder(c, g, leftOuter, topOuter, iWidth2, iHeight2);
        }
        // calculate translation
        int iLeft = bBorder ? iWidth2 / 2 - iWidth / 2 : 0;
        // The label is drawn centred over the gap when bordered, otherwise at the left edge,
        // shifted by TEXT_SPACING.
        g.translate(iLeft + iOuterLeftSpacing + TEXT_SPACING, iOuterTopSpacing);
        // paint the label
		Rectangle recSquare = new Rectangle(dim);
		// The label is sized to its preferred size so paint lays out its icon and text at that
		// size.
		super.setBounds(recSquare);
		g.setClip(recSquare);
        super.paint(g);
        // restore old graphics settings
        g.translate(-iLeft - iOuterLeftSpacing - TEXT_SPACING, -iOuterTopSpacing);
        // The caller's translation and clip are restored, so painting the border does not affect
        // later painting of the component.
        g.setClip(recOld);
    }
}
