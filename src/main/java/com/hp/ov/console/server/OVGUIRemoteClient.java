package com.hp.ov.console.server;

import com.hp.ov.console.client.ri.OVGUIClientInterface;
import com.hp.ov.console.console_util.Logable;
import com.hp.ov.console.console_util.Logger;
import com.hp.ov.console.console_util.OVMessage;
import com.hp.ov.console.console_util.UnresponsiveException;

import java.util.Vector;

import javax.servlet.ServletException;

public class OVGUIRemoteClient extends Logger implements OVGUIClientInterface {

	private static final StringBuffer KEEP_ALIVE_MSG =  new StringBuffer(
		(new OVMessage("keepAlive", "Dummy KeepAlive Message", "", "")).toString() );
	private final Vector cache;
	private int numThreads=0;
	private long lastMessageRemovalTimeStamp = System.currentTimeMillis();
	private boolean pleaseTerminate=false;
	private final long nonResponsiveTimeoutMillisecs;

	public OVGUIRemoteClient(long nonResponsiveTimeoutSecs, Logable logable) {
		super("OVGUIRemoteClient", logable);
		cache = new Vector();
		this.nonResponsiveTimeoutMillisecs = nonResponsiveTimeoutSecs*1000;
	}

	/* This server call, invoked by the client, provides a way for the client
	 * to unblock threads on the servlet.
	 * 
	 */
	public void terminateRequest() {
		status(Thread.currentThread() + " terminateRequest() received");
		synchronized( cache ) {
			cache.add(0, KEEP_ALIVE_MSG);
			cache.notifyAll();
		}
		statusThread("Setting pleaseTerminate, added KEEP_ALIVE_MSG to cache to unblock client");
		pleaseTerminate = true;
	}
	 
	/* Blocks until a message is queued for the client (or termination
	 * is requested) and returns it. An interrupt ends the wait with a ServletException.
	 */
	public StringBuffer getResponse() throws ServletException {
		StringBuffer responseMsg = null;
		synchronized( cache ) { numThreads++; }
		if (isDbg()) dbgThread("Added new thread waiting on queue - now " + numThreads + " thread(s) waiting on the queue.");

		if (numThreads>1) {
			// Queue dummy KEEP_ALIVE_MSGs if there is more than one
			// thread waiting on the queue.

			synchronized( cache ) {
				cache.add(0, KEEP_ALIVE_MSG);
				cache.add(0, KEEP_ALIVE_MSG);
				cache.notifyAll();
			}
		}

		synchronized( cache ) {

			// we wait in a while loop as spurious wake-ups can happen
			while ( !pleaseTerminate && cache.isEmpty() ) {
				try {
					cache.wait(5000);
				} catch (InterruptedException e) {
					status("OVGUIRemoteClient.getResponse() cache.wait() exception", e);
					numThreads--;
					Thread.currentThread().interrupt();
					throw new ServletException(e);
				}
			}

			// the remote client has removed a message from the queue ...
			// mark the time for future checks on remote client responsiveness
			numThreads--;
			lastMessageRemovalTimeStamp = System.currentTimeMillis();

			if (pleaseTerminate) {
				status("Thread " + Thread.currentThread() + " returning KEEP_ALIVE_MSG & terminating due to pleaseTerminate==true");
				// return Keep Alive to unblock client
				return KEEP_ALIVE_MSG;
			}

			synchronized( cache ) {
				responseMsg = (StringBuffer) cache.firstElement();
				cache.removeElementAt(0);
				if (isDbg()) dbg("Removing a thread waiting on queue.\n" +
						"There will soon be " + numThreads + " threads waiting on the queue.  cache.size is now " + cache.size());
			}
			return responseMsg;
		}
	}

	/* This server call, invoked by the server, provides a way for
	 * server-to-client event notification.
	 * 
	 */
	public void processNotifyEvent(StringBuffer xmlMessage) throws UnresponsiveException {
		long msecSinceLastMessageRemoval = System.currentTimeMillis() - lastMessageRemovalTimeStamp;

		if (isDbg()) dbgThread("processNotifyEvent() xmlMessageLen:" + xmlMessage.length()
				+ " msecSinceLastMessageRemoval:" + msecSinceLastMessageRemoval + " nonResponsiveTimeoutMillisecs:" + nonResponsiveTimeoutMillisecs);

		synchronized( cache ) {
			// the client is considered unresponsive if messages are pending
			// and none has been removed within the timeout
			if (msecSinceLastMessageRemoval >
				nonResponsiveTimeoutMillisecs && cache.size() > 0 ) {
				throw new UnresponsiveException(
					"Client has not removed messages from queue for " + msecSinceLastMessageRemoval +
					" millisecs, which is greater than theshold of " + nonResponsiveTimeoutMillisecs + " ms.");
			}

			cache.add( xmlMessage );

			if (isDbg()) dbgThread("Added new " + xmlMessage.length() + " byte message to queue. cache.size:" + cache.size());
			cache.notifyAll();
		}
	}
}
