package de.garrivik.util.components;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Help class to request a component to gain focus
 * and to repaint the content of its frame.
 */
public final class SwingFocusRequester implements Runnable {

    /**
     * Stored as temp value for later access
     */
    private transient Component comRequest;

    /**
     * Standard constructor
     * @param comRequest object to request focus for
     */
    public SwingFocusRequester(Component comRequest) {
        this(comRequest,false);
    }
    
    /**
     * Alternative constructor with trigger mode
     * @param comRequest object to request focus for
     * @param bTriggerNow use invokeLater mechanism
     */
    public SwingFocusRequester(Component comRequest, boolean bTriggerNow) {
        this.comRequest = comRequest;
        // Without the flag nothing is queued, and the caller has to run this object or pass it to
        // invokeLater.
        if(bTriggerNow)
            SwingUtilities.invokeLater(this);
    }
    
    /**
     * Runnable method for invokeLater access
     */
    public void run() {
        if(this.comRequest != null){
            this.comRequest.requestFocus();
            Component comParent = this.comRequest;
            // Walks up to the first JFrame; a component in any other window gets the focus but no
            // repaint.
            while(comParent != null && !(comParent instanceof JFrame))
                comParent = comParent.getParent();
            
            if(comParent instanceof JFrame){
                JFrame fraParent = (JFrame) comParent;
                Container conParent = fraParent.getContentPane();
                int iCount = conParent.getComponentCount();
                for(int i=0;i < iCount;i++){
                    Component comTemp = conParent.getComponent(i);
                    if(comTemp instanceof JComponent){
                        Rectangle recBounds = comTemp.getBounds();
                        // in order to be on the save side we can paint all JComponents 
                        // within the dialog
                        ((JComponent)comTemp).paintImmediately(recBounds);
                    }
                }
            }
            
            // Cleared after the first run, so running again does nothing and the component is not
            // kept.
            this.comRequest = null;
        }
    }
    
}
