/*
 * Converts the values of linked fields when a unit combo changes. The combo's value before and
 * after actualizeValue gives the old and the new unit. Each target named in its TARGET attribute
 * is rescaled by the ratio of the two unit factors and rounded to two decimals.
 */
package de.garrivik.kern.design;

import de.garrivik.util.data.KConversion;
import de.garrivik.util.xml.IXMLDisposable;
import de.garrivik.util.xml.KXMLAttribute;
import de.garrivik.util.xml.KXMLComponent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

public final class KXMLListenerExportGraphic implements ActionListener, IXMLDisposable
{
  // *******
  // MEMBERS
  // *******

  private KXMLComponent xmlDialog = null;

  // ***********
  // CONSTRUCTOR
  // ***********

  public KXMLListenerExportGraphic(final KXMLComponent xmlOwn)
  {
    super();
    this.xmlDialog = xmlOwn;
  }

  // **************
  // PUBLIC METHODS
  // **************

  public void actionPerformed(final ActionEvent e)
  {
    final KXMLComponent xmlComponent = this.xmlDialog == null || e == null ? null : this.xmlDialog.findXMLComponent(e.getSource());
    final String strTarget = xmlComponent == null ? null : xmlComponent.getAttribute(KXMLAttribute.TARGET);

    if(strTarget != null)
    {
      // Must be read before actualizeValue, which replaces the stored value with the new
      // selection.
      final int intCurrFactor = getFactor(KConversion.parseInt(xmlComponent.getValue()));

      // now read my value and calculate the new factor!
      xmlComponent.actualizeValue();
      final int intNewFactor = getFactor(KConversion.parseInt(xmlComponent.getValue()));

      // Targets are separated by '/', and names that find no component are skipped.
      final StringTokenizer stkTargets = new StringTokenizer(strTarget, "/");
      while(stkTargets.hasMoreTokens())
      {
        final KXMLComponent xmlSearched = this.xmlDialog.getXMLComponent(stkTargets.nextToken());
        if(xmlSearched != null)
        {
          xmlSearched.actualizeValue();
		      final double dblValue = KConversion.parseDouble(xmlSearched.getValue());
		      // From unit 1 (factor 100) to unit 2 (factor 254), a value of 10 gives 10 * 100 *
		      // 100 / 254 + 0.5 = 394.2, which truncates to 394, or 3.94. The added 0.5 makes the
		      // int cast round instead of truncate.
		      xmlSearched.setValue(String.valueOf((int)(dblValue * 100.0d * intCurrFactor / intNewFactor + 0.5d) / 100.0));
          xmlSearched.redrawValue();
        }
      }
    }
  }

  public void dispose() { this.xmlDialog = null; }

  // ***************
  // PRIVATE METHODS
  // ***************

  private int getFactor(final int intValue) { return intValue == 2 ? 254 : (intValue == 1 ? 100 : 10); }
}
