package de.garrivik.kern.design;

import static de.garrivik.kern.design.GuiWait.focus;
import static de.garrivik.kern.design.GuiWait.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import de.garrivik.kern.ktable.KTable;
import de.garrivik.util.components.SimpleFileFilter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Save, Save as, Open, closing a changed design, image export and clipboard copy through the menu commands
 * of KernDesign; modal dialogs and file choosers are answered from another thread
 */
public class SaveOpenExportTest {

  /**
   * Set once in startProgram and shared by every test; tests open windows and leave them open, so
   * checks compare against the panel list taken just before.
   */
  private static JFrame frmMain;
  private static KernDesign krnMain;
  private static File fileDir;

  /**
   * Start the program as the start command does, its file folder in the test home
   * @throws  Exception              on errors
   */
  @BeforeClass
  public static void startProgram() throws Exception {
    // A fresh folder under the home on each run, so names like flow.kxml do not exist yet and Save
    // as asks no overwrite question unless a test creates the file itself.
    final File fileHome = new File(System.getProperty("user.home"));
    fileHome.mkdirs();
    fileDir = Files.createTempDirectory(fileHome.toPath(), "designs").toFile();
    KernStartDesign.main(new String[] {"-nosplash", "-language=en", "-FileDir=" + fileDir.getAbsolutePath()});
    // The main window is the frame whose content pane is a KernDesign; if several match, the last
    // one wins.
    for (final Frame frame : Frame.getFrames()) {
      if (frame instanceof JFrame && ((JFrame)frame).getContentPane() instanceof KernDesign) {
        frmMain = (JFrame)frame;
        krnMain = (KernDesign)frmMain.getContentPane();
      }
    }
    focus(frmMain);
  }

  /**
   * Jobs 1 and 2: Save as writes the table and renames the window, Save writes without asking, Open shows an equal
   * table that can be edited and undone
   * @throws  Exception              on errors
   */
  @Test
  public void testSaveAsSaveOpen() throws Exception {
    final KFaceExtDesign panSaved = newDesign();
    final KTable tabSaved = table(panSaved);
    SwingUtilities.invokeAndWait(new Runnable() {
      @Override
      public void run() {
        tabSaved.changeCell(1, 2, "Sales", null);
        tabSaved.changeCell(2, 2, "Customer order", null);
        tabSaved.getColumn(2).setObjectType("Order");
        tabSaved.changeCell(4, 1, "Bill order", null);
        tabSaved.addArrow(4, 4, 2, 3).setTransactionPath("Bill order");
        tabSaved.setColumnVisible(4, false);
        tabSaved.getRow(5).setColor(Color.orange);
      }
    });
    // The path starts with "/", so answer treats it as a file to approve in the chooser.
    final File fileSaved = new File(fileDir, "flow.kxml");
    answer("M2SaveA00", fileSaved.getAbsolutePath());
    assertEquals(fileSaved.getAbsolutePath(), panSaved.getTitle());
    assertFalse(panSaved.isChanged());
    assertTrue(menuTexts("Window").contains("1 " + fileSaved.getAbsolutePath()));
    // Setting the time to 0 first means a later time can only come from Save writing the file
    // again.
    assertTrue(fileSaved.setLastModified(0));
    // No steps are given, so a dialog shown by Save would stay open and fail the check at the end
    // of answer.
    answer("M2Save00");
    assertTrue(fileSaved.lastModified() > 0);
    final KFaceExtDesign panOpened = opened("M2Open00", fileSaved.getAbsolutePath());
    assertNotSame(panSaved, panOpened);
    assertEquals(fileSaved.getAbsolutePath(), panOpened.getTitle());
    assertFalse(panOpened.isChanged());
    final KTable tabOpened = table(panOpened);
    // The serialized bytes compare the whole table; the checks below pin each property set above.
    assertArrayEquals(bytes(tabSaved), bytes(tabOpened));
    assertEquals("Bill order", tabOpened.getArrow(4, 4, 2, 3).getTransactionPath());
    assertEquals("Order", tabOpened.getColumn(2).getObjectType());
    assertFalse(tabOpened.getColumn(4).isVisible());
    assertEquals(Color.orange, tabOpened.getRow(5).getColor());
    assertTrue(find((Container)panOpened.getContainer(), de.garrivik.kern.ktable.KTemplate.class, null) != null);
    // Adding a row and undoing it shows that the opened table accepts edits and undo.
    final int iRows = tabOpened.getRowCount();
    answer("M2Row00");
    assertEquals(iRows + 1, tabOpened.getRowCount());
    answer("M2Undo00");
    assertEquals(iRows, tabOpened.getRowCount());
  }

  /**
   * A file that is not a saved design gives an error message and no window
   * @throws  Exception              on errors
   */
  @Test
  public void testOpenNoDesign() throws Exception {
    final File fileBad = new File(fileDir, "bad.kxml");
    Files.write(fileBad.toPath(), new byte[] {1, 2, 3});
    final int iPanels = krnMain.getFactory().getAllPanel().length;
    // The path is approved, then "OK" closes the error message, whose labels come back in sSeen.
    final String sSeen = answer("M2Open00", fileBad.getAbsolutePath(), "OK");
    assertTrue(sSeen, sSeen.contains("The file " + fileBad.getAbsolutePath() + " cannot be opened as a design."));
    assertEquals(iPanels, krnMain.getFactory().getAllPanel().length);
  }

  /**
   * Cancel and a cancelled Save as keep the window open without asking again, Yes
   * saves and closes, No closes without saving
   * @throws  Exception              on errors
   */
  @Test
  public void testCloseAnswers() throws Exception {
    final KFaceExtDesign panDesign = newDesign();
    // If a further dialog appeared after Cancel, or after the cancelled chooser below, answer
    // would fail with it still open.
    answer("M2Close00", "Cancel");
    // "cancel" does not start with "/", so the chooser is cancelled.
    answer("M2Close00", "Yes", "cancel");
    assertTrue(isOpen(panDesign));
    final File fileSaved = new File(fileDir, "closed.kxml");
    answer("M2Close00", "Yes", fileSaved.getAbsolutePath());
    assertFalse(isOpen(panDesign));
    // More than 100 bytes shows that a design was written, not an empty file.
    assertTrue(fileSaved.length() > 100);
    final KFaceExtDesign panOther = newDesign();
    answer("M2Close00", "No");
    assertFalse(isOpen(panOther));
  }

  /**
   * Mended return codes: "don't overwrite" asks for another name and closes after that save; a failed write keeps
   * the window open
   * @throws  Exception              on errors
   */
  @Test
  public void testCloseSaveAsReturnCodes() throws Exception {
    final File fileOld = new File(fileDir, "old.kxml");
    Files.write(fileOld.toPath(), new byte[] {7});
    final KFaceExtDesign panDesign = newDesign();
    // The folder "missing" does not exist, so the write fails with an input/output error.
    final String sFailed = new File(fileDir, "missing/x.kxml").getAbsolutePath();
    final String sSeen = answer("M2Close00", "Yes", sFailed, "OK");
    assertTrue(sSeen, sSeen.startsWith("Information: ") && sSeen.contains("\nInput/output error: "));
    assertTrue(isOpen(panDesign));
    final File fileNew = new File(fileDir, "new.kxml");
    // The chooser approves the existing file, "No" refuses to overwrite it, and a second chooser
    // takes the new name.
    answer("M2Close00", "Yes", fileOld.getAbsolutePath(), "No", fileNew.getAbsolutePath());
    assertFalse(isOpen(panDesign));
    // Still the single byte written above, so the old file was not overwritten.
    assertEquals(1, fileOld.length());
    assertTrue(fileNew.exists());
  }

  /**
   * Export shows Image and Copy to clipboard; Image writes the table in its size and asks before
   * overwriting; the clipboard copy holds the table image
   * @throws  Exception              on errors
   */
  @Test
  public void testImageAndClipboard() throws Exception {
    final KTable tab = table(newDesign());
    final String sExport = menuTexts("Export");
    assertTrue(sExport, sExport.contains("Image ...|Copy to clipboard|"));
    final Dimension dimTable = tab.getTableSize();
    final File fileImage = new File(fileDir, "table.png");
    answer("M3Image00", fileImage.getAbsolutePath());
    final BufferedImage img = javax.imageio.ImageIO.read(fileImage);
    assertEquals(dimTable, new Dimension(img.getWidth(), img.getHeight()));
    // With the time set to 0 and Cancel at the overwrite question, an unchanged time proves the
    // image was not written again.
    assertTrue(fileImage.setLastModified(0));
    final String sSeen = answer("M3Image00", fileImage.getAbsolutePath(), "Cancel");
    assertTrue(sSeen, sSeen.contains(fileImage.getAbsolutePath()) && sSeen.contains("already exists."));
    assertEquals(0, fileImage.lastModified());
    answer("M3Clip00");
    // The clipboard is read on the test thread after answer has returned, so the copy is already
    // done.
    final Image imgClip = (Image)Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.imageFlavor);
    assertEquals(dimTable, new Dimension(imgClip.getWidth(null), imgClip.getHeight(null)));
  }

  /**
   * Mended folder creation: a missing file folder is created and shown by the next file chooser
   * @throws  Exception              on errors
   */
  @Test
  public void testFolderCreated() throws Exception {
    final File fileFolder = new File(fileDir, "Ablage");
    // The folder does not exist yet; opening the chooser has to create it. The folder stays set
    // for the rest of the class, but every other test passes absolute paths.
    KFileChooser.setFileDir(fileFolder.getAbsolutePath());
    answer("M2Open00", "cancel");
    assertTrue(fileFolder.isDirectory());
    assertEquals(fileFolder, KFileChooser.getFileChooser().getCurrentDirectory());
  }

  // HELPERS

  private static KFaceExtDesign newDesign() throws Exception {
    return opened("M2New00", "OK");
  }

  /** Run the command that opens a design window and wait until the new window is the selected one */
  private static KFaceExtDesign opened(final String sCommand, final String... arr_sSteps) throws Exception {
    // Snapshot of the panels taken before the command, so the new window is the selected one that
    // is not in it.
    final List<AbstractKernPanel> lstOld = Arrays.asList(krnMain.getFactory().getAllPanel());
    answer(sCommand, arr_sSteps);
    waitFor(() -> krnMain.getSelectedPanel() != null && !lstOld.contains(krnMain.getSelectedPanel()));
    return (KFaceExtDesign)krnMain.getSelectedPanel();
  }

  private static KTable table(final KFaceExtDesign panel) throws Exception {
    // The table is reached through the private field by name; renaming tabTable breaks every test
    // here at run time.
    final Field fld = KFaceExtDesign.class.getDeclaredField("tabTable");
    fld.setAccessible(true);
    return (KTable)fld.get(panel);
  }

  private static byte[] bytes(final KTable tab) throws Exception {
    final ByteArrayOutputStream streamBytes = new ByteArrayOutputStream();
    final ObjectOutputStream streamObjects = new ObjectOutputStream(streamBytes);
    tab.writeObjectToStream(streamObjects);
    // Closing flushes the object stream; without it the array may miss buffered bytes.
    streamObjects.close();
    return streamBytes.toByteArray();
  }

  private static boolean isOpen(final AbstractKernPanel panel) {
    return Arrays.asList(krnMain.getFactory().getAllPanel()).contains(panel);
  }

  /** The texts of the visible items of the menu with the title, each followed by "|" */
  private static String menuTexts(final String sMenu) {
    final JMenuBar mnuBar = ((JFrame)SwingUtilities.getWindowAncestor(krnMain)).getJMenuBar();
    final StringBuilder sbTexts = new StringBuilder();
    for (int m = 0; m < mnuBar.getMenuCount(); m++) {
      final JMenu mnu = mnuBar.getMenu(m);
      // Only a menu whose text equals the title adds items; if several menus share the title, all
      // their items are listed.
      for (int i = 0; sMenu.equals(mnu.getText()) && i < mnu.getItemCount(); i++) {
        if (mnu.getItem(i) != null && mnu.getItem(i).isVisible()) {
          sbTexts.append(mnu.getItem(i).getText()).append('|');
        }
      }
    }
    return sbTexts.toString();
  }

  /**
   * Run the menu command on the event thread and answer its dialogs in turn: a button text, or for a file chooser a
   * path to approve (choosing the filter of its extension) or anything else to cancel; then check that no dialog is
   * left open
   * @return  title and labels of each answered dialog, one line each
   */
  private static String answer(final String sCommand, final String... arr_sSteps) throws Exception {
    // Filled on the answer thread and the event thread and read here after join, hence the
    // synchronized StringBuffer.
    final StringBuffer sbSeen = new StringBuffer();
    final Thread thrAnswer = new Thread() {
      @Override
      public void run() {
        try {
          for (final String sStep : arr_sSteps) {
            JDialog dialog = null;
            // At most 200 × 50 ms = 10 s for each dialog to show.
            for (int i = 0; i < 200 && dialog == null; i++) {
              Thread.sleep(50);
              dialog = showingDialog();
            }
            final JDialog dlgStep = dialog;
            // Answered once it is up, as a person would: with the focus and its events handled
            waitFor(() -> dlgStep.isFocused());
            // Components are read and clicked on the event thread; the next step looks for its
            // dialog only after this returns.
            SwingUtilities.invokeAndWait(new Runnable() {
              @Override
              public void run() {
                sbSeen.append(dlgStep.getTitle()).append(": ").append(labels(dlgStep.getContentPane())).append('\n');
                final JFileChooser chooser = (JFileChooser)find(dlgStep.getContentPane(), JFileChooser.class, null);
                // Only a step starting with "/" counts as a path; any other text cancels a
                // chooser.
                if (chooser != null && sStep.startsWith("/")) {
                  for (final FileFilter filter : chooser.getChoosableFileFilters()) {
                    // Every choosable filter has to be a SimpleFileFilter, or the cast throws and
                    // the remaining steps are skipped. If several filters match the ending, the
                    // last one is chosen.
                    if (sStep.endsWith("." + ((SimpleFileFilter)filter).getExtension())) {
                      chooser.setFileFilter(filter);
                    }
                  }
                  // The filter is set before the file, so the chosen file keeps the extension of
                  // the filter.
                  chooser.setSelectedFile(new File(sStep));
                  chooser.approveSelection();
                }
                else if (chooser != null) {
                  chooser.cancelSelection();
                }
                else {
                  ((AbstractButton)find(dlgStep.getContentPane(), AbstractButton.class, sStep)).doClick();
                }
              }
            });
          }
        }
        catch (final Exception e) {
          // Any failure, such as a missing button or dialog, is put into the returned text, so it
          // appears in the assertion message below.
          sbSeen.append(e);
        }
      }
    };
    // Counted down in finally, so the wait ends even if the command throws.
    final CountDownLatch latEnd = new CountDownLatch(1);
    // Started before the command is queued, so it is already looking when the first modal dialog
    // shows.
    thrAnswer.start();
    // invokeLater, because a modal dialog blocks inside the command until the answer thread closes
    // it.
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        try {
          krnMain.actionOnMenuPerformed(sCommand);
        }
        finally {
          latEnd.countDown();
        }
      }
    });
    // Waits at most 30 s and then goes on either way.
    latEnd.await(30, TimeUnit.SECONDS);
    thrAnswer.join();
    waitFor(() -> showingDialog() == null);
    // The message lists every dialog that was answered, which shows where a sequence went wrong.
    assertEquals(sbSeen.toString(), null, showingDialog());
    // The next command expects the main frame to have the focus again.
    focus(frmMain);
    return sbSeen.toString();
  }



  private static JDialog showingDialog() {
    for (final Window window : Window.getWindows()) {
      // Returns the first showing JDialog in the order of Window.getWindows, regardless of its
      // title.
      if (window instanceof JDialog && window.isShowing()) {
        return (JDialog)window;
      }
    }
    return null;
  }

  /** The first component of the class, for buttons the one with the text */
  private static Component find(final Container container, final Class<?> cls, final String sText) {
    for (final Component comp : container.getComponents()) {
      // With a text given, a match is cast to AbstractButton, so a text may only be passed for
      // button classes. A component is checked before its children.
      if (cls.isInstance(comp) && (sText == null || sText.equals(((AbstractButton)comp).getText()))) {
        return comp;
      }
      final Component comFound = comp instanceof Container ? find((Container)comp, cls, sText) : null;
      if (comFound != null) {
        return comFound;
      }
    }
    return null;
  }

  private static String labels(final Container container) {
    final StringBuilder sbTexts = new StringBuilder();
    for (final Component comp : container.getComponents()) {
      if (comp instanceof JLabel) {
        sbTexts.append(((JLabel)comp).getText()).append(' ');
      }
      if (comp instanceof Container) {
        sbTexts.append(labels((Container)comp));
      }
    }
    // Strips HTML tags, so "<html>The file</html>" gives "The file".
    return sbTexts.toString().replaceAll("<[^>]*>", "");
  }
}
