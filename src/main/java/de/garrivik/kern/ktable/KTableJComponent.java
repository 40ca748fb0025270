package de.garrivik.kern.ktable;

import java.awt.Graphics;

import javax.swing.JComponent;

public final class KTableJComponent extends JComponent {

	private transient ITableHandler hanDelegate;

	/**
	 * Constructs a new <code>KTableJComponent</code>.
	 * @param hanInput the handler that painting and focus requests are delegated to
	 */
	public KTableJComponent(ITableHandler hanInput) {
		super();
		hanDelegate = hanInput;
	}

	public void paintInternal(Graphics g) {
		// Lets the handler fall back to the normal Swing painting that paint itself bypasses.
		super.paint(g);
	}

	public void requestFocusInternal() {
		super.requestFocus();
	}

	public boolean isManagingFocus() {
		return true;
	}

	public void paint(Graphics g) {
		// All painting goes through the handler; after dispose nothing is painted.
		if (hanDelegate != null)
			hanDelegate.paint(g);
	}

	public void requestFocus() {
		if (hanDelegate != null)
			hanDelegate.requestFocus();
	}

	public void dispose() {
		hanDelegate = null;
	}
}
