package de.garrivik.util.components;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Der <code>ColorHeaderCellRenderer</code> rendert die Spaltenüberschriften
 * zentriert und hebt Spalten mit Filter farbig hervor.
 */
public final class ColorHeaderCellRenderer
extends DefaultTableCellRenderer
{

	/** Die normale Hintergrundfarbe des Headers. */
	private transient Color colBackground;

	/** Die Farbe, mit der der Zellhintergrund dieser Table gefüllt ist, wenn es
	 * einen Filter gibt. */
	private final transient Color colFilter;

	/**
	 * Dieser Konstruktor erzeugt einen <code>ColorHeaderCellRenderer</code> mit
	 * der übergebenen Farbe für gefilterte Spalten.
	 */
	public ColorHeaderCellRenderer(final Color colFilter) {
		super();
		super.setHorizontalAlignment(CENTER);
		super.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		// The initial background is the colour for columns without a filter.
		this.colBackground = super.getBackground();
		this.colFilter = colFilter;
	}

	/**
	 * Setzt den Hintergrund abhängig davon, ob für die Spalte ein Filter
	 * gesetzt ist, und den Text des Wertes.
	 * 
	 * @param aJTable
	 *            The <code>JTable</code> of the header
	 * @param oValue
	 *            The <code>Object</code>, whose <code>toString</code>-method
	 *            will be called to get the representation in text
	 * @param isSelected
	 *            Selected or not selected
	 * @param bFocus
	 *            Has this header focus or not
	 * @param row
	 *            The row
	 * @param intColumn
	 *            Die Nummer der Spalte
	 * @return This renderer
	 */
	@Override
	public Component getTableCellRendererComponent(final JTable aJTable,
			Object oValue, final boolean isSelected, final boolean bFocus,
			final int row, final int intColumn)
	{

		// One renderer instance serves every column, so the colour is set on each call. Setting it
		// through super keeps colBackground from being overwritten by the filter colour.
		super.setBackground((
				(aJTable.getModel() instanceof FilterTableModel)
				&& ((FilterTableModel) aJTable.getModel()).getFilter(
						aJTable.convertColumnIndexToModel(intColumn))
				!= null)
				? colFilter : this.colBackground);

		// Für null wird "" angezeigt, sonst der Text des Objektes:
		super.setText((oValue == null) ? "" : oValue.toString());

		// The same instance is returned for every header cell.
		return this;
	}

	/**
	 * Setzt die Hintergrundfarbe des Headers, die angezeigt wird, wenn kein
	 * Filter für die Spalte vorhanden ist.
	 */
	@Override
	public void setBackground(Color col) {
		// The colour is read back from the component, so colBackground always matches what the
		// component actually stores.
		super.setBackground(col);
		this.colBackground = super.getBackground();
	}

}
