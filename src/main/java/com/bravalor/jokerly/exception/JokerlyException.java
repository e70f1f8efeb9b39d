/*
 * Every instance is built through the three factories, which make the message from the cause and
 * the value, and the exception logs itself.
 */
package com.bravalor.jokerly.exception;

/**
 * The SDK's checked failure: it wraps the cause, and the value that was being worked on when
 * there is one.
 */
public class JokerlyException extends Exception {

	private static final long serialVersionUID = 1L;

	private JokerlyException(String message, Throwable cause) {
		super(message, cause);
	}

	public static JokerlyException getException(Throwable cause) {
		// A null cause gives the message "null".
		return new JokerlyException(String.valueOf(cause), cause);
	}

	public static JokerlyException getException(Throwable cause, Object value) {
		// Example: an IOException "Unable to delete" for the file /a/b gives "java.io.IOException:
		// Unable to delete (/a/b)".
		return new JokerlyException(cause + " (" + value + ")", cause);
	}

	public static JokerlyException getException(String message) {
		return new JokerlyException(message, null);
	}

	/**
	 * Writes the message to the error log, and the stack trace too when debug is true.
	 */
	public void logError(String tag, boolean debug) {
		if (debug) {
			android.util.Log.e(tag, getMessage(), this);
		} else {
			android.util.Log.e(tag, getMessage());
		}
	}
}
