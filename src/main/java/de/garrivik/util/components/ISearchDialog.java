package de.garrivik.util.components;

/**
 * Simple Interface for the implementation of a searchdialog with the
 * {@link SearchManager}-Class.
 * 
 * @see SearchManager
 */
public interface ISearchDialog {

    /**
     * Enables the Search-Dialoge to connect to the SearchManager and set the
     * settings for the SearchManager. It should be showed in the simplest way
     * like setVisible(true) would do. Therefor it could be called directly from
     * the SearchManager and don't set his dialog invisible, because then the
     * SearchManager should handle this.
     * 
     * @param searchManager the searchManger to connect with the dialog
     */
    public void show(SearchManager searchManager);

    /**
     * This is called by the searchdialog, if a search reaches
     * the end of the data. You can use it to abort any wait dialog
     * or something similar.
     * (not in the search forward rememberData mode).
     * 
     * @param searchManager searchmanager, which performed the search.
     * 
     * @return true, if the search performs cyclic (jump to top) and continue cycle,
     * false, if not search continue only from one side.
     * NEVER RETURN TRUE, if the search manager was not asked for cyclic!
     */
    public boolean showReachedEndOfSearchDialog(SearchManager searchManager);

    /**
     * This is called by the searchdialog, if nothing is found in the search 
     * (not in the search forward rememberData mode).
     * 
     * @param searchManager searchmanager, which performed the search.
     */
    public void showNoDataFoundDialog(SearchManager searchManager);

}
