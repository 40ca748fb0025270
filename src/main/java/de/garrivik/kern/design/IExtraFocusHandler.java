package de.garrivik.kern.design;

import java.awt.Component;

/**
 * This interface handles the view of the actual program part.
 */
public interface IExtraFocusHandler {
 
   /**
    * This method is called if a focus changes.
    * @param comp = the actually focused component.
    */
   void focusGained(Component comp);
}
