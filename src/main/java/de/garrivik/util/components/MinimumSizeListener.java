package de.garrivik.util.components;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

/**
 * Prevents a component from having a smaller size as a given minimum.
 */
public final class MinimumSizeListener implements ComponentListener {
	/**
	 * A minimum (or <c>null</c> for no minimum) to prevent a component to be smaller than a specific minimum.
	 */
	private transient Dimension dimMinimum;
	
	/**
	 * Constructs a new Listener.
	 * 
	 * @param dimMinimumSet the minimum dimension to use.
	 */
	public MinimumSizeListener(Dimension dimMinimumSet) {
		super();

		dimMinimum=dimMinimumSet;
	}

	public void componentHidden(ComponentEvent e) {
	}

	public void componentMoved(ComponentEvent e) {
	}

	/**
	 * Resets the size of a component to a given minimum.
	 */
	public void componentResized(ComponentEvent e) {
		Component comEvent;
		comEvent=(e==null?null:e.getComponent());
		// A null minimum turns this listener off.
		if (comEvent!=null && dimMinimum!=null) {
			Dimension dim=comEvent.getSize();
			// The size is reset only when it is too small in at least one dimension. Any dimension
			// already large enough is kept.
			if (dim!=null && (dimMinimum.height>dim.height || dimMinimum.width>dim.width)) {
				dim.height=Math.max(dim.height,dimMinimum.height);
				dim.width=Math.max(dim.width,dimMinimum.width);
				// setSize fires another resize event, but that second pass changes nothing because
				// the size now meets the minimum.
				comEvent.setSize(dim);
			}
		}
	}

	public void componentShown(ComponentEvent e) {
	}
	
	/**
	 * Sets a new minimum size for future component changes where a component will
	 * be resized to the new minimum if smaller.
	 */
	public void setMinimumSize(Dimension dimMinimumSet) {
		dimMinimum=dimMinimumSet;
	}
}
