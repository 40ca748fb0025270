package de.garrivik.kern.ktable;

import java.awt.Component;
import java.awt.Graphics;

/**
 * <code>KViewComponent</code> realisiert eine anzeigbare Komponente, die einen
 * Teilbereich einer Tabellenansicht über ihr Parent zeichnet.*/
public final class KViewComponent extends Component {

	/** Der Typ, der angibt, welchen Bereich dieser Component zeichnen soll. */
	private final transient byte byType;

	/** Die Referenz auf das zugehörige Parent, das die Bereiche zeichnet. */
	private transient IViewOfTable ktvParent;

	/** Der Versatz dieser Komponente. */
	private transient int iMoveX, iMoveY;

	/** Setzt den horizontalen Versatz dieser Komponente in Pixeln. */
	public void setMoveX(int iMove) {
		this.iMoveX = iMove;
	}

	/** Setzt den vertikalen Versatz dieser Komponente in Pixeln. */
	public void setMoveY(int iMove) {
		this.iMoveY = iMove;
	}
	
	/** Gibt den horizontalen Versatz dieser Komponente zurück. */
	public int getMoveX() {
		return iMoveX;
	}

	/** Gibt den vertikalen Versatz dieser Komponente zurück. */
	public int getMoveY() {
		return iMoveY;
	}
	
	/**
	 * Lässt den Bereich dieses Typs vom Parent mit der übergebenen Grafik
	 * zeichnen.
	 * 
	 * @see de.garrivik.kern.ktable.IViewOfTable
	 */
	public void paint(Graphics grc) {
		// Drawing is left entirely to the parent. After dispose the parent is null, so the
		// component must not be painted any more.
		ktvParent.paintArea(grc, byType);
	}

	/**
	 * Bekommt als Parent die View, die die Bereiche zeichnet, und den Typ
	 * des Bereiches. Ungültige Typen werden auf 0 gesetzt.
	 *
	 * @throws InstantiationException Wenn ktvParent null ist.
	 */
	public KViewComponent(IViewOfTable ktvParent, byte byType)
	throws InstantiationException {
		super();
		// The parent is checked first, so no instance exists without one.
		if (ktvParent == null) {
			throw new InstantiationException(KPropsTable.getProperty("tabExc012"));
		}
		// Types outside 0 to 4 become 0. Example: 7 draws area 0.
		this.byType = (byType < 0 || byType >= 5) ? (byte) 0
				: byType;
		// The offsets are only stored here; paint does not use them.
		iMoveX = 0;
		iMoveY = 0;
		this.ktvParent = ktvParent;
	}

	/** Alles auf null setzen und somit entladen. */
	void dispose() {
		this.ktvParent = null;
	}

}
