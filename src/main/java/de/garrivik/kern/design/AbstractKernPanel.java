package de.garrivik.kern.design;

import de.garrivik.util.data.SingletonLogger;
import de.garrivik.util.xml.KXML;
import de.garrivik.util.xml.KXMLComponent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.io.IOException;

/**
 * This abstract class is the base for any concrete window panel.
 *
 */
public abstract class AbstractKernPanel {

   // Position Strings
   public static final String CENTER = BorderLayout.CENTER;
   public static final String WEST = BorderLayout.WEST;
   public static final String EAST = BorderLayout.EAST;
   public static final String NORTH = BorderLayout.NORTH;
   public static final String SOUTH = BorderLayout.SOUTH;

   /**
    * The swing container of this panel.
    */
   private IKernContainer conKern;

   /**
    * The global KDesign object of the application.
    */
   private IKernDesign krnMain;

   /**
    * The constructor of the panel.
    * @param valName the initial window name
    * @param useButton if this container should contain maximize and iconify buttons
    * @param krn the global KDesign object of the application
    */
   public AbstractKernPanel(final String valName, final boolean useButton, final IKernDesign krn) {
      // The factory receives this panel before krnMain is assigned, so the factory must not call
      // back into getKern() or any method that needs krnMain during creation.
      super();
      
      // The container is built first; every other method treats a null conKern as a panel that was
      // disposed and does nothing.
      this.conKern = krn.getFactory().createKernContainer(valName, useButton, this);
      this.krnMain = krn;
   }

   /**
    * Returns the central showing component of his panel to display it in full
    * screen mode. If no component is given, the full screen mode is not possible.
    * 
    * @return the central component of this panel or null
    */
   protected Object getMainComponent() {
      return null;
   }

   /**
    * The getter method for krnMain.
    * @return the global IKernDesign object of the application
    */
   protected final IKernDesign getKern() {
      return krnMain;
   }

   /**
    * This method must be called, if the container should take on a
    * change of the use of the maximize and iconify buttons.
    */
   protected void refreshContainer() {
      // After dispose() both fields are null, so a refresh on a disposed panel is ignored and no
      // new container is created.
      if ( (conKern != null) && (krnMain != null) ) {
         // The title is read before dispose(), because the disposed container may no longer report
         // it and the new one needs the same title.
         final String valName = conKern.getTitle();
   
         conKern.dispose();
   
         // The container is rebuilt completely because the button choice is only read when a
         // container is created; isUseButtons() is asked again here so a subclass override takes
         // effect.
         conKern = krnMain.getFactory().createKernContainer(valName, this.isUseButtons(), this);
      }
   }

   /**
    * This method gives an information if the container displays Maximize and
    * Iconify buttons. return value true or false
    * @return true, if this container has Maximize and Iconify buttons
    */
   protected boolean isUseButtons() {
      return true;
   }

   /**
    * This method checks if it is allowed to close this container.
    * If false is returned, the container will not be closed
    * @return true, if this panel allows closing,
    *         false if the closing of this panel should be veto.
    */
   public boolean close() {
      // The default always allows closing and releases the container at once; a subclass that
      // vetoes closing by returning false should not call this version first, because the panel
      // would already be disposed.
      this.dispose();
      return true;
   }

   /**
    * This method returns the type of the file menu.
    * The value is one of the constants IKernDesign.FILEMENU_START or IKernDesign.FILEMENU_FULL
    * @return the type of the file menu
    */
   public abstract byte getFileMenuType();

   /**
    * This method reacts on the action events from the menu or buttons.
    * @param the the action command string associated to this event
    */
   public void actionOnMenuPerformed(final String the) {
      // The text is logged together with a stack trace before the dialog, so the caller that sent
      // an unknown command can be found in the log.
      SingletonLogger.getLogger().printStackTrace("Unhandled ActionCommand: " + the, 4);
      // This reads krnMain without a null check, so an unhandled command on a disposed panel
      // throws a NullPointerException.
      KXML.showErrorMessage(krnMain.getDialogParent(), "DtError03", KProps.getProperty("DlErrUn00"));
   }

   /**
    * Returns a XML description of a menu.
    * @param nr the current index number of the menu.
    *           It is at information for getting the whole information
    *           of all menu tree. On first call the index is 0.
    * @return the menu or null, if no menu is available for this panel.
    */
   protected KXMLComponent getMenu(final int nr) {
      return null;
   }

   /**
    * This method gives the number of top menus at this panel.
    * The number will be 0. The toolbar and the windows, window dialogs,
    * detail windows and dialogs have no menus.
    * @return the number of top menus at this panel
    *         of the main menu bar at the top of the application
    */
   protected int getMenuCount() {
      return 0;
   }

   /**
    * Returns the class hash code as key for getting all menus of this panel.
    * @return class hash code of this panel as hash explorer key.
    */
   protected int getMenuKey() {
      // The key is the hash of the runtime class, so all instances of one subclass share the same
      // menu key, and two different subclasses could collide only if their class hash codes are
      // equal.
      return super.getClass().hashCode();
   }

   /**
    * Returns the next focusable element of the application design.
    * @param next = true for the next, false for the previous focusable element
    * @return the found component or null
    */
   public final Component getNextFocusableComponent(final boolean next) {
      // Returns null once the panel has been disposed, because krnMain is cleared then.
      return ( (this.krnMain == null) ? null : this.krnMain.getNextFocusableComponent(next) );
   }

   /**
    * Returns a viewer toolbar from this panel.
    * @return the toolbar of this viewer or null, if the viewer has no toolbar.
    */
   public KXMLComponent getToolBar() {
      return null;
   }

   /**
    * This method gives an information if something was changed on the data.
    * Usually it is connected to a savable data component.
    * @return true, if data was changed, otherwise false
    */
   public boolean isChanged() {
      return false;
   }

   /**
    * Gives an information if this panel is a dialog frame and has an own 
    * toolbar. Here it returns false because this class creates no dialog frames.
    * @return true, if this panel is a dialog frame with toolbar, otherwise false.
    */
   public boolean isDialogFrame() {
      return false;
   }

   /**
    * Saves the data if these are changed and their saving is useful.
    *
    * @exception IOException if an error occured in underlaying
    * saving methods
    */
   public void save() throws IOException {
   }

   /**
    * This method must be called after a change of the table
    * selection to activate or deactivate menu items and
    * buttons in the case of new data situation.
    */
   public void updateMenus() {
   }

   /**
    * This method is called if the component gets the focus.
    * Here it does nothing.
    * @param tab = the table where a component gets the focus
    */
   protected void focusGained(final Object tab) {
   }

   /**
    * The method frees memory before closing this container.
    */
   public void dispose() {
      // Components
      if (this.conKern != null) {
         // The container is disposed before the reference is dropped, so its window count and
         // resources are released exactly once; a second dispose() finds null and does nothing.
         this.conKern.dispose();
         this.conKern = null;
      }

      // Clear variables
      this.krnMain = null;
   }

   /**
    * This method will be called if the window was be opened or closed.
    * Here is nothing to do.
    * @param valActive if the window is opening or closing
    */
   public void activate(final boolean valActive) {
   }

   /**
    * This method tells if the popup menu will appear on the normal position
    * or a new place where the mouse click was originated.
    * @param comp = the component where the menu belongs to
    * @param popX = the mouse position x of the menu call
    * @param popY = the mouse position y of the menu call
    * @return true if the popup menu will appear to the position of the
    * menu caller, otherwise false and the menu appears on the position popX/popY
    */
   public boolean useNormalBounds(final Component comp, final int popX, final int popY) {
      return true;
   }

   /**
    * This method shows the panel in full screen mode. If no central
    * component is given, it returns back to the normal mode and nothing
    * else happens.
    */
   protected final void showFullScreen() {
      if (conKern != null) {
         // With the default getMainComponent() the value passed is null, which per the container
         // contract returns to normal mode instead of going full screen.
         conKern.showFullScreen(this.getMainComponent());
      }
   }

   /**
    * This method returns from the full screen mode to the normal mode.
    */
   protected final void hideFullScreen() {
      if (conKern != null) {
         conKern.hideFullScreen();
      }
   }

   /**
    * This method add the component comp to the window
    * designs the position of this component.
    *
    * @param comp = the component that should be added to the window
    * @param value = the position for this component, it could be on north or
    *                south or west or east or center position.
    */
   protected final void addComponent(final Component comp, final String value) {
      // A component is only registered with the global focus listener if it was really added to a
      // living container.
      if (conKern != null) {
         conKern.addComponent(comp, value);
         if (krnMain != null) {
            krnMain.getGlobalFocusListener().addFocusListener(comp);
         }
      }
   }

   /**
    * This method add the XML component comp to the window
    * designs the position of this component.
    *
    * @param comp = XML component that should be added to the window
    * @param value = the position for this component, it could be on north or
    *                south or west or east or center position.
    */
   protected final void addXMLComponent(final KXMLComponent comp, final String value) {
      if (comp != null) {
         this.addComponent(comp.getMyComponent(), value);
      }
   }

   /**
    * Request the focus for this panel. If the frame is not visible,
    * it does nothing.
    */
   protected final void requestFocus() {
      if (conKern != null) {
         conKern.requestFocus();
      }
   }

   /**
    * This method removes the component comp from the window.
    * @param comp = the component that should be removed from the window
    */
   protected final void removeComponent(final Component comp) {
      // The focus listener is removed even when the container is already gone, so a component
      // added before dispose() does not stay registered with the shared listener.
      if (krnMain != null) {
         krnMain.getGlobalFocusListener().removeFocusListener(comp);
      }
      if ((conKern != null) && (comp != null)) {
         conKern.removeComponent(comp);
      }
   }

   /**
    * This method removes the XML component comp from the window.
    * @param comp = the XML component that should be removed from the window
    */
   protected final void removeXMLComponent(final KXMLComponent comp) {
      if (comp != null) {
         this.removeComponent(comp.getMyComponent());
      }
   }

   // ********************************************************
   // *** all get methods                                  ***
   // ********************************************************

   /**
    * The setter method for the window cursor.
    * All children must overload this method, if they has
    * its own main container.
    *
    * @param valCursor = this cursor will be set
    */
   public void setCursor(final Cursor valCursor) {
      if (conKern != null) {
         conKern.setContainerCursor(valCursor);
      }
   }

   /**
    * The getter method of the window name.
    * @return the window name
    */
   public final String getTitle() {
      // A disposed panel reports an empty title instead of null.
      return ((conKern == null) ? "" : conKern.getTitle());
   }

   /**
    * This method set the panel name which is shown in the title of the window.
    * @param valName = the new panel name
    */
   public final void setTitle(final String valName) {
      if (conKern != null) {
         conKern.setTitle(valName);
      }
   }

   /**
    * The getter method of the container frame.
    * @return the K container object.
    */
   public final IKernContainer getContainer() {
      return this.conKern;
   }

   /**
    * This method makes the panel container visible.
    */
   public final void selectVisible() {
      if (conKern != null) {
         // krnMain is used here without its own null check; this is correct only while conKern and
         // krnMain are both set, which is the case until dispose() clears them together.
         krnMain.resetCursor(null, "");
         // An iconified frame is first restored, because selecting it alone would leave it shown
         // as an icon.
         if (conKern.isIcon()) {
            conKern.iconify(false);
         }
         conKern.select(true);
      }
   }

   /**
    * This method set the bounds of this window.
    * @param valWidth = the width to set
    * @param valHeight = the height to set
    */
   protected void setBounds(final int valWidth, final int valHeight) {
      if (conKern != null) {
         conKern.setBounds(valWidth, valHeight);
      }
   }

   /**
    * Tells a new size of the existing frame. It can be overloaded
    * to adjust some GUI layout to this new size.
    *
    * @param valWidth = the new possible width of the internal frame
    * @param valHeight = the new possible height of the internal frame
    */
   protected void newSize(final int valWidth, final int valHeight) {
   }

   /**
    * This method shows or deletes the iconified window.
    * @param aFlag = if true the window should be iconifed,
    *               if false the icon should be deleted
    */
   public final void iconify(final boolean aFlag) {
      if (conKern != null) {
         conKern.iconify(aFlag);
      }
   }

   /**
    * This method enlarges the window to the desktop of
    * deletes the large window.
    * @param aFlag = if true the window should be enlarged to the desktop,
    *               if false the window should be reduced.
    */
   public final void maximize(final boolean aFlag) {
      if (conKern != null) {
         conKern.maximize(aFlag);
      }
   }

   /**
    * This method makes the window selected or not.
    * @param aFlag = if true the window will be selected
    *                if false the window will be deselected
    */
   public final void select(final boolean aFlag) {
      if (conKern != null) {
         conKern.select(aFlag);
      }
   }

   /**
    * This method supplies the information
    * if the window is closed or not.
    * @return true = the window is closed
    *               false = the window is open
    */
   protected final boolean isClosed() {
      // A disposed panel reports false for closed, iconified, maximized, selected and resizable
      // alike.
      return ( (conKern == null) ? false : conKern.isClosed());
   }

   /**
    * This method supplies the information
    * if the window is on the icon stage
    * @return true = the window is in icon stage
    *               false = the Window is expanded
    */
   protected final boolean isIcon() {
      return ( (conKern == null) ? false : conKern.isIcon());
   }

   /**
    * This method supplies if the window is maximized or not.
    * @return true = the window is maximized
    *               false = the window is no maximized
    */
   protected final boolean isMaximum() {
      return ( (conKern == null) ? false : conKern.isMaximum());
   }

   /**
    * This method supplies the information
    * if the window is selected or not.
    * @return true = the window is selected
    *               false = the window is not selected
    */
   protected final boolean isSelected() {
      return ( (conKern == null) ? false : conKern.isSelected());
   }

   /**
    * The getter method if this container is resizable by user.
    * @return true if the container is resizable
    */
   protected final boolean isResizable() {
      return ( (conKern == null) ? false : conKern.isResizable());
   }

   /**
    * The setter method if this container is resizable by the user.
    * @param valFlag true if the container should be resizable
    */
   protected final void setResizable(final boolean valFlag) {
      if (conKern != null) {
         conKern.setResizable(valFlag);
      }
   }

   /**
    * This method packs this container.
    */
   protected final void pack() {
      if (conKern != null) {
         conKern.pack();
      }
   }

   /**
    * This method will be called from independent painting instances.
    */
   protected final void repaint() {
      if (conKern != null) {
         conKern.repaint();
      }
   }

   /**
    * This method sets the background of the panel container.
    * @param col = the new background of the container
    */
   protected final void setContainerBackground(final Color col) {
      if (conKern != null) {
         conKern.setContainerBackground(col);
      }
   }
   
   /**
    * This method returns the swing content pane of the container.
    * @return the content pane of a swing container
    */
   protected final Container getContentPane() {
      // Unlike the other accessors this has no null check and throws after dispose().
      return conKern.getPanel();
   }
}
