/*
 * Exercises OVGUIRemoteClient's response queue and OVGUIServer.notifyClient directly, without
 * HTTP. A client whose queued message is left uncollected past the timeout is unresponsive. A
 * second parked request makes both waiting requests return keepAlive, and terminateRequest
 * releases a parked one. JUnit makes a new instance for each test, so each test has its own client
 * and response list.
 */
package com.hp.ov.console.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.ov.console.console_util.UnresponsiveException;
import com.hp.ov.console.example.OspfViewExample;
import com.hp.ov.console.server.ri.OVGUIServer;

import java.util.Vector;

import org.junit.Test;

/**
 * The server-side queue rules that push and logout rest on.
 */
public class OVGUIRemoteClientTest {

    final OVGUIRemoteClient client = new OVGUIRemoteClient(0, new OspfViewExample.ConsoleLog());
    /**
     * A Vector because the parked threads add to it.
     */
    final Vector responses = new Vector();

    /** Starts a thread that parks on getResponse, and waits until it is waiting or done. */
    Thread park() throws Exception {
        Thread t = new Thread() {
            public void run() {
                try {
                    responses.add(client.getResponse().toString());
                } catch (Exception e) {
                    responses.add(e.toString());
                }
            }
        };
        t.start();
        // Waits at most 200 × 10 ms = 2 s, stopping once the thread is in a timed wait or has
        // finished.
        for (int i = 0; i < 200 && t.getState() != Thread.State.TIMED_WAITING && t.isAlive(); i++) {
            Thread.sleep(10);
        }
        return t;
    }

    @Test
    public void clientThatStopsCollectingIsUnresponsive() throws Exception {
        // Left uncollected, so the second push 20 ms later finds it still waiting.
        client.processNotifyEvent(new StringBuffer("<one/>"));
        Thread.sleep(20);
        try {
            client.processNotifyEvent(new StringBuffer("<two/>"));
            fail("no UnresponsiveException with a message waiting past the timeout");
        } catch (UnresponsiveException expected) {
        }
    }

    @Test
    public void secondWaitingRequestGetsKeepAlives() throws Exception {
        Thread first = park();
        // Parking a second request ends the first one; both are expected to come back with
        // keepAlive within the joins.
        Thread second = park();
        first.join(2000);
        second.join(2000);
        assertEquals(2, responses.size());
        assertTrue(responses.toString(), responses.get(0).toString().indexOf("keepAlive") > 0);
        assertTrue(responses.toString(), responses.get(1).toString().indexOf("keepAlive") > 0);
    }

    @Test
    public void terminateRequestReleasesWaitingRequest() throws Exception {
        Thread waiting = park();
        client.terminateRequest();
        waiting.join(2000);
        assertTrue(responses.toString(), responses.get(0).toString().indexOf("keepAlive") > 0);
    }

    @Test
    public void notifyClientNeedsARegisteredSession() throws Exception {
        OVGUIServer server = new OVGUIServer(null, new OspfViewExample.ConsoleLog());
        // null, empty and unregistered IDs must each throw IllegalStateException.
        String[] sessions = { null, "", "no-such-session" };
        for (int i = 0; i < sessions.length; i++) {
            try {
                server.notifyClient(sessions[i], new StringBuffer("<x/>"));
                fail("no IllegalStateException for session " + sessions[i]);
            } catch (IllegalStateException expected) {
            }
        }
    }
}
