/*
 * Runs one shared SessionServlet in Jetty for the whole class and makes a new applet for each
 * test, destroying it afterwards. The tests check the HTTP calls end to end: session setup, view
 * creation, update and data, refusal of a parameter class outside the messages, push order, logout
 * on destroy, and retrying then giving up when nothing listens. SessionServlet records the session
 * ID given to setupSessionAndGetServerInfo, so a test can call notifyClient on the server
 * directly. Because the servlet and that ID are shared, each test reads the ID right after its own
 * login.
 */
package com.hp.ov.console.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.ov.console.common.RouterInfo;
import com.hp.ov.console.console_util.DynamicViewsServerConfig;
import com.hp.ov.console.console_util.OVMessage;
import com.hp.ov.console.console_util.Timeoutable;
import com.hp.ov.console.example.OspfViewApplet;
import com.hp.ov.console.example.OspfViewExample;
import com.hp.ov.console.example.OspfViewServlet;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Date;
import java.util.UUID;
import java.util.Vector;

import org.eclipse.jetty.server.Server;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;

/**
 * The client/server calls over HTTP: the example's servlet in embedded Jetty, the example's applet.
 */
public class OVGUIAppletTest {

    /** The example servlet, keeping the last session ID so that a test can push to it. */
    static class SessionServlet extends OspfViewServlet {
        /**
         * volatile because a Jetty request thread writes it and the test thread reads it.
         */
        volatile String sessionID;

        public Serializable[] setupSessionAndGetServerInfo(String theSessionID, Serializable[] theParams) {
            sessionID = theSessionID;
            return super.setupSessionAndGetServerInfo(theSessionID, theParams);
        }
    }

    static SessionServlet servlet;
    static Server server;
    /**
     * Set by newApplet so that destroyApplet cleans up even when a test fails; a test that
     * destroys the applet itself sets it back to null.
     */
    OspfViewApplet applet;

    @BeforeClass
    public static void startJetty() throws Exception {
        servlet = new SessionServlet();
        server = OspfViewExample.startServer(servlet);
    }

    @AfterClass
    public static void stopJetty() throws Exception {
        server.stop();
    }

    @After
    public void destroyApplet() {
        if (applet != null) {
            applet.destroy();
        }
    }

    OspfViewApplet newApplet(String theHostAndPort, Timeoutable theTimeoutable) throws Exception {
        applet = new OspfViewApplet(theHostAndPort, new OspfViewExample.ConsoleLog(), theTimeoutable);
        return applet;
    }

    /**
     * Connects to the shared server and opens a session with "test" as the only parameter.
     */
    DynamicViewsServerConfig login() throws Exception {
        return newApplet(OspfViewExample.hostAndPort(server), new OspfViewExample.ConsoleLog())
                .requestSession(new Serializable[] { "test" });
    }

    @Test
    public void sessionChangeUpdateAndDataComeBackFromTheServlet() throws Exception {
        DynamicViewsServerConfig config = login();
        assertTrue(config.getIsOspfEnabled());
        assertEquals(":8880", config.getClassicServerPortStr());
        // Version 4 is the random-number UUID type, so the ID does not come from host and time.
        assertEquals(4, UUID.fromString(servlet.sessionID).version()); // random, not from host and time

        // Fields, as the assertions show: router ovwId, name, id, border flags, area, an address,
        // then neighbor ovwId, name, id, flags, address, and the link metric last.
        String view = applet.sendNewViewRequest("ospfView", new Serializable[] {
            "501 http-a 10.5.0.1 0 0.0.0.5 10.5.1.1 502 http-b 10.5.0.2 0 10.5.1.2 7" }).toString();
        assertTrue(view, view.indexOf("routerName=\"http-a\" routerOvwId=\"501\"") > 0);
        assertTrue(view, view.indexOf("neighborName=\"http-b\"") > 0);

        String updated = applet.sendUpdateViewRequest(new Serializable[] { "status", "http-b", Integer.valueOf(6) })
                .toString();
        // nmtopo status 6 goes through mapNmTopoToOvtopmdStatus and is written as "4" on the link
        // where http-b is the neighbor.
        assertTrue(updated, updated.indexOf("neighborName=\"http-b\" neighborOvwId=\"502\" neighborId=\"10.5.0.2\" neighborStatus=\"4\"") > 0);

        Serializable[] data = applet.requestViewData("ospfView", new Serializable[0], 2);
        // The registry is static and grows across tests, so the count is compared with the
        // registry and not with a fixed number.
        assertEquals(Integer.valueOf(RouterInfo.getRouters().length), data[0]);
        // The router id is written as the uuid attribute; no url attribute is expected.
        assertTrue(data[1].toString(), data[1].toString().indexOf("<router display=\"http-b\" ovwId=\"502\" uuid=\"10.5.0.2\"/>") >= 0);
    }

    @Test
    public void paramOfAClassOutsideTheMessagesIsRefused() throws Exception {
        // Cleared first so that an ID left by an earlier test cannot make the final assertNull
        // fail.
        servlet.sessionID = null;
        try {
            newApplet(OspfViewExample.hostAndPort(server), new OspfViewExample.ConsoleLog())
                    .requestSession(new Serializable[] { new File("ospf-links.txt") });
            fail("the servlet read a java.io.File");
        } catch (IOException expected) {
        }
        assertNull(servlet.sessionID);
    }

    @Test
    public void pushedMessagesArriveParsedInOrder() throws Exception {
        login();
        // Started before the pushes so that a parked request is there to collect them.
        applet.setupParkingServletUpdates();
        servlet.notifyClient(servlet.sessionID, new StringBuffer(new OVMessage("first", "a", null, "test").toString()));
        servlet.notifyClient(servlet.sessionID, new StringBuffer(new OVMessage("second", "b", null, "test").toString()));
        // Waiting only for "second" is enough, because the loop below then checks that both
        // arrived, first in front.
        assertTrue(applet.waitForTopic("second", 10000));
        Vector topics = new Vector();
        for (int i = 0; i < applet.received.size(); i++) {
            topics.add(((Document) applet.received.get(i)).getDocumentElement().getAttribute(OVMessage.attrTopic));
        }
        assertEquals("[first, second]", topics.toString());
    }

    @Test
    public void destroyLogsOutAndEndsTheParkingThread() throws Exception {
        login();
        applet.setupParkingServletUpdates();
        String sessionID = servlet.sessionID;
        // Gives the update thread time to park a request, which destroy then has to end.
        Thread.sleep(200); // let the request park
        applet.destroy();
        applet = null;
        try {
            // Once logged out, the session is unregistered, so notifyClient throws
            // IllegalStateException just as it does for an unknown session.
            servlet.notifyClient(sessionID, new StringBuffer("<late/>"));
            fail("session still registered after logout");
        } catch (IllegalStateException expected) {
        }
        // The 10 spare slots allow for threads started between activeCount and enumerate;
        // enumerate returns how many slots it filled.
        Thread[] threads = new Thread[Thread.activeCount() + 10];
        for (int i = Thread.enumerate(threads) - 1; i >= 0; i--) {
            assertFalse(threads[i].getName().equals("OVGUIApplUpdThrd") && threads[i].isAlive());
        }
    }

    @Test
    public void lostServerIsRetriedThenGivenUp() throws Exception {
        // Binds port 0 and closes it again to get a port with nothing listening, so every
        // connection attempt fails.
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        // A Vector because timeout is called from the applet's own thread, not from the test
        // thread.
        final Vector reports = new Vector(); // {count, givingUp}
        Timeoutable recorder = new Timeoutable() {
            public void timeout(Date when, boolean isFinalGivingUp, String sessionID, long pollingIntervalSecs,
                                long connectionErrorCount, long maxRetries, String serverHostName, URL serverURL,
                                Throwable t) {
                reports.add(connectionErrorCount + ":" + isFinalGivingUp);
            }
        };
        // The applet polls every second and gives up after two failed tries.
        newApplet("localhost:" + port, recorder).setupParkingServletUpdates();
        // Waits at most 100 × 100 ms = 10 s for three reports.
        for (int i = 0; i < 100 && reports.size() < 3; i++) {
            Thread.sleep(100);
        }
        Thread.sleep(1200); // past the polling interval: no report after giving up
        // Failures 1 and 2 are retried; the third goes past the limit of 2 and is reported as the
        // final giving up.
        assertEquals("[1:false, 2:false, 3:true]", reports.toString());
    }
}
