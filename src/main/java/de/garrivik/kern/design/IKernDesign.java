package de.garrivik.kern.design;

import de.garrivik.util.xml.KXMLComponent;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;

/**
 * This interface contains the methods
 * of the application design class KDesign.
 *
 */
public interface IKernDesign extends IMenuAction {

   /** Constant which is used for menu dialogs - not yet started. */
   byte FILEMENU_START = 0;

   /** Constant which is used for menu dialogs - started and full implemented. */
   byte FILEMENU_FULL = 1;

   /**
    * Shows the design start dialog.
    */
   void showDesignStartDialog();

   /**
    * The getter method for the actual container panel.
    * @return the actual container from the main container of KDesign
    */
   @Override
   AbstractKernPanel getSelectedPanel();

   /**
    * The getter method for the KXMLComponent of the dialog parent.
    * @return the KXMLComponent of this object
    */
   KXMLComponent getDialogParent();

   /**
    * The getter method of the local factory.
    * @return the factory method of this application
    */
   KInternalFrameFactory getFactory();

   /**
    * The getter method for the global focus listener
    * of this application.
    * @return the global focus listener
    */
   KGlobalFocusListener getGlobalFocusListener();

   /**
    * The method tests if there is a maximized internal frame present in KDesktop.
    * @return true if there is a maximized frame present in KDesktop, otherwise false
    */
   boolean hasMaximizedFrames();

   /**
    * The method resets the cursor of the current running envirenment.
    * This method can be overwritten.
    * @param cont = the container which will be affected, if is null all will be affected
    * @param orig = the class that call this method
    */
   void resetCursor(AbstractKernPanel cont, String orig);

   /**
    * The method changes the cursor of the currently running GUI.
    * This method can be overwritten.
    * @param cont = the container which will be affected, if is null all will be affected
    * @param cur = this is a cursor
    * @param orig = the class that call this method
    */
   void setCursor(AbstractKernPanel cont, Cursor cur, String orig);

   /**
    * The method sets the cursor of the currently running GUI to the recent wait cursor.
    * @param cont = the container which will be affected, if is null all will be affected
    * @param orig = the class that call this method
    */
   void setWaitCursor(AbstractKernPanel cont, String orig);

   /**
    * To show any important message for the user - maybe an error or a table type.
    * @param valMess = is showed at the info field
    */
   void setInfoStatus(String valMess);

   /**
    * This method makes the action on the application for this table information.
    * @param valStatus = which status information will be set
    */
   void setTableInfo(String valStatus);

   /**
    * Handles key combinations from menu accelerator keys.
    * @param keyCode the key code
    * @param keyChar the key character
    * @param alt if the alt key is pressed
    * @param shift if the shift key is pressed
    * @param ctrl if the control key is pressed
    * @param consumed if the event was already consumed
    * @return true if this action should consume the event
    */
   @Override
   boolean useKeyEvent(int keyCode, char keyChar,
         boolean alt, boolean shift, boolean ctrl, boolean consumed);

   /**
    * The method returns the Frame of the actually running
    * application.
    * @return the Frame of this designer
    */
   Frame getFrame();

   /**
    * Returns the next focusable element on the globally
    * selected container.
    * @param next = true means, that the next focusable element will be seeked,
    *               false means, that the last focusable element will be seeked.
    * @return the seeked component or null
    */
   Component getNextFocusableComponent(final boolean next);

   /**
    * This method will open a specified homepage.
    * @param url which homepage should be open
    */
   void openLink(final String url);

   /**
    * The method sets the current menu.
    * @param the = this object will be used for the menu tree creation
    */
   void changeMenuItem(AbstractKernPanel the);

   /**
    * This method adds this window to the listener list
    * and to the application viewer.
    *
    * @param the = this container object will be added
    * @return the added container
    */
   AbstractKernPanel addKernPanel(AbstractKernPanel the);

   /**
    * This method adds this window to the background
    * of the application designer.
    * @param the = the container for this window
    * @param actual if this container is to activate
    */
   void activateKernPanel(AbstractKernPanel the, boolean actual);

   /**
    * The method closes the frame from the application menu.
    * @param the = this container will be closed
    * @param quiet = no messages and so on will be patient
    */
   void closeKernPanel(AbstractKernPanel the, boolean quiet);

   /**
    * Reopen the frame from the application menu.
    * @param the = this container will be reopened
    */
   void iconifyKernPanel(AbstractKernPanel the);

   /**
    * This method removes the window from the background
    * of the application designer.
    *
    * @param the = the container object which will be removed
    */
   void removeKernPanel(AbstractKernPanel the);
}
