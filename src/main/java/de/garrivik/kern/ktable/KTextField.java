package de.garrivik.kern.ktable;

import de.garrivik.util.data.KConversion;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * A text area used as an inline cell editor. It hides itself at first and resizes to fit its text
 * while the user types.
 */
public final class KTextField extends JTextArea implements DocumentListener,
	ITableEditor, Runnable {

	private transient byte byEditorAlignment;

	public KTextField() {
		super.getDocument().addDocumentListener(this);
		super.setVisible(false);
		// It borrows a text field's border so the area looks like a one-line editor. updateUI
		// restores that border after a look-and-feel change.
		super.setBorder(new JTextField().getBorder());
		// Alignment 5 is the middle of the 1 to 9 grid, so the editor is centred both ways.
		byEditorAlignment = 5;
	}

	public void setText(byte byEditorAlignment, String sText,
		Rectangle objBounds, Color clrBackground) {
		this.byEditorAlignment = byEditorAlignment;
		super.setBackground(clrBackground);
		super.setText(KConversion.getStringWithoutBR(sText));
		setTextEditorBounds(objBounds);
		super.setVisible(true);
		super.requestFocus();
	}

	public void setMask(Object objInputType) {
		// Only a Document changes the model. The listener moves to the new document so resizing
		// keeps working.
		if (objInputType instanceof Document) {
			super.getDocument().removeDocumentListener(this);
			super.setDocument((Document) objInputType);
			super.getDocument().addDocumentListener(this);
		}
	}

	private void setTextEditorBounds(Rectangle objCellBounds) {
		final Rectangle objEditorBounds = new Rectangle(objCellBounds
			.getLocation(), super.getPreferredSize());
		objEditorBounds.width++;
		// The alignment is a 1 to 9 grid. A value mod 3 of 1 means left, 2 means centre and 0
		// means right. Values above 3 are centred vertically and values of 7 or more go to the
		// bottom.
		if (byEditorAlignment % 3 != 1) {
			objEditorBounds.x += (objCellBounds.width - objEditorBounds.width)
				/ (byEditorAlignment % 3 == 2 ? 2 : 1);
			// Clamping at 0 keeps an editor wider than the cell from being placed left of its
			// parent.
			objEditorBounds.x = Math.max(objEditorBounds.x, 0);
		}
		if (byEditorAlignment > 3) {
			objEditorBounds.y += (objCellBounds.height - objEditorBounds.height)
				/ (byEditorAlignment < 7 ? 2 : 1);
			objEditorBounds.y = Math.max(objEditorBounds.y, 0);
		}
		super.setBounds(objEditorBounds);
	}

	public void changedUpdate(DocumentEvent objEvent) {
	}

	public void insertUpdate(DocumentEvent objEvent) {
		// Each edit recomputes the preferred size, so the editor grows or shrinks with its text.
		// The document tells this listener before the text UI's views, so the size is read once
		// the views have taken the edit.
		SwingUtilities.invokeLater(this);
	}

	public void removeUpdate(DocumentEvent objEvent) {
		SwingUtilities.invokeLater(this);
	}

	public void run() {
		setTextEditorBounds(super.getBounds());
	}

	public void dispose() {
		final Document objDocument = super.getDocument();
		if (objDocument != null) {
			objDocument.removeDocumentListener(this);
		}
	}

	public Component getComponent() {
		return this;
	}

	public boolean isManagingFocus() {
		return true;
	}

	public void updateUI() {
		super.updateUI();
		super.setBorder(new JTextField().getBorder());
	}

}
