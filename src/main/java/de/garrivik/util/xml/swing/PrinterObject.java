package de.garrivik.util.xml.swing;

import de.garrivik.util.data.SingletonLogger;
import de.garrivik.util.xml.KXMLComponent;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

/**
 * This printer object provides printing functions to print components with a centrally managed page format.
 */
public final class PrinterObject implements Runnable, Printable {
  private final static PrinterObject PRINTER = new PrinterObject();
  
  private Component comPrint;
  private PageFormat frmPrint;
  
  
  /**
   * As this object is a central server object all components need a single instance object
   * @return print handler object
   */
  public static PrinterObject getPrinterObject() {
    return PRINTER;
  }
  
  
  /**
   * Create a new printer handler class with default page format
   */
  private PrinterObject() {
    comPrint = null;
    frmPrint = null;
  }
  
  
  /**
   * Show a dialog only (no print) to configure the page format.<br>
   * To avoid any blocking in the calling thread the dialog will be opened
   * in separate thread so the calling thread will return immediately.
   */
  public void pageSetup() {
    // The page dialog runs in run() on a new thread; each call starts another thread sharing
    // frmPrint without synchronization.
    new Thread(this).start();
  }
  
  
  /**
   * Print a single component scaled to one page.
   *
   * @param cPrint sub component to be printed or {@code null} for ignoring
   * @param bModal {@code true} to show the page dialog if no page format exists yet
   */
  public void printPage(Component cPrint, boolean bModal) {
    if (cPrint != null) {
      // The component is held in a field only for the duration of the print call so print() can
      // paint it; it is cleared afterwards.
      comPrint = cPrint;
      printPage(this, bModal);
      comPrint = null;
    }
  }
  
  
  /**
   * Print a printable object after the user confirmed the print dialog.
   *
   * @param prtObject page to be printed or {@code null} for ignoring the call
   * @param bModal {@code true} to show the page dialog if no page format exists yet
   */
  public void printPage(Printable prtObject, boolean bModal) {
    PrinterJob prtJob;
    
    // A null printable skips job creation entirely, so no page dialog appears.
    prtJob = prtObject == null ? null : createPrinterJob(bModal);
    if (prtJob != null) {
      prtJob.setPrintable(prtObject, frmPrint);
      // Printing starts only if the user confirms the print dialog; a cancelled dialog prints
      // nothing.
      if (prtJob.printDialog())
        try {
          prtJob.print();
        }
        catch(PrinterException t) {
          SingletonLogger.getLogger().printStackTrace(t, 3);
        }
    }
  }
  
  
  /**
   * Create a new {@link PrinterJob}. If no page format exists yet a default one is created and,
   * if requested, shown in the page dialog.
   * 
   * @param bModal {@code true} to show the page dialog for a newly created page format
   * @return printer job or {@code null}
   */
  private PrinterJob createPrinterJob(boolean bModal) {
    PrinterJob prtJob;
    PageFormat frmOld;
    
    prtJob = PrinterJob.getPrinterJob();
    // A page format is created once and then reused for all later jobs until a dialog cancel
    // resets it.
    if (prtJob != null && frmPrint == null) {
      frmPrint = prtJob.defaultPage();
      // A default page with no left imageable margin is taken to mean no usable printer, and the
      // job is discarded.
      if (frmPrint.getImageableX() > 0.) {
        // we like horizontal format
        frmPrint.setOrientation(PageFormat.LANDSCAPE);
        if (bModal) {
          // show page dialog
          frmOld = frmPrint;
          frmPrint = prtJob.pageDialog(frmPrint);
          // pageDialog returns the same instance when cancelled, so identity comparison detects a
          // cancel.
          if (frmPrint == frmOld) {
            // dialog wasn't accepted
            frmPrint = null;
            prtJob = null;
          }
        }
      }
      else {
        // no print area -> no printer
        frmPrint = null;
        prtJob = null;
      }
    }
    
    return prtJob;
  }
  
  
  /**
   * {@inheritDoc}
   */
  public int print(Graphics g, PageFormat pFormat, int iPageNo) throws PrinterException {
    Dimension sizePreferred;
    double dScale;
    
    // Only page 0 exists: the whole component is scaled onto one page.
    if (iPageNo == 0 && comPrint != null) {
      if (g instanceof Graphics2D && pFormat != null) {
        g.translate((int)pFormat.getImageableX(), (int)pFormat.getImageableY());
        sizePreferred = comPrint.getSize();
        // The smaller ratio keeps the aspect ratio, e.g. imageable 500x700 and component 1000x700
        // give min(0.5, 1.0) = 0.5.
        dScale = Math.min(pFormat.getImageableWidth() / sizePreferred.getWidth(), pFormat.getImageableHeight() / sizePreferred.getHeight());
        ((Graphics2D)g).scale(dScale, dScale);
        comPrint.paint(g);
      }
      else
        throw new PrinterException(KXMLComponent.getProperty("DlErrPr00"));
      
      return Printable.PAGE_EXISTS;
    }
    else
      return Printable.NO_SUCH_PAGE;
  }
  
  
  /**
   * {@inheritDoc}
   */
  public void run() {
    PrinterJob prtJob = createPrinterJob(false);
    PageFormat frmOld;
    
    if (prtJob != null) {
      // show page dialog
      frmOld = frmPrint;
      frmPrint = prtJob.pageDialog(frmPrint);
      // Cancelling the setup dialog drops the page format, so the next print builds a fresh
      // default.
      if (frmPrint == frmOld)
        // dialog wasn't accepted
        frmPrint = null;
    }
  }
}
