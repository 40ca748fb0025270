package de.garrivik.util.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * <p>
 * Panel that displays a moving logo
 * </p>
 */
public final class Logo extends JPanel {

    /** Creator object of the logo */
    private transient LogoCreator creLogo;

    /**
     * Constructor of <i>Logo</i>
     */
    public Logo() {
        // A null layout is used because LogoCreator paints the content itself and no children are
        // laid out.
        super(null);
        creLogo = new LogoCreator(this);
        super.addMouseListener(creLogo);
        super.addMouseMotionListener(creLogo);
    }

    /**
     * @see javax.swing.JComponent#getPreferredSize()
     */
    @Override
    public Dimension getPreferredSize() {
        return creLogo == null
                    ? super.getPreferredSize()
                    : new Dimension(creLogo.getWidth(), creLogo.getHeight());
    }

    /**
     * Paints the component
     *
     * @param gGraphics
     *            graphics object
     */
    @Override
    public void paint(final Graphics gGraphics) {
        if (gGraphics != null) {
            // The parent background is painted first so the logo blends into its container; this
            // needs a parent, so paint must not run before the panel is added.
            gGraphics.setColor(super.getParent().getBackground());
            gGraphics.fillRect(0, 0, super.getSize().width, super.getSize().height);

            if (creLogo != null) {
                creLogo.paint(gGraphics);
            }
        }
    }

    /**
     * Updates the component
     *
     * @param gGraphics
     *            graphics object
     */
    @Override
    public void update(final Graphics gGraphics) {
        // update goes straight to paint, skipping the default clear, because paint already fills
        // the whole area.
        paint(gGraphics);
    }

    /**
     * Sets a given color to the black dots of the logo. Set the color to
     * <u>null</u> to display the logo in full color.
     *
     * @param colMonochromeColor
     *            the new color to be set
     */
    public void setMonochromeColor(final Color colMonochromeColor) {
        // Calling this after dispose fails, since creLogo is then null.
        creLogo.setMonochromeColor(colMonochromeColor);
    }

    /**
     * Clears all internal variables
     */
    public void dispose() {
        if (creLogo != null) {
            super.removeMouseListener(creLogo);
            super.removeMouseMotionListener(creLogo);
            // The listeners are removed before the thread is stopped, so no mouse event reaches a
            // creator that is shutting down; a second dispose call does nothing.
            creLogo.killThread();
        }

        creLogo = null;
    }

    /**
     * @see java.lang.Object#finalize()
     */
    @Override
    protected void finalize() throws Throwable {
        dispose();
        super.finalize();
    }
}
