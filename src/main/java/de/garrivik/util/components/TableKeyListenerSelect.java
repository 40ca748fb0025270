package de.garrivik.util.components;

import de.garrivik.util.data.KConversion;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTable;

/**
 * Table key listener which evaluates the key press and searches for matching 
 * cells and selects them. 
 * The key events are not consumed.
 */
public final class TableKeyListenerSelect implements KeyListener {

	/**
	 * Should always be searched value column
	 */
	private final boolean bAlwaysSearch;

	/**
	 * Column to search
	 */
	private final int iSearchColumn;

	private long lLastKeyTime;

	private String sPattern;

	public TableKeyListenerSelect(int iSearchColumn, boolean bAlwaysSearch) {
		// Always searching only works with a real column; a negative search column falls back to
		// the selected column.
		this.bAlwaysSearch = bAlwaysSearch && iSearchColumn > -1;
		this.iSearchColumn = iSearchColumn;
		this.lLastKeyTime = 0L;
		this.sPattern = null;
	}

	/**
	 * Only interested in key pressed
	 * 
	 * @param evKey
	 *            Key event
	 */
	public void keyPressed(KeyEvent evKey) {

		if(evKey != null && evKey.isConsumed() == false 
				&& evKey.isControlDown() == false && evKey.isAltDown() == false
				&& evKey.getSource() instanceof JTable) {
			
			char cKey = evKey.getKeyChar();
			JTable tabSource = (JTable) evKey.getSource();
			int iSelectedColumn = tabSource.getSelectedColumn();
			int iColumn = this.bAlwaysSearch ? this.iSearchColumn : iSelectedColumn;
			if (iColumn >= 0 && iColumn < tabSource.getColumnCount()
					&& tabSource.getModel() != null 
					&& !tabSource.isEditing() 
					&& (this.iSearchColumn < 0 || iColumn == this.iSearchColumn)
					&& cKey != KeyEvent.CHAR_UNDEFINED 
					&& !Character.isISOControl(cKey)) {
				
				int iOldRow = tabSource.getSelectedRow();
				int iStartRow = iOldRow + 1;

				// if we do not do a subsearch than take only the new char
				long lNow = System.currentTimeMillis();
				// Keys typed less than half a second apart extend the pattern, so typing "ab" fast
				// looks for cells starting with "ab"; a longer pause starts a new pattern.
				if((lNow - this.lLastKeyTime) < 500L){
					// within half a second -> use old pattern
					this.sPattern += Character.toLowerCase(cKey);
					// the selected row may still match the longer pattern
					iStartRow = Math.max(iOldRow, 0);
				}else{
					// it has been half a second so do not use old pattern
					this.sPattern = String.valueOf(Character.toLowerCase(cKey));
				}
				this.lLastKeyTime = lNow;

				// search found 'next' entry
				// from current position the forward then wrap from top
				int iFoundRow = -1;
				for (int iRow = iStartRow; iRow < tabSource.getRowCount(); iRow++) {
					if (this.checkValue(tabSource, iRow, iColumn)) {
						iFoundRow = iRow;
						// When a row is found below, the wrap-around loop gets a limit of 0 and
						// does not run.
						iOldRow = 0;
						break;
					}
				}

				// With no hit below, the search wraps to the rows above the old selection; the
				// selected row itself is only checked when the pattern is extended.
				for (int iRow2 = 0; iRow2 < iOldRow; iRow2++) {
					if (this.checkValue(tabSource, iRow2, iColumn)) {
						iFoundRow = iRow2;
						break;
					}
				}

				if (iFoundRow > -1) {
					tabSource.getSelectionModel().setSelectionInterval(iFoundRow, iFoundRow);
					// The selected column is kept rather than the searched one; when nothing is
					// selected it is -1.
					tabSource.changeSelection(iFoundRow, iSelectedColumn,false,false);
					Rectangle  recScroll = tabSource.getCellRect(iFoundRow, iSelectedColumn, false);
					tabSource.scrollRectToVisible(recScroll);
					recScroll = null;
				}
			}
		}
	}

	/**
	 * Not of any interest to us
	 * @param evKey
	 *            Key Event
	 * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
	 */
	public void keyReleased(KeyEvent evKey) {}

	/**
	 * Not of any interest to use
	 * @param evKey
	 *            Key Event
	 * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
	 */
	public void keyTyped(KeyEvent evKey) {}

	private boolean checkValue(JTable tabSource, int iRow, int iColumn) {
		boolean bRet = false;
		if (tabSource != null) {
			String sValue = KConversion.valueOf(tabSource.getValueAt(iRow,iColumn));
			// The pattern is already lower case, so this match is a case-insensitive prefix match.
			bRet = sValue.toLowerCase().startsWith(this.sPattern);
		}
		return bRet;
	}
}
