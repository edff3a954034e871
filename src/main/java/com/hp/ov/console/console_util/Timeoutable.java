package com.hp.ov.console.console_util;

import java.net.URL;
import java.util.Date;

/**
 * Callback for timeout reports; its three duration arguments are all in milliseconds.
 */
public interface Timeoutable {
    public void timeout(Date when,
                        boolean isPreEvent,
                        String description,
                        long timeoutMillis,
                        long msSoFar,
                        long totalTimeoutMillis,
                        String addLogString,
                        URL url,
                        Throwable t);
}
