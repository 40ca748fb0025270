package de.garrivik.util.xml.swing;

import de.garrivik.util.xml.IXMLParent;
import de.garrivik.util.xml.KXMLComponent;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;

/**
 * This class decorates an {@link de.garrivik.util.xml.KXMLComponent} and redirects getMyComponent() to
 * the component passed in the constructor or in {@link #setMyComponent(Component)}. All other overridden
 * methods throw an UnsupportedOperationException.
 */
public final class KXMLComponentDecorator extends KXMLComponent {

	private static final long serialVersionUID = -3292775994189577477L;

	/** Decorated object. **/
	private transient Component comXML;

	/**
	 * Creates a new KXMLComponentDecorator for a new {@link Frame}. The component can be replaced
	 * with the {@link #setMyComponent(Component)} method.
	 */
	public KXMLComponentDecorator() {

		// The Frame exists only so that getMyComponent never returns null when no component is
		// given.
		this(new Frame());
	}

	/**
	 * Creates a new KXMLComponentDecorator and pass the component.
	 * 
	 * @param comXML
	 *            the decorated and from the {@link #getMyComponent()} returned {@link Component}
	 */
	public KXMLComponentDecorator(final Component comXML) {

		// Nothing but getMyComponent and setMyComponent is usable; every other override listed
		// here throws UnsupportedOperationException.
		super(null);
		this.comXML = comXML;
	}

	/**
	 * Sets the component manually as decorator needs.
	 * 
	 * @param comXML
	 *            the decorated and from the {@link #getMyComponent()} returned {@link Component}
	 */
	public void setMyComponent(final Component comXML) {

		this.comXML = comXML;
	}

	/**
	 * Is not allowed for decorators.
	 * 
	 * @return nothing
	 */
	@Override
	public boolean actualizeValue() {

		throw new UnsupportedOperationException("actualizeValue is not allowed for decorator!");
	}

	/**
	 * Is not allowed for decorators.
	 * 
	 * @return nothing
	 */
	@Override
	public boolean checkDialog(final int nIndex) {

		throw new UnsupportedOperationException("checkDialog is not allowed for decorator!");
	}

	/**
	 * Is not allowed for decorators.
	 * 
	 */
	@Override
	public void closeDialog(final int nResult) {

		throw new UnsupportedOperationException("closeDialog is not allowed for decorator!");
	}

	/**
	 * Is not allowed for decorators.
	 * 
	 * @return nothing
	 */
	@Override
	protected KXMLComponent createButtonsArray() {

		throw new UnsupportedOperationException("createButtonsArray is not allowed for decorator!");
	}

	/**
	 * Is not allowed for decorators.
	 * 
	 */
	public void doLayout() {

		throw new UnsupportedOperationException("doLayout is not allowed for decorator!");
	}

	/**
	 * Is not allowed for decorators.
	 * 
	 * @return nothing
	 */
	@Override
	public boolean ensureComponentIsOutside(final int nX, final int nY, final int nWidth,
	    final int nHeight)
	{

		throw new UnsupportedOperationException("pack is not allowed for decorator!");
	}

	/**
	 * Returns the decorated {@link Component}.
	 * 
	 * @return the decorated {@link Component}
	 */
	@Override
	public Component getMyComponent() {

		return comXML;
	}

	/**
	 * Is not allowed for decorators.
	 * 
	 * @return nothing
	 */
	@Override
	public Window getParentWindow() {

		throw new UnsupportedOperationException("getParentWindow is not allowed for decorator!");
	}

	/**
	 * Is not allowed for decorators.
	 * 
	 * @return nothing
	 */
	@Override
	public boolean isChanged() {

		throw new UnsupportedOperationException("isChanged is not allowed for decorator!");
	}

	/**
	 * Is not allowed for decorators.
	 * 
	 * @return nothing
	 */
	@Override
	public boolean isClosed() {

		throw new UnsupportedOperationException("isClosed is not allowed for decorator!");
	}

	/**
	 * Is not allowed for decorators.
	 * 
	 */
	public void pack() {

		throw new UnsupportedOperationException("pack is not allowed for decorator!");
	}

	/**
	 * Is not allowed for decorators.
	 * 
	 * @return nothing
	 */
	@Override
	public boolean redrawValue() {

		throw new UnsupportedOperationException("redrawValue is not allowed for decorator!");
	}

	/**
	 * Is not allowed for decorators.
	 * 
	 */
	public void recreateComponent() {

		throw new UnsupportedOperationException("recreateComponent is not allowed for decorator!");
	}

	/**
	 * Is not allowed for decorators.
	 * 
	 */
	@Override
	public void requestFocus() {

		throw new UnsupportedOperationException("requestFocus is not allowed for decorator!");
	}

	/**
	 * Is not allowed for decorators.
	 * 
	 */
	@Override
	public void setChanged(final boolean isChanged) {

		throw new UnsupportedOperationException("setChanged is not allowed for decorator!");
	}

	/**
	 * Is not allowed for decorators.
	 * 
	 */
	@Override
	public void setCursor(final int cursorType) {

		throw new UnsupportedOperationException("setCursor is not allowed for decorator!");
	}

	/**
	 * Is not allowed for decorators.
	 * 
	 */
	public void showFrame(final KXMLComponent xmlComponentXML, final IXMLParent xmlDFLT) {

		throw new UnsupportedOperationException("showFrame is not allowed for decorator!");
	}

	/**
	 * Is not allowed for decorators.
	 * 
	 * @return nothing
	 */
	public int show(final Component comXML, final IXMLParent xmlDFLT) {

		throw new UnsupportedOperationException("show is not allowed for decorator!");
	}

	/**
	 * Is not allowed for decorators.
	 * 
	 * @return nothing
	 */
	@Override
	public int show(final KXMLComponent xmlComponentXML, final IXMLParent xmlDFLT) {

		throw new UnsupportedOperationException("show is not allowed for decorator!");
	}

	/**
	 * Is not allowed for decorators.
	 * 
	 */
	public void show(final Component comXML, final int nXABS, final int nYABS) {

		throw new UnsupportedOperationException("showPopup is not allowed for decorator!");
	}

	/**
	 * Is not allowed for decorators.
	 * 
	 */
	public void show(final KXMLComponent xmlComponentXML, final int nXREL, final int nYREL) {

		throw new UnsupportedOperationException("showPopup is not allowed for decorator!");
	}
}
