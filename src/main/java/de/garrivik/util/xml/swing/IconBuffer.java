package de.garrivik.util.xml.swing;

import de.garrivik.util.data.KConversion;
import de.garrivik.util.data.SingletonLogger;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * IconBuffer ist eine Klasse, welche erstellte Icons im Speicher hält. Der Name der
 * GIF-Datei, die das Icon darstellt wird um eine Größenspezifikation erweitert, wenn
 * diese nicht vorliegt wird das Bild nicht skaliert.
 */
final public class IconBuffer {
    /**
     * Cache keyed by file name plus size, so each scaled variant is kept separately and for the
     * whole run.
     */
    private static final Map ICONS = new HashMap();

    /**
     * Diese Methode liefert ein Bild-Icon, welches als GIF-Datei über den Pfad und die
     * Größe eindeutig definiert ist.
     * 
     * @param fileName
     *            Enthält den Pfad zur GIF-Datei.
     * @return Das Icon oder null, wenn dieses nicht geladen werden konnte.
     */
    public static Icon getIcon(String fileName) {
        return getIcon(fileName, -1, -1);
    }

    /**
     * Diese Methode liefert ein Bild-Icon, welches als GIF-Datei über den Pfad und die
     * Größe eindeutig definiert ist.
     * 
     * @param fileName
     *            Enthält den Pfad zur GIF-Datei.
     * @param width
     *            Die Breite des Icon wenn >0.
     * @param height
     *            Die Höhe des Icon wenn >0.
     * @return Das Icon oder null, wenn dieses nicht geladen werden konnte.
     */
    public static Icon getIcon(String fileName, int width, int height) {
        // Example: "open" at 16 by 16 gives the key "open_16_16"; a non-positive width or height
        // uses the plain name and the unscaled image.
        String id = width > 0 && height > 0 ? fileName + "_" + width + "_" + height : fileName;
        Icon ret = (Icon) ICONS.get(id);

        if (ret == null) {

            try {
                // The ".gif" suffix is always appended, so callers pass names without an
                // extension.
                Image image = createImage(fileName + ".gif", width, height);
                ret = new ImageIcon(image);
                ICONS.put(id, ret);
            }
            catch (IOException ioe) {
                SingletonLogger.getLogger().printStackTrace(ioe, 4);
            }
        }

        return ret;
    }

    public static Image createImage(String fileName, int width, int height) throws IOException {
        Image image = null;

        if (fileName != null) {
            byte[] buffer = KConversion.readFully(KConversion.toResourceStream(fileName), fileName, true);

            image = Toolkit.getDefaultToolkit().createImage(buffer);

            // Scaling needs both dimensions to be positive.
            if (width > 0 && height > 0) {
                image = image.getScaledInstance(width, height, Image.SCALE_SMOOTH);
            }
        }

        return image;
    }

    private IconBuffer() {
    }
}
