package com.hp.ov.console.example;

import com.hp.ov.console.client.OVGUIApplet;
import com.hp.ov.console.console_util.Logable;
import com.hp.ov.console.console_util.OVMessage;
import com.hp.ov.console.console_util.Timeoutable;

import java.net.MalformedURLException;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The client side of the example: prints each notification the server pushes and keeps it.
 */
public class OspfViewApplet extends OVGUIApplet {

    public final Vector received = new Vector(); // Documents in arrival order

    /**
     * Polls every second and gives up after two failed parking requests of a kind.
     * @param theHostAndPort Server as host:port.
     */
    public OspfViewApplet(String theHostAndPort, Logable theLogable, Timeoutable theTimeoutable)
            throws MalformedURLException {
        super(theHostAndPort, theLogable, theTimeoutable, 1, 2, 2, "/servlet/OspfView");
    }

    protected void processNotifyDoc(Document theDoc) {
        Element root = theDoc.getDocumentElement();
        System.out.println("notification: " + root.getNodeName()
                + " topic=" + root.getAttribute(OVMessage.attrTopic)
                + " subTopic=" + root.getAttribute(OVMessage.attrSubTopic)
                + " status=" + root.getAttribute(OVMessage.attrStatus));
        synchronized (received) {
            received.add(theDoc);
            received.notifyAll();
        }
    }

    /**
     * Waits at most theMillis until a notification with theTopic has arrived.
     * @return True if it has arrived.
     */
    public boolean waitForTopic(String theTopic, long theMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + theMillis;
        synchronized (received) {
            while (true) {
                for (int i = 0; i < received.size(); i++) {
                    if (theTopic.equals(((Document) received.get(i)).getDocumentElement().getAttribute(OVMessage.attrTopic))) {
                        return true;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return false;
                }
                received.wait(left);
            }
        }
    }
}
