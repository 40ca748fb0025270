/*
 * Turns a rejected input into a status-bar message that tells the user what the field's mask
 * accepts. The message is chosen by the mask's value class: a length for text, a fixed hint for
 * dates, or a minimum-maximum range for numbers.
 */
package de.garrivik.kern.design;

import de.garrivik.util.components.ITextRejectHandler;
import de.garrivik.util.components.KTextDocument;
import de.garrivik.util.data.KConversion;

import java.util.Date;

public final class KTextRejectHandlerStatus implements ITextRejectHandler
{
  // *******
  // MEMBERS
  // *******

  private final IKernDesign krnMain;

  // ***********
  // CONSTRUCTOR
  // ***********

  public KTextRejectHandlerStatus(final IKernDesign krnMain)
  {
    super();
    this.krnMain = krnMain;
  }

  // **************
  // PUBLIC METHODS
  // **************

  public void textRejected(final String strInsert, final String strAllow, final int intPosition, final KTextDocument txtDoc)
  {
    if(txtDoc != null)
    {
      final String strMessage;
      // Every case assigns strMessage, so a message is always produced whenever a document is
      // given.
      if(txtDoc.getMaskClass() == String.class)
        strMessage = KProps.getProperty("DlMaskE00", String.valueOf(txtDoc.getMaskLength()));
      else if(txtDoc.getMaskClass() == Date.class)
        strMessage = KProps.getProperty("DlMaskE01");
      else if(txtDoc.getMaskClass() == Double.class || txtDoc.getMaskClass() == Float.class)
        strMessage = KProps.getProperty("DlMaskE02", txtDoc.getMaskMinimum() + " - " + txtDoc.getMaskMaximum());
      else
        // The maximum is exclusive, as in the dialog's message
        strMessage = KProps.getProperty("DlMaskE02", txtDoc.getMaskMinimum() + " - " + (KConversion.parseInt(txtDoc.getMaskMaximum()) - 1));
      // Without a main design the message is built but shown nowhere.
      if(krnMain != null)
        krnMain.setInfoStatus(strMessage);
    }
  }
}
