package de.garrivik.kern.design;

import de.garrivik.util.data.KConversion;

import java.awt.Component;
import java.util.Locale;

import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * This class represents the properties that exist at the moment where the menu
 * is built: the language and the look and feel.
 */
public final class KMenuProperties {

    /** Contains the language at the time the menu was build. */
    private String sLanguage;
    /** The LookAndFeel at the time the menu was build. */
    private LookAndFeel lafLook;

    /**
     * Creates new menu properties.
     * 
     * @return neue Menue-Eigenschaften.
     */
    public static KMenuProperties createMenuProperties() {
        return new KMenuProperties();
    }

    /**
     * Stores the current look and feel and language.
     */
    private KMenuProperties() {
        super();
        // Both values are taken at creation, so the first change check compares with the state at
        // build time.
        lafLook = UIManager.getLookAndFeel();
        sLanguage = Locale.getDefault().getLanguage();
    }

    /**
     * Returns whether the language has changed since the last call and stores
     * the current language.
     * 
     * @return die Sprache hat sich geaendert.
     */
    public boolean hasLanguageChanged() {
        final String lastLanguage = sLanguage;
        // The stored language is replaced on every call, so a change is reported only once.
        sLanguage = Locale.getDefault().getLanguage();
        return !KConversion.compareStrings(sLanguage, lastLanguage);
    }

    /**
     * Returns whether the look and feel has changed since the last call and
     * stores the current one.
     * 
     * @return das LookAndFeel hat sich geaendert.
     */
    public boolean hasLookAndFeelChanged() {
        final LookAndFeel lastLF = lafLook;
        lafLook = UIManager.getLookAndFeel();
        // Reference comparison: setting a new instance of the same look and feel also counts as a
        // change.
        return lafLook != lastLF;
    }

    /**
     * Aktualisiert die UI der Komponente und aller Unterkomponenten.
     * 
     * @param comp
     *            die Menuekomponente.
     */
    public void updateUI(final Object comp) {
        if (comp instanceof Component) {
            // Updates the whole subtree; any other object type is ignored.
            SwingUtilities.updateComponentTreeUI((Component) comp);
        }
    }
}
