package de.garrivik.kern.design;

/**
 * This interface is to notify listeners about newly opened or
 * closed internal frames.
 *
 */
public interface IPanelListener {
   
   /**
    * This method is called if a kern internal frame was opened.
    * @param panel is the opened frame.
    */
   void panelActivated(AbstractKernPanel panel);

   /**
    * This method is called if a kern internal frame is closed.
    * The frame still references to the owner pane.
    * @param panel is the closed frame.
    */
   void panelClosed(AbstractKernPanel panel);
}
