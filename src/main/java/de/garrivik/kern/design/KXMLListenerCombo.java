/*
 * Fills dependent combo boxes from KSQL queries. The action command names the combo that changed.
 * Its new value selects which query runs and which combo receives the result list, so choosing a
 * module refreshes the object types and choosing one of those refreshes the next list.
 */
package de.garrivik.kern.design;

import de.garrivik.util.data.KConversion;
import de.garrivik.util.xml.IXMLDisposable;
import de.garrivik.util.xml.KXMLComponent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

public final class KXMLListenerCombo implements ActionListener, IXMLDisposable
{
  // *******
  // MEMBERS
  // *******

  private KXMLComponent xmlDialog = null;

  // ***********
  // CONSTRUCTOR
  // ***********

  public KXMLListenerCombo(final KXMLComponent xmlOwn)
  {
    super();
    this.xmlDialog = xmlOwn;
  }

  // **************
  // PUBLIC METHODS
  // **************

  public void actionPerformed(final ActionEvent e)
  {
    // After dispose has cleared the dialog, every event is ignored here.
    final String strCommand = this.xmlDialog == null || e == null ? null : e.getActionCommand();
    final KXMLComponent xmlComponent = strCommand == null ? null : this.xmlDialog.getXMLComponent(strCommand);

    if(xmlComponent != null)
    {
      // The query object is taken from the dialog's object store under SQLDATA, so the dialog must
      // have stored a KSQL there before any combo fires.
      final KSQL sqlQuery = KSQL.class.cast(this.xmlDialog.getObject(KXMLObjectDesign.SQLDATA));

      final Vector vecResult;
      final KXMLComponent xmlNext;
      if("DlModul00".equals(strCommand)) // module selected
      {
        xmlComponent.actualizeValue();
        vecResult = sqlQuery.getSubObjects(KConversion.parseString(xmlComponent.getValue()));
        xmlNext = this.xmlDialog.getXMLComponent("DlObTyp00");
      }
      else if("DlObTyp00".equals(strCommand)) // object type selected
      {
        xmlComponent.actualizeValue();
        vecResult = sqlQuery.getObjectTypes(KConversion.parseString(xmlComponent.getValue()));
        xmlNext = this.xmlDialog.getXMLComponent("DlObArt00");
      }
      else // any other combo: reload the transactions
      {
        // Sender, receiver and period come from objects stored on the combo itself, not from its
        // displayed value. A period that does not exceed -1 leaves the period condition out of
        // getTransactions.
        final String strSendType = KConversion.parseString(xmlComponent.getObject(KXMLObjectDesign.SENDERTYPE)),
                     strRecvType = KConversion.parseString(xmlComponent.getObject(KXMLObjectDesign.RECEIVERTYPE));
        vecResult = sqlQuery.getTransactions(strSendType, strRecvType, KConversion.parseInt(xmlComponent.getObject(KXMLObjectDesign.PERIODTYPE)));
        xmlNext = this.xmlDialog.getXMLComponent("_TC001");
      }

      // refresh the next transaction chooser combo! Its old value belongs to the old list, so it
      // is cleared: the first new entry is taken, or none when the list is empty.
      if(xmlNext != null && vecResult != null)
      {
        xmlNext.setValue(null);
        xmlNext.setDataVector(vecResult);
        xmlNext.redrawValue();
      }
    }
  }

  public void dispose() { this.xmlDialog = null; }
}
