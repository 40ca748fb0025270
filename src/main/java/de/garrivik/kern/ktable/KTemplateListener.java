/*
 * Callbacks for template click, double click and exit, and for icon move and exit.
 */
package de.garrivik.kern.ktable;

public interface KTemplateListener {

	public void templateClick(KTableEvent ktsEvent);

	public void templateDoubleClick(KTableEvent ktsEvent);

	public void templateExit(KTableEvent ktsEvent);

	public void moveIcon(KTableEvent ktsEvent);

	public void exitIcon(KTableEvent ktsEvent);

}
