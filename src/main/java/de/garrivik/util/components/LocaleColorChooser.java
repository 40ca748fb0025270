package de.garrivik.util.components;

import java.util.Locale;

import javax.swing.JColorChooser;

/**
 * <p>
 * This color chooser always uses the default locale, so that the text on
 * the dialog buttons is localized.
 * </p>
 */
public final class LocaleColorChooser extends JColorChooser {

    /**
     * @see java.awt.Component#getLocale()
     */
    @Override
    public Locale getLocale() {
        // The default locale is always returned, ignoring any locale set on the component or its
        // parent, so the dialog text follows the default locale.
        return Locale.getDefault();
    }

}
