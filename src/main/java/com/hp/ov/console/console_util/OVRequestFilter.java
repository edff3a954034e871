/*
 * Holds three vectors for a request filter: plugins, plus the class names to include and exclude.
 * Also offers a static test that decides whether one class name passes include and exclude lists
 * given as strings.
 */
package com.hp.ov.console.console_util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

public class OVRequestFilter implements Serializable {
	/**
	 * The getters and setters hand back and store these vectors themselves, not copies.
	 */
	Vector m_plugins;
	Vector m_includeObjectClasses;
	Vector m_excludeObjectClasses;
	
	public OVRequestFilter(Vector plugins)
	{
		m_plugins = plugins;
		m_includeObjectClasses = null;
		m_excludeObjectClasses = null;
	}

	public OVRequestFilter(Vector plugins, Vector includeObjectClasses, Vector excludeObjectClasses)
	{
		m_plugins = plugins;
		m_includeObjectClasses = includeObjectClasses;
		m_excludeObjectClasses = excludeObjectClasses;
	}
	
	public Vector getPlugins()
	{
		return m_plugins;
	}

	public Vector getIncludeObjectClasses()
	{
		return m_includeObjectClasses;
	}
	
	public Vector getExcludeObjectClasses()
	{
		return m_excludeObjectClasses;
	}

	public void setPlugins(Vector plugins)
	{
		m_plugins = plugins;
	}
	
	public void setIncludeObjectClasses(Vector includeObjectClasses)
	{
		m_includeObjectClasses = includeObjectClasses;
	}

	public void setExcludeObjectClasses(Vector excludeObjectClasses)
	{
		m_excludeObjectClasses = excludeObjectClasses;
	}
	
	// custom object serialization/deserialization
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeObject(m_plugins);
		out.writeObject(m_includeObjectClasses);
		out.writeObject(m_excludeObjectClasses);
	}

	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		m_plugins = (Vector) in.readObject();
		m_includeObjectClasses = (Vector) in.readObject();
		m_excludeObjectClasses = (Vector) in.readObject();
	}

	/**
	 * Tests by substring search, not by whole names: with includeClasses "RouterSwitch",
	 * objectClassName "Router" is included, and with excludeClasses "HubRouter" it is then
	 * rejected. A null include list includes every class; a null objectClassName with a non-null
	 * include list throws NullPointerException.
	 */
	public static boolean includeObjectClass(
			String objectClassName,
			String includeClasses,
			String excludeClasses)
	{
		boolean included = false;
		// Holds true while the class may pass; it becomes false only when the name occurs in the
		// exclude list.
		boolean excluded = true;
		
		if (includeClasses != null) {
	   		if (includeClasses.indexOf(objectClassName) != -1)
	   			included = true;
		}
		else
			included = true;
		
		// A null exclude list excludes nothing. A null objectClassName with a non-null exclude list
		// throws NullPointerException.
		if (excludeClasses != null) {
	   		if (excludeClasses.indexOf(objectClassName) != -1)
	   			excluded = false;
		}
		
		return included && excluded;
	}
}
