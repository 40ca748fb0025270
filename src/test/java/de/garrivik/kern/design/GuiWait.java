package de.garrivik.kern.design;

import java.awt.Toolkit;
import java.util.function.BooleanSupplier;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * The waits of the program's GUI tests: a condition is checked on the event thread while no event is queued
 */
final class GuiWait {

  private GuiWait() {
  }

  /** Wait at most 10 s until the condition holds on the event thread while no event is queued */
  static void waitFor(final BooleanSupplier condition) throws Exception {
    final boolean[] arr_bMet = new boolean[1];
    // At most 500 rounds of 20 ms, about 10 s. A timeout returns without an error, so a later
    // assertion has to catch the unmet condition.
    for (int i = 0; i < 500 && !arr_bMet[0]; i++) {
      Thread.sleep(20);
      // The condition counts only while the queue is empty, so the events it caused have run
      // first.
      SwingUtilities.invokeAndWait(() -> arr_bMet[0] = Toolkit.getDefaultToolkit().getSystemEventQueue().peekEvent() == null && condition.getAsBoolean());
    }
  }

  /**
   * Wait until the main window has the focus and the events that brings have run; without a window manager (Xvfb) a
   * closed file chooser or another program can leave no window focused, so the focus is asked for as a window manager
   * would
   */
  static void focus(final JFrame frmMain) throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      if (!frmMain.isFocused()) {
        frmMain.requestFocus();
      }
    });
    waitFor(() -> frmMain.isFocused());
  }
}
