/*
 * Wraps a ready-made AWT component as a sub-template, so the superclass can handle it next to
 * model-based templates. Button-model calls do nothing or return null. Disposal drops the
 * component before the superclass tears down. Hiding also hides the wrapped component.
 */
package de.garrivik.kern.ktable;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;

public final class KComponentTemplate extends AbstractSubTemplate {
	/**
	 * Set to null by dispose, so getComponent returns null afterwards.
	 */
	private Component comTemplate;


	public KComponentTemplate(String name, int id, Component comTemplate) {
		super(name, id);
		this.comTemplate = comTemplate;
	}

	public Component getComponent() {
		return this.comTemplate;
	}

	/**
	 * A component template has no button model, so callers must expect null here.
	 */
	public KTemplateButtonModel getModel() {
		return null;
	}

	/**
	 * Picture texts only apply to model templates, so this does nothing.
	 */
	public void setPictureText(int textNr, String text) {}


	/**
	 * Clears the component reference first, then lets the superclass remove listeners from the
	 * container.
	 */
	protected void dispose(Container basis, ActionListener listener, KeyListener keyListener) {
		this.comTemplate = null;
		super.dispose(basis, listener, keyListener);
	}

	/**
	 * Only hiding is passed on to the component; showing is left to the superclass alone.
	 */
	protected void setVisible(boolean visi) {
		if (this.comTemplate != null && !visi)
			this.comTemplate.setVisible(false);
		super.setVisible(visi);
	}
}
