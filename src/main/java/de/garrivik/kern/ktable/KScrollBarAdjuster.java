/*
 * Works out a new scrollbar value when it is built and queues itself on the Swing event thread to
 * apply that value once. If the model's minimum plus extent equals its maximum, nothing can
 * scroll, so nothing is queued.
 */
package de.garrivik.kern.ktable;

import de.garrivik.util.data.SingletonLogger;

import javax.swing.BoundedRangeModel;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;

public final class KScrollBarAdjuster implements Runnable {

	private static final int SCROLLSPEED = 3;

	private final int iValue;
	private JScrollBar barScroll;

	/**
	 * Constructs a new <code>KScrollBarAdjuster</code>.
	 * 
	 * @param barInput
	 *            the scrollbar to adjust
	 * @param iValues
	 *            positive values scroll back, others scroll forward
	 */
	public KScrollBarAdjuster(JScrollBar barInput, int iValues) {
		super();
		if (barInput == null) {
			SingletonLogger.getLogger().printStackTrace("need a valid scrollbar to adjust.", 4);
			barScroll = null;
			iValue = 0;
		} else {
			barScroll = barInput;
			final BoundedRangeModel rangeModel = barScroll.getModel();
			if (rangeModel.getMinimum() + rangeModel.getExtent() == rangeModel.getMaximum())
				iValue = 0;
			else {
				final int iDirection = (iValues > 0 ? -1 : 1);
				// Example: value 100, unit increment 2, iValues 1 gives direction -1 and max(2, 5)
				// = 5, so the target is 100 - 3 * 5 = 85.
				iValue = barScroll.getValue() + iDirection * SCROLLSPEED * Math.max(barScroll.getUnitIncrement(iDirection), 5);
				SwingUtilities.invokeLater(this);
			}
		}
	}

	public void run() {
		if (barScroll != null)
			barScroll.setValue(iValue);
		// Dropping the reference makes any further run call do nothing.
		barScroll = null;
	}
}
