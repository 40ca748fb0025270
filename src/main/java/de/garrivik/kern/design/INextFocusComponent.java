package de.garrivik.kern.design;

import java.awt.Component;

/**
 * This interface has to be implemented by containers that manage forms.
 *
 */
public interface INextFocusComponent {

   /**
    * Returns the next focusable element on this GUI.
    * @param next = true means, that the next focusable element will be seeked,
    *               false means, that the last focusable element will be seeked.
    * @return the seeked component or null
    */
   Component getNextFocusableComponent(boolean next);
}
