package de.garrivik.util.components;

import de.garrivik.util.data.DataFunctions;
import de.garrivik.util.data.KConversion;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * An implementation of <code>Comparator</code>. This TableSorter sorts 
 * the content of a <code>JTable</code> by clicking on the table header.
 * <p>
 * It supports <code>DefaultTableModel</code>s, table models that are <code>List</code>s
 * and any other <code>TableModel</code> accessed by its values. The rows have to be
 * <code>List</code>s or <code>Object[]</code>s, and the elements have to be either
 * <code>java.lang.Comparable</code>s or else the <code>TableSorter</code> needs a
 * <code>java.util.Comparator</code> handled by 
 * {@link #setColumnComparator(int, Comparator)}.
 * 
 * @see javax.swing.table.DefaultTableModel
 * @see java.lang.Comparable
 * @see java.util.Comparator
 * @see java.awt.event.MouseListener
 */
public final class TableSorter implements Comparator, MouseListener {
    
     
    /**
     * are we gonna sort ascending
     */
    private transient boolean bSortAscending;
    
    /**
     * a customized Comparator to sort all columns solely
     * @see #setDefaultComparator(Comparator)
     * @see #setColumnComparator(int, Comparator)
     */
    private transient Comparator comDefault = null;
    
    /**
     * optional customized Comparators
     */
    private transient Comparator[] arr_comColumns = null;
    
    /**
     * the column we gonna sort
     */
    private transient int iSortColumn;
    
    /**
     * the column titles without any position indicators
     */
    private transient String[] arr_sColumnNames;
    
    /**
     * Flag indicating the last row has not to be handled as listed.
     */
    private transient boolean bIgnoreLastRow;
    
    
    
    /**
     * <code>TableSorter</code> without any columnnames and without an initial sort.
     * @param table table whose header to listen for
     */
    public TableSorter(JTable table) {
        // Passing -1 as the sort column means no header gets a marker and compare leaves every
        // pair equal until a header is clicked.
        init(table, new String[0], -1, false, false, true);
    }
    
    /**
     * constructor taking the columnnames from a list
     * @param table table whose header to listen for
     * @param list columnnames
     * @param iSortColumn	index of column to sort first (if exists)
     * @param bSortAscending	sort ascendingly?
     * @param sortNow	sort the table immediately?
     */
    public TableSorter(JTable table, List list, int iSortColumn, boolean bSortAscending, boolean sortNow) {
        // A null list makes getColumnNames return null, so init throws IllegalArgumentException
        // instead of sorting.
        init(table, getColumnNames(list), iSortColumn, bSortAscending, sortNow, true);
    }
    
    /**
     * constructor taking the columnnames from an array
     * @param table table whose header to listen for
     * @param columnTitels columnnames
     * @param iSortColumn	index of column to sort first (if exists)
     * @param bSortAscending	sort ascendingly?
     * @param sortNow	sort the table immediately?
     */
    public TableSorter(JTable table, String[] columnTitels, int iSortColumn, boolean bSortAscending, boolean sortNow) {
        init(table, columnTitels, iSortColumn, bSortAscending, sortNow, true);
    }
    
    
    /**
     * Initializes the <code>TableSorter</code> for the specified table 
     * without an initial sort column.
     * @param table table whose header to listen for
     * @param list columnnames
     * @param bIgnoreLastRow keep the last row at the end while sorting?
     */
    public TableSorter(JTable table, List list, boolean bIgnoreLastRow) {
        // The flag is set after this() returns, so an immediate sort could never honour it; this
        // constructor passes sortNow false for that reason.
        this(table, list, -1, false, false);
        this.bIgnoreLastRow = bIgnoreLastRow;
    }
    
    /**
     * returns the sort direction 
     * @see #isSortAscending()
     * @see #getSortColumn()
     */
    public boolean isSortAscending() {
        return bSortAscending;
    }
    
    /**
     * returns the column to sort first
     * @see #isSortAscending()
     * @see #setColumns(JTable, List, int, boolean, boolean)
     */
    public int getSortColumn() {
        return iSortColumn;
    }
    
    /**
     * Unlike the constructors, this passes false for header registration, so calling it again on
     * the same table does not add a second mouse listener and sort twice per click.
     */
    public void setColumns(JTable table, List list, int iSortColumn, boolean bSortAscending, boolean sortNow) {
        init(table, getColumnNames(list), iSortColumn, bSortAscending, sortNow, false);
    }
    
    /**
     * set a customized Comparator to sort all columns solely
     */
    public void setDefaultComparator(Comparator comDefault) {
        this.comDefault = comDefault;
    }
    
    /**
     * set a customized Comparator to sort one of the columns
     */
    public void setColumnComparator(int iColumn, Comparator comColumn) {
        // The array grows on demand to iColumn+1 slots; for example, setting column 4 on an array
        // of length 2 copies both old entries into a new array of length 5. A negative iColumn
        // throws.
        if(arr_comColumns == null)
            arr_comColumns = new Comparator[iColumn+1];
        else if(arr_comColumns.length <= iColumn) {
            Comparator[] arr_comTemp = new Comparator[iColumn+1];
            System.arraycopy(arr_comColumns, 0, arr_comTemp, 0, arr_comColumns.length);
            arr_comColumns = arr_comTemp;
        }
        arr_comColumns[iColumn] = comColumn;
    }
    
    /**
     * sorts the given <code>JTable</code> by the content of the given column
     * @param table table to sort
     * @param iColumn model index of the column to sort for
     * @param bForceSortDirection keep sort direction for column even when it's the same column as the last
     */
    public void sortTable(JTable table, int iColumn, boolean bForceSortDirection) {
        // oops
        if(table == null || iColumn < 0 || iColumn >= table.getColumnCount())
            return;
        // frame or dialog the table is displayed in
        Component comParent = table.getParent();
        // find top element displaying the table
        while(comParent != null && !(comParent instanceof Window))
            comParent = comParent.getParent();
        // this might take a while
        if(comParent != null)
            comParent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // The wait cursor set above is reset in the finally block even when sorting throws.
        try {
            // stop editing
            if(table.isEditing())
                table.editingCanceled(new ChangeEvent(table));
            // get the tablemodel
            TableModel tblModel = table.getModel();
            // if this table is being filtered, we need to convert the view index to the model index
            if(tblModel instanceof FilterTableModel) {
                FilterTableModel filterModel = (FilterTableModel)tblModel;
                // From here on iColumn is a model index; the header loop below and compare both
                // rely on that.
                iColumn = filterModel.getInternalIndexOfColumn(iColumn);
            }
            // same column as before?
            if(iSortColumn == iColumn) {
                // Clicking the same column toggles direction unless the caller forces it, and a
                // new column always starts ascending.
                if(!bForceSortDirection)
                    bSortAscending = !bSortAscending;
            } else { // no, so sort ascending
                iSortColumn = iColumn;
                bSortAscending = true;
            }
            // inform the user about the sort
            TableColumnModel tcmColumnModel = table.getColumnModel();
            // Only columns that have a stored title get a marker, so a table with more columns
            // than titles leaves the extra headers untouched.
            int iMainColumns = Math.min(arr_sColumnNames.length, tcmColumnModel.getColumnCount());
            for(int i = 0; i < iMainColumns; i++)
                changeColumnHeader(tcmColumnModel.getColumn(i), tcmColumnModel.getColumn(i).getModelIndex(), bSortAscending, table.getModel());
            table.getTableHeader().repaint();
            // check tablemodel type
            DefaultTableModel dtmModel = tblModel instanceof DefaultTableModel ? (DefaultTableModel)tblModel : null;
            // A null data vector sends a DefaultTableModel down the generic path as well.
            List arrData = dtmModel == null ? null : dtmModel.getDataVector();
            // this table has no data vector
            if(arrData == null) {
                // at first, there can be any list
                if(tblModel instanceof List) {
                    List list = (List)tblModel;
                    // The selection is captured as row objects before sorting so the same rows can
                    // be found again afterwards.
                    List listData = getSelection(list, null, table);
                    if(bIgnoreLastRow) {
                        // copy the list into an array, the last row stays in place
                        int iItemCount = list.size();
                        // The end index excludes the last element, so the last row never moves;
                        // Math.max keeps the range at 0..0 for an empty list.
                        Object[] arr = list.toArray(new Object[iItemCount]);
                        // sort the array
                        Arrays.sort(arr, 0, Math.max(0, iItemCount - 1), this);
                        // walk the list and write back the array
                        ListIterator iterator = list.listIterator();
                        for(int i = 0; i < iItemCount; i++) {
                            // The ListIterator writes back in place, so the list keeps its own
                            // class and identity.
                            iterator.next();
                            iterator.set(arr[i]);
                        }
                    } else {
                        // just use Java's sorting
                        Collections.sort(list, this);
                    }
                    // inform the selection model and the table about the data modification
                    table.tableChanged(new TableModelEvent(tblModel));
                    // restore previous selection
                    setSelection(list, listData, null, table);
                } // TODO: there is currently no way to save the selection
                else {
                    // get the number of rows and columns of the table
                    int iRowCount = table.getRowCount();
                    // These counts come from the view, so a model with hidden columns is only read
                    // and rewritten for the visible range.
                    int iColumnCount = table.getColumnCount();
                    // fill an Object[][] with the model's content
                    Object[][] objData = new Object[iRowCount][iColumnCount];
                    for(int i = 0; i < iRowCount; i++)
                        for(int j = 0; j < iColumnCount; j++)
                            objData[i][j] = tblModel.getValueAt(i, j);
                    // sort solely the Object[][]
                    if(bIgnoreLastRow)
                        Arrays.sort(objData, 0, Math.max(0, objData.length - 1), this);
                    else
                        Arrays.sort(objData, this);
                    // put the Object[][] back into the tablemodel
                    for(int i = 0; i < iRowCount; i++)
                        for(int j = 0; j < iColumnCount; j++)
                            tblModel.setValueAt(objData[i][j], i, j);
                    // inform the selection model and the table about the data modification
                    table.tableChanged(new TableModelEvent(tblModel));
                }
            } // no, we have a "real" tablemodel
            else {
                // check if we have a filter tablemodel
                FilterTableModel filterModel = tblModel instanceof FilterTableModel ? (FilterTableModel)tblModel : null;
                // With a filter model the selected view rows are mapped to data-vector rows before
                // they are captured.
                List listData = getSelection(arrData, filterModel, table);
                // at first, sort the data vector
                if(bIgnoreLastRow) {
                    // copy the list into an array and sort it, the last row stays in place
                    int iItemCount = arrData.size();
                    Object[] arr = arrData.toArray(new Object[iItemCount]);
                    // Same rule as above: the final row keeps its position and only the rows
                    // before it are sorted.
                    Arrays.sort(arr, 0, Math.max(0, iItemCount - 1), this);
                    // walk the list and write back the array
                    ListIterator iterator = arrData.listIterator();
                    for(int i = 0; i < iItemCount; i++) {
                            iterator.next();
                            iterator.set(arr[i]);
                        }
                } else {
                    // just use Java's sorting
                    Collections.sort(arrData, this);
                }
                // A filter model rebuilds its visible rows from the sorted vector through refilter
                // instead of the table-change event.
                if(filterModel == null)
                    dtmModel.fireTableChanged(new TableModelEvent(tblModel));
                else
                    filterModel.refilter();
                // restore previous selection
                setSelection(arrData, listData, filterModel, table);
            }
        } finally {
            // important cursor work has already been done
            if(comParent != null)
                comParent.setCursor(Cursor.getDefaultCursor());
        }
    }
    
    /**
     * compares two rows (<code>Object[]</code>s or <code>List</code>s) by the content of <code>iSortColumn</code>
     * @param obj1 first row to compare
     * @param obj2 second row to compare
     * @return ask the documentation of <code>Comparator</code>
     *
     * @see javax.swing.table.DefaultTableModel
     */
    public int compare(Object obj1, Object obj2) {
        // general comparable object holder
        boolean bFound = false;
        // If neither row is an Object[] or a List, or the column is out of range, the result stays
        // 0, so those rows count as equal.
        int iResult = 0;
        Object obj11 = null;
        Object obj22 = null;
        // right types?
        if(obj1 instanceof Object[] && obj2 instanceof Object[] && iSortColumn != -1) {
            Object[] arr1 = (Object[])obj1;
            Object[] arr2 = (Object[])obj2;
            if(iSortColumn < arr1.length && iSortColumn < arr2.length) {
            	bFound = true;
                obj11 = arr1[iSortColumn];
                obj22 = arr2[iSortColumn];
            }
        } else if(obj1 instanceof List && obj2 instanceof List && iSortColumn != -1) {
			List list1 = (List)obj1;
			List list2 = (List)obj2;
			if(iSortColumn < list1.size() && iSortColumn < list2.size()) {
				bFound = true;
                obj11 = list1.get(iSortColumn);
                obj22 = list2.get(iSortColumn);
			}
        }
        if(bFound) { // yep, we've the objects
            Comparator comColumn = null;
            // get the correct comparator for this column
            if(arr_comColumns != null && arr_comColumns.length > iSortColumn && arr_comColumns[iSortColumn] != null)
            	comColumn = arr_comColumns[iSortColumn];
            else
            	comColumn = comDefault;
            // 1. null is less than all other objects, two nulls are equal
            if(obj11 == null)
                iResult = obj22 == null ? 0 : -1;
            // 2. a non-null object is greater than null
            else if(obj22 == null)
                iResult = 1;
            // 3. Numbers and Dates are to be handled specially
            else if((obj11 instanceof Number || obj11 instanceof Date) && obj11 instanceof Comparable) {
                // Numbers and Dates always use their natural order, even when a column comparator
                // is set.
                iResult = ((Comparable)obj11).compareTo(obj22);
            } 
            // arbitrary usage
            else {
                // 4. no comparator -> use the natural order
                if(comColumn == null) {
                   // A Comparable is compared against the other value directly, so mixed types in
                   // one column can throw ClassCastException.
                   if(obj11 instanceof Comparable)
                       iResult = ((Comparable)obj11).compareTo(obj22);
                   // 5. no comparable object -> default String comparison
                   else
                       iResult = KConversion.valueOf(obj11).compareTo(KConversion.valueOf(obj22));
                } // 6. use the given Comparator
                else
                   iResult = comColumn != comDefault ? comColumn.compare(obj11, obj22) : comColumn.compare(KConversion.valueOf(obj11), KConversion.valueOf(obj22));
            }
        }
        // Descending order only flips the sign, so nulls come last when sorting descending.
        return bSortAscending ? iResult : -iResult;
    }
    
    /** Invoked when a mouse button has been clicked on a component. 
     * @param e the triggered event
     * @see java.awt.event.MouseListener#mouseClicked(MouseEvent)
     */
    public void mouseClicked(MouseEvent e) {
        // get the source, right clicks are ignored
        if(e == null || e.isConsumed() || e.getModifiers() == InputEvent.BUTTON3_MASK || !(e.getSource() instanceof JTableHeader))
            return;
        // source presumably ok
        JTableHeader tblHeader = (JTableHeader)e.getSource();
        // is it only the table header?
        JTable table = tblHeader.getTable();
        if(table == null)
            return;
        // yep, then sort the table
        e.consume();
        TableColumnModel tcmColumnModel = table.getColumnModel();
        // The clicked view column is turned into a model index before sorting.
        sortTable(table, tcmColumnModel.getColumn(tcmColumnModel.getColumnIndexAtX(e.getX())).getModelIndex(), false);
    }
    
    /**
     * Invoked when the mouse enters a component.
     * @param e the triggered event
     * @see java.awt.event.MouseListener#mouseEntered(MouseEvent)
     */
    public void mouseEntered(MouseEvent e) {
    }
    
    /**
     * Invoked when the mouse exits a component.
     * @param e the triggered event
     * @see java.awt.event.MouseListener#mouseExited(MouseEvent)
     */
    public void mouseExited(MouseEvent e) {
    }
    
    /**
     * Invoked when a mouse button has been pressed on a component.
     * @param e the triggered event
     * @see java.awt.event.MouseListener#mousePressed(MouseEvent)
     */
    public void mousePressed(MouseEvent e) {
    }
    
    /**
     * Invoked when a mouse button has been released on a component.
     * @param e the triggered event
     * @see java.awt.event.MouseListener#mouseReleased(MouseEvent)
     */
    public void mouseReleased(MouseEvent e) {
    }
    
    
    // ********************************
    // helper functions
    // ********************************
    
    /**
     * changes the column header to display the sorting direction
     * @param tc column whose header should be altered
     * @param iColumn model index of the column to sort for
     * @param bAscending sort ascending
     * @param dtm model of the table
     */
    private void changeColumnHeader(TableColumn tc, int iColumn, boolean bAscending, TableModel dtm) {
        // Only String headers are replaced; any other header value keeps its look and gets no
        // marker.
        if(tc.getHeaderValue() instanceof String) {
            if(dtm instanceof FilterTableModel) {
                FilterTableModel filterModel = (FilterTableModel)dtm;
                iColumn = filterModel.getInternalIndexOfColumn(iColumn);
            }
            // The marker is appended to the stored plain title, never to the current header text,
            // so repeated sorts do not stack markers.
            tc.setHeaderValue(arr_sColumnNames[iColumn] + (iColumn == iSortColumn ? (bAscending ? " »" : " «") : ""));
        }
    }
    
    /**
     * converts the elements of a list into columnnames
     * 
     * @param list list of columnnames
     */
    private String[] getColumnNames(List list) {
        // Null input gives null, which init rejects; an empty list gives an empty array.
        String[] arr_sReturn = null;
        if(list == null)
            arr_sReturn = null;
        else { // we've a List
            int iSize = list.size();
                // we've a List with content
                if(iSize != 0) {
                    arr_sReturn = new String[iSize];
                    // get the content of the List
                    for(int i = 0; i < iSize; i++)
                        arr_sReturn[i] = String.valueOf(list.get(i));
                } else // we've a List, but it's empty
                    arr_sReturn = new String[0];
        }
        return arr_sReturn;
    }
    
    private void init(JTable table, String[] columnTitels, int iSortColumn, boolean bSortAscending, boolean sortNow, boolean registerForHeader) {
        // check the arguments
        if(table == null || columnTitels == null)
            throw new IllegalArgumentException("Need a tree and the columnnames to sort.");
        // immediately start listening for mouseclicks on the table header
        if(registerForHeader)
        	table.getTableHeader().addMouseListener(this);
        // save the direction of the sorting first
        this.bSortAscending = bSortAscending;
        this.iSortColumn = iSortColumn;
        // The titles are copied, so later changes to the caller's array do not change the headers.
        this.arr_sColumnNames = columnTitels.clone();
        // now go for sort
        if(sortNow)
        	sortTable(table, iSortColumn, true);
        // just set the column header
        else {
            // check if it's a valid column
            if(iSortColumn >= 0 && iSortColumn < table.getTableHeader().getColumnModel().getColumnCount() && iSortColumn < columnTitels.length)
            changeColumnHeader(table.getTableHeader().getColumnModel().getColumn(iSortColumn), iSortColumn, bSortAscending, table.getModel());
        }
    }
    
    /**
     * stores the selected rows in the table
     */
    private List getSelection(List list, FilterTableModel filterModel, JTable table) {
        List listReturn = new ArrayList();
        int iItemCount = list == null ? 0 : list.size();
        // Selections are not queried when the list is empty.
        int[] arr_iRows = iItemCount == 0 || table == null ? null : table.getSelectedRows();
        iItemCount =  arr_iRows == null ? 0 : arr_iRows.length;
        for(int i = 0; i < iItemCount; i++) {
            int iIndex = filterModel == null ? arr_iRows[i] : filterModel.getInternalIndexOfRow(arr_iRows[i]);
            // A selected index outside the list is stored as a boxed Integer, which setSelection
            // later reads back as a row index.
            if(iIndex < 0 || iIndex >= list.size())
                listReturn.add(DataFunctions.getFunctions().getInteger(iIndex));
            else
                listReturn.add(list.get(iIndex));
        }
        return listReturn;
    }
    
    /**
     * restores the selected rows of the table
     */
    private void setSelection(List list, List listSelectedItems, FilterTableModel filterModel, JTable table) {
        ListSelectionModel lsmSelectionModel = table == null ? null : table.getSelectionModel();
        int iSelections = list == null || listSelectedItems == null || lsmSelectionModel == null ? 0 : listSelectedItems.size();
        if(iSelections > 0)
            lsmSelectionModel.clearSelection();
        for(int i = 0; i < iSelections; i++) {
            // Matching uses equals via indexOf, so duplicate rows reselect the first equal row.
            int index = list.indexOf(listSelectedItems.get(i));
            // is it a row marker?
            if(index == -1)
                index = KConversion.parseInt(listSelectedItems.get(i));
            else if(filterModel != null)
                index = filterModel.getVisibleIndexOfRow(index);
            if(index > -1)
                lsmSelectionModel.addSelectionInterval(index, index);
        }
    }
}
