package de.garrivik.util.xml.swing;

import de.garrivik.util.components.FilterObject;
import de.garrivik.util.components.IFilterTableModel;
import de.garrivik.util.components.SwingFocusRequester;
import de.garrivik.util.data.DataFunctions;
import de.garrivik.util.data.KConversion;
import de.garrivik.util.xml.KXML;
import de.garrivik.util.xml.KXMLAttribute;
import de.garrivik.util.xml.KXMLComponent;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * Table header which lets the user filter the rows of a table with a filterable model.<br>
 * A right mouse click on a column header or Ctrl+L in the table opens a filter dialog for the column.
 * The tool tip of a column header shows the filter currently set for the column.
 */
public class TableFilter extends JTableHeader implements KeyListener, MouseListener, TableModelListener {
  /** Indicates whether changes of the model data will re-apply the filter. */ 
  private transient boolean bAutoRefilter;
  /** Default case sensitivity for columns without filter. */
  private transient boolean bIsDefaultCaseSensitive;
  /**
   * Selectable combo boxes for a table.<br>
   * The header dialogs will show the available values in a combo list box (true) or the single value input field (false).
   * Index is relative to model column index.
   */
  private final transient boolean[] arr_bComboSelection;
  /** Internal value to ignore notifications about table changed. */
  private transient boolean bIgnoreEvent;
  /** Passed to newly created filters: whether BigDecimal digits are ignored. */
  private transient boolean bIgnoreBigDecimalDigits;
  
  
  /**
   * Create a new filter header for an existing table and installs it as the table's header.
   *
   * @param tabTable table to be handled (required)
   * @param arr_bComboSelection columns which offer a combo box with the available values or {@code null}
   */
  public TableFilter(JTable tabTable, boolean[] arr_bComboSelection) {
    // The header shares the table's column model and replaces the table's current header.
    super(tabTable.getColumnModel());
    tabTable.setTableHeader(this);
    super.addMouseListener(this);

    tabTable.addKeyListener(this);
    // Only the model present now is observed; a model set on the table later is not listened to.
    tabTable.getModel().addTableModelListener(this);
    bIgnoreEvent = false;
    // The array is copied so later changes by the caller have no effect; entries are indexed by
    // model column.
    this.arr_bComboSelection = arr_bComboSelection == null ? null : arr_bComboSelection.clone();
    bAutoRefilter = true;
    bIsDefaultCaseSensitive = true;
  }
  
  
  /**
   * Set a new refilter flag which causes this class to refresh the view if the data in the model has changed.
   * The selected cell will be selected again if it is still visible.
   * @param bOn new state: {@code true} = refilter
   */
  public void setAutoReFilter(boolean bOn) {
    bAutoRefilter = bOn;
  }
  
  
  /**
   * The default setting for case sensitive will only appear in a dialog for columns
   * without filter.
   * 
   * @param bOn case sensitivity default setting
   */
  public void setDefaultCaseSensitive(boolean bOn) {
    bIsDefaultCaseSensitive = bOn;
  }
  
  
  /**
   * Shows the column title and the filter set for the column.<br>
   * <br>
   * Falls back to the default tool tip if the table model is not filterable.
   * @param e mouse information
   * @return header info text
   */
  public String getToolTipText(MouseEvent e) {
    int iColumn = -1;
    TableColumnModel modCols = super.getTable() == null ? null : super.getTable().getColumnModel();
    StringBuffer strFilter;
    String strCondition;
    FilterObject filter2Use;
    
    if (modCols != null && super.getTable().getModel() instanceof IFilterTableModel) {
      iColumn = modCols.getColumnIndexAtX(e.getX());
      // The view column under the mouse is converted to its model index, since filters are stored
      // per model column.
      iColumn = iColumn < 0 || iColumn >= modCols.getColumnCount() ? -1 : modCols.getColumn(iColumn).getModelIndex();
    }

    if (iColumn > -1) {
      filter2Use = ((IFilterTableModel)super.getTable().getModel()).getFilter(iColumn);
      if (filter2Use == null) {
        strFilter = new StringBuffer(64);
        strFilter.append(modCols.getColumn(super.getTable().convertColumnIndexToView(iColumn)).getHeaderValue());
        strFilter.append(' ');
        strFilter.append(KXMLComponent.getProperty("DlNoFil01"));
      }
      else {
        // Condition codes 1 to 8 map to fixed text keys; any other code is shown as equality, with
        // a different text for numbers, booleans and dates.
        switch (filter2Use.getCondition()) {
          case 1:
            strCondition = KXMLComponent.getProperty("DlFilt01");
            break;
            
          case 2:
            strCondition = KXMLComponent.getProperty("DlFilt03");
            break;
            
          case 3:
            strCondition = KXMLComponent.getProperty("DlFilt00");
            break;
            
          case 4:
            strCondition = KXMLComponent.getProperty("DlFilt02");
            break;
            
          case 5:
            strCondition = KXMLComponent.getProperty("DlFilt05");
            break;
            
          case 6:
            strCondition = KXMLComponent.getProperty("DlHas00");
            break;
            
          case 7:
            strCondition = KXMLComponent.getProperty("DlStart03");
            break;
            
          case 8:
            strCondition = KXMLComponent.getProperty("DlEndsW00");
            break;
            
          default:
            if (   filter2Use.getFilterObject() instanceof Integer
                || filter2Use.getFilterObject() instanceof Double
                || filter2Use.getFilterObject() instanceof BigDecimal
                || filter2Use.getFilterObject() instanceof Long
                || filter2Use.getFilterObject() instanceof Short
                || filter2Use.getFilterObject() instanceof Boolean
                || filter2Use.getFilterObject() instanceof Date)
              strCondition = KXMLComponent.getProperty("DlFilt04");
            else
              strCondition = KXMLComponent.getProperty("DlExact00");
        }
          
        strFilter = new StringBuffer(128);
        strFilter.append(modCols.getColumn(super.getTable().convertColumnIndexToView(iColumn)).getHeaderValue());
        strFilter.append(' ');
        strFilter.append(strCondition);
        strFilter.append(' ');
        strFilter.append(filter2Use.getFilterObject() instanceof Date ? KConversion.formatLocalDate((Date)filter2Use.getFilterObject()) : String.valueOf(filter2Use.getFilterObject()));
      }
    }
    else
      strFilter = null;
    
    // Columns outside the header or non-filterable models fall back to the standard tool tip.
    return strFilter == null ? super.getToolTipText(e) : strFilter.toString();
  }
  
  
  /**
   * Event for keyboard input: Ctrl+L opens the filter dialog for the selected column.
   *
   * @param e keyboard event
   */
  public void keyPressed(KeyEvent e) {
    if (e != null && !e.isConsumed())
      if (e.isControlDown() && e.getKeyCode() == KeyEvent.VK_L && e.getSource() instanceof JTable) {
        // dialogs for filtering
        e.consume();
        // The selected column here is a view index and is converted to the model index, like the
        // mouse path.
        setFilter((JTable)e.getSource(), ((JTable)e.getSource()).convertColumnIndexToModel(((JTable)e.getSource()).getSelectedColumn()));
      }
  }
  
  
  /**
   * Used by interface but unused.
   *
   * @param e keyboard event
   */
  public void keyReleased(KeyEvent e) {
    //ignore
  }
  
  
  /**
   * Used by interface but unused.
   *
   * @param e keyboard event
   */
  public void keyTyped(KeyEvent e) {
    //ignore
  }
  
  
  /**
   * Event method for mouse clicks: if the right mouse button has been clicked on a column header then this method
   * displays the filter dialog for the column.
   *
   * @param e mouse event
   */
  public void mouseClicked(MouseEvent e) {
    JTable tabTable;
    TableColumnModel modCols;
    int iModelIndex,
        iViewIndex;
    
    // Only a plain right click matches; with any modifier key held the mask differs and no dialog
    // opens.
    if (e != null && !e.isConsumed() && e.getModifiers() == MouseEvent.BUTTON3_MASK && e.getSource() instanceof JTableHeader) {
      tabTable = ((JTableHeader)e.getSource()).getTable();
      // Editing is cancelled so a pending cell edit cannot write into rows that the new filter is
      // about to move.
      if (tabTable.isEditing())
        // stop any editing
        tabTable.editingCanceled(new ChangeEvent(tabTable));
      
      modCols = tabTable.getColumnModel();
      iViewIndex = modCols.getColumnIndexAtX(e.getX());
      iModelIndex = iViewIndex <= -1 || iViewIndex >= modCols.getColumnCount() ? -1 : modCols.getColumn(iViewIndex).getModelIndex();
      if (iModelIndex > -1)
        setFilter(tabTable, iModelIndex);
      e.consume();
    }
  }
  
  
  /**
   * Method does not perform any functionality but it must exist as required by interface.
   *
   * @param e mouse event
   */
  public void mouseEntered(MouseEvent e) {
    //ignore
  }
  
  
  /**
   * Method does not perform any functionality but it must exist as required by interface.
   *
   * @param e mouse event
   */
  public void mouseExited(MouseEvent e) {
    //ignore
  }
  
  
  /**
   * Method does not perform any functionality but it must exist as required by interface.
   *
   * @param e mouse event
   */
  public void mousePressed(MouseEvent e) {
    //ignore
  }
  
  
  /**
   * Method does not perform any functionality but it must exist as required by interface.
   *
   * @param e mouse event
   */
  public void mouseReleased(MouseEvent e) {
    //ignore
  }
  
  
  /**
   * If the table data changes the view changes, too according to the <em>refilter</em> setting.
   *
   * @param e event description
   */
  public void tableChanged(TableModelEvent e) {
    // bIgnoreEvent blocks the events fired by refilter() or setFilter() from causing another
    // refilter.
    if (!bIgnoreEvent && bAutoRefilter && e != null && e.getSource() instanceof IFilterTableModel) {
      IFilterTableModel modData = (IFilterTableModel)e.getSource();
      JTable tabTable = super.getTable();
      int iRowSelectedModel,
          iColumnSelectedModel;
      
      if (modData.hasFilter()) {
        // Selection is saved by internal index before refiltering, because visible indexes change
        // when rows are filtered.
        iRowSelectedModel = modData.getInternalIndexOfRow(tabTable.getSelectedRow());
        iColumnSelectedModel = modData.getInternalIndexOfColumn(tabTable.getSelectedColumn());
        bIgnoreEvent = true;
        try {
          modData.refilter();
          iRowSelectedModel = modData.getVisibleIndexOfRow(iRowSelectedModel);
          iColumnSelectedModel = modData.getVisibleIndexOfColumn(iColumnSelectedModel);
          // The old cell is reselected only if both its row and column are still visible.
          if (iRowSelectedModel > -1 && iColumnSelectedModel > -1)
            tabTable.changeSelection(iRowSelectedModel, iColumnSelectedModel, true, false);
        }
        finally {
          // The flag is reset in finally so a failing refilter does not leave all later events
          // ignored.
          bIgnoreEvent = false;
        }
      }
    }
  }
  
  
  /**
   * Shows the filter dialog for a specific column and applies the confirmed settings.
   *
   * @param tabTable UI frame
   * @param iColumn column index
   */
  private void setFilter(JTable tabTable, int iColumn) {
    // check if model is filterable
    if (tabTable != null && iColumn >= 0 && iColumn < tabTable.getColumnCount() && tabTable.getModel() instanceof IFilterTableModel) {
      FilterObject filter;
      IFilterTableModel modData = (IFilterTableModel)tabTable.getModel();
      KXMLComponent xmlDialog,
          xmlOperators,
          xmlCaseSensitive,
          xmlFreeFilter;
      int iCnt = 1;
      int[] arr_iSelectedRows;
      int iCntSelectedRows,
          iRowModel,
          iRowTable;
      Class<?> clsType;
      Object objFilter;
      HashSet<Object> hs_objValues = null;
      Object[] arr_objComboValues = null;
      Iterator<Object> iValues;
      List<String> vectControls;
      Rectangle rectCell;
      int iHeight;
      
      filter = modData.getFilter(iColumn);
      xmlDialog = KXML.parse("util/xml/resources/diaFilter.xml");
      if (arr_bComboSelection != null && iColumn < arr_bComboSelection.length && arr_bComboSelection[iColumn]) {
        // collect the distinct values of the column for the combo box
        hs_objValues = new HashSet<Object>();
        for (int iRow = 0; iRow < modData.getInternalRowCount(); iRow++) {
          objFilter = modData.getInternalValueAt(iRow, modData.getInternalIndexOfColumn(iColumn));
          // Non-number values are converted to a common form so equal values collapse into one
          // combo entry; numbers stay as they are so they sort numerically.
          hs_objValues.add(objFilter instanceof Number ? objFilter : KConversion.valueOf(objFilter));
        }
        iValues = hs_objValues.iterator();
        arr_objComboValues = new Object[hs_objValues.size()];
        for (int iValue = 0; iValues.hasNext(); iValue++)
          arr_objComboValues[iValue] = iValues.next();
        // Sorting needs mutually comparable entries; mixed value types in one column would make
        // the sort throw.
        Arrays.sort(arr_objComboValues);
      }
      xmlDialog.getXMLComponent("DlFilte02").setAttribute(KXMLAttribute.LABEL, KXMLComponent.getProperty("DlFilte02", KConversion.removeTagsFromString(tabTable.getModel().getColumnName(iColumn))));
      xmlDialog.getXMLComponent("DlFilte02").setAttribute(KXMLAttribute.FORMAT, "plain");
      xmlDialog.getXMLComponent("DlFilte02").setValue(filter == null);
      xmlDialog.getXMLComponent("DlFilte03").setAttribute(KXMLAttribute.LABEL, KXMLComponent.getProperty("DlFilte03", KConversion.removeTagsFromString(tabTable.getModel().getColumnName(iColumn))));
      xmlDialog.getXMLComponent("DlFilte03").setAttribute(KXMLAttribute.FORMAT, "plain");
      xmlDialog.getXMLComponent("DlFilte03").setValue(filter != null);
      xmlOperators = xmlDialog.getXMLComponent("DlOper00");
      clsType = tabTable.getModel().getColumnClass(iColumn);
      int iConditions;
      if (xmlOperators == null) {
        iConditions = 0;
      }
      else {
        vectControls = new Vector<String>();
        // Booleans get the equality condition only, so list position 0 is the only choice.
        if (clsType == Boolean.class)
          vectControls.add(KXMLComponent.getProperty("DlFilt04"));
        else if (   clsType == Integer.class
            || clsType == Double.class
            || clsType == BigDecimal.class
            || clsType == Long.class
            || clsType == Short.class
            || clsType == Date.class
            || clsType == java.sql.Date.class
            || arr_objComboValues != null) {
          vectControls.add(KXMLComponent.getProperty("DlFilt04"));
          vectControls.add(KXMLComponent.getProperty("DlFilt01"));
          vectControls.add(KXMLComponent.getProperty("DlFilt03"));
          vectControls.add(KXMLComponent.getProperty("DlFilt00"));
          vectControls.add(KXMLComponent.getProperty("DlFilt02"));
          vectControls.add(KXMLComponent.getProperty("DlFilt05"));
        }
        else {
          vectControls.add(KXMLComponent.getProperty("DlHas00"));
          vectControls.add(KXMLComponent.getProperty("DlStart03"));
          vectControls.add(KXMLComponent.getProperty("DlEndsW00"));
          vectControls.add(KXMLComponent.getProperty("DlExact00"));
          vectControls.add(KXMLComponent.getProperty("DlFilt01"));
          vectControls.add(KXMLComponent.getProperty("DlFilt03"));
          vectControls.add(KXMLComponent.getProperty("DlFilt00"));
          vectControls.add(KXMLComponent.getProperty("DlFilt02"));
          vectControls.add(KXMLComponent.getProperty("DlFilt05"));
        }
        // A list of 9 entries identifies a text column; 6 means numeric, date or combo, 1 means
        // boolean.
        iConditions = vectControls.size();
        xmlOperators.setDataVector(vectControls);
        iCnt = filter == null ? 0 : filter.getCondition();
        // string operators start with the text conditions: map condition to list position
        if (filter != null && iConditions == 9)
          iCnt = (iCnt + 3) % 9;
        xmlOperators.setValue(DataFunctions.getFunctions().getInteger(iCnt));
      }
      // case sensitivity applies to string filters only
      if (   clsType == Integer.class
          || clsType == Double.class
          || clsType == BigDecimal.class
          || clsType == Long.class
          || clsType == Short.class
          || clsType == Boolean.class
          || clsType == Date.class
          || clsType == java.sql.Date.class
          || arr_objComboValues != null) {
        // Non-text columns drop the case switch; their filters are then always created case
        // sensitive.
        xmlCaseSensitive = null;
        xmlDialog.removeChild("DlCaseS00");
      }
      else {
        xmlCaseSensitive = xmlDialog.getXMLComponent("DlCaseS00");
        if (xmlCaseSensitive != null) {
          xmlCaseSensitive.setValue(filter == null ? bIsDefaultCaseSensitive : filter.isCaseSensitive());
        }
      }
      // This single input is reused as a masked field, check box or combo box, depending on the
      // column type and combo setting.
      xmlFreeFilter = xmlDialog.getXMLComponent("KpShape05"); // NOI18N
      if (xmlFreeFilter != null) {
        if (arr_objComboValues == null) {
          if (clsType == Integer.class || clsType == Short.class || clsType == Long.class || clsType == Double.class || clsType == BigDecimal.class || clsType == Date.class || clsType == java.sql.Date.class)
            xmlFreeFilter.setAttribute(KXMLAttribute.MASKCLASS, clsType.getName());
          else if (clsType == Boolean.class)
            xmlFreeFilter.setComponentClass("CheckBox");// NOI18N
          if (clsType == Date.class) {
            if (filter != null && filter.getFilterObject() instanceof Date)
              xmlFreeFilter.setValue(KConversion.getLocalDate(((Date)filter.getFilterObject()).getTime()));
          }
          else if (clsType == java.sql.Date.class) {
            if (filter != null && filter.getFilterObject() instanceof java.sql.Date)
              xmlFreeFilter.setValue(KConversion.getLocalDate(((java.sql.Date)filter.getFilterObject()).getTime()));
          }
          else if (filter != null)
            xmlFreeFilter.setValue(filter.getFilterObject());
        }
        else {
          xmlFreeFilter.setComponentClass("ComboBox");// NOI18N
          // In combo mode the current filter value is converted the same way as the collected
          // values so it matches an entry.
          xmlFreeFilter.setDataVector(arr_objComboValues);
          if (filter != null)
            xmlFreeFilter.setValue(KConversion.valueOf(filter.getFilterObject()));
        }
      }
      // display dialog
      if (xmlDialog.show(new KXMLComponentDecorator(tabTable.getParent().getParent()), null) == KXMLComponent.OK) {
        arr_iSelectedRows = tabTable.getSelectedRows();
        iCntSelectedRows = arr_iSelectedRows == null ? 0 : arr_iSelectedRows.length;
        for (iRowTable = 0; iRowTable < iCntSelectedRows; iRowTable++)
          // remember selected rows by model index
          arr_iSelectedRows[iRowTable] = modData.getInternalIndexOfRow(arr_iSelectedRows[iRowTable]);
        if (KConversion.parseBoolean(xmlDialog.getXMLComponent("DlFilte02").getValue())) {
          filter = null;
          bIgnoreEvent = true;
          // Events are suppressed while the filter is removed so tableChanged does not refilter a
          // second time.
          modData.setFilter(iColumn, filter, true);
          bIgnoreEvent = false;
        }
        else {
          objFilter = xmlFreeFilter.getValue();
          // An empty input becomes a null filter value instead of being parsed for the column
          // type.
          if (KConversion.isEmptyString(KConversion.parseString(objFilter)))
            objFilter = null;
          else if (clsType == Integer.class) {
            objFilter = DataFunctions.getFunctions().getInteger(KConversion.parseInt(objFilter));
          }
          else if (clsType == Long.class) {
            objFilter = DataFunctions.getFunctions().getLong(KConversion.parseLong(objFilter));
          }
          else if (clsType == Byte.class) {
            objFilter = DataFunctions.getFunctions().getByte(KConversion.parseByte(objFilter));
          }
          else if (clsType == Short.class) {
            objFilter = DataFunctions.getFunctions().getShort(KConversion.parseShort(objFilter));
          }
          else if (clsType == Double.class) {
            objFilter = new Double(KConversion.parseDouble(objFilter));
          }
          else if (clsType == BigDecimal.class) {
            objFilter = objFilter == null ? null : new BigDecimal(objFilter.toString());
          }
          else if (clsType == Boolean.class) {
            objFilter = KConversion.parseBoolean(objFilter) ? Boolean.TRUE : Boolean.FALSE;
          }
          else if (clsType == Date.class) {
            objFilter = new Date(KConversion.parseDate(objFilter));
          }
          else if (clsType == java.sql.Date.class) {
            objFilter = new java.sql.Date(KConversion.parseDate(objFilter));
          }
          bIgnoreEvent = true;
          iCnt = KConversion.parseInt(xmlOperators.getValue());
          // map list position of string operators back to condition
          if (iConditions == 9)
            iCnt = (iCnt + 6) % 9;
          // The operator list value is read here, so the dialog must contain the operator list for
          // this step to work.
          filter = new FilterObject((byte)iCnt, objFilter, xmlCaseSensitive == null ? true : KConversion.parseBoolean(xmlCaseSensitive.getValue()));
          filter.setIgnoreBigDecimalDigits(bIgnoreBigDecimalDigits);
          modData.setFilter(iColumn, filter, true);
          bIgnoreEvent = false;
        }
        iRowModel = -1;

        tabTable.getTableHeader().repaint();
        for (int iRow = 0; iRow < iCntSelectedRows; iRow++) {
          iRowTable = modData.getVisibleIndexOfRow(arr_iSelectedRows[iRow]);
          // The first visible old row replaces the selection; later ones are added, so the old
          // selection is rebuilt after refiltering.
          if (iRowTable != -1 && iRowModel == -1) {
            tabTable.getSelectionModel().setSelectionInterval(iRowTable, iRowTable);
            iRowModel = iRowTable;
          }
          else if (iRowTable != -1)
            tabTable.getSelectionModel().addSelectionInterval(iRowTable, iRowTable);
        }
        if (iRowModel == -1 && tabTable.getRowCount() > 0) {
          // no previously selected row is visible anymore: select the first row
          tabTable.getSelectionModel().setSelectionInterval(0, 0);
          iRowModel = 0;
        }
        rectCell = iRowModel > -1 ? tabTable.getCellRect(iRowModel, 0, true) : null;
        if (rectCell != null) {
          iHeight = tabTable.getHeight();
          // If the first selected row lies below the visible height, the table is moved so that
          // row is roughly centred.
          if (rectCell.y + rectCell.height + tabTable.getY() > iHeight)
            tabTable.setLocation(0, iHeight / 2 - (rectCell.height / 2 + rectCell.y));
        }
      }
      xmlDialog.dispose();
      // Focus goes back to the table whether the dialog was confirmed or cancelled.
      new SwingFocusRequester(tabTable, true);
    }
  }
  
  
  public boolean isIgnoreBigDecimalDigits() {
    return bIgnoreBigDecimalDigits;
  }
  
  
  public void setIgnoreBigDecimalDigits(boolean bIgnoreBigDecimalDigits) {
    this.bIgnoreBigDecimalDigits = bIgnoreBigDecimalDigits;
  }
}
