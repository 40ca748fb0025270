package de.garrivik.kern.ktable;

import java.awt.event.KeyEvent;

public interface KTemplateButtonListener {

	/**
	 * Returns a boolean result for the click, given the button key and its number.
	 */
	public boolean templateButtonClicked(String sKey, byte byNumberClickedButton);

	/**
	 * Notification of a key released event.
	 * 
	 * @param keyEvent
	 *            A KeyEvent.
	 */
	public void processKeyReleased(KeyEvent keyEvent);

}
