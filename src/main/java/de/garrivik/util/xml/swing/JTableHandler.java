/*
 * Builds a Swing JTable from a KXMLComponent description and keeps the two in step.
 * initializeComponent reads the attributes once and sets up the model, sorter, renderers, editors,
 * column widths and scroll pane. The model is a FilterTableModel when FILTER is set, otherwise the
 * table's DefaultTableModel. Later, redrawValue pushes the XML data vector and the selected value
 * into the table, and actualizeValue reads edits and the selection back into the XML. Some
 * attributes and objects (SIZEDATA, FILTEROBJECTS, VISIBLECOLUMNS, and in places COLUMNWIDTHS) are
 * set to null once used, so each setting applies once.
 */
package de.garrivik.util.xml.swing;

import de.garrivik.util.components.ColorHeaderCellRenderer;
import de.garrivik.util.components.FilterObject;
import de.garrivik.util.components.FilterTableModel;
import de.garrivik.util.components.KDefaultCellEditor;
import de.garrivik.util.components.SearchManager;
import de.garrivik.util.components.TableComponentListener;
import de.garrivik.util.components.TableKeyListenerSelect;
import de.garrivik.util.components.TableSorter;
import de.garrivik.util.data.KConversion;
import de.garrivik.util.data.SingletonLogger;
import de.garrivik.util.xml.KXML;
import de.garrivik.util.xml.KXMLAttribute;
import de.garrivik.util.xml.KXMLComponent;
import de.garrivik.util.xml.KXMLObject;
import de.garrivik.util.xml.MappedVector;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.text.Collator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

/**
 * Reports the class javax.swing.JTable under the short name Table, and leaves colors, fonts,
 * scrolling and the common setup to the superclass.
 */
public class JTableHandler extends JComponentHandler {

    /* (non-Javadoc)
   * @see de.garrivik.util.xml.swing.JComponentHandler#actualizeValue(java.awt.Component, de.garrivik.util.xml.KXMLComponent)
   */
  @Override
  public final boolean actualizeValue (Component component,
    KXMLComponent myXML)
  {
    // Copies the table state into myXML: it commits a running edit, stores the whole data vector
    // for editable tables, stores the selected rows as the value and records the selected model
    // column. It returns false when no row is selected, unless NOTNECESSARY is true.
    JTable myTable;
    DefaultTableModel tableModel;
    boolean ok = true;

    if (component instanceof JTable) {
      myTable = (JTable)component;
      String type = myXML.getAttribute (KXMLAttribute.TYPE);
      boolean isEditable = (type != null && "editable".equals (type));

      // A pending edit is committed by hand so that text typed but not yet confirmed reaches the
      // model before the data vector is read below.
      if ((isEditable) &&
        myTable.isEditing () &&
        myTable.getCellEditor () != null)
      {
        int row = myTable.getEditingRow ();
        int col = myTable.getEditingColumn ();

        TableCellEditor cellEd = myTable.getCellEditor ();

        JTextComponent textComp = null;
        Object item = null;

        // Only a DefaultCellEditor exposes its component, so text conversion is tried only for
        // text-based editors; other editors fall back to getCellEditorValue.
        if (cellEd instanceof DefaultCellEditor) {
          Component comp = ((DefaultCellEditor)cellEd).getComponent ();
          if (comp instanceof JTextComponent)
            textComp = (JTextComponent)comp;
        }

        // convertText returns the raw text when no conversion applies, so the fallback below runs
        // only when there is no text component. Example: in an Integer column, 42 becomes Integer
        // 42; for abc the constructor throws, the error is logged and the string abc is kept.
        if (textComp != null) {
          item = convertText
            (myTable, col, textComp.getText());
        }

        // Ohne konvertierten Text den Wert des Editors verwenden
        if (item == null) {
          item = cellEd.getCellEditorValue ();
        }

        if (!KConversion.parseBoolean
          (myXML.getAttribute (KXMLAttribute.NOEDITCANCEL)))
        {
          // JTable.editingCanceled removes the editor without storing its value, and the converted
          // item is then written directly. With NOEDITCANCEL true the editor stays open, and the
          // value is still written.
          myTable.editingCanceled (new ChangeEvent (myTable));
        }
        myTable.setValueAt (item, row, col);
      }

      if (isEditable) {
        // The cast requires the model to be a DefaultTableModel; the stored data vector is the
        // model's own vector, not a copy.
        tableModel = (DefaultTableModel)myTable.getModel ();
        myXML.setDataVector (tableModel.getDataVector ());
      }

      // Selected view rows are stored as the row objects themselves, not as indices.
      int[] ia = myTable.getSelectedRows ();
      int length = (ia == null) ? 0 : ia.length;

      if (length > 0) {
        int index;
        List vector = new Vector ();
        List source;

        tableModel = (DefaultTableModel)myTable.getModel ();
        source = tableModel.getDataVector ();
        FilterTableModel filterModel = myTable.getModel ()
          instanceof FilterTableModel ?
            (FilterTableModel)myTable.getModel ()
                : null;

        for (int i = 0; i < length; i++) {
          // With a FilterTableModel, the visible row index is mapped to the row's position in the
          // full data vector before lookup. Indices outside that vector are skipped silently.
          index = (filterModel == null) ? ia[i] :
            filterModel.getInternalIndexOfRow (ia[i]);
          if (index >= 0 && index < source.size ()) {
            vector.add (source.get (index));
          }
        }

        myXML.setValue (vector);
      }
      else {
        ok = KConversion.parseBoolean
          (myXML.getAttribute (KXMLAttribute.NOTNECESSARY));
      }
      // JTable.convertColumnIndexToModel passes negative indices through unchanged, so with no
      // selected column the attribute becomes -1.
      myXML.setAttribute
          (KXMLAttribute.SELECTEDCOLUMN,
            String.valueOf (myTable.convertColumnIndexToModel
              (myTable.getSelectedColumn ())));
    }
    return (ok);
  }

  /* (non-Javadoc)
   * @see de.garrivik.util.xml.swing.JComponentHandler#createComponent(de.garrivik.util.xml.KXMLComponent)
   */
  @Override
  public Component createComponent(KXMLComponent myXML)
  {
    return new JTable();
  }

  /* (non-Javadoc)
   * @see de.garrivik.util.xml.swing.ComponentHandler#getComponentClassName()
   */
  @Override
  public String getComponentClassName()
  {
    return "javax.swing.JTable";
  }

  /* (non-Javadoc)
   * @see de.garrivik.util.xml.swing.ComponentHandler#getShortName()
   */
  @Override
  public String getShortName()
  {
    return "Table";
  }

  /* (non-Javadoc)
   * @see de.garrivik.util.xml.swing.JComponentHandler#initializeComponent(java.awt.Component, de.garrivik.util.xml.KXMLComponent, java.awt.Container, de.garrivik.util.xml.swing.KXMLComponentListener, java.lang.Object)
   */
  @Override
  public Container initializeComponent (Component component,
    KXMLComponent myXML,
    Container target,
    KXMLComponentListener listener,
    Object ownerTarget)
  {
    // Configures the table in a fixed order: filter and header, selection and renderers, model
    // with data and sorter, column widths, editors, row and viewport heights, fonts, scroll pane,
    // then the superclass setup and owner listeners. Widths and editors go through the column
    // model, so the model must be installed first.
    Object data;
    String headerColor;
    String type;
    Vector columns;
    Vector vector;
    JTable myTable;
    Container myContainer;

    if (component instanceof JTable) {
      myTable = (JTable)component;

      // The filter decoration and header color apply even without column names; the
      // FilterTableModel itself is built only when COLUMNNAMES is set.
      if (KConversion.parseBoolean
            (myXML.getAttribute (KXMLAttribute.FILTER)))
      {
        // The TableFilter is created before the model is replaced; redrawValue later finds it
        // among the table's mouse listeners and swaps it for a new one.
        new TableFilter (myTable, null);

        headerColor = myXML.getAttribute (KXMLAttribute.HEADER_RENDERER_COLOR);
        if (headerColor != null) {
          myTable.getTableHeader ()
            .setDefaultRenderer
              (new ColorHeaderCellRenderer
                (super.getColor (headerColor)));
        }
      }

      if (KConversion.parseBoolean
            (myXML.getAttribute (KXMLAttribute.SEARCHMANAGER)))
      {
        new SearchManager
          (new KTableSearchDialog (myXML, false, null), myTable);
      }

      myTable.getTableHeader ()
        .setReorderingAllowed
          (KConversion.parseBoolean
            (myXML.getAttribute (KXMLAttribute.TABLEREORDERING)));

      myTable.getTableHeader ().setUpdateTableInRealTime (true);

      myTable.getTableHeader ().setToolTipText
        (KXMLComponent.getProperty ("TxTable00"));

      // Spaltenkopf mindestens so hoch wie MAXHEADERHEIGHT
      type = myXML.getAttribute (KXMLAttribute.MAXHEADERHEIGHT);
      // Only heights above zero change the header, and the max keeps it from shrinking. Example:
      // preferred 18 with MAXHEADERHEIGHT 30 gives 30, while MAXHEADERHEIGHT 12 keeps 18.
      int headerHeight = KConversion.parseInt (type);

      if (headerHeight > 0) {
        Dimension preferredDimension =
					myTable.getTableHeader ().getPreferredSize ();

        // get current setting
        preferredDimension.height =
					Math.max (preferredDimension.height, headerHeight);

        // set it back
        myTable.getTableHeader ().setPreferredSize (preferredDimension);
      }

      // Maximalbreiten je Spalte festlegen (hier nicht aktiv)
      boolean editing = false;

      // default is JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS
      myTable.setAutoResizeMode (JTable.AUTO_RESIZE_ALL_COLUMNS);

      // Single selection is set unconditionally, so redrawValue adds further selected rows only if
      // other code changes this mode.
      myTable.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);

      type = myXML.getAttribute (KXMLAttribute.RENDERER);

      if (type != null) {
        // RENDERER holds semicolon-separated entries of the form class=object. The part after = is
        // built by createObject; if it is a renderer, it becomes the default for the class named
        // before =. It is also added as a mouse motion listener when it implements that interface.
        // Entries without = are ignored, and an unknown class name is logged and skipped.
        StringTokenizer st = new StringTokenizer (type, ";");
        Object object;
        String temp;
        int index;

        while (st.hasMoreTokens ()) {
          temp = st.nextToken ();
          index = temp.indexOf ('=');

          if (index != -1) {
            object = myXML.createObject (temp.substring (index + 1));

            if (object instanceof TableCellRenderer) {
              try {
                myTable.setDefaultRenderer
                  (myXML.getClass (temp.substring (0, index)),
                    (TableCellRenderer)object);
              }
              catch (ClassNotFoundException cnfe) {
                SingletonLogger.getLogger ()
                  .printStackTrace (cnfe, 4);
              }
            }

            if (object instanceof MouseMotionListener) {
              myTable.addMouseMotionListener ((MouseMotionListener)object);
            }
          }
        }
      }

      // Spaltennamen aus einer Attribut auslesen
      type = myXML.getAttribute (KXMLAttribute.COLUMNNAMES);
      // COLUMNNAMES is parsed into a MappedVector, passing true to parseStringToArray unless
      // FORMAT is plain. Without column names, no model data, grid flags or sorter are set below.
      columns = (type == null) ? null :
        new MappedVector
          (myXML.parseStringToArray
            (type,
              !"plain".equals
                (myXML.getAttribute (KXMLAttribute.FORMAT))));

      // Tabellendaten auslesen.
      data = myXML.getDataVector ();

      // A Vector is used as is, so the model shares it with myXML; any other List is copied into a
      // new Vector.
      if (data instanceof Vector) {
        vector = (Vector)data;
      }
      else if (data instanceof List) {
        vector = new Vector ((List)data);
      }
      else {
        vector = null;
      }

      // Sollen Zeilen oder Einzelne Zellen
      // oder keines im Editiermodus ausgewählt werden
      type = myXML.getAttribute (KXMLAttribute.ROWSELECTION);

      if (type != null) {
        myTable.setRowSelectionAllowed
          (KConversion.parseBoolean (type));
      }

      // Editierbare Tabellen erlauben auch Spaltenselektion
      type = myXML.getAttribute (KXMLAttribute.TYPE);

      // Column selection lets an editable table select single cells; actualizeValue stores the
      // selected column either way.
      if (type != null && "editable".equals (type)) {
        myTable.setColumnSelectionAllowed (true);
      }

      if (columns != null) {
        // Trennlinien anzeigen?
        type = myXML.getAttribute (KXMLAttribute.SHOWHORIZONTALLINES);

        if (type != null) {
          if (!KConversion.parseBoolean (type)) {
            myTable.setShowHorizontalLines (false);
          }
        }

        type = myXML.getAttribute (KXMLAttribute.SHOWVERTICALLINES);

        if (type != null) {
          if (!KConversion.parseBoolean (type)) {
            myTable.setShowVerticalLines (false);
          }
        }

        // An empty vector is used so that the models never receive null when only column names are
        // known.
        if (vector == null) {
          vector = new Vector ();
        }

        boolean[] unsichtbar = null;

        if (KConversion.parseBoolean
              (myXML.getAttribute (KXMLAttribute.FILTER)))
        {
          // VISIBLECOLUMNS lists one boolean per column, passed as unsichtbar to the filter model.
          // It is cleared afterwards so it is applied once.
          type = myXML.getAttribute (KXMLAttribute.VISIBLECOLUMNS);
          String[] spaltenSichtbarkeit =
            myXML.parseStringToArray
              (type, false);

          if (spaltenSichtbarkeit != null) {
            unsichtbar = new boolean[spaltenSichtbarkeit.length];

            for (int i = 0; i < unsichtbar.length; i++) {
              unsichtbar[i] = KConversion.parseBoolean
                (spaltenSichtbarkeit[i]);
            }
            myXML.setAttribute (KXMLAttribute.VISIBLECOLUMNS, null);
          }

          FilterTableModel filterModel = new FilterTableModel
              (vector, columns,
                unsichtbar,
                getColumnClasses (myXML));

          type = myXML.getAttribute (KXMLAttribute.MINROWCOUNT);
          filterModel.setMinRowCount
            (KConversion.parseInt (type), false);

          // Filters from FILTEROBJECTS are applied to the model before it is installed in the
          // table.
          setFilterObjects (myXML, filterModel);

          myTable.setModel (filterModel);
        }
        else {
          DefaultTableModel tableModel =
            (DefaultTableModel)myTable.getModel ();

          // Without FILTER, the table's own DefaultTableModel receives the data and the column
          // names.
          tableModel.setDataVector (vector, columns);
        }

        if (!KConversion.parseBoolean
              (myXML.getAttribute (KXMLAttribute.NOSORT)))
        {
          type = myXML.getAttribute (KXMLAttribute.SORTASC);

          // The sort is ascending only when SORTASC is present and true; the last flag is SORT.
          TableSorter sorter = new TableSorter
            (myTable, columns,
              KConversion.parseInt
                (myXML.getAttribute (KXMLAttribute.SORTCOLUMN)),
              (type != null && KConversion.parseBoolean (type)),
              KConversion.parseBoolean
                (myXML.getAttribute (KXMLAttribute.SORT)));
          // Collator compares strings by the default locale's rules instead of by character codes.
          sorter.setDefaultComparator (Collator.getInstance ());
        }
      }

      // Breite der Spalten anpassen.
      TableColumnModel spaltenmodell = myTable.getColumnModel ();

      Object[] objArray = null;
      List listArray = null;
      int attAnzahl = 0;
      int[] maxSpaltenbreite = null;

      // SIZEDATA carries sample cell contents used only to compute column widths. The result is
      // stored as COLUMNWIDTHS and SIZEDATA is cleared, so widths are computed once.
      Object myObject = myXML.getObject (KXMLObject.SIZEDATA);

      if (myObject instanceof List || myObject instanceof Object[]) {
        // Die Vektoren enthalten die Zelleintraege je Zeile
        FontMetrics fontDimension =
          component.getFontMetrics (component.getFont ());

        // In the List form each element is a row holding a List of cells, so j selects the column.
        // In the Object[] form each element is one column's List of cells, so i selects the
        // column.
        if (myObject instanceof List) {
          listArray = (List)myObject;
          attAnzahl = listArray.size ();
        }
        else {
          objArray = (Object[])myObject;
          attAnzahl = objArray.length;
        }

        // Spaltenbreiten werden folgender Weise berechnet:
        // Groesste Breite eines Zeileneintrages +
        // dasselbe fuer die Spalten
        int[] spaltenbreite;

        // With column names and a scroll pane, there is one width slot per column present in both
        // names and table; otherwise there is one slot per SIZEDATA entry.
        if (columns != null &&
          !KConversion.parseBoolean
            (myXML.getAttribute (KXMLAttribute.NOSCROLLPANE)))
        {
          int columnsLength = columns.size ();
          int tableColumns = myTable.getColumnCount ();

          int maxLength = Math.min (tableColumns, columnsLength);
          spaltenbreite = new int[maxLength];

          if (editing) {
            maxSpaltenbreite = new int[maxLength];
          }

          // Die Breite der Spaltenueberschrift erfassen
          for (int i = 0; i < maxLength; i++) {
            // The start width is the pixel width of the column name followed by a space and a
            // marker character, plus 10. Example: if that text measures 52 pixels, the start width
            // is 62.
            spaltenbreite[i] = 10 +
              fontDimension.stringWidth (columns.elementAt (i) + " \u00ab");
          }

          // Die Breite der Daten erfassen
          if (attAnzahl > 0) {
            int maxAnzahlZelleninhalt;
            Object inhaltArray;

            for (int i = 0; i < attAnzahl; i++) {
              inhaltArray =
                (listArray == null) ? objArray[i] : listArray.get (i);

              if (inhaltArray instanceof List) {
                // Anzahl Zelleneintraege einer Zeile
                maxAnzahlZelleninhalt = ((List)inhaltArray).size ();

                for (int j = 0; j < maxAnzahlZelleninhalt; j++) {
                  // ARRAY
                  // ein Eintrag je Zelle
                  // Daten werden je Spalte aufgehoben
                  int spaltenIndex = (listArray == null) ? i : j;

                  // Cells beyond the known columns are ignored, because SIZEDATA may have more
                  // entries than the table has columns.
                  if (spaltenIndex < maxLength) {
                    // Wegen Size-Array <> Table-Columns
                    spaltenbreite[spaltenIndex] = Math.max
                      (spaltenbreite[spaltenIndex],
                        fontDimension.stringWidth
                          (KConversion.valueOf
                            (((List)inhaltArray).get (j))));

                    // Max-Size fuer auto-adapted columns.
                    if (editing) {
                      if (((List)inhaltArray).get (j) != null) {
                        maxSpaltenbreite[spaltenIndex] =
                          spaltenbreite[spaltenIndex];
                      }
                    }
                  }
                }
              }
            }
          }
        }
        else if (attAnzahl > 0) {
          spaltenbreite = new int[attAnzahl];
          if (editing) {
            maxSpaltenbreite = new int[attAnzahl];
          }
          int maxAnzahlZelleninhalt;
          Object inhaltArray;

          // Die Breite der Daten erfassen
          for (int i = 0; i < attAnzahl; i++) {
            // Each slot starts at 10 pixels and grows to the widest cell text measured with the
            // table font.
            spaltenbreite[i] = 10;

            inhaltArray =
              (listArray == null) ? objArray[i] : listArray.get (i);

            if (inhaltArray instanceof List) {
              // Anzahl Zelleneintraege einer Zeile
              maxAnzahlZelleninhalt = ((List)inhaltArray).size ();

              for (int j = 0; j < maxAnzahlZelleninhalt; j++) {
                // ARRAY
                // ein Eintrag je Zelle
                // Daten werden je Spalte aufgehoben
                int spaltenIndex = (listArray == null) ? i : j;

                // Wegen Size-Array <> Table-Columns
                spaltenbreite[spaltenIndex] = Math.max
                  (spaltenbreite[spaltenIndex],
                    fontDimension.stringWidth
                      (KConversion.valueOf
                        (((List)inhaltArray).get (j))));

                // Max-Size fuer auto-adapted columns.
                if (editing) {
                  if (((List)inhaltArray).get (j) != null) {
                    maxSpaltenbreite[spaltenIndex] =
                      spaltenbreite[spaltenIndex];
                  }
                }
              }
            }
          }
        }
        else {
          spaltenbreite = null;
        }

        if (spaltenbreite != null) {
          StringBuffer temp = new StringBuffer (32);
          int max = spaltenbreite.length;

          for (int i = 0; i < max; i++) {
            // Three pixels are added to each width, and the widths are joined with slashes.
            // Example: widths 62 and 95 become 65/98.
            spaltenbreite[i] += 3;
            temp.append (spaltenbreite[i]);

            if (i < (max - 1)) {
              temp.append ('/');
            }
          }
          // Berechnete Breiten als COLUMNWIDTHS ablegen
          myXML.setAttribute (KXMLAttribute.COLUMNWIDTHS, temp.toString ());
        }

        myXML.setObject (KXMLObject.SIZEDATA, null);
      }

      // Spaltenbreite setzen
      type = myXML.getAttribute
        (KXMLAttribute.COLUMNWIDTHS);

      // COLUMNWIDTHS either comes from the SIZEDATA step above or was given in the XML. Positive
      // entries set the preferred widths of the matching columns, and their sum becomes the
      // table's preferred width.
      if (type != null) {
        // die Breite der Felder wird (teilweise)
        // auch mit Hilfe des Attributs COLUMNWIDTHS eingestellt
        String[] spaltenbreite = myXML.parseStringToArray (type, false);

        TableColumn tbCol;
        int myWidth;
        int tableWidth2 = 0;

        // wird gesetzt, sobald eine Spalte ohne Maximalbreite vorkommt
        boolean allColumns = false;

        for (int i = 0, n = spaltenbreite.length; i < n; i++) {
          myWidth = KConversion.parseInt (spaltenbreite[i]);

          // Entries of zero or less and entries past the last column are skipped and add nothing
          // to the sum.
          if (myWidth > 0 && i < spaltenmodell.getColumnCount ()) {
            tbCol = spaltenmodell.getColumn (i);

            if (editing) {
              // Breite der Tabellenspalte FIXIEREN
              allColumns |= (!(maxSpaltenbreite[i] >= 1));

              tbCol.setMaxWidth (

                 ((maxSpaltenbreite[i] >= 1) && (allColumns || (i != (n-1)))
                  ? Math.max (1000, maxSpaltenbreite [i])
                  : Integer.MAX_VALUE));
           }

            tbCol.setPreferredWidth (myWidth);
            tableWidth2 += myWidth;
          }
        }

        // Only the width is replaced; the height keeps the table's current preferred height.
        myTable.setPreferredSize
          (new Dimension (tableWidth2, myTable.getPreferredSize ().height));
        if (allColumns) {
          // remove entry in XML
          myXML.setAttribute (KXMLAttribute.COLUMNWIDTHS, null);
        }
      }

      // Editoren setzen
      setTableEditors (myTable, spaltenmodell, vector, myXML);

      int rowHeight = KConversion.parseInt
          (myXML.getAttribute (KXMLAttribute.ROWHEIGHT));
      if (rowHeight > 0) {
        myTable.setRowHeight (rowHeight);
      }

      // SCROLLVISIBLEROWS sizes the viewport by row count: rows times row height, plus 3, plus
      // header height. Example: 10 rows of 16 pixels with a 20-pixel header give 183. ROWHEIGHT is
      // applied just before, so it enters this product.
      int dimHeight = KConversion.parseInt
        (myXML.getAttribute (KXMLAttribute.SCROLLVISIBLEROWS));

      if (dimHeight > 0) {
        Dimension viewportSize = myTable.getPreferredSize ();

        // die Dimension korrigieren.
        viewportSize.height = (dimHeight * myTable.getRowHeight ()) + 3 +
          myTable.getTableHeader ().getPreferredSize ().height;

        myTable.setPreferredScrollableViewportSize (viewportSize);
      }

      // Both the header and, when it is a component, its default renderer get the font from myXML,
      // since the renderer paints the header cells.
      super.setFont (myTable.getTableHeader (), myXML);

      TableCellRenderer renderer = myTable.getTableHeader ().getDefaultRenderer ();

      if (renderer instanceof Component) {
        super.setFont ((Component)renderer, myXML);
      }

      // Gitter anzeigen?
      type = myXML.getAttribute (KXMLAttribute.SHOWGRID);

      if (type != null) {
        if (!KConversion.parseBoolean (type)) {
          myTable.setShowGrid (false);
        }
      }

      // Einzelne Zeilen editierbar machen.
      setEditableRows (myTable, myXML);

      // Captured before wrapping; in the scroll pane case it is widened by the vertical scroll bar
      // width, the pane's left and right insets, and 2 pixels.
      Dimension einsDim = myTable.getPreferredSize ();

      // ggf. in ein JScrollPane stecken
      if (KConversion.parseBoolean
            (myXML.getAttribute (KXMLAttribute.NOSCROLLPANE)))
      {
        // With NOSCROLLPANE, the table itself becomes the container handed to the superclass.
        myContainer = (Container)component;
      }
      else {
        JScrollPane myScrollPane =
          new JScrollPane (component);

        // Neuberechnung fuer Pref-Tab-size um variable Spaltenbreiten
        // zu setzen
        if (editing) {
          myScrollPane.addComponentListener (new TableComponentListener());
        }

        // Fixing the pane's current preferred size keeps the viewport height that was derived from
        // SCROLLVISIBLEROWS.
        if (dimHeight > 0) {
          // wird nicht auf die Viewport-Grenze angepasst
          myScrollPane.setPreferredSize
            (myScrollPane.getPreferredSize ());
        }

        // hier erzwingbar
        type = myXML.getAttribute (KXMLAttribute.SCROLLPANEADJUSTMENT);

        // SCROLLPANEADJUSTMENT makes the pane as wide as the table's preferred width, which
        // includes the column width sum set above.
        if (KConversion.parseBoolean (type)) {
          myScrollPane.setPreferredSize
            (new Dimension
              (myTable.getPreferredSize ().width,
                myScrollPane.getPreferredSize ().height));
        }
        myContainer = myScrollPane;

        einsDim = new Dimension
          (einsDim.width +
            myScrollPane.getVerticalScrollBar ().getPreferredSize ().width +
              (myScrollPane.getInsets ().left +
              myScrollPane.getInsets ().right + 2),
            einsDim.height);
      }

      // Cursor-Tasten ermoeglichen.
      myTable.addKeyListener (new TableKeyListenerSelect (-1, false));

      // The superclass receives the scroll pane, or the table, and returns the container the
      // caller adds.
      myContainer = super.initializeComponent
          (component, myXML, myContainer, listener, ownerTarget);

      // Owner listeners are attached to the model installed above, after every model swap in this
      // method.
      if (ownerTarget instanceof TableModelListener) {
        myTable.getModel ()
          .addTableModelListener ((TableModelListener)ownerTarget);
      }

      if (ownerTarget instanceof ListSelectionListener) {
        myTable.getSelectionModel ()
          .addListSelectionListener ((ListSelectionListener)ownerTarget);
      }
    }
    else {
      // Components that are not tables get only the superclass setup.
      myContainer = super.initializeComponent
          (component, myXML, target, listener, ownerTarget);
    }
    return (myContainer);
  }

  /* (non-Javadoc)
   * @see de.garrivik.util.xml.swing.JComponentHandler#redrawValue(java.awt.Component, de.garrivik.util.xml.KXMLComponent)
   */
  @Override
  public boolean redrawValue (Component component, KXMLComponent myXML)
  {
    // Pushes myXML into the table. It cancels any edit and reloads a differing data vector, then
    // restores the selection. It also reapplies visible columns, filters and COLUMNWIDTHS, and
    // finally re-sorts. The superclass result is returned unchanged.
    boolean ok = super.redrawValue (component, myXML);

    if (!(component instanceof JTable)) {
      return (ok);
    }
    JTable myTable = (JTable)component;

    // laufende Bearbeitung abbrechen
    if (myTable.isEditing ()) {
      // Cancelling first keeps an open editor from writing into rows that are about to be
      // replaced.
      myTable.editingCanceled (new ChangeEvent (myTable));
    }

    TableModel tableModel = myTable.getModel ();
    Vector myVector = ((DefaultTableModel)tableModel).getDataVector ();
    List dataVector;
    Object data = myXML.getDataVector ();

    if (data instanceof List) {
      dataVector = (List)data;
    }
    else {
      dataVector = null;
    }

    // This is an identity test: when myXML already holds the model's own vector, nothing is
    // reloaded.
    if (dataVector != null && dataVector != myVector) {
      // check for change of column types;
      String changeTypes =
        myXML.getAttribute (KXMLAttribute.CHANGETYPE);

      // CHANGETYPE means column classes or names may have changed, so the filter and sorter are
      // rebuilt, and setDataVector rebuilds the columns.
      if (changeTypes != null) {
        if (KConversion.parseBoolean
              (myXML.getAttribute (KXMLAttribute.FILTER)) &&
          tableModel instanceof FilterTableModel)
        {
          ((FilterTableModel)tableModel)
            .setColumnClasses (getColumnClasses (myXML));
          // Reset Table Filter
          MouseListener[] listener =
            myTable.getListeners (MouseListener.class);

          // Only the first TableFilter found among the table's mouse listeners is removed before a
          // new one is attached.
          int remove = (listener == null) ? 0 : listener.length;

          for (int i = 0; i < remove; i++) {
            if (listener[i] instanceof TableFilter) {
              myTable.removeMouseListener
                ((TableFilter)listener[i]);
              break;
            }
          }
          new TableFilter (myTable, null);
        }

        String tempS = myXML.getAttribute
          (KXMLAttribute.COLUMNNAMES);
        MappedVector columnNames = (tempS == null) ? null :
          new MappedVector
            (myXML.parseStringToArray
              (tempS,
                !"plain".equals
                  (myXML.getAttribute (KXMLAttribute.FORMAT))));

        // update Table Sorter
        MouseListener[] listener =
          myTable.getTableHeader ()
            .getListeners (MouseListener.class);

        int remove = (listener == null) ? 0 : listener.length;

        for (int i = 0; i < remove; i++) {
          if (listener[i] instanceof TableSorter) {
            TableSorter sorter = (TableSorter)listener[i];
            // get old sorting parameters

            sorter.setColumns (myTable, columnNames,
              sorter.getSortColumn (),
              sorter.isSortAscending (),
              true);

            break;
          }
        }

        ((DefaultTableModel)myTable.getModel ())
          .setDataVector ((dataVector instanceof Vector) ? (Vector)dataVector
            : new Vector (dataVector), columnNames);
      }
      else {
        // Without CHANGETYPE, the existing vector is refilled in place, so the model keeps its
        // vector object and columns; fireTableDataChanged then updates the view.
        myVector.clear ();
        myVector.addAll (dataVector);
        ((DefaultTableModel)tableModel).fireTableDataChanged ();
      }
    }

    // Selektionierte markieren
    Object value = myXML.getValue ();

    List selectedItems = null;
    int selectedIndex = -1;

    // The value may be a list of rows, whose first row is searched, or a single row; indexOf
    // compares with equals. If the first row is not found, the whole value is searched as a row.
    if (dataVector != null && value != null) {
      myTable.clearSelection ();

      if (value instanceof List && ((List)value).size () > 0) {
        selectedItems = (List)value;
        selectedIndex = dataVector.indexOf (selectedItems.get (0));
      }

      if (selectedIndex == -1) {
        selectedIndex = dataVector.indexOf (value);
      }
    }

    // Zeilen evtl. nur zum Ansehen editierbar machen
    setEditableRows (myTable, myXML);

    // Spaltenbreite setzen
    //
    String tempS = myXML.getAttribute
        (KXMLAttribute.COLUMNWIDTHS);

    // With a filter model, visibility is reapplied and the editors are installed again afterwards.
    // The found data index is then mapped to its visible row.
    if (myTable.getModel () instanceof FilterTableModel) {
      FilterTableModel model =
        (FilterTableModel)myTable.getModel ();

      String visible = myXML.getAttribute (KXMLAttribute.VISIBLECOLUMNS);
      String[] spaltenSichtbarkeit = myXML.parseStringToArray (visible, false);

      if (spaltenSichtbarkeit != null) {
        boolean[] unsichtbar = new boolean[spaltenSichtbarkeit.length];

        for (int i = 0; i < unsichtbar.length; i++) {
          unsichtbar[i] = KConversion.parseBoolean
            (spaltenSichtbarkeit[i]);
        }
        // Sichtbarkeit der Spalten setzen
        model.setVisibleColumns (unsichtbar, true);

        // Editoren setzen
        setTableEditors
          (myTable, myTable.getColumnModel (),
            model.getDataVector (), myXML);

        myXML.setAttribute (KXMLAttribute.VISIBLECOLUMNS, null);
      }
      setFilterObjects (myXML, model);

      if (selectedIndex != -1) {
        selectedIndex = model.getVisibleIndexOfRow (selectedIndex);
      }
    }

    if (tempS != null) {
      // die Breite der Felder wird
      // mit Hilfe des Attributs COLUMNWIDTHS eingestellt
      TableColumnModel spaltenmodell = myTable.getColumnModel ();

      String[] spaltenbreite = myXML.parseStringToArray (tempS, false);
      // Only as many widths as both the attribute and the column model provide are applied; the
      // attribute is then cleared.
      int spaltenAnzahl = (spaltenbreite == null || spaltenmodell == null) ?
          0 : Math.min (spaltenbreite.length, spaltenmodell.getColumnCount ());

      int breite;
      int dimWidth = 0;

      for (int i = 0; i < spaltenAnzahl; i++) {
        breite = KConversion.parseInt (spaltenbreite[i]);
        if (breite > 0) {
          spaltenmodell.getColumn (i).setPreferredWidth (breite);
          dimWidth += breite;
        }
      }
      myTable.setPreferredSize
          (new Dimension (dimWidth, myTable.getPreferredSize ().height));
      myXML.setAttribute (KXMLAttribute.COLUMNWIDTHS, null);
    }

    // paint selected Items
    selectedIndex = Math.min (selectedIndex, myTable.getRowCount () - 1);

    if (selectedIndex == -1) {
      myXML.setValue (null);
    }
    else {
      // The first selected row is scrolled into view through the superclass.
      myTable.addRowSelectionInterval (selectedIndex, selectedIndex);
      super.scrollRectToVisible
        (myTable, myXML,
          myTable.getCellRect
            (selectedIndex, 0, true));
      int items = (selectedItems == null) ? 0 : selectedItems.size ();

      // position 0 takes care for ScrollRectToVisible
      if (items > 1) {
        // Further rows are added only when the selection mode allows more than one row.
        if (myTable.getSelectionModel ()
          .getSelectionMode () != ListSelectionModel.SINGLE_SELECTION)
        {
          for (int i = 1; i < items; i++) {
            selectedIndex = Math.min
              (dataVector.indexOf (selectedItems.get (i)),
                myTable.getRowCount () - 1);

            if (selectedIndex != -1) {
              myTable.addRowSelectionInterval (selectedIndex, selectedIndex);
            }
          }
        }
      }
    }

    MouseListener[] listener =
      myTable.getTableHeader ().getListeners (MouseListener.class);

    int remove = (listener == null) ? 0 : listener.length;

    for (int i = 0; i < remove; i++) {
      // Sorting again by the sorter's current column reorders the freshly loaded rows.
      if (listener[i] instanceof TableSorter) {
        TableSorter sorter = (TableSorter)listener[i];
        // get old sorting parameters

        sorter.sortTable (myTable, sorter.getSortColumn (), true);
        break;
      }
    }
    // Gitterfarbe = Vordergrundfarbe
    myTable.setGridColor (myTable.getForeground ());

    // Clearing the preferred size lets the table compute it again from its columns before
    // doLayout.
    myTable.setPreferredSize (null);

    myTable.doLayout ();
    myTable.addNotify ();

    return (ok);
  }

  /**
   * Does nothing here. initializeComponent and redrawValue both call it after data is loaded, so
   * an overriding subclass can decide which rows are editable.
   */
  protected void setEditableRows (JTable table,
    KXMLComponent myXML)
  {}

  /**
   * Converts edited text to the column class through a public constructor that takes one String.
   * It returns the text itself when the class has no such constructor, when the text is empty and
   * the class is numeric, or when construction fails, which is logged.
   */
  private Object convertText (JTable table, int col, String text) {
    Object item = text;

    Class class_ = table.getColumnClass (col);

    if (class_ != null) {
      Constructor constructor;

      // empty strings are not converted for numeric classes
      if (!KConversion.isEmptyString (text) ||
        !Number.class.isAssignableFrom (class_))
      {
        // Example: empty text in a Double column stays an empty string instead of reaching the
        // Double constructor.
        try {
          constructor = class_.getConstructor
            (new Class[]{String.class});
        }
        catch (NoSuchMethodException nsme) {
          constructor = null;
        }

        if (constructor != null) {
          try {
            item = constructor.newInstance (new Object[]{item});
          }
          catch (IllegalAccessException e) {
            SingletonLogger.getLogger ().printStackTrace (e, 4);
          }
          catch (InstantiationException e) {
            SingletonLogger.getLogger ().printStackTrace (e, 4);
          }
          catch (InvocationTargetException e) {
            SingletonLogger.getLogger ().printStackTrace (e, 4);
          }
        }
      }
    }
    return (item);
  }

  /**
   * Applies per-column FilterObjects from FILTEROBJECTS and then refilters once. Without that
   * array, it refilters only if some column already has a filter. The object is cleared
   * afterwards, so it is applied once.
   */
  private void setFilterObjects
    (KXMLComponent myXML, FilterTableModel model)
  {
    Object temp = myXML.getObject (KXMLObject.FILTEROBJECTS);

    if (!(temp instanceof Object[])) {
      int spalten = model.getFilterCount ();

      for (int i = 0; i < spalten; i++) {
        if (model.getFilter (i) != null) {
          // refilter once if any filter is set
          model.refilter ();
          break;
        }
      }
    }
    else /* filter always */ {
      Object[] oArray = (Object[])temp;

      int spalten = oArray.length;

      for (int i = 0; i < spalten; i++) {
        if (oArray[i] != null) {
          // Entries that are not FilterObject set a null filter for their column; refilter runs
          // once after the loop instead of once per column.
          model.setFilter
            (i,
              (oArray[i] instanceof FilterObject
                ? (FilterObject)oArray[i]
                    : null),
              false);
        }
      }
      model.refilter ();
    }
    myXML.setObject (KXMLObject.FILTEROBJECTS, null);
  }

  /**
   * Installs per-column editors from DEFAULTCELLEDITOR, which is either an Object[] with one entry
   * per column or a string of XML descriptions separated by semicolons.
   */
  private void setTableEditors (JTable table,
    TableColumnModel columnsModel,
    List rows,
    KXMLComponent myXML)
  {
    Object temp = myXML.getObject (KXMLObject.DEFAULTCELLEDITOR);

    if (columnsModel != null && temp instanceof Object[]) {
      Object[] oArray = (Object[])temp;

      int editorMax = Math.min
        (oArray.length, columnsModel.getColumnCount ());

      Component comp;
      Object entry;
      KXMLComponent sub;

      for (int i = 0; i < editorMax; i++) {
        entry = oArray[i];

        // A non-empty string or a KXMLComponent describes an editor component. A ready
        // TableCellEditor is installed directly, and an array or Vector becomes a combo box of
        // choices. Any other entry, including null, leaves that column's editor unchanged.
        if (entry instanceof String && entry.toString ().length () > 0) {
          sub = KXML.parse (entry.toString ());
        }
        else if (entry instanceof KXMLComponent) {
          sub = (KXMLComponent)entry;
        }
        else if (entry instanceof TableCellEditor) {
          columnsModel.getColumn (i)
            .setCellEditor((TableCellEditor)entry);
          continue;
        }
        else if (entry instanceof Object[]) {
          columnsModel.getColumn (i)
            .setCellEditor (new DefaultCellEditor (new JComboBox ((Object[])entry)));
          continue;
        }
        else if (entry instanceof Vector) {
          columnsModel.getColumn (i)
            .setCellEditor (new DefaultCellEditor (new JComboBox ((Vector)entry)));
          continue;
        }
        else {
          continue;
        }
        comp = sub.getMyComponent ();

        // Only text fields, combo boxes and check boxes from a description become editors; other
        // component types leave the column alone.
        if (comp instanceof JTextField) {
          columnsModel.getColumn (i)
            .setCellEditor (new KDefaultCellEditor ((JTextField)comp, null, false));
        }
        else if (comp instanceof JComboBox) {
          columnsModel.getColumn (i)
            .setCellEditor (new DefaultCellEditor ((JComboBox)comp));
        }
        else if (comp instanceof JCheckBox) {
          columnsModel.getColumn (i)
            .setCellEditor (new DefaultCellEditor ((JCheckBox)comp));
        }
      }

      // In the array form the rows also feed the value: editable tables store a copy of all rows,
      // and other tables re-select the row that matches the current value.
      if (rows != null) {
        String editable = myXML.getAttribute (KXMLAttribute.TYPE);

        // cloneList copies each row list, so later edits in the model do not alter the rows held
        // by the stored value.
        if (editable != null && "editable".equals (editable)) {
          // Attributivierung nur, wenn Table editierbar ist
          myXML.setValue (cloneList (rows));
        }
        else if (myXML.getValue () != null) {
          int selected = -1;

          // A value whose first element is a List is treated as a list of rows, and its first row
          // is searched; otherwise the value itself is searched as a row.
          if (myXML.getValue () instanceof List &&
            ((List)myXML.getValue ()).get (0) instanceof List)
          {
            selected = rows.indexOf
              (((List)myXML.getValue ()).get (0));
          }

          if (selected >= 0) {
            table.addRowSelectionInterval (selected, selected);
            super.scrollRectToVisible (table, myXML,
              table.getCellRect (selected, 0, true));
          }
          else {
            selected = rows.indexOf (myXML.getValue ());
            if (selected >= 0) {
              table.addRowSelectionInterval (selected, selected);
              super.scrollRectToVisible (table, myXML,
                table.getCellRect (selected, 0, true));
            }
          }
        }
      }
    }
    else if (temp != null) {
      // In the string form, each non-empty token is parsed as XML and gets MASKMAX and MASKMIN
      // from the table. It becomes the editor of the current column when it yields a JTextField.
      StringTokenizer editors = new StringTokenizer (temp.toString (), ";");

      String entry;
      KXMLComponent sub;
      Component comp;

      // Index der Spalte; ein nicht lesbarer Editor belegt keine Spalte
      int i = 0;
      while (i < table.getColumnCount () && editors.hasMoreTokens ()) {
        entry = editors.nextToken ().trim ();

        // StringTokenizer drops empty tokens, so a blank entry here was whitespace only, and it
        // still uses up a column. Example: A; ;B puts A on column 0, nothing on column 1 and B on
        // column 2.
        if (entry.length () > 0) {
          sub = KXML.parse (entry.trim ());
          if (sub == null) {
            continue;
          }

          sub.setAttribute (KXMLAttribute.MASKMAX,
            myXML.getAttribute (KXMLAttribute.MASKMAX));
          sub.setAttribute (KXMLAttribute.MASKMIN,
            myXML.getAttribute (KXMLAttribute.MASKMIN));

          comp = sub.getMyComponent ();

          if (comp instanceof JTextField) {
            columnsModel.getColumn (i)
              .setCellEditor (new DefaultCellEditor ((JTextField)comp));
          }
        }
        i++;
      }
    }
  }

  /**
   * Resolves COLUMNCLASSES to Class objects through myXML.getClass. It returns null when myXML is
   * null or no names are parsed; names that cannot be resolved are logged and leave null in their
   * slot.
   */
  protected final Class[] getColumnClasses (KXMLComponent myXML) {
    String temp = (myXML == null) ? null :
      myXML.getAttribute (KXMLAttribute.COLUMNCLASSES);
    String[] values = (myXML == null) ? null :
      myXML.parseStringToArray (temp, false);

    int val_length = values == null ? 0 : values.length;
    Class[] classes = val_length > 0 ? new Class[val_length] : null;

    for (int i = 0; i < val_length; i++) {
      try {
        classes[i] = myXML.getClass (values[i]);
      }
      catch (ClassNotFoundException ex) {
        SingletonLogger.getLogger ().printStackTrace (ex, 4);
      }
    }
    return (classes);
  }

  /**
   * Makes a shallow copy of a table data list: each inner List becomes a new Vector holding the
   * same cell objects, and other entries are copied by reference. A null list yields an empty
   * Vector.
   */
  private List cloneList (List myList) {
    int maxcount = (myList == null) ? 0 : myList.size ();

    List elem;
    Object inObject;

    List outList = new Vector (maxcount);

    for (int i = 0; i < maxcount; i++) {
      inObject = myList.get (i);

      if (inObject instanceof List) {
        elem = new Vector (((List)inObject).size ());

        for (int j = 0; j < ((List)inObject).size (); j++) {
          elem.add (((List)inObject).get (j));
        }
        outList.add (elem);
      }
      else {
        outList.add (inObject);
      }
    }
    return (outList);
  }

}
