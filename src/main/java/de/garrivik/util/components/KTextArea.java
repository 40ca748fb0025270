package de.garrivik.util.components;

import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * <p>
 *  This text area class uses the same font as text fields. In addition the text area supports
 *  <i>ctrl</i> + <i>t</i> to include a tab stop.
 *  </p>
 */
public class KTextArea extends JTextArea implements KeyListener {

    /**
     * The font is read once, when the class loads, from a fresh text field, so later look-and-feel
     * changes do not reach it.
     */
    private static Font fonTextField = new JTextField().getFont();

    /**
     * <p>Constructor of <i>KTextArea</i></p>
     */
    public KTextArea() {
        init();
    }

    /**
     * <p>Constructor of <i>KTextArea</i>. Sets the initial text.</p>
     *
     * @param strText
     *            initial text
     */
    public KTextArea(final String strText) {
        super(strText);
        init();
    }


    /**
     * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
     */
    public void keyPressed(final KeyEvent evtKey) {
        if (evtKey.getKeyCode() == KeyEvent.VK_T && evtKey.isControlDown()) {
            // Ctrl+T inserts a tab, because plain Tab is dropped in processKeyEvent and so cannot
            // type one.
            super.insert("\t", super.getCaretPosition());
        }
    }

    /**
     * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
     */
    public void keyReleased(final KeyEvent evtKey) {
        // nothing is todo
    }

    /**
     * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
     */
    public void keyTyped(final KeyEvent evtKey) {
        // nothing is todo
    }

    /**
     * @see javax.swing.JComponent#isManagingFocus()
     */
    public boolean isManagingFocus() {
        // Returning false lets Tab and Shift+Tab move focus out of the area instead of being taken
        // as text.
        return false;
    }


    /**
     * @see javax.swing.JComponent#processKeyEvent(KeyEvent)
     */
    @Override
    protected void processKeyEvent(final KeyEvent evtKey) {
        // All Tab key events are dropped here, so no tab character is typed and focus keys work as
        // in a text field.
        if (evtKey.getKeyCode() != KeyEvent.VK_TAB) {
            super.processKeyEvent(evtKey);
        }
    }

    /**
     * <p>Init method</p>
     */
    private void init() {
        super.setFont(fonTextField);
        super.setWrapStyleWord(true);
        super.setLineWrap(true);
        // The area listens to its own keys for the Ctrl+T shortcut.
        super.addKeyListener(this);

        VersionFunctions.getFunctions().setManagingFocus(this, false);
    }
}
