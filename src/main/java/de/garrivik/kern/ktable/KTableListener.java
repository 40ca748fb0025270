/*
 * Implementers must provide every callback, each receiving a KTableEvent whose getters carry the
 * details. A listener interested in only a few events still needs empty bodies for the rest.
 */
package de.garrivik.kern.ktable;

/**
 * this interface provides methods for a class to receive
 * <code>KTableEvent</code>s from a table.
 */
public interface KTableListener {

	public abstract void animationStepCreate(KTableEvent tabEvent);

	public abstract void arrowChange(KTableEvent tabEvent);

	public abstract void arrowClicked(KTableEvent tabEvent);

	public abstract void arrowCreate(KTableEvent tabEvent);

	public abstract void arrowDoubleClick(KTableEvent tabEvent);

	public abstract void comboChange(KTableEvent tabEvent);

	public abstract void componentClicked(KTableEvent tabEvent);

	public abstract void editorActivated(KTableEvent tabEvent);

	public abstract void keyEvent(KTableEvent tabEvent);

	public abstract void mouseEvent(KTableEvent tabEvent);

	public abstract void newCellActivated(KTableEvent tabEvent);

	public abstract void shapeChanged(KTableEvent tabEvent);

	public abstract void shapeClicked(KTableEvent tabEvent);

	public abstract void tableDoubleClick(KTableEvent tabEvent);
}
