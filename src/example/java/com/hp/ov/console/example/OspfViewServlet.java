/*
 * Serves the example's OSPF view. Each session's link lines become AreaBorderRouterConnection
 * objects, kept per session ID, and are rendered to ospfView XML. Status requests later change
 * those objects in place and push an OVMessage to the session's client. changeView has to come
 * before updateView, or the update works on an empty list. getViewData ignores the session and
 * lists every router in RouterInfo's registry.
 */
package com.hp.ov.console.example;

import com.hp.ov.console.common.AreaBorderRouterConnection;
import com.hp.ov.console.common.OSPFViewTableMessage;
import com.hp.ov.console.common.RouterInfo;
import com.hp.ov.console.console_util.DynamicViewsServerConfig;
import com.hp.ov.console.console_util.OVMessage;
import com.hp.ov.console.server.OVGUIServlet;
import com.hp.ov.dynamicViews.DetailsLink;
import com.hp.ov.dynamicViews.DynamicViewStatus;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * The server side of the example: keeps each session's OSPF links and builds the OSPF view from them.
 */
public class OspfViewServlet extends OVGUIServlet {

    /**
     * Wrapped with Collections.synchronizedMap so requests handled at the same time can put and
     * get; changeView replaces a session's list as a whole.
     */
    private final Map links = Collections.synchronizedMap(new HashMap()); // sessionID -> ArrayList of AreaBorderRouterConnection

    public OspfViewServlet() {
        super(30, new OspfViewExample.ConsoleLog());
    }

    public Serializable[] setupSessionAndGetServerInfo(String sessionID, Serializable[] params) {
        // Every session gets the same fixed configuration, and params are ignored; the applet test
        // reads back ":8880" and OSPF enabled.
        return new Serializable[] { new DynamicViewsServerConfig(":8880", "/menus.xml", "/style.xml",
                "/opt/OV/bin", "localhost", false, false, true, false, false, false) };
    }

    /**
     * Each param is one link line in AreaBorderRouterConnection's format.
     */
    public StringBuffer changeView(HttpServletRequest request, String sessionID, String viewID, Serializable[] params) {
        ArrayList connections = new ArrayList();
        for (int i = 0; i < params.length; i++) {
            // A bad line throws from the constructor, such as NoSuchElementException or
            // NumberFormatException, before links.put runs, so the session keeps its previous
            // links.
            connections.add(new AreaBorderRouterConnection((String) params[i]));
        }
        links.put(sessionID, connections);
        return new StringBuffer(new OSPFViewTableMessage().createXMLMessage(connections));
    }

    /**
     * Params are {"status", routerName, nmtopoStatus}: sets the status on every router of that name
     * and pushes a status change to the session.
     */
    public StringBuffer updateView(String sessionID, Serializable[] params) throws IOException {
        ArrayList connections = (ArrayList) links.get(sessionID);
        // An unknown session gets a fresh list that is never stored, so the reply is the empty
        // view "<ospfView></ospfView>".
        if (connections == null) {
            connections = new ArrayList();
        }
        // Any other first param skips the status change and the push, and only renders the current
        // links again.
        if ("status".equals(params[0])) {
            String routerName = (String) params[1];
            // Maps the nmtopo code to a console status. For example, 6 maps to STATUS_CRITICAL,
            // which the applet test sees written as neighborStatus="4".
            int status = DynamicViewStatus.mapNmTopoToOvtopmdStatus(((Integer) params[2]).intValue());
            for (int c = 0; c < connections.size(); c++) {
                AreaBorderRouterConnection connection = (AreaBorderRouterConnection) connections.get(c);
                // Both ends of each link are checked, so a router is updated whether it appears as
                // router or as neighbor.
                for (int i = 0; i < 2; i++) {
                    if (connection.getName(i).equals(routerName)) {
                        connection.setStatusNum(i, status);
                    }
                }
            }
            // The subTopic carries the router name, and the mapped status goes in as its decimal
            // text.
            OVMessage message = new OVMessage(OVMessage.TOPIC_STATUS_CHANGE, routerName, null,
                    "OspfViewServlet", Integer.toString(status));
            try {
                // notifyClient throws IllegalStateException for a session that is not registered;
                // the next catch wraps that and any other non-IO exception in an IOException.
                notifyClient(sessionID, new StringBuffer(message.toString()));
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                throw new IOException("notifyClient(" + sessionID + ") failed", e);
            }
        }
        return new StringBuffer(new OSPFViewTableMessage().createXMLMessage(connections));
    }

    /**
     * Returns the number of known routers and one router link element per router.
     */
    public Serializable[] getViewData(String sessionID, String viewID, Serializable[] formObjects, long expResponses) {
        // The registry is static and filled by every AreaBorderRouterConnection created, so the
        // list covers the routers of all sessions.
        RouterInfo[] routers = RouterInfo.getRouters();
        StringBuffer routerLinks = new StringBuffer();
        for (int i = 0; i < routers.length; i++) {
            DetailsLink.appendHrefLink(routerLinks, "router", routers[i].getName(), routers[i].getOvwId(),
                    routers[i].getRouterId());
        }
        // Count first, then the links buffer, in the order the example reads as data[0] and
        // data[1].
        return new Serializable[] { Integer.valueOf(routers.length), routerLinks };
    }
}
