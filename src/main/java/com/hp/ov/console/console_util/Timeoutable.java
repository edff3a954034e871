package com.hp.ov.console.console_util;

import java.net.URL;
import java.util.Date;

/**
 * Callback for timeout reports: OVGUIApplet reports each failed parked request, with the number
 * of connection errors so far and the retries allowed for this kind of error.
 */
public interface Timeoutable {
    public void timeout(Date when,
                        boolean isFinalGivingUp,
                        String sessionID,
                        long pollingIntervalSecs,
                        long connectionErrorCount,
                        long maxRetries,
                        String serverHostName,
                        URL serverURL,
                        Throwable t);
}
