/*
 * Forwards session setup, session requests, logout and view changes, updates and data requests to
 * the handler given at construction, and routes pushed XML to per-session remote clients. Clients
 * are kept in a static synchronized map keyed by session ID, so every instance and thread shares
 * one registry. A client must be registered with addRemoteClient before waitForUpdates or
 * notifyClient can reach it. Without a registration, waitForUpdates returns null and notifyClient
 * throws IllegalStateException. removeRemoteClient takes the entry out and ends the client's
 * request.
 */
package com.hp.ov.console.server.ri;

import com.hp.ov.console.client.ri.OVGUIClientInterface;
import com.hp.ov.console.console_util.Logable;
import com.hp.ov.console.console_util.Logger;
import com.hp.ov.console.console_util.UnresponsiveException;
import com.hp.ov.console.server.OVGUIRemoteClient;

import java.io.IOException;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * <p>Title: OVGUIServer</p>
 * <p>Description: This is the "server" side of the RI (Remote interface)
 * package.  It delegates session and view requests to a client handler and
 * relays notify events to registered remote clients.</p>
 * A static map of remote clients, keyed by sessionID, is kept for this purpose.
 */

public class OVGUIServer extends Logger
        implements OVGUIServerInterface {

    /**
     * Registers the name "OVGUIServer" and the given logger with the Logger superclass, and stores
     * the delegate that receives every session and view call.
     */
    public OVGUIServer(OVGUIServerInterface clientHandler, Logable logger) {
        super("OVGUIServer", logger);
        this.clientHandler = clientHandler;
    }

    public StringBuffer waitForUpdates(String sessionID) throws IOException, ClassNotFoundException, ServletException {
        // The lookup goes through the shared registry, so it only finds clients added by
        // addRemoteClient and not yet removed.
        OVGUIClientInterface clientV = (OVGUIClientInterface) remoteClients.get(sessionID);
        if (clientV == null) {
            criticalThread(
            "waitForUpdates(" + sessionID + ") found no client, already closed?  returning null response");
            // A missing client gives a null result rather than an exception, so callers must check
            // for null.
            return null;
        } else {
            // Requires the registered client for this path to be an OVGUIRemoteClient; any other
            // OVGUIClientInterface fails this cast.
            OVGUIRemoteClient client = (OVGUIRemoteClient) clientV;
            if (isDbg()) {
                dbgThread("waitforUpdates(" + sessionID + ") [block waiting for response]...");
            }
            // The debug message above marks getResponse as a blocking wait for the client's next
            // response.
            return client.getResponse();
        }
    }

    public Serializable[] setupSessionAndGetServerInfo(String sessionID, Serializable[] params)
            throws ClassNotFoundException, IOException {
        if (isDbg()) {
            dbg("OVGUIServer.setupSessionAndGetServerInfo(sessionID:" + sessionID + ")...");
        }
        Serializable[] resp = clientHandler.setupSessionAndGetServerInfo(sessionID, params);
        if (isDbg()) {
            dbg("OVGUIServer.setupSessionAndGetServerInfo(sessionID:"
                    + sessionID + "): resp.length:" + resp.length);
        }
        return resp;
    }

    /*
     * Delegates the logout of the session specified by sessionID to the client handler.
     */
    public void logout(String sessionID) throws IOException, ClassNotFoundException {
        if (isDbg()) {
            dbg("OVGUIServer.logout(" + sessionID + ")");
        }
        clientHandler.logout(sessionID);
    }

    /**
	 * Delegates a session request for the given client to the client handler.
	 */
	public Serializable[] requestSession(OVGUIClientInterface guiClient, Serializable[] params)
            throws IOException, ClassNotFoundException
    {
        return clientHandler.requestSession(guiClient, params);
    }

    public StringBuffer changeView(HttpServletRequest request, String sessionID, String viewID, Serializable[] params)
            throws IOException, ClassNotFoundException {
        return clientHandler.changeView(request, sessionID, viewID, params);
    }

    public StringBuffer updateView(String sessionID, Serializable[] params)
            throws IOException, ClassNotFoundException {
        return clientHandler.updateView(sessionID, params);
    }

    public Serializable[] getViewData(String sessionID, String viewID, Serializable[] formObjects, long expResponses)
            throws IOException, ClassNotFoundException {
        return clientHandler.getViewData(sessionID, viewID, formObjects, expResponses);
    }

    /**
     * Raw map from session ID to OVGUIClientInterface. The synchronized wrapper makes each single
     * get, put or remove thread-safe.
     */
    private static final Map remoteClients = Collections.synchronizedMap( new HashMap() );

    /**
     * Static so clients can be registered without a server instance. Putting a session ID that is
     * already present replaces the earlier client.
     */
    public static void addRemoteClient(String sessionID, OVGUIClientInterface client) {
        remoteClients.put(sessionID, client);
    }

    public void removeRemoteClient(String sessionID) {
        OVGUIClientInterface clientV = (OVGUIClientInterface) remoteClients.get(sessionID);
        if (clientV == null) {
            String details = "removeRemoteClient(): No client found for sessionID: "
                    + sessionID + ".  This could be from restarting ovas,"
                    + " then closing an existing client or browser window.";
            // throwError always throws, so the removal below runs only when a client was found.
            throwError(details);
        }
        // The entry is dropped from the registry before terminateRequest is called on that client.
        remoteClients.remove(sessionID);
        ((OVGUIRemoteClient) clientV).terminateRequest();
    }

    //passes the xml message to the client registered for this sessionID.
    public void notifyClient(String sessionID, StringBuffer xmlMessage)
    throws UnresponsiveException, ParserConfigurationException, IOException, SAXException {
        //if sessionID is null or empty, that's very bad.
        if ((sessionID == null) || (sessionID.length() == 0)) {
            // A null or empty ID stops here with IllegalStateException, before any lookup.
            throwError("notifyClient(): No sessionID for xmlMessage:\n" + xmlMessage);
        }
        //look up the registered client for this session
        OVGUIClientInterface client = (OVGUIClientInterface) remoteClients.get(sessionID);
        if (client == null) {
            // An unregistered session also throws, so the message is reported rather than dropped
            // silently.
            throwError("notifyClient(): No client for sessionID " + sessionID
                    + " to send xmlMessage:\n" + xmlMessage);
        }
        // Exceptions from processNotifyEvent, such as UnresponsiveException, pass straight to the
        // caller.
        client.processNotifyEvent(xmlMessage);
    }

    /**
     * Logs the details at critical level before throwing, so the failure is recorded even if a
     * caller catches the exception.
     */
    private void throwError(String details) throws IllegalStateException {
        criticalThread(details);
        throw new IllegalStateException(details);
    }

    /**
     * Set once in the constructor. Every delegating method forwards to it unchanged.
     */
    private final OVGUIServerInterface clientHandler;
}
