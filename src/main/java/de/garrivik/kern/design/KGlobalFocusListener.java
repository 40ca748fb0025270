/*
 * Remembers which component last gained keyboard focus and passes each such component on to an
 * optional extra handler. Callers register the listener on whole component trees, or on a template
 * together with each sub-template's button and component. The remove methods walk the same
 * structures to detach it. A loss of focus leaves the remembered component unchanged, so it only
 * changes on the next gain.
 */
package de.garrivik.kern.design;

import de.garrivik.kern.ktable.AbstractSubTemplate;
import de.garrivik.kern.ktable.KTemplate;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

public final class KGlobalFocusListener implements FocusListener {
  private Component comLastFocus = null;
  private final IExtraFocusHandler hanFocus;

  public KGlobalFocusListener(IExtraFocusHandler hanFocus) {
    this.hanFocus = hanFocus;
  }

  public Component getLastFocusedComponent() {
    return comLastFocus;
  }

  public void focusGained(FocusEvent event) {
    // A null event clears the remembered component and skips the handler.
    comLastFocus = (event == null)? null : event.getComponent();
    if (comLastFocus != null && hanFocus != null) {
      hanFocus.focusGained(comLastFocus);
    }
  }

  public void focusLost(FocusEvent event) {
    //The last focused component stays remembered.
  }

  /**
   * Recursion reaches only the children present now, so children added later must be registered by
   * calling this again.
   */
  public void addFocusListener(Component com) {
    if (com != null) {
      com.addFocusListener(this);
      if (com instanceof Container) {
        Container cont = (Container) com;
        for (int i = 0; i < cont.getComponentCount(); i++) {
          addFocusListener(cont.getComponent(i));
        }
      }
    }
  }

  public void removeFocusListener(Component com) {
    if (com != null) {
      com.removeFocusListener(this);
      if (com instanceof Container) {
        Container cont = (Container) com;
        for (int i = 0; i < cont.getComponentCount(); i++) {
          removeFocusListener(cont.getComponent(i));
        }
      }
    }
  }

  public void addTemplateListener(KTemplate tmpMain) {
    if (tmpMain != null) {
      tmpMain.addFocusListener(this);
      for (int i = 0; i < tmpMain.getTemplateCount(); i++) {
        AbstractSubTemplate tmp = tmpMain.getTemplateAt(i);
        // The button is registered by itself, while the component, if present, gets its whole
        // tree.
        tmp.getButton().addFocusListener(this);
        if (tmp.getComponent() != null) {
          addFocusListener(tmp.getComponent());
        }
      }
    }
  }

  public void removeTemplateListener(KTemplate tmpMain) {
    if (tmpMain != null) {
      tmpMain.removeFocusListener(this);
      for (int i = 0; i < tmpMain.getTemplateCount(); i++) {
        AbstractSubTemplate tmp = tmpMain.getTemplateAt(i);
        tmp.getButton().removeFocusListener(this);
        if (tmp.getComponent() != null) {
          removeFocusListener(tmp.getComponent());
        }
      }
    }
  }
}
