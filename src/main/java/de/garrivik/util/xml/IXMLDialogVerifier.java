package de.garrivik.util.xml;

/**
 * verifies the values of a dialog.
 */
public interface IXMLDialogVerifier
{
	/**
	 * @param  mode
	 * @param  dialog
	 * @return true or false
	 */
	public boolean verifyDialog(final int mode, final KXMLComponent dialog);

	/**
	 * Releases the references this verifier holds; called once the dialog is done with it.
	 */
	public void dispose();
}
