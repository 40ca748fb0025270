package de.garrivik.util.components;

import de.garrivik.util.data.SingletonLogger;

import java.beans.PropertyVetoException;

import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

/**
 * Changes the state of an JInternalFrame. The change is queued with
 * SwingUtilities.invokeLater when the object is constructed.
 */
public final class SwingStateSetter implements Runnable {

    /**
     * Name role of dialog
     * <ul>
     * <li>true will activate the dialog and mark it as last action selected by
     * user</li> <li>false will disable the dialog</li>
     * </ul>
     */
    public static final int TYPE_SELECT = 1;
    public static final int TYPE_DESELECT = 2;
    /**
     * Name role for iconify mode
     * <ul>
     * <li>true will iconify the dialog and mark it's iconify value in the
     * editor</li> <li>false will deiconify the dialog</li>
     * </ul>
     */
    public static final int TYPE_ICONIFY = 3;
    public static final int TYPE_DEICONIFY = 4;
    /**
     * role for the maximize setting <ul> <li>true will maximize the dialog and
     * mark it's maximize value in the editor</li> <li>false will restore the
     * dialog</li> </ul>
     */
    public static final int TYPE_MAXIMIZE = 5;
    public static final int TYPE_DEMAXIMIZE = 6;
    
    /**
     * Set type
     */
    private final transient int iType;

    /**
     * Reference to the window to change
     */
    private transient JInternalFrame fraSet;

    /**
     * Constructor
     * @param fra JInternalFrame
     * @param iType set role; one of the TYPE_ constants
     */
    public SwingStateSetter(JInternalFrame fra,
                            int iType) {

        this.fraSet = fra;
        this.iType = iType;

        // Queued at once, so a call from any thread changes the frame later on the event dispatch
        // thread.
        SwingUtilities.invokeLater(this);
    }

    /**
     * interface method runnable
     */
    public void run() {
        if (this.fraSet != null) {
            try {
                    switch(iType){
                    case TYPE_SELECT:
                    case TYPE_DESELECT:
                        // Select and maximize are only tried while the frame has a parent; iconify
                        // runs even without one.
                        if (this.fraSet.getParent() != null)
                            this.fraSet.setSelected(iType == TYPE_SELECT);
                        break;
                    case TYPE_ICONIFY:
                    case TYPE_DEICONIFY:
                        this.fraSet.setIcon(iType == TYPE_ICONIFY);
                        break;
                    case TYPE_MAXIMIZE:
                    case TYPE_DEMAXIMIZE:
                        if (this.fraSet.getParent() != null)
                            this.fraSet.setMaximum(iType == TYPE_MAXIMIZE);
                        break;
                    default:
                        //ignore
                    }
            } catch (PropertyVetoException exc) {
                // A vetoed change is only logged; the frame keeps its old state.
                SingletonLogger.getLogger().printStackTrace(exc,4);
            }
            // Cleared so the frame is not kept and a second run does nothing.
            this.fraSet = null;
        }
    }
}
