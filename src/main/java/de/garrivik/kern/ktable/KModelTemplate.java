/*
 * Wraps a KTemplateButtonModel as a sub-template. It has no component, forwards picture-text and
 * language changes to the model, and drops the model on dispose before the superclass tears down.
 */
package de.garrivik.kern.ktable;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;

public final class KModelTemplate extends AbstractSubTemplate {
	private KTemplateButtonModel modTemplate;

	public KModelTemplate(String name, int id, KTemplateButtonModel model) {
		super(name, id);
		this.modTemplate = model;
	}

	/**
	 * A model template has no component of its own, so callers must expect null here.
	 */
	public Component getComponent() {
		return null;
	}

	public KTemplateButtonModel getModel() {
		return this.modTemplate;
	}

	public void setPictureText(int buttonstate, String text) {
		this.modTemplate.setPictureText(buttonstate, text);
	}

	/**
	 * The model is told to update its language only after the superclass has taken the new text.
	 */
	public void setText(String txt) {
		super.setText(txt);
		this.modTemplate.updateLanguage();
	}

	/**
	 * Clears the model reference first, then lets the superclass remove listeners from the
	 * container.
	 */
	protected void dispose(Container basis, ActionListener listener, KeyListener kk) {
		this.modTemplate = null;
		super.dispose(basis, listener, kk);
	}
}
