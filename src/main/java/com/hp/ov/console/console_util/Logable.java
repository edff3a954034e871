/*
 * Declares a leveled logging sink: log takes one of the three level constants below while
 * alwaysLog takes none, and isLog and getDebugFlag let callers query levels and named flags.
 */
package com.hp.ov.console.console_util;

/**
 * Interface for the GUI logger.
 *
 */
public interface Logable {

	public final static int LOG_LEVEL_DBG = 0;
	public final static int LOG_LEVEL_NORMAL = 1;
	public final static int LOG_LEVEL_CRITICAL = 2;

	public void log(
	    final int logLevel,
		final String what,
		final String event,
		final Throwable t,
		final Thread specThread);

	public void alwaysLog(
	            final String what,
				final String event,
				final Throwable t,
				final Thread specThread);
	
	public boolean isLog(final int level);
	
	public boolean getDebugFlag(final String flagName);
	
	public String getLogID();
}
