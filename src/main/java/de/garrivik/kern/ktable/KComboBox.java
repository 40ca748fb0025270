package de.garrivik.kern.ktable;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * This combo box implements the IComboBox interface and intercepts some
 * keystroke events.<br>
 * Note that this class adds a mouse listener and key listeners to all children
 * of itself!
 */
public final class KComboBox
    extends JComboBox
    implements IComboBox,
               KeyListener
{
    //################  OWNING OBJECT  ################

    /** The owner component. */
    transient private IComboBoxOwner comOwner;

    //################  OBJECT  ################

    /** The foreground color saved while the highlight colors are set. */
    transient private Color colTemp;

    /* ################  CONSTRUCTORS  ################ */

    /**
     * Contstructs a new IComboBox.
     *
     * @param  _comOwner  @see de.garrivik.kern.ktable.IComboBox#getOwner()
     * @param  _arr_sData  see inherited class
     */
    public KComboBox(IComboBoxOwner _comOwner, String[] _arr_sData)
    {
        // A null data array is replaced by an empty one, since the superclass constructor needs an
        // array.
        super((_arr_sData == null) ? new String[0] : _arr_sData);
        if(_comOwner == null)
        {
            throw new KTableException(KPropsTable.getProperty("tabExc002"));
        }

        // The listener is also added to the child components so that keys are seen whichever child
        // has focus.
        super.addKeyListener(this);
        for(int i = 0; i < super.getComponentCount(); i++)
        {
            super.getComponent(i).addKeyListener(this);
        }
        comOwner = _comOwner;
        colTemp = null;
    }

    /* ################  IComboBox METHODS  ################ */

    /**
     * @see de.garrivik.kern.ktable.IComboBox#getComponent()
     */
    @Override
    public Component getComponent()
    {
        return this;
    }

    /**
     * @see de.garrivik.kern.ktable.IComboBox#getOwner()
     */
    @Override
    public IComboBoxOwner getOwner()
    {
        return comOwner;
    }

    /**
     * @see de.garrivik.kern.ktable.IComboBox#changeColor()
     */
    @Override
    public void changeColor()
    {
        // The highlight colors follow the popup state before the popup is toggled.
        setColor(!super.isPopupVisible());
        if(super.isPopupVisible())
        {
            super.hidePopup();
        }
        else
        {
            super.showPopup();
        }
    }

    /**
     * @see de.garrivik.kern.ktable.IComboBox#setColor(boolean)
     */
    @Override
    public void setColor(boolean _bColor)
    {
        // Colors are swapped only under a look and feel whose ID starts with Windows; elsewhere
        // this does nothing.
        if(UIManager.getLookAndFeel().getID().startsWith("Windows"))
        {
            if(_bColor)
            {
                // colTemp non-null marks that highlight colors are set; restoring only then keeps
                // a second call from losing the saved color.
                if(colTemp != null)
                {
                    // The first child's background is saved and put back, so the swap changes only
                    // the combo itself.
                    Color colEditorTemp = super.getComponent(0).getBackground();
                    super.setBackground(super.getForeground());
                    super.setForeground(colTemp);
                    if(super.getComponentCount() > 0)
                    {
                        super.getComponent(0).setBackground(colEditorTemp);
                    }
                    colTemp = null;
                }
            }
            else
            {
                Color colEditorTemp = super.getComponent(0).getBackground();
                // The editor component is cast to JTextField, so this relies on the editor being a
                // text field.
                colTemp = ((JTextField)super.getEditor().getEditorComponent()).getForeground();
                super.setForeground(((JTextField)super.getEditor().getEditorComponent()).getBackground());
                super.setBackground(((JTextField)super.getEditor().getEditorComponent()).getSelectionColor());
                if(super.getComponentCount() > 0)
                {
                    super.getComponent(0).setBackground(colEditorTemp);
                }
            }
        }
    }
    
    /**
     * Selects the item at the given index and resets the manual flag of the
     * owner.
     *
     * @param  index  the index of the item to select
     */
    @Override
    public void setSelectedIndex(int index)
    {
        super.setSelectedIndex(index);
        // Every programmatic selection clears the owner's manual flag.
        comOwner.setManuallySetted(false);
    }

    /**
     * @see de.garrivik.kern.ktable.IComboBox#dispose()
     */
    @Override
    public void dispose()
    {
        comOwner = null;
        colTemp = null;
    }
    
    /* ################  JAVA CALLBACKS  ################ */

    /**
     * Handles the navigation, escape and confirmation keys to simulate a
     * real combo box while editing.
     *
     * @param  _e  some event data
     */
    @Override
    public void keyPressed(KeyEvent _e)
    {
        if(_e.getKeyCode() == KeyEvent.VK_DOWN
           || _e.getKeyCode() == KeyEvent.VK_UP)
        {
            // Arrow keys count as a manual choice only while the popup is open.
            if(super.isPopupVisible())
            {
                setColor(true);
                comOwner.setManuallySetted(true);
            }
        }
        else if(_e.getKeyCode() == KeyEvent.VK_ESCAPE)
        {
            setColor(false);
            // Escape goes back to the owner's stored line, dropping the browsed selection.
            setSelectedIndex(comOwner.getActualLine());
            comOwner.setManuallySetted(false);
            super.hidePopup();
        }
        else if((_e.getKeyCode() == KeyEvent.VK_ENTER) || (_e.getKeyCode() == KeyEvent.VK_SPACE)
                || ((_e.getKeyCode() == KeyEvent.VK_F4) && super.isPopupVisible()))
        {
            setColor(false);
            comOwner.setManuallySetted(false);
            // Enter, Space, or F4 with the popup open confirm the current item by firing an action
            // event.
            super.fireActionEvent();
        }
    }

    /* The other two interface methods are not neccessary... */
    @Override
    public void keyReleased(KeyEvent _e)
    {
        //not neccessary
    }

    @Override
    public void keyTyped(KeyEvent _e)
    {
        //not neccessary
    }

    /**
     * Mouse listeners are also added to all current children so clicks on them reach the listener;
     * children added later do not get them.
     */
    @Override
    public void addMouseListener(MouseListener _listener)
    {
        if(_listener != null)
        {
            super.addMouseListener(_listener);
            for(int i = 0; i < super.getComponentCount(); i++)
            {
                super.getComponent(i).addMouseListener(_listener);
            }
        }
    }

    /**
     * Focus on any child counts as focus of the combo.
     */
    @Override
    public boolean hasFocus()
    {
        boolean bFocus = super.hasFocus();
        if(!bFocus)
        {
            for(int i = 0; i < super.getComponentCount(); i++)
            {
                bFocus |= super.getComponent(i).hasFocus();
            }
        }
        return bFocus;
    }

    @Override
    public boolean isManagingFocus()
    {
        return true;
    }

    /**
     * Removal mirrors addMouseListener so no child keeps the listener.
     */
    @Override
    public void removeMouseListener(MouseListener _listener)
    {
        if(_listener != null)
        {
            super.removeMouseListener(_listener);
            for(int i = 0; i < super.getComponentCount(); i++)
            {
                super.getComponent(i).removeMouseListener(_listener);
            }
        }
    }
}
