package de.garrivik.util.components;

/**
 * Table Model with additional possibilitys for data,row and column visibility
 * and filters on this model.
 * 
 */
public interface IFilterTableModel {
    /**
     * Returns the number of filters in the model.
     * 
     * @return the number of filters in the model
     */
    public int getFilterCount();

    /**
     * Returns the filter of a specific column.
     * 
     * @param column model's column index for which to return the filter
     * @return the filter of the column or null, if no filter set
     */
    public FilterObject getFilter(int column);

    /**
     * Returns the full number of columns of the model. Every column is
     * accessible.
     * 
     * @return the counts the internal columns of the model, independent if they
     *         are set invisible
     */
    public int getInternalColumnCount();

    /**
     * Returns the full number of rows of the model. This is independent of the
     * currently applied filters.
     * 
     * @return the count of the internal rows of the model, independent if they
     *         are set invisible because of a filter
     */
    public int getInternalRowCount();

    /**
     * Returns the column index of the internal columns.
     * 
     * @param column column of the model
     * @return index of the column in the internal column model, independent if
     *         it is set invisible (e.g. because of filters)
     */
    public int getInternalIndexOfColumn(int column);

    /**
     * Returns the row index of the internal rows.
     * 
     * @param row row of the model
     * @return index of the row in the internal row model, independent if it is
     *         set invisible (e.g. because of filters)
     */
    public int getInternalIndexOfRow(int row);

    /**
     * Returns the internal value of the the specified position. It returns the
     * internal position, which is independent of the filters etc. set on this
     * model.
     * 
     * @param row row number of the model
     * @param column column number of the model
     * @return the object of the model or null if the position is out of bounds
     */
    public Object getInternalValueAt(int row, int column);

    /**
     * Returns the column index of the internal columns.
     * 
     * @param column index of the column in the internal column model,
     *            independent if it is set invisible (e.g. because of filters)
     * @return column of the model
     */
    public int getVisibleIndexOfColumn(int column);

    /**
     * Returns the row index of the internal rows.
     * 
     * @param row index of the row in the internal row model, independent if it
     *            is set invisible (e.g. because of filters)
     * @return row of the model
     */
    public int getVisibleIndexOfRow(int row);

    /**
     * Checks if there are any filters set on this model.
     * 
     * @return true if any of the columns have a filter
     */
    public boolean hasFilter();

    /**
     * Applies all existing filters on the data for every column.
     * 
     * @see FilterObject
     */
    public void refilter();

    /**
     * Sets a new filter for a specific column.
     * 
     * @param column column number
     * @param filter new filter
     * @param dofilter true, if the data should be refiltered
     */
    public void setFilter(int column, FilterObject filter, boolean dofilter);

    /**
     * Replaces an object of the model.
     * 
     * @param value the new object
     * @param row row number
     * @param column column number
     */
    public void setInternalValueAt(Object value, int row, int column);
}
