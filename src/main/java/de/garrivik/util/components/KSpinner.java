package de.garrivik.util.components;

import de.garrivik.util.data.KConversion;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.InputVerifier;
import javax.swing.JScrollBar;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * <p>
 * Spinner component
 * </p>
 */
public final class KSpinner extends JTextField implements AdjustmentListener, DocumentListener,
            KeyListener {

    /** text field that shows the document */
    private transient JTextField texInput;

    /** scroll bar of the spinner */
    private transient JScrollBar barScroll;

    /** flag indicates, that the adjustent listener is run by the data document */
    private transient boolean bAdjustingByText;

    /** flag indicates, that the data document is changed by the adjustment listener */
    private transient boolean bTextByAdjusting;

    /** flag indicates, that kspinner works with dates instead integer */
    private transient boolean bDate;

    /**
     * Constructor of <i>KSpinner</i> with a new document of type integer
     */
    public KSpinner() {
        this(null);
    }

    /**
     * Constructor of <i>KSpinner</i>
     *
     * @param document The connected document or <u>null</u>
     */
    public KSpinner(final KTextDocument document) {
        super.setLayout(new BorderLayout());

        bTextByAdjusting = false;
        bAdjustingByText = false;

        texInput = new JTextField();
        texInput.addKeyListener(this);

        barScroll = new JScrollBar(JScrollBar.VERTICAL);
        setScrollBarFocusable(false);
        barScroll.addAdjustmentListener(this);
        barScroll.setPreferredSize(new Dimension(barScroll.getPreferredSize().width, texInput.getPreferredSize().height));
        setDocument(document == null ? new KTextDocument(Integer.class) : document);
        super.add(texInput, BorderLayout.CENTER);
        super.add(barScroll, BorderLayout.EAST);
    }

    /**
     * Gets the block increment
     *
     * @return The block increment
     */
    public int getBlockIncrement() {
        return barScroll.getBlockIncrement();
    }

    /**
     * Gets the maximum of the spinner
     *
     * @return The maximum of the spinner
     */
    public String getMaximum() {
        return ((KTextDocument) texInput.getDocument()).getMaskMaximum();
    }

    /**
     * Gets the minimum of the spinner
     *
     * @return The minimum of the spinner
     */
    public String getMinimum() {
        return ((KTextDocument) texInput.getDocument()).getMaskMinimum();
    }

    /**
     * gets the text field of <i>KSpinner</i>
     *
     * @return the text field of <i>KSpinner</i>
     */
    public JTextField getTextField() {
        return texInput;
    }

    /**
     * Gets the current value of KSpinner
     *
     * @return The current value of KSpinner
     */
    public int getValue() {
        // The scroll bar holds the negated value, see adjustmentValueChanged.
        return -barScroll.getValue();
    }

    /**
     * Sets the block increment of the scroll bar of the spinner
     *
     * @param iBlockIncrement
     *            The block increment
     */
    public void setBlockIncrement(final int iBlockIncrement) {
        barScroll.setBlockIncrement(iBlockIncrement);
    }

    /**
     * Sets the maximum of the spinner
     *
     * @param strMaximum The new maximum or <u>null</u>
     */
    public void setMaximum(final String strMaximum) {
        ((KTextDocument) texInput.getDocument()).setMaximum(strMaximum);
        setMinMaxValues((KTextDocument) texInput.getDocument());
    }

    /**
     * Sets the minimum of the spinner
     *
     * @param strMinimum The new minimum or <u>null</u>
     */
    public void setMinimum(final String strMinimum) {
        ((KTextDocument) texInput.getDocument()).setMinimum(strMinimum);
        setMinMaxValues((KTextDocument) texInput.getDocument());
    }

    /**
     * Sets the new value of KSpinner
     *
     * @param iValue
     *            The value to be set
     */
    public void setValue(final int iValue) {
        barScroll.setValue(-iValue);
    }

    /**
     * Sets the scroll bar of KSpinner focusable. By default, it is set in false.
     *
     * @param bFocusable
     *            the focusable of the scroll bar
     */
    public void setScrollBarFocusable(final boolean bFocusable) {
        VersionFunctions.getFunctions().setFocusable(barScroll, bFocusable);
    }

    /**
     * @see java.awt.event.AdjustmentListener#adjustmentValueChanged(java.awt.event.AdjustmentEvent)
     */
    public void adjustmentValueChanged(final AdjustmentEvent evtAdjustment) {
        // The bAdjustingByText guard stops the echo: a scroll change caused by typing must not
        // rewrite the text the user is still typing.
        if (evtAdjustment != null && !bAdjustingByText) {
            bTextByAdjusting = true;

            final int iCaret = texInput.getCaretPosition();
            // Scroll values are stored negated, because a vertical scroll bar grows downward while
            // the spinner should grow upward; in date mode one step is one day, e.g. value -2
            // gives 2 * 86400000 ms after the epoch.
            texInput.setText(bDate
                    ? KConversion.getDate(-evtAdjustment.getValue() * 86400000L)
                    : String.valueOf(-evtAdjustment.getValue()));
            // The old caret is clamped to the new text length, since the replacement text may be
            // shorter, e.g. "100" becoming "99".
            texInput.setCaretPosition(Math.min(iCaret, texInput.getText().length()));

            bTextByAdjusting = false;
        }
    }

    /**
     * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
     */
    public void changedUpdate(final DocumentEvent evtDocument) {
        insertUpdate(evtDocument);
    }

    /**
     * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
     */
    public void insertUpdate(final DocumentEvent evtDocument) {
        // Text set by adjustmentValueChanged is skipped here, otherwise the two listeners would
        // keep triggering each other.
        if (!bTextByAdjusting) {
            bAdjustingByText = true;

            if (texInput.getText() == null || texInput.getText().length() == 0) {
                barScroll.setValue(0);
            } else {
                if (bDate) {
                    final long lDate = KConversion.checkLocalDate(texInput.getText());
                    // A date of 0 is treated as unparsable and leaves the scroll bar unchanged, so
                    // the epoch day itself can never be typed in.
                    if (lDate != 0) {
                        barScroll.setValue(-(int) (lDate / 86400000L));
                    }
                } else {
                    barScroll.setValue(-KConversion.parseInt(texInput.getText()));
                }
            }

            bAdjustingByText = false;
        }
    }

    /**
     * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
     */
    public void removeUpdate(final DocumentEvent evtDocument) {
        insertUpdate(evtDocument);
    }

    /**
     * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
     */
    public void keyPressed(final KeyEvent evtKey) {
        if (evtKey != null && !evtKey.isConsumed()) {
            switch (evtKey.getKeyCode()) {
                case KeyEvent.VK_PAGE_UP:
                    // Numeric paging subtracts the block increment because of the negated scale,
                    // so Page Up raises the shown number; in date mode Shift moves by a year
                    // instead of a month.
                    barScroll.setValue(bDate
                            ? getNextDate(true, evtKey.isShiftDown())
                            : barScroll.getValue() - barScroll.getBlockIncrement());

                    evtKey.consume();
                    break;

                case KeyEvent.VK_PAGE_DOWN:
                    barScroll.setValue(bDate
                            ? getNextDate(false, evtKey.isShiftDown())
                            : barScroll.getValue() + barScroll.getBlockIncrement());

                    evtKey.consume();
                    break;

                case KeyEvent.VK_UP:
                    // Up subtracts one for the same reason: lower scroll values mean higher shown
                    // numbers.
                    barScroll.setValue(barScroll.getValue() - 1);

                    evtKey.consume();
                    break;

                case KeyEvent.VK_DOWN:
                    barScroll.setValue(barScroll.getValue() + 1);

                    evtKey.consume();
                    break;
                default:
                    break;
            }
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
     * @see java.awt.Component#addKeyListener(KeyListener)
     */
    @Override
    public void addKeyListener(final KeyListener l) {
        // Listeners go only to the inner field, which receives the keys; the outer component never
        // gets its own typing.
        if (texInput != null && l != null) {
            texInput.addKeyListener(l);
        }
    }

    /**
     * @see javax.swing.text.JTextComponent#getDocument()
     */
    @Override
    public Document getDocument() {
        return texInput == null ? null : texInput.getDocument();
    }

    /**
     * @see javax.swing.text.JTextComponent#getText()
     */
    @Override
    public String getText() {
        return texInput.getText();
    }

    /**
     * @see javax.swing.text.JTextComponent#moveCaretPosition(int)
     */
    @Override
    public void moveCaretPosition(final int iPos) {
        if (texInput != null) {
            texInput.moveCaretPosition(iPos);
        }
    }

    /**
     * @see java.awt.Component#removeKeyListener(java.awt.event.KeyListener)
     */
    @Override
    public void removeKeyListener(final KeyListener l) {
        if (texInput != null && l != null) {
            texInput.removeKeyListener(l);
        }
        // Listeners are removed from both the inner field and this component, unlike
        // addKeyListener, which only registers on the inner field.
        super.removeKeyListener(l);
    }

    /**
     * @see java.awt.Component#requestFocus()
     */
    @Override
    public void requestFocus() {
        if (texInput != null) {
            texInput.requestFocus();
        }
    }

    /**
     * @see javax.swing.text.JTextComponent#setCaretPosition(int)
     */
    @Override
    public void setCaretPosition(final int iPosition) {
        if (texInput != null) {
            texInput.setCaretPosition(iPosition);
        }
    }

    /**
     * @see javax.swing.JTextField#setColumns(int)
     */
    @Override
    public void setColumns(final int iColumns) {
        if (texInput != null) {
            texInput.setColumns(iColumns);
        }
    }

    /**
     * @see javax.swing.text.JTextComponent#setDocument(javax.swing.text.Document)
     */
    @Override
    public void setDocument(final Document docTextToSet) {
        // texInput is still null while the JTextField super constructor calls setDocument, so the
        // document is applied only once the inner field exists.
        if (texInput != null) {
            texInput.setDocument(docTextToSet);
        }

        // The spinner listens only to KTextDocuments, since their mask bounds are needed to set
        // the scroll range.
        if (docTextToSet instanceof KTextDocument) {
            setMinMaxValues((KTextDocument) docTextToSet);
            barScroll.setValue(0);

            docTextToSet.addDocumentListener(this);
        }
    }

    /**
     * @see java.awt.Component#setEnabled(boolean)
     */
    @Override
    public void setEnabled(final boolean bEnabled) {
        texInput.setEnabled(bEnabled);
        barScroll.setEnabled(bEnabled);
    }

    /**
     * @see java.awt.Component#isEnabled()
     */
    @Override
    public boolean isEnabled() {
        return texInput == null ? super.isEnabled() : texInput.isEnabled();
    }

    /**
     * @see javax.swing.JComponent#setInputVerifier(InputVerifier)
     */
    @Override
    public void setInputVerifier(final InputVerifier verInput) {
        if (texInput != null && verInput != null) {
            texInput.setInputVerifier(verInput);
        }
    }

    /**
     * @see javax.swing.text.JTextComponent#setText(String)
     */
    @Override
    public void setText(final String strTextToSet) {
        texInput.setText(strTextToSet);
    }

    /**
     * @see java.awt.Component#getForeground()
     */
    @Override
    public Color getForeground() {
        final Color colForeground = super.getForeground();
        return colForeground == null && texInput != null ? texInput.getForeground() : colForeground;
    }

    /**
     * @see javax.swing.text.JTextComponent#setDisabledTextColor(Color)
     */
    @Override
    public void setDisabledTextColor(final Color colDisabledTextColor) {
        super.setDisabledTextColor(colDisabledTextColor);

        if (texInput != null) {
            texInput.setDisabledTextColor(colDisabledTextColor);
        }
    }

    /**
     * @see java.awt.Component#setBackground(Color)
     */
    @Override
    public void setBackground(final Color colBackground) {
        super.setBackground(colBackground);

        if (texInput != null) {
            texInput.setBackground(colBackground);
        }
    }

    /**
     * @see javax.swing.text.JTextComponent#updateUI()
     */
    @Override
    public void updateUI() {
        if (texInput != null) {
            texInput.updateUI();
        }

        if (barScroll != null) {
            barScroll.updateUI();
        }

        // The outer component would otherwise inherit the text cursor from JTextField while only
        // the inner parts are edited.
        super.setCursor(Cursor.getDefaultCursor());
    }

    /**
     * Calculates the next date by keys
     *
     * @param bForward
     *            Should the date be increased?
     * @param bYear
     *            Should changes be done by year instead of month?
     * @return The index of the next date
     */
    private int getNextDate(final boolean bForward, final boolean bYear) {
        final int iValue = barScroll.getValue();
        // The month or year step is computed from today in GMT, not from the shown date; the
        // result is the current value moved by the day difference between that target and the
        // shown date.
        final Calendar calDate = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        final long lDate = KConversion.parseDate(texInput.getText());
        calDate.setTime(new Date());
        calDate.add(bYear ? Calendar.YEAR : Calendar.MONTH, bForward ? 1 : -1);
        return iValue - (int) ((calDate.getTime().getTime() - lDate) / 86400000L);
    }

    /**
     * Sets the min and max value to the scroll bar in case of a new datatype
     *
     * @param docText
     *            the new document, that should be used by the spinner
     */
    private void setMinMaxValues(final KTextDocument docText) {
        // Byte, Short and Integer are numeric masks; anything other than these and Date is
        // rejected with IllegalArgumentException.
        if (docText.getMaskClass() == Byte.class || docText.getMaskClass() == Short.class
                    || docText.getMaskClass() == Integer.class) {
            // numeric
            bDate = false;
            String strValue = docText.getMaskMaximum();

            // The listener is detached while the range changes, because clamping the value would
            // otherwise rewrite the text.
            barScroll.removeAdjustmentListener(this);
            barScroll.setVisibleAmount(1);

            if (strValue != null) {
                // The mask maximum is exclusive, so it becomes the negated minimum plus one, e.g.
                // max 10 gives scroll minimum -9; the mask minimum becomes the negated maximum plus
                // one, so with the visible extent of one the shown values run from min to max - 1.
                barScroll.setMinimum(-KConversion.parseInt(strValue) + 1);
            }

            strValue = docText.getMaskMinimum();

            if (strValue != null) {
                // Negating Integer.MIN_VALUE overflows back to itself, so that bound is mapped to
                // Integer.MAX_VALUE instead.
                if (strValue.equals(String.valueOf(Integer.MIN_VALUE))) {
                    barScroll.setMaximum(Integer.MAX_VALUE);
                } else {
                    barScroll.setMaximum(-KConversion.parseInt(strValue) + 1);
                }
            }

            barScroll.addAdjustmentListener(this);
        } else if (docText.getMaskClass() == Date.class) {
            // date
            bDate = true;
            String strValue = docText.getMaskMaximum();

            if (strValue != null) {
                // Date bounds are whole days since the epoch, negated like the numeric ones; the
                // listener stays attached here, so clamping can rewrite the text.
                barScroll.setMinimum(-(int) (KConversion.parseDate(strValue) / 86400000L));
            }

            strValue = docText.getMaskMinimum();

            if (strValue != null) {
                barScroll.setMaximum(-(int) (KConversion.parseDate(strValue) / 86400000L));
            }
        } else {
            throw new IllegalArgumentException("this mask class is not supported : " + docText.getMaskClass());
        }
    }
}
