package de.garrivik.util.xml.swing;

import de.garrivik.util.components.ISearchDialog;
import de.garrivik.util.components.SearchManager;
import de.garrivik.util.data.DataObject;
import de.garrivik.util.data.KConversion;
import de.garrivik.util.xml.IXMLDialogVerifier;
import de.garrivik.util.xml.IXMLParent;
import de.garrivik.util.xml.KXML;
import de.garrivik.util.xml.KXMLAttribute;
import de.garrivik.util.xml.KXMLComponent;
import de.garrivik.util.xml.KXMLObject;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Provides searching in a {@link javax.swing.JTable} with an external XML-file for the dialog
 * and the buttons.
 */
public final class KTableSearchDialog implements ISearchDialog, IXMLDialogVerifier, IXMLParent {

	/** Whether searching in the selected column is the default. */
	private final boolean bIsSingleColumnDefault;

	/** The dialog owner. */
	private final KXMLComponent xmlParent;

	/** External file for buttons. */
	private final String sButtonFile;

	/**
	 * Creates a new search dialog.
	 * 
	 * @param xmlCaller
	 *            the parental component
	 * @param bSingleColumnDefault
	 *            <code>true</code> if searching in the selected column is the default
	 * @param sExternal
	 *            external resource file for buttons
	 */
	public KTableSearchDialog(final KXMLComponent xmlCaller, final boolean bSingleColumnDefault,
	    final String sExternal)
	{

		bIsSingleColumnDefault = bSingleColumnDefault;
		xmlParent = xmlCaller;
		sButtonFile = sExternal;
	}

	/**
	 * Selects the given cells.
	 * 
	 * @param xmlSearch
	 *            the {@link KXMLComponent} with selection value
	 */
	@Override
	public void apply(final KXMLComponent xmlSearch) {

		final KXMLComponent xmlResult =
		    xmlSearch == null ? null : xmlSearch.getXMLComponent("search");
		final Object objResult = xmlResult == null ? null : xmlResult.getValue();
		// Each entry of the result is a list of the form [row, column] of model indices, selected
		// at their view positions. Indices outside the table are skipped, and each valid cell
		// replaces the previous selection, so the last valid cell wins.
		if (objResult instanceof List && xmlSearch.getObject(KXMLObject.TABLETOSEARCH) instanceof JTable) {
			final JTable tblXML = (JTable) xmlSearch.getObject(KXMLObject.TABLETOSEARCH);
			final List lstCells = (List) objResult;
			for (int i = 0; i < lstCells.size(); i++) {
				if (lstCells.get(i) instanceof List) {
					final List lstCell = (List) lstCells.get(i);
					final int nRow = lstCell.isEmpty() ? -1 : tblXML.convertRowIndexToView(KConversion.parseInt(lstCell.get(0)));
					if (nRow > -1 && nRow < tblXML.getRowCount()) {
						tblXML.getSelectionModel().setSelectionInterval(nRow, nRow);
					}
					final int nCol =
					    lstCell.size() > 1 ? tblXML.convertColumnIndexToView(KConversion.parseInt(lstCell.get(1))) : -1;
					if (nCol > -1 && nCol < tblXML.getColumnCount()) {
						tblXML.getColumnModel().getSelectionModel().setSelectionInterval(nCol, nCol);
					}
				}
			}
		}
	}

	/**
	 * Returns <code>false</code> always.
	 * <p>
	 * No undo support within search dialog
	 * 
	 * @return <code>false</code>
	 */
	@Override
	public boolean canUndo() {

		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void dispose() {

	}

	/**
	 * Does nothing.
	 * 
	 * @param xmlChild
	 *            the child {@link KXMLComponent}
	 */
	@Override
	public void putValues(final KXMLComponent xmlChild) {

	}

	/**
	 * Shows the search dialog to search in {@link JTable} and searches, when the dialog is
	 * confirmed.
	 * 
	 * @param search
	 *            the {@link SearchManager} instance
	 * @see de.garrivik.util.components.ISearchDialog#show(SearchManager)
	 */
	@Override
	public void show(final SearchManager search) {

		final KXMLComponent xmlDialog = KXML.parse("util/xml/resources/diaSearch.xml");
		if (sButtonFile != null) {
			xmlDialog.changeButtonFile(sButtonFile);
		}
		xmlDialog.setValueToComponent("DlSearc00", search.getSearchText());
		xmlDialog.setValueToComponent("DlCaseS00", search.notIgnoreCases());
		xmlDialog.setValueToComponent("DlSearc03", search.matchWholeWord());
		// This is -1 when no column is selected.
		final int nColumn = search.getTableToSearch().getSelectedColumn();
		final KXMLComponent xmlColumns = xmlDialog.getXMLComponent("_S011");
		// All columns are searched when no search column is stored and either single-column search
		// is not the default or no column is selected.
		if (search.getSearchColumn() == null && (!bIsSingleColumnDefault || nColumn == -1)) {
			final KXMLComponent xmlColumn = xmlDialog.getXMLComponent("DlSearc01");
			xmlColumn.setValue(true);
			xmlColumn.setEnabled(true);
		}
		else {
			if (bIsSingleColumnDefault && nColumn != -1) {
				// The stored search column is replaced by the selected column only when a
				// column is selected.
				search.setSearchColumn(new DataObject(KConversion.valueOf(search.getTableToSearch()
				    .getColumnName(nColumn)), String.valueOf(search.getTableToSearch().convertColumnIndexToModel(nColumn))));
			}
			xmlDialog.setValueToComponent("DlSearc02", true);
			xmlColumns.setValue(search.getSearchColumn());
			xmlColumns.setEnabled(true);
		}
		xmlColumns.setDataVector(search.getTableColumns());
		xmlDialog.setObject(KXMLObject.SEARCHMANAGER, search);
		// 1: dialog confirmed
		if (xmlDialog.show(xmlParent, null) == 1) {
			search(search, xmlDialog, false);
		}
		xmlDialog.dispose();
	}

	/**
	 * Shows a dialog with warning about nothing was found.
	 * 
	 * @param search
	 *            the {@link SearchManager} instance
	 */
	@Override
	public void showNoDataFoundDialog(final SearchManager search) {

		KXML.showWarningMessage(xmlParent, "DtResul00", KXMLComponent.getProperty("DlFound00"));
	}

	/**
	 * Shows <code>YES/NO</code>-dialog and returns user response.
	 * 
	 * @param search
	 *            the {@link SearchManager} instance
	 * @return <code>true</code>, when user answers "YES" or <code>false</code> otherwise
	 */
	@Override
	public boolean showReachedEndOfSearchDialog(final SearchManager search) {

		// The dialog result 2 is treated as "YES".
		return KXML.showYesNoDialog(xmlParent, "DtResul00",
		    KXMLComponent.getProperty("DlResul03"), false) == 2;
	}

	/**
	 * Nothing to do.
	 * <p>
	 * No undo support within search dialog
	 */
	@Override
	public void undo() {

	}

	/**
	 * Checks value from search dialog.
	 * <p>
	 * When the dialog is confirmed, the search is done at once and the dialog stays open, unless
	 * the component <code>DlSearc05</code> exists and is not selected; then the dialog is closed.
	 * 
	 * @param btnClicked
	 *            the clicked button
	 * @param xmlSearch
	 *            the {@link KXMLComponent}-representation of dialog
	 * @return <code>true</code> the dialog is OK (will be closed) or <code>false</code> if dialog
	 *         stays open
	 */
	@Override
	public boolean verifyDialog(final int btnClicked, final KXMLComponent xmlSearch) {

		boolean bResult = true;
		if (btnClicked == 1 && xmlSearch != null
		    && xmlSearch.getObject(KXMLObject.SEARCHMANAGER) instanceof SearchManager)
		{
			// When the SearchManager is present, the dialog stays open by default. If DlSearc05
			// exists and is not selected, the dialog closes and the search is left to show().
			bResult = false;
			final KXMLComponent xmlLocked = xmlSearch.getXMLComponent("DlSearc05");
			if (xmlLocked != null) {
				xmlLocked.actualizeValue();
				bResult = !KConversion.parseBoolean(xmlLocked.getValue());
			}
			if (!bResult) {
				xmlSearch.actualizeValues();
				final KXMLComponent xmlSearchNext = xmlSearch.getXMLComponent("DlSearc04");
				search((SearchManager) xmlSearch.getObject(KXMLObject.SEARCHMANAGER), xmlSearch,
				    xmlSearchNext == null ? true
				        : !KConversion.parseBoolean(xmlSearchNext.getValue()));
			}
		}
		return bResult;
	}

	/**
	 * Searches with the values of the dialog generated in {@link #show(SearchManager)} and shows
	 * the list of found cells, when <code>DlSearc04</code> is selected.
	 *
	 * @param search
	 *            the {@link SearchManager} instance
	 * @param xmlDialog
	 *            the {@link KXMLComponent} containing search preferences
	 * @param bFirstSearch
	 *            <code>true</code> to search the next match with the stored settings
	 */
	private void search(final SearchManager search, final KXMLComponent xmlDialog,
	    final boolean bFirstSearch)
	{

		if (search != null && xmlDialog != null) {
			final String sText =
			    KConversion.valueOf(xmlDialog.getValueFromComponent("DlSearc00"));
			// Empty search text does nothing.
			if (sText.length() > 0) {
				final boolean bColumn =
				    KConversion.parseBoolean(xmlDialog.getValueFromComponent("DlSearc02"));
				search.setSearchColumn(bColumn
				    ? ((DataObject) xmlDialog.getValueFromComponent("_S011")) : null);
				final boolean bHighlight =
				    KConversion.parseBoolean(xmlDialog.getValueFromComponent("DlSearc04"));
				final boolean bIgnoreCase =
				    KConversion.parseBoolean(xmlDialog.getValueFromComponent("DlCaseS00"));
				final boolean bMatchWord =
				    KConversion.parseBoolean(xmlDialog.getValueFromComponent("DlSearc03"));

				final List lstResult;
				// A first search stores the settings in the SearchManager and continues with
				// findNext; otherwise find runs with the dialog values directly.
				if (bFirstSearch) {
					search.setSearchText(sText);
					search.setNotIgnoreCases(bIgnoreCase);
					search.setMatchWholeWord(bMatchWord);
					lstResult = search.findNext();
				}
				else {
					lstResult = search.find(sText, bIgnoreCase, bMatchWord, bFirstSearch, !bHighlight);
				}
				final JTable tblXML = search.getTableToSearch();

				// null if highlighting is not requested or nothing was found
				final List arrValues = bHighlight && !lstResult.isEmpty() ? (List) lstResult.get(0) : null;

				// The result list opens only when the first match has a valid row and column.
				if (arrValues != null && KConversion.parseInt(arrValues.get(1)) != -1
				    && KConversion.parseInt(arrValues.get(0)) != -1)
				{
					final KXMLComponent xmlList = KXML.parse("util/xml/resources/diaTableSearch.xml");
					xmlList.setObject(KXMLObject.TABLETOSEARCH, search.getTableToSearch());
					xmlList.setAttribute(KXMLAttribute.DEFAULTBUTTON, "M2Posit00");
					xmlList.setPrimaryKey("DtResul00");
					final KXMLComponent xmlTable = xmlList.getXMLComponent("search");
					if (xmlTable != null) {
						xmlTable.setAttribute(KXMLAttribute.COLUMNNAMES, "M2Row00/M2Colum00/DlCycle01");
						xmlTable.setAttribute(KXMLAttribute.COLUMNWIDTHS, "30/30/340");
						xmlTable.setDataVector(lstResult);
					}
					final KXMLComponent xmlTitle = xmlList.getXMLComponent("_TS002");
					if (xmlTitle != null) {
						xmlTitle.setValue(lstResult.size() == 1 ? KXMLComponent
						    .getProperty("DlResul01") : KXMLComponent.getProperty("DlResul02", String
						    .valueOf(lstResult.size())));
						xmlTitle.redrawValue();
					}
					xmlList.changeButtonFile("util/xml/resources/butSearchList.xml");

					// Once the hit list is open, it is moved so that it does not cover the selected
					// cell of the table.
					final Rectangle rectCell =
					    tblXML.getCellRect(tblXML.getSelectedRow(), tblXML.getSelectedColumn(), true);
					final Point pntTable = tblXML.getLocationOnScreen();
					SwingUtilities.invokeLater(new Runnable() {

						@Override
						public void run() {

							xmlList.ensureComponentIsOutside(rectCell.x + pntTable.x,
							    rectCell.y + pntTable.y, rectCell.width, rectCell.height);
						}
					});
					// The hit list is owned by the window of the searched table.
					xmlList.show(new KXMLComponentDecorator(tblXML), this);
				}
			}
		}
	}
}
