package de.garrivik.util.components;

/**
 * Simple Interface for general Exception Handling.
 * 
 */
public interface IDefaultExceptionHandler {

	/**
	 * if this is set the this parameter has to be called at
	 * the occurence of an exception.
	 * 
	 * @param t thread
	 * @param e exception
	 */
	public void uncaughtException(Thread t, Throwable e);
}
