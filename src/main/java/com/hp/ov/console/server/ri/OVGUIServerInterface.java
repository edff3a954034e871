/*
 * Declares the session and view operations shared by the server and its delegate. OVGUIServer both
 * implements this interface and takes an instance of it as its handler, so its calls pass through
 * to another implementation. Session calls return Serializable arrays, and view changes and
 * updates return StringBuffer output.
 */
package com.hp.ov.console.server.ri;

import com.hp.ov.console.client.ri.OVGUIClientInterface;

import java.io.IOException;
import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;

public interface OVGUIServerInterface {

    Serializable[] requestSession(OVGUIClientInterface guiClient, Serializable[] params)
            throws IOException, ClassNotFoundException;

    void logout(String sessionID) throws IOException, ClassNotFoundException;

    // handles initial setup and gets info from server
    Serializable[] setupSessionAndGetServerInfo(String sessionID, Serializable[] params)
            throws IOException, ClassNotFoundException;

    /**
     * changeView alone also receives the HTTP request, so implementations can read request data
     * that the other calls never see.
     */
    StringBuffer changeView(HttpServletRequest request, String sessionID, String viewID, Serializable[] params )
            throws IOException, ClassNotFoundException;

    StringBuffer updateView(String sessionID, Serializable[] params) throws IOException, ClassNotFoundException;

    /**
     * expResponses is the number of response objects that the client reads back; OVGUIServlet
     * passes 0.
     */
    Serializable[] getViewData(String sessionID, String viewID, Serializable[] formObjects, long expResponses)
            throws IOException, ClassNotFoundException;

}
