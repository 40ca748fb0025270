package de.garrivik.util.data;

/**The abstract <b>AbstractStepThread</b> is an extended version of
 * {@link java.lang.Thread}. A step listener can listen to changes in steps
 * of the thread activity.
 * 
 * {@link de.garrivik.util.data.IThreadStepListener}
 * 
 */

public abstract class AbstractStepThread extends Thread {

	/**defines a local variable <code>bIsFinished</code> of the type
	 * <code>boolean</code>.
     */
    private boolean bIsFinished = false;
	
    /**defines a local variable <code>bIsStopped</code> of the type
	 * <code>boolean</code>.
     */
    private volatile boolean bIsStopped = false;
    
    /**defines a local variable <code>iActiveStep</code> of the type
	 * <code>int</code>.
     */
    private int iActiveStep = -1;
    
    /**defines a local variable <code>iMaximumCount</code> of the type
	 * <code>int</code>.
     */
    private int iMaximumCount = -1;
    
    /**defines a local variable <code>lisStep</code> of the type
	 * {@link de.garrivik.util.data.IThreadStepListener}.
     */
    private IThreadStepListener lisStep;
    
    /**creates a new instance of the <b>AbstractStepThread</b> class. The
     * localy held {@link de.garrivik.util.data.IThreadStepListener} is set
     * to be what is passed to the <tt>lisStep</tt>.
     * 
     * @param lisStep The {@link de.garrivik.util.data.IThreadStepListener} 
     * kept localy.
     */
    public AbstractStepThread(final IThreadStepListener lisStep) {
		super();
		this.lisStep = lisStep;
	}

	/**returns the description, related to the actual active step the thread
     * is proceeding to.
     * 
     * @return The description for the active step
     */
	public abstract String getDescription();
    
    /**
     * After dispose, no step, start or finish call reaches the former listener.
     */
    public void dispose() {
		this.lisStep = null;
	}

	/**
	 * Subclasses return false to keep stopThread(false) from waiting at all.
	 */
	public boolean isInterruptable() {
		return true;
	}
	
	/**marks the thread as stopped and waits for it: without limit, if
	 * <code>bWait</code> is set, otherwise up to 10 seconds if it is
	 * interruptable.
	 * 
	 * @param bWait Whether to wait until the thread has ended
	 * @return <code>true</code>, if the thread has finished
	 */
	public boolean stopThread(final boolean bWait) {
	    boolean bReturn;

		try {
			// The flag is only a request; the run method has to poll isStopped to end early.
			this.bIsStopped = true;
		    if (bWait) {
		        super.join();
		    } else {
		        if (isInterruptable()) {
		            // The wait is capped at 10000 ms, so false may be returned while the thread
		            // still runs.
		            super.join(10000);
		        }
	        }
			// The result only shows if processFinish was called; a thread that ended without it
			// reports false.
			bReturn = this.bIsFinished;
		} catch (InterruptedException excException) {
		    SingletonLogger.getLogger().printStackTrace(excException, SingletonLogger.LEVEL_SYSTEM_ERROR);
		    bReturn = false;
		}
		
		return bReturn;
	}
	
	/**returns the currently active step in the thread.
	 * 
	 * @return The active step the {@link java.lang.Thread} is on.
	 */
    public final int getActiveStep() {
		return iActiveStep;
	}
    
    /**returns the maximum of steps the {@link java.lang.Thread} has.
	 * 
	 * @return The maximum steps available in the {@link java.lang.Thread}.
	 */
    public final int getMaximumCount() {
		return iMaximumCount;
	}
    
    /**returns the local {@link de.garrivik.util.data.IThreadStepListener}.
	 * 
	 * @return The local {@link de.garrivik.util.data.IThreadStepListener}
     * instance.
	 */
    protected final IThreadStepListener getListener() {
        return this.lisStep;
    }
    
    /**returns <code>true</code>, if the local boolean {@link #bIsStopped} is 
     * <code>true</code>, if the stop method of the {@link java.lang.Thread}
     * was called.
	 * 
	 * @return <code>true</code>, if the {@link java.lang.Thread} was stopped.
     * <code>false</code> if not.
	 */
    protected final boolean isStopped() {
        return bIsStopped;
     }
	
    /**processes and finishes the {@link java.lang.Thread}.
     * The step listener, if any, is informed; when <code>bBorrow</code> is set,
     * success is reported as <code>false</code>. The boolean 
     * {@link #bIsFinished} is set to <code>true</code>, the 
     * {@link #iActiveStep} is set back to -1, and {@link #iMaximumCount} is 
     * set to the same value.
     * 
     * @param sText The text for the step listener, or the {@link java.lang.Thread}
     * @param bSuccess Whether the {@link java.lang.Thread} reached success, or not
     * @param bBorrow Whether the {@link java.lang.Thread} has called this method,
     * even though another {@link java.lang.Thread} took full control over it
     */
    protected final void processFinish(final String sText, final boolean bSuccess, final boolean bBorrow) {
        // Notification to listener!
        if (this.lisStep != null) {
            // A borrowed finish always reports failure to the listener, whatever bSuccess says.
            this.lisStep.finish(sText, this, bBorrow ? false : bSuccess, bBorrow);
        }
        
        this.bIsFinished = true;
        this.iActiveStep = -1;
        // Both counters return to -1, the same value as before processStart, so a finished thread
        // looks unstarted.
        this.iMaximumCount = -1;
    }
    
    /**executes and finishes the {@link java.lang.Thread}.
     * Calls the method {@link #processFinish(String, boolean, boolean)} with
     * the string <code>sText</code>, the boolean <code>bSuccess</code> and the
     * localy set {@link #bIsStopped}.
     * 
     * @param sText The text for the step listener
     * @param bSuccess The success setting for the step listener
     */
    protected final void processFinish(final String sText, final boolean bSuccess) {
		// A stopped thread reports its finish as borrowed, and therefore as unsuccessful.
		processFinish(sText, bSuccess, bIsStopped);
	}
    
    /**executes the work to move to the next step.
     * The step listener, if any, is informed. The 
     * {@link #iActiveStep} is set to the passed value <code>iActiveStep</code>.
     * 
     * @param iActiveStep The new {@link #iActiveStep}
     * @param sText The text for the step listener
     * @param bBorrow If the actual thread is also already stopped, to say that
     * it is borrowing its execution rights
     */
    protected final void processNext(final int iActiveStep, final String sText, final boolean bBorrow) {
		this.iActiveStep = iActiveStep;
        // Notification to listener!
        if (this.lisStep != null) {
            // The bBorrow flag is passed as the listener's silent flag.
            this.lisStep.next(this.iActiveStep, sText, this, bBorrow);
        }
	}

    /**executes work in starting up a {@link java.lang.Thread}.
     * The step listener, if any, is informed. The string 
     * <code>sText</code> will be handed over to the step listener, where the
     * {@link java.lang.Thread} is the local instance.
     * 
     * @param iMaximumCount The value for {@link #iMaximumCount}
     * @param sText The text for the step listener
     */
    protected final void processStart(final int iMaximumCount, final String sText) {
		this.iMaximumCount = iMaximumCount;
        // Notification to listener!
        if (this.lisStep != null) {
            this.lisStep.start(this.iMaximumCount, sText, this);
        }
	}
    
}
