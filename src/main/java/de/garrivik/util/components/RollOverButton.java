package de.garrivik.util.components;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.plaf.basic.BasicBorders;

/**
 * This button has a roll-over function where it shows a border if a mouse is
 * over this button. If this button is a toggle-button it becomes brighter when
 * pressed.
 */
public final class RollOverButton extends JButton implements ActionListener,
		Border, MouseListener {
	private final static Insets BORDERINSERTS = new Insets(1, 1, 1, 1);

	/**
	 * This border is shown for a pressed toggle-button without roll-over.
	 */
	private final transient Border borLowered;
	private final transient Border borNormal;

	/**
	 * Colors that are necessary for both painting modes (enabled/disabled or
	 * enabled and toggle) of this button.
	 */
	private transient Color colBackground;
	private transient Color colBrighterBackground;

	/**
	 * This button is a toggle-button. Used to paint the highlighted background.
	 */
	private transient boolean bToggleEnabled;

	/**
	 * This button is pressed. Used to paint the highlighted background.
	 */
	private transient boolean bIsPressed;

	/**
	 * This button is rollable. Used to paint a border.
	 */
	private transient boolean bRolloverEnabled;

	/**
	 * Colors that are necessary for roll over mode.
	 */
	private transient Color colShadow;
	private transient Color colLight;

	/**
	 * This button is painted raised if the cursor is over it. Used to paint a
	 * border.
	 */
	private transient boolean bIsRaised;

	/**
	 * If set no border is painted.
	 */
	private transient boolean bIsEmpty;

	/**
	 * Constructs a new button.
	 */
	public RollOverButton() {
		this(null, false);
	}

	/**
	 * Constructs a new button.
	 * 
	 * @param icoIcon
	 *            the new default button icon.
	 */
	public RollOverButton(final Icon icoIcon) {
		this(icoIcon, false);
	}

	/**
	 * Constructs a new button.
	 * 
	 * @param icoIcon
	 *            the new default button icon.
	 * @param bRollover
	 *            if <code>true</code> this button has a roll-over function
	 *            with a custom border.
	 */
	public RollOverButton(final Icon icoIcon, final boolean bRollover) {
		super(icoIcon);

		super.addActionListener(this);
		super.addMouseListener(this);
		super.setDefaultCapable(false);
		super.setMargin(new Insets(0, 0, 0, 0));

		borNormal = BasicBorders.getButtonBorder();
		UIDefaults uid = UIManager.getLookAndFeelDefaults();
		borLowered = new CompoundBorder(new BasicBorders.ButtonBorder(
				uid.getColor("controlHighlight"),
				uid.getColor("controlLtHighlight"),
				uid.getColor("controlShadow"),
				uid.getColor("controlDkShadow")),
				((CompoundBorder) borNormal).getInsideBorder());

		bIsEmpty = true;
		bIsPressed = false;
		bIsRaised = false;
		bToggleEnabled = false;

		colLight = null;
		colShadow = null;
		colBackground = super.getBackground();
		// Each channel is raised by 40 and capped at 255; for example, 238 becomes 255 and 200
		// becomes 240.
		colBrighterBackground = new Color(Math.min(255,
				colBackground.getRed() + 40), Math.min(255, colBackground
				.getGreen() + 40), Math.min(255,
				colBackground.getBlue() + 40));
		setRolloverEnabled(bRollover);
	}

	/**
	 * Is <code>true</code> if the button is a both-mode button and is currently
	 * selected, that is it is displayed highlighted in a brighter background.
	 */
	public boolean isPressed() {
		return bIsPressed;
	}

	/**
	 * Sets a flag that indicates that this button is selected or to show
	 * it in a normal unselceted state. This method has only a visible effect
	 * for a toggle-button.
	 */
	public void setPressed(final boolean bPressed) {
		if (this.bIsPressed != bPressed) {
			this.bIsPressed = bPressed;

			// if toggle-mode is enabled.
			if (bToggleEnabled) {
				// if rollover is enabled.
				if (bRolloverEnabled) {
					// In rollover mode the pressed state is shown by keeping this border visible
					// rather than by swapping borders.
					bIsEmpty = !this.bIsPressed;
				} else {
					super.setBorder(this.bIsPressed ? borLowered : borNormal);
				}
				super.setBackground(this.bIsPressed ? colBrighterBackground
						: colBackground);
			}
		}
	}

	/**
	 * Is <code>true</code> if the rollover-mode for this button is used.
	 */
	public boolean isRolloverEnabled() {
		return bRolloverEnabled;
	}

	/**
	 * Sets/Resets the rollover-mode for this button.
	 */
	public void setRolloverEnabled(final boolean bRolloverEnabledToSet) {
		bRolloverEnabled = bRolloverEnabledToSet;
		// In rollover mode the button acts as its own border and paints through paintBorder.
		super.setBorder(bRolloverEnabled ? (Border) this : borNormal);
	}

	/**
	 * Is <code>true</code> is the both-mode for this button is used. In this
	 * mode the button is displayed highlighted or unhighlighted.
	 */
	public boolean isToggleEnabled() {
		return bToggleEnabled;
	}

	/**
	 * Sets/Resets the both-mode for this button.
	 */
	public void setToggleEnabled(final boolean bToggleEnabledToSet) {
		bToggleEnabled = bToggleEnabledToSet;
	}

	/**
	 * Reverses the state of the button, if it has been pressed.
	 */
	public void actionPerformed(final ActionEvent actionEvent) {
		// Pressed state flips on every action, but it only shows while toggle mode is enabled.
		setPressed(!bIsPressed);
		if (bRolloverEnabled) {
			bIsRaised = !bIsPressed;
			bIsEmpty = false;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.border.Border#getBorderInsets(java.awt.Component)
	 */
	public Insets getBorderInsets(final Component component) {
		return BORDERINSERTS;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.border.Border#isBorderOpaque()
	 */
	public boolean isBorderOpaque() {
		return !bIsEmpty;
	}

	/**
	 * Paints an border of the button if this button is rollable. This border is
	 * painted only if there is roll-over or roll-out action.
	 * 
	 * @param component
	 *            used to get background color and paint the border.
	 * @param cGraphics
	 *            used to add color information to and use to draw the border.
	 * @param iXPosition
	 *            the position in pixels from the left hand border.
	 * @param iYPosition
	 *            the position in pixels from the top.
	 * @param iWidth
	 *            the width of the painted border in pixels.
	 * @param iHeight
	 *            the height of the painted border in pixels.
	 */
	public void paintBorder(final Component component, Graphics cGraphics,
			final int iXPosition, final int iYPosition, final int iWidth,
			final int iHeight) {
		if (!bIsEmpty) {
			if (cGraphics != null && component != null) {
				final Color colOldColors = cGraphics.getColor();
				// The shade colors are taken from the component's first painted background and are
				// never updated afterwards.
				if (colShadow == null) {
					colShadow = component.getBackground().darker();
				}
				if (colLight == null) {
					colLight = component.getBackground().brighter();
				}
				cGraphics.setColor(bIsRaised ? colLight : colShadow);
				cGraphics.drawLine(iXPosition, iYPosition, iXPosition, iYPosition
						+ iHeight - 1);
				cGraphics.drawLine(iXPosition + 1, iYPosition, iXPosition + iWidth - 1,
						iYPosition);

				cGraphics.setColor(bIsRaised ? colShadow : colLight);
				cGraphics.drawLine(iXPosition + 1, iYPosition + iHeight - 1,
						iXPosition + iWidth - 1, iYPosition + iHeight - 1);
				cGraphics.drawLine(iXPosition + iWidth - 1, iYPosition + 1,
						iXPosition + iWidth - 1, iYPosition + iHeight - 2);

				cGraphics.setColor(colOldColors);
			}
		}
	}

	public void mouseClicked(final MouseEvent mouseEvent) {
	}

	public void mouseEntered(final MouseEvent mouseEvent) {
		if (bRolloverEnabled && super.isEnabled()) {
			bIsRaised = !bIsPressed;
			bIsEmpty = false;
			// While the mouse is over a pressed button, the normal background is restored.
			if (bIsPressed) {
				super.setBackground(colBackground);
			}
			super.repaint();
		}
	}

	public void mouseExited(final MouseEvent mouseEvent) {
		if (bRolloverEnabled) {
			bIsRaised = false;
			if (bIsPressed) {
				super.setBackground(bToggleEnabled ? colBrighterBackground
						: colBackground);
				// A pressed non-toggle button is reset when the mouse leaves, so it acts like a
				// plain button.
				bIsEmpty = !bToggleEnabled;
				if (!bToggleEnabled) {
					bIsPressed = false;
				}
			} else {
				bIsEmpty = true;
			}
			super.repaint();
		}
	}

	public void mousePressed(final MouseEvent mouseEvent) {
		if (bRolloverEnabled && super.isEnabled()) {
			bIsRaised = false;
			bIsEmpty = false;
		}
	}

	public void mouseReleased(final MouseEvent mouseEvent) {
		if (bRolloverEnabled && super.isEnabled()) {
			bIsRaised = true;
			// The border stays visible only if the release happens inside the button.
			bIsEmpty = !super.contains(mouseEvent.getPoint());
			super.repaint();
		}
	}
}
