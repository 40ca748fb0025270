package de.garrivik.util.components;

import de.garrivik.util.data.DataFunctions;
import de.garrivik.util.data.KConversion;

import java.math.BigDecimal;
import java.sql.Date;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

/**
 * <p>
 * This cell editor class is an extension to the standard swing component that
 * converts the cached value depending on the default datatype.
 * </p>
 */
public class KDefaultCellEditor extends DefaultCellEditor {

    private static final long serialVersionUID = -3182047880757905350L;

    /** flag that indicates, if the class has to return null, if the internal value of the text field ist empty */
    private final transient boolean bEmptyValuesToNull;
    
    /** the class the value of the cell editor is converted to */
    private final transient Class clsEditor;

    /**
     * <p>Constructor of <i>KDefaultCellEditor</i></p>
     *
     * @param cmp
     *            component of the cell editor
     * @param cls
     *            default class - useful data in KTextFields
     * @param bEmptyValuesToNull
     *            boolean flag indicates, if null is returend, if String value is "", when
     *            <b>getCellEditorValue</b> is called from now on. Useful if <i>KTextDocuments</i> are used.
     */
    public KDefaultCellEditor(JTextField cmp, final Class cls, final boolean bEmptyValuesToNull) {
        super(cmp);

        this.bEmptyValuesToNull = bEmptyValuesToNull;
        // When no class is given, the mask class of a KTextDocument is used, so a null class still
        // converts values typed into masked fields; with a plain document the value stays
        // unconverted.
        this.clsEditor = cls == null && cmp != null && cmp.getDocument() instanceof KTextDocument ? ((KTextDocument) cmp.getDocument()).getMaskClass() : cls;
    }

    /**
     * <p>
     * Returns the value contained in the cell. Uses only the default datatype
     * to convert this String.
     * </p>
     */
    @Override
    public Object getCellEditorValue() {
        Object objValue = super.getCellEditorValue();

        // The empty check runs before any conversion, so with the flag set an empty cell yields
        // null for every target class instead of a parsed default.
        if (this.bEmptyValuesToNull && KConversion.isEmptyString(KConversion.parseString(objValue))) {
            objValue = null;
        } else if (this.clsEditor != null) {
            // java.sql.Date must be tested before java.util.Date, because it is a subclass and
            // would otherwise match the broader branch and come back as the wrong type.
            if (Date.class.isAssignableFrom(this.clsEditor)) {
                objValue = new Date(KConversion.parseDate(objValue));
            } else if (java.util.Date.class.isAssignableFrom(this.clsEditor)) {
                objValue = new java.util.Date(KConversion.parseDate(objValue));
            } else if (Byte.class.isAssignableFrom(this.clsEditor)) {
                objValue = DataFunctions.getFunctions().getByte(KConversion.parseByte(objValue));
            } else if (Short.class.isAssignableFrom(this.clsEditor)) {
                objValue = DataFunctions.getFunctions().getShort(KConversion.parseShort(objValue));
            } else if (Integer.class.isAssignableFrom(this.clsEditor)) {
                objValue = DataFunctions.getFunctions().getInteger(KConversion.parseInt(objValue));
            } else if (Long.class.isAssignableFrom(this.clsEditor)) {
                objValue = DataFunctions.getFunctions().getLong(KConversion.parseLong(objValue));
            } else if (Double.class.isAssignableFrom(this.clsEditor)) {
                objValue = new Double(KConversion.parseDouble(objValue));
            } else if (Float.class.isAssignableFrom(this.clsEditor)) {
                objValue = new Float(KConversion.parseFloat(objValue));
            } else if (BigDecimal.class.isAssignableFrom(this.clsEditor)) {
                // The text form of the value is handed to BigDecimal; text it cannot parse
                // falls back to the double conversion used for the other numeric types.
                try {
                    objValue = new BigDecimal(KConversion.valueOf(objValue));
                } catch (NumberFormatException e) {
                    objValue = BigDecimal.valueOf(KConversion.parseDouble(objValue));
                }
            } else if (String.class.isAssignableFrom(this.clsEditor)) {
                // String targets are trimmed, so surrounding blanks typed into the cell never
                // reach the model.
                objValue = KConversion.valueOf(objValue).trim();
            }
        }

        return objValue;
    }
}
