package de.garrivik.kern.design;

import static de.garrivik.kern.design.GuiWait.focus;
import static de.garrivik.kern.design.GuiWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.garrivik.kern.ktable.KComArrow;
import de.garrivik.kern.ktable.KPropsTable;
import de.garrivik.kern.ktable.KTable;
import de.garrivik.kern.ktable.KTableEvent;
import de.garrivik.kern.ktable.KTableException;
import de.garrivik.kern.ktable.KTableUndoManager;
import de.garrivik.kern.ktable.KUndoEditKern;
import de.garrivik.util.xml.KXML;
import de.garrivik.util.xml.KXMLComponent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of the design window through KFaceExtDesign as KernDesign creates it: menu commands go through
 * KernDesign.actionOnMenuPerformed, table and template events through the panel's listener methods, modal dialogs
 * are answered from the test thread
 */
public class KFaceExtDesignTest {

  private static JFrame frmMain;
  private static KernDesign krnMain;
  private static KFaceExtDesign panDesign;
  /**
   * Design windows already handed to a test. newestDesign returns the first window not in here, so
   * it must be called once after every File > New, or the next call picks an older window.
   */
  private static final List<AbstractKernPanel> lstUsed = new ArrayList<>();
  /**
   * The drop and press helpers shift event points by these cursor sizes (whole or half) so the
   * points land in the intended cell. The cell positions the tests check depend on these shifts.
   */
  private static final int CURSOR_W = Toolkit.getDefaultToolkit().getBestCursorSize(32, 32).width;
  private static final int CURSOR_H = Toolkit.getDefaultToolkit().getBestCursorSize(32, 32).height;

  /** One dialog answer, run on the event thread; it must close the dialog */
  private interface Step {
    /**
     * After the step, run waits about 5 s for the dialog to go away. A step that leaves it open
     * makes the next round take the same dialog as a new one.
     */
    void on(JDialog dlg) throws Exception;
  }

  /**
   * Start the program as the start command does, in English, with the template type 1 and rejected input shown in
   * the status bar
   * @throws  Exception              on errors
   */
  @BeforeClass
  public static void startProgram() throws Exception {
    // The main frame is found afterwards by its content pane. If none matches, frmMain and krnMain
    // stay null and every test fails.
    KernStartDesign.main(new String[] {"-nosplash", "-language=en", "-TemplateType=1", "-TextRejectInformation=2"});
    for (final Frame frame : Frame.getFrames()) {
      if (frame instanceof JFrame && ((JFrame)frame).getContentPane() instanceof KernDesign) {
        frmMain = (JFrame)frame;
        krnMain = (KernDesign)frmMain.getContentPane();
      }
    }
  }

  /**
   * File > New asks for the size (a non-number is refused by the field) and opens a design window with its
   * head rows and column, the palette and the module tree; the ini key TemplateType chooses the pictures
   * @throws  Exception              on errors
   */
  @Test
  public void testNewDesign() throws Exception {
    final String sSeen = run("M2New00", dlg -> {
      final JTextComponent txtRows = fields(dlg).get(0);
      txtRows.setText("x");
      // The field refuses a non-number, so the text stays empty.
      assertEquals("", txtRows.getText());
      txtRows.setText("3");
      fields(dlg).get(1).setText("4");
      click(dlg, "OK");
    });
    assertTrue(sSeen, sSeen.startsWith("New design: Size of the new design Rows: Columns:"));
    panDesign = newestDesign();
    final KTable tab = table();
    // Three design rows plus three head rows make 6, and four columns plus the head column make 5.
    // The same layout holds in the other tests: design rows start at 4 and design columns at 2.
    assertEquals(6, tab.getRowCount());
    assertEquals(5, tab.getColumnCount());
    assertEquals("+", tab.getCellText1(3, 5));
    assertEquals(KProps.getProperty("TkTrans00"), tab.getCell(1, 2).getHelpText());
    assertEquals("Process design", panel().getTitle());
    final Object objRoot = tree().getModel().getRoot();
    assertEquals("Modules: Sales, Purchasing", objRoot + ": " + tree().getModel().getChild(objRoot, 0) + ", " + tree().getModel().getChild(objRoot, 1));
    // The field is static, hence the null object.
    assertEquals("men_", field(KPropsTable.class, null, "sTypeSuffix"));
  }

  /**
   * Insert column opens the object dialog whose lists cascade; OK sets the head cells and the object type;
   * mended rules: a kind of another module is not kept, and a double-click on the head opens the dialog with its
   * lists loaded for the column's values
   * @throws  Exception              on errors
   */
  @Test
  public void testInsertColumnAndChooseObject() throws Exception {
    final KTable tab = newDesign(2, 2);
    run("M1Ins00", dlg -> {
      // Object and kind are picked before the module. Switching to Purchasing must reload both
      // lists and drop the Sales choices.
      combo(dlg, 1, "Order");
      combo(dlg, 2, "Quotation");
      combo(dlg, 0, "Purchasing");
      assertEquals("[Requisition, Vendor invoice] [Purchase order]", items(dlg, 1) + " " + items(dlg, 2));
      click(dlg, "OK");
    });
    assertEquals(4, tab.getColumnCount());
    assertEquals("Purchasing", tab.getCellText1(1, 3));
    assertEquals("Purchase order", tab.getCellText1(2, 3));
    assertEquals("Requisition", tab.getColumn(3).getObjectType());
    // Row 2 is a head row of column 3. The dialog must open with all three lists loaded for that
    // column's values.
    doubleClick(tab, 2, 3, dlg -> {
      assertEquals("[Sales, Purchasing] [Requisition, Vendor invoice] [Purchase order]", items(dlg, 0) + " " + items(dlg, 1) + " " + items(dlg, 2));
      assertEquals("Requisition", combos(dlg).get(1).getSelectedItem());
      combo(dlg, 1, "Vendor invoice");
      click(dlg, "OK");
    });
    assertEquals("Incoming invoice", tab.getCellText1(2, 3));
    assertEquals("Vendor invoice", tab.getColumn(3).getObjectType());
  }

  /**
   * Delete column removes the active column with its arrows, Insert row and Delete row add and remove the
   * active row; undo brings the column and its arrow back
   * @throws  Exception              on errors
   */
  @Test
  public void testDeleteColumnInsertAndDeleteRow() throws Exception {
    final KTable tab = newDesign(3, 3);
    edt(() -> {
      // Column 3 is active and the arrow reaches it, so Delete column takes both away and Undo
      // must bring both back.
      tab.addArrow(5, 5, 2, 3);
      tab.setActiveCell(5, 3);
    });
    run("M2Dele01");
    assertEquals(3, tab.getColumnCount());
    assertEquals(0, tab.getArrowCount());
    run("M2Undo00");
    assertEquals(4, tab.getColumnCount());
    assertNotNull(tab.getArrow(5, 5, 2, 3));
    run("M2Row00");
    assertEquals(7, tab.getRowCount());
    edt(() -> tab.setActiveCell(4, 2));
    run("M1Dele00");
    assertEquals(6, tab.getRowCount());
  }

  /**
   * A double-click on a row title opens the row text dialog
   * @throws  Exception              on errors
   */
  @Test
  public void testRowTitle() throws Exception {
    final KTable tab = newDesign(2, 2);
    // Row 5, column 1 is a row title in the head column.
    doubleClick(tab, 5, 1, dlg -> {
      fields(dlg).get(0).setText("Check stock");
      click(dlg, "OK");
    });
    assertEquals("Check stock", tab.getCellText1(5, 1));
  }

  /**
   * Insert row with transaction asks for the objects of both columns, then for the transaction, which names
   * the row and the arrow; an emptied transaction list cancels (the whole step is undone) and the
   * command does nothing from the head column
   * @throws  Exception              on errors
   */
  @Test
  public void testRowWithTransaction() throws Exception {
    final KTable tab = newDesign(2, 2);
    // Neither column has an object type yet, so two object dialogs come before the transaction
    // dialog.
    final String sSeen = run("M2RowAr00", objectStep("Sales", "Order"), objectStep("Sales", "Invoice"), dlg -> {
      assertEquals("[Bill order, Monthly billing]", items(dlg, 0));
      // The radio button narrows the transaction list.
      click(dlg, "Period-related transactions");
      assertEquals("[Monthly billing]", items(dlg, 0));
      click(dlg, "OK");
    });
    assertTrue(sSeen, sSeen.contains("Transaction of the arrow: All transactions"));
    assertEquals(6, tab.getRowCount());
    assertEquals("Monthly billing", tab.getCellText1(4, 1));
    assertEquals("Monthly billing", tab.getArrow(4, 4, 2, 3).getTransactionPath());
    edt(() -> tab.setActiveCell(5, 2));
    // The columns now have object types, so only the transaction dialog appears. Cancel must leave
    // no row and no arrow behind.
    run("M2RowAr00", dlg -> click(dlg, "Cancel"));
    assertEquals(6, tab.getRowCount());
    assertNull(tab.getArrow(5, 5, 2, 3));
    edt(() -> {
      tab.getColumn(2).setObjectType("Requisition");
      tab.getColumn(3).setObjectType("Vendor invoice");
    });
    // For Requisition to Vendor invoice the period filter empties the list and disables it. OK
    // then adds nothing, like Cancel.
    run("M2RowAr00", dlg -> {
      assertEquals("[Check invoice]", items(dlg, 0));
      click(dlg, "Period-related transactions");
      assertFalse(combos(dlg).get(0).isEnabled());
      click(dlg, "OK");
    });
    assertEquals(6, tab.getRowCount());
    assertNull(tab.getArrow(5, 5, 2, 3));
    edt(() -> tab.setActiveCell(5, 1));
    // From the head column no dialog opens, so run returns an empty string.
    assertEquals("", run("M2RowAr00"));
    assertEquals(6, tab.getRowCount());
  }

  /**
   * Template picture 11 dropped on a cell and a click on the target draw an arrow, the table's arrow change
   * asks for the transaction again, Shift+click on a column title and a click on the target move the column
   * @throws  Exception              on errors
   */
  @Test
  public void testDrawAndMoveArrowAndColumn() throws Exception {
    final KTable tab = newDesign(2, 3);
    edt(() -> {
      for (int i = 2; i <= 4; i++) {
        // Names in head row 1 let the assertion below follow the column move.
        tab.changeCell(1, i, "M" + i, null);
        tab.getColumn(i).setObjectType(i == 2 ? "Requisition" : "Vendor invoice");
      }
    });
    dropPicture(11, tab, 4, 2);
    final Point poiTarget = center(tab, 4, 3);
    // Press left of and above the target centre by cursor amounts, in line with the shifts in
    // dropPicture.
    run(() -> press(tab, poiTarget.x - CURSOR_W, poiTarget.y - CURSOR_H / 2, 0), dlg -> click(dlg, "OK"));
    final KComArrow arr = tab.getArrow(4, 4, 2, 3);
    assertEquals("Check invoice", arr.getTransactionPath());
    // An arrow change whose result ends in column 4 must open the transaction dialog again.
    run(() -> panel().arrowChange(new KTableEvent(tab, KTableEvent.TYPE_ARROWCHANGE, 4, 2, 4, 3, 4, 2, 4, 4)), dlg -> click(dlg, "OK"));
    assertNotNull(tab.getArrow(4, 4, 2, 4));
    edt(() -> {
      tab.changeCell(5, 1, "r5", null);
      tab.changeCell(6, 1, "r6", null);
    });
    final Point poiFrom = center(tab, 1, 2), poiTo = center(tab, 1, 4), poiRow = center(tab, 5, 1), poiRowTo = center(tab, 6, 1);
    // Shift+press on column 2's title and release on column 4 moves column 2 behind column 4, so
    // M2 M3 M4 becomes M3 M4 M2. The same on rows 5 and 6 swaps them.
    edt(() -> {
      press(tab, poiFrom.x, poiFrom.y, InputEvent.SHIFT_DOWN_MASK);
      release(tab, poiTo.x, poiTo.y);
      press(tab, poiRow.x, poiRow.y, InputEvent.SHIFT_DOWN_MASK);
      release(tab, poiRowTo.x, poiRowTo.y);
    });
    assertEquals("M3 M4 M2", tab.getCellText1(1, 2) + " " + tab.getCellText1(1, 3) + " " + tab.getCellText1(1, 4));
    assertEquals("r6 r5", tab.getCellText1(5, 1) + " " + tab.getCellText1(6, 1));
  }

  /**
   * A module tree node dropped on the table makes a new column filled from the node
   * @throws  Exception              on errors
   */
  @Test
  public void testDropTreeNode() throws Exception {
    final KTable tab = newDesign(2, 2);
    dropTreeNode(tab, 2);
    assertEquals(4, tab.getColumnCount());
    // The node path Sales / Order / Quotation fills the module cell, the object cell and the
    // object type.
    assertEquals("Sales Quotation Order", tab.getCellText1(1, 3) + " " + tab.getCellText1(2, 3) + " " + tab.getColumn(3).getObjectType());
  }

  /**
   * Mended rule: a module tree node dropped on the head column adds a column too
   * @throws  Exception              on errors
   */
  @Test
  public void testDropTreeNodeOnHeadColumn() throws Exception {
    final KTable tab = newDesign(2, 2);
    // The column added from the head column becomes column 2.
    dropTreeNode(tab, 1);
    assertEquals(4, tab.getColumnCount());
    assertEquals("Quotation", tab.getCellText1(2, 2));
  }

  /**
   * Mended rule: Undo takes a Table settings change back, Redo repeats it and Undo goes on past it
   * @throws  Exception              on errors
   */
  @Test
  public void testUndoTableSettings() throws Exception {
    final KTable tab = newDesign(2, 2);
    // The inserted column is an edit below the settings change, so the second Undo at the end
    // reaches it and leaves 3 columns.
    run("M1Ins00", objectStep("Sales", "Order"));
    run("MpInfo03", dlg -> {
      check(dlg, "Show tool tips", false);
      check(dlg, "Split head", false);
      click(dlg, "OK");
    });
    run("M2Undo00");
    assertTrue(tab.isDevidedHead() && tab.getSettings().isShowToolTipText());
    run("M2Redo00");
    assertFalse(tab.isDevidedHead() || tab.getSettings().isShowToolTipText());
    run("M2Undo00");
    run("M2Undo00");
    assertEquals(3, tab.getColumnCount());
  }

  /**
   * Mended rule: the View menu's ruler ticks show the active table's rulers, after Table settings and when a design
   * window becomes active, and a click switches the ruler
   * @throws  Exception              on errors
   */
  @Test
  public void testRulerTicks() throws Exception {
    final KTable tab = newDesign(2, 2);
    run("MpInfo03", dlg -> {
      check(dlg, "Vertical ruler", true);
      check(dlg, "Horizontal ruler", true);
      click(dlg, "OK");
    });
    assertTrue(menuItem("Vertical ruler").isSelected() && menuItem("Horizontal ruler").isSelected());
    edt(() -> menuItem("Vertical ruler").doClick());
    assertFalse(tab.isVerticalRulerShowing());
    final KFaceExtDesign panRulers = panel();
    // A new design's rulers are off, so its ticks are cleared. Selecting the first design again
    // must tick them again.
    newDesign(2, 2);
    assertFalse(menuItem("Horizontal ruler").isSelected());
    panDesign = panRulers;
    // An empty job: run only selects panDesign again and waits.
    run(() -> { });
    assertTrue(menuItem("Horizontal ruler").isSelected());
  }

  /**
   * Mended rule: deleting the last column from the right half of its cell leaves the active cell in the new last
   * column
   * @throws  Exception              on errors
   */
  @Test
  public void testDeleteLastColumnFromRightHalf() throws Exception {
    final KTable tab = newDesign(3, 2);
    edt(() -> {
      tab.setActiveCell(4, 3);
      // Column 3 is the last column. The right key there does not leave it, and the deletion
      // starts from that state.
      for (final KeyListener lisKey : tab.getComponent().getKeyListeners()) {
        lisKey.keyPressed(new KeyEvent(tab.getComponent(), KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED));
      }
    });
    run("M2Dele01");
    assertEquals("4,2", tab.getActiveRow() + "," + tab.getActiveColumn());
  }

  /**
   * Hide the active column and row, show them again (one hidden: a question), hide several through the chooser
   * list with Apply, Undo and OK
   * @throws  Exception              on errors
   */
  @Test
  public void testHideAndShow() throws Exception {
    final KTable tab = newDesign(3, 3);
    // Template pictures 5 to 8 hide and show the active column and row. Showing a single hidden
    // one asks first.
    run(() -> panel().processTemplateDoubleClick(5));
    assertFalse(tab.getColumn(2).isVisible());
    run(() -> panel().processTemplateDoubleClick(6), dlg -> click(dlg, "Yes"));
    assertTrue(tab.getColumn(2).isVisible());
    edt(() -> tab.setActiveCell(5, 2));
    run(() -> panel().processTemplateDoubleClick(7));
    assertFalse(tab.getRow(5).isVisible());
    run(() -> panel().processTemplateDoubleClick(8), dlg -> click(dlg, "Yes"));
    assertTrue(tab.getRow(5).isVisible());
    final String sSeen = run(() -> panel().processTemplateDoubleClick(21), dlg -> {
      select(dlg, "Column 3");
      // Apply hides at once without closing the dialog, and the dialog's own Undo reverts it.
      click(dlg, "Apply");
      assertFalse(tab.getColumn(3).isVisible());
      click(dlg, "Undo");
      assertTrue(tab.getColumn(3).isVisible());
      select(dlg, "Column 4");
      click(dlg, "OK");
    });
    assertTrue(sSeen, sSeen.startsWith("Hide columns:"));
    assertFalse(tab.getColumn(4).isVisible());
    run(() -> panel().processTemplateDoubleClick(22), dlg -> {
      select(dlg, "Row 6");
      click(dlg, "OK");
    });
    assertFalse(tab.getRow(6).isVisible());
  }

  /**
   * Row height, column width, table colours, table settings, rulers from the menu, 3D effect, go to cell, sort
   * by module and full screen; the text colour is written back as the text colour
   * @throws  Exception              on errors
   */
  @Test
  public void testViewDialogs() throws Exception {
    final KTable tab = newDesign(2, 3);
    // Entry 12 is read first to show that setting entry 11 leaves it alone.
    final Color colHead = tab.getAllTableColors()[12];
    run(() -> panel().processTemplateDoubleClick(9), dlg -> enter(dlg, "2"));
    assertEquals(2.0, tab.getRowHeight(4), 0.0);
    run(() -> panel().processTemplateDoubleClick(10), dlg -> enter(dlg, "1.5"));
    assertEquals(1.5, tab.getColumnWidth(2), 0.0);
    assertTrue(run("M4Color00", dlg -> click(dlg, "OK")).startsWith("Table colours: Text Columns Rows Cells"));
    // The colour dialog is loaded from its XML and driven through putValues and apply without
    // being shown. Key M4Color04 ends up in colour entry 11.
    final KXMLComponent dlgColors = KXML.parse("kern/design/resources/diaTableColors.xml");
    edt(() -> {
      panel().putValues(dlgColors);
      dlgColors.setValueToComponent("M4Color04", Color.red);
      panel().apply(dlgColors);
    });
    assertEquals(Color.red, tab.getAllTableColors()[11]);
    assertEquals(colHead, tab.getAllTableColors()[12]);
    run("MpInfo03", dlg -> {
      check(dlg, "Show tool tips", false);
      check(dlg, "Split head", false);
      check(dlg, "Vertical ruler", true);
      check(dlg, "Draw arrows by dragging from cell to cell", true);
      click(dlg, "OK");
    });
    assertFalse(tab.getSettings().isShowToolTipText());
    assertFalse(tab.isDevidedHead());
    assertTrue(tab.isVerticalRulerShowing());
    assertTrue(tab.getSettings().isCreateArrow());
    edt(() -> menuItem("Horizontal ruler").doClick());
    assertTrue(tab.isHorizontalRulerShowing());
    run("M23D00", dlg -> {
      check(dlg, "Show 3D effect", false);
      enter(dlg, "5");
    });
    assertEquals(5, tab.getSettings().get3DLevel());
    assertFalse(tab.getSettings().is3DEnabled());
    run("M2Posit00", dlg -> {
      fields(dlg).get(0).setText("5");
      fields(dlg).get(1).setText("3");
      click(dlg, "OK");
    });
    assertEquals("5,3", tab.getActiveRow() + "," + tab.getActiveColumn());
    edt(() -> {
      tab.changeCell(1, 2, "Sales", null);
      tab.changeCell(1, 4, "Purchasing", null);
    });
    run("M2SortO00");
    assertEquals("Purchasing Sales", tab.getCellText1(1, 2) + " " + tab.getCellText1(1, 3));
    run("M2FullS00");
    // fullScreen waits 200 ms for the window. The Escape key release must close it.
    final JWindow winFull = fullScreen();
    assertNotNull(winFull);
    edt(() -> {
      for (final KeyListener lisKey : winFull.getKeyListeners()) {
        lisKey.keyReleased(new KeyEvent(winFull, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
      }
    });
    assertNull(fullScreen());
  }

  /**
   * Undo and redo of an edit, with the Edit menu items renamed after it; a new edit clears the
   * redo history
   * @throws  Exception              on errors
   */
  @Test
  public void testUndoRedo() throws Exception {
    final KTable tab = newDesign(2, 2);
    run("M1Ins00", objectStep("Sales", "Order"));
    assertTrue(menuItem("Undo insert column 3").isEnabled());
    run("M2Undo00");
    assertEquals(3, tab.getColumnCount());
    assertFalse(menuItem("Undo").isEnabled());
    assertTrue(menuItem("Redo insert column 3").isEnabled());
    run("M2Redo00");
    assertEquals("Sales", tab.getCellText1(1, 3));
    // Capacity 5 with four edits. After three undos, the new edit drops the three redoable ones: 4
    // - 3 + 1 = 2 entries remain.
    final KTableUndoManager mgrUndo = new KTableUndoManager(5);
    for (int i = 0; i < 4; i++) {
      mgrUndo.addEdit(new KUndoEditKern("edit " + i));
    }
    mgrUndo.undo();
    mgrUndo.undo();
    mgrUndo.undo();
    mgrUndo.addEdit(new KUndoEditKern("new"));
    assertEquals(2, Arrays.stream((Object[])field(KTableUndoManager.class, mgrUndo, "arr_undEdits")).filter(o -> o != null).count());
    assertFalse(mgrUndo.canRedo());
  }

  /**
   * The arrow keys move the active cell, the status bar shows it
   * @throws  Exception              on errors
   */
  @Test
  public void testArrowKeysAndStatus() throws Exception {
    final KTable tab = newDesign(2, 2);
    edt(() -> {
      for (final KeyListener lisKey : tab.getComponent().getKeyListeners()) {
        // From 4,2 the first right key reaches column 3, the last; the second stays there; down
        // gives row 5, so 5,3.
        lisKey.keyPressed(new KeyEvent(tab.getComponent(), KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED));
        lisKey.keyPressed(new KeyEvent(tab.getComponent(), KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED));
        lisKey.keyPressed(new KeyEvent(tab.getComponent(), KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED));
      }
    });
    assertEquals("5,3", tab.getActiveRow() + "," + tab.getActiveColumn());
    assertTrue(texts(krnMain).contains("Row 5, column 3"));
  }

  /**
   * Mended rules of the table: deleteRows checks and records every cell of a row and keeps a valid active row; a
   * template picture dropped outside the cells does nothing
   * @throws  Exception              on errors
   */
  @Test
  public void testDeleteRowsAndDropOutside() throws Exception {
    final KTable tab = newDesign(4, 3);
    edt(() -> {
      for (int i = 2; i <= 4; i++) {
        tab.changeCell(5, i, "c" + i, null);
        tab.changeCell(6, i, "d" + i, null);
      }
      // Row 6 is active while row 5 goes. Six rows remain, so row 6 is still a valid active row.
      tab.setActiveCell(6, 2);
      tab.deleteRows(5, 5);
    });
    assertEquals(6, tab.getActiveRow());
    run("M2Undo00");
    assertEquals("c2 c3 c4", tab.getCellText1(5, 2) + " " + tab.getCellText1(5, 3) + " " + tab.getCellText1(5, 4));
    // A list in a cell keeps its row from deletion, and the message names the row as " 6 ".
    edt(() -> tab.addComboBox(6, 3, new String[] {"a", "b"}));
    try {
      edt(() -> tab.deleteRows(6, 6));
      throw new AssertionError("a row with a list was deleted");
    }
    catch (final KTableException e) {
      assertTrue(e.getMessage(), e.getMessage().contains(" 6 "));
    }
    final int iColumns = tab.getColumnCount();
    // y = -20 lies above the table component, outside every cell.
    dropPicture(1, tab, new Point(center(tab, 4, 2).x, -20));
    assertEquals(iColumns, tab.getColumnCount());
  }

  // *******
  // HELPERS
  // *******

  private static KFaceExtDesign panel() {
    return panDesign;
  }

  /** The design window that no test has used yet */
  private static KFaceExtDesign newestDesign() {
    for (final AbstractKernPanel pan : krnMain.getFactory().getAllPanel()) {
      if (pan instanceof KFaceExtDesign && !lstUsed.contains(pan)) {
        lstUsed.add(pan);
        return (KFaceExtDesign)pan;
      }
    }
    throw new IllegalStateException("no new design window");
  }

  private static KTable table() throws Exception {
    return (KTable)field(KFaceExtDesign.class, panel(), "tabTable");
  }

  private static JTree tree() throws Exception {
    return (JTree)field(KFaceExtDesign.class, panel(), "treModule");
  }

  private static Object field(final Class<?> cls, final Object obj, final String sName) throws Exception {
    final Field fld = cls.getDeclaredField(sName);
    fld.setAccessible(true);
    return fld.get(obj);
  }

  /** A new design through File > New, laid out and ready */
  private static KTable newDesign(final int iRows, final int iColumns) throws Exception {
    run("M2New00", dlg -> {
      fields(dlg).get(0).setText(String.valueOf(iRows));
      fields(dlg).get(1).setText(String.valueOf(iColumns));
      click(dlg, "OK");
    });
    panDesign = newestDesign();
    final KTable tab = table();
    // Up to 100 rounds of 50 ms for layout, since the first design cell has no positive x before
    // the table is laid out.
    for (int i = 0; i < 100 && center(tab, 4, 2).x <= 0; i++) {
      Thread.sleep(50);
    }
    // Let the events queued by layout run.
    edt(() -> { });
    return tab;
  }

  /** Drop the module tree's node Sales / Order / Quotation on the table's fourth row in the column */
  private static void dropTreeNode(final KTable tab, final int iColumn) throws Exception {
    final JTree treModule = tree();
    final Object objRoot = treModule.getModel().getRoot(), objSales = treModule.getModel().getChild(objRoot, 0),
        objOrder = treModule.getModel().getChild(objSales, 0);
    final Point poiDrop = SwingUtilities.convertPoint(tab.getComponent(), center(tab, 4, iColumn), treModule);
    run(() -> {
      // The selected path is what the release below drops.
      treModule.setSelectionPath(new TreePath(new Object[] {objRoot, objSales, objOrder, treModule.getModel().getChild(objOrder, 1)}));
      // Shifted left by half the cursor width, like picture 1 in dropPicture.
      panel().mouseReleased(new MouseEvent(treModule, MouseEvent.MOUSE_RELEASED, 0, 0, poiDrop.x - CURSOR_W / 2, poiDrop.y, 1, false));
    });
  }

  /** Answer of the object dialog: module and object */
  private static Step objectStep(final String sModule, final String sObject) {
    return dlg -> {
      combo(dlg, 0, sModule);
      combo(dlg, 1, sObject);
      click(dlg, "OK");
    };
  }

  private static String run(final String sCommand, final Step... arr_steps) throws Exception {
    return run(() -> krnMain.actionOnMenuPerformed(sCommand), arr_steps);
  }

  /**
   * Run the job on the event thread and answer the dialogs it opens, one step each; a dialog beyond the steps is
   * closed and reported
   * @return  title and texts of each dialog, one line each
   */
  private static String run(final Runnable job, final Step... arr_steps) throws Exception {
    final StringBuilder sbSeen = new StringBuilder();
    final boolean[] arr_bDone = new boolean[1];
    final Throwable[] arr_thrJob = new Throwable[1];
    // The focus that comes back to the main window after a dialog may select an older design window: let it come
    // back, then select the test's one again
    focus(frmMain);
    // Up to 40 rounds of 50 ms.
    for (int i = 0; i < 40 && panDesign != null && krnMain.getSelectedPanel() != panDesign; i++) {
      edt(() -> panDesign.select(true));
      Thread.sleep(50);
    }
    // invokeLater rather than invokeAndWait: a modal dialog opened by the job blocks the event
    // call, and this thread has to answer it.
    SwingUtilities.invokeLater(() -> {
      try {
        job.run();
      }
      catch (final Throwable e) {
        arr_thrJob[0] = e;
      }
      arr_bDone[0] = true;
    });
    int iStep = 0;
    // About 20 s of 50 ms rounds while no dialog shows, plus the waits for each dialog.
    for (int i = 0; i < 400 && !arr_bDone[0]; i++) {
      final JDialog dlgShown = showingDialog();
      if (dlgShown == null) {
        Thread.sleep(50);
        continue;
      }
      // Let the dialog finish showing (its first radio button is clicked when it is shown)
      waitFor(() -> dlgShown.isFocused());
      sbSeen.append(dlgShown.getTitle()).append(": ").append(texts(dlgShown.getContentPane()).trim()).append('\n');
      // Dialogs beyond the steps are disposed but still counted, so the count check fails and
      // lists every title seen.
      final Step step = iStep < arr_steps.length ? arr_steps[iStep] : null;
      iStep++;
      edt(() -> {
        if (step == null) {
          dlgShown.dispose();
        }
        else {
          step.on(dlgShown);
        }
      });
      // Up to 5 s for the dialog to close before the next one is looked for.
      for (int j = 0; j < 100 && dlgShown.isShowing(); j++) {
        Thread.sleep(50);
      }
    }
    // Let the events the job queued run before results are asserted.
    edt(() -> { });
    // Only unchecked exceptions from the job are passed on.
    if (arr_thrJob[0] instanceof RuntimeException) {
      throw (RuntimeException)arr_thrJob[0];
    }
    // Each step must meet exactly one dialog, so too few dialogs fail here as well.
    assertEquals(sbSeen.toString(), arr_steps.length, iStep);
    return sbSeen.toString();
  }

  private interface Job {
    void run() throws Exception;
  }

  /** Run on the event thread and wait, passing on what it throws */
  private static void edt(final Job job) throws Exception {
    // The array carries the throwable out of the lambda. Checked exceptions and errors are thrown
    // again unchanged.
    final Throwable[] arr_thr = new Throwable[1];
    SwingUtilities.invokeAndWait(() -> {
      try {
        job.run();
      }
      catch (final Throwable e) {
        arr_thr[0] = e;
      }
    });
    if (arr_thr[0] instanceof Exception) {
      throw (Exception)arr_thr[0];
    }
    if (arr_thr[0] instanceof Error) {
      throw (Error)arr_thr[0];
    }
  }

  /**
   * The first showing JDialog in window order, so the tests expect one dialog at a time.
   */
  private static JDialog showingDialog() {
    for (final Window window : Window.getWindows()) {
      if (window instanceof JDialog && window.isShowing()) {
        return (JDialog)window;
      }
    }
    return null;
  }

  private static JWindow fullScreen() throws Exception {
    Thread.sleep(200);
    for (final Window window : Window.getWindows()) {
      if (window instanceof JWindow && window.isShowing()) {
        return (JWindow)window;
      }
    }
    return null;
  }

  private static JMenuItem menuItem(final String sText) {
    final JMenuBar mnuBar = ((JFrame)SwingUtilities.getWindowAncestor(krnMain)).getJMenuBar();
    for (int i = 0; i < mnuBar.getMenuCount(); i++) {
      final Component com = find(mnuBar.getMenu(i).getPopupMenu(), sText, AbstractButton.class);
      if (com != null) {
        return (JMenuItem)com;
      }
    }
    throw new IllegalStateException("no menu item " + sText);
  }

  private static void click(final JDialog dlg, final String sText) {
    ((AbstractButton)find(dlg.getContentPane(), sText, AbstractButton.class)).doClick();
  }

  private static void check(final JDialog dlg, final String sText, final boolean bSelected) {
    final AbstractButton but = (AbstractButton)find(dlg.getContentPane(), sText, AbstractButton.class);
    if (but.isSelected() != bSelected) {
      but.doClick();
    }
  }

  /** Type the text into the first field and press OK */
  private static void enter(final JDialog dlg, final String sText) {
    fields(dlg).get(0).setText(sText);
    click(dlg, "OK");
  }

  private static void combo(final JDialog dlg, final int iIndex, final String sItem) {
    combos(dlg).get(iIndex).setSelectedItem(sItem);
  }

  private static String items(final JDialog dlg, final int iIndex) {
    final JComboBox cmb = combos(dlg).get(iIndex);
    final List<Object> lstItems = new ArrayList<>();
    for (int i = 0; i < cmb.getItemCount(); i++) {
      lstItems.add(cmb.getItemAt(i));
    }
    return lstItems.toString();
  }

  /** Select the row of the chooser list that shows the text */
  private static void select(final JDialog dlg, final String sText) {
    final JTable tabList = all(dlg.getContentPane(), JTable.class).get(0);
    for (int i = 0; i < tabList.getRowCount(); i++) {
      if (sText.equals(String.valueOf(tabList.getValueAt(i, 0)))) {
        tabList.setRowSelectionInterval(i, i);
      }
    }
  }

  private static List<JComboBox> combos(final JDialog dlg) {
    return all(dlg.getContentPane(), JComboBox.class);
  }

  private static List<JTextComponent> fields(final JDialog dlg) {
    return all(dlg.getContentPane(), JTextComponent.class);
  }

  /**
   * Depth first in component order, so index 0 is the first match in layout order. A match is not
   * searched further.
   */
  private static <T> List<T> all(final Container container, final Class<T> cls) {
    final List<T> lstFound = new ArrayList<>();
    for (final Component com : container.getComponents()) {
      if (cls.isInstance(com)) {
        lstFound.add(cls.cast(com));
      }
      else if (com instanceof Container) {
        lstFound.addAll(all((Container)com, cls));
      }
    }
    return lstFound;
  }

  private static Component find(final Container container, final String sText, final Class<? extends Component> cls) {
    for (final Component com : all(container, cls)) {
      // Only buttons match by text, whatever class is asked for.
      if (com instanceof AbstractButton && sText.equals(((AbstractButton)com).getText())) {
        return com;
      }
    }
    return null;
  }

  /** All label, button and text field texts inside the container */
  private static String texts(final Container container) {
    final StringBuilder sbTexts = new StringBuilder();
    for (final Component com : container.getComponents()) {
      if (com instanceof JLabel) {
        sbTexts.append(((JLabel)com).getText()).append(' ');
      }
      else if (com instanceof AbstractButton) {
        sbTexts.append(((AbstractButton)com).getText()).append(' ');
      }
      // Buttons are containers too, so the recursion also runs into them.
      if (com instanceof Container) {
        sbTexts.append(texts((Container)com));
      }
    }
    return sbTexts.toString();
  }

  /** The centre of the cell in the table component */
  private static Point center(final KTable tab, final int iRow, final int iColumn) {
    // The positions of the cell and of its upper left neighbour serve as the two corners. For
    // corners 100,40 and 180,60 the centre is 140,50.
    final Point poiEnd = tab.getCellPosition(iRow, iColumn), poiStart = tab.getCellPosition(iRow - 1, iColumn - 1);
    return new Point((poiStart.x + poiEnd.x) / 2, (poiStart.y + poiEnd.y) / 2);
  }

  private static void dropPicture(final int iPicture, final KTable tab, final int iRow, final int iColumn) throws Exception {
    dropPicture(iPicture, tab, center(tab, iRow, iColumn));
  }

  /** Release a dragged template picture over the point of the table, as the palette reports it */
  private static void dropPicture(final int iPicture, final KTable tab, final Point poiTable) throws Exception {
    final Component comTemplate = (Component)field(KFaceExtDesign.class, panel(), "temTemplate");
    final Point poi = SwingUtilities.convertPoint(tab.getComponent(), poiTable, comTemplate);
    // Picture 1 is shifted left by half the cursor width and picture 11 up by half its height;
    // other pictures are not shifted.
    poi.translate(iPicture == 1 ? -CURSOR_W / 2 : 0, iPicture == 11 ? -CURSOR_H / 2 : 0);
    run(() -> panel().exitIcon(new KTableEvent(comTemplate, (byte)14, new MouseEvent(comTemplate, MouseEvent.MOUSE_RELEASED, 0, 0, poi.x, poi.y, 1, false), iPicture, String.valueOf(iPicture))));
  }

  private static void doubleClick(final KTable tab, final int iRow, final int iColumn, final Step step) throws Exception {
    final Point poi = center(tab, iRow, iColumn);
    // Click count 2 makes it a double-click.
    run(() -> tab.getComponent().dispatchEvent(new MouseEvent(tab.getComponent(), MouseEvent.MOUSE_CLICKED, 0, 0, poi.x, poi.y, 2, false, MouseEvent.BUTTON1)), step);
  }

  private static void press(final KTable tab, final int iX, final int iY, final int iModifiers) {
    // The button down mask marks a left button press, and any Shift mask passed in is kept.
    tab.getComponent().dispatchEvent(new MouseEvent(tab.getComponent(), MouseEvent.MOUSE_PRESSED, 0, iModifiers | InputEvent.BUTTON1_DOWN_MASK, iX, iY, 1, false, MouseEvent.BUTTON1));
  }

  private static void release(final KTable tab, final int iX, final int iY) {
    tab.getComponent().dispatchEvent(new MouseEvent(tab.getComponent(), MouseEvent.MOUSE_RELEASED, 0, 0, iX, iY, 1, false, MouseEvent.BUTTON1));
  }
}
