package com.hp.ov.console.console_util;

/**
 * 
 * a class for caching the debugCommunication flag, with the ability to log the
 * current thread (and not use a supplied one). const. values for log level are
 * taken from Logable
 */
public class Logger {
	private final Logable logable;
	private final String moduleName;
	private final boolean debugCommunication;
	
	/**
	 * The debugCommunication flag is read once here, so later changes to it are never seen. A null
	 * logable throws NullPointerException at this point.
	 */
	public Logger(String moduleName, Logable logable) {
		this.logable = logable;
		this.moduleName = moduleName;
		this.debugCommunication = logable.getDebugFlag("debugCommunication");
	}

	/**
	 * always log a message (no debug logic)
	 */
	public void alwaysLogThread(String str) {
		logable.alwaysLog(moduleName, str, null, Thread.currentThread());
	}

	/**
	 * always log a message (no debug logic)
	 */
	public void alwaysLog(String str) {
		logable.alwaysLog(moduleName, str, null, null);
	}

	/**
	 * log a debug message including throwable with current thread
	 */
	final public void dbgThread(String str, Throwable th) {
		myLog(Logable.LOG_LEVEL_DBG, str, th, Thread.currentThread());

	}

	/**
	 * log a debug message with current thread
	 */
	final public void dbgThread(String str) {
		dbgThread(str, null);
	}

	/**
	 * log a status message including throwable with current thread
	 */
	final public void statusThread(String str, Throwable th) {
		myLog(Logable.LOG_LEVEL_NORMAL, str, th, Thread.currentThread());
	}

	/**
	 * log a status message with current thread
	 */
	final public void statusThread(String str) {
		statusThread(str, null);
	}

	/**
	 * log a critical message including throwable with current thread
	 */
	final public void criticalThread(String str, Throwable th) {
		myLog(Logable.LOG_LEVEL_CRITICAL, str, th, Thread.currentThread());
	}

	/**
	 * log a critical message with current thread
	 */
	final public void criticalThread(String str) {
		criticalThread(str, null);
	}

	/**
	 * log a debug message including throwable
	 */
	final public void dbg(String str, Throwable th) {
		myLog(Logable.LOG_LEVEL_DBG, str, th, null);
	}

	/**
	 * log a debug message
	 */
	final public void dbg(String str) {
		dbg(str, null);
	}

	/**
	 * log a status message including throwable
	 */
	final public void status(String str, Throwable th) {
		myLog(Logable.LOG_LEVEL_NORMAL, str, th, null);
	}

	/**
	 * log a status message
	 */
	final public void status(String str) {
		status(str, null);
	}

	/**
	 * log a critical message including throwable
	 */
	final public void critical(String str, Throwable th) {
		myLog(Logable.LOG_LEVEL_CRITICAL, str, th, null);
	}

	/**
	 * log a critical message
	 */
	final public void critical(String str) {
		critical(str, null);
	}

	/**
	 * This is also true whenever debugCommunication is set, which matches myLog sending every
	 * message through alwaysLog.
	 */
	final public boolean isDbg() {
		return debugCommunication || logable.isLog(Logable.LOG_LEVEL_DBG);

	}

	final public Logable getLogable() {
		return logable;
	}
	
	
	
	final private void myLog(final int debugLevel, final String str, final Throwable th,
			final Thread thread) {
		// With debugCommunication set, level filtering is bypassed, so even debug messages are
		// always logged.
		if (debugCommunication) {
			logable.alwaysLog(moduleName, str, th, thread);
		} else {
			logable.log(debugLevel, moduleName, str, th, thread);
		}
	}

}
