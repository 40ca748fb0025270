package de.garrivik.kern.design;

import static de.garrivik.kern.design.GuiWait.focus;
import static de.garrivik.kern.design.GuiWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.garrivik.kern.ktable.KTableJComponent;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of the main window through KernDesign as KernStartDesign builds it; modal dialogs are answered
 * from another thread
 */
public class KernDesignShellTest {

  /**
   * The program is started once for the class, so each test finds the windows the tests before it
   * left open.
   */
  private static JFrame frmMain;
  private static KernDesign krnMain;

  /**
   * Start the program the way the start command does, with one ini key set on the command line
   * @throws  Exception              on errors
   */
  @BeforeClass
  public static void startProgram() throws Exception {
    // The ini key set here is checked in testStart and makes testTextRejectInStatusBar report
    // rejected input in the status bar.
    KernStartDesign.main(new String[] {"-nosplash", "-TextRejectInformation=2"});
    frmMain = findMainFrame();
    krnMain = (KernDesign)frmMain.getContentPane();
    focus(frmMain);
  }

  /**
   * The main window with its title, the menus File / Window / Help, the status bar and the start panel
   * @throws  Exception              on errors
   */
  @Test
  public void testStart() throws Exception {
    assertEquals("Kern Design", frmMain.getTitle());
    final JMenuBar mnuBar = frmMain.getJMenuBar();
    assertEquals("File", mnuBar.getMenu(0).getText());
    assertEquals("Window", mnuBar.getMenu(mnuBar.getMenuCount() - 2).getText());
    assertEquals("Help", mnuBar.getMenu(mnuBar.getMenuCount() - 1).getText());
    assertTrue(krnMain.getFactory().getAllPanel()[0] instanceof KStartPanelDesign);
    krnMain.setInfoStatus("ready");
    assertTrue(texts(krnMain).contains("ready"));
    assertEquals("2", KIniFile.getProperty("TextRejectInformation"));
  }

  /**
   * Help > About shows the version and the copyright
   * @throws  Exception              on errors
   */
  @Test
  public void testAbout() throws Exception {
    // Menu index -1 is the last menu, Help.
    final String sSeen = answer(click(item(-1, "About")), "OK");
    assertTrue(sSeen, sSeen.startsWith("About Kern Design: ") && sSeen.contains(KernStartDesign.VERSION) && sSeen.contains(KernStartDesign.COPYRIGHT));
  }

  /**
   * Help > Support info shows the support text, its button copies the error log to the clipboard
   * @throws  Exception              on errors
   */
  @Test
  public void testSupportMail() throws Exception {
    // The line is written and flushed before the dialog opens, so the log that the button copies
    // already holds it.
    System.err.println("support mail test line");
    System.err.flush();
    final String sSeen = answer(click(item(-1, "Support info")), "Write mail", "Close");
    assertTrue(sSeen, sSeen.contains("support@vendor.example"));
    assertTrue(clipboard().contains("support mail test line"));
  }

  /**
   * Help > Show error log shows the log, Copy puts it on the clipboard
   * @throws  Exception              on errors
   */
  @Test
  public void testShowErrorLog() throws Exception {
    System.err.flush();
    final String sSeen = answer(click(item(-1, "Show error log")), "Copy", "Close");
    assertTrue(sSeen, sSeen.contains(KernStartDesign.VERSION));
    assertTrue(clipboard().contains(KernStartDesign.VERSION));
  }

  /**
   * Help > Save error log writes a new file without asking
   * @throws  Exception              on errors
   */
  @Test
  public void testSaveErrorLog() throws Exception {
    final File fileLog = new File(System.getProperty("user.home"), "saved-new.log");
    // The file is deleted first, so no overwrite question comes up and the single path step is
    // enough.
    fileLog.delete();
    System.err.flush();
    answer(click(item(-1, "Save error log")), fileLog.getAbsolutePath());
    assertTrue(read(fileLog).contains(KernStartDesign.VERSION));
  }

  /**
   * Mended rule: an existing file is overwritten only after Yes, not after the close box
   * @throws  Exception              on errors
   */
  @Test
  public void testOverwriteOnlyOnYes() throws Exception {
    final File fileLog = new File(System.getProperty("user.home"), "saved-old.log");
    Files.write(fileLog.toPath(), "old".getBytes(StandardCharsets.UTF_8));
    System.err.flush();
    // Steps: the path for the chooser, "" for the close box of the overwrite question, then
    // "cancel", which cancels the chooser that opens again.
    final String sSeen = answer(click(item(-1, "Save error log")), fileLog.getAbsolutePath(), "", "cancel");
    assertTrue(sSeen, sSeen.contains("Save error log: The file " + fileLog.getAbsolutePath()));
    assertEquals("old", read(fileLog));
    // Only Yes on the overwrite question replaces the old content.
    answer(click(item(-1, "Save error log")), fileLog.getAbsolutePath(), "Yes");
    assertTrue(read(fileLog).contains(KernStartDesign.VERSION));
  }

  /**
   * An unknown command without an open window and an uncaught exception show their error dialogs
   * @throws  Exception              on errors
   */
  @Test
  public void testErrorMessages() throws Exception {
    final AbstractKernPanel panStart = krnMain.getFactory().getAllPanel()[0];
    // The start panel is deselected so that the unknown command finds no selected window.
    SwingUtilities.invokeAndWait(new Runnable() {
      @Override
      public void run() {
        panStart.select(false);
      }
    });
    String sSeen = answer("M9Unknown00", "OK");
    assertTrue(sSeen, sSeen.contains(KProps.getProperty("DlErrUn01")));
    sSeen = answer(new Runnable() {
      @Override
      public void run() {
        throw new IllegalStateException("uncaught in a test");
      }
    }, "OK");
    // An exception thrown on the event thread is expected to end in the default error dialog.
    assertTrue(sSeen, sSeen.startsWith("Error: " + KProps.getProperty("DlDefEr00")));
  }

  /**
   * Ctrl+Alt+Shift+F11 on the desktop cycles the background type
   * @throws  Exception              on errors
   */
  @Test
  public void testDesktopBackground() throws Exception {
    final KDesktop desktop = (KDesktop)krnMain.getFactory().getDesktopComponent();
    final byte byOld = desktop.getType();
    SwingUtilities.invokeAndWait(new Runnable() {
      @Override
      public void run() {
        // The key is sent as KEY_RELEASED with Ctrl, Alt and Shift all held.
        desktop.dispatchEvent(new KeyEvent(desktop, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, KeyEvent.VK_F11, KeyEvent.CHAR_UNDEFINED));
      }
    });
    // The type goes through four values and wraps around, for example from 3 to (3 + 1) % 4 = 0.
    assertEquals((byOld + 1) % 4, desktop.getType());
  }

  /**
   * File > Exit writes position and size, the close box ends the next start, which restores
   * them; the last log line reaches the error log
   * @throws  Exception              on errors
   */
  @Test
  public void testSettingsWrittenAndRestored() throws Exception {
    // The child JVM gets its own home folder, so its ini and error log stay apart from this JVM's.
    final File fileHome = new File(System.getProperty("user.home"), "child");
    // Both files are deleted so that the values read afterwards can only come from this run.
    new File(fileHome, ".kern/kern.ini").delete();
    new File(fileHome, ".kern/error.log").delete();
    runChild(fileHome, "exit");
    final Properties prpIni = new Properties();
    try (InputStream streamIni = new java.io.FileInputStream(new File(fileHome, ".kern/kern.ini"))) {
      prpIni.load(streamIni);
    }
    assertEquals("300,200", prpIni.getProperty("LastPosition"));
    assertEquals("900,700", prpIni.getProperty("LastSize"));
    assertTrue(read(new File(fileHome, ".kern/error.log")).contains("last line before exit"));
    // The second run prints its bounds before it changes anything, so they show what it restored
    // from the ini.
    assertTrue(runChild(fileHome, "close").contains("bounds 300,200,900,700"));
  }

  /**
   * File > Close asks its save question and closes the selected design window
   * @throws  Exception              on errors
   */
  @Test
  public void testCloseDesign() throws Exception {
    // Designs left open by earlier tests are closed first, so the panel count below is exact.
    closeDesigns();
    newDesign();
    final String sSeen = answer(click(item(0, "Close")), "No");
    assertTrue(sSeen, sSeen.startsWith("Information: "));
    // Only the start panel is left.
    assertEquals(1, krnMain.getFactory().getAllPanel().length);
  }

  /**
   * Cascade puts the front window lowest right, Tile and Side by side split the desktop,
   * Ctrl+Tab goes to the next design
   * @throws  Exception              on errors
   */
  @Test
  public void testArrangeWindows() throws Exception {
    closeDesigns();
    final AbstractKernPanel[] arr_panDesigns = {newDesign(), newDesign(), newDesign()};
    // No steps are given: the call just runs the job and waits until no dialog is showing.
    answer(click(item(-2, "Cascade")));
    // Back to front: each window 22 pixels lower and further right than the one behind it
    final AbstractKernPanel[] arr_panOrder = krnMain.getFactory().getAllPanel();
    // Index 0 is the start panel, so comparisons begin with designs 1 and 2; for example x 22 then
    // 44.
    for (int i = 2; i < arr_panOrder.length; i++) {
      assertEquals(bounds(arr_panOrder[i - 1]).x + 22, bounds(arr_panOrder[i]).x);
      assertEquals(bounds(arr_panOrder[i - 1]).y + 22, bounds(arr_panOrder[i]).y);
    }
    // The front window is the last in the panel order and the selected one.
    assertTrue(arr_panOrder[arr_panOrder.length - 1] == krnMain.getSelectedPanel());
    answer(click(item(-2, "Tile")));
    assertEquals(0, bounds(arr_panDesigns[0]).x);
    // A tolerance of 1 pixel allows for rounding when the height does not divide evenly.
    assertEquals(bounds(arr_panDesigns[0]).height, Math.abs(bounds(arr_panDesigns[0]).y - bounds(arr_panDesigns[1]).y), 1);
    answer(click(item(-2, "Side by side")));
    assertEquals(0, bounds(arr_panDesigns[0]).y);
    assertEquals(bounds(arr_panDesigns[0]).width, Math.abs(bounds(arr_panDesigns[0]).x - bounds(arr_panDesigns[1]).x), 1);
    final AbstractKernPanel panBefore = krnMain.getSelectedPanel();
    SwingUtilities.invokeAndWait(new Runnable() {
      @Override
      public void run() {
        final Component comFocus = java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        comFocus.dispatchEvent(new KeyEvent(comFocus, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_TAB, '\t'));
      }
    });
    // The switch may happen after the dispatch returns, so the test waits for it before asserting.
    waitFor(() -> krnMain.getSelectedPanel() instanceof KFaceExtDesign && krnMain.getSelectedPanel() != panBefore);
    assertTrue(krnMain.getSelectedPanel() instanceof KFaceExtDesign && krnMain.getSelectedPanel() != panBefore);
  }

  /**
   * Mended rule: after a window closed, the entries show the current numbers and activate the right window; after
   * Save as the entry shows the new title
   * @throws  Exception              on errors
   */
  @Test
  public void testWindowEntriesAfterClose() throws Exception {
    closeDesigns();
    final AbstractKernPanel[] arr_panDesigns = {newDesign(), newDesign(), newDesign()};
    // Entries start with their number and a space; "1 " makes the first design active so Close
    // closes it.
    answer(click(item(-2, "1 ")));
    answer(click(item(0, "Close")), "No");
    // After the close the entries are numbered again, so "1 " now belongs to the second design.
    answer(click(item(-2, "1 ")));
    assertTrue(krnMain.getSelectedPanel() == arr_panDesigns[1]);
    answer(click(item(-2, "2 ")));
    assertTrue(krnMain.getSelectedPanel() == arr_panDesigns[2]);
    final File fileSaved = new File(System.getProperty("user.home"), "renamed.kxml");
    fileSaved.delete();
    answer(click(item(0, "Save as")), fileSaved.getAbsolutePath());
    final String sTitle = arr_panDesigns[2].getTitle();
    assertTrue(sTitle, sTitle.endsWith("renamed.kxml"));
    // An entry's text is its number, a space and the window title.
    assertEquals("2 " + sTitle, item(-2, "2 ").getText());
  }

  /**
   * With more than nine windows the ninth entry activates its window, also one that
   * moved up after a close, and the window chooser activates the chosen one
   * @throws  Exception              on errors
   */
  @Test
  public void testMoreThanNineWindows() throws Exception {
    closeDesigns();
    final AbstractKernPanel[] arr_panDesigns = new AbstractKernPanel[11];
    for (int i = 0; i < arr_panDesigns.length; i++) {
      arr_panDesigns[i] = newDesign();
    }
    answer(click(item(-2, "1 ")));
    answer(click(item(0, "Close")), "No");
    // The second window is active, so the ninth entry is the tenth design
    answer(click(item(-2, "1 ")));
    // Ten designs remain after the close; the ninth entry is design index 9.
    answer(click(item(-2, "9 ")));
    assertTrue(krnMain.getSelectedPanel() == arr_panDesigns[9]);
    // Rows count from 1: "#3" picks the third remaining window, which is design index 3.
    final String sSeen = answer(click(item(-2, "More windows")), "#3", "Apply");
    assertTrue(sSeen, sSeen.startsWith("Choose a window: "));
    assertTrue(krnMain.getSelectedPanel() == arr_panDesigns[3]);
    // Only the active window's entry is marked, not the ninth as well
    assertFalse(item(-2, "9 ").isSelected());
    // All eleven designs are closed so later tests do not start with them.
    closeDesigns();
  }

  /**
   * Mended rule: one Ctrl+Tab on a design's table (press and release) selects the next design in the Window menu's
   * order, Ctrl+Shift+Tab the previous one
   * @throws  Exception              on errors
   */
  @Test
  public void testCtrlTabOneStepInMenuOrder() throws Exception {
    closeDesigns();
    final AbstractKernPanel[] arr_panDesigns = {newDesign(), newDesign(), newDesign()};
    answer(click(item(-2, "1 ")));
    ctrlTab(arr_panDesigns[0], 0);
    assertTrue(krnMain.getSelectedPanel() == arr_panDesigns[1]);
    ctrlTab(arr_panDesigns[1], InputEvent.SHIFT_DOWN_MASK);
    // Going back from the first design wraps around to the last.
    ctrlTab(arr_panDesigns[0], InputEvent.SHIFT_DOWN_MASK);
    assertTrue(krnMain.getSelectedPanel() == arr_panDesigns[2]);
  }

  /**
   * Mended rule: Enter in a file chooser's name field approves it
   * @throws  Exception              on errors
   */
  @Test
  public void testEnterApprovesFileChooser() throws Exception {
    final File fileLog = new File(System.getProperty("user.home"), "saved-enter.log");
    fileLog.delete();
    System.err.flush();
    // The leading line feed makes answer type the path and press Enter rather than approve the
    // chooser directly.
    answer(click(item(-1, "Save error log")), "\n" + fileLog.getAbsolutePath());
    assertTrue(read(fileLog).contains(KernStartDesign.VERSION));
  }

  /**
   * With TextRejectInformation=2 a rejected input of a masked field is reported in the status bar
   * @throws  Exception              on errors
   */
  @Test
  public void testTextRejectInStatusBar() throws Exception {
    // "+x" types a non-digit into the first field, which the field rejects.
    answer(click(item(0, "New")), "+x", "Cancel");
    assertTrue(texts(krnMain).contains("Only numbers in the range 1 - 999 are"));
  }

  // *******
  // HELPERS
  // *******

  /**
   * The program in a JVM of its own, ended by File > Exit ("exit") or by the close box of the window
   */
  public static final class Child {
    /**
     * Runs in a separate JVM started by runChild; the first argument chooses how the program ends.
     */
    public static void main(final String[] arr_sArgs) throws Exception {
      KernStartDesign.main(new String[] {"-nosplash"});
      final JFrame frmChild = findMainFrame();
      SwingUtilities.invokeAndWait(new Runnable() {
        @Override
        public void run() {
          // The bounds are printed before any change, so a second run reports what it restored at
          // start.
          System.out.println("bounds " + frmChild.getX() + "," + frmChild.getY() + "," + frmChild.getWidth() + "," + frmChild.getHeight());
          System.out.flush();
          if ("exit".equals(arr_sArgs[0])) {
            frmChild.setBounds(300, 200, 900, 700);
            System.err.println("last line before exit");
            ((JMenuItem)find(frmChild.getJMenuBar().getMenu(0).getPopupMenu(), "Exit")).doClick();
          }
          else {
            frmChild.dispatchEvent(new WindowEvent(frmChild, WindowEvent.WINDOW_CLOSING));
          }
        }
      });
    }
  }

  /** File > New, waiting until the new window is the selected one */
  private static AbstractKernPanel newDesign() throws Exception {
    // The panels are noted before New, so the new one is recognised as a selected panel not in
    // this list.
    final List<AbstractKernPanel> lstOld = Arrays.asList(krnMain.getFactory().getAllPanel());
    answer(click(item(0, "New")), "OK");
    waitFor(() -> krnMain.getSelectedPanel() != null && !lstOld.contains(krnMain.getSelectedPanel()));
    return krnMain.getSelectedPanel();
  }

  /** Close every design window through File > Close, not saving */
  private static void closeDesigns() throws Exception {
    // The loop walks the array taken before closing; the instanceof check skips the start panel.
    for (final AbstractKernPanel panDesign : krnMain.getFactory().getAllPanel()) {
      if (panDesign instanceof KFaceExtDesign) {
        SwingUtilities.invokeAndWait(new Runnable() {
          @Override
          public void run() {
            panDesign.selectVisible();
          }
        });
        // The save question is answered only for a changed design; an extra step for an unchanged
        // one would wait for a dialog that never comes.
        answer(click(item(0, "Close")), ((KFaceExtDesign)panDesign).isChanged() ? new String[] {"No"} : new String[0]);
      }
    }
  }

  /** Ctrl+Tab (with the shift mask: Ctrl+Shift+Tab) pressed and released on the design's table */
  private static void ctrlTab(final AbstractKernPanel panDesign, final int iShift) throws Exception {
    final Component comTable = find((Container)panDesign.getContainer(), "table");
    SwingUtilities.invokeAndWait(() -> {
      // Both press and release are sent, as for one real keystroke.
      comTable.dispatchEvent(new KeyEvent(comTable, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK | iShift, KeyEvent.VK_TAB, '\t'));
      comTable.dispatchEvent(new KeyEvent(comTable, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK | iShift, KeyEvent.VK_TAB, '\t'));
    });
    waitFor(() -> krnMain.getSelectedPanel() != panDesign);
  }

  private static java.awt.Rectangle bounds(final AbstractKernPanel panel) {
    return ((Component)panel.getContainer()).getBounds();
  }

  /** The item of the menu (0 = File, -2 = Window, -1 = Help) whose text starts with the text */
  private static JMenuItem item(final int iMenu, final String sStart) {
    final JMenuBar mnuBar = frmMain.getJMenuBar();
    // A negative index counts from the end: -1 is Help, -2 the Window menu before it.
    final javax.swing.JMenu mnuFound = mnuBar.getMenu(iMenu < 0 ? mnuBar.getMenuCount() + iMenu : iMenu);
    for (int i = 0; i < mnuFound.getItemCount(); i++) {
      // getItem gives null for entries that are not menu items, such as separators.
      if (mnuFound.getItem(i) != null && mnuFound.getItem(i).getText().startsWith(sStart)) {
        return mnuFound.getItem(i);
      }
    }
    throw new IllegalStateException("no menu item " + sStart);
  }

  private static Runnable click(final AbstractButton button) {
    return new Runnable() {
      @Override
      public void run() {
        button.doClick();
      }
    };
  }


  private static String runChild(final File fileHome, final String sEnd) throws Exception {
    // The child uses the same Java and class path with user.home set to fileHome; stderr is merged
    // into stdout so one stream holds all output.
    final Process proc = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Duser.home=" + fileHome.getAbsolutePath(), "-cp", System.getProperty("java.class.path"), Child.class.getName(), sEnd).redirectErrorStream(true).start();
    // The whole output is read before waitFor, so the child cannot block on a full pipe.
    final String sOut = new String(readAll(proc.getInputStream()), StandardCharsets.UTF_8);
    // The child must exit with 0; its output is the failure message.
    assertEquals(sOut, 0, proc.waitFor());
    return sOut;
  }

  private static JFrame findMainFrame() {
    for (final Frame frame : Frame.getFrames()) {
      if (frame instanceof JFrame && ((JFrame)frame).getContentPane() instanceof KernDesign) {
        return (JFrame)frame;
      }
    }
    throw new IllegalStateException("no main window");
  }

  /** Send a menu command through the program's menu path */
  private static String answer(final String sCommand, final String... arr_sSteps) throws Exception {
    return answer(new Runnable() {
      @Override
      public void run() {
        krnMain.actionOnMenuPerformed(sCommand);
      }
    }, arr_sSteps);
  }

  /**
   * Run the job on the event thread and answer its dialogs one step after the other: a button text, "" for the close
   * box, "+text" typed into the first field, "#n" to select row n of the table, or for a file chooser a path to
   * approve, a line feed and a path to type and press Enter, or anything else to cancel
   * @return  title and texts of each answered dialog, one line each
   */
  private static String answer(final Runnable job, final String... arr_sSteps) throws Exception {
    // Filled on the answer thread and read only after join.
    final StringBuffer sbSeen = new StringBuffer();
    final Thread thrAnswer = new Thread() {
      @Override
      public void run() {
        try {
          for (final String sStep : arr_sSteps) {
            JDialog dialog = null;
            // Each step waits for a dialog for up to 200 × 50 ms = 10 seconds.
            for (int i = 0; i < 200 && dialog == null; i++) {
              Thread.sleep(50);
              dialog = showingDialog();
            }
            final JDialog dlgStep = dialog;
            // Answered once it is up, as a person would: with the focus and its events handled
            waitFor(() -> dlgStep.isFocused());
            // The texts are recorded before the step is answered, while the dialog is still up.
            sbSeen.append(dlgStep.getTitle()).append(": ").append(texts(dlgStep.getContentPane())).append('\n');
            SwingUtilities.invokeAndWait(new Runnable() {
              @Override
              public void run() {
                final Component comChooser = find(dlgStep.getContentPane(), null);
                if (comChooser instanceof JFileChooser && sStep.startsWith("\n")) {
                  final Component comName = find((Container)comChooser, "+");
                  ((JTextComponent)comName).setText(sStep.substring(1));
                  comName.dispatchEvent(new KeyEvent(comName, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
                  comName.dispatchEvent(new KeyEvent(comName, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
                }
                else if (comChooser instanceof JFileChooser && sStep.startsWith("/")) {
                  ((JFileChooser)comChooser).setSelectedFile(new File(sStep));
                  ((JFileChooser)comChooser).approveSelection();
                }
                else if (comChooser instanceof JFileChooser) {
                  ((JFileChooser)comChooser).cancelSelection();
                }
                else if (sStep.startsWith("+")) {
                  ((JTextComponent)find(dlgStep.getContentPane(), "+")).replaceSelection(sStep.substring(1));
                }
                else if (sStep.startsWith("#")) {
                  final javax.swing.JTable tabChoose = (javax.swing.JTable)find(dlgStep.getContentPane(), "#");
                  // Row n counts from 1, so "#3" selects table row index 2.
                  tabChoose.setRowSelectionInterval(Integer.parseInt(sStep.substring(1)) - 1, Integer.parseInt(sStep.substring(1)) - 1);
                }
                else if (sStep.length() == 0) {
                  dlgStep.dispatchEvent(new WindowEvent(dlgStep, WindowEvent.WINDOW_CLOSING));
                }
                else {
                  ((AbstractButton)find(dlgStep.getContentPane(), sStep)).doClick();
                }
              }
            });
          }
        }
        catch (final Exception e) {
          sbSeen.append(e);
        }
      }
    };
    // The latch is released in finally, so the wait ends even when the job throws.
    final CountDownLatch latEnd = new CountDownLatch(1);
    thrAnswer.start();
    // invokeLater rather than invokeAndWait, because the job may open a modal dialog that only the
    // answer thread closes.
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        try {
          job.run();
        }
        finally {
          latEnd.countDown();
        }
      }
    });
    // At most 30 seconds; the latch's result is not checked.
    latEnd.await(30, TimeUnit.SECONDS);
    thrAnswer.join();
    // The next job starts only after every dialog has closed and focus is back on the main window.
    waitFor(() -> showingDialog() == null);
    focus(frmMain);
    return sbSeen.toString();
  }


  private static JDialog showingDialog() {
    JDialog dialog = null;
    // With several dialogs showing, the last one in the window list is returned.
    for (final Window window : Window.getWindows()) {
      if (window instanceof JDialog && window.isShowing()) {
        dialog = (JDialog)window;
      }
    }
    return dialog;
  }

  /**
   * The button with the text, or with null the file chooser, with "+" the first text field, with "#" the table, with
   * "table" the design table
   */
  private static Component find(final Container container, final String sText) {
    for (final Component comp : container.getComponents()) {
      // Searches depth first and returns the first match in component order.
      if (sText == null ? comp instanceof JFileChooser : "+".equals(sText) ? comp instanceof JTextComponent : "#".equals(sText) ? comp instanceof javax.swing.JTable : "table".equals(sText) ? comp instanceof KTableJComponent : comp instanceof AbstractButton && sText.equals(((AbstractButton)comp).getText())) {
        return comp;
      }
      final Component comFound = comp instanceof Container ? find((Container)comp, sText) : null;
      if (comFound != null) {
        return comFound;
      }
    }
    return null;
  }

  /** All label, button and text field texts inside the container, without html tags */
  private static String texts(final Container container) {
    final StringBuilder sbTexts = new StringBuilder();
    for (final Component comp : container.getComponents()) {
      if (comp instanceof JLabel) {
        sbTexts.append(((JLabel)comp).getText()).append(' ');
      }
      else if (comp instanceof AbstractButton) {
        sbTexts.append(((AbstractButton)comp).getText()).append(' ');
      }
      else if (comp instanceof JTextComponent) {
        sbTexts.append(((JTextComponent)comp).getText()).append(' ');
      }
      if (comp instanceof Container) {
        sbTexts.append(texts((Container)comp));
      }
    }
    // Tags are removed before &lt; and &gt; are turned back into brackets, so escaped brackets are
    // not taken for tags.
    return sbTexts.toString().replaceAll("<[^>]*>", "").replace("&lt;", "<").replace("&gt;", ">");
  }

  private static String clipboard() throws Exception {
    // The clipboard is expected to hold text.
    return (String)Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
  }

  private static String read(final File file) throws Exception {
    return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
  }

  private static byte[] readAll(final InputStream stream) throws Exception {
    final java.io.ByteArrayOutputStream streamOut = new java.io.ByteArrayOutputStream();
    final byte[] arr_byBuffer = new byte[4096];
    // read returns -1 at the end of the stream, which ends the loop.
    for (int iRead = stream.read(arr_byBuffer); iRead > 0; iRead = stream.read(arr_byBuffer)) {
      streamOut.write(arr_byBuffer, 0, iRead);
    }
    return streamOut.toByteArray();
  }
}
