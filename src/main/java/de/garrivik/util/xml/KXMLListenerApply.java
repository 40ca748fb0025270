package de.garrivik.util.xml;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ActionListener that applies the values of a KXMLComponent-dialog to its
 * IXMLParent.
 */
public class KXMLListenerApply implements ActionListener, IXMLDisposable
{
	/**
	 * event-related diaog
	 */
	private KXMLComponent xmlDialog;

	/**
	 * creates a ActionListener and sets the dialog
	 *
	 * @param event Object with event-related dialog inside
	 */
	public KXMLListenerApply(final KXMLComponent event)
	{
		this.xmlDialog = event;
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public final void actionPerformed(final ActionEvent event)
	{
		// Without a dialog or an event nothing is applied, and changed stays as it was.
		final KXMLComponent root = (this.xmlDialog != null && event != null) ? this.xmlDialog.getRoot() : null;
		// Applying only runs when the whole dialog passes checkDialog in mode 1 and has unsaved
		// changes.
		boolean valid = (root != null) && root.checkDialog(1) && root.isChanged();

		if (valid)
		{
			// verify all values of this dialog (in root)
			valid = root.verifyDialog(1);
		}

		// The parent is fetched only for a valid dialog; a non-IXMLParent value skips applying but
		// changed is still reset.
		final Object puffer = valid ? root.getObject(KXMLObject.XMLPARENT) : null;

		if (puffer instanceof IXMLParent)
		{
			final IXMLParent parent = (IXMLParent) puffer;
			// apply comes before putValues, so the parent holds the new values before it stores
			// them.
			parent.apply(root);
			parent.putValues(root);

			// here the undo must be set back
			KXMLComponent xmlSource = root.findXMLComponent(event.getSource());
			final KXMLComponent tempButtons = root.getXMLDialogButtons();
			// The source button may sit in the separate button panel rather than in the dialog
			// tree, so both are searched.
			if (xmlSource == null && tempButtons != null)
			{
				xmlSource = tempButtons.findXMLComponent(event.getSource());
			}

			String undoName = (xmlSource == null ? null : xmlSource.getAttribute(KXMLAttribute.UNDO));
			KXMLComponent buUndo = (xmlSource == null ? null : root.getXMLComponent(undoName));
			// The undo-button name is looked up in the button panel only if the dialog tree has no
			// such component.
			if (buUndo == null && undoName != null && tempButtons != null)
			{
				buUndo = tempButtons.getXMLComponent(undoName);
			}

			if (buUndo != null)
			{
				// The undo-button's state follows the parent's canUndo after each apply.
				buUndo.enableAll(parent.canUndo());
			}

			// redraw values
			root.redrawValues();

			// The same variable is reused for the component named in SETENABLED; here only the
			// dialog tree is searched.
			undoName = (xmlSource == null ? null : xmlSource.getAttribute(KXMLAttribute.SETENABLED));
			buUndo = (xmlSource == null ? null : root.getXMLComponent(undoName));

			if (buUndo != null)
			{
				buUndo.enableAll(true);
			}
		}

		if (valid)
		{
			// Resetting changed stops a second apply until the user edits again.
			root.setChanged(false);
		}
	}

	/**
	 * Implementation of the Disposable - interface.
	 *
	 * @see IXMLDisposable#dispose()
	 */
	@Override
	public void dispose()
	{
		// Dropping the dialog reference turns later actionPerformed calls into no-ops.
		this.xmlDialog = null;
	}
}
