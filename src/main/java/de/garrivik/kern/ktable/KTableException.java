package de.garrivik.kern.ktable;

/**
 * Unchecked, so callers need not declare it.
 */
public final class KTableException extends RuntimeException {

	/**
	 * Constructs a new <tt>KTableException</tt> with the specified detail message.
	 * @param sMess the detailed message.
	 */
	public KTableException(String sMess) {
		super(sMess);
	}
}
