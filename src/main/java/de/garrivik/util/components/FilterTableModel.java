package de.garrivik.util.components;

import de.garrivik.util.data.SingletonLogger;

import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * Enhances the functionality of DefaultTableModel with filters for data, row
 * and column visibility.
 * 
 */
public class FilterTableModel extends DefaultTableModel implements IFilterTableModel {
    /**
     * Serial Version identifier.
     */
    private static final long serialVersionUID = 9046038767937942589L;

    /**
     * Number of filtered columns (which are visible = false)
     */
    private transient int iFilteredColumnCount;

    /**
     * Number of filtered rows (which are visible = false)
     */
    private transient int iFilteredRowCount;

    /**
     * Mimimum row count.
     */
    private transient int iMinRowCount;

    /**
     * flag if real column count should be returned
     */
    private transient boolean bUseRealColumnCount;

    /**
     * flag if real row count should be returned
     */
    private transient boolean bUseRealRowCount;

    /**
     * flag if the current change event uses internal indices
     */
    private transient boolean bChangeEvent;

    /**
     * flag if the last row should be ignored
     */
    private transient boolean bIgnoreLastRow;

    /**
     * Array with column names
     */
    private transient Object[] arr_objColumnNames;

    /**
     * Array with info whether the column is visible.
     */
    private transient boolean[] arr_bVisibleColumns;

    /**
     * Array with info whether the row is visible.
     */
    private transient boolean[] arr_bVisibleRows;

    /**
     * Array with the classes of the columns.
     */
    private transient Class[] arr_clsColumns;

    /**
     * Array with filters per column.
     */
    private transient FilterObject[] arr_objFilter;

    /**
     * Standard Constructor.
     */
    public FilterTableModel() {
        super();
    }

    /**
     * Constructs a DefaultTableModel with the a vector that will be used to
     * store the rows.
     * 
     * Optional: columns could be made visible / invisible.
     * 
     * @param data the vector with the data
     * @param columnNames the vector with the columnnames
     * @param visibleColumns array with flags for columns whether they are
     *            visible or not. If null all columns will be visible
     * @param columnClasses the array with the classes of each column
     */
    public FilterTableModel(final Vector data, final Vector columnNames, final boolean[] visibleColumns,
            final Class[] columnClasses) {
        this(data, columnNames);
        setVisibleColumns(visibleColumns, false);
        setColumnClasses(columnClasses);
    }

    /**
     * Constructs a FilterTableModel with the a vector that will be used to store
     * the rows.
     * 
     * @param data the vector with the data
     * @param columnNames the vector with the columnnames
     */
    public FilterTableModel(final Vector data, final Vector columnNames) {
        super(data, columnNames);
        // The names are copied into an array so getInternalColumnName can look them up by internal
        // index even when columns are hidden.
        this.arr_objColumnNames = columnNames.toArray(new Object[columnNames.size()]);
        this.arr_bVisibleColumns = null;
        this.arr_bVisibleRows = null;
        this.arr_clsColumns = null;
        bUseRealColumnCount = false;
        bUseRealRowCount = false;
        iFilteredColumnCount = 0;
        iFilteredRowCount = 0;
        // One filter slot per column, all null at the start, so refilter shows every row until a
        // filter is set.
        this.arr_objFilter = new FilterObject[columnNames.size()];
        bChangeEvent = false;
        // A minimum row count of -1 never exceeds a real count, so getRowCount then reports only
        // the visible rows.
        iMinRowCount = -1;
    }

    /**
     * Constructs a FilterTableModel with the an object array that will be used
     * to store the rows.
     * 
     * @param data the object array with the data
     * @param arr_objColumnNames the object array with the columnnames
     */
    public FilterTableModel(final Object[][] data, Object[] arr_objColumnNames) {
        super(data, arr_objColumnNames);
        this.arr_objColumnNames = arr_objColumnNames;
        this.arr_bVisibleColumns = null;
        this.arr_bVisibleRows = null;
        this.arr_clsColumns = null;
        bUseRealColumnCount = false;
        bUseRealRowCount = false;
        iFilteredColumnCount = 0;
        iFilteredRowCount = 0;
        this.arr_objFilter = new FilterObject[arr_objColumnNames.length];
        bChangeEvent = false;
        iMinRowCount = -1;
    }

    /**
     * Replaces the current data vector with a new one.
     */
    public void setDataVector(final Object[][] data, final Object[] arr_objColumnNames) {
        this.arr_objColumnNames = arr_objColumnNames;
        // The real row count is reported while the superclass rebuilds its data, because the
        // hidden-row count from the old data would not match the new rows.
        bUseRealRowCount = true;
        super.setDataVector(data, arr_objColumnNames);
        arr_bVisibleColumns = null;
        arr_bVisibleRows = null;
        arr_clsColumns = null;
        bUseRealColumnCount = false;
        bUseRealRowCount = false;
        iFilteredColumnCount = 0;
        iFilteredRowCount = 0;
        // Filters are kept and reapplied only when the new data has the same number of columns;
        // otherwise they are dropped, because a filter's column index could point past the new
        // columns.
        if (arr_objFilter != null && arr_objFilter.length == arr_objColumnNames.length) {
            refilter();
        } else {
            arr_objFilter = new FilterObject[arr_objColumnNames.length];
        }
        bChangeEvent = false;
        iMinRowCount = -1;
    }

    /**
     * Returns the filter.
     * 
     * @param column column number to get the filter from
     * @return the filter
     */
    public final FilterObject getFilter(final int column) {
        return arr_objFilter[column];
    }

    /**
     * Returns the number of filters.
     * 
     * @return the number of filters
     * @see de.garrivik.util.components.IFilterTableModel#getFilterCount()
     */
    public final int getFilterCount() {
        return arr_objFilter.length;
    }

    /**
     * Returns the internal column count.
     * 
     * @return the counts the internal columns of the model, independent if they
     *         are set invisible
     */
    public final int getInternalColumnCount() {
        return super.getColumnCount();
    }

    /**
     * Returns the internal row count.
     * 
     * @return the counts the internal rows of the model, independent if they are
     *         set invisible because of the filter
     */
    public final int getInternalRowCount() {
        return super.getRowCount();
    }

    /**
     * Returns the column index of the internal columns.
     * 
     * @param column column of the model
     * @return index of the column in the internal column model, independent if
     *         it is set invisible (e.g. because of filters)
     */
    public final int getInternalIndexOfColumn(final int column) {
        return getInternalIndexOfElement(arr_bVisibleColumns, column);
    }

    /**
     * Returns the row index of the internal rows.
     * 
     * @param row row of the model
     * @return index of the row in the internal row model, independent if it is
     *         set invisible (e.g. because of filters)
     */
    public final int getInternalIndexOfRow(final int row) {
        return getInternalIndexOfElement(arr_bVisibleRows, row);
    }

    /**
     * Returns the internal value of the the specified position. It returns the
     * internal position, which is independant of the filters etc. set on this
     * model.
     * 
     * @param row row number of the model
     * @param column column number of the model
     * @return the object of the model or null if the position is out of bounds
     */
    public final Object getInternalValueAt(final int row, final int column) {
        if (row < super.getRowCount() && column < super.getColumnCount()) {
            return super.getValueAt(row, column);
        }
        return null;
    }

    /**
     * Returns the column index of the internal columns.
     * 
     * @param column index of the column in the internal column model,
     *            independent if it is set invisible (e.g. because of filters)
     * @return column of the model
     */
    public final int getVisibleIndexOfColumn(final int column) {
        return getVisibleIndexOfElement(arr_bVisibleColumns, column);
    }

    /**
     * Returns the row index of the internal rows.
     * 
     * @param row index of the row in the internal row model, independent if it
     *            is set invisible (e.g. because of filters)
     * @return row of the model
     */
    public final int getVisibleIndexOfRow(final int row) {
        return getVisibleIndexOfElement(arr_bVisibleRows, row);
    }

    /**
     * Checks if there are any filters set on this model.
     * 
     * @return true if any of the columns have a filter
     */
    public final boolean hasFilter() {
        boolean value = false;

        for (int i = 0; i < arr_objFilter.length; i++) {
            value |= arr_objFilter[i] != null;
        }

        return value;
    }

    /**
     * Replaces the old datavector with a new one. So all filters will be
     * reapplied.
     * 
     * @param data new data
     */
    public void updateData(final Object[][] data) {
        // The data is swapped directly, with no structure event, so column visibility and filters
        // stay as they are; refilter then fires one full change event.
        super.dataVector = convertToVector(data);
        refilter();
    }

    /**
     * Reapply all filters to the data set.
     * 
     * @see de.garrivik.util.components.IFilterTableModel#refilter()
     */
    public void refilter() {
        int i;
        boolean bFiltered = false;
        for (i = 0; i < arr_objFilter.length; i++) {
            bFiltered |= arr_objFilter[i] != null;
        }

        // The hidden-row count is reset before doReFilter, because doReFilter only ever adds to
        // it.
        iFilteredRowCount = 0;
        if (bFiltered) {
            doReFilter();
        } else {
            // With no filters the visibility array is dropped, and a null array maps every visible
            // index to the same internal index.
            arr_bVisibleRows = null;
        }

        // A full change event is fired on every refilter, even when nothing changed, so views
        // always redraw with the new row count.
        super.fireTableChanged(new TableModelEvent(this));
    }

    /**
     * Resets all filters (to null) of the model and refilters the data of the
     * model. So all lines of the original set become visible.
     * 
     * @see FilterObject
     */
    public void removeAllFilters() {
        for (int i = 0; i < arr_objFilter.length; i++) {
            arr_objFilter[i] = null;
        }
        refilter();
    }

    /**
     * Sets the filter of the column to null.
     * 
     * @param column index of the column
     * @see FilterObject
     */
    public final void removeColumnFilter(final int column) {
        arr_objFilter[column] = null;
        refilter();
    }

    /**
     * Checks whether there are column classes.
     * 
     * @return true, if there are.
     */
    public final boolean hasColumnClasses() {
        return arr_clsColumns != null;
    }

    /**
     * Sets the classes of all columns. If set to null the default column class
     * is returned for each column.
     * 
     * @param columnClasses classes of all columns
     */
    public final void setColumnClasses(final Class[] columnClasses) {
        arr_clsColumns = columnClasses == null ? null : columnClasses.clone();
    }

    /**
     * Sets a column to visible.
     * 
     * @param column number of column
     * @param visible true, if the column should be visible. false if not
     * @param fireEvent true, if the table model structure changed event must be
     *            fired
     */
    public final void setColumnVisible(final int column, final boolean visible, final boolean fireEvent) {
        if (column < 0 || column >= super.getColumnCount()) {
            return;
        }

        // The visibility array is grown to the current column count when it is null or too short;
        // new slots start visible and old flags are kept.
        if (arr_bVisibleColumns == null || arr_bVisibleColumns.length <= column) {
            boolean[] newVisibleColumns;
            int i;

            newVisibleColumns = new boolean[super.getColumnCount()];
            for (i = 0; i < newVisibleColumns.length; i++) {
                newVisibleColumns[i] = true;
            }
            if (arr_bVisibleColumns != null) {
                System.arraycopy(arr_bVisibleColumns, 0, newVisibleColumns, 0, arr_bVisibleColumns.length);
            }
            arr_bVisibleColumns = newVisibleColumns;
            newVisibleColumns = null;
        }

        arr_bVisibleColumns[column] = visible;
        // The hidden-column count is recounted from scratch rather than adjusted, so it stays
        // right even if the same column is set twice.
        iFilteredColumnCount = 0;
        if (arr_bVisibleColumns != null) {
            for (int i = 0; i < arr_bVisibleColumns.length; i++) {
                if (!arr_bVisibleColumns[i]) {
                    iFilteredColumnCount++;
                }
            }
        }

        if (fireEvent) {
            super.fireTableStructureChanged();
        }
    }

    /**
     * Sets a new filter for a specific column.
     * 
     * @see FilterObject
     * @param column column number
     * @param filter new filter
     * @param doRefilter true, if you want to refilter the dataset of the model
     * @see de.garrivik.util.components.IFilterTableModel#setFilter(int,
     *      de.garrivik.util.components.FilterObject, boolean)
     */
    public final void setFilter(final int column, final FilterObject filter, final boolean doRefilter) {
        arr_objFilter[column] = filter;
        if (doRefilter) {
            refilter();
        }
    }

    /**
     * Replaces an object of the model.
     * 
     * @param value the new object
     * @param row row number
     * @param column column number
     */
    public void setInternalValueAt(final Object value, final int row, final int column) {
        // The flag tells fireTableChanged that the event raised by the superclass carries internal
        // indices and must be mapped to visible ones.
        bChangeEvent = true;
        super.setValueAt(value, row, column);
        // The flag is also cleared by fireTableChanged itself, so an exception in setValueAt does
        // not leave it set.
        bChangeEvent = false;
    }

    /**
     * set the minimal row count even if the visible rows are lower.
     * 
     * @param minRowCount minimal row count, -1 if no minimal row count should
     *            be set
     * @param fireEvent true, if the table model structure changed event must be
     *            fired
     */
    public final void setMinRowCount(final int minRowCount, final boolean fireEvent) {
        this.iMinRowCount = minRowCount;

        if (fireEvent) {
            super.fireTableStructureChanged();
        }
    }

    /**
     * Sets a new list with visible columns.
     * 
     * @param visibleColumns array of flags specifying, whether a column should
     *            be visible or not
     * @param fireEvent true, if the table model structure changed event must be
     *            fired
     */
    public final void setVisibleColumns(final boolean[] visibleColumns, final boolean fireEvent) {
        // The array is cloned so later changes by the caller do not alter the column mapping
        // without a recount.
        this.arr_bVisibleColumns = visibleColumns == null ? null : visibleColumns.clone();

        iFilteredColumnCount = 0;
        if (arr_bVisibleColumns != null) {
            for (int i = 0; i < arr_bVisibleColumns.length; i++) {
                if (!arr_bVisibleColumns[i]) {
                    iFilteredColumnCount++;
                }
            }
        }

        if (fireEvent) {
            super.fireTableStructureChanged();
        }
    }

    /**
     * Creates the array with flags, whether rows are visible or not.
     */
    public final void initVisibleRows() {
        int i;
        // Every internal row starts visible and the hidden count is zeroed, so the array and the
        // count agree.
        int iRowCount = getInternalRowCount();

        arr_bVisibleRows = new boolean[iRowCount];
        for (i = 0; i < iRowCount; i++) {
            arr_bVisibleRows[i] = true;
        }

        iFilteredRowCount = 0;
    }

    /**
     * Returns true, if the column should be visible.
     * 
     * @param column column number
     */
    public boolean isColumnVisible(final int column) {
        return arr_bVisibleColumns == null || column < 0 || column >= arr_bVisibleColumns.length
                || arr_bVisibleColumns[column];
    }

    /**
     * Returns the internal column name.
     * 
     * @param column column number
     * @return the column name at the internal column number
     */
    public String getInternalColumnName(final int column) {
        return arr_objColumnNames != null && column >= 0 && column < arr_objColumnNames.length
                && arr_objColumnNames[column] != null ? arr_objColumnNames[column].toString() : null;
    }

    /**
     * Returns true, if the last line should be ignored.
     * 
     * @return true, if the last line should be ignored
     */
    public boolean isIgnoreLastRow() {
        return bIgnoreLastRow;
    }

    /**
     * Sets the flag, if the last line should be ignored.
     * 
     * @param ignore true, if the last line should be ignored
     */
    public void setIgnoreLastRow(final boolean ignore) {
        bIgnoreLastRow = ignore;
    }

    /**
     * Adds a row to the model at the end.
     * 
     * @see DefaultTableModel#addRow(java.util.Vector)
     * @param rowData the data vector for the row
     */
    public final void addRow(final Vector rowData) {
        // The real counts are used while the superclass inserts, because its row index and events
        // need the full row count. The previous flags are restored in finally, so nested calls and
        // exceptions keep the earlier mode.
        boolean bRealColumnCount = bUseRealColumnCount;
        boolean bRealRowCount = bUseRealRowCount;

        bUseRealColumnCount = true;
        bUseRealRowCount = true;
        try {
            super.addRow(rowData);
        } finally {
            bUseRealColumnCount = bRealColumnCount;
            bUseRealRowCount = bRealRowCount;
        }
    }

    /**
     * @see DefaultTableModel#fireTableCellUpdated(int, int)
     * @param row index of the row that was changed
     * @param column index of the column that was changed
     */
    public final void fireTableCellUpdated(final int row, final int column) {
        // Each fire method clears the event flag and converts the internal indices it is given to
        // visible ones before firing.
        bChangeEvent = false;
        super.fireTableCellUpdated(getVisibleIndexOfRow(row), getVisibleIndexOfColumn(column));
    }

    /**
     * @see DefaultTableModel#fireTableRowsDeleted(int, int)
     * @param firstRow first row that was deleted
     * @param lastRow last row that was deleted
     */
    public final void fireTableRowsDeleted(final int firstRow, final int lastRow) {
        bChangeEvent = false;
        super.fireTableRowsDeleted(getVisibleIndexOfRow(firstRow), getVisibleIndexOfRow(lastRow));
    }

    /**
     * @see DefaultTableModel#fireTableRowsInserted(int, int)
     * @param firstRow first row index that was inserted
     * @param lastRow last row index that was inserted
     */
    public final void fireTableRowsInserted(final int firstRow, final int lastRow) {
        bChangeEvent = false;
        super.fireTableRowsInserted(getVisibleIndexOfRow(firstRow), getVisibleIndexOfRow(lastRow));
    }

    /**
     * @see DefaultTableModel#fireTableRowsUpdated(int, int)
     * @param firstRow first row index that was updated
     * @param lastRow last row index that was updated
     */
    public final void fireTableRowsUpdated(final int firstRow, final int lastRow) {
        bChangeEvent = false;
        super.fireTableRowsUpdated(getVisibleIndexOfRow(firstRow), getVisibleIndexOfRow(lastRow));
    }

    /**
     * @see DefaultTableModel#fireTableChanged(javax.swing.event.TableModelEvent)
     * @param l event fired by table model
     */
    public final void fireTableChanged(final TableModelEvent l) {
        TableModelEvent vLocalEvent = l;
        int iFirstRow;
        int iLastRow;

        // Only events raised while the flag is set are remapped; an event whose indices are
        // already visible passes through unchanged.
        if (bChangeEvent && vLocalEvent != null && vLocalEvent.getSource() instanceof TableModel) {
            iFirstRow = getVisibleIndexOfRow(vLocalEvent.getFirstRow());
            iLastRow = getVisibleIndexOfRow(vLocalEvent.getLastRow());
            // A new event is built only when a row index actually moves. For example, with row 0
            // hidden, internal row 3 is fired as visible row 2.
            if (iFirstRow != vLocalEvent.getFirstRow() || iLastRow != vLocalEvent.getLastRow()) {
                vLocalEvent = new TableModelEvent((TableModel) vLocalEvent.getSource(), iFirstRow, iLastRow,
                        getVisibleIndexOfColumn(vLocalEvent.getColumn()), vLocalEvent.getType());
            }
        }

        super.fireTableChanged(vLocalEvent);
        bChangeEvent = false;
    }

    /**
     * Returns the class of a column.
     * 
     * @param column the column number in the view
     * @return the class of the column in the view
     * @see AbstractTableModel#getColumnClass(int)
     */
    public final Class getColumnClass(final int column) {
        final int index = getInternalIndexOfColumn(column);
        // Out-of-range or missing column classes fall back to the superclass default.
        return arr_clsColumns != null && index > -1 && index < arr_clsColumns.length ? arr_clsColumns[index] : super
                .getColumnClass(index);
    }

    /**
     * Returns column count. includes hidden columns when using the real column
     * count.
     * 
     * @return the column count of the view
     * @see AbstractTableModel#getColumnCount()
     */
    public final int getColumnCount() {
        // Hidden columns are subtracted unless the real count is requested. Example: 5 columns
        // with 2 hidden report 3.
        return bUseRealColumnCount ? super.getColumnCount() : super.getColumnCount() - iFilteredColumnCount;
    }

    /**
     * Returns the name of the column.
     * 
     * @param column the column number in the view
     * @return the name of the column in the view
     * @see AbstractTableModel#getColumnName(int)
     */
    public final String getColumnName(final int column) {
        return super.getColumnName(getInternalIndexOfColumn(column));
    }

    /**
     * Replaces the old datavector with a new one.
     * 
     * @param data
     *            new data
     * @param columnNames
     *            names of columns
     * @see DefaultTableModel#setDataVector(Vector, Vector)
     */
    @SuppressWarnings("unchecked")
    public final void setDataVector(final Vector data, final Vector columnNames) {
        final boolean bRealColumnCount = bUseRealColumnCount;
        final boolean bRealRowCount = bUseRealRowCount;

        bUseRealColumnCount = true;
        bUseRealRowCount = true;
        try {
            super.setDataVector(data, columnNames);
        } finally {
            bUseRealColumnCount = bRealColumnCount;
            bUseRealRowCount = bRealRowCount;
        }
    }

    /**
     * Returns the rowcount back.
     * 
     * @return the row count of the view
     * @see AbstractTableModel#getRowCount()
     */
    public final int getRowCount() {
        // Example: 10 rows with 4 filtered and a minimum of 8 report 8; the last two rows are
        // padding.
        return bUseRealRowCount ? super.getRowCount() : Math.max(super.getRowCount() - iFilteredRowCount, iMinRowCount);
    }

    /**
     * Returns the value of an object at the specified position.
     * 
     * @param row
     *            row number in view of the data
     * @param column
     *            column number in view of the data
     * @return the value of the internal position
     * @see AbstractTableModel#getValueAt(int, int)
     */
    public Object getValueAt(final int row, final int column) {
        Object objReturn = null;

        try {
            // rows filling up the minimal row count have no data
            if (row < iMinRowCount && row >= super.getRowCount() - iFilteredRowCount) {
                objReturn = null;
            } else {
                objReturn = super.getValueAt(getInternalIndexOfRow(row), getInternalIndexOfColumn(column));
            }
        } catch (RuntimeException e) {
            SingletonLogger.getLogger().printStackTrace(e, 2);
        }
        return objReturn;
    }

    /**
     * Adds a row to the model at the defined index.
     * 
     * @see DefaultTableModel#insertRow(int, java.util.Vector)
     * @param row index of the new row
     * @param rowData the data vector for the row
     */
    @SuppressWarnings("unchecked")
    public void insertRow(final int row, final Vector rowData) {
        boolean bRealColumnCount = bUseRealColumnCount;
        boolean bRealRowCount = bUseRealRowCount;

        // insert into visible rows list, so the flags after the new row stay aligned with the data
        if (arr_bVisibleRows != null && row >= 0 && row <= arr_bVisibleRows.length) {
            boolean arr_bTemp[] = new boolean[arr_bVisibleRows.length + 1];

            System.arraycopy(arr_bVisibleRows, 0, arr_bTemp, 0, row);
            arr_bTemp[row] = true;
            System.arraycopy(arr_bVisibleRows, row, arr_bTemp, row + 1, arr_bVisibleRows.length - row);
            arr_bVisibleRows = arr_bTemp;
        }

        bUseRealColumnCount = true;
        bUseRealRowCount = true;
        try {
            super.insertRow(row, rowData);
        } finally {
            bUseRealColumnCount = bRealColumnCount;
            bUseRealRowCount = bRealRowCount;
        }
    }

    /**
     * Removes a row of the model and its entry in the visible rows list.
     * 
     * @param row
     *            row-number of the row to be removed
     * @see DefaultTableModel#removeRow(int)
     */
    public void removeRow(final int row) {
        // The row index is used as an internal index in both the superclass call and the
        // visibility array.
        super.removeRow(row);

        // delete from visible rows list
        if (arr_bVisibleRows != null && row >= 0 && row < arr_bVisibleRows.length) {
            boolean arr_bTemp[] = new boolean[arr_bVisibleRows.length - 1];

            if (row > 0) {
                System.arraycopy(arr_bVisibleRows, 0, arr_bTemp, 0, row);
            }
            // The flags after the removed row move down by one, so the array stays aligned with
            // the data rows. The hidden-row count drops when the removed row was hidden.
            System.arraycopy(arr_bVisibleRows, row + 1, arr_bTemp, row, arr_bTemp.length - row);
            if (!arr_bVisibleRows[row]) {
                iFilteredRowCount--;
            }

            arr_bVisibleRows = arr_bTemp;
            arr_bTemp = null;
        }
    }

    /**
     * Replaces an object on a specified position.
     * 
     * @param objValue the object that will be set on the specified position
     * @param row row number in the view of the model
     * @param column column number in the view of the model
     * @see DefaultTableModel#setValueAt(Object, int, int)
     */
    @SuppressWarnings("unchecked")
    public void setValueAt(Object objValue, int row, int column) {
        this.setInternalValueAt(objValue, getInternalIndexOfRow(row), getInternalIndexOfColumn(column));
    }

    /**
     * Sets a row (by visible row index) visible / not visible.
     * 
     * @param row index of the row to be set visible / not visible
     * @param visible flag, if the row is visible or not
     */
    protected final void setRowVisible(final int row, final boolean visible) {
        // The hidden count changes only when the flag really flips, so repeated calls do not
        // double-count.
        if (arr_bVisibleRows[row] != visible) {
            if (visible) {
                iFilteredRowCount--;
            } else {
                iFilteredRowCount++;
            }
        }
        arr_bVisibleRows[row] = visible;
    }

    /**
     * Applies all filter expressions.
     */
    protected void doReFilter() {
        // Each row is visible only if every set filter accepts its value, an AND over all columns.
        arr_bVisibleRows = new boolean[super.getRowCount()];
        for (int i = 0; i < arr_bVisibleRows.length; i++) {
            boolean bRowVisible = true;
            for (int j = 0; j < arr_objFilter.length; j++) {
                if (arr_objFilter[j] != null) {
                    // For a hidden filter column the filter index is used directly as the internal
                    // column; otherwise it is mapped from visible to internal.
                    bRowVisible &= arr_objFilter[j].checkObject(super
                            .getValueAt(i, (arr_bVisibleColumns != null && j < arr_bVisibleColumns.length && !arr_bVisibleColumns[j] ? j
                                    : getInternalIndexOfColumn(j))));
                }
            }
            arr_bVisibleRows[i] = bRowVisible;
            if (!bRowVisible) {
                iFilteredRowCount++;
            }
        }
    }

    /**
     * Searches for the position in the internal data array.
     * 
     * @param arr_bVisibleElements array of visibilities
     * @param index search index of the element
     * @return index in internal array
     */
    private int getInternalIndexOfElement(final boolean[] arr_bVisibleElements, final int index) {
        // Walks the flags and pushes the index up by one for each hidden slot before it. Example:
        // flags {T,F,T,F,T}, visible 2 maps to internal 4. Indices past the array pass through
        // shifted.
        int iReturn = index;
        int iLength = arr_bVisibleElements == null ? 0 : arr_bVisibleElements.length;
        int i;

        for (i = 0; i < iLength; i++) {
            if (arr_bVisibleElements[i]) {
                if (iReturn <= i) {
                    break;
                }
            } else {
                iReturn++;
            }
        }

        return iReturn;
    }

    /**
     * Returns index of an element inside the model (array).
     * 
     * @param arr_bVisibleElements array defines visible elements
     * @param index index in internal array
     * @return index of an element inside the model (array)
     */
    private int getVisibleIndexOfElement(final boolean[] arr_bVisibleElements, final int index) {
        int iReturn = index;
        int iLimit;
        int i;

        if (arr_bVisibleElements != null) {
            // A negative index or a hidden slot has no visible position and returns -1. Indices
            // beyond the array are shifted only by the hidden slots inside it.
            if (iReturn < 0
                    || (iReturn < arr_bVisibleElements.length && !arr_bVisibleElements[iReturn])) {
                iReturn = -1;
            } else {
                // Example: flags {T,F,T}, internal 2 maps to visible 1.
                iLimit = Math.min(arr_bVisibleElements.length, iReturn);
                for (i = 0; i < iLimit; i++) {
                    if (!arr_bVisibleElements[i]) {
                        iReturn--;
                    }
                }
            }
        }

        return iReturn;

    }
}
