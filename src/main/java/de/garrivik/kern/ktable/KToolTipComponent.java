package de.garrivik.kern.ktable;

import de.garrivik.util.data.KConversion;
import de.garrivik.util.data.SingletonLogger;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * Erzeugt einen Tooltipcomponent um den Tip in einem schwebenden Fenster
 * darzustellen.
 */
public final class KToolTipComponent extends Component {

	/** Die Hintergrundfarbe des Tooltips. */
	private transient Color colBackground = null;

	/** Die Textfarbe des Tooltips. */
	private transient Color colText = Color.black;

	/** Das KText-Object für den tooltip. */
	private transient KText labText;

	/** Der Bereich in dem der Tooltip gezeichnet wird. */
	private transient Rectangle recBounds;

	/** Die Form, die gezeichnet werden soll. */
	private transient Shape shaDraw;

	/**
	 * Setzt den übergebenen String <code>sText</code> als Tooltip und
	 * positioniert und zeichnet diesen neu.<br>
	 * Es wird ein Rahmen um die Größe des Tips gezeichnet. Ist eine maximale
	 * Breite angegeben und wird diese überschritten, wird die minimale
	 * Textgröße für diese Breite verwendet.<br>
	 * Ist <code>point</code> <code>null</code>, passiert nichts.
	 * 
	 * @param sText
	 *            Der Tooltip-Text
	 * @param colBack
	 *            Die Hintergrundfarbe des Tips
	 * @param point
	 *            Der Punkt, an dem der Tip dargestellt werden soll.
	 * @param column
	 *            Die maximale Breite des Tips (nur wirksam, wenn größer 0)
	 */
	public void setToolTip(String sText, Color colBack, Point point, int column)
	{
		// A null point leaves the text, bounds, colours and shape exactly as they were.
		if (point == null) {
			return;
		}

		// Wir prüfen über compareString, ob sich unser Text verändert hat: Nur
		// dann brauchen neue Metriken gemessen werden...
		final boolean bChanged = !KConversion.compareStrings(
				labText.getText(), sText);

		// Der Text wird immer gesetzt.
		labText.setText(sText);

		Dimension dim;

		// The text is measured with the component's Graphics only when it changed. Otherwise the
		// size KText reports without a Graphics is used.
		if (bChanged) {
			dim = labText.getTextSize(super.getGraphics());
		} else {
			dim = labText.getTextSize();
		}

		// Den Rand vorsehen (+1 plus Rand oben und unten):
		dim.width += 9;
		// Example: a text of 60x14 gives a tooltip of 69x16.
		dim.height += 2;

		// Only a positive column limits the width. The size then comes from getMinimumTextSize for
		// that width instead of the padded text size.
		if (column > 0 && dim.width > column) {
			// Wir nutzen die Minimalgröße der Ausgabe für die vorgegebene
			// Breite.
			dim = labText.getMinimumTextSize(
					column, -1, true);
			super.setBounds(point.x, point.y, dim.width,
					dim.height);
		} else {
			super.setBounds(point.x, point.y, dim.width, dim.height);
		}

		// Painting uses component coordinates, so the text area always starts at 0,0.
		recBounds = new Rectangle(0, 0, dim.width, dim.height);

		// The outline runs one pixel inside the bounds so the right and bottom edges stay visible.
		// Example: a width of 69 gives x values 0 and 68.
		shaDraw = new Polygon(new int[] { 0, dim.width - 1, dim.width - 1, 0 },
				new int[] { 0, 0, dim.height - 1, dim.height - 1 }, 4);
		this.colBackground = colBack;
		super.setBackground(colBackground);

		super.repaint();
	}

	/**
	 * Setzt alle enthaltenen Daten auf null und löscht so alle enthaltenen
	 * Daten.
	 */
	void dispose() {
		this.colBackground = null;
		this.colText = null;
		if (labText != null) {
			labText.dispose();
			labText = null;
		}
		this.recBounds = null;
		this.shaDraw = null;
	}
	
	/**
	 * Setzt diesen Text sowohl im Component als auch im enthaltenen KText und
	 * korrigiert die Größe <code>super.setSize()</code> mit der Methode
	 * <code>labText.getTextSize()</code>, also der Größe des enthaltenen
	 * Textes.
	 * 
	 * @param sText
	 *            Der anzuzeigende Text
	 * @param colForeground
	 *            Die Textfarbe, in der der text gezeichnet werden soll
	 * @return Die neu berechnete Größe
	 */
	Dimension setText(String sText, Color colForeground) {
		labText.setText(sText);
		this.colText = colForeground;
		final Dimension dim = labText.getTextSize();
		// The size here is the bare text size, without the border padding that setToolTip adds.
		super.setSize(dim);
		this.recBounds = new Rectangle(0, 0, dim.width, dim.height);
		return dim;
	}

	/** Setzt die enthaltende KText-Component auf die besagte Ausrichtung. */
	void setAlignment(byte byNewAlignment) {
		labText.setAlignment(byNewAlignment);
	}

	/** Gibt die aktuelle Größe dieser Component zurück. */
	public Dimension getPreferredSize() {
		return super.getSize();
	}

	/**
	 * The order matters: background fill first, then the black outline, then the text on top.
	 */
	public void paint(Graphics g) {
		if (g != null) {
			super.paint(g);
			g.setColor(this.colBackground);
			KFunctions.getFunctions().drawShape(g, true, shaDraw);
			g.setColor(Color.black);
			KFunctions.getFunctions().drawShape(g, false, shaDraw);
			g.setColor(this.colText);
			labText.paint(g, recBounds, false);
		}
	}

	/**
	 * Wir initialisieren die Tooltip-Component mit folgenden Daten.
	 * 
	 * @param fontTable der Font für den Tooltip-Text; ist er <code>null</code>,
	 * wird der Font dieser Component verwendet
	 */
	public KToolTipComponent(Font fontTable) {
		super();
		if (fontTable == null) {
			SingletonLogger.getLogger().print("No font while creating the tooltip-component", 2);
			// Falls back to the component's own font and logs this at level 2.
			labText = new KText(super.getFont());
		} else {
			labText = new KText(fontTable);
		}
		// These are placeholder bounds until setText or setToolTip sets the real size.
		recBounds = new Rectangle(0, 0, 100, 100);
		shaDraw = null;
	}
}
