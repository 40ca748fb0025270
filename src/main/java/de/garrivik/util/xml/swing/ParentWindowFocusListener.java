package de.garrivik.util.xml.swing;

import de.garrivik.util.components.SwingFocusRequester;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * When an object of this class is instantiated it receives as a parameter in the constructor the parent: all
 * swing components are contained directly or indirectly in the top level container.
 * This class searches for the swing instance in the parent container hierarchy which has the focus. Then
 * an {@link SwingFocusRequester} instance will be created to set focus back to this swing instance
 * as soon as the parent top level container gets the focus.
 */
public final class ParentWindowFocusListener implements FocusListener {
  private Component comFocus;
  
  
  /**
   * Sets up a focus listener for the topmost container {@code c}. If there is any child swing instance
   * which has the focus then the focus will be set back to this component as soon as
   * the focus of the topmost container has been restored.
   * 
   * @param c topmost container
   */
  public ParentWindowFocusListener(Container c) {
    // Only the first focused component found in child order is remembered; if none has focus the
    // listener is never registered and nothing is restored.
    comFocus = getFocusOwner(c);
    if (comFocus != null)
      c.addFocusListener(this);
  }
  
  
  /**
   * Searches recursively for a swing instance which has the focus in the component hierarchy of {@code c}.
   * 
   * @param c parent container
   * @return component which has the focus or {@code null} if none can be found
   */
  private Component getFocusOwner(Container c) {
    // The result stays null when c is null, has no children, or no descendant owns focus.
    Component comChild = null;
    
    if (c != null)
      for (int i = 0; i < c.getComponentCount(); i++) {
        comChild = c.getComponent(i);
        if (comChild.hasFocus())
          return comChild;
        else if (comChild instanceof Container) {
          comChild = getFocusOwner((Container)comChild);
          if (comChild != null)
            return comChild;
        }
        // Reset so a non-focused last child is not returned as the focus owner after the loop
        // ends.
        comChild = null;
      }
    
    return comChild;
  }
  
  
  /**
   * Always called if top level container regains focus:<br>
   * 1. Restore focus if any component was focus owner<br>
   * 2. Stop listening<br>
   * {@inheritDoc}
   */
  public void focusGained(FocusEvent e) {
    // Focus is restored at most once, because the field is cleared right after the request.
    if (comFocus != null) {
      new SwingFocusRequester(comFocus, true);
      comFocus = null;
    }
    // The listener removes itself from the component that fired the event, so it acts only on the
    // first focus gain.
    Component comFocusChanged = e == null ? null : e.getComponent();
    if (comFocusChanged != null)
      comFocusChanged.removeFocusListener(this);
  }
  
  
  /**
   * Ignored because only if focus is regained action is needed<br>
   * <br>
   * {@inheritDoc}
   */
  public void focusLost(FocusEvent e) {
    //ignore
  }
}
