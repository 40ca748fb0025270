package de.garrivik.kern.design;

/**
 * This interface can be implemented by some components that
 * can perform an action from the menu.
 *
 */
public interface IMenuAction {

   /**
    * This is the method where the action settings happen.
    * @param valCommand = the type of the next action
    */
   void actionOnMenuPerformed(final String valCommand);

   /**
    * The getter method for the selected panel.
    * @return the selected container panel
    */
   AbstractKernPanel getSelectedPanel();

   /**
    * This method handles key combinations from menu accelerator
    * keys. Sadly, the key release method of some containers
    * can not handle the combination key code, these will be
    * handled by this method. The main window will get these
    * events at first.
    * 
    * @param keyCode This the key code, described in KeyEvent as constant.
    * @param keyChar This is the character of the code. If the code is a cursor,
    *                the char will be invalid with the KeyEvent.CHAR_UNDEFINED key.
    * @param alt     A boolean, indicating if the alt, alt graph or alternative key is pressed (true) or not (false).
    * @param shift   A boolean, indicating if the shift key is pressed (true) or not (false).
    * @param ctrl    A boolean, indicating if the control key is pressed (true) or not (false).
    * @param consumed A boolean, indicating if the event was already consumed (true) or not (false).
    * @return true if this action should consume the event
    */
   boolean useKeyEvent(int keyCode, char keyChar,
         boolean alt, boolean shift, boolean ctrl, boolean consumed);
}
