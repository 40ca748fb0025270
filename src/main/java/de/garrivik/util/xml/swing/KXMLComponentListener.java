/*
 * Routes the Swing events of one dialog component to the dialog model it belongs to. Enter, escape
 * and numeric action commands close the dialog or click its default button, Ctrl+Alt with digits
 * moves the focus to a numbered control, and text edits and button toggles enable or disable a
 * linked component. Colour panels open a colour chooser that all instances share. Each instance
 * keeps its own key state between keyPressed and keyReleased, while the chooser, its locale and
 * its look and feel are static. showColorDialog works with actionPerformed and componentHidden
 * through the listener's bOk and bShowColorChooser flags.
 */
package de.garrivik.util.xml.swing;

import de.garrivik.util.components.LocaleColorChooser;
import de.garrivik.util.components.VersionFunctions;
import de.garrivik.util.data.KConversion;
import de.garrivik.util.xml.KXMLAttribute;
import de.garrivik.util.xml.KXMLComponent;
import de.garrivik.util.xml.KXMLObject;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/** This class is used as ComponentListener, DocumentListener, FocusListener, KeyListener,
 MouseListener, ActionListener when a component of a dialog is used.
 */
public final class KXMLComponentListener implements ActionListener, ComponentListener, DocumentListener, FocusListener,
         KeyListener, MouseListener
{
  // static  -----------------------------------------------------------------------------------------------------------

private static LocaleColorChooser colChooser = null;
/**
 * Locale the cached chooser had when it was built; if the chooser's locale no longer equals it,
 * showColorDialog builds a new chooser.
 */
private static Locale locChooser             = null;
/**
 * Look and feel the cached chooser was last built or updated for; it is compared with the current
 * one by equals.
 */
private static LookAndFeel lafChooser        = null;


/** Shows a dialog with a color chooser. */
public static Color showColorDialog(KXMLComponent xmlDialog, Color init, String title, KXMLComponentListener listener)
{
  // Returned unchanged when xmlDialog is null; otherwise it is replaced by the chosen colour, or
  // by null when no OK action reached the listener.
  Color c = init;

  if (xmlDialog != null)
  {
    // Without a listener from the caller, a new one is bound to the dialog so that the OK flags
    // below have a holder.
    if (listener == null) listener = new KXMLComponentListener(xmlDialog);

    // The cached chooser is reused only while its locale is still the one it was built with; if
    // only the look and feel changed, it is re-skinned through updateUI instead of rebuilt.
    if ((colChooser != null) && colChooser.getLocale().equals(locChooser))
    {
      if (!UIManager.getLookAndFeel().equals(lafChooser))
      {
        colChooser.updateUI();
        resetLookAndFeel();
      }
    }
    else
    {
      colChooser = new LocaleColorChooser();
      locChooser = colChooser.getLocale();
      resetLookAndFeel();
    }
    // The chooser is shared, so the initial colour must be set again on every call.
    colChooser.setColor(init);

    // title is a property key resolved through KXMLComponent.getProperty; the listener is passed
    // in so that the dialog's action reaches actionPerformed while bShowColorChooser is set.
    JDialog dlg = LocaleColorChooser.createDialog(xmlDialog.getMyComponent(), KXMLComponent.getProperty(title),
                                                  true, colChooser, listener, null);
    // Closing the window only hides it; componentHidden, registered next, then disposes it.
    dlg.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

    dlg.addComponentListener(listener);
    // bOk is cleared before showing so that an earlier OK cannot carry over; actionPerformed sets
    // it and hides the window while bShowColorChooser is true.
    listener.bOk                = false;
    listener.bShowColorChooser  = true;
    dlg.setVisible(true);
    // Runs once setVisible returns; after this, actions no longer count as an OK.
    listener.bShowColorChooser  = false;

    c = listener.bOk ? colChooser.getColor() : null;

    dlg.removeComponentListener(listener);
  }
  return c;
}


private static void resetLookAndFeel()
{
  lafChooser = UIManager.getLookAndFeel();
}


// Members  ---------------------------------------------------------------------------------------------------------

/** Set when enter or escape closes an open combo box pop-up. */
private boolean bComboPopUpClose = false;
/** Set when a key was pressed in this component; enter on release is only handled then. */
private boolean bKeyPressed;
/* In this variable is stored whether the user pressed the ok button or not in the shown color chooser. */
private boolean bOk;
/* Indicates whether the color chooser is currently shown. */
private boolean bShowColorChooser;
/** Stores the first digit pressed with control and alt pressed. All following numbers are concatenated to this
 variable. */
private int iKeyRow;
/** The component connected with this listener. */
private KXMLComponent xmlComponent;


// Constructors  ----------------------------------------------------------------------------------------------------

/** Connects a KXMLComponent instance with this listener. */
public KXMLComponentListener(KXMLComponent xmlComponent)
{
  bKeyPressed     = false;
  bOk             = false;
  bShowColorChooser = false;
  iKeyRow         = 0;
  bComboPopUpClose = false;

  this.xmlComponent = xmlComponent;
}


// Object  ----------------------------------------------------------------------------------------------------------

/** Releases the connected component. */
public void dispose()
{
  xmlComponent = null;
}


// ActionListener  --------------------------------------------------------------------------------------------------

public void actionPerformed(ActionEvent e)
{
  // A null event, or an empty or missing command, does nothing.
  String s = (e == null) ? null : e.getActionCommand();
  if ((s != null) && (s.length() > 0))
  {
    boolean  bOnlyWindowClose = false;
    Component compWindow      = null;

    // menu entries: the color entry resets the value of the parent component, help is ignored here
    if (("M1Help00".equals(s) || "MpDColo00".equals(s)) && (e.getSource() instanceof JMenuItem))
    {
      // The help item leaves bOnlyWindowClose false and has no effect; only the colour item resets
      // the menu component below.
      bOnlyWindowClose = !"M1Help00".equals(s);
    }
    else
    // numeric commands close the dialog with that return value
    if ((Character.isDigit(s.charAt(0)) || ('-' == s.charAt(0))) && (s.indexOf('.') == -1))
    {
      // A '.' rules out decimal commands: the command "-1" closes the dialog with -1, while "1.5"
      // is not treated as numeric.
      xmlComponent.getRoot().closeDialog(KConversion.parseInt(s));
    }
    else if ("setDisabled".equals(s) || "setEnabled".equals(s))
    {
      // The component named by SETENABLED follows the source button's selection: selected enables
      // it, deselected disables it. A source that is not a button skips this step.
      String id = xmlComponent.getAttribute(KXMLAttribute.SETENABLED);

      KXMLComponent enComp = ((id != null) && (e.getSource() instanceof AbstractButton))
                               ? xmlComponent.getRoot().getXMLComponent(id) : null;
      if (enComp != null) enComp.enableAll(((AbstractButton) e.getSource()).isSelected());

      // Any SETDISABLED target is also disabled on each such action, whatever the selection.
      if (xmlComponent.getAttribute(KXMLAttribute.SETDISABLED) != null) disableComponent();
    }
    else if (bShowColorChooser && (e.getSource() instanceof Component))
    {
      bOk         = true;
      // The source is walked up its parent chain to its window, which is hidden at the end; for
      // the chooser dialog, that hiding triggers componentHidden, which disposes it.
      compWindow  = (Component) e.getSource();

      while ((compWindow != null) && !(compWindow instanceof Window)) compWindow = compWindow.getParent();
    }

    if (bOnlyWindowClose)
    {
      // The root's PARENT object is cast to KXMLComponent; its value is set to null and redrawn.
      KXMLComponent xmlMenu   = (KXMLComponent) xmlComponent.getRoot().getObject(KXMLObject.PARENT);
      xmlMenu.setValue(null);
      xmlMenu.redrawValue();
    }

    if (compWindow != null) compWindow.setVisible(false);
  }
}


// DocumentListener  --------------------------------------------------------------------------------------------------

public void changedUpdate(DocumentEvent e)
{
  disableComponent();
}


// ComponentListener  -------------------------------------------------------------------------------------------------

/** Disposes a window when it is hidden. */
@Override
public void componentHidden(ComponentEvent e)
{
  // Only windows are disposed. showColorDialog registers this listener on the chooser dialog, so
  // hiding that dialog after an OK or a close releases it.
  if ((e != null) && (e.getSource() instanceof Window))
  {
    ((Window) e.getSource()).dispose();
  }
}

public void componentMoved(ComponentEvent e)
{
}

public void componentResized(ComponentEvent e)
{
}

public void componentShown(ComponentEvent e)
{
}


// FocusListener  -----------------------------------------------------------------------------------------------------

/* Shows a lowered border on color panels, selects the first visible cell of a table without selection and moves
 the focus to a component requested by the dialog. */
public void focusGained(FocusEvent e)
{
  Object o = (e == null) ? null : e.getSource();

  // Colour panels show a lowered border while focused; focusLost restores a raised one.
  if (o instanceof JPanel)
  {
    if ((xmlComponent != null) && checkTypeColor(xmlComponent.getAttribute(KXMLAttribute.TYPE)))
    {
      ((JPanel) o).setBorder(BorderFactory.createLoweredBevelBorder());
    }
  }
  else if (o instanceof JTable)
  {
    JTable table = (JTable) o;
    // A default selection is made only when no row is selected, so focus returning to the table
    // keeps the user's choice.
    if (table.getSelectedRows().length <= 0)
    {
      // A negative y means the table is scrolled up inside its parent, and (-x, -y) is the table
      // point at the parent's top-left corner. Example: y = -40 with 16-pixel rows hits row 2, so
      // row 3 is selected.
      if (table.getY() < 0)
      {
        int i = table.rowAtPoint(new Point(-table.getX(), -table.getY()));
        table.getSelectionModel().setSelectionInterval(i + 1, i + 1);
      }
      else
      {
        table.getSelectionModel().setSelectionInterval(0, 0);
      }
      // Columns follow the same rule using the negative x offset; the column model's selection is
      // set separately from the row selection.
      if (table.getX() < 0)
      {
        int i = table.columnAtPoint(new Point(-table.getX(), -table.getY()));
        table.getColumnModel().getSelectionModel().setSelectionInterval(i + 1, i + 1);
      }
      else
      {
        table.getColumnModel().getSelectionModel().setSelectionInterval(0, 0);
      }
    }
  }

  if (xmlComponent != null)
  {
    KXMLComponent xmlDialog = xmlComponent.getRoot();
    // The dialog's FOCUS attribute names a component that takes the focus on the next focus gain
    // anywhere in the dialog.
    KXMLComponent xmlFocus  = ((xmlDialog != null) && (xmlDialog.getAttribute(KXMLAttribute.FOCUS) != null))
                                ? xmlDialog.getXMLComponent(xmlDialog.getAttribute(KXMLAttribute.FOCUS)) : null;
    if (xmlFocus != null)
    {
      // It is cleared before the request, so the focusGained that the request causes finds no
      // target and the redirect happens only once.
      xmlDialog.setAttribute(KXMLAttribute.FOCUS, null);
      xmlFocus.requestFocus();
    }
  }
}

public void focusLost(FocusEvent e)
{
  if ((xmlComponent != null) && checkTypeColor(xmlComponent.getAttribute(KXMLAttribute.TYPE))
       && (e != null) && (e.getSource() instanceof JPanel))
  {
    ((JPanel) e.getSource()).setBorder(BorderFactory.createRaisedBevelBorder());
  }
}


// DocumentListener  --------------------------------------------------------------------------------------------------

public void insertUpdate(DocumentEvent e)
{
  disableComponent();
}


// KeyListener  -------------------------------------------------------------------------------------------------------

public void keyPressed(KeyEvent e)
{
  // Consumed events are ignored, so an earlier listener can claim a key.
  if ((e != null) && !e.isConsumed())
  {
    // remember whether enter or escape closes an open combo box pop-up
    bComboPopUpClose = (e.getSource() instanceof JComboBox) &&
                       ((e.getKeyCode() == KeyEvent.VK_ENTER) || (e.getKeyCode() == KeyEvent.VK_ESCAPE)) &&
                       ((JComboBox) e.getSource()).isPopupVisible();

    // Enter is left alone in multi-line text components, where it inserts a line break.
    if ((e.getKeyCode() == KeyEvent.VK_ENTER) &&
        !(e.getSource() instanceof JTextArea)  && !(e.getSource() instanceof JEditorPane))
    {
      // A text component whose parent is a combo box is the combo's editor; enter there commits
      // the typed value to the model.
      if ((e.getSource() instanceof JTextComponent) && (((JTextComponent) e.getSource()).getParent() instanceof JComboBox))
      {
        // enter in the editor of a combo box takes over the edited value
        if (xmlComponent != null) xmlComponent.actualizeValue();
        e.consume();
      }
      else if ((e.getSource() instanceof JButton) && !KXMLComponent.isEnterOnRelease())
      {
        // When enter acts on press, a focused button is clicked here; in release mode keyReleased
        // clicks it instead.
        e.consume();
        ((JButton) e.getSource()).doClick();
      }
      else if ((e.getSource() instanceof JPanel) && !KXMLComponent.isEnterOnRelease())
      {
        if ((xmlComponent != null) && checkTypeColor(xmlComponent.getAttribute(KXMLAttribute.TYPE)))
        {
          // Enter on a focused colour panel opens the chooser, just as a double click does.
          e.consume();
          showColorChooseDialog(e.getComponent());
        }
      }
      else if (e.getSource() instanceof JTable)
      {
        // Enter in a table is swallowed without any action.
        e.consume();
      }
      // other components, check boxes and radio buttons click the default button
      else if ((!(e.getSource() instanceof AbstractButton) || (e.getSource() instanceof JCheckBox) ||
                (e.getSource() instanceof JRadioButton)) &&
               !bComboPopUpClose &&
               !KConversion.parseBoolean(xmlComponent.getAttribute(KXMLAttribute.NODEFAULTBUTTON)) &&
               !KXMLComponent.isEnterOnRelease())
      {
        // The bComboPopUpClose test stops an enter that only closes a combo pop-up from also
        // clicking the default button, and NODEFAULTBUTTON on the component turns this step off.
        // The event is consumed only when a button was actually clicked.
        if (enterDefaultButton()) e.consume();
      }
    }

    // control and alt show the tool tips, digits move the focus to the numbered component
    if (!e.isConsumed())
    {
      // Holding Ctrl+Alt without Shift or AltGr shows the dialog's tool tips; any other unconsumed
      // key press removes them.
      if (e.isControlDown() && e.isAltDown() && !e.isShiftDown() && !e.isAltGraphDown() &&
          KXMLComponent.isShowToolTipText())
      {
        KXMLComponent xmlDialog = xmlComponent.getRoot();
        xmlDialog.showToolTips();
        if (((e.getKeyCode() >= KeyEvent.VK_0) && (e.getKeyCode() <= KeyEvent.VK_9)) ||
            ((e.getKeyCode() >= KeyEvent.VK_NUMPAD0) && (e.getKeyCode() <= KeyEvent.VK_NUMPAD9)))
        {
          // Digits are appended in decimal. With VK_0 at 48, pressing 1 and then 2 gives
          // 0*10+49-48 = 1, then 1*10+50-48 = 12. The number pad is mapped the same way through
          // VK_NUMPAD0.
          iKeyRow = iKeyRow * 10 +  e.getKeyCode();
          iKeyRow += (e.getKeyCode() >= KeyEvent.VK_NUMPAD0) && (e.getKeyCode() <= KeyEvent.VK_NUMPAD9)
                     ? (-KeyEvent.VK_NUMPAD0) : (-KeyEvent.VK_0);

          // The number is matched against CTRLNR attributes, first in the dialog tree and then
          // among the dialog buttons.
          KXMLComponent xmlComp = getXMLComponent(xmlDialog, String.valueOf(iKeyRow));

          if ((xmlComp == null) && (xmlDialog.getXMLDialogButtons() != null))
          {
            xmlComp = getXMLComponent(xmlDialog.getXMLDialogButtons(), String.valueOf(iKeyRow));
          }
          if (xmlComp != null)
          {
            Component comp = xmlComp.getMyComponent();
            // Hidden or disabled targets are skipped, but the digit is still consumed.
            if ((comp != null) && comp.isShowing() && comp.isEnabled())
            {
              // in editable combo boxes the editor gets the focus
              JComboBox combo = (comp instanceof JComboBox) ? (JComboBox) comp : null;
              if ((combo != null) && combo.isEditable())
              {
                // An editable combo box takes the focus in its editor component, so typing goes
                // straight into it.
                combo.getEditor().getEditorComponent().requestFocus();
              }
              else
              {
                xmlComp.requestFocus();
              }
            }
          }
          e.consume();
        }
      }
      else
      {
        xmlComponent.getRoot().deleteToolTips();
      }
    }
    // Marks that this component saw the press; keyReleased clears the flag at its end.
    bKeyPressed = true;
  }
}

public void keyReleased(KeyEvent e)
{
  if ((e != null) && !e.isConsumed())
  {
    // bDone stops the general shortcut handling below once the key has closed a combo pop-up or
    // the dialog.
    boolean bDone = false;

    if (e.getSource() instanceof JComboBox)
    {
      // The release of the enter or escape that closed the pop-up is swallowed, so it neither
      // closes the dialog nor clicks the default button.
      if (bComboPopUpClose)
      {
        e.consume();
        bComboPopUpClose = false;
        bDone            = true;
      }
      else if ((e.getKeyCode() == KeyEvent.VK_ESCAPE) && !((JComboBox) e.getSource()).isPopupVisible())
      {
        // Escape with the pop-up closed closes the dialog with 0 when close-on-escape is on; the
        // key is consumed either way.
        if (KXMLComponent.isCloseOnEscape()) xmlComponent.getRoot().closeDialog(0);
        e.consume();
      }
      else if ((e.getKeyCode() == KeyEvent.VK_ENTER) && !((JComboBox) e.getSource()).isPopupVisible() &&
               !KConversion.parseBoolean(xmlComponent.getAttribute(KXMLAttribute.NODEFAULTBUTTON)))
      {
        bKeyPressed = false;
        // If no default button gets clicked, the dialog closes with 1.
        if (!enterDefaultButton()) xmlComponent.getRoot().closeDialog(1);
        e.consume();
      }
      else if ((e.getKeyCode() == KeyEvent.VK_ENTER) ||
               ((e.getKeyCode() == KeyEvent.VK_ESCAPE) && ((JComboBox) e.getSource()).isPopupVisible()))
      {
        actionPerformed(new ActionEvent(e.getSource(), e.getKeyCode(), ""));
        e.consume();
      }
    }
    else if ((e.getKeyCode() == KeyEvent.VK_ESCAPE) && KXMLComponent.isCloseOnEscape())
    {
      bDone = true;
      // Escape on any other component also closes the dialog with 0.
      xmlComponent.getRoot().closeDialog(0);
      e.consume();
    }

    if (!bDone)
    {
      if (e.isControlDown() && e.isAltDown() && (e.getKeyCode() == KeyEvent.VK_P))
      {
        // Prints the enclosing window, or the component itself when it has no window. The tool
        // tips shown by Ctrl+Alt are removed before printing.
        Window wnd = xmlComponent.getParentWindow();
        xmlComponent.getRoot().deleteToolTips();
        PrinterObject.getPrinterObject().printPage(wnd == null ? xmlComponent.getMyComponent() : wnd, false);
        e.consume();
      }
      else if (VersionFunctions.getFunctions().isPopupMenuKeyEvent(e))
      {
        // A pop-up request from the keyboard has no mouse position, so 0, 0 is passed and
        // showPopupMenu adjusts it.
        showPopupMenu(e.getComponent(), 0, 0);
        e.consume();
      }
      else if ((e.getKeyCode() == KeyEvent.VK_RIGHT) || (e.getKeyCode() == KeyEvent.VK_DOWN))
      {
        if (e.getSource() instanceof AbstractButton)
        {
          // Right and down move the focus forward from a button; left and up move it backward.
          e.getComponent().transferFocus();
        }
      }
      else if ((e.getKeyCode() == KeyEvent.VK_LEFT) || (e.getKeyCode() == KeyEvent.VK_UP))
      {
        if (e.getSource() instanceof AbstractButton)
        {
          VersionFunctions.getFunctions().transferFocusBackward(e.getComponent());
        }
      }
      else if (((e.isAltDown() && (e.getKeyCode() == KeyEvent.VK_CONTROL)) ||
                (e.isControlDown() && (e.getKeyCode() == KeyEvent.VK_ALT))) &&
               KXMLComponent.isShowToolTipText())
      {
        // Releasing Ctrl while Alt is down, or Alt while Ctrl is down, ends the Ctrl+Alt mode: the
        // tool tips go away and the typed control number starts again at 0.
        xmlComponent.getRoot().deleteToolTips();
        iKeyRow = 0;
      }
      else if ((e.getKeyCode() == KeyEvent.VK_ENTER) && KXMLComponent.isEnterOnRelease() && bKeyPressed)
      {
        // Enter in release mode needs a matching press in this same component; the flag is cleared
        // before acting.
        bKeyPressed = false;

        if (e.getSource() instanceof JButton)
        {
          e.consume();
          ((JButton) e.getSource()).doClick();
        }
        else if (e.getSource() instanceof JPanel)
        {
          e.consume();
          if ((xmlComponent != null) && checkTypeColor(xmlComponent.getAttribute(KXMLAttribute.TYPE)))
          {
            showColorChooseDialog(e.getComponent());
          }
          else
          {
            // A panel that is not a colour panel clicks the default button instead; the release is
            // consumed either way.
            enterDefaultButton();
          }
        }
        else if (!(e.getSource() instanceof JTextArea) && !(e.getSource() instanceof JEditorPane))
        {
          if (enterDefaultButton()) e.consume();
        }
      }
    }
  }
  // Cleared on every release, consumed or not, so a press is matched only by the next release.
  bKeyPressed = false;
}

public void keyTyped(KeyEvent e)
{
}


// MouseListener  -----------------------------------------------------------------------------------------------------

public void mouseClicked(MouseEvent e)
{
  // Only unconsumed double clicks count, and buttons are excluded.
  if ((xmlComponent != null) && (e != null) && !e.isConsumed() && (e.getClickCount() == 2) &&
      !(e.getSource() instanceof JButton))
  {
    String type  = xmlComponent.getAttribute(KXMLAttribute.TYPE);
    String enabl = xmlComponent.getAttribute(KXMLAttribute.ENABLED);
    // A colour panel opens the chooser unless its ENABLED attribute parses as false; a missing
    // attribute counts as enabled.
    if ((e.getSource() instanceof JPanel) && checkTypeColor(type) && ((enabl == null) || KConversion.parseBoolean(enabl)))
    {
      Component comp = e.getComponent();
      showColorChooseDialog(comp);
      // The panel takes the focus afterwards, so keyboard handling continues there.
      if ((comp != null) && !comp.hasFocus()) comp.requestFocus();
      e.consume();
    }
    else if ((e.getSource() instanceof JTable) && (type == null))
    {
      // A table without a TYPE attribute treats the double click like enter: it clicks the default
      // button, or closes the dialog with 1 when none is clicked.
      if (!enterDefaultButton()) xmlComponent.getRoot().closeDialog(1);
      e.consume();
    }
    else if ((xmlComponent.getRoot().getAttribute(KXMLAttribute.DEFAULTBUTTON) != null) &&
             !(xmlComponent.getParentWindow() instanceof Dialog))
    {
      // Anywhere else, a double click triggers the dialog's default button, but only when one is
      // configured and the component's window is not an AWT Dialog.
      enterDefaultButton();
      e.consume();
    }
  }
}

public void mouseEntered(MouseEvent e)
{
}

public void mouseExited(MouseEvent e)
{
}

public void mousePressed(MouseEvent e)
{
  // The modifiers must equal the right-button mask exactly, so a right click with Shift or Ctrl
  // held does nothing here.
  if ((e != null) && !e.isConsumed() && (e.getModifiers() == InputEvent.BUTTON3_MASK))
  {
    showPopupMenu(e.getComponent(), e.getX(), e.getY());
  }
}

public void mouseReleased(MouseEvent e)
{
}


// DocumentListener  --------------------------------------------------------------------------------------------------

public void removeUpdate(DocumentEvent e)
{
  disableComponent();
}


// Private  -----------------------------------------------------------------------------------------------------------

/** Returns only true if the parameter is not null and represents a color type. */
private boolean checkTypeColor(String type)
{
  return (type != null) && "Color".equals(type);
}


/** Disables the component named by the setDisabled attribute. */
private void disableComponent()
{
  if (xmlComponent != null)
  {
    // Called on every document change and after a new colour is chosen, so editing a field
    // disables the component this attribute names.
    String  key      = xmlComponent.getAttribute(KXMLAttribute.SETDISABLED);
    KXMLComponent s  = xmlComponent.getRoot().getXMLComponent(key);
    if (s != null)  s.enableAll(false);
  }
}


/**
 * Looks up the DEFAULTBUTTON id in the dialog tree, then among the dialog buttons; if neither
 * finds it, the first dialog button is used. Example: with no DEFAULTBUTTON and buttons A and B, A
 * is clicked. Returns true only when an AbstractButton was clicked.
 */
private boolean enterDefaultButton()
{
  KXMLComponent root = xmlComponent.getRoot();
  KXMLComponent comp = null;

  String buttonID = root.getAttribute(KXMLAttribute.DEFAULTBUTTON);

  if (buttonID != null)
  {
    comp = root.getXMLComponent(buttonID);
    KXMLComponent buttons = (comp == null) ? root.getXMLDialogButtons() : null;
    if (buttons != null) comp = buttons.getXMLComponent(buttonID);
  }

  KXMLComponent buttons = (comp == null) ? root.getXMLDialogButtons() : null;

  if ((buttons != null) && (buttons.getChildCount() > 0))
  {
    comp = buttons.getChildAt(0);
  }

  boolean b = false;
  if ((comp != null) && (comp.getMyComponent() instanceof AbstractButton))
  {
    b = true;
    ((AbstractButton) comp.getMyComponent()).doClick();
  }
  return b;
}


/**
 * Depth-first, pre-order search that returns the first component whose CTRLNR matches ctrlNr, or
 * null. The parameter shadows the field, so the field is not used.
 */
private KXMLComponent getXMLComponent(KXMLComponent xmlComponent, String ctrlNr)
{
  KXMLComponent result = null;
  String id = xmlComponent.getAttribute(KXMLAttribute.CTRLNR);
  if (!KConversion.valueOf(id).equals(ctrlNr))
  {
    for (int i = 0; i < xmlComponent.getChildCount(); i++)
    {
      result = getXMLComponent(xmlComponent.getChildAt(i), ctrlNr);
      if (result != null) break;
    }
  }
  else
  {
    result = xmlComponent;
  }
  return result;
}


/* Shows the color chooser and takes over a newly chosen color. */
private void showColorChooseDialog(Component comp)
{
  if ((comp != null) && (xmlComponent != null))
  {
    // The panel's background holds the current colour; a null result or the same colour leaves
    // both the value and the background unchanged.
    Color orig = comp.getBackground();
    Color col  = showColorDialog(xmlComponent.getRoot(), orig, xmlComponent.getPrimaryKey(), this);

    if ((col != null) && !col.equals(orig))
    {
      // The model value and the panel background are updated together, then any SETDISABLED target
      // is disabled, just as after an edit.
      xmlComponent.setValue(col);
      comp.setBackground(col);
      disableComponent();
    }
  }
}


private void showPopupMenu(Component comp, int x, int y)
{
  if ((comp != null) && (xmlComponent != null))
  {
    // With position 0, 0 and the component inside a viewport, the position becomes the component's
    // visible top-left corner, the negated offset of the scrolled component.
    if ((x == 0) && (y == 0) && (comp.getParent() instanceof JViewport))
    {
      x = -comp.getX();
      y = -comp.getY();
    }
  }
}


} // KXMLComponentListener
