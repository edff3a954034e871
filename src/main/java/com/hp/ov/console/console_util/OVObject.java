/*
 * Represents an XML-like element as a tag name, a table of string attributes and a list of child
 * OVObjects, and renders it back to markup through toString. Instances are built from fixed
 * fields, a DOM element, or caller-supplied tables. Subclasses such as OVMessage reuse the same
 * fields and override toString(boolean). Serialization writes and reads the five collections in
 * one fixed order.
 */
package com.hp.ov.console.console_util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

public class OVObject implements Serializable {
	protected Hashtable m_attributes;
	protected String m_name; // this is the XML element tag
	protected Vector m_children;
	protected Vector m_validActionTypes;
	protected HashSet m_domains;
    public static final String nullAttrValue = "";
    public static final String attrID = "id";
    public static final String attrTitle = "title";
    public static final String attrImage = "image";
    public static final String attrOwner = "owner";
    public static final String attrStatus = "status";


	public OVObject() {
		m_name = nullAttrValue;
		m_attributes = new Hashtable();
		m_children = new Vector();
		m_validActionTypes = new Vector();
		m_domains = new HashSet();
	}

	/**
	 * Each of id, title, image and owner goes straight into the Hashtable, which rejects null
	 * values, so any null argument throws NullPointerException; setOwner behaves the same way.
	 */
	public OVObject( String name, String id, String title, String image, String owner) 
	{
		super();
		
		m_name = name;
		m_attributes = new Hashtable();
		m_children = new Vector();
		m_validActionTypes = new Vector();
		m_domains = new HashSet();
		
		m_attributes.put( attrID, id);
		m_attributes.put( attrTitle, title);
		m_attributes.put( attrImage, image);
		m_attributes.put( attrOwner, owner);
	}
	   
    /**
     * Copies only the element's tag name and attributes; child nodes and text are not read, so the
     * new object starts with no children.
     */
    public OVObject(Element xmlNode) {
        m_name = xmlNode.getNodeName();
        
        m_attributes = new Hashtable();
        m_children = new Vector();
        m_validActionTypes = new Vector();
        m_domains = new HashSet();
        NamedNodeMap xmlNodeAttributes = xmlNode.getAttributes();
        for ( int i=0; i < xmlNodeAttributes.getLength(); i++ )
        {
            String key = xmlNodeAttributes.item(i).getNodeName();
            String value = xmlNodeAttributes.item(i).getNodeValue(); 
            m_attributes.put( key, value );    
        }
    }

	/**
	 * Keeps the caller's table itself rather than a copy, so later changes on either side are
	 * shared; a null table makes later attribute calls throw NullPointerException.
	 */
	public OVObject(String name, Hashtable attributes) {
		m_name = name;
		m_attributes = attributes;
		m_children = new Vector();
		m_validActionTypes = new Vector();
		m_domains = new HashSet();
	}

	public OVObject(String name, Hashtable attributes, Vector children) {
		m_name = name;
		m_attributes = attributes;
		m_children = children; // the objects in this vector are OVObject's.
		m_validActionTypes = new Vector();
		m_domains = new HashSet();
	}

	// custom object serialization/deserialization
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeObject(m_attributes);
		out.writeObject(m_name);
		out.writeObject(m_children);
		out.writeObject(m_validActionTypes);
		out.writeObject(m_domains);
	}

	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		m_attributes = (Hashtable) in.readObject();
		m_name = (String) in.readObject();
		m_children = (Vector) in.readObject();
		m_validActionTypes = (Vector) in.readObject();
		m_domains = (HashSet) in.readObject();
	}

	public void setName( String name) {
		m_name = name;
	}
	
	public String getName() {
		return m_name;
	}

    public Long getID() {
		// Parses the id attribute as a decimal number, so id "42" gives 42; a missing id or
		// non-numeric text throws NumberFormatException.
		return new Long(this.getAttribute(attrID));
    }

	protected void addAttribute(String key, String value) {
        if ((null!=key) && (null!=value))
        {
            m_attributes.put(key, value);
        }
	}

	public void setAttribute(String key, String value )
	{
        if ((null!=key) && (null!=value))
        {
            m_attributes.put(key, value);
        }
	}

	public String getAttribute(String key) {
        String rval = null;
        if (null!=key)
        {
            rval = (String) m_attributes.get(key);
        }
		return rval;
	}

	/**
	 * Returns a shallow copy, so adding or removing keys on the result leaves this object
	 * unchanged; getChildren, by contrast, enumerates the live vector.
	 */
	public Hashtable getAttributes() {
		return new Hashtable(m_attributes);
	}

	public Enumeration getChildren() {
		return m_children.elements();
	}
	
	public void addChild(OVObject child) {
		m_children.add(child);
	}
    
    public void removeChild(OVObject child) {
        m_children.remove(child);
    }
	
	   public void addChildren(Vector children) {
		// children are OVObject
		if (children!=null) {
	        for ( int i=0;i<children.size();i++ )
            {
				// Each element is cast to OVObject, so a non-OVObject element throws
				// ClassCastException after the earlier elements have already been added.
				m_children.add((OVObject)children.elementAt(i));
            }    
		}
    }

	public boolean hasChildren() {
		boolean rval = false;
		if (m_children != null)
			rval = !m_children.isEmpty();
		return rval;
	}

	public boolean inDomain(long domainId) {
		return m_domains.contains(new Long(domainId));
	}

	public Vector getValidActions() {
		return new Vector(m_validActionTypes);	
	}
	
	public String getOwner()
	{
		return (String)m_attributes.get(attrOwner);
	}
	
	public void setOwner(String owner)
	{
		m_attributes.put(attrOwner, owner);
	}
	
	public String toString() {
        // Dispatches to the runtime class's toString(boolean), so on an OVMessage this reaches its
        // override.
        return this.toString(true);
    }
    
    public String toString(boolean includeChildren) {
        StringBuffer rval = new StringBuffer();

        rval.append("<" + m_name + " ");

        // attributes

        for (Enumeration keys = m_attributes.keys(); keys.hasMoreElements();) {
            String k = ((String) keys.nextElement());
            String v = (String) m_attributes.get(k);
            rval.append(" " + k + "=\"" + v + "\"");
        }

        // children

        if (includeChildren && this.hasChildren()) {
            rval.append(">\n");
            // Each child is rendered through its own toString(), so the whole subtree is written
            // at any depth; only the first line of each child gets the three-space indent.
            for (Enumeration children = m_children.elements(); children
                    .hasMoreElements();) {
                OVObject child = (OVObject) children.nextElement();
                rval.append("   " + child.toString() + "\n");
            }
            rval.append("\n</" + m_name + ">");
        } else
            rval.append("/>");

        return rval.toString();
    }

}
