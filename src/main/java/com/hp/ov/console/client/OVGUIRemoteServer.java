package com.hp.ov.console.client;

import com.hp.ov.console.client.ri.OVGUIClientInterface;
import com.hp.ov.console.console_util.Logable;
import com.hp.ov.console.console_util.Logger;
import com.hp.ov.console.server.OVGUIServlet;
import com.hp.ov.console.server.ri.OVGUIServerInterface;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import javax.servlet.http.HttpServletRequest;

/**
 * Client-side stub of the OVGUI server interface.  Each request is serialized
 * and posted to the server servlet, and the serialized response is read back.
 */
public class OVGUIRemoteServer extends Logger 
	implements OVGUIServerInterface  {
	
	/**
	 * @param theStatusable Pass any errors to this object.
	 * @param theURL URL to call for the messaging protocol (e.g.: http://)
	 */
	public OVGUIRemoteServer(Logable theStatusable, URL theURL) {
		super("OVGUIRemoteServer", theStatusable);
		if (theURL.getProtocol().equalsIgnoreCase("http"))
		{
			serverURL = getUrlForHandler(theURL, "sun.net.www.protocol.http.Handler");
		}
		else if (theURL.getProtocol().equalsIgnoreCase("https"))
		{
			serverURL = getUrlForHandler(theURL, "sun.net.www.protocol.https.Handler");
		}
		else
		{
			status("Unknown protocol in serverURL, using default " + theURL );
			serverURL = theURL;
		}
		if ( isDbg() ) {
			dbg("theServerURL:" + theURL + " gave serverURL:" + serverURL);
		}
	}
		
	
	/**
	 * Request a session with the server side.  The session ID that will
	 * be created is passed back in the returned data.
	 * @param clientIface Client-side interface definition, that will fire events.
	 * @param theConfigData Data used to configure this server instance.
     * @return Server configuration information, such as supported viewData and 
     * sessionID (used for server lookup). 
	 * @throws ClassNotFoundException 
	 */
	public Serializable[] requestSession(OVGUIClientInterface clientIface,
                                         Serializable[] theConfigData)  
    throws IOException, ClassNotFoundException {
		
		return serializeAndPost(OVGUIServlet.REQUEST_SESSION, 
                                null, null, theConfigData, 2);
	}

    
	/**
	 * Not expected to be called on the client side.
     * @return Always null.
	 */
	public Serializable[] setupSessionAndGetServerInfo(String theNewSessionID, 
                                                       Serializable[] theConfigData) {
		System.out.println("I DONT THINK YOU SHOULD HIT OVGUIRemoteServer.setupSessionAndGetServerInfo()");
		return null;
	}
    
    
    /**
     * Request data for a specific view.
     * @param theOriginalRequest Original request, for redirects.
     * @param theSessionID ID of this session with the server.
     * @param theViewName name of current view being accessed.
     * @return View string data
     * @throws IOException
     * @throws ClassNotFoundException 
     */
    public StringBuffer changeView(HttpServletRequest theOriginalRequest,
                                   String theSessionID, String theViewName,
                                   Serializable[] theParams)
    throws IOException, ClassNotFoundException {
        final Serializable[] serialzObjs =
            serializeAndPost(OVGUIServlet.CHANGEVIEW,
                             theSessionID, theViewName, theParams, 1);
        return (StringBuffer)serialzObjs[0];
    }
    
    
    /**
     * Re-Request data for the current view.
     * @param theSessionID ID of this session with the server.
     * @param theParams Update parameters for the current view.
     * @return View string data
     * @throws IOException
     * @throws ClassNotFoundException 
     */
    public StringBuffer updateView(String theSessionID, Serializable[] theParams)
    throws IOException, ClassNotFoundException {
        final Serializable[] serialzObjs =
            serializeAndPost(OVGUIServlet.UPDATEVIEW,
                             theSessionID, null, theParams, 1);
        return (StringBuffer)serialzObjs[0];
    }
    
    
    /**
     * Request optional view-specific data from the server.  May not be implemented
     * in all views.
     * @param theSessionID ID of this session with the server.
     * @param theViewName name of current view being accessed.
     * @return Array of Serializable objects
     * @throws IOException
     * @throws ClassNotFoundException 
     */
    public Serializable[] getViewData(String theSessionID, String theViewName, 
                                      Serializable[] theParams, long expResponses)
    throws IOException, ClassNotFoundException {
        return serializeAndPost(OVGUIServlet.GET_DATA,
                                theSessionID, theViewName, theParams, expResponses);
    }
    
    
    /**
     * Send parking request - Wait for a single message to be sent, usually an XML view.
     * @param theSessionID ID of this session with the server.
     * @throws ClassNotFoundException 
     */
    public StringBuffer waitForUpdates(String theSessionID)
    throws IOException, ClassNotFoundException 
    {
        final Serializable[] params = new Serializable[2];
        params[0] = new Integer(OVGUIServlet.WAIT_FOR_UPDATES);
        params[1] = theSessionID;
        return postToURLAndWaitForResponse(params);
    }
    
    
    /**
     * Logout the session.
     * @param theSessionID ID of this session with the server.
     * @throws IOException
     * @throws ClassNotFoundException 
     */
    public void logout(String theSessionID)
    throws IOException, ClassNotFoundException {
        final Serializable[] params = new Serializable[2];
        params[0] = new Integer(OVGUIServlet.LOGOUT);
        params[1] = theSessionID;
        postToURLAndWaitForResponse(params);
    }
    
    
    /**
     * Given an array of objects, serialize them (turn those objects into a stream), 
     * then send them off to the URL for the servlet.  Then, wait for a response.
     * @param theRequestType Client request type.
     * @param theParameters Objects to be sent up to the server for this command.
     * @param theExpNumResp Number of response objects that the servlet is
     * supposed to send us back.
     * @throws IOException
     * @throws ClassNotFoundException 
     */
    private Serializable[] serializeAndPost(int theRequestType, 
                                            String theSessionID, String theViewName, 
                                            Serializable[] theParameters, long theExpNumResp)
    throws IOException, ClassNotFoundException {
        final int origTotalLen = theParameters == null ? 0 : theParameters.length;
        
        final int fullTotalLen = origTotalLen +
            2 /* request type and params count */ + (theSessionID == null ? 0 : 1) +
            (theViewName == null ? 0 : 1);
        
        final Serializable[] fullParameters = new Serializable[fullTotalLen];
        
        int pos=0;
        
        // Prepend first object - the request type
        fullParameters[pos++] = new Integer(theRequestType);
        if ( theSessionID != null ) {
            fullParameters[pos++] = theSessionID;
        }
        if ( theViewName != null ) {
            fullParameters[pos++] = theViewName;
        }
        
        // parameters count
        fullParameters[pos++] = new Integer(origTotalLen);
        
        // parameters to be sent up to the servlet, serialized too
        for ( int n=0; n < origTotalLen; n++,pos++ ) {
            if ( isDbg() ) {
                dbg("serializeAndPost() fullParameters[" + n + "]: " + theParameters[n]);
            }
            fullParameters[pos] = theParameters[n];
        }
        
        if ( isDbg() ) {
            dbg("serializeAndPost() expectedNumResp: " + theExpNumResp);
        }
        
        return postToURLAndWaitForResponseObjs(fullParameters, theExpNumResp);
    }
    
    
    /**
     * Given an array of objects, serialize them (turn those objects into a stream), 
     * then send them off to the URL for the servlet.  Then, wait for a response.
     * Assumption is just a single StringBuffer response will be sent back.
     */
    private StringBuffer postToURLAndWaitForResponse(Serializable[] theParamObjs)
    throws IOException, ClassNotFoundException {
        final Serializable[] result = postToURLAndWaitForResponseObjs(theParamObjs, 1);
        return (StringBuffer)result[0];
    }
    
    
    /**
     * Given an array of objects, serialize them (turn those objects into a stream), 
     * then send them off to the URL for the servlet.  Then, wait for a response.
     * @param theExpectedNumResp Number of objects in the response, usually 1, but sometimes more.
     */
    private Serializable[] postToURLAndWaitForResponseObjs(Serializable[] theParamObjs, long theExpectedNumResp)
    throws IOException, ClassNotFoundException {
        
        ObjectOutputStream objectOutputStream=null;
        ObjectInputStream objectInputStream=null;
        
        try {
            if ( isDbg() ) {
                dbg("Calling openConnection on " + serverURL + "...");
            }
            final URLConnection con = serverURL.openConnection();
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setUseCaches(false);
            
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            
            // First parameter written must be the type of request
            objectOutputStream = new ObjectOutputStream(con.getOutputStream());
            for ( int n=0; n< theParamObjs.length; n++ ) {
                if ( isDbg() ) {
                    dbg("Writing obj " + n + "/" + theParamObjs.length 
                            + " (" + theParamObjs[n] + ")...");
                }
                objectOutputStream.writeObject(theParamObjs[n]);
            }
            objectOutputStream.close();
            objectOutputStream = null;		// Already closed
            
            // Second, read input from the connected URL
            if ( isDbg() ) {
                dbg("postToURLAndWaitForResponse() calling con.getInputStream()...");
            }
            final InputStream is = con.getInputStream();
            if ( isDbg() ) {
                dbg("... postToURLAndWaitForResponse() back from con.getInputStream()");
            }	
            objectInputStream = new ObjectInputStream(is);
            
            Serializable[] retSerialz = new Serializable[(int)theExpectedNumResp];
            
            for ( int n=0; n < theExpectedNumResp; n++ ) {
                
                if ( isDbg() ) {
                    dbg("reading obj " + n + "/expected " + theExpectedNumResp + "...");
                }
                retSerialz[n] = (Serializable)objectInputStream.readObject();
                if ( isDbg() ) {
                    dbg("reading obj " + n + "/expected " + theExpectedNumResp 
                            + " got " + retSerialz[n]);
                }
            }
            return retSerialz;
            
        } finally {
            if ( isDbg() ) { dbg("postToURLAndWaitForResponse() - closing streams()"); }
            
            if ( objectOutputStream != null ) {
                try { objectOutputStream.close(); }
                catch ( Exception excp ) {
                    critical("Exception in postToURLAndWaitForResponseObjs()" +
                             " calling objectOutputStream.close()", excp);
                }
                objectOutputStream = null;
            }
            
            if ( objectInputStream != null ) {
                try { objectInputStream.close(); }
                catch ( Exception excp ) {
                    critical("Exception in postToURLAndWaitForResponseObjs()" +
                             " calling objectInputStream.close()", excp);
                }
                objectInputStream = null;
            }
        }
    }
    
    /**
     * Replaces the specified URL's protocol handler, if it can be specified.  Used to get
     * the proper handler in applets.
     * @param theURL Original URL with default handler.
     * @param theHandlerClass Fully qualified class name of handler, such as "sun.net.www.protocol.http.Handler".
     * @return Updated URL with new handler.
     */
    private URL getUrlForHandler(URL theURL, String theHandlerClass) {
        Class handlerClass;		// Handler for proper protocol (http, etc)
        URLStreamHandler handler;
        
        try {
            handlerClass = Class.forName(theHandlerClass);
            handler = (URLStreamHandler)handlerClass.newInstance();
            
            return new URL(theURL.getProtocol(), theURL.getHost(), theURL.getPort(),
                           theURL.getFile(), handler);
            
        } catch ( Exception excp ) {
            status("Could not get class " + theHandlerClass + ":\n" +
                   "Likely bad name or applet sandbox issues." +
                   "  Using default URL: " + theURL, excp);
        }
        
        return theURL;
    }
	
	private final URL serverURL;
}
