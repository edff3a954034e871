/*
 * Checks how AreaBorderRouterConnection parses a link line and how OSPFViewTableMessage turns a
 * list of them into ospfView XML, which is parsed back with the JDK DOM parser for the checks. The
 * tests cover grouping and sorting, empty input, the border flag bits, errors for bad lines, and
 * router objects shared between connections.
 */
package com.hp.ov.console.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.NoSuchElementException;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Link lines to the OSPF view XML. RouterInfo keeps a static registry, so each test has its own ids.
 */
public class OSPFViewTableMessageTest {

    static Element parse(String theXml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(theXml))).getDocumentElement();
    }

    /**
     * Joins one attribute of each element with spaces, in document order; a missing attribute
     * contributes an empty string.
     */
    static String attributes(NodeList theElements, String theAttribute) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < theElements.getLength(); i++) {
            b.append(((Element) theElements.item(i)).getAttribute(theAttribute)).append(' ');
        }
        return b.toString().trim();
    }

    @Test
    public void linesBecomeOneDocumentGroupedAndSortedByAreaThenRouter() throws Exception {
        ArrayList links = new ArrayList();
        // Fields: router ovwId, name, id, flag number, area, an address, then neighbor ovwId,
        // name, id, flags, address, and the metric last.
        links.add(new AreaBorderRouterConnection("1 Zulu 10.1.0.1 0 area-b 10.1.1.1 2 yankee 10.1.0.2 0 10.1.1.2 3"));
        links.add(new AreaBorderRouterConnection("3 xray 10.1.0.3 1 area-a 10.1.1.3 4 whisky 10.1.0.4 0 10.1.1.4 5"));
        links.add(new AreaBorderRouterConnection("2 yankee 10.1.0.2 0 area-b 10.1.1.2 1 Zulu 10.1.0.1 0 10.1.1.1 3"));
        links.add(new AreaBorderRouterConnection("5 alpha 10.1.0.5 2 area-b 10.1.1.5 1 Zulu 10.1.0.1 0 10.1.1.1 9"));

        Element view = parse(new OSPFViewTableMessage().createXMLMessage(links));

        assertEquals("ospfView", view.getNodeName());
        NodeList areas = view.getElementsByTagName("area");
        // area-a sorts before area-b even though the area-b lines were added first.
        assertEquals("area-a area-b", attributes(areas, "areaName"));
        assertEquals("xray", attributes(((Element) areas.item(0)).getElementsByTagName("ospfLink"), "routerName"));
        NodeList areaB = ((Element) areas.item(1)).getElementsByTagName("ospfLink");
        // Router names sort without regard to case: alpha, yankee, Zulu. A plain String comparison
        // would put "Zulu" first, because 'Z' comes before 'a'.
        assertEquals("alpha yankee Zulu", attributes(areaB, "routerName"));
        // Neighbors follow the order of their routers: alpha and yankee both link to Zulu, and
        // Zulu links to yankee.
        assertEquals("Zulu Zulu yankee", attributes(areaB, "neighborName"));
        // Metrics 9, 3 and 3 come from the last field of the alpha, yankee and Zulu lines.
        assertEquals("9 3 3", attributes(areaB, "ospfLinkMetric"));
        // alpha's flag value 2 makes it an autonomous border router.
        assertEquals("true", ((Element) areaB.item(0)).getAttribute("autonomousBorderRouter"));
    }

    @Test
    public void emptyListGivesEmptyView() {
        // Exactly the empty root element, with no whitespace inside.
        assertEquals("<ospfView></ospfView>", new OSPFViewTableMessage().createXMLMessage(new ArrayList()));
    }

    @Test
    public void borderFlagsMarkAreaAndAutonomousBorderRouters() {
        // Flag bit 1 marks an area border router and bit 2 an autonomous border router; for
        // example, 3 sets both.
        String[] expected = { "false false", "true false", "false true", "true true" };
        for (int flag = 0; flag < 4; flag++) {
            // Each pass uses its own router name and id, so each flag value is parsed into a
            // router of its own.
            AreaBorderRouterConnection c = new AreaBorderRouterConnection(
                    "1 flag" + flag + " 10.2.0." + flag + " " + flag + " area-f 10.2.1.1 2 n 10.2.9.9 0 10.2.9.9 1");
            assertEquals(expected[flag], c.getIsAreaBorderRouter(0) + " " + c.getIsAutonomousBorderRouter(0));
        }
    }

    @Test
    public void badLinesThrow() {
        try {
            // The line ends without the metric, so reading the last field throws
            // NoSuchElementException.
            new AreaBorderRouterConnection("1 short 10.3.0.1 0 area-x 10.3.1.1 2 n 10.3.0.2 0 10.3.1.2");
            fail("no NoSuchElementException without a link metric");
        } catch (NoSuchElementException expected) {
        }
        try {
            // "one" sits where the numeric ovwId belongs.
            new AreaBorderRouterConnection("one bad 10.3.0.3 0 area-x 10.3.1.3 2 n 10.3.0.4 0 10.3.1.4 1");
            fail("no NumberFormatException for a non-numeric ovwId");
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    public void equalRoutersAreShared() {
        // The same two routers, listed in opposite order.
        AreaBorderRouterConnection ab = new AreaBorderRouterConnection("1 a 10.4.0.1 0 area-s 10.4.1.1 2 b 10.4.0.2 1 10.4.1.2 1");
        AreaBorderRouterConnection ba = new AreaBorderRouterConnection("2 b 10.4.0.2 1 area-s 10.4.1.2 1 a 10.4.0.1 0 10.4.1.1 1");
        // Router a is index 0 in ab and index 1 in ba, and both connections hold the same object.
        assertSame(ab.getRouterInfo(0), ba.getRouterInfo(1));
        assertSame(ab.getRouterInfo(1), ba.getRouterInfo(0));
        // Setting the status through one connection shows in the other, because they share the
        // RouterInfo.
        ab.setStatusNum(1, 4);
        assertEquals(4, ba.getStatusNum(0));
    }
}
