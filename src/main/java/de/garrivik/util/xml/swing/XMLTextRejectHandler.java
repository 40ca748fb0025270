/*
 * Reacts to input that a masked text document has rejected by building a hint from the mask's type
 * and limits and showing one error message. The message goes under a dialog parent stored on the
 * XML root, or on this component if none is stored. A flag keeps further rejections silent while
 * the message is being shown.
 */
package de.garrivik.util.xml.swing;

import de.garrivik.util.components.ITextRejectHandler;
import de.garrivik.util.components.KTextDocument;
import de.garrivik.util.data.KConversion;
import de.garrivik.util.data.SingletonLogger;
import de.garrivik.util.xml.KXML;
import de.garrivik.util.xml.KXMLAttribute;
import de.garrivik.util.xml.KXMLComponent;
import de.garrivik.util.xml.KXMLObject;

import java.util.Date;

public final class XMLTextRejectHandler implements ITextRejectHandler {
    private boolean dialogShown = false;
    private final KXMLComponent xmlDocument;

    public XMLTextRejectHandler(KXMLComponent xml) {
        xmlDocument = xml;
        if (xmlDocument == null) {
            // With a null component the handler is still built but ignores every rejection,
            // because of the check below.
            SingletonLogger.getLogger().printStackTrace("xml-component for textrejecthandler mustn't be NULL", 4);
        }
    }

    @Override
    public void textRejected(String what, String text, int offset, KTextDocument textDoc) {
        // Rejections arriving while showErrorMessage is running are dropped, so one burst of bad
        // input gives one message.
        if (dialogShown) {
            //	if already a confirmationdialog is shown to ignore
            //	the following false inputs
            return;
        }
        if (xmlDocument != null) {
            if (textDoc != null && text != null && text.length() > 0) {
                dialogShown = true;

                String add = null;
                if (textDoc.getMaskClass() == String.class) {
                    add = KXMLComponent.getProperty("DlMaskE00", String.valueOf(textDoc.getMaskLength()));
                } else if (textDoc.getMaskClass() == Date.class) { // date
                    add = KXMLComponent.getProperty("DlMaskE01");
                } else if (textDoc.getMaskClass() == Double.class
                        || textDoc.getMaskClass() == Float.class) {
                    // A minimum equal to Double.MIN_VALUE's text gives "0 < x < max", otherwise
                    // "min <= x < max"; the comparison signs are written as markup entities.
                    add = KXMLComponent.getProperty("DlMaskE02", (String.valueOf(Double.MIN_VALUE).equals(textDoc.getMaskMinimum()) ? "0 &lt; x &lt; " + textDoc.getMaskMaximum() : textDoc.getMaskMinimum() + " &lt;= x &lt; " + textDoc.getMaskMaximum()));
                } else {
                    // Integer masks show an inclusive range, so minimum "1" and maximum "10" give
                    // "1 - 9".
                    add = KXMLComponent.getProperty("DlMaskE02", textDoc.getMaskMinimum() + " - " + (KConversion.parseInt(textDoc.getMaskMaximum()) - 1));
                }

                Object dialogparent = xmlDocument.getRoot().getObject(KXMLObject.DIALOGPARENT);
                if (dialogparent instanceof KXMLComponent) {
                    KXML.showErrorMessage((KXMLComponent) dialogparent, "DtError05", add);
                    SingletonLogger.getLogger().print(xmlDocument.toString(), 4);
                } else {
                    // Without a dialog parent, this component's primary key is stored on the root
                    // as the field to focus on error.
                    xmlDocument.getRoot().setAttribute(KXMLAttribute.FOCUSONERROR, xmlDocument.getPrimaryKey());
                    KXML.showErrorMessage(xmlDocument, "DtError05", add);
                }

                // Clearing the flag lets the next rejection show a message again.
                dialogShown = false;
            }
        }

    }
}
