package de.garrivik.kern.design;

import de.garrivik.util.components.LogoCreator;
import de.garrivik.util.data.KConversion;
import de.garrivik.util.data.SingletonLogger;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.io.IOException;

import javax.swing.JDesktopPane;

/**
 * This class is to command the background line for all
 * internal frames.
 *
 */
public final class KDesktop extends JDesktopPane {

   /** The special form of the background. */
   private transient byte byType;

   /** The background image. */
   private transient Image imgBackground;

   /** The thread for making the logo. */
   private transient LogoCreator ctrLogo;

   /**
    * This method tests if the use panel will be transparent
    * or opaque. Here it always returns false, so the pane
    * is treated as transparent.
    *
    * @return true if the edit panel will be opaque,
    *         false if the edit panel will be transparent
    */
   @Override
   public boolean isOpaque() {
      // Returning false makes Swing paint whatever lies behind the pane first; paint() then fills
      // the whole area itself.
      return false;
   }

   /**
    * This is the paint method from the JPanel.
    * @param g must be the Graphics object to set the draw function
    */
   @Override
   public void paint(final Graphics g) {
      if (g != null) {
         // The full background is cleared on every paint, so old image or logo pixels do not
         // remain after a resize.
         g.setColor(super.getBackground());
         g.fillRect(0, 0, super.getWidth(), super.getHeight());
         switch(this.byType) {
            case 1 :
               if (this.imgBackground != null) {
                  // Type 1 scales the image down to fit the pane. For example, an 800x600 image in
                  // a 500x700 pane is drawn at 500x600 from x 0, y 50.
                  final int wid = Math.min(this.imgBackground.getWidth(this),super.getWidth());
                  final int hei = Math.min(this.imgBackground.getHeight(this),super.getHeight());
                  g.drawImage(this.imgBackground,
                     (super.getWidth() - wid) / 2,
                     (super.getHeight() - hei) / 2,
                     wid, hei, this);
               }
               break;
            case 2 :
               // The graphics origin is moved so the logo is centred, and after painting it is
               // moved back by the exact negative offset so super.paint draws the child frames in
               // the correct place; both translate calls must stay matched.
               if (this.ctrLogo != null) {
                  // only update if the logo will be painted
                  g.translate(
                     (super.getWidth() - this.ctrLogo.getWidth()) / 2,
                     (super.getHeight() - this.ctrLogo.getHeight()) / 2
                  );
                  this.ctrLogo.paint(g);
                  g.translate(
                     (this.ctrLogo.getWidth() - super.getWidth()) / 2,
                     (this.ctrLogo.getHeight() - super.getHeight()) / 2
                  );
               }
               break;
            case 3 :
               // Type 3 draws the image at its natural size and centred, without scaling, so a
               // larger image is cut off at the pane edges.
               if (this.imgBackground != null) {
                  g.drawImage(this.imgBackground,
                     (super.getWidth() - this.imgBackground.getWidth(this)) / 2,
                     (super.getHeight() - this.imgBackground.getHeight(this)) / 2,
                     this);
               }
               if (this.ctrLogo != null) {
                  // only update if the logo will be painted
                  g.translate(
                     (super.getWidth() - this.ctrLogo.getWidth()) / 2,
                     (super.getHeight() - this.ctrLogo.getHeight()) / 2
                  );
                  this.ctrLogo.paint(g);
                  g.translate(
                     (this.ctrLogo.getWidth() - super.getWidth()) / 2,
                     (this.ctrLogo.getHeight() - super.getHeight()) / 2
                  );
               }
               break;
            default :
               break;
         }
         // The children are painted last, so internal frames appear on top of the background and
         // the logo.
         super.paint(g);
      }
   }

   /**
    * The getter method for the background line type.
    * The number is in fact the byte number for this type in the
    * design settings.
    * @return the type of the background line
    */
   public byte getType() {
      return this.byType;
   }

   /**
    * The setter method for the background line type.
    * The number must in fact the byte number for this type in the
    * design settings.
    * @param value = the back ground type of this container.
    */
   public void setType(final byte value) {
      this.byType = value;
      // Only types 2 and 3 show the logo; every other type stops the logo thread and removes its
      // listeners so the mouse events and the thread do not keep running.
      if ( (this.byType == 2) || (this.byType == 3) ) {
         // we need a logo thread in this state, an existing one is reused
         if (this.ctrLogo == null) {
            // An existing LogoCreator is kept, so changing between type 2 and type 3 does not
            // start a second thread or add the listeners twice.
            this.ctrLogo = new LogoCreator(this, 400, 400, 400, true);
            super.addMouseListener(this.ctrLogo);
            super.addMouseMotionListener(this.ctrLogo);
         }
      }
      else {
         if (this.ctrLogo != null) {
            super.removeMouseListener(this.ctrLogo);
            super.removeMouseMotionListener(this.ctrLogo);
            this.ctrLogo.killThread();
            this.ctrLogo = null;
         }
      }
   }

   /**
    * This method sets the background image based on this file.
    * @param valPath = is the resource path to the image
    * @exception IOException if an error occured in underlaying
    * data loading methods
    */
   public void setImage(final String valPath) throws IOException {
      final byte[] byData = KConversion.readFully(
         KConversion.toResourceStream(valPath), valPath, true);
      this.setImageData(byData, valPath);
   }

   /**
    * This method set the background image based on this data.
    *
    * @param valData = the image data for this design
    * @param valName = this is the name to mention, if during
    *                  image creation an error appears.
    * @exception IOException if an error occured in underlaying
    * data loading methods
    */
   public void setImageData(final byte[] valData, final String valName) throws IOException {
      // Null data leaves the current background unchanged instead of clearing it.
      final Image img = (valData == null) ? null : super.getToolkit().createImage(valData);
      if (img != null) {
         final MediaTracker med = new MediaTracker(this);
         med.addImage(img, 0);
         try {
            // The wait blocks until the image is fully loaded (a timeout of 0 means no limit), so
            // the width check below sees the real size.
            med.waitForID(0,0);
            med.removeImage(img, 0);
            // A non-positive width means the bytes could not be decoded; the old background is
            // kept and the error is reported to the caller.
            if (img.getWidth(this) <= 0) {
               throw new IOException(valName + " is not a valid image !");
            }
            this.imgBackground = img;
         }
         catch (InterruptedException ex) {
            // If the wait is interrupted, the error is only logged and the old background is kept.
            SingletonLogger.getLogger().printStackTrace(ex, 4);
         }
      }
   }

   /**
    * The Constructor method.
    */
   public KDesktop() {
      super();
      
      this.byType = 0;
      this.imgBackground = null;
      this.ctrLogo = null;
   }
}
