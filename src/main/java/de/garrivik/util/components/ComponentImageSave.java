package de.garrivik.util.components;

import de.garrivik.util.data.SingletonLogger;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Diese Klasse speichert eine Component als Bild oder kopiert sie in die
 * Zwischenablage.
 */
public final class ComponentImageSave
implements ClipboardOwner, Transferable
{

	/**
	 * Ist <code>true</code>, wenn auf die Zwischenablage zugegriffen werden kann,
	 * sonst <code>false</code>.
	 */
	private static final boolean CLIPBOARD;

	static {
		// The clipboard is probed once at class load. A SecurityException makes
		// isClipboardAccessible return false for the life of the class.
		boolean bClipboardTest;
		try {
			Toolkit.getDefaultToolkit().getSystemClipboard();
			bClipboardTest = true;
		} catch (SecurityException e) {
			SingletonLogger.getLogger().printStackTrace(e, 0);
			bClipboardTest = false;
		}
		CLIPBOARD = bClipboardTest;
	}

	/**
	 * Returns the supported formats.
	 *
	 * @return the supported image formats
	 */
	public static String[] getFormats() {
		return VersionFunctions.getFunctions().getImageFormats();
	}

	/**
	 * Kann auf die Zwischenablage zugegriffen werden?
	 *
	 * @return der Wahrheitswert, <code>true</code> steht für "die
	 * Zwischenablage ist zugänglich", <code>false</code> für "die Zwischenablage
	 * ist gesperrt".
	 */
	public static boolean isClipboardAccessible() {
		return CLIPBOARD;
	}

	/** Das Image, das gespeichert werden soll... */
	private Image imgSave;

	/** Der Flavor, den dieses Transferable unterstützt, oder <code>null</code>. */
	private DataFlavor flaImage;

	/** Erzeugt ein Bild der übergebenen Komponente. */
	public ComponentImageSave(final Component gui) {
		// Erzeugen der Grafik...
		this.imgSave = (gui == null)
				? null
				: gui.createImage(gui.getWidth(), gui.getHeight());
		if (imgSave == null && gui != null && gui.getWidth() > 0 && gui.getHeight() > 0) {
			// Nicht darstellbare Komponente: Bild direkt anlegen
			this.imgSave = new BufferedImage(gui.getWidth(), gui.getHeight(),
					BufferedImage.TYPE_3BYTE_BGR);
		}

		// Malen der Komponente auf die Grafik...
		if (imgSave != null) {
			// The component is painted into the image once, at construction. Later changes to the
			// component are not reflected.
			final Graphics g = imgSave.getGraphics();
			gui.paint(g);
			g.dispose();
		}
		// With no flavour set, getTransferDataFlavors is empty and getTransferData returns null
		// until copyToClipboard runs.
		this.flaImage = null; // kein Bild in Transferable
	}

	/** Verwendet das übergebene Bild.
	 * @param img Das Bild, das gespeichert werden soll */
	public ComponentImageSave(final BufferedImage img) {
		this.imgSave = img;
		this.flaImage = null; // kein Bild in Transferable
	}

	/**
	 * Kopiert diese Grafik in die Zwischenablage.
	 *
	 * @return Wenn das Kopieren in die Zwischenablage funktioniert hat, wird
	 * <code>true</code> zurückgegeben, sonst <code>false</code>.
	 */
	public boolean copyToClipboard() {
		boolean bCopied;
		try {
			// The flavour is only created here. Any RuntimeException from the flavour or the
			// clipboard leads to false rather than propagating.
			flaImage = new DataFlavor("image/x-java-image; class=java.awt.Image",
					"Image");
			// This object is both the contents and the owner, so lostOwnership releases the image
			// once another program takes the clipboard.
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(this, this);
			bCopied = true;
		} catch (RuntimeException e) {
			SingletonLogger.getLogger().printStackTrace(e, 3);
			bCopied = false;
		}
		return bCopied;
	}

	/**
	 * Writes the image into a file in the given format.
	 *
	 * @param filename The filename including its extension
	 * @param sExtension The image format
	 * @param drop If <code>true</code>, the image is released after saving
	 * @return The given filename
	 * @throws IOException If there is no image or writing the file fails
	 */
	public String save(final String filename, final String sExtension,
			final boolean drop) throws IOException
	{
		if (imgSave == null) {
			throw new IOException("Nothing to save!");
		}
		// The finally block closes the stream even if writing fails. imgSave must be a
		// BufferedImage at this point.
		final FileOutputStream out = new FileOutputStream(filename);
		try {
			VersionFunctions.getFunctions().saveImage((BufferedImage) imgSave, sExtension, out);
			out.flush();
		}
		finally {
			out.close();
		}
		// After dropping the image, a later save throws IOException.
		if (drop) {
			// Freigeben des Speichers der Grafik
			imgSave.flush();
			imgSave = null;
		}
		return filename;
	}

	// ------------------------- Funktionen der Transferable----------------------

	/**
	 * Gibt entweder die Grafik zurück oder <code>null</code>.
	 * @see java.awt.datatransfer.Transferable#getTransferData(java.awt.datatransfer.DataFlavor)
	 */
	public Object getTransferData(DataFlavor flavor) {
		// An unsupported flavour yields null here instead of an UnsupportedFlavorException.
		return (isDataFlavorSupported(flavor)) ? imgSave : null;
	}

	/**
	 * Wir unterstützen derzeit höchstens einen <code>DataFlavor</code>, der
	 * in {@link #copyToClipboard()} erzeugt wurde.
	 *
	 * @return Ein oder kein Element: Den <code>DataFlavor</code> mit dem
	 * MimeType "image/x-java-image; class=java.awt.Image", oder kein Element,
	 * falls noch nicht in die Zwischenablage kopiert wurde.
	 * @see java.awt.datatransfer.Transferable#getTransferDataFlavors()
	 */
	public DataFlavor[] getTransferDataFlavors() {
		return (flaImage == null) ? new DataFlavor[] {}
				: new DataFlavor[] { flaImage };
	}

	/**
	 * Bestimmt, ob der übergebene Flavor unterstützt wird.
	 * @see java.awt.datatransfer.Transferable#isDataFlavorSupported(java.awt.datatransfer.DataFlavor)
	 */
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return flaImage != null && flaImage.equals(flavor);
	}

	// ----------------------- Funktion des ClipboardOwners --------------------

	/**
	 * Gibt alle Ressourcen frei.
	 * @see java.awt.datatransfer.ClipboardOwner#lostOwnership(java.awt.datatransfer.Clipboard,
	 * java.awt.datatransfer.Transferable)
	 */
	public void lostOwnership(Clipboard c, Transferable t) {
		// After ownership is lost the image is gone, so a later save throws IOException and the
		// clipboard offers no flavour.
		if (imgSave != null) {
			// Wir löschen das Image...
			imgSave.flush();
			this.imgSave = null;
		}
		this.flaImage = null;
	}

}
