package de.garrivik.util.components;

import de.garrivik.util.data.DataFunctions;
import de.garrivik.util.data.KConversion;
import de.garrivik.util.data.SingletonLogger;

import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JProgressBar;
import javax.swing.KeyStroke;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.OceanTheme;
import javax.swing.text.JTextComponent;

/**The <b>VersionFunctions</b> class combines several specialized functions
 * into one class.<p>
 * 
 * @see de.garrivik.util.components.VersionFunctions
 */


public class VersionFunctions implements Thread.UncaughtExceptionHandler {
	/**initializes the singleton instance of the <code>VersionFunctions</code>. Please
	 * notice that this will call the private constructor of the <code>VersionFunctions</code>.
	 */
	 private static final VersionFunctions FUNCTIONS = new VersionFunctions();

    /**defines a local variable <code>hanException</code> of the type
     * {@link de.garrivik.util.components.IDefaultExceptionHandler}.
     */
	 private transient IDefaultExceptionHandler hanException = null;

    /**defines a local variable <code>setStroke</code> of the type
     * {@link java.util.Set}. This holds the information about the "global" 
     * key strokes for traversing ahead.
     */
	 private final transient Set setStroke = new HashSet();

    /**defines a local variable <code>setStrokeBack</code> of the type
     * {@link java.util.Set}. This holds the information about the "global"
     * key strokes for traversing backwards.
     */
	 private final transient Set setStrokeBack;

    /**defines a local variable <code>dskDesktop</code> of the type
     * {@link java.awt.Desktop}.
     */
	 private final transient Desktop dskDesktop;

	/** returns the {@link de.garrivik.util.components.VersionFunctions}.
	 * 
	 * @see #FUNCTIONS
     * @return The {@link de.garrivik.util.components.VersionFunctions} is
     * returned.
	 */
	 public static final VersionFunctions getFunctions() {
		 // The single instance is created eagerly when the class loads, so every caller shares the
		 // same key stroke sets, desktop handle and exception handler.
		 return FUNCTIONS;
	 }

	/** creates a new instance of the <code>VersionFunctions</code> class.
     * The sets {@link #setStroke} and {@link #setStrokeBack} are set with the
     * values for traversing ahead and backwards. The {@link #dskDesktop} is 
     * also defined in this constructor.
     * 
	 */
	 private VersionFunctions() {
		 super();
		 // Only plain TAB on key press moves focus ahead; CTRL+TAB and the other default forward
		 // keys are no longer part of the set.
		 this.setStroke.add(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0, false));
		 this.setStrokeBack = new HashSet();
		 // SHIFT+TAB on key press is the only backward key; a component given this set ignores
		 // CTRL+SHIFT+TAB.
		 this.setStrokeBack.add(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK, false));
		 // Desktop.getDesktop throws where the platform has no desktop support, so the handle is
		 // left null there and the desktop calls do nothing.
		 this.dskDesktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
	 }

	 /**changes the focus behavior of the {@link java.awt.Container}
	  * <code>cntComponent</code> to traverse with TAB and SHIFT+TAB.
	  * 
	  * @param cntComponent The container, that should have the focus behavior changed
	  * 
	  */
	 public final void changeFocusBehavior(final Container cntComponent) { 
		 if (cntComponent != null) {
			 // Both containers share the same set objects, so any change to these sets would reach
			 // every container already configured.
			 cntComponent.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, this.setStroke);
			 cntComponent.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, this.setStrokeBack);
		 }
	 }

	 /**checks the active look and feel of the workstation. If it is a
	  * {@link javax.swing.plaf.metal.MetalLookAndFeel} the Ocean theme will be set.
	  *
	  */
	 public final void checkActiveLookAndFeel() {
		// Only Metal gets the Ocean theme; any other look and feel is left untouched.
		if (UIManager.getLookAndFeel() instanceof MetalLookAndFeel) {
			MetalLookAndFeel.setCurrentTheme(new OceanTheme());
			try {
				// Setting the same look and feel again is needed so that the newly set theme's
				// defaults are loaded into the UIManager.
				UIManager.setLookAndFeel(UIManager.getLookAndFeel());
			} catch (UnsupportedLookAndFeelException ulfe) {
				SingletonLogger.getLogger().printStackTrace(ulfe, SingletonLogger.LEVEL_SYSTEM_ERROR);
			}
		}
	}
     
	/** copies the selected text of the {@link javax.swing.text.JTextComponent}
     * <code>comTextComponent</code> to the clip board.
     * If no transfer handler is available, or the system clipboard may not be
     * accessed, the component's own copy function is used.
     * 
     * @param comTextComponent The text component, which contains the text
     * to be copied into the clip board
     */
     public final void copyTextToClipboard(final JTextComponent comTextComponent) {
         if (comTextComponent != null) {
             final TransferHandler trfTransferHandler = comTextComponent.getTransferHandler();
             // Without a transfer handler, the component's own copy is the only way to reach the
             // clipboard.
             if (trfTransferHandler == null) {
            	 comTextComponent.copy();
             } else {
	             try {
	            	 //Copy selection to the system clipboard:
	            	 trfTransferHandler.exportToClipboard(comTextComponent, comTextComponent.getToolkit().
                                     getSystemClipboard(), TransferHandler.COPY);
	             } catch (SecurityException seeException) {
	                 // A security manager may refuse access to the system clipboard; the copy then
	                 // falls back to the component, which uses its own clipboard access.
	                 SingletonLogger.getLogger().printStackTrace(seeException, SingletonLogger.LEVEL_INFO);
	                 comTextComponent.copy();
	             }
             }
         }
     }

	 /**creates a little set of image formats supported by the workstation, which
	  * have a file extension of at most 3 letters, lower case and without
	  * duplicates, as then used in
     * {@link #saveImage(BufferedImage, String, OutputStream)}.
      *
	  * @return A list of allowed images suffixes is returned as String[].
	  */
	 public String[] getImageFormats() {
		 // The array returned here is reused as scratch space; slots 0 to iFill-1 hold the kept,
		 // lower cased names.
		 final String[] sarFormats = ImageIO.getWriterFormatNames();
		 String sFormat;
		 boolean bSet;
		 int iSize = sarFormats == null ? 0 : sarFormats.length;
		 int iFill = 0;
		 
		 for (int i = 0; i < iSize; i++) {
			 sFormat = KConversion.valueOf(sarFormats[i]).toLowerCase(KConversion.getLocale());
			 // Names longer than three letters are dropped, so "jpeg" and "bmp" give only "bmp",
			 // while "jpg" and "JPG" give a single "jpg".
			 if (sFormat.length() <= 3) {
				 bSet = false;
				 for (int j = 0; j < iFill; j++) {
					 // Comparing against slots already overwritten is valid because index j is
					 // always below i, so lower cased results are never confused with the unread
					 // input.
					 bSet = sFormat.equals(sarFormats[j]);
					 if (bSet) {
						 break;
					 }
				 }
				 if (!bSet) {
					 // iFill never exceeds i, so writing here never overwrites a name still to be
					 // read.
					 sarFormats[iFill++] = sFormat;
				 }
			 }
		 }
		 final String[] sarCleanFormats = new String[iFill];

		 // The result holds only the iFill unique entries; it is empty if no writer formats exist.
		 System.arraycopy(sarFormats, 0, sarCleanFormats, 0, iFill);
		 
		 return sarCleanFormats;
	 }

	/**returns true, if a {@link java.awt.Component} is focusable. 
	 * 
	 * @param comComponent The {@link java.awt.Component} to be checked
	 * @return <code>true</code> if the {@link java.awt.Component} is not 
     * <code>null</code>, and if it is focusable.
	 */	
	 public final boolean isFocusable(final Component comComponent) {
		 return comComponent == null ? false : comComponent.isFocusable();
	 }

	 /**returns true, if a {@link javax.swing.JFrame} is maximized.
	  * 
	  * @param jfrFrame  The {@link javax.swing.JFrame} to be checked
	  * @return <code>true</code> if the {@link javax.swing.JFrame} is not 
      * <code>null</code>, and if the extended state of the
      * {@link java.awt.Frame} is {@link java.awt.Frame#MAXIMIZED_BOTH}.
	  */	
	 public boolean isMaximized(final JFrame jfrFrame) {
		 return jfrFrame == null ? false : jfrFrame.getExtendedState() == Frame.MAXIMIZED_BOTH;
	 }

	 /**returns true, if a {@link java.awt.event.KeyEvent} was triggered by a 
      * key located on the numpad.
	  * 
	  * @param evtKeyEvent The {@link java.awt.event.KeyEvent} to be checked
	  * @return <code>true</code> if the {@link java.awt.event.KeyEvent} stems from
      * a numpad key, and <code>false</code> if anything else is passed.
	  */	
	 public final boolean isNumPadKey(final KeyEvent evtKeyEvent) {
         return evtKeyEvent == null ? false : evtKeyEvent.getKeyLocation() == KeyEvent.KEY_LOCATION_NUMPAD;
	 }

	 /**returns true, if a {@link java.awt.event.KeyEvent} was triggered by the
      * context menu key, or by SHIFT+F10.
	  * 
	  * @param evtKeyEvent The {@link java.awt.event.KeyEvent} to be checked
	  * @return <code>true</code> if the {@link java.awt.event.KeyEvent} should
      * open a popup menu.
	  */	
	 public final boolean isPopupMenuKeyEvent(final KeyEvent evtKeyEvent) {
		 return evtKeyEvent == null ? false : ((evtKeyEvent.getKeyCode() == KeyEvent.VK_CONTEXT_MENU) || 
                 ((evtKeyEvent.getKeyCode() == KeyEvent.VK_F10) && evtKeyEvent.isShiftDown()));
	 }

	 /**saves an image into an {@link java.io.OutputStream}. The application
	  * may first check, what format it is allowed to use by using the function 
	  * {@link #getImageFormats()}.
	  *
	  * @param bufBuffer to be stored
	  * @param sFormat The formatting string, defining the image format (e.g.
      * "jpeg")
	  * @param outOut The {@link java.io.OutputStream} to write the image to
	  */
	 public final void saveImage(final BufferedImage bufBuffer, final String sFormat, final OutputStream outOut) throws IOException {
		 // ImageIO.write returns false when no writer fits the format, and that result is not
		 // passed on, so an unknown format writes nothing without any error.
		 ImageIO.write(bufBuffer, sFormat, outOut);
	 }
	 
	 /** sets an <code>hanException</code> to the variable {@link #hanException}
     * as the default exception handler 
     * ({@link de.garrivik.util.components.IDefaultExceptionHandler}).
     * 
     * @param hanException The {@link de.garrivik.util.components.IDefaultExceptionHandler}
     */
	 public final void setDefaultExceptionHandler(final IDefaultExceptionHandler hanException) {
		 this.hanException = hanException;
		 try {
			 // With no handler, the VM default is restored to null; otherwise this instance
			 // filters the exceptions before passing them on.
			 Thread.setDefaultUncaughtExceptionHandler(this.hanException == null ? null : this);
		 } catch (SecurityException seeException) {
		     // If changing the default handler is refused, the field still holds the new handler,
		     // but only threads that already route to this instance will use it.
		     SingletonLogger.getLogger().printStackTrace(seeException, SingletonLogger.LEVEL_INFO);
		 }
	 }

	 /**sets the focusability of a {@link javax.swing.JComponent} 
      * <code>comComponent</code>.
	  * 
	  * @param comComponent The {@link javax.swing.JComponent}, which should have
      * the focus state changed
	  * @param bFocusable The focus state to set to the 
      * {@link javax.swing.JComponent}
	  */	
	 public final void setFocusable(final JComponent comComponent, final boolean bFocusable) {
		 if (comComponent != null) {
			 comComponent.setFocusable(bFocusable);
         }
	 }

	 /**sets the gap between icon and text of an {@link javax.swing.AbstractButton}.
	  * 
	  * @param abbButton The button which will have its gap changed
	  * @param iIconTextGap The space to be introduced between the icon of the
      * {@link javax.swing.AbstractButton} and the text.
	  */	
	 public void setIconTextGap(final AbstractButton abbButton, final int iIconTextGap) {
		 if (abbButton != null) {
             abbButton.setIconTextGap(iIconTextGap);
		 }
	 }

	 /**sets the indeterminate state of the {@link javax.swing.JProgressBar}.
	  * 
	  * @param prgProgressBar The {@link javax.swing.JProgressBar} which state
      * should be changed
	  * @param bIndeterminate The new indeterminate state
	  */	
	 public final void setIndeterminate(final JProgressBar prgProgressBar, final boolean bIndeterminate) {
		 if (prgProgressBar != null) {
		     prgProgressBar.setIndeterminate(bIndeterminate);
         }
	 }

	 /**sets the relative location for a {@link javax.swing.JFrame}.
	  * 
	  * @param jfrFrame The {@link javax.swing.JFrame} which location should be
      * changed
	  * @param comComponent The component the {@link javax.swing.JFrame} is
      * located relative to
	  */	
	 public final void setRelativeLocation(final JFrame jfrFrame, final Component comComponent) {
		 if (jfrFrame != null) {
		     jfrFrame.setLocationRelativeTo(comComponent);
         }
	 }

	 /**enables or disables the focus managment for the traversing of the 
      * focus in or away from a {@link java.awt.Container} 
      * <code>cntComponent</code>.
	  *
	  * @param cntComponent The {@link java.awt.Container} which focus 
      * management state to be changed
	  * @param bManagingFocus The new focus state  
	  */
	 public final void setManagingFocus(final Container cntComponent, final boolean bManagingFocus) { 
		 if (cntComponent != null) {
		     // An empty set turns off all focus traversal keys for the container, so TAB reaches
		     // the component itself; null lets it inherit the keys from its parent again.
		     cntComponent.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, bManagingFocus ? Collections.EMPTY_SET : null);
		     cntComponent.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, bManagingFocus ? Collections.EMPTY_SET : null);
		 }
	 }

     /**sets the extended state of a {@link javax.swing.JFrame} to be 
      * maximized.
      * 
      * @param jfrFrame The {@link javax.swing.JFrame}, which should be 
      * maximized
      */
     public void setMaximized(final JFrame jfrFrame) {
         if (jfrFrame != null) {
             jfrFrame.setExtendedState(Frame.MAXIMIZED_BOTH);
         }
     }

	 /**enables or disables the rollover feature for an {@link javax.swing.AbstractButton}.
	  * 
	  * @param abbButton The {@code AbstractButton} which rollover state to change
	  * @param bRolloverEnabled The rollover state, either enabled or disabled
	  */
	 public void setRolloverEnabled(final AbstractButton abbButton, final boolean bRolloverEnabled) {
		 // Unlike the other setters, there is no null check here, so a null button throws a
		 // NullPointerException.
		 abbButton.setRolloverEnabled(bRolloverEnabled);
	 }

	 /**transfers the focus to the previous focus receiver.
	  *  
	  * @param comComponent The {@link java.awt.Component} to lose focus
	  */	
	 public void transferFocusBackward(final Component comComponent) {
         if (comComponent != null) {
             comComponent.transferFocusBackward();
         }
	 }
     
     @Override
     public final void uncaughtException(final Thread thrThread, final Throwable excThrowable) {
         // We only want to handle Exceptions, thrown by the application ...
         boolean bExceptionToHandle = false;
         // Every non-null throwable is logged at the highest level, whatever the origin; only the
         // forwarding to the handler depends on the package check.
         if (excThrowable != null) {
             StackTraceElement[] sarTrace = excThrowable.getStackTrace();
             String sElement;
             int iLength = sarTrace == null ? 0 : sarTrace.length;
             
            // We want to check, whether it is an Exception from our own application
            for (int i = 0; i < iLength; i++) {
                // Null frames are treated as empty names, and so never match a package prefix.
                sElement = sarTrace[i] == null ? "" : KConversion.valueOf(sarTrace[i].getClassName());
                // The throwable is only forwarded when at least one frame of its own stack lies in
                // one of these packages; causes are not checked.
                if (sElement.startsWith("de.garrivik.") || sElement.startsWith("ag.kern.")) {
                   bExceptionToHandle = true;
                   break;
               }
            }
            
             SingletonLogger.getLogger().printStackTrace(excThrowable, SingletonLogger.LEVEL_ALWAYS);
         }
         
         // A null throwable is never forwarded, since the flag stays false.
         if (this.hanException != null && bExceptionToHandle) {
             this.hanException.uncaughtException(thrThread, excThrowable);
         }

     }
     
     /**opens a {@link java.io.File}, if the desktop supports it.
      * 
      * @param fleFile File to be opened
      * @throws IOException If the file could not be opened
      */
     public void open(final File fleFile) throws IOException {
         // When the desktop cannot open files, the call silently does nothing and throws no error.
         if (this.dskDesktop != null && this.dskDesktop.isSupported(Desktop.Action.OPEN)) {
             this.dskDesktop.open(fleFile);
         }
     }
     
     /**opens a {@link java.net.URL} in the browser, if the desktop supports it.
      * 
      * @param urlFile URL to be opened
      * @throws IOException If the URL is invalid or could not be opened
      */
     public void browse(final URL urlFile) throws IOException {
         if (this.dskDesktop != null && this.dskDesktop.isSupported(Desktop.Action.BROWSE)) {
             try {
                 // A URL that is not a valid URI is turned into an IOException, keeping the
                 // URISyntaxException as its cause.
                 this.dskDesktop.browse(urlFile.toURI());
             } catch (URISyntaxException exeException) {
            	 throw DataFunctions.getFunctions().getIOException(exeException);
             }
         }
     }
}
