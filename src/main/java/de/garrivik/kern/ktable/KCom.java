package de.garrivik.kern.ktable;

import de.garrivik.util.data.DataFunctions;
import de.garrivik.util.data.KConversion;
import de.garrivik.util.data.SingletonLogger;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 *
 * Abstracte oberklasse für alle komponenten im grafiksystem.
 * Enthält alle daten einer komponente.
 */
public abstract class KCom implements ICloneSupport, IComponentOwner, Serializable {

    /** Eindeutige ID für Serialisierer */
    private static final long serialVersionUID = 3427855444415146711L;
    /** Aktuelle Version des Komponenteninterns */
    private static final byte ACTUAL_VERSION = 3;
    /** Version des serialisierten Objektes */
    private byte byVersion = ACTUAL_VERSION;
    /** Hintergrundfarbe */
    private Color colCom;
    /** Vordergrundfarbe */
    private Color colForeground;
    /** Shadowfarbe */
    private Color colShadow;
    /** Lightfarbe */
    private Color colLight;
    /** Textfarbe */
    private Color colText;
    /** Schriftart */
    private Font fonCom;
    /** 3D Level */
    private byte by3DLevel;
    /** Alignment */
    private byte byTextAlignment;
    /** Komponentenlinientype */
    private byte byLineType;
    /** Linienbreite */
    private byte byLineWidth;
    /** Texttype */
    private byte byTextType;
    /** Unterstreichungsart des Textes */
    private byte byTextUnderlineType;
    /** Strichart */
    private float[] arr_fStrokes;
    /** Hilfewert */
    private String sHelpText;
    /** Text der Komponente */
    private String sText;
    /**
     * Transienter Hyperlink. Wird beim Serialisieren in den Text der Komponente eingebettet.
     * Kann null sein
     */
    private transient String sHyperlink;
    /** Änderungsflag */
    private transient boolean bChange;
    /** Skalierungsfaktor der X-Achse in Abhängigkeit zu einem bestimmten Faktor */
    private transient double dScaleFactorX;
    /** Skalierungsfaktor der Y-Achse in Abhängigkeit zu einem bestimmten Faktor */
    private transient double dScaleFactorY;
    /** Swingkomponente */
    private transient KComponent comCom;
    /**
     * Referenz auf ein frei zu verwendendes Objekt. Diese Kann auch eine andere Swingkomponente
     * sein, oder einfach als Kober zur andern Swingobjekten dienen. Zb zu Buttons als Verbindingsdaten
     */
    private transient Object objCom;

    /**
     * Liefert die DTD der Standardattribute, die jede Graphkomponente besitzt. Diese müssen in jedem
     * Element enthalten sein.
     *
     * @return DTD-Zeichenkette
     */
    public final static String getDTDAttributes() {
        // Attributes are listed as the XML export writes them. textalignment and linetype are
        // required, and toXML writes those two unconditionally.
        return " text CDATA #IMPLIED color CDATA #IMPLIED foreground CDATA #IMPLIED lightcolor CDATA #IMPLIED shadowcolor CDATA #IMPLIED textcolor CDATA #IMPLIED font CDATA #IMPLIED level3D CDATA #IMPLIED textalignment (1|2|3|4|5|6|7|8|9) #REQUIRED helptext CDATA #IMPLIED linetype CDATA #REQUIRED linewidth CDATA #IMPLIED linestyle CDATA #IMPLIED texttype (0|1|2|3) #IMPLIED textunderlinetype CDATA #IMPLIED";
    }

    /**
     * Standardkonstruktor für Komponenten
     *
     * @param colBack
     *            Hintergrundfarbe
     * @param fon
     *            Zeichensatz
     */
    public KCom(final Color colBack, final Font fon) {
        arr_fStrokes = null;
        by3DLevel = 0;
        // Alignment 5 is also the value used for the display whenever the stored alignment is 0.
        byTextAlignment = 5;
        byLineType = 0;
        byLineWidth = 1;
        byTextType = 0;
        byTextUnderlineType = 0;
        colCom = colBack;
        colForeground = null;
        colShadow = null;
        colLight = null;
        colText = null;
        // Skalierung
        dScaleFactorX = 1;
        dScaleFactorY = 1;
        if (fon == null) {
            fonCom = KPropsTable.DEFAULTFONT;
            SingletonLogger.getLogger().printStackTrace("NULL-font while creating a component. Using default font.",
                    4);
        } else {
            fonCom = fon;
        }
        sText = "";
        sHelpText = null;
        sHyperlink = null;
        objCom = null;
        initialize();
    }

    /**
    * Konstruktor aus dem DTD Item
    *
    * @param items
    *            Hashtabelle mit den Werten der Komponente.
    */
    public KCom(final Properties items) {
        fonCom = KPropsTable.parseFont(items.getProperty("font"), null);
        if (fonCom == null) {
            fonCom = KPropsTable.DEFAULTFONT;
            SingletonLogger.getLogger().printStackTrace("NULL-font while creating a component. Using default font.",
                    4);
        }
        by3DLevel = KConversion.parseByte(items.getProperty("level3D"));
        // Negative or unparseable values are clamped to the lower bound: 0 for alignment, line
        // type, text type and underline, and 1 for line width. Values above 127 wrap when cast to
        // byte. A line type of -1 together with a stroke list is kept as the custom marker.
        byTextAlignment = (byte) Math.max(0, KConversion.parseInt(items
                .getProperty("textalignment")));
        byLineType = (byte) Math
                .max(0, KConversion.parseInt(items.getProperty("linetype")));
        byLineWidth = (byte) Math
                .max(1, KConversion.parseInt(items.getProperty("linewidth")));
        byTextType = (byte) Math.max(0, KConversion.parseInt(items
                .getProperty("texttype")));
        byTextUnderlineType = (byte) Math.max(0, KConversion.parseInt(items
                .getProperty("textunderlinetype")));
        colCom = KPropsTable.parseColor(items.getProperty("color"));
        colForeground = KPropsTable.parseColor(items.getProperty("foreground"));
        colLight = KPropsTable.parseColor(items.getProperty("lightcolor"));
        colShadow = KPropsTable.parseColor(items.getProperty("shadowcolor"));
        colText = KPropsTable.parseColor(items.getProperty("textcolor"));
        // The text may be null here, while the other constructor uses "".
        sText = items.getProperty("text");
        sHelpText = items.getProperty("helptext");
        String sLinestyles;
        sLinestyles = items.getProperty("linestyle");
        arr_fStrokes = null;
        // The "linestyle" attribute is a comma-separated float list, for example "4,2" for a
        // stroke array of length 2. An empty string or a string of only commas leaves arr_fStrokes
        // null.
        if (sLinestyles != null) {
            final StringTokenizer stzItems = new StringTokenizer(sLinestyles, ",");
            int nItemcount;
            nItemcount = stzItems.countTokens();
            if (nItemcount != 0) {
                arr_fStrokes = new float[nItemcount];
                for (int i = 0; i < nItemcount; i++) {
                    arr_fStrokes[i] = KConversion.parseFloat(stzItems.nextToken());
                }
                if (KConversion.parseInt(items.getProperty("linetype")) == -1) {
                    byLineType = -1;
                }
            }
        }
        // Skalierung
        dScaleFactorX = 1;
        dScaleFactorY = 1;
        sHyperlink = null;
        objCom = null;
        initialize();
    }

    /**
     * Abfragen des 3D-Levels.
     *
     * @return 3D Level
     */
    public final byte get3DLevel() {
        return by3DLevel;
    }

    /**
     * Ändern des 3D-Levels der selektierten Komponenten.
     *
     * @param bylevel
     *            Anzahl der 3D-Stufen
     */
    public final void set3DLevel(final byte bylevel) {
        if (by3DLevel != bylevel) {
            by3DLevel = bylevel;
            // 3D shapes are only built for a positive level with a shadow colour. The light colour
            // may be null.
            if ((by3DLevel > 0) && (colShadow != null)) {
                comCom.init3DShapes(by3DLevel, colShadow, colLight);
            }
            bChange = true;
        }
    }

    /**
     * Fragt die Textausrichtung ab.
     *
     * @return Stilart des Textes
     */
    @Override
    public final byte getAlignment() {
        return byTextAlignment;
    }

    /**
     * Ändert die Textausrichtung der selektierten Komponenten.
     *
     * @param byType
     *            Ausrichtungstyp
     */
    public final void setAlignment(final byte byType) {
        // Accepted range is 0 to 9. Other values and the current value are ignored.
        if ((byTextAlignment != byType) && (byType >= 0) && (byType <= 9)) {
            byTextAlignment = byType;
            // A stored 0 is passed on to the component as 5. The stored value itself stays 0 and
            // is written as 0.
            comCom.setAlignment(byTextAlignment == 0 ? (byte) 5 : byTextAlignment);
            bChange = true;
        }
    }

    /**
     * Hintergrundfarbe des selektierten Objekte zurück.
     *
     * @return Hintergrundfarbe des selektierten Objektes
     */
    @Override
    public final Color getColor() {
        return colCom;
    }

    /**
     * Setzt die Hintergrundfarbe der selektierten Komponenten.
     *
     * @param col
     *            Hintergrundfarbe
     */
    public void setColor(final Color col) {
        colCom = col;
        comCom.setBackground(false, colCom);
        bChange = true;
    }

    /**
     * Liefert die referenziertes Objekt zurück, bzw. NULL wenn keine dort steht.
     *
     * @return Referenziertes Objekt
     */
    public final Object getComObject() {
        return objCom;
    }

    /**
     * Setzt eine Referenz innerhalb des Komponentenpacket. Diese kann zb auf
     * eine Swingkomponente hinweisen, die aus irgendei-nem Grund in diesem Packet existieren
     * kann/muss.
     *
     * @param objData
     *            Referenziertes Objekt
     */
    public final void setComObject(final Object objData) {
        objCom = objData;
    }

    /**
     * Liefert die Swingkomponente zurück, die das Objekt darstellt.
     *
     * @return Swingkomponente die das Objekt darstellt.
     */
    public final KComponent getComponent() {
        return comCom;
    }

    /**
     * Liefert den Textzeichensatz des selektierten Objektes zurück.
     *
     * @return Stil des Textes
     */
    @Override
    public final Font getFont() {
        return fonCom;
    }

    /**
     * Setzt den Zeichensatz aller selektierten Grafikobjekte. Die Anzeige wird mit dem vertikalen
     * Skalierungsfaktor skaliert.
     *
     * @param fon
     *            Zeichensatz
     */
    @Override
    public final void setFont(final Font fon) {
        if (fon != null) {
            fonCom = fon;
            // The displayed font is scaled by the vertical factor, while fonCom keeps the unscaled
            // size. For size 12 and factor 1.5 the component gets size 18, with fractions
            // truncated. The text is set again so the component picks up the new font.
            comCom.setFont(new Font(fonCom.getFamily(), fonCom.getStyle(), (int) (dScaleFactorY * fonCom
                    .getSize())));
            comCom.setText(sText);
            bChange = true;
        }
    }

    /**
     * Liefert den Hilfetext des Objektes zurück.
     *
     * @return Hilfetext
     */
    @Override
    public final String getHelpText() {
        return sHelpText;
    }

    /**
     * Setzt den Hilfetext einer Komponente.
     *
     * @param sValue
     *            Wert des Hilfetextes
     */
    public final void setHelpText(final String sValue) {
        sHelpText = sValue;
    }

    /**
     * Fragt den Linientype des Objektes ab.
     *
     * @return Linientype
     */
    public final byte getLineType() {
        return byLineType;
    }

    /**
     * Setzt den Linienstil des Objektes.
     *
     * @param byStyle
     *            Linienstil
     */
    public final void setLineType(final byte byStyle) {
        // Only predefined types 0 to 6 are accepted. Any custom strokes are discarded.
        if ((byStyle >= 0) && (byStyle < 7)) {
            byLineType = byStyle;
            arr_fStrokes = null;
            Object stLinestyle = KFunctions.getFunctions().getDefinedLineStyle(byLineType);
            // Width 1 uses the predefined style unchanged, and other widths derive a widened style
            // from it.
            if (byLineWidth != 1) {
                stLinestyle = KFunctions.getFunctions().getLineStyle(stLinestyle, byLineWidth, null);
            }
            comCom.setLineStyle(stLinestyle);
            bChange = true;
        }
    }

    /**
     * Setzt einen Benutzerdefinierten Linientyp.
     *
     * @param arrTypes
     *            Typen der Striche
     */
    public final void setCustomLineType(final float[] arrTypes) {
        if (arrTypes != null) {
            // -1 marks a custom pattern. The array is cloned so that later changes by the caller
            // do not affect this component.
            byLineType = -1;
            arr_fStrokes = arrTypes.clone();
            comCom.setLineStyle(KFunctions.getFunctions().getLineStyle(null, byLineWidth, arr_fStrokes));
            bChange = true;
        }
    }

    /**
     * @return the colForeground
     */
    public final Color getBorderColor() {
        return colForeground;
    }

    /**
     * @param colBorderColor
     *            Farbe des Rahmens
     */
    public final void setBorderColor(final Color colBorderColor) {
        colForeground = colBorderColor;
        if (colForeground != null) {
            comCom.setBorderColor(colForeground);
        }
        bChange = true;
    }

    /**
     * @return the colText
     */
    public final Color getTextColor() {
        return colText;
    }

    /**
     * @param colTextColor
     *            Beschriftungsfarbe der Komponente
     */
    public final void setTextColor(final Color colTextColor) {
        colText = colTextColor;
        // A null text colour is displayed as black but stored as null.
        comCom.setTextColor(colText == null ? Color.black : colText);
        bChange = true;
    }

    /**
     * Ermittelt den interen Hyperlink der Komponente. Diese kann NULL sein wenn das Hyperlinkflag
     * nicht gesetzt ist.
     *
     * @return Hyperlink der Komponente
     */
    @Override
    public final String getHyperlink() {
        return sHyperlink;
    }

    /**
     * Setzt den internen Hyperlink der Komponente.
     *
     * @param sValue
     *            Hyperlink der Komponente
     */
    public final void setHyperlink(final String sValue) {
        sHyperlink = sValue;
        // An empty string counts as no hyperlink for the display, while the value is stored as
        // given.
        comCom.setTextIsHyperLink((sHyperlink != null) && (sHyperlink.length() > 0));
    }

    /**
     * Fragt den Typ der Textunterstreichung ab.
     *
     * @return Typ der Textunterstreichung
     */
    public final byte getUnderlineType() {
        return byTextUnderlineType;
    }

    /**
     * setzt den Unterstreichungstyp für eine Komponente
     *
     * @param byTypeNum
     *            Types der Unterstreichung.
     */
    public final void setUnderlineType(final byte byTypeNum) {
        if (byTextUnderlineType != byTypeNum) {
            byTextUnderlineType = byTypeNum;
            comCom.setTextUnderlineType(byTextUnderlineType);
            bChange = true;
        }
    }

    /**
     * @return the colLight
     */
    public final Color getLightColor() {
        return colLight;
    }

    /**
     * @param colLightColor
     *            the colLight to set
     */
    public final void setLightColor(final Color colLightColor) {
        // Unlike the shadow colour, changing the light colour does not rebuild the 3D shapes.
        colLight = colLightColor;
        bChange = true;
    }

    /**
     * Liefert die Linienbreite zurück.
     *
     * @return Linienbreite
     */
    public final byte getLineWidth() {
        return byLineWidth;
    }

    /**
     * Setzt die Linienbreite des Objektes.
     *
     * @param byWidth
     *            Linienbreite
     */
    public final void setLineWidth(final byte byWidth) {
        // Accepted width range is 1 to 20. The line style is rebuilt from either the predefined
        // type or the custom strokes.
        if ((byWidth > 0) && (byWidth <= 20)) {
            byLineWidth = byWidth;
            comCom.setLineStyle(KFunctions.getFunctions().getLineStyle(
                    byLineType == -1 ? null : KFunctions.getFunctions().getDefinedLineStyle(byLineType),
                    byLineWidth, arr_fStrokes));
            bChange = true;
        }
    }

    /**
     * @return the colShadow
     */
    public final Color getShadowColor() {
        return colShadow;
    }

    /**
     * @param colShadowColor
     *            the colShadow to set
     */
    public final void setShadowColor(final Color colShadowColor) {
        colShadow = colShadowColor;
        if ((by3DLevel > 0) && (colShadow != null)) {
            comCom.init3DShapes(by3DLevel, colShadow, colLight);
        }
        bChange = true;
    }

    /**
     * Liefert den Text der Komponente zurück. Dieser ist immer ein einfacher String.
     *
     * @return Text der Komponente
     */
    @Override
    public final String getText() {
        return sText;
    }

    /**
     * Setzt den Text der Komponente.
     *
     * @param sValue
     *            Neuer Beschriftungstext
     */
    public final void setText(final String sValue) {
        if (!KConversion.compareStrings(sText, sValue)) {
            sText = sValue;
            comCom.setText(sText);
            bChange = true;
        }
    }

    /**
     * Kopiert alle Informationen von der übergebenen Komponente in die aktuelle und aktualisiert
     * dabei die Swingkomponente.
     *
     * @param oCopy
     *            Objekt aus dem die Daten übernommen werden.
     */
    protected final void transferData(final KCom oCopy) {
        // Several values are assigned directly instead of through setters, so they do not update
        // comCom. byLineWidth is assigned before setLineType/setCustomLineType so that the line
        // style is built with the copied width.
        if (oCopy != null) {
            by3DLevel = oCopy.by3DLevel;
            setAlignment(oCopy.byTextAlignment);
            byLineWidth = oCopy.byLineWidth;
            // A line type of -1 marks a custom stroke pattern held in arr_fStrokes.
            if (oCopy.byLineType == -1) {
                setCustomLineType(oCopy.arr_fStrokes);
            } else {
                setLineType(oCopy.byLineType);
            }
            setColor(oCopy.colCom);
            setBorderColor(oCopy.colForeground);
            setTextColor(oCopy.colText);
            colLight = oCopy.colLight;
            colShadow = oCopy.colShadow;
            // Skalierung
            dScaleFactorX = oCopy.dScaleFactorX;
            dScaleFactorY = oCopy.dScaleFactorY;
            setFont(oCopy.fonCom);
            setText(oCopy.sText);
            setHyperlink(oCopy.sHyperlink);
            sHelpText = oCopy.sHelpText;
            objCom = oCopy.objCom;
            bChange = true;
        }
    }

    /**
     * Übernimmt die Swingkomponente und die Daten eines anderen Objektes. Beim Übergeben von null
     * geschieht nichts.
     *
     * @param oSource
     *            Suchobjekt für alle Informationen
     */
    protected final void setBack(final KCom oSource) {
        // The Swing component is taken over from the other object and this object registers as its
        // owner. This must happen before transferData, whose setters write to comCom.
        if (oSource != null) {
            // Das Swingobjekt ausfindig machen.
            comCom = oSource.comCom;
            // Und ihm sagen das wir der Besitzer sind
            comCom.setOwner(this);
            // Daten übernehmen.
            transferData(oSource);
        }
    }

    /**
     * @return XML String der Komponente
     */
    public abstract String getXMLString();

    /**
     * Prüft ob ein Objekt geändert wurde.
     *
     * @return wahr wenn ein Objekt geändert wurde.
     */
    protected final boolean hasChanged() {
        return bChange;
    }

    final void setChanged(final boolean bValue) {
        bChange = bValue;
    }

    /**
     * Setzt den Texttyp.
     *
     * @param byType
     *            Textart
     */
    public final void setTextType(final byte byType) {
        // Unlike the other setters, this one does not set the change flag.
        if (byTextType != byType) {
            byTextType = byType;
            comCom.setTextType(byType);
        }
    }

    /**
     * Liefert den Skalierungsfaktor der Horizontalen Achse zurück.
     *
     * @return Skalierungsfaktor der Horizontalen Achse
     */
    public final double getHorizontalScaleFactor() {
        return dScaleFactorX;
    }

    /**
     * Setzt den Skalierungsfaktor der Horizontalen Achse.
     *
     * @param dValue
     *            der Skalierungsfaktor der Horizontalen Achse
     */
    @Override
    public final void setHorizontalScaleFactor(final double dValue) {
        // Only positive factors that differ are stored. The horizontal factor does not affect the
        // font.
        if ((dValue > 0) && !KConversion.compareDouble(dScaleFactorX, dValue)) {
            dScaleFactorX = dValue;
            bChange = true;
        }
    }

    /**
     * Liefert den Skalierungsfaktor der Vertikalen Achse zurück.
     *
     * @return Skalierungsfaktor der Vertikalen Achse
     */
    public final double getVerticalScaleFactor() {
        return dScaleFactorY;
    }

    /**
     * Setzt den Skalierungsfaktor der Vertikalen Achse und skaliert den Zeichensatz entsprechend.
     *
     * @param dValue
     *            Skalierungsfaktor der Vertikalen Achse
     */
    @Override
    public final void setVerticalScaleFactor(final double dValue) {
        // Every positive value re-applies the font, even if it is unchanged. The change flag is
        // set through setFont.
        if (dValue > 0) {
            dScaleFactorY = dValue;
            setFont(fonCom);
        }
    }

    /**
     * Memory Aufräumen. Danach ist das Objekt nicht mehr brauchbar und muss neu angelegt werden.
     */
    void dispose() {
        // After this every setter that uses comCom fails with a NullPointerException.
        colCom = null;
        colForeground = null;
        colShadow = null;
        colLight = null;
        colText = null;
        fonCom = null;
        arr_fStrokes = null;
        sHelpText = null;
        sText = null;
        sHyperlink = null;
        objCom = null;
        comCom = null;
    }

    /**
     * Schreibt alle internen Standardeigenschaften einer Komponente in dessen XML-Dateistream.
     *
     * @param wRemote
     *            Schreibstream
     */
    void toXML(final PrintWriter wRemote) {
        // Each later attribute begins with the closing quote of the previous one. The text
        // attribute is always written first, empty if sText is null.
        wRemote.print("text=\"");
        if (sText != null) {
            wRemote.print(KConversion.replaceChars(sText));
        }
        if (colCom != null) {
            wRemote.print("\" color=\"");
            wRemote.print(KConversion.getHTMLColor(colCom.getRGB()));
        }
        if (colForeground != null) {
            wRemote.print("\" foreground=\"");
            wRemote.print(KConversion.getHTMLColor(colForeground.getRGB()));
        }
        if (colLight != null) {
            wRemote.print("\" lightcolor=\"");
            wRemote.print(KConversion.getHTMLColor(colLight.getRGB()));
        }
        if (colShadow != null) {
            wRemote.print("\" shadowcolor=\"");
            wRemote.print(KConversion.getHTMLColor(colShadow.getRGB()));
        }
        if (colText != null) {
            wRemote.print("\" textcolor=\"");
            wRemote.print(KConversion.getHTMLColor(colText.getRGB()));
        }
        if (fonCom != null) {
            wRemote.print("\" font=\"");
            wRemote.print(KConversion.replaceChars(fonCom.getFamily()));
            wRemote.print(',');
            wRemote.print(fonCom.getSize());
            wRemote.print(',');
            wRemote.print(fonCom.getStyle());
        }
        // by3DLevel is always written when it is at least 0. Width 1, text type 0 and underline 0
        // are left out as defaults.
        if (by3DLevel >= 0) {
            wRemote.print("\" level3D=\"");
            wRemote.print(by3DLevel);
        }
        wRemote.print("\" textalignment=\"");
        wRemote.print(byTextAlignment);
        if (sHelpText != null) {
            wRemote.print("\" helptext=\"");
            wRemote.print(KConversion.replaceChars(sHelpText));
        }
        wRemote.print("\" linetype=\"");
        wRemote.print(byLineType);
        if (byLineWidth > 1) {
            wRemote.print("\" linewidth=\"");
            wRemote.print(byLineWidth);
        }
        if ((arr_fStrokes != null) && (arr_fStrokes.length != 0)) {
            wRemote.print("\" linestyle=\"");
            for (int i = 0; i < arr_fStrokes.length; i++) {
                wRemote.print(arr_fStrokes[i]);
                if (i < (arr_fStrokes.length - 1)) {
                    wRemote.print(',');
                }
            }
        }
        if (byTextType > 0) {
            wRemote.print("\" texttype=\"");
            wRemote.print(byTextType);
        }
        if (byTextUnderlineType > 0) {
            wRemote.print("\" textunderlinetype=\"");
            wRemote.print(byTextUnderlineType);
        }
        // This closes the value of the last attribute written.
        wRemote.print('"');
    }

    /**
     * Erzeugt die Swingkomponente und überträgt alle Eigenschaften darauf.
     */
    public final void initialize() {
        // A new Swing component is created each time and replaces any existing one. equals and
        // hashCode therefore change after this call.
        bChange = true;
        comCom = new KComponent(this, fonCom);
        comCom.setAlignment(byTextAlignment == 0 ? (byte) 5 : byTextAlignment);
        comCom.setBackground(false, colCom);
        Object stLinestyle;
        if (arr_fStrokes == null) {
            stLinestyle = KFunctions.getFunctions().getDefinedLineStyle(byLineType);
            if (byLineWidth != 1) {
                stLinestyle = KFunctions.getFunctions().getLineStyle(stLinestyle, byLineWidth, null);
            }
        } else {
            stLinestyle = KFunctions.getFunctions().getLineStyle(null, byLineWidth, arr_fStrokes);
        }
        comCom.setLineStyle(stLinestyle);
        comCom.setTextUnderlineType(byTextUnderlineType);
        comCom.setFont(fonCom);
        comCom.setText(sText);
        comCom.setTextType(byTextType);
        if (colForeground != null) {
            comCom.setBorderColor(colForeground);
        }
        if (colText != null) {
            comCom.setTextColor(colText);
        }
    }

    /**
     * Standard Liesefunktion für Objekte.
     *
     * @param oStream
     *            Eingabestream
     */
    private void readObject(final ObjectInputStream oStream) throws ClassNotFoundException, IOException {
        oStream.defaultReadObject();
        // Older stream versions lack fields that were added later, and those are reset here. For
        // versions 1 and 2 the text colour falls back to the border colour, so old components keep
        // their text colour. Afterwards the version is raised, so a rewrite stores the current
        // layout.
        if (byVersion != ACTUAL_VERSION) {
            switch (byVersion) {
              case 0:
                byTextUnderlineType = 0;
                by3DLevel = 0;
                colShadow = null;
                colLight = null;
                colForeground = null;
                colText = null;
                break;
              case 1:
                byTextUnderlineType = 0;
                colText = colForeground;
                break;
              case 2:
                colText = colForeground;
                break;
              default:
                break;
            }
            byVersion = ACTUAL_VERSION;
        }

        // Eingebetteten Hyperlink aus dem Text herauslösen
        if ((sText != null) && sText.toLowerCase(KConversion.getLocale()).startsWith("<a href=")) {
            final int nEndPos = sText.indexOf('>', 8);
            if (nEndPos != -1) {
                sHyperlink = sText.substring(8, nEndPos).trim();
                sText = sText.substring(nEndPos + 1);
                final int nEndPos2 = sText.toLowerCase(KConversion.getLocale()).indexOf("</a>");
                if (nEndPos2 != -1) {
                    sText = sText.substring(0, nEndPos2);
                }
            }
        }

        // The Swing component is transient and must be rebuilt after reading. This happens before
        // setHyperlink, which calls into comCom.
        initialize();
        // This check runs after initialize(), so the rebuilt component was created with the font
        // as read, possibly null. Only the data field receives the default font.
        if (fonCom == null) {
            SingletonLogger.getLogger().print("No font while reading the component " + this, 4);
            fonCom = KPropsTable.DEFAULTFONT;
        }

        setHyperlink(sHyperlink);
        // Skalierungsfaktor anpassen
        dScaleFactorX = 1;
        dScaleFactorY = 1;
        objCom = null;
    }

    /**
     * Schreibt das Objekt in ein Stream.
     *
     * @param oStream
     *            AusgabeStream
     */
    private void writeObject(final ObjectOutputStream oStream) throws IOException {
        // The hyperlink field is transient, so it is embedded into the serialized text as "<a
        // href=link>text</a>". The real text is restored afterwards, which means the object stays
        // unchanged in memory once writing is done.
        if (sHyperlink == null) {
            oStream.defaultWriteObject();
        } else {
            final String sSave = sText;
            // Verweis auf Text des Objektes setzen.
            sText = "<a href=" + sHyperlink + ">" + KConversion.valueOf(sText) + "</a>";
            oStream.defaultWriteObject();
            // Restoring must follow defaultWriteObject. If writing throws, this line is skipped
            // and sText keeps the wrapped form.
            sText = sSave;
        }
    }

    /**
     * Kopie der Objekte anfertigen.
     *
     * @return Kopie des internen Objektes.
     */
    @Override
    public ICloneSupport cloneObject() {
        try {
            return (ICloneSupport) clone();
        } catch (CloneNotSupportedException cse) {
            throw DataFunctions.getFunctions().getInternalError(cse);
        }
    }

    /**
     * Vergleich mit Objekt durchführen. Es wird immer die Identtität überrüft
     *
     * @param oObject
     *            Objekt mit dem Verglichen wird.
     * @return Wahr wenn identisch
     */
    @Override
    public boolean equals(final Object oObject) {
        // Equality is identity of the shared Swing component, not of the data. Two KCom objects
        // that share one comCom through setBack count as equal. Two disposed objects with a null
        // comCom also count as equal.
        return (oObject instanceof KCom) ? ((KCom) oObject).comCom == comCom : false;
    }

    /**
     * Hashcode für KCom-Objekt.
     *
     * @return HashCode für Objekt
     */
    @Override
    public int hashCode() {
        // The hash follows comCom to stay consistent with equals. It therefore changes when
        // initialize, setBack or dispose replaces the component, so instances should not be kept
        // in hashed collections across such calls.
        return comCom == null ? 0 : comCom.hashCode();
    }
}
