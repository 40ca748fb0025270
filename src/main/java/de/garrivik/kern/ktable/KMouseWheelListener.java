/*
 * Turns mouse-wheel movement into scroll-bar adjustments. It asks the container for a scroll bar,
 * chosen by whether Shift is held.
 */
package de.garrivik.kern.ktable;

import java.awt.Component;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JScrollBar;

public final class KMouseWheelListener implements MouseWheelListener {
	private final IScrollable srcContainer;

	public KMouseWheelListener(IScrollable container) {
		super();
		this.srcContainer = container;
	}

	/**
	 * The wheel rotation is negated, so one notch down (rotation 1) passes -1. Nothing happens
	 * unless the container returns a JScrollBar that is showing.
	 */
	public void mouseWheelMoved(MouseWheelEvent e) {
		Component src = (this.srcContainer == null ? null : this.srcContainer.getScrollBar(e.isShiftDown()));
		if (src instanceof JScrollBar && src.isShowing())
			new KScrollBarAdjuster((JScrollBar) src, -e.getWheelRotation());
	}
}
