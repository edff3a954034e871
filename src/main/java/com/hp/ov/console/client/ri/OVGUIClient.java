package com.hp.ov.console.client.ri;

import com.hp.ov.console.console_util.Logable;
import com.hp.ov.console.console_util.Logger;

import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Queues notification messages and hands them to a local client on the Swing event thread.
 */
public class OVGUIClient
        extends Logger
        implements Runnable, OVGUIClientInterface {

    public OVGUIClient ( OVGUIClientInterface localClient, Logable logableType ) {
        super ("OVGUIClient", logableType);
        this.localClient = localClient;
    }




    /**
     * Puts the notification in a queue for the run method to consume
     */
    public void processNotifyEvent (StringBuffer messageBuff) {
        // Adding and notifying under the same monitor that run() waits on is what lets the waiting
        // consumer wake up as soon as a message is queued.
        synchronized (messages) {
            messages.add(messageBuff);  // Add new message to Vector
            messages.notifyAll();       // Wake up the waiting thread
        }
    }

    /**
     * Waits while the messages queue is empty. Wakes up when a message is added
     * and passes it to the local client on the Swing event thread.
     */
    public void run () {
        while (listening) {
            StringBuffer messageBuff = null;
    
            synchronized (messages) {
                // The timed wait lets the loop recheck listening about every 5 seconds, because
                // quit() does not notify; the loop also absorbs wake-ups that find the queue still
                // empty.
                while (messages.isEmpty() && listening) {
                    try {
                        messages.wait(5000);
                    } catch (InterruptedException IEx) {
                        if (isDbg())
                            dbgThread("run() interruped while waiting for a message, exiting thread", IEx);
                        return;
                    } catch (Throwable tEx) {
                        criticalThread("run() exception while waiting for a message, exiting thread", tEx);
                        return;
                    }
                }
    
                // Messages still queued when listening turns false are never delivered.
                if (!listening) {
                    if (isDbg())
                        dbgThread("run exiting !listening");
                    return;
                }
                // Removing from index 0 keeps messages in arrival order.
                messageBuff = (StringBuffer) messages.remove(0);
            }

            // The GUI call runs after the lock is released, so producers can keep queueing while
            // the client works. invokeAndWait blocks until the client returns, so only one message
            // is in the GUI at a time.
            try {
                final StringBuffer message = messageBuff;
                Runnable doIt = new Runnable () {
                    public void run () {
                        try {
                            localClient.processNotifyEvent(message);
                        } catch (Throwable excp) {
                            String dump = "";
                            // The log shows at most 200 characters; a 500-character message is
                            // logged as its first 200 plus "...". The length reported is in
                            // characters.
                            if (message.length() <= 200)
                                dump = message.toString();
                            else {
                                dump = message.substring(0, 200) + "...";
                            }
                            criticalThread("Runnable.run.processNotifyEvent() " + message.length() + " byte message:\n" + dump, excp);
                        }
                    }
                };

                if (doIt != null) {
                    SwingUtilities.invokeAndWait(doIt);
                }
                else
                    criticalThread("doIt == null");

            } catch (Throwable e) {
                // A failed hand-off is logged and the loop moves on to the next message.
                criticalThread("Runnable()", e);
            }
        }
    }
    
    /**
     * Ends the run loop by setting listening to false
     */
    public void quit() {
        // A thread blocked in wait() sees this on its next timed wake-up, within about 5 seconds.
        listening = false;
    }

    /*======================================================================== 
     * FIELDS
     *========================================================================*/

    private volatile boolean listening = true; // While the thread running this should keep running
    private final Vector messages = new Vector(); // Queue of StringBuffer messages waiting to be processed
    private final OVGUIClientInterface localClient; // Client that is used to actually process notifications in the GUI
}
