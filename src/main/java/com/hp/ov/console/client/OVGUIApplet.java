package com.hp.ov.console.client;

import com.hp.ov.console.client.ri.OVGUIClient;
import com.hp.ov.console.client.ri.OVGUIClientInterface;
import com.hp.ov.console.console_util.DynamicViewsServerConfig;
import com.hp.ov.console.console_util.Logable;
import com.hp.ov.console.console_util.Logger;
import com.hp.ov.console.console_util.Timeoutable;

import java.io.EOFException;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Base class for applets on the client side to communicate with the OVGUI server side.
 */
public abstract class OVGUIApplet extends Logger implements OVGUIClientInterface {

	/**
	 * @param theServerHostName Hostname of server to be polled.
	 * @param theStatusable Pass any errors to this object.
	 * @param theTimeoutable Notified of timeouts to this object.
	 * @param thePollingIntervalSecs Time to sleep between polling requests to server.
	 * @param theMaxConnRetriesFromProxyEOFException Max retries in case of 
	 * proxy "Connection reset" type errors.
	 * @param theMaxConnRetriesFromConnFail Max retries in case of connection failures.
	 * @param theServletPath Web servlet path URL. From Applet perspective, NOT full 
	 * stand-alone URL, just the end of it.  (e.g.:  /servlet/ToyMgr)
	 */
	public OVGUIApplet(String theServerHostName, Logable theStatusable, Timeoutable theTimeoutable,
			long thePollingIntervalSecs, long theMaxConnRetriesFromProxyEOFException,
			long theMaxConnRetriesFromConnFail, String theServletPath) throws MalformedURLException {
		super("OVGUIApplet", theStatusable);
		
		myTimeoutable = theTimeoutable;
		pollingIntervalSecs = thePollingIntervalSecs;
		maxConnRetriesFromProxyEOFException = theMaxConnRetriesFromProxyEOFException;
		maxConnRetriesFromConnFail = theMaxConnRetriesFromConnFail;
		this.serverHostName = theServerHostName;
		serverURL = new URL("http://" + serverHostName + theServletPath);
		
		remoteServer = new OVGUIRemoteServer(theStatusable, serverURL);
		serverListener = new OVGUIClient(this, theStatusable);
		
		serverListenerThread = new Thread(serverListener, "OVGUIClient serverListener");
		serverListenerThread.setDaemon(true);
		serverListenerThread.start();	
	}


	/**
	 * Notify applet that asynchronous update has arrived.  This is pure virtual,
	 * since the applet knows best how to handle this application specific stuff.
	 * @param theDoc Message body, parsed into a JAXP document.
	 */
	protected abstract void processNotifyDoc(Document theDoc);
	
	
	/**
	 * Applet is unloaded by the web browser.  Clean up and exit.
	 */
	public void destroy() {
		if ( isDbg() ) {
			dbgThread("serverListener:"   + (serverListener   == null ? "null" : "SET" )
					+ " remoteServer:"       + (remoteServer      == null ? "null" : "SET" )
					+ " myOVGUIApplUpdThrd:" + (myOVGUIApplUpdThrd == null ? "null" : "SET" ));
		}
		
		// Tell parking thread(s) to prepare to expire
		if ( ! keepParkingRequests ) {
			status("OVGUIApplet.keepParkingRequests already false in destroy(), never logged in?");
		}
		keepParkingRequests = false;
		
		// 1. Logout
		if ( serverListener != null ) {
			// try to logout....maybe session is dead?
			try { logout(); }
			catch ( EOFException eofExcp ) { 
				if ( isDbg() ) {
					dbgThread("Expected EOF exception during logout()", eofExcp);
				}
			}
			catch ( Exception excp )    { status("in destroy(), could not logout() - server might be down", excp); }
			
			
			// Kill event processor
			serverListener.quit();
		}
		
		// 2. Kill Update thread - it is probably parked.
		if ( myOVGUIApplUpdThrd != null ) {
			myOVGUIApplUpdThrd.interrupt();
			Thread.currentThread().yield();
			
			waitForThreadToDie(myOVGUIApplUpdThrd, "myOVGUIApplUpdThrd");
		}
		
		// 3. Kill Event processor thread
		waitForThreadToDie(serverListenerThread, "serverListenerThread");
	}
	
    
    /**
     * Request a session with the server side.
     * @param theParams Parameters defined by the application.
     * @return GUI configuration information from the server.
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public DynamicViewsServerConfig requestSession(Serializable[] theParams)
    throws IOException, ClassNotFoundException {
        // Ask the session manager for a session ID
        final Serializable[] respData = remoteServer.requestSession(serverListener, theParams);
        
        mySessionID = (String)respData[0];
        DynamicViewsServerConfig serverConfig = (DynamicViewsServerConfig)respData[1];
        
        if ( isDbg() ) {
            dbg("OVGUIApplet.requestSession() received sessionID:" +
            mySessionID + " config:" + serverConfig);
        }
        
        return serverConfig;
    }
    
    
	/**
	 * Request information from the server, based on a view name.
	 * This is synchronous, and will block.
	 * @param theViewName One of the DynamicView viewStrings.
	 * @return String buffer with results.
	 * @throws IOException
	 * @throws ClassNotFoundException 
	 */
	public StringBuffer sendNewViewRequest(String theViewName,
                                           Serializable[] theParamObjs) throws IOException, ClassNotFoundException {
        if ( isDbg() ) { dbg("sendNewViewRequest() viewName:" + theViewName); }
        
        // Changing to a new GUI view for this session
        return remoteServer.changeView(null, mySessionID, theViewName, theParamObjs);
	}
	
    
	/**
	 * Request information from the server for the currently selected view.
	 * This is synchronous, and will block.
     * @return Data about the view
	 * @throws IOException
	 * @throws ClassNotFoundException 
	 */
	public Serializable[] requestViewData(String theViewName,
             Serializable[] theObjsToPass, long numResp) throws IOException, ClassNotFoundException {
        if ( isDbg() ) { dbg("requestViewData(" + theViewName + "), expect " + numResp + " responses"); }
        
        return remoteServer.getViewData(mySessionID, theViewName, theObjsToPass, numResp);
	}
	
    
	/**
	 * Request information from the server for the currently selected view.
	 * This is synchronous, and will block.
	 * @param theParamObjs Request parameters; the first one is the update flavor.
	 * @return String buffer with results.
	 * @throws IOException
	 * @throws ClassNotFoundException 
	 */
	public StringBuffer sendUpdateViewRequest(Serializable[] theParamObjs) throws IOException, ClassNotFoundException {
        if ( isDbg() ) {
            dbg("sendUpdateViewRequest() updateFlavor:" + theParamObjs[0]);
        }
        return remoteServer.updateView(mySessionID, theParamObjs);
	}
	
    
	/**
	 * Logout from the server.
	 * @throws ClassNotFoundException 
	 */
	public void logout() throws ClassNotFoundException, IOException {
		// Logout of session manager, tear down GUI session
		if( mySessionID == null ) {
			if ( isDbg() ) {
				dbg("NOTE: OVGUIApplet.logout(): No sessionID to log out.");
			}
			
		} else {
			remoteServer.logout(mySessionID.toString());
			
			if( isDbg() ) {
				dbg("OVGUIApplet.logout() complete");
			}
		}
	}

	
	/**
	 * Receive an asynchronous message from the server.
	 * @param theMsg XML formatted message.
	 */
	public void processNotifyEvent(StringBuffer theMsg) 
	throws ParserConfigurationException, IOException, SAXException {
        if ( theMsg == null ) {
            critical("processNotifyEvent() called with a null XML message");
            return;
        }
		final Document doc = getDocumentFromString(theMsg.toString());
        if ( doc == null ) {
            critical("processNotifyEvent() Got a null XML document from " + theMsg.toString());
            return;
        }
        processNotifyDoc(doc);
	}

	
	/**
	 * A long running polling thread that gets updates from the server via
	 * the servlet running on the server.  This code gets things set up.
	 * The thread's run() method will begin the message sends and receives.
	 */
	public final void setupParkingServletUpdates() {
		if ( myOVGUIApplUpdThrd != null ) {
			throw new IllegalStateException("setupParkingServletUpdates(): myOVGUIApplUpdThrd already set");
		}
		
		myOVGUIApplUpdThrd =
			new OVGUIApplUpdThrd(this);
		myOVGUIApplUpdThrd.start();
	}
	
	
	/**
	 * This is a polling thread that calls the remote server to wait for view updates.
	 */
	static class OVGUIApplUpdThrd extends java.lang.Thread {
		private final OVGUIApplet applet;
		
		
		public OVGUIApplUpdThrd(OVGUIApplet theApplet) {
			super("OVGUIApplUpdThrd");
			applet = theApplet;
		}
		
		
		/**
		 * This is a long loop that asks the remote server 
		 * (via the servlet) to wait for new notifications (until they arrive).
		 * Then when they are available, they are sent to the client side, and the client
		 * processes the updates.
		 */
		public void run() {
			while( applet.keepParkingRequests && parkAnotherRequest() ){
				// keep looping; parkAnotherRequest() waits until it has data
			}
			if ( applet.isDbg() ) {
				applet.dbgThread("OVGUIRemoteServer.run() terminating.  keepParkingRequests:"
						+ applet.keepParkingRequests);
			}
		}
	
		
		/**
		 * Send a request over to the servlet, and wait...
		 * @return True if there is a no problem, there is more data, so
		 *   parkAnotherRequest() should be called again.
		 *   False if there was a problem, do not call parkAnotherRequest() again.
		 */
		private boolean parkAnotherRequest() {
			long numRetrys = applet.maxConnRetriesFromProxyEOFException;
			Throwable excpFromTimeout = null;
			try {
				final StringBuffer parkingRespRaw = applet.remoteServer.waitForUpdates(applet.mySessionID);
				
				if ( applet.keepParkingRequests && parkingRespRaw != null ) {				
					applet.serverListener.processNotifyEvent(parkingRespRaw);
					
					applet.myConnectionErrorCount = 0;
					return true;		// Keep on calling this method.
					
				} else {
					// null response likely happens when a logout occurs.
					if ( applet.isDbg() ) {
						applet.dbgThread("null response from waitForUpdates(), likely a logout");
					}
				}
			}
			catch ( Throwable excp_ ) {
				excpFromTimeout = excp_;
			}
			
			
			numRetrys = applet.getMaxRetriesFromException(excpFromTimeout);
				
			applet.myConnectionErrorCount++;
			boolean giveupEntirely=false;
			if ((applet.keepParkingRequests == false)||
			    (applet.myConnectionErrorCount > numRetrys)) {
				giveupEntirely = true;
			}
			
			if ( applet.isDbg() ) {
				applet.dbgThread("parkAnotherRequest() timeout. isFinalGivingUp:" + giveupEntirely +
						         " connectionErrorCount:" + applet.myConnectionErrorCount);
			}
			
			if ( applet.keepParkingRequests ) {
				applet.myTimeoutable.timeout(new java.util.Date(), 
						giveupEntirely, applet.mySessionID, applet.pollingIntervalSecs, 
						applet.myConnectionErrorCount, numRetrys, 
						applet.serverHostName, applet.serverURL, excpFromTimeout);
			}
			// Quit upon timeout...?
			if (giveupEntirely) return false;
			final long sleepSecs = applet.pollingIntervalSecs;
			try {
				if ( applet.isDbg() ) {
					applet.dbgThread("parkAnotherRequest() sleep(" + sleepSecs 
							+ " seconds).  connectionErrorCount:" + applet.myConnectionErrorCount + "...");
				}
				Thread.sleep(sleepSecs * 1000);
				if ( applet.isDbg() ) {
					applet.dbgThread("... back from sleep()");
				}
			} catch ( Exception ignore ) {
				applet.statusThread("parkAnotherRequest() got exception during sleep." + 
						"  keepParkingRequests:" + applet.keepParkingRequests, ignore);
			}		
			
			// YES, KEEP ON ATTEMPTING!
			return true;
		}
	}
	
	/**
	 * This creates a parser "tree" for the XML message.
	 * @param theXML An XML message.
	 * @return JAXP parser Document
	 */
	private org.w3c.dom.Document getDocumentFromString(String theXML) 
	throws ParserConfigurationException, IOException, SAXException {
		if ( db == null ) {
			final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities or DTDs from server messages
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbf.setExpandEntityReferences(false);
			db = dbf.newDocumentBuilder();		
		}
		StringReader stream = new StringReader(theXML);
		InputSource is = new InputSource(stream);
		return db.parse(is);
	}
	
	
	/**
	 * Wait for a spawned thread to die, interrupting it if needed.
	 * @param theThreadVar Spawned thread.
	 * @param theThreadVarName Simple text name, used in diagnostic messages.
	 */
	private void waitForThreadToDie(Thread theThreadVar, String theThreadVarName) {
		if ( theThreadVar == null ) {
			statusThread("OVGUIApplet.waitForThreadToDie(): " + theThreadVarName
					+ " thread already null.  Never logged in?");
			return;
		}		
		
		final int maxDeathWaitMillis = 5000;		// Should live no more than 5 seconds.
		try {
			theThreadVar.join(maxDeathWaitMillis);
			if ( theThreadVar.isAlive() ) {
				status("OVGUIApplet.waitForThreadToDie(): " + theThreadVarName + " thread " + 
						theThreadVar.getName() + " is still running, controller thread:" + 
						Thread.currentThread().getName() + " interrupting and joining for " + 
						(maxDeathWaitMillis / 1000) + " seconds.");
				
				theThreadVar.interrupt();
				theThreadVar.join(maxDeathWaitMillis);
				
				if ( theThreadVar.isAlive() ) {
					status("OVGUIApplet.waitForThreadToDie(): " + theThreadVarName + " thread " + 
							theThreadVar.toString() + " is still running after interrupt," + 
							" may cause JVM to hang." + " isAlive():" + theThreadVar.isAlive() + 
							" isDaemon():" + theThreadVar.isDaemon() +
							" isInterrupted():" + theThreadVar.isInterrupted() +
							" getPriority():" + theThreadVar.getPriority() +
							" activeCount():" + Thread.activeCount()
							);
				}
			}
		} catch ( Exception e ) {
			status("OVGUIApplet.waitForThreadToDie(): " + theThreadVarName + 
					"exception in destroy() Thread:" + theThreadVar + 
					" controller thread:" + Thread.currentThread().getName(), e);
		}
	}
	
	
	/**
	 * Given an overall timeout value, add sub-timeouts for different exception types,
	 * based on the caught exception.
	 * @param theException Reported exception in the code.  If null 0 is returned.
	 * @return Maximum number of retries.
	 */
	private long getMaxRetriesFromException(Throwable theException) {
		long retVal = maxConnRetriesFromProxyEOFException;
		String reasonMsg = "Unknown";
		
		if ( theException == null ) {
			if ( isDbg() ) {
				dbgThread("getMaxRetriesFromException() without an exception, likely a logout, returning 0 retries." );
			}
			return 0;
		}
		
		if ( theException instanceof java.net.ConnectException ) {
			// Connection refused - HP server shut down (with ovstop ovas), but server not yet restarted.
			// Max this one out, so server can shutdown (and restart) 
			// without client needing to be restarted.
			retVal = maxConnRetriesFromConnFail;
			reasonMsg = "probably an ovstop ovas without ovstart";
			
		} else if ( theException instanceof java.io.EOFException ) {
			// HP server shut down (with ovstop ovas) goes through
			// this, and then goes to ConnectionRefusedException above.
			// Max this one out, so server can shutdown (and restart) 
			// without client needing to be restarted.
			retVal = maxConnRetriesFromConnFail;
			reasonMsg = "probably an ovstop ovas and ovstart ovas";
			
		} else if (theException instanceof java.io.IOException) {
			// Happens with a proxy, since the proxy closes the client connection.
			// This should be set fairly high, to not give up prematurely.
			retVal = maxConnRetriesFromProxyEOFException;
			reasonMsg = "probably a proxy closing the connection";
			
		} else if ( theException instanceof java.lang.InterruptedException ) {
			// Happens with session being logged out, so immediately exit situation
			retVal = 0;
			reasonMsg = "probably a logout";
			
		} else if ( theException instanceof java.lang.ThreadDeath ) {
			// Happens with leaving web page, so immediately exit situation			
			retVal = 0;
			reasonMsg = "probably leaving web page";
			
		} else {
			retVal = maxConnRetriesFromProxyEOFException;
			reasonMsg = "Unpredicted event:" + theException;
			statusThread("Generic exception in getMaxRetriesFromException() setting maxConnRetries:" 
					+ retVal, theException); 
		}
		
		if ( isDbg() ) {
			dbgThread("Exception in getMaxRetriesFromException(), " + reasonMsg +
					", setting maxConnRetries:" + retVal, theException);
		}
		return retVal;
	}
	
	
	private long myConnectionErrorCount = 0;
	private final OVGUIRemoteServer remoteServer;		// Stub does remote API	
	private final URL serverURL;				// Used for messaging protocol
	private final Timeoutable myTimeoutable;
	
	private final long pollingIntervalSecs;
	private final long maxConnRetriesFromProxyEOFException;
	private final long maxConnRetriesFromConnFail;
	private final String serverHostName;
	
	private String mySessionID = null;
	private DocumentBuilder db=null;
	
	private boolean keepParkingRequests = true;
	
	private OVGUIApplUpdThrd myOVGUIApplUpdThrd = null;
	
	/** This thread listens for proactive notifications
	 * from the server-side. */
	private final OVGUIClient serverListener;
	private final Thread serverListenerThread;
}
