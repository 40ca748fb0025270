package de.garrivik.util.data;

/**The interface <b>IThreadStepListener</b> allows a {@link java.lang.Thread}
 * to display progress information, enabling an implementation of that 
 * listener to actively display a progress bar, or an indication to the 
 * user about the used CPU resources, etc.<p>
 * 
 * The full class path is
 * <code>de.garrivik.util.data.IThreadStepListener</code>
 * 
 */

public interface IThreadStepListener {

	/**is called by the {@link java.lang.Thread} <code>thrActivatedThread</code> when
	 * it has finished the next step. The {@link java.lang.Thread} prepares a new step
	 * to execute.
     * 
     * @param iStep The actual step the {@link java.lang.Thread} has completed
     * @param sDescription The step description, which the {@link java.lang.Thread}
     * submits to the listener ({@link IThreadStepListener}).
     * @param thrActivatedThread The active {@link java.lang.Thread} of that 
     * {@link IThreadStepListener}.
     * @param bSilent Flag, if the 
     * {@link IThreadStepListener#next(int, String, Thread, boolean)} call is 
     * purely for housekeeping reasons, and no actual signal about new information 
     * to display via screen.
	 */	
	void next(int iStep, String sDescription, Thread thrActivatedThread, boolean bSilent);
    
	/**is called by a {@link java.lang.Thread} <code>thrActivatedThread</code>. It
     * informs the listener that the
     * current {@link java.lang.Thread} has reached the end of activity.
     * 
 	 * @param sDescription The step description, which the {@link java.lang.Thread}
     * submits to the listener ({@link IThreadStepListener}).
     * @param thrActivatedThread The active {@link java.lang.Thread} of that 
     * {@link IThreadStepListener}.
     * @param bSuccess Flag, if the {@link java.lang.Thread} has successfully been
     * completed. If the {@link java.lang.Thread} was stopped, or had a problem, the 
     * flag will be <code>false</code>.
     * @param bStopped Flag, if the {@link java.lang.Thread} was stopped from the
     * outside, or from the inside.
	 */	
	void finish(String sDescription, Thread thrActivatedThread, boolean bSuccess, boolean bStopped);
    
    /**is called by a {@link java.lang.Thread} <code>thrActivatedThread</code>. It
     * informs the listener that the
     * current {@link java.lang.Thread} has now reached the start and can display 
     * any start information.
     * 
     * @param iMaximumCount The maximum amount of steps, the {@link java.lang.Thread}
     * <code>thrActivatedThread</code> will characteristically do
     * @param sDescription The step description, which the {@link java.lang.Thread}
     * submits to the listener ({@link IThreadStepListener}).
     * @param thrActivatedThread The active {@link java.lang.Thread} of that 
     * {@link IThreadStepListener}.
     */
    void start(int iMaximumCount, String sDescription, Thread thrActivatedThread);
}
