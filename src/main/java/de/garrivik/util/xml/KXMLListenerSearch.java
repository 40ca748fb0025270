/*
 * Lets the user filter the rows of a dialog's "search" table through a small search dialog, opened
 * either by an action or by typing a letter or digit into the component this listens to. searchNow
 * builds that dialog, offers a column list without hidden columns and maps the chosen entry back
 * to a real column number, then hands the lowercased text to filterData. filterData works on the
 * rows saved under ORIGINALDATA at the table's first search, so each new search starts from all
 * rows and an empty text restores them. The exact-search flag is static and shared by every
 * instance.
 */
package de.garrivik.util.xml;

import de.garrivik.util.components.FilterObject;
import de.garrivik.util.data.DataFunctions;
import de.garrivik.util.data.KConversion;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.List;
import java.util.Vector;

public final class KXMLListenerSearch implements ActionListener, IXMLDisposable, KeyListener {

    /**
     * Key under which each table keeps its unfiltered rows; the key is shared, but each table
     * stores its own list under it.
     */
    private static final KXMLObject ORIGINALDATA = new KXMLObject("originaldata");
    /**
     * Static, so the last exact-search choice made in any search dialog becomes the preset of the
     * next one.
     */
    private static boolean bExactSearch = false;

    public static boolean isExactSearch() {
        return (bExactSearch);
    }

    public static void setExactSearch(boolean bExactSe) {
        bExactSearch = bExactSe;
    }
    private KXMLComponent xmlDialog = null;

    public KXMLListenerSearch() {
        this(null);
    }

    public KXMLListenerSearch(KXMLComponent xmlD) {
        xmlDialog = xmlD;
    }

    /**
     * Opens the search dialog with an empty text field; the '\0' argument means there is no
     * character to prefill.
     */
    public void actionPerformed(ActionEvent event) {
        if (xmlDialog != null) {
            searchNow('\0');
        }
    }

    /**
     * After this, both actionPerformed and keyPressed do nothing.
     */
    public void dispose() {
        xmlDialog = null;
    }

    /**
     * Replaces the table's rows with those matching filter, which the caller has already
     * lowercased; column 0 checks every cell, and any other value n checks cell n-1 of each row.
     * When nothing matches, the table keeps its rows and an info message is shown instead.
     */
    private void filterData(KXMLComponent table, int column, List original, String filter) {
        List v = original;
        if (v == null) {
            // first search on this table: remember the unfiltered rows
            v = (List) table.getDataVector();
            // A copy is saved, so later changes to the list the table holds do not reach the saved
            // rows.
            table.setObject(ORIGINALDATA, new Vector(v));
        }
        int rowCount = (v == null ? 0 : v.size());
        List values = null;
        // An empty filter skips matching, so all saved rows go back into the table.
        if (filter.length() > 0) {
            values = new Vector();
            // FilterObject decides each match, and bExactSearch picks which of its two modes is
            // used.
            FilterObject f = new FilterObject(bExactSearch ? (byte) 9 : (byte) 6, filter, false);
            if (column == 0) {
                // column 0 means: search in all columns
                for (int i = 0; i < rowCount; i++) {
                    List currentrow = (List) v.get(i);
                    for (int j = 0; j < currentrow.size(); j++) {
                        if (f.checkObject(currentrow.get(j))) {
                            values.add(currentrow);
                            // break keeps a row from being added once for every matching cell.
                            break;
                        }
                    }
                }
            }
            else {
                for (int i = 0; i < rowCount; i++) {
                    List currentrow = (List) v.get(i);
                    if (f.checkObject(currentrow.get(column - 1))) {
                        values.add(currentrow);
                    }
                }
            }
            v = values;
            rowCount = v.size();
        }
        if (rowCount > 0) {
            table.setDataVector(v);
            KXMLComponent statusInfo = xmlDialog.getXMLComponent("_TS002");
            if (statusInfo != null) {
                // The status text uses one message for a single row and another, given the count,
                // for more rows.
                statusInfo.setValue(rowCount == 1 ? KXMLComponent.getProperty("DlResul05") : KXMLComponent.getProperty("DlResul06", String.valueOf(rowCount)));
                statusInfo.redrawValue();
            }
            // The table takes over the dialog's FILTEROBJECTS entry along with its new rows.
            table.setObject(KXMLObject.FILTEROBJECTS, xmlDialog.getObject(KXMLObject.FILTEROBJECTS));
            table.redrawValue();
        }
        else {
            KXML.showInfoMessage(xmlDialog, "DtInfo00", KXMLComponent.getProperty("DlFound00"));
        }

    }

    /**
     * Typing a letter or digit without Ctrl or Alt opens the search dialog with that character
     * already entered, but only when the root dialog's button bar holds DbSearc00.
     */
    public void keyPressed(KeyEvent event) {
        if (event != null) {
            if (!event.isControlDown() && !event.isAltDown() && xmlDialog != null) {
                // Modifier keys themselves and keys with no character are ignored.
                if (event.getKeyChar() != KeyEvent.CHAR_UNDEFINED && event.getKeyCode() != KeyEvent.VK_ALT && event.getKeyCode() != KeyEvent.VK_CONTROL && event.getKeyCode() != KeyEvent.VK_ALT_GRAPH && (Character.isLetter(event.getKeyChar()) || Character.isDigit(event.getKeyChar()))) {
                    KXMLComponent buttons = xmlDialog.getRoot().getXMLDialogButtons();
                    if (buttons != null && buttons.getXMLComponent("DbSearc00") != null) {
                        searchNow(event.getKeyChar());
                    }

                }
            }
        }
    }

    public void keyReleased(KeyEvent event) {
    }

    public void keyTyped(KeyEvent event) {
    }

    private void searchNow(char searchchar) {
        if (xmlDialog != null) {
            KXMLComponent table = xmlDialog.getXMLComponent("search");
            KXMLComponent dialog = KXML.parse("util/xml/resources/diaSearchNow.xml");
            KXMLComponent buttons = xmlDialog.getXMLDialogButtons();
            if (buttons != null) {
                buttons = buttons.getXMLComponent("DbSearc00");
            }
            // The label of DbSearc00 among the dialog's buttons, when there is one, becomes the
            // search dialog's primary key.
            String label = (buttons == null ? null : buttons.getAttribute(KXMLAttribute.LABEL));
            if (label != null) {
                dialog.setPrimaryKey(label);
            }
            KXMLComponent textfield = dialog.getXMLComponent("DlCycle01");
            KXMLComponent spinner = null;
            int[] columnmap = null;
            KXMLComponent exact = dialog.getXMLComponent("DlExact01");
            String columnnames = table.getAttribute(KXMLAttribute.COLUMNNAMES);
            // A column list is offered only when the table names more than one column, separated
            // by '/'; otherwise the list is removed and column 1 is searched.
            if (columnnames != null && columnnames.indexOf('/') != -1) {
                spinner = dialog.getXMLComponent("M2Colum00");
                String[] names = null;
                int column = 0;
                // Index 0 of the list is the "DlVerre00" entry, which means all columns, so without
                // hidden columns the list matches the 1-based column numbers used by filterData;
                // columnmap maps the others.
                names = dialog.parseStringToArray("DlVerre00/" + columnnames, true);
                int count = (names == null ? 0 : names.length);
                if (count > 0) {
                    int hidden = 0;
                    // maps each list entry to its column number in the rows
                    columnmap = new int[count];
                    // For names DlVerre00/Name/_Id/City this gives columnmap {0, 1, 3, 0}: list
                    // position 2 (City) stands for column 3 of the rows, and the unused last slot
                    // stays 0.
                    for (int i = 0, j = 0; i < count; i++) {
                        if (i == 0 || KConversion.isEmptyString(names[i]) || names[i].charAt(0) != '_') {
                            columnmap[j++] = i;
                        }
                    }
                    // drop hidden columns (names starting with '_')
                    for (int i = count - 1; i > 0; i--) {
                        if (!KConversion.isEmptyString(names[i]) && names[i].charAt(0) == '_') {
                            // Shifts the later names left over the hidden one and clears the freed
                            // last slot; going from the end leaves the positions still to visit
                            // unchanged.
                            System.arraycopy(names, i + 1, names, i, count - i - 1);
                            hidden++;
                            names[count - hidden] = null;
                        }
                    }
                    if (hidden > 0) {
                        String[] updatednames = new String[count - hidden];
                        System.arraycopy(names, 0, updatednames, 0, count - hidden);
                        names = updatednames;
                    }
                    spinner.setDataVector(names);
                    String[] classes = table.parseStringToArray(table.getAttribute(KXMLAttribute.COLUMNCLASSES), false);
                    count = (classes == null ? 0 : classes.length);
                    // The preselected column is the first visible one whose class is String, given
                    // as its position in the list; with no such column it stays 0, which means all
                    // columns.
                    for (int j = 1; j < names.length; j++) {
                        // columnmap[j] <= count keeps the lookup inside classes, and a null
                        // classes array gives count 0, so nothing is preselected. With classes
                        // Integer/Integer/String and the names above, j = 1 maps to Integer, and j
                        // = 2 (City) maps to String and is chosen.
                        if (columnmap[j] <= count && "String".equals(classes[columnmap[j] - 1])) {
                            column = j;
                            break;
                        }
                    }
                }
                spinner.setValue(DataFunctions.getFunctions().getInteger(column));
            }
            else {
                dialog.removeChild("M2Colum00");
            }
            // A typed character is placed in the field with the caret after it, so further typing
            // continues the text.
            if (searchchar > 0) {
                textfield.setValue(String.valueOf(searchchar));
                textfield.setAttribute(KXMLAttribute.CARETPOSITION, "1");
            }
            exact.setValue(isExactSearch());
            // Only on OK is the exact flag kept and the table filtered; the dialog is disposed and
            // focus returns to the table either way.
            if (dialog.show(xmlDialog, null) == KXMLComponent.OK) {
                setExactSearch(KConversion.parseBoolean(exact.getValue()));
                // The chosen list position is translated through columnmap, where position 0 stays
                // 0 and so means all columns.
                int selected = (spinner == null ? 1 : KConversion.parseInt(spinner.getValue()));
                if (spinner != null && columnmap != null) {
                    selected = columnmap[selected];
                }
                filterData(table, selected, (List) table.getObject(ORIGINALDATA), KConversion.valueOf(textfield.getValue()).toLowerCase(KConversion.getLocale()));
            }
            dialog.dispose();
            table.requestFocus();
        }

    }
}
