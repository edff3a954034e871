/*
 * Reads a file of OSPF link lines, starts the example servlet in embedded Jetty on a free
 * localhost port, and drives one whole client session against it with the applet. main makes the
 * calls in a fixed order: requestSession, sendNewViewRequest with the link lines,
 * setupParkingServletUpdates, sendUpdateViewRequest for one router's status, a wait for the pushed
 * status-change notification, then requestViewData. ConsoleLog acts as both Logable and
 * Timeoutable, and the servlet builds its own instance too. The finally block destroys the applet
 * and stops Jetty whether or not a step throws.
 */
package com.hp.ov.console.example;

import com.hp.ov.console.console_util.Logable;
import com.hp.ov.console.console_util.OVMessage;
import com.hp.ov.console.console_util.Timeoutable;
import com.hp.ov.console.server.OVGUIServlet;

import java.io.Serializable;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * Runs the OSPF view servlet in embedded Jetty on localhost and drives it with the applet.
 * Arguments: linksFile routerName nmtopoStatus
 */
public class OspfViewExample {

    /**
     * Prints normal and critical log messages and every timeout report to standard error.
     */
    public static class ConsoleLog implements Logable, Timeoutable {
        /**
         * Goes through isLog, so anything below LOG_LEVEL_NORMAL is dropped and never printed.
         */
        public void log(int logLevel, String what, String event, Throwable t, Thread specThread) {
            if (isLog(logLevel)) {
                alwaysLog(what, event, t, specThread);
            }
        }

        public void alwaysLog(String what, String event, Throwable t, Thread specThread) {
            // Thread name and throwable are appended only when non-null, so a plain call prints
            // just "what: event".
            System.err.println(what + ": " + event + (specThread == null ? "" : " [" + specThread.getName() + "]")
                    + (t == null ? "" : " " + t));
        }

        public boolean isLog(int level) {
            return level >= LOG_LEVEL_NORMAL;
        }

        /**
         * Answers false for every flag name, so no debug flag is ever on with this logger.
         */
        public boolean getDebugFlag(String flagName) {
            return false;
        }

        public String getLogID() {
            return "OspfViewExample";
        }

        public void timeout(Date when, boolean isFinalGivingUp, String sessionID, long pollingIntervalSecs,
                            long connectionErrorCount, long maxRetries, String serverHostName, URL serverURL,
                            Throwable t) {
            // Prints every report, final or not; pollingIntervalSecs and serverHostName are not
            // printed.
            System.err.println("timeout: " + when + " givingUp=" + isFinalGivingUp + " session=" + sessionID
                    + " count=" + connectionErrorCount + " of " + maxRetries + " url=" + serverURL + " " + t);
        }
    }

    /**
     * Starts Jetty on a free localhost port with theServlet at /servlet/OspfView.
     */
    public static Server startServer(OVGUIServlet theServlet) throws Exception {
        // Port 0 lets the operating system pick a free port, which hostAndPort reads back once the
        // server has started.
        Server server = new Server(new InetSocketAddress("localhost", 0));
        ServletContextHandler context = new ServletContextHandler();
        context.addServlet(new ServletHolder(theServlet), "/servlet/OspfView");
        server.setHandler(context);
        server.start();
        return server;
    }

    public static String hostAndPort(Server theServer) {
        // Takes the first connector as the ServerConnector the Server(InetSocketAddress)
        // constructor makes; call it only after startServer, when the port is bound.
        return "localhost:" + ((ServerConnector) theServer.getConnectors()[0]).getLocalPort();
    }

    public static void main(String[] args) throws Exception {
        // Exits with status 2 when there are not exactly three arguments.
        if (args.length != 3) {
            System.err.println("usage: OspfViewExample linksFile routerName nmtopoStatus");
            System.exit(2);
        }
        List lines = new ArrayList();
        // Blank and whitespace-only lines are dropped, since each kept line is parsed by the
        // servlet as one link.
        for (Object line : Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8)) {
            if (((String) line).trim().length() > 0) {
                lines.add(line);
            }
        }
        ConsoleLog log = new ConsoleLog();
        Server server = startServer(new OspfViewServlet());
        // Stays null if the constructor throws, so the finally block skips destroy and only stops
        // the server.
        OspfViewApplet applet = null;
        try {
            applet = new OspfViewApplet(hostAndPort(server), log, log);
            System.out.println("config: " + applet.requestSession(new Serializable[] { "OspfViewExample" }));
            System.out.println("view:\n" + applet.sendNewViewRequest("ospfView",
                    (Serializable[]) lines.toArray(new Serializable[lines.size()])));
            // Set up before sendUpdateViewRequest, whose server side pushes the status change that
            // waitForTopic then looks for.
            applet.setupParkingServletUpdates();
            System.out.println("updated view:\n" + applet.sendUpdateViewRequest(
                    new Serializable[] { "status", args[1], Integer.valueOf(args[2]) }));
            // Waits up to 10000 ms; a miss is only reported and the run goes on to
            // requestViewData.
            if (!applet.waitForTopic(OVMessage.TOPIC_STATUS_CHANGE, 10000)) {
                System.err.println("no status change notification within 10 s");
            }
            // getViewData answers with two elements: the router count first, then the buffer of
            // router links.
            Serializable[] data = applet.requestViewData("ospfView", new Serializable[0], 2);
            System.out.println("routers: " + data[0]);
            System.out.print(data[1]);
        } finally {
            if (applet != null) {
                applet.destroy();
            }
            server.stop();
        }
    }
}
