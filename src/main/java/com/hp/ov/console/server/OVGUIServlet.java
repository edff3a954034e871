/*
 * Serves a client's POSTed requests as Java-serialized object streams: doPost reads an Integer
 * command, processPostCommand then reads a session ID (except for REQUEST_SESSION) and the
 * command's own arguments in a fixed order, hands them to an OVGUIServer held for the servlet's
 * life, and doPost writes any result back as one or more objects. requestSession builds a random
 * session ID, registers the remote client under it, and puts the ID in front of the server's
 * reply. Incoming classes are filtered by the nested MessageInputStream, and all logging goes
 * through one Logger.
 */
package com.hp.ov.console.server;

import com.hp.ov.console.client.ri.OVGUIClientInterface;
import com.hp.ov.console.console_util.Logable;
import com.hp.ov.console.console_util.Logger;
import com.hp.ov.console.console_util.UnresponsiveException;
import com.hp.ov.console.server.ri.OVGUIServer;
import com.hp.ov.console.server.ri.OVGUIServerInterface;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.UUID;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public abstract class OVGUIServlet extends HttpServlet implements OVGUIServerInterface {
	/**
	 * Command codes are the first object of each POST body; processPostCommand compares them one
	 * by one, and any other value throws IllegalStateException.
	 */
	public static final int WAIT_FOR_UPDATES = 6;
	public static final int LOGOUT = 8;
	public static final int REQUEST_SESSION = 9;

	public static final int CHANGEVIEW = 10;
	public static final int UPDATEVIEW = 11;
	public static final int GET_DATA = 12;

	private final Logger logger;
	private final OVGUIServer clientListener;
	private final long nonResponsiveTimeoutSecs;

	public OVGUIServlet(long nonResponsiveTimeoutSecs, Logable logable) {
		logger = new Logger("OVGUIServlet", logable);
		clientListener = new OVGUIServer(this, logable);
		this.nonResponsiveTimeoutSecs = nonResponsiveTimeoutSecs;
	}

	/**
	 * The reply has the session ID at index 0 followed by the server's elements, so a 2-element
	 * serverResp becomes a 3-element array {sessionID, s0, s1}.
	 */
	public Serializable[] requestSession(OVGUIClientInterface remoteClient, Serializable[] parms)
			throws ClassNotFoundException, IOException {
		// generate session ID for the client
		String sessionID = createUUID();
		// The client is registered under the new ID before setupSessionAndGetServerInfo runs.
		OVGUIServer.addRemoteClient(sessionID, remoteClient);
		if (isDbg()) dbg("OVGUIServlet.requestSession() created sessionID:" +  sessionID);
		// pass further processing of the request to the client listener
		Serializable[] serverResp = clientListener.setupSessionAndGetServerInfo(sessionID, parms);
		if (isDbg()) dbg("OVGUIServlet().requestSession() recvd serverResp.length:" + serverResp.length);
		Serializable[] resp = new Serializable[serverResp.length+1];
		resp[0] = sessionID;
		for (int i=0; i<serverResp.length; i++) resp[i+1] = serverResp[i];
		return resp;
	}

	public void logout(String sessionID) {
		status(this.getClass().getName() + ".OVGUIServer.logout(" + sessionID + ")");
		clientListener.removeRemoteClient(sessionID);
	}

	/**
	 * Any exception, including a bad command, a failed cast or a rejected class, is logged and
	 * swallowed, so the HTTP reply carries only what was written before it and the closes at the
	 * end are skipped.
	 */
	public final void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		if (isDbg()) dbg("OVGUIServlet.doPost() " + this.getClass().getName() + ".doPost() req.getContentLength():" + req.getContentLength());
		try {
			ObjectInputStream ois = new MessageInputStream(req.getInputStream());
			ObjectOutputStream oos = new ObjectOutputStream(resp.getOutputStream());

			// get command from the client
			Integer integ = (Integer)ois.readObject();
			if (isDbg()) dbg("doPost got command: OVGUIServlet." + integ);

			Object respMessage;
	
			respMessage = processPostCommand(integ.intValue(), ois, req);

			// write the response(s) back to the client
			if (respMessage != null) {
				// Array results are written element by element, so the client reads them as
				// separate objects in index order; a null result writes no objects at all.
				if (respMessage instanceof Serializable[]) {
					Serializable[] resps = (Serializable[])respMessage;
					for (int i=0; i<resps.length; i++) {
						oos.writeObject(resps[i]);
					}
				} else {
					oos.writeObject(respMessage);
				}
			}

			ois.close(); oos.close();

		} catch (Exception e) {
			// No op, ignore exception from below
			status(Thread.currentThread() + ": OVGUIServlet.doPost() - Ignoring exception: ", e);
		}
	}

	// return null if there is no return message
	// return StringBuffer or Serializable[] if there is a return message
	//        (to send to client)
	private Object processPostCommand(int command, ObjectInputStream ois, HttpServletRequest req)
			throws IOException, ClassNotFoundException, ServletException {

		// Reads must follow the client's write order: command, then session ID unless
		// REQUEST_SESSION, then the command's fields, then numParms and that many parameters.
		String sessionID;
		// sessionID is not available on an initial 'login' request
		if (command == REQUEST_SESSION) sessionID = null;
		else sessionID = (String) ois.readObject();
		if (isDbg()) dbgThread( "OVGUIServlet().processCommand() got command:" + command +
				" sessionID:" + sessionID );
	
		if (command == WAIT_FOR_UPDATES) {
			if (isDbg()) dbgThread("WAIT_FOR_UPDATES found sessionID:" + sessionID);
			// A null result is logged as termination and returned, so doPost then writes no
			// object.
			StringBuffer response = clientListener.waitForUpdates(sessionID);
			if (response == null) {
				if (isDbg()) dbg("...doPost() - WAIT_FOR_UPDATES got TERMINATED");
			} else {
				if (isDbg()) dbg("...doPost() - WAIT_FOR_UPDATES got response:" + response);
			}

			return response;
		} else if (command == REQUEST_SESSION) {
			// get the number of parms
			int numParms = ((Integer)ois.readObject()).intValue();
			Serializable[] parmsFromInput = getParmsFromInput(numParms, ois);
			if (isDbg()) {
				// Only when debug is on, this expects at least one parameter and that the first is
				// a String.
				String clientDbgID = (String)parmsFromInput[0];
				dbg("doPost() - REQUEST_SESSION" + " numParms:" + numParms +
					" clientDbgID: " + clientDbgID);
			}
			// Each session gets its own OVGUIRemoteClient queue, built with this servlet's timeout
			// in seconds and the same Logable as the logger.
			Serializable[] resp = clientListener.requestSession(new OVGUIRemoteClient(nonResponsiveTimeoutSecs, logger.getLogable()), parmsFromInput);
			if (isDbg()) dbg("OVGUIServlet.doPost(REQUEST_SESSION) session:" + resp[0] + " returning " + resp[1]);
			return resp;

		} else if (command == CHANGEVIEW )  {

			String viewName = (String) ois.readObject();
			// get the number of parms
			int numParms = ((Integer)ois.readObject()).intValue();
			if (isDbg()) dbg("doPost() - CHANGEVIEW viewName:" + viewName +
				" sessionID:" + sessionID + "numParms:" + numParms );
			Serializable[] parmsFromInput = getParmsFromInput(numParms, ois);
			return clientListener.changeView(req, sessionID, viewName, parmsFromInput);
		} else if (command == UPDATEVIEW )  {

			// get the number of parms
			int numParms = ((Integer)ois.readObject()).intValue();
			if (isDbg()) dbg("doPost() - UPDATEVIEW" + " numParms:" + numParms );
			Serializable[] parmsFromInput = getParmsFromInput(numParms, ois);
			return clientListener.updateView(sessionID, parmsFromInput);
		} else if (command == GET_DATA )  {

			String viewName = (String) ois.readObject();
			// get the number of parms
			int numParms = ((Integer)ois.readObject()).intValue();
			if (isDbg()) dbg("doPost() - GET_DATA" + " sessionID:" + sessionID +
				" reading numParms:" + numParms);
			Serializable[] parmsFromInput = getParmsFromInput(numParms, ois);
			// The final argument is always 0L for requests arriving here.
			return clientListener.getViewData(sessionID, viewName, parmsFromInput, 0L);
		} else if (command == LOGOUT) {
			// remove remote client from our collections
			if (isDbg()) dbg("doPost() - LOGOUT request from client for sessionID:" + sessionID);
			// LOGOUT falls through to return null, so the client gets no reply object.
			clientListener.logout(sessionID);

		} else {
			String errMsg = "OVGUIServlet.doPost(): Invalid command: " + command;
			critical(errMsg);
			throw new IllegalStateException(errMsg);
		}
		return null;
	}

	public final void notifyClient(String sessionID, StringBuffer xmlMessage) throws UnresponsiveException, ParserConfigurationException, IOException, SAXException {
		clientListener.notifyClient(sessionID, xmlMessage);
	}

	// a random ID, so that a session can't be guessed from another one
	private static String createUUID() {
		// A random version-4 UUID in its 36-character text form.
		return UUID.randomUUID().toString();
	}

	// Reads only the classes that the client's messages are made of: those of java.lang and
	// java.util, this library's own, and arrays of them.
	private static class MessageInputStream extends ObjectInputStream {
		MessageInputStream(InputStream in) throws IOException {
			super(in);
		}

		/**
		 * The check runs for every class descriptor in the stream; a rejection throws
		 * InvalidClassException out of readObject, which doPost catches.
		 */
		protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
			// Object-array names are stripped to their element class, e.g. "[[Ljava.lang.String;"
			// becomes "java.lang.String" with package "java.lang"; names of other classes are left
			// unchanged.
			String name = desc.getName().replaceFirst("^\\[+L(.*);$", "$1");
			String pkg = name.lastIndexOf('.') < 0 ? "" : name.substring(0, name.lastIndexOf('.'));
			// Primitive arrays such as "[I" or "[[D" have no package and pass only through this
			// pattern; other classes must be in java.lang or java.util exactly (not subpackages)
			// or start with one of the two prefixes.
			if (!name.matches("\\[+[ZBCSIJFD]") && !pkg.equals("java.lang") && !pkg.equals("java.util")
					&& !name.startsWith("com.hp.ov.") && !name.startsWith("hp.ov.")) {
				throw new InvalidClassException(desc.getName(), "not a class of the console's messages");
			}
			return super.resolveClass(desc);
		}
	}

	private Serializable[] getParmsFromInput(int numParms, ObjectInputStream ois)
		throws ClassNotFoundException, IOException {
		// numParms comes from the client: zero gives an empty array, and a negative count throws
		// NegativeArraySizeException.
		Serializable[] parmsFromInput = new Serializable[numParms];
		for (int i=0; i<numParms; i++) {
			// Each parameter must be Serializable, otherwise the cast throws ClassCastException.
			parmsFromInput[i] = (Serializable) ois.readObject();
			if (isDbg()) dbg("recv parm i:" + i + ": " + parmsFromInput[i]);
		}
		return parmsFromInput;
	}

	private void critical(String msg, Throwable exception) {
		logger.critical(msg, exception);
	}

	private void critical(String msg) {
		logger.critical(msg, null);
	}

	private void status(String msg, Throwable exception) {
		logger.status(msg, exception);
	}

	/**
	 * Passes a null throwable, so only the message is logged.
	 */
	private void status(String msg) {
		status(msg, null);
	}

	private final void dbg(String msg) {
		logger.dbg(msg);
	}

	private final void dbgThread(String msg) {
		logger.dbgThread(msg);
	}

	private boolean isDbg() {
		return logger.isDbg();
	}
}
