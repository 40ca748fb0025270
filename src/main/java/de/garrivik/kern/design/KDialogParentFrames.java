package de.garrivik.kern.design;

import de.garrivik.util.data.DataFunctions;
import de.garrivik.util.data.KConversion;
import de.garrivik.util.xml.IXMLParent;
import de.garrivik.util.xml.KXMLAttribute;
import de.garrivik.util.xml.KXMLComponent;

import java.util.List;
import java.util.Vector;

/**
 * This class defines an XMLParent object for a dialog. The created XML object
 * connects the dialog and the frame. A double click on the name
 * of a frame in the connector will activate the frame and raise
 * it to the top level.
 *
 * The implemented interface IXMLParent is an interface from
 * the XML classes to edit the child components in the dialog.
 *
 */
public final class KDialogParentFrames implements IXMLParent {

   /** The frames that could be connected. */
   private KMenuPanelConnector[] arr_conPanels;

   /**
    * The constructor method.
    * @param conGUI the frames that could be connected
    */
   public KDialogParentFrames(final KMenuPanelConnector[] conGUI) {
      super();
      
      // A null or empty array is stored as null; all methods below treat null as having no frames.
      final int count = (conGUI == null) ? 0 : conGUI.length;
      if (count == 0) {
         this.arr_conPanels = null;
      }
      else {
         this.arr_conPanels = new KMenuPanelConnector[count];
         // The array is copied so that later changes made by the caller do not affect the list
         // shown here; the connector objects themselves are shared.
         System.arraycopy(conGUI, 0, this.arr_conPanels, 0, count);
      }
   }

   //
   // *******************************************************************
   // *** here are the implemented IXMLParent interface methods       ***
   // *******************************************************************

   /**
    * Clears all references of this object for GC reasons.
    */
   public void dispose() {
      this.arr_conPanels = null;
   }

   /**
    * This method gets the data of the component at search
    * on the same row inside the component from the value table.
    * Here we search the index number in the arr_conPanels
    * array and activate this frame.
    * @param auxXML = this XML contains the parent components
    */
   @Override
   public void apply(final KXMLComponent auxXML) {
      final Object objTmp = (auxXML == null) ? null : auxXML.getValueFromComponent("search"); //$NON-NLS-1$
      final List lDat = ( (objTmp instanceof List) ? (List) objTmp : null);
      // An empty selection or a disposed object does nothing.
      if ( (lDat != null) && (!lDat.isEmpty()) && (this.arr_conPanels != null) )  {
         // get the 1st entry from 1st row -> this is the index number
         final int nr = KConversion.parseInt(((List) lDat.get(0)).get(0));
         // The index is not range-checked, so a table value outside 1..length throws.
         this.arr_conPanels[nr - 1].getPanel().selectVisible();
      }
      // else nothing to do, nothing selected
   }

   /**
    * This method tells that no undo is possible.
    * @return Here it always gives false, because there is no possibility to store
    * more than one selected data line in the XML component.
    */
   @Override
   public boolean canUndo() {
      return false;
   }

   /**
    * This method puts the reached connector panels into the list of the XML components.
    * @param auxXML = this XML contains the parent components.
    */
   @Override
   public void putValues(final KXMLComponent auxXML) {
      final KXMLComponent compSearch = (auxXML == null) ? null : auxXML.getXMLComponent("search"); //$NON-NLS-1$
      if (compSearch != null) {
         // fill data in the component
         compSearch.setAttribute(KXMLAttribute.COLUMNNAMES, "M2Index00/DlChoos03");     //$NON-NLS-1$
         compSearch.setAttribute(KXMLAttribute.COLUMNCLASSES, "Integer/String");  //$NON-NLS-1$
         compSearch.setAttribute(KXMLAttribute.COLUMNWIDTHS, "30/170");     //$NON-NLS-1$
   
         final List lBigPanel = new Vector();
         // The row numbers start at 1 so they match the nr - 1 lookup in apply().
         final int anz = (this.arr_conPanels == null) ? 0 : this.arr_conPanels.length;
         for (int n = 0; n < anz; n++) {
            final List lPanel = new Vector();
            lPanel.add(DataFunctions.getFunctions().getInteger(n + 1));
            lPanel.add(this.arr_conPanels[n].getPanel().getTitle());
            lBigPanel.add(lPanel);
         }
         // The data is always set, so with no frames the table is shown empty and not left with
         // old rows.
         compSearch.setDataVector(lBigPanel);
      }
   }

   /**
    * Undo is not supported here, so this method does nothing.
    */
   @Override
   public void undo() {
   }
}
