package de.garrivik.util.data;

import java.io.PrintStream;

/**The <b>SingletonLogger</b> is used to allow an easy handling of logging data.
 * It is a singleton, meaning there is only one at one time in the system. It
 * is not allowed to create a new instance of that {@link SingletonLogger}.<p>
 */
public final class SingletonLogger {

	/**defines a log constant in the class 
	 * {@link de.garrivik.util.data.SingletonLogger}.<br>
	 * The lowest level, for pure information.
	 */	
	public static final int LEVEL_INFO = 0;

	/**defines a log constant in the class 
	 * {@link de.garrivik.util.data.SingletonLogger}.
	 */	
	public static final int LEVEL_WARNING = 1;

	/**defines a log constant in the class 
	 * {@link de.garrivik.util.data.SingletonLogger}.<br>
	 * This indicates a problem, handled through the system.
	 */	
	public static final int LEVEL_HANDLED_ERROR = 2; 

	/**defines a log constant in the class 
	 * {@link de.garrivik.util.data.SingletonLogger}.<br>
	 * This is a more general level to describe a logic error
	 */	
	public static final int LEVEL_ERROR = 3;

	/**defines a log constant in the class 
	 * {@link de.garrivik.util.data.SingletonLogger}.<br>
	 * This is a more general level to describe errors, provided by the system, usually
	 * exceptions or other system based error descriptions: IO, Thrown exceptions,
	 * null pointer values ...
	 */	
	public static final int LEVEL_SYSTEM_ERROR = 4; 

	/**defines a log constant in the class 
	 * {@link de.garrivik.util.data.SingletonLogger}.<br>
	 * This indicates an error, or process failure, usually of the running VM, or of
	 * an application
	 */	
	public static final int LEVEL_CRITICAL = 5;

	/**defines a log constant in the class 
	 * {@link de.garrivik.util.data.SingletonLogger}.<br>
	 * The highest level; events of this level are always logged.
	 */	
	public static final int LEVEL_ALWAYS = 6;


	/** creates the singleton object.
	 */	
	private static final SingletonLogger LOGGER = new SingletonLogger();

	/** returns the singleton instance of this {@link SingletonLogger} class.
	 * 
	 * @return The instance of the {@link de.garrivik.util.data.SingletonLogger} is
	 * returned.
	 */	
	public static final SingletonLogger getLogger() {
	    return LOGGER;
	}

	/**holds the local {@link SingletonLogger} logging level.
	 */	
	private int iLogLevel = LEVEL_HANDLED_ERROR;

	/**holds the Java {@link java.io.PrintStream} used to log the information.
	 * Initially set to the standard error out {@link java.lang.System#err} 
	 * information.
	 */	
	private PrintStream strError = System.err;

	/**creates a new instance of the {@link de.garrivik.util.data.SingletonLogger}.
     */
	protected SingletonLogger() {
	    // Only allowed to be called for creating the singleton
	}

	/**sets the logging error stream for this Logger.
	 * 
	 * @param strError The {@link java.io.PrintStream} to which the logger
	 * should write respective information
	 */	
	public void setErrorStream(final PrintStream strError) {
		// A null stream is ignored, so the logger always has a stream to write to.
		if (strError != null) {
			this.strError = strError;
		}
	}
	
	/**sets the logging level for the {@link SingletonLogger} to 
	 * <code>iLogLevel</code>, which is limited as a value to LEVEL_ALWAYS.
	 * Only events with a level greater or equal to this level are logged.
	 * 
	 * @param iLogLevel The level of the {@link SingletonLogger} compared with
     * the logging level value.
	 */	
	public void setLogLevel(final int iLogLevel) {
	    // Levels above LEVEL_ALWAYS are capped, so an event at LEVEL_ALWAYS is always logged;
	    // negative levels are kept and log everything.
	    this.iLogLevel = Math.min(LEVEL_ALWAYS, iLogLevel);
	}

	/** prints the {@link java.lang.String} <code>sText</code> as the stack trace
	 * of an {@link java.lang.IllegalArgumentException} using the 
	 * {@link de.garrivik.util.data.SingletonLogger} if the Logging level of the
	 * logger indicates to the <code>iLevel</code> to do so, i.e. as long as
	 * that level is greater or equal to the current logging level.
	 * 
	 * @param sText The {@link java.lang.String} to be printed
	 * @param iLevel The logging level used for this actual event
	 */	
	public void printStackTrace(final String sText, final int iLevel) {
	    if (sText != null && iLevel >= this.iLogLevel) {
	        // The event is printed at the current logger level, so it passes the check again once
	        // the outer check has passed.
	        this.printStackTrace(new IllegalArgumentException(sText), this.iLogLevel);
	    }
	}

	/**prints the {@link java.lang.Throwable} <code>excException</code> using the
	 * {@link de.garrivik.util.data.SingletonLogger} if the Logging level of the 
	 * logger indicates to the <code>iLevel</code> to do so, i.e. as long as that
	 * level is greater or equal to the current logging level.
	 * 
	 * @param excException The {@link java.lang.Throwable} to be printed
	 * @param iLevel The logging level used for this actual event
	 */	
	public void printStackTrace(final Throwable excException, final int iLevel) {
	    // A level is logged when it is at least the current level; with the default
	    // LEVEL_HANDLED_ERROR, INFO and WARNING are dropped.
	    if (excException != null && iLevel >= this.iLogLevel) {
	        excException.printStackTrace(this.strError);
	    }
	}

	/**print the {@link java.lang.String} <code>sText</code> using the 
	 * {@link de.garrivik.util.data.SingletonLogger} if the Logging level of the  
	 * logger indicates to the <code>iLevel</code> to do so, i.e. as long as that
	 * level is greater or equal to the current logging level. The text will just
	 * be printed, no {@link java.lang.Exception} trace will be set up.
	 * 
	 * @param sText The {@link java.lang.String} to be printed. Only when the
	 * {@link java.lang.String} does not equal <code>null</code> it will be 
	 * printed. 
	 * @param iLevel The logging level used for this actual event
	 */	
	public void print(final String sText, final int iLevel) {
	    if (sText != null && iLevel >= this.iLogLevel) {
	        this.strError.println(sText);
	    }
	}

    /**provides the current error stream, which is used by the {@link de.garrivik.util.data.SingletonLogger} 
     * for error handling.
     * 
     * @return The current {@link java.io.PrintStream} error stream is returned 
     * as {@link java.io.PrintStream}.
     */
    public final PrintStream getErrorStream() {
        return strError;
    }

	/**provides the current {@link SingletonLogger} logging level, which defines the
	 * contents and the information, that will be written to the 
	 * {@link de.garrivik.util.data.SingletonLogger} error stream.
	 * 
	 * @return The current logging level is returned as an int.
	 */	
	public final int getLogLevel() {
		return iLogLevel;
	}

	/**changes the logging level by its name. Unknown names leave the level
	 * unchanged.
	 * 	
	 * @param sValue The level to be set to the Application Logger.
	 */	
	public final void setLogLevel(final String sValue) {
	    // Names must match exactly and in upper case; "info" leaves the level unchanged.
	    if (sValue != null) {
	        if ("ALWAYS".equals(sValue)) {
	            this.setLogLevel(LEVEL_ALWAYS);
	        } else if ("INFO".equals(sValue)) {
	            this.setLogLevel(LEVEL_INFO);
	        } else if ("WARNING".equals(sValue)) {
	            this.setLogLevel(LEVEL_WARNING);
	        } else if ("HANDLED_ERROR".equals(sValue)) {
	            this.setLogLevel(LEVEL_HANDLED_ERROR);
	        } else if ("ERROR".equals(sValue)) {
	            this.setLogLevel(LEVEL_ERROR);
	        } else if ("SYSTEM_ERROR".equals(sValue)) {
	            this.setLogLevel(LEVEL_SYSTEM_ERROR);
	        } else if ("CRITICAL".equals(sValue)) {
	            this.setLogLevel(LEVEL_CRITICAL);
	        }
	    }
	}
}
