/*
 * Tests console_util pieces: OVMessage's XML text and its Java serialization, OVObject read from a
 * DOM element, OVRequestFilter's include and exclude rules, how Logger routes calls to a Logable,
 * and the docs URL built by DynamicViewsServerConfig. Generated XML is parsed back with the JDK
 * DOM parser, so it must also be well-formed.
 */
package com.hp.ov.console.console_util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class ConsoleUtilTest {

    static Element parse(String theXml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(theXml))).getDocumentElement();
    }

    /**
     * Serializes and deserializes in memory, so the test checks the copy built from the bytes and
     * not the original object.
     */
    static Object roundTrip(Object theObject) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(theObject);
        out.close();
        return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    }

    @Test
    public void messagesAreXmlAndSurviveSerialization() throws Exception {
        Hashtable attributes = new Hashtable();
        attributes.put("node", "n1");
        Vector children = new Vector();
        children.add(new OVObject("child", "7", "title", "img", "me"));
        // Only the OVObject becomes an element named child; the assertion below finds exactly one.
        children.add("not an OVObject");
        // The Hashtable entries become attributes of the root element, as the "node" check shows.
        OVMessage message = new OVMessage(OVMessage.TOPIC_STATUS_CHANGE, "sub", null, "sender", attributes, children);

        Element parsed = parse(roundTrip(message).toString());
        assertEquals("OVMessage", parsed.getNodeName());
        // This constructor writes no type attribute.
        assertEquals("statusChange n1 false", parsed.getAttribute("topic") + " " + parsed.getAttribute("node") + " "
                + parsed.hasAttribute("type"));
        assertEquals(1, parsed.getElementsByTagName("child").getLength());
        assertEquals("7", ((Element) parsed.getElementsByTagName("child").item(0)).getAttribute("id"));

        OVMessage raw = new OVMessage("t", null, null, null, "2");
        // The buffer is inserted as raw XML and parsed back as a body element.
        raw.addChildAsStringBuffer(new StringBuffer("<body/>"));
        assertEquals(1, parse(raw.toString()).getElementsByTagName("body").getLength());

        // The name comes from the tag, the ID from id and the owner from owner.
        OVObject fromDom = new OVObject(parse("<node id=\"42\" owner=\"x\"/>"));
        assertEquals("node 42 x", fromDom.getName() + " " + fromDom.getID() + " " + fromDom.getOwner());
    }

    @Test
    public void filterNeedsIncludeListAndNoExclude() {
        // Trace of the rules: with an include list, the class must be in it; an exclude list
        // removes it; with both null it is included. For example, "Router,Switch" with exclude
        // "Router" gives false.
        assertFalse(OVRequestFilter.includeObjectClass("Switch", "Router", null));
        assertTrue(OVRequestFilter.includeObjectClass("Router", "Router", null));
        assertFalse(OVRequestFilter.includeObjectClass("Router", null, "Router"));
        assertTrue(OVRequestFilter.includeObjectClass("Router", null, null));
        assertFalse(OVRequestFilter.includeObjectClass("Router", "Router,Switch", "Router"));
        assertTrue(OVRequestFilter.includeObjectClass("Router", "Router,Switch", "Switch"));
    }

    /** Records each call as level:module:message, with "always" for alwaysLog. */
    static class RecordingLogable implements Logable {
        final StringBuffer calls = new StringBuffer();
        final boolean debugCommunication;

        RecordingLogable(boolean theDebugCommunication) {
            debugCommunication = theDebugCommunication;
        }

        public void log(int logLevel, String what, String event, Throwable t, Thread specThread) {
            // Records the numeric level, and ":thread" when a thread is passed in.
            calls.append(logLevel + ":" + what + ":" + event + (specThread == null ? "" : ":thread") + " ");
        }

        public void alwaysLog(String what, String event, Throwable t, Thread specThread) {
            calls.append("always:" + what + ":" + event + " ");
        }

        /**
         * Returns false, yet the plain logger still records all three calls, which shows Logger
         * calls log without asking isLog first.
         */
        public boolean isLog(int level) {
            return false;
        }

        public boolean getDebugFlag(String flagName) {
            // Only the flag name "debugCommunication" can be on.
            return debugCommunication && flagName.equals("debugCommunication");
        }

        public String getLogID() {
            return "test";
        }
    }

    @Test
    public void loggerSendsLevelsOrEverythingWithDebugCommunication() {
        RecordingLogable plain = new RecordingLogable(false);
        Logger logger = new Logger("mod", plain);
        logger.dbg("d");
        logger.status("s");
        logger.criticalThread("c");
        // dbg goes out as level 0, status as 1, and criticalThread as 2 with a thread.
        assertEquals("0:mod:d 1:mod:s 2:mod:c:thread ", plain.calls.toString());
        assertFalse(logger.isDbg());

        RecordingLogable debug = new RecordingLogable(true);
        logger = new Logger("mod", debug);
        logger.dbg("d");
        logger.critical("c");
        // With debugCommunication on, every call goes to alwaysLog and the level is dropped.
        assertEquals("always:mod:d always:mod:c ", debug.calls.toString());
        assertTrue(logger.isDbg());
    }

    @Test
    public void configBuildsDocsUrl() throws Exception {
        // The first argument is the port with its leading colon.
        DynamicViewsServerConfig config = new DynamicViewsServerConfig(":3443", "m", "s", "b", "h",
                true, false, true, false, true, false);
        assertEquals("http://nms.example:3443/OvDocs/", config.getOvDocsUrlBase("nms.example"));
    }
}
