package de.garrivik.kern.design;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Point;

/**
 * This interface must be implemented from any used container.
 *
 */
public interface IKernContainer {

   /**
    * This method add the component comp to the window
    * designs the position of this component.
    *
    * @param comp = the component that should be added to the window
    * @param value = the position for this component, it could be on north or
    *                south or west or east or center position.
    */
   void addComponent(final Object comp, String value);

   /**
    * This method removes the component comp from the window.
    * @param comp = the component that should be removed from the window
    */
   void removeComponent(final Object comp);

   /**
    * This method must decrement the number of open windows
    * and used resources.
    */
   void dispose();

   /**
    * This method returns the actual window title
    * @return the window name
    */
   String getTitle();

   /**
    * This method will be called if the window gets focus.
    */
   void requestFocus();

   /**
    * This method sets the window title.
    * @param valName = this name will be set as window title
    */
   void setTitle(String valName);

   /**
    * This method sets the size of the frame.
    * @param wid = the new width
    * @param hei = the new height
    */
   void setBounds(int wid, int hei);

   /**
    * This method searches the child window for this component
    * and returns the location of this component related to the child window.
    * @param comp = this component will be searched
    * @return x/y coordinates in a point object
    */
   Point getComponentLocation(Component comp);

   /**
    * This method replaces the old component comp
    * with a new one comp2.
    *
    * @param comp1 = the old component
    * @param comp2 = the new component
    */
   void replaceComponent(Component comp1, Component comp2);

   /**
    * This method defines the cursor that will be shown,
    * if the mouse hovers over this MDI frame.
    * @param cur = this is the cursor
    */
   void setContainerCursor(Cursor cur);

   /**
    * This method sets the background color of the panel container.
    * @param col = the new background color of the container
    */
   void setContainerBackground(Color col);

   /**
    * This method returns from the full screen mode to the normal mode.
    */
   void hideFullScreen();

   /**
    * This method shows the panel in full screen mode. If no central
    * component is given, it returns back to the normal mode and nothing
    * else happens.
    * 
    * @param com This is the central component.
    */
   void showFullScreen(final Object com);

   // ********************************************************
   // *** here are the swing independing methods           ***
   // ********************************************************

   /**
    * This method returns the swing container content pane of this frame.
    * @return the content pane of this container
    */
   Container getPanel();

   // ********************************************************
   // *** here are the swing dependent methods             ***
   // ********************************************************

   /**
    * This method shows or deletes the iconified window.
    * @param aFlag = if true the window should be iconifed,
    *               if false the icon should be deleted
    */
   void iconify(boolean aFlag);

   /**
    * This method enlarges the window to the desktop of
    * deletes the large window.
    * @param aFlag = if true the window should be enlarged to the desktop,
    *               if false the window should be reduced.
    */
   void maximize(boolean aFlag);

   /**
    * This method makes the window selected or not.
    * @param aFlag = if true the window will be selected
    *                if false the window will be deselected
    */
   void select(boolean aFlag);

   /**
    * This method supplies the information
    * if the window is closed or not.
    * @return true = the window is closed
    *               false = the window is open
    */
   boolean isClosed();

   /**
    * This method supplies the information
    * if the window is on the icon stage
    * @return true = the window is in icon stage
    *               false = the Window is expanded
    */
   boolean isIcon();

   /**
    * This method supplies if the window is maximized or not.
    * @return true = the window is maximized
    *               false = the window is no maximized
    */
   boolean isMaximum();

   /**
    * This method supplies the information
    * if the window is selected or not.
    * @return true = the window is selected
    *               false = the window is not selected
    */
   boolean isSelected();

   /**
    * The getter method if this container is resizable by user.
    * @return true if the container is resizable
    */
   boolean isResizable();


   /**
    * This method supplies the information
    * if the window is visible or not.
    * @return true = the window is visible
    *               false = the window is not visible
    */
   boolean isVisible();

   /**
    * The setter method if this container is resizable by the user.
    * @param valFlag true if the container should be resizable
    */
   void setResizable(boolean valFlag);

   /**
    * This method packs this container and sets
    * the container on its preferred bounds
    */
   void pack();

   /**
    * This method will be called from independent painting instances.
    */
   void repaint();

   // ********************************************************
   // *** all get methods                                  ***
   // ********************************************************

   /**
    * The getter method of the window height.
    * @return the window height
    */
   int getHeight();

   /**
    * The getter method of the window width.
    * @return the window width
    */
   int getWidth();

   /**
    * The getter method of the window horizontal position.
    * @return the window horizontal position (left origin)
    */
   int getX();

   /**
    * The getter method of the window vertical position.
    * @return the window vertical position (top origin)
    */
   int getY();

   /**
    * This method set the window start bounds on screen.
    * @param valX = the window horizontal position on screen
    * @param valY = the window vertical position on screen
    * @param valWidth = the window width
    * @param valHeight = the window height
    */
   void setBounds(int valX, int valY, int valWidth, int valHeight);

}
