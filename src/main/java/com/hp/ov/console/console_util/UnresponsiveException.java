package com.hp.ov.console.console_util;

/**
 * Exception signaling that the server doesn't respond to the console
 * request.
 *
 */
public class UnresponsiveException extends Exception {
	/**
	 * This is a checked exception, so callers must catch or declare it.
	 */
	public UnresponsiveException(String text) {
		super(text);
	}
}
