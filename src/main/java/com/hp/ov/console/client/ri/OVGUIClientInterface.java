/*
 * Declares the one callback by which a buffered notification message reaches a client; OVGUIClient
 * implements it and forwards each queued message to another implementation on the Swing event
 * thread.
 */
package com.hp.ov.console.client.ri;

import com.hp.ov.console.console_util.UnresponsiveException;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * The interface for clients that process notification messages
 */
public interface OVGUIClientInterface {
    public void processNotifyEvent(StringBuffer messageBuff)
            throws
                UnresponsiveException,
                ParserConfigurationException,
                IOException,
                SAXException;
}
