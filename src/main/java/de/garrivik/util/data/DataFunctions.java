package de.garrivik.util.data;

import java.io.IOException;

/**The <b>DataFunctions</b> class holds a list of functions used for diverse 
 * needs.<p>
 *
 * The class path is
 *  {@link de.garrivik.util.data.DataFunctions}.
 * </p>
 * 
 * 
 */
public class DataFunctions {

	/** creates the instance of the {@link DataFunctions} class. This is 
	 *  the only instance in the VM of this class.
	 */	
	private static final DataFunctions FUNCTIONS = new DataFunctions();

	/** returns the instance of the {@link DataFunctions} class. This 
	 * 	is the only instance of this class in the VM.
	 * 	
	 * @return The functions are returned in the instance of 
	 * {@link de.garrivik.util.data.DataFunctions}.
	 */	
	public static final DataFunctions getFunctions() {
		return FUNCTIONS;
	}

	/**creates a new instance of a function holding {@link DataFunctions}.
	 */	
	private DataFunctions() {
		super();
	}

	/**returns a {@link java.lang.InstantiationException} based on the  
	 * <code>excException</code>. If the exception is not null, it adds the
  	 * message to the <code>sError</code> message and sets the cause. The 
  	 * system log will get the information about this exception printed.
	 * 
	 * @param excException The base exception
     * @param sError The error description as a String.
	 * @return The new exception with the message is returned.
	 */	
	public InstantiationException getInstantiationException(final Throwable excException, final String sError) {
		 // The cause is logged before being wrapped, so every call prints the trace once, even if
		 // the caller later handles the result.
		 SingletonLogger.getLogger().printStackTrace(excException, SingletonLogger.LEVEL_SYSTEM_ERROR);
	    // sError and the cause message are joined without a separator, and a null message appears
	    // as "null".
	    InstantiationException insException = new InstantiationException(excException == null ? sError : (sError + excException.getMessage()));
	    if (excException != null) {
	    	insException.initCause(excException);
	    }
	    return insException;
	 }
	
	/**returns an {@link InternalError} to the calling function, based on the
	 * parameter <code>excException</code>. If that {@link java.lang.Throwable}
	 * is not null, it will get its {@link java.lang.Throwable#getMessage()} used
	 * as the basis for the {@link InternalError} message.
	 * 
	 * @param excException The base exception
	 * @return The new {@link InternalError}
	 */	
	public InternalError getInternalError(final Throwable excException) {
		 SingletonLogger.getLogger().printStackTrace(excException, SingletonLogger.LEVEL_SYSTEM_ERROR);
	    // A null cause gives an empty message rather than a null one.
	    final InternalError jioError = new InternalError(excException == null ? "" : excException.getMessage());
	    if (excException != null) {
	    	jioError.initCause(excException);
	    }
	    return jioError;
	 }
	
	/**returns an {@link IOException} to the calling function, based on the
	 * parameter <code>excException</code>. If that {@link java.lang.Throwable}
	 * is not null, it will get its {@link java.lang.Throwable#getMessage()} used
	 * as the basis for the {@link IOException} message.
	 * 
	 * @param excException The base exception
	 * @return The new {@link IOException}
	 */	
	public IOException getIOException(final Throwable excException) {
		 SingletonLogger.getLogger().printStackTrace(excException, SingletonLogger.LEVEL_ERROR);
	    // A null cause leaves the message null.
	    IOException ioeException = new IOException(excException == null ? null : excException.getMessage());
	    if (excException != null) {
	    	ioeException.initCause(excException);
	    }
	    return ioeException;
	 }
	
	/**returns a {@link java.lang.Byte} based on a <code>bByte</code>.
	 * Performs a boxing.
	 * 
	 * @param bByte The primitive byte
	 * @return The new {@link java.lang.Byte} holding the primitive 
	 * 		<code>bByte</code>.
	 */	
	public Byte getByte(final byte bByte) {
		return bByte;
	}
	
	/**returns a {@link java.lang.Short} based on a <code>sShort</code>.
	 * Performs a boxing.
	 * 
	 * @param sShort The primitive short
	 * @return The new {@link java.lang.Short} holding the primitive 
	 * 		<code>sShort</code>.
	 */	
	public Short getShort(final short sShort) {
		return sShort;
	}
	
	/**returns a {@link java.lang.Integer} based on an <code>iInteger</code>.
	 * Performs a boxing.
	 * 
	 * @param iInteger The primitive int
	 * @return The new {@link java.lang.Integer} holding the primitive 
	 * 		<code>iInteger</code>.
	 */	
	public Integer getInteger(final int iInteger) {
		return iInteger;
	}

	/**returns a {@link java.lang.Long} based on a <code>lLong</code>.
	 * Performs a boxing.
	 * 
	 * @param lLong The primitive long
	 * @return The new {@link java.lang.Long} holding the primitive 
	 * 		<code>lLong</code>.
	 */	
	public Long getLong(final long lLong) {
		return lLong;
	}
}
