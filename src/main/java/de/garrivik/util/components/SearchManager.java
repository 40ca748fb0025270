package de.garrivik.util.components;

import de.garrivik.util.data.DataObject;
import de.garrivik.util.data.KConversion;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Houses the data that is needed to search a table. 
 * - search text
 * - column that is searched
 * - how to match the string
 * Keeps a reference to a JTable and implements KeyListener 
 * to show a search dialog.
 * Results are returned in a Vector.
 * @see #find(String, boolean, boolean, boolean, boolean)
 *
 */
public class SearchManager implements KeyListener {

	/**** VARIABLES ****/
	private String 				sSearchText 		= null;
	private DataObject 			datSearchColumn 	= null;
	private boolean 			bMatchWholeWord 	= false;
	private boolean 			bNotIgnoreCases 	= false;
	private boolean				bSearchEmptyCell	= false;
	private boolean 			bUseWildCards 		= false;
	private ISearchDialog 		diaSearch;
	private JTable 				tabToSearch			= null;
	
	private JTable[]			arr_tabTablesToSearch = null;

	/**** CONSTRUCTOR ****/

	/**
	 * Constructor method
	 * @param diaSearch     the search dialog to use
	 * @param tabToSearch   the table to search, can not be null
	 * @throws IllegalArgumentException if the table is null
	 */
	public SearchManager(ISearchDialog diaSearch, JTable tabToSearch) {
		if (tabToSearch == null) {
			throw new IllegalArgumentException("Need a table to search !");
		}
		
		this.diaSearch = diaSearch;
		this.tabToSearch = tabToSearch;
		this.tabToSearch.addKeyListener( this );
    }

	/**
	 * Constructor method with multiple tables to search.
	 * When user invokes find dialog SearchManager will 
	 * look for the focused table and use it
	 * @param diaSearch     			the search dialog to use
	 * @param arr_tabTablesToSearch   	the tables to search
	 * @throws IllegalArgumentException if the table array is null
	 */
	public SearchManager(ISearchDialog diaSearch, JTable[] arr_tabTablesToSearch) {
		
		this.diaSearch = diaSearch;
		
		if (arr_tabTablesToSearch == null) {
			throw new IllegalArgumentException("Need a table to search !");
		}
		
		this.arr_tabTablesToSearch	= arr_tabTablesToSearch;
		
		for (int i = 0; i < arr_tabTablesToSearch.length; i++) {
			arr_tabTablesToSearch[i].addKeyListener( this );
		}
		
	}
	
	/**** METHODS ****/

	/**
	 * Set the search text
	 * @param sSearchText
	 */
	public void setSearchText(String sSearchText) { this.sSearchText 	= sSearchText; }

	/**
	 * Get the search text
	 * @return search text
	 */
	public String getSearchText() { return sSearchText; }

	/**
	 * Set the search column
	 * @param datSearchColumn Put in null if the complete table should be searched.
	 * 			If set new search will start with matching column. If any column of 
	 * 			the table may contain the search value put in null. 
	 */
	public void setSearchColumn(DataObject datSearchColumn) { this.datSearchColumn 	= datSearchColumn; }

	/**
	 * Retrieve the search column
	 * @return the search column; might be null
	 */
	public DataObject getSearchColumn() { return datSearchColumn; }

	/**
	 * Set ignore case sensitivity
	 * @param bNotIgnoreCases <code>true</code> if the search should be case sensitive.
	 * @see #notIgnoreCases()
	 */
	public void setNotIgnoreCases(boolean bNotIgnoreCases) { this.bNotIgnoreCases = bNotIgnoreCases; }

	/**
	 * Is the search case sensitive
	 * @return <code>true</code> if the search is case sensitive
	 * @see #setNotIgnoreCases(boolean)
	 */
	public boolean notIgnoreCases() { return bNotIgnoreCases; }

	/**
	 * Set match whole word flag 
	 * @param bMatchWholeWord <code>true</code> if whole words must match
	 * @see #matchWholeWord()
	 */
	public void setMatchWholeWord(boolean bMatchWholeWord) { this.bMatchWholeWord = bMatchWholeWord; }

	/**
	 * Are only whole word matches valid
	 * @return <code>true</code> whole words must match
	 * @see #setMatchWholeWord(boolean)
	 */
	public boolean matchWholeWord() { return bMatchWholeWord; }
		
	/**
	 * Are wildcards used for the search, default is false
	 * @return true wildcards are interpreted
	 * @see #setUseWildCards
	 */
	public boolean isUseWildCards() { return bUseWildCards; }

	/**
	 * Flag the search to use wildcards or not. The only wildcard
	 * is <code>*</code>, which stands for an arbitrary long substring.
	 * @param useWildCards <code>true</code> to use wildcards
	 * @see #isUseWildCards
	 */
	public void setUseWildCards(boolean useWildCards) { this.bUseWildCards = useWildCards; }

	/**
	 * Should search match empty cell values as well (default=false).
	 * @return <code>true</code> if search also looks at empty cells
	 * @see #setSearchEmptyCell(boolean)
	 */
	public boolean isSearchEmptyCell() { return bSearchEmptyCell; }

	/**
	 * Flag if search should match empty cell values as well. 
	 * Default is <code>false</code>.
	 * @param bSearchEmptyCell <code>true</code> if empty values should match
	 *     empty search text
	 * @see #isSearchEmptyCell
	 */
	public void setSearchEmptyCell(boolean bSearchEmptyCell) { 
		this.bSearchEmptyCell = bSearchEmptyCell; 
	}

	
	/**
	 * Show dialog
	 */
	public void showDialog() { diaSearch.show( this ); }

	/**
	 * Get the search dialog that is used
	 * @return search dialog
	 */
	public final ISearchDialog getSearchDialog() { return diaSearch; }
	
    /**
     * Search the table and return all found cell positions.
	 * @param sSearchText       the search text
     * @param bNotIgnoreCases   <code>true</code> if differences with regard to case should be 
     *                          taken into account, default is <code>false</code>
	 * @param bMatchWholeWord   only complete words are taken, default 
	 * 							is <code>false</code>
	 * @param bOneMatchPerRow   stop the search at the first row with a match
     * @param bSelectCell 		selects current search hit in the table if true 
     * @return list with {@link Vector} elements ( = row, column, value)
     */
    public Vector find(String sSearchText,
                       boolean bNotIgnoreCases,
                       boolean bMatchWholeWord,
                       boolean bOneMatchPerRow,
                       boolean bSelectCell) {

        Vector vecResult = new Vector();

        // The arguments are stored so that a later findNext or F3 repeats the same search.
        this.sSearchText      = sSearchText;
        this.bNotIgnoreCases  = bNotIgnoreCases;
        this.bMatchWholeWord  = bMatchWholeWord;

        // -1 means all columns; the column's ID is expected to be its model index as a number, as
        // getTableColumns builds it.
        int iSearchColumn = -1;
        if (datSearchColumn != null) {
            iSearchColumn = KConversion.parseInt(datSearchColumn.getID());
        }

        // Start search
        vecResult = searchValue(
                sSearchText,
                0,0,
                iSearchColumn,
                bOneMatchPerRow,
                !bNotIgnoreCases,
                bMatchWholeWord,
                bSelectCell);

        // In one-match mode an empty result is treated as the end of a stepping search and the
        // user may reset the selection; otherwise it is reported as no data found.
        if (vecResult.size() < 1) {
            if (bOneMatchPerRow) {
                if (diaSearch.showReachedEndOfSearchDialog(this)) {
                    // Clearing the selection makes the next findNext start again from the first
                    // row.
                    tabToSearch.clearSelection();
                }
            } else {
                diaSearch.showNoDataFoundDialog(this);
            }
        }

        return vecResult;
    }

    /**
	 * Searches the next entry where the sSearchText was found 
	 * The next hit is the first occurrence after the active
	 * cell. If nothing found we may try again from beginning of table.
	 * @return {@link Vector} with {row,col,value} of the found cell
	 * 		or an empty Vector if nothing found
	 * @see #setSearchText 
	 * @see #setNotIgnoreCases
	 * @see #setMatchWholeWord
	 */
	public Vector findNext() {
		return findNext(true, -1, -1);
	}

	/**
	 * Find the next occurrence of the search text within the table 
	 * and select it if wanted. If nothing found a message is displayed. 
	 * Searches the next entry where the sSearchText was found. 
	 * The next hit is the first occurrence after the active
	 * cell. If nothing found we may continue from
	 * the beginning of the table
	 * @param bSelectCell if true the current table cell is marked as 
	 * 		the current search hit
	 * @param iStartRow the start row; if negative the selected row is used
	 * @param iStartColumn the start column; if negative the column after
	 * 		the selected one is used
	 * @return {@link Vector} with {row,col,value} of the found cell
	 * 		or an empty Vector if nothing found
	 * @see #setSearchText 
	 * @see #setNotIgnoreCases
	 * @see #setMatchWholeWord
	 */
	public Vector findNext(boolean bSelectCell,int iStartRow, int iStartColumn) {

		Vector vecResult = new Vector();

		// restrict to the search column if one is set
		int iSearchColumn = -1;
		if (datSearchColumn != null) {
			iSearchColumn = KConversion.parseInt(datSearchColumn.getID());
		}

		// With no selection getSelectedRow gives -1, which searchValue turns into row zero.
		if (iStartRow<0) iStartRow = tabToSearch.getSelectedRow() < 0 ? -1 : tabToSearch.convertRowIndexToModel(tabToSearch.getSelectedRow());
		// One past the selected column, so the current hit is not found again; with no selection
		// this is -1 + 1 = 0, the first column.
		if (iStartColumn<0) iStartColumn = tabToSearch.convertColumnIndexToModel(tabToSearch.getSelectedColumn())+1;
		
		// call the search
		vecResult = searchValue(
		             sSearchText, iStartRow, iStartColumn, 
		             iSearchColumn, 
		             true,
		             !bNotIgnoreCases, 
		             bMatchWholeWord,
		             bSelectCell);
		// searchValue gives null when no search text has been set; then no dialog is shown and
		// null is returned.
		if(vecResult != null){
			if(vecResult.size() == 0){
				if (diaSearch.showReachedEndOfSearchDialog(this)){
					// start from beginning of table
					tabToSearch.clearSelection();
					// After clearSelection the selected row is -1 and column + 1 is 0, so this
					// second pass scans the whole table from the top.
					vecResult = searchValue( sSearchText, tabToSearch.getSelectedRow(),
							tabToSearch.getSelectedColumn()+ 1, iSearchColumn, 
							true, !bNotIgnoreCases, bMatchWholeWord, true);
				}

				// Reached both when the user declines to wrap around and when the wrapped search
				// also finds nothing.
				if (vecResult.size() == 0) {
					diaSearch.showNoDataFoundDialog(this);
				}
			}
		}

		return vecResult;
	}
	
	/**
	 * Handling function for the <i>Ctrl+F</i> and <i>F3</i> keys 
	 * @param event the KeyEvent originating with the user pressing the keys
	 */
	public void keyPressed(KeyEvent event) {
		// Ctrl+F opens the dialog and F3 repeats the last search; both events are consumed so the
		// table does not act on these keys itself.
		if (event.isControlDown() && event.getKeyCode() == KeyEvent.VK_F) {
			// pressed [Ctrl] + [F]
			this.processSearch();
			event.consume();
		} else if (event.getKeyCode() == KeyEvent.VK_F3) {
			if (tabToSearch != null) this.findNext();
			event.consume();
		}
	}
	
	public void processSearch() {
		if (arr_tabTablesToSearch != null) {
			// Reset first so that a table chosen by an earlier call is not kept when another one
			// now has focus.
			tabToSearch	= null;
			for (int i = 0; i < arr_tabTablesToSearch.length; i++) {
				// The table with keyboard focus wins; if none has focus the first table is used,
				// and an empty array leaves no table, so no dialog opens.
				if (arr_tabTablesToSearch[i].hasFocus()) {
					tabToSearch	= arr_tabTablesToSearch[i];
					break;
				}
			}
			
			if ((tabToSearch==null) && (arr_tabTablesToSearch.length>0)) {
				tabToSearch	= arr_tabTablesToSearch[0];
			}
		}
		
		if (tabToSearch != null) {
			showDialog();
		}
		
	}

	/**
	 * We are only interested in the key press
	 * @param event the KeyEvent with the pressed key
	 * @see KeyListener#keyPressed(KeyEvent)
	 */
	public void keyReleased(KeyEvent event) {}

	/**
	 * We are only interested in the special keys
	 * @param event the KeyEvent with the pressed key
	 * @see KeyListener#keyPressed(KeyEvent)
	 */
	public void keyTyped(KeyEvent event) {}	
	
	/**
	 * Search table for input pattern, and return all 
	 * matches within a @link Vector of row/column/value vectors.
	 * <b>Order</b> wise all contents of one row is returned before the 
	 * routine moves on to the next one. And per row all columns are examined
	 * before the next row gets evaluated.
	 * <b>Only one match per row</b> means that 
	 * the search stops after the first row that contains a hit.
	 * @param sText             String to look for
	 * @param iStartRow         the inclusive start row; if negative start at row zero
	 * @param iStartColumn      the inclusive start column in the start row; if too big start at 
	 * 							the first column of the next row
	 * @param iSearchColumn     the column that is searched; if -1 all columns are searched
	 * @param bOneMatchPerRow   stop at the first match
	 * @param bIgnoreCase       if true upper and lower case strings are matched
	 * @param bMatchWholeWord   String must be a whole word/phrase, not surrounded by letters or digits
	 * @param bSelectCell		selects current search hit in table when set
	 * @return Returns a Vector of Vector with row/column/value semantics
	 */
	public Vector searchValue(String  sText,
			int iStartRow,
			int iStartColumn, 
			int iSearchColumn,
			boolean bOneMatchPerRow,
			boolean bIgnoreCase,
			boolean bMatchWholeWord,
			boolean bSelectCell) {

		Vector vecResult = null;

		// A null search text gives null, not an empty Vector; callers that call size() on the
		// result without a check depend on the text being set.
		if (sText != null) {
			vecResult = new Vector();

			// The pattern is lower-cased once here, so checkString only lowers the cell text; a
			// null cell text turns into whatever KConversion.valueOf gives for it.
			sText = KConversion.valueOf(bIgnoreCase ? sText.toLowerCase() : sText);
			// An empty pattern searches nothing unless empty cells are wanted, in which case only
			// empty cells match it.
			if (bSearchEmptyCell  ||  sText.length() > 0) {

				TableModel mdlTable = tabToSearch.getModel();
				int iColumns   = mdlTable.getColumnCount();
				int iRows      = mdlTable.getRowCount();

				// A negative start row, such as -1 when nothing is selected, begins at row zero;
				// the start column is not clamped, so a column past the last one simply skips the
				// rest of that row.
				int iStartRowTmp     = Math.max(0,iStartRow);
				int iStartColumnTmp  = iStartColumn;

				// Rows run in model order and columns in model index order; with a sorted or
				// reordered table the hits follow the model, not the view.
				for (int iRow = iStartRowTmp; iRow < iRows; iRow++) {

					for (int iColumn = iStartColumnTmp; iColumn<iColumns; iColumn++) {

						if (iSearchColumn == -1  || iColumn == iSearchColumn) {

							Object objValue = mdlTable.getValueAt(iRow, iColumn);

							String sCheckedText = null;
							// Date cells are matched by the text the renderer shows rather than by
							// the raw value, so a search for a displayed date finds it; other
							// renderer components fall back to the value itself.
							if (objValue instanceof java.util.Date && tabToSearch.getCellRenderer(iRow, iColumn) != null) {
								Component comTableCell = tabToSearch.getCellRenderer(iRow, iColumn).getTableCellRendererComponent(
										tabToSearch, objValue, false, false, iRow, iColumn);
								sCheckedText = KConversion.valueOf(
										((comTableCell instanceof JLabel) ? ((JLabel)comTableCell).getText() : objValue));
								comTableCell = null;
							} else {
								sCheckedText = KConversion.valueOf(objValue );
							}

							if (checkString(sCheckedText, sText, bIgnoreCase)) {

								Vector vecSubVec = new Vector();
								vecSubVec.addElement(new Integer(iRow));
								vecSubVec.addElement(new Integer(iColumn));
								vecSubVec.addElement( sCheckedText );       // Value

								vecResult.addElement( vecSubVec );

								vecSubVec = null;

								// Only the first hit is selected and scrolled to, so later hits in
								// the same call never move the selection away from it.
								if (vecResult.size() == 1  &&  bSelectCell) {
									int iViewRow = tabToSearch.convertRowIndexToView(iRow);
									int iViewColumn = tabToSearch.convertColumnIndexToView(iColumn);
									tabToSearch.getSelectionModel().setSelectionInterval(iViewRow,iViewRow);
									tabToSearch.getColumnModel().getSelectionModel().setSelectionInterval(iViewColumn,iViewColumn);
									Rectangle  recScroll = tabToSearch.getCellRect(iViewRow, iViewColumn, false);
									tabToSearch.scrollRectToVisible(recScroll);
									recScroll = null;
								}

								// This break only leaves the column loop; the row loop is stopped
								// by the check after it.
								if (bOneMatchPerRow) {
									break;
								}
							}
						}
					}

					if (bOneMatchPerRow && vecResult.size() > 0) {
						break;
					}

					// Only the start row begins at the given column; every later row is searched
					// from column zero.
					iStartColumnTmp = 0;
				}
			}
		}

		return vecResult;
	}
    
	/**
	 * Does the active cell already contain something that matches
	 * the search pattern
	 * @return true if active cell contains a match for the search string
	 */
	public boolean doActiveCellMatchSearch() {
		boolean bRet = false;
		int iSearchColumn = (datSearchColumn == null) ? -1 : KConversion.parseInt(datSearchColumn.getID());
		int iSelectedColumn = tabToSearch.getSelectedColumn();
		int iSelectedRow = tabToSearch.getSelectedRow();
		// Needs a selected cell; when a search column is set, only that column can match.
		if((iSearchColumn == -1 || tabToSearch.convertColumnIndexToModel(iSelectedColumn) == iSearchColumn) 
				&& iSelectedColumn != -1 && iSelectedRow != -1){
			
			// A null search text throws here when case is ignored, since toLowerCase is called on
			// it.
			String sPattern = KConversion.valueOf(bNotIgnoreCases ? sSearchText : sSearchText.toLowerCase());
			Object objValue = tabToSearch.getValueAt( iSelectedRow, iSelectedColumn); 
			
			String sCheckedText = null;
			if (objValue instanceof java.util.Date && tabToSearch.getCellRenderer(iSelectedRow, iSelectedColumn) != null) {
				Component comTableCell = tabToSearch.getCellRenderer(iSelectedRow, iSelectedColumn).getTableCellRendererComponent(
						tabToSearch, objValue, false, false, iSelectedRow, iSelectedColumn);
				sCheckedText = KConversion.valueOf(((comTableCell instanceof JLabel) ? ((JLabel)comTableCell).getText() : objValue));
				comTableCell = null;
			} else {
				sCheckedText = KConversion.valueOf(objValue );
			}
			bRet = checkString(sCheckedText, sPattern, !bNotIgnoreCases);
			objValue = null;
			sCheckedText = null;
			sPattern = null;
		}
		return bRet;
	}
	
    /**
     * Check if cell contains text that matches the search condition
     * @param sCell string obtained from cell
     * @param sPattern search string, lower case if case is ignored
     * @param bIgnoreCase if true the cell value is made lower case before comparison
     * @return true if both the pattern and the cell text matches
     */
    private boolean checkString(String sCell, String sPattern, boolean bIgnoreCase) {
        
        int iStartLetter = -1;
        boolean bRet = false;
        // An empty cell matches only an empty pattern and only when empty cells are searched; a
        // non-empty cell never matches an empty pattern.
        if(sCell == null) {
            bRet = false;
        }else if(sCell.length() < 1)
            bRet = this.bSearchEmptyCell && sPattern.length() == 0;
        else if (sPattern.length() > 0) {
            String sCheckedText = (bIgnoreCase ? sCell.toLowerCase() : sCell);
            // check for wild cards
            if (this.bUseWildCards && sPattern.length() > 0 && sPattern.indexOf('*') != -1) {
                if(sPattern.equals("*")){ //$NON-NLS-1$
                    return true;
                }
                // we only deal with '*' wild cards
                // get string parts without '*' chars
                StringTokenizer stoParts = new StringTokenizer(sPattern,"*"); //$NON-NLS-1$
                // StringTokenizer drops empty tokens, so a pattern of stars only, such as "**",
                // has no tokens and matches every non-empty cell.
                if(stoParts.countTokens() == 0){
                    // pattern consists of nothing else than stars
                    return true;
                }else{
                    boolean bStarPrefix = sPattern.charAt(0)=='*';
                    boolean bStarSuffix = sPattern.charAt(sPattern.length()-1)=='*';
                    String sMatch = stoParts.nextToken();
                    int iStart;
                    // Without a leading star the first part has to begin the cell; e.g. "ab*d"
                    // rejects "xabcd".
                    if(!bStarPrefix && !sCheckedText.startsWith(sMatch)){
                        stoParts = null;
                        sMatch = null;
                        sCheckedText = null;
                        return false;
                    }else{
                        iStart = stoParts.hasMoreTokens() || bStarSuffix ? sCheckedText.indexOf(sMatch) : sCheckedText.lastIndexOf(sMatch);
                        if(iStart < 0){
                            sMatch = null;
                            sCheckedText = null;
                            return false;
                        }else{
                            // Each later part is searched only in the text after the previous
                            // match, so parts must appear in pattern order.
                            sCheckedText = sCheckedText.substring(iStart+sMatch.length());
                        }
                    }
                    while(stoParts.hasMoreTokens()){
                        sMatch = stoParts.nextToken();
                        iStart = stoParts.hasMoreTokens() || bStarSuffix ? sCheckedText.indexOf(sMatch) : sCheckedText.lastIndexOf(sMatch);
                        if(iStart < 0){
                            stoParts = null;
                            sMatch = null;
                            sCheckedText = null;
                            return false;
                        }else
                            sCheckedText = sCheckedText.substring(iStart+sMatch.length());
                    }
                    // Without a trailing star the last part has to reach the end of the text; e.g.
                    // "a*c" matches "abc" but not "abcd". That part is taken at the last place it
                    // occurs, so "a*c" also matches "acbc".
                    bRet = (sPattern.charAt(sPattern.length()-1)=='*' || sCheckedText.length() == 0);
                    stoParts = null;
                    sMatch = null;
                    sCheckedText = null;
                }
            } else {
                // Whole-word mode checks each place the pattern occurs until one is a whole word.
                iStartLetter = sCheckedText.indexOf(sPattern);
                bRet = (iStartLetter >= 0);
                
                while(bRet  &&  this.bMatchWholeWord){
    
                    boolean bLetterBefore = false;
                    boolean bLetterAfter  = false;
    
                    if(iStartLetter > 0)
                        bLetterBefore = Character.isLetterOrDigit(sCell.charAt(iStartLetter-1));
    
                    if(iStartLetter + sPattern.length() >= sCell.length())
                        // match ends at the end of the cell text
                        bLetterAfter = false;
                    else
                        bLetterAfter = Character.isLetterOrDigit(
                                sCell.charAt(iStartLetter + sPattern.length()));
    
                    if(!bLetterBefore  &&  !bLetterAfter)
                        break;
                    // not a whole word here: look at the next place the pattern occurs
                    iStartLetter = sCheckedText.indexOf(sPattern, iStartLetter + 1);
                    bRet = (iStartLetter >= 0);
                }
            }
            sCheckedText = null;
        }

        return bRet;
    }
    
	/**
	 * Retrieve the table columns
	 * @return Vector containing DataObject with the table's columns,
	 * 				returns null if we do not have a table
	 */
	public Vector getTableColumns() {
		Vector vecResult = null;
		if(tabToSearch == null)
			return null;
		else{
			int iColumns = tabToSearch.getColumnCount();
			vecResult = new Vector(iColumns);

			for (int iColumn = 0; iColumn < iColumns; iColumn++) {
				// The column's model index is stored as the DataObject ID, which is what the searches
				// later parse back into a column number.
				vecResult.add(new DataObject(KConversion.valueOf(tabToSearch.getColumnName(iColumn)), String.valueOf(tabToSearch.convertColumnIndexToModel(iColumn))));
			}
		}
		return vecResult;
	}

	/**
	 * Returns table that is searched
	 * @return Table that is searched by us.
	 */
	public JTable getTableToSearch(){
		return tabToSearch;
	}
	
}
