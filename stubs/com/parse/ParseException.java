// Stand-in for the Parse push backend: the error a failed call reports.
package com.parse;

public class ParseException extends Exception {
	public ParseException(String message) {
		super(message);
	}
}
