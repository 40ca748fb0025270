package de.garrivik.kern.design;

import de.garrivik.util.data.KConversion;
import de.garrivik.util.data.KExtendedProperties;
import de.garrivik.util.data.SingletonLogger;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.Locale;

/**
 * Holds the texts of the application and sets up the error log and the
 * language.
 */
public final class KProps {
    /** Number of bytes of the error log file at startup. */
    private static final int OLDLOGSIZE;
    /** Java Property File. */
    private static final KExtendedProperties TEXTS = new KExtendedProperties();
    /** Stream where the error stream is written. */
    private static final OutputStream ERRORSTREAM;
    /** Array, das mit den schon geladenen Dateien gefuellt wird. */
    private static String[] arr_sProperties;

    /**
     * Redirects the error stream to the log file or to an internal buffer, sets
     * the language from the ini file and loads the basic texts.
     */
    static {
        int oldLogSize = 0;
        OutputStream myStream = null;

        // Log file.
        final String sLogMove = KIniFile.getProperty("MoveLog");
        // Write to error.log unless MoveLog is set to "no".
        String sFile = (sLogMove == null || !sLogMove.toLowerCase(
                KConversion.getLocale()).equals("no"))
                ? KIniFile.getUserFile("error.log")
                : null;
        if (sFile != null) {
            FileInputStream inputStream = null;
            try {
                final File f = new File(sFile);
                final String parentDir = f.getParent();
                // A failed mkdirs is only logged; opening the stream then throws and is caught
                // below.
                if (!KConversion.fileExists(parentDir) && !new File(parentDir).mkdirs()) {
                    SingletonLogger.getLogger().print(
                            "Failed to create the directory for file " + parentDir,
                            3);
                }
                // Append only while the log is still small.
                final boolean bolAppend = f.exists() && f.length() < 131072;
                myStream = new FileOutputStream(f.getAbsolutePath(), bolAppend);
                final PrintStream printStream = new PrintStream(
                        new BufferedOutputStream(myStream, 1024), false);
                SingletonLogger.getLogger().setErrorStream(printStream);

                // From here on System.err writes into the log file.
                System.setErr(printStream);
                // leerzeile.
                if (bolAppend) {
                    SingletonLogger.getLogger().print("", 6);
                }
                SingletonLogger.getLogger().print("Errorlog vom " + new Date(),
                        6);
                System.err.flush();

                // Size of the log file after writing the header.
                inputStream = new FileInputStream(sFile);
                // available gives the byte count after the header, so later log content can be
                // told apart from what was there at startup.
                oldLogSize = inputStream.available();
            } catch (final SecurityException se) {
                SingletonLogger.getLogger().print(se.getMessage(), 0);
            } catch (final FileNotFoundException fnfex) {
                SingletonLogger.getLogger().printStackTrace(fnfex, 3);
            } catch (final IOException ioex) {
                SingletonLogger.getLogger().printStackTrace(ioex, 3);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (final IOException ioex) {
                        SingletonLogger.getLogger().printStackTrace(ioex,
                                3);
                    }
                }
            }
        }

        // There is no error log, use an internal buffer.
        if (myStream == null && !KConversion.parseBoolean(KIniFile.getProperty("NoInternalBuffer"))) {
            myStream = new ByteArrayOutputStream();
            final PrintStreamBuffer buffer = new PrintStreamBuffer(myStream,
                    System.err);
            SingletonLogger.getLogger().setErrorStream(buffer);
            try {
                System.setErr(buffer);
            } catch (final SecurityException se) {
                SingletonLogger.getLogger().print(se.getMessage(),
                        0);
            }
        }

        // Language.
        final String lang = KIniFile.getProperty("language");
        if (lang != null && lang.length() > 0) {
            // The language code is also used as country, e.g. "de" gives the locale de_DE.
            final Locale loc = new Locale(lang, lang);
            try {
                Locale.setDefault(loc);
                KConversion.setLocale(loc);
            } catch (final SecurityException se) {
                // If the default locale cannot be set, only KConversion uses the new locale.
                SingletonLogger.getLogger().print("Could not set Locale! Will use default instead.", 0);
                KConversion.setLocale(loc);
            }
        }

        // Must be set before addProperties, which reads this array.
        arr_sProperties = new String[0];
        // The finals are assigned once, after all branches, since try and catch cannot each assign
        // them.
        OLDLOGSIZE = oldLogSize;
        ERRORSTREAM = myStream;
        // Loaded last so that the configured language has already been applied.
        addProperties("kern/design/resources/Konst");
    }

    /**
     * Returns the size of the log file at startup.
     * 
     * @return Dateigroesse in Bytes.
     */
    public static int getOldLogSize() {
        return OLDLOGSIZE;
    }

    /**
     * Flushes the error stream and returns the stream it is written to.
     * 
     * @return log.
     */
    public static OutputStream getErrorLog() {
        System.err.flush();
        return ERRORSTREAM;
    }

    /**
     * Fuegt eine neue Textdatei hinzu. Bereits geladene Dateien werden nicht
     * erneut geladen. Ist die Datei fuer die aktuelle Sprache nicht vorhanden,
     * wird die englische geladen.
     * 
     * @param filehead
     *            Beschreibungsdatei, in der die Texte liegen.
     */
    public static void addProperties(final String filehead) {
        if (filehead != null) {
            boolean bFound = false;
            int i = 0;
            // Linear search; the list only grows, and a name is added once.
            while (!bFound && i < arr_sProperties.length) {
                bFound = filehead.equals(arr_sProperties[i]);
                i++;
            }
            // Returns when already loaded or when neither the current language nor "en" loads; the
            // name is then not recorded and a later call tries again.
            if ((!bFound && !loadSingleProperty(filehead,
                    KConversion.getLocale().getLanguage(), null)
                    && !loadSingleProperty(filehead, "en", null)) || bFound) {
                return;
            }
            // Die Datei in die Liste der geladenen Dateien aufnehmen.
            final String[] arr_sCopy = arr_sProperties;
            // The array grows by one per new file, copying all previous names.
            arr_sProperties = new String[arr_sCopy.length + 1];
            System.arraycopy(arr_sCopy, 0, arr_sProperties, 0, arr_sCopy.length);
            arr_sProperties[arr_sCopy.length] = filehead;
        }
    }

    /**
     * Returns all loaded texts.
     * 
     * @return die Texte.
     */
    public static KExtendedProperties getProperties() {
        return TEXTS;
    }

    /**
     * Returns the mnemonic of the component, stored under <i>key</i> followed by
     * "m".
     * 
     * @param key
     *            UI-Konstante.
     * @return den Buchstaben als <i>char</i>. Existiert er nicht, wird 0
     *         zurueckgegeben.
     */
    public static char getCharProperty(final String key) {
        // The key is suffixed with the char 'm', e.g. "Open" becomes "Openm".
        final String sLowMnemonic = TEXTS.getProperty(key + 'm');
        char rv = 0;
        // Only the first character is used; an empty or missing value returns 0 and is logged.
        if (sLowMnemonic != null && sLowMnemonic.length() > 0) {
            rv = sLowMnemonic.charAt(0);
        } else {
            SingletonLogger.getLogger().printStackTrace("Mnemonic for key " + key
                    + " doesn't exist.", 4);
        }
        return rv;
    }

    /**
     * Kuerzel zum Ermitteln einer Property.
     * 
     * @param key
     *            beschreibt, welcher Text erwuenscht ist.
     * @return der Text.
     */
    public static String getProperty(final String key) {
        return TEXTS.getProperty(key);
    }

    /**
     * Kuerzel zum Ermitteln einer Property.
     * 
     * @param key
     *            beschreibt, welcher Text erwuenscht ist.
     * @param sDef
     *            zweiter Parameter fuer <i>KExtendedProperties.getProperty</i>.
     * @return der Text.
     */
    public static String getProperty(final String key, final String sDef) {
        return TEXTS.getProperty(key, sDef);
    }

    /**
     * Kuerzel zum Ermitteln einer Property.
     * 
     * @param key
     *            beschreibt, welcher Text erwuenscht ist.
     * @param lang
     *            zweiter Parameter fuer <i>KExtendedProperties.getProperty</i>.
     * @param sDef
     *            dritter Parameter fuer <i>KExtendedProperties.getProperty</i>.
     * @return der Text.
     */
    public static String getProperty(final String key, final String lang,
        final String sDef) {
        return TEXTS.getProperty(key, lang, sDef);
    }

    /**
     * Description for several extensions.
     * 
     * @param aExtension
     *            Datei-Endung.
     * @return Beschreibung der Endung.
     */
    public static String getExtensionDescription(final String aExtension) {
        // Comparison is on the lowercase extension, so "PNG" matches "png"; "jpeg" and "tif" do
        // not match.
        final String s = KConversion.valueOf(aExtension).toLowerCase(
                KConversion.getLocale());
        if ("bmp".equals(s)) {
            return getProperty("KmFile04");
        } else if ("gif".equals(s)) {
            return getProperty("KmFile12");
        } else if ("png".equals(s)) {
            return getProperty("KmFile03");
        } else if ("pnm".equals(s)) {
            return getProperty("KmFile06");
        } else if ("tiff".equals(s)) {
            return getProperty("KmFile05");
        } else if ("jpg".equals(s)) {
            return getProperty("KmFile02");
        }
        // Sonstige Endungen in Grossbuchstaben.
        return getProperty("KmFiles00", s.toUpperCase(KConversion.getLocale()));
    }

    /**
     * Laedt eine Textdatei und fuegt ihre Texte hinzu.
     * 
     * @param filehead
     *            Name der Datei.
     * @param lang
     *            Sprache.
     * @param var
     *            Variante der Textdatei.
     * @return <i>true</i> bei Erfolg.
     */
    private static boolean loadSingleProperty(final String filehead,
        final String lang, final String var) {
        boolean rv;
        try {
            // Texts are merged into TEXTS, so keys loaded later replace those loaded earlier.
            TEXTS.putAll(KConversion.loadProperties(filehead, lang, var));
            rv = true;
        } catch (final IOException ioex) {
            SingletonLogger.getLogger().printStackTrace(ioex, 4);
            rv = false;
        }
        return rv;
    }

    /**
     * this class cannot be instanced.
     */
    private KProps() {
        super();
    }
}
