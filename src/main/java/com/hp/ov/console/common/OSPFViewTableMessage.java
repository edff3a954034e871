/*
 * Turns a list of AreaBorderRouterConnection objects into one XML string: an ospfView root holding
 * an area element per distinct area, each holding an ospfLink element per connection whose
 * attributes describe both routers and the link metric. createXMLMessage sorts the connections
 * with their compareTo, by the first router's area and then name ignoring case, so that a single
 * pass can open an area element whenever the area changes and close the one before it. Markup is
 * built with XMLutil helpers and DetailsLink into a StringBuffer, and the object itself holds no
 * state.
 */
package com.hp.ov.console.common;

import com.hp.ov.dynamicViews.DetailsLink;

import hp.ov.util.XMLutil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.w3c.dom.Document;

public class OSPFViewTableMessage {

    //This is the XML segment that describes the name of props used tn the NNM dynamic view doc
    public final  static String OSPF_VIEW_ELEMENT               = "ospfView";
    /**
     * AREA_ELEMENT wraps the ospfLink elements of one area; the ROUTER_ attribute names describe
     * index 0 of a connection and the NEIGHBOR_ names index 1.
     */
    public final  static String AREA_ELEMENT                    = "area";
    public final  static String AREA_DETAIL_URL                 = "areaDetailUrl";
    public final  static String AREA_NAME_ATTR                  = "areaName";
    public final  static String OSPF_LINK_ELEMENT               = "ospfLink";
    public final  static String ROUTER_NAME_ATTR                = "routerName";
    public final  static String ROUTER_DETAIL_URL               = "routerDetailUrl";
    public final  static String ROUTER_ID_ATTR                  = "routerId";
    public final  static String ROUTER_OVWID_ATTR               = "routerOvwId";
    public final  static String ROUTER_IP_ATTR                  = "routerIP";
    public final  static String ROUTER_STATUS_ATTR              = "routerStatus";
    public final  static String OSPF_LINK_METRIC_ATTR           = "ospfLinkMetric";
    public final  static String AREA_BORDER_ROUTER_CONNECT_ATTR = "areaBorderConn";
    public final  static String AUTONOMOUS_BORDER_ROUTER_ATTR   = "autonomousBorderRouter";
    public final  static String NEIGHBOR_NAME_ATTR              = "neighborName";
    public final  static String NEIGHBOR_DETAIL_URL             = "neighborDetailUrl";
    public final  static String NEIGHBOR_ID_ATTR                = "neighborId";
    public final  static String NEIGHBOR_OVWID_ATTR             = "neighborOvwId";
    public final  static String NEIGHBOR_IP_ATTR                = "neighborIP";
    public final  static String NEIGHBOR_STATUS_ATTR            = "neighborStatus";


    /**
     * Neither constructor keeps anything, the Document included; createXMLMessage works only from
     * its argument.
     */
    public OSPFViewTableMessage () {}
    public OSPFViewTableMessage (Document d) {}



    /**
    * Returns an XML message that describes the elements passed in by areaRouterNodeList
    *
    * @param areaRouterNodeList - Array List of AreaBorderRouterConnection object
    *
    */
   public String createXMLMessage(ArrayList areaRouterNodeList) {
        // Name of the area element currently open; empty until the first connection is read, so
        // the first pass opens an element without closing one.
        String area = "";

        StringBuffer b = new StringBuffer();
        b.append(XMLutil.makeStartElement(OSPF_VIEW_ELEMENT));

        // Returns early because the area end element written after the loop assumes one was
        // opened; an empty list yields just the ospfView start and end, and a null list throws
        // NullPointerException.
        if (areaRouterNodeList.size() < 1) { //no area and routers to process. Return
            b.append(XMLutil.makeEndElement(OSPF_VIEW_ELEMENT));
            return b.toString();
        }

        // Copying to a typed array lets Arrays.sort order the connections by
        // AreaBorderRouterConnection.compareTo; an element of any other type makes toArray throw
        // ArrayStoreException.
        AreaBorderRouterConnection[] areaRouterNodes = (AreaBorderRouterConnection[]) areaRouterNodeList.toArray(new AreaBorderRouterConnection[areaRouterNodeList.size()]);
        Arrays.sort(areaRouterNodes);  // Sort the area border connections based by area then router name

        // emit area and link information in area name order
        for( Iterator abrtIter = Arrays.asList(areaRouterNodes).iterator(); abrtIter.hasNext();) {
            AreaBorderRouterConnection nextBorderRouterNode = (AreaBorderRouterConnection)abrtIter.next();

            // Trace for sorted areas A, A, B: the first link opens A, the second matches and only
            // adds a link, the third closes A and opens B, and the end element after the loop
            // closes B.
            if ((area.length() > 0) && (!area.equals(nextBorderRouterNode.getArea())))
              b.append(XMLutil.makeEndElement(AREA_ELEMENT));

            if (!area.equals(nextBorderRouterNode.getArea())) {
              b.append(XMLutil.openElementWithAttribute(AREA_ELEMENT));
              b.append(XMLutil.addAttribute(AREA_NAME_ATTR, nextBorderRouterNode.getArea()));
              b.append(XMLutil.closeElement());
              // Recorded only after the area attribute is written; later connections compare
              // against it to decide whether to close and reopen.
              area = nextBorderRouterNode.getArea();
              // create the link for the Area and add it as an element
              DetailsLink.appendHrefLink(b, AREA_DETAIL_URL, area, nextBorderRouterNode.getOvwId(0), null, "ospfView" + "?" + area);
            }

            // Add the Router Information for the first router
            b.append(XMLutil.openElementWithAttribute(OSPF_LINK_ELEMENT));
            // The link metric belongs to the connection, while every other attribute here comes
            // from router index 0.
            b.append(XMLutil.addAttribute(ROUTER_NAME_ATTR, nextBorderRouterNode.getName(0)));
            b.append(XMLutil.addAttribute(ROUTER_OVWID_ATTR, Integer.toString(nextBorderRouterNode.getOvwId(0))));
            b.append(XMLutil.addAttribute(ROUTER_ID_ATTR, nextBorderRouterNode.getRouterId(0)));
            b.append(XMLutil.addAttribute(ROUTER_STATUS_ATTR, Integer.toString(nextBorderRouterNode.getStatusNum(0))));
            b.append(XMLutil.addAttribute(ROUTER_IP_ATTR, nextBorderRouterNode.getRouterIP(0)));
            b.append(XMLutil.addAttribute(OSPF_LINK_METRIC_ATTR, Integer.toString(nextBorderRouterNode.getOSPFLinkMetric())));
            b.append(XMLutil.addAttribute(AREA_BORDER_ROUTER_CONNECT_ATTR, nextBorderRouterNode.getIsAreaBorderRouter(0) ? "true" : "false"));
            b.append(XMLutil.addAttribute(AUTONOMOUS_BORDER_ROUTER_ATTR, nextBorderRouterNode.getIsAutonomousBorderRouter(0) ? "true" : "false"));

            // add Neighbor information to the router element
            b.append(XMLutil.addAttribute(NEIGHBOR_NAME_ATTR, nextBorderRouterNode.getName(1)));
            // Only name, OVW id, router id, status and IP are written for the neighbor.
            b.append(XMLutil.addAttribute(NEIGHBOR_OVWID_ATTR, Integer.toString(nextBorderRouterNode.getOvwId(1))));
            b.append(XMLutil.addAttribute(NEIGHBOR_ID_ATTR, nextBorderRouterNode.getRouterId(1)));
            b.append(XMLutil.addAttribute(NEIGHBOR_STATUS_ATTR, Integer.toString(nextBorderRouterNode.getStatusNum(1))));
            b.append(XMLutil.addAttribute(NEIGHBOR_IP_ATTR, nextBorderRouterNode.getRouterIP(1)));

            // Finishes the ospfLink element whose attributes were appended since
            // openElementWithAttribute.
            b.append(XMLutil.endElementWithAttribute(OSPF_LINK_ELEMENT));
        }
        // close the previous open element if it exists
        b.append(XMLutil.makeEndElement(AREA_ELEMENT));
        b.append(XMLutil.makeEndElement(OSPF_VIEW_ELEMENT));
        return b.toString();
    }

}
