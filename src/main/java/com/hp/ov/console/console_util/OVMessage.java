/*
 * Builds pub-sub messages as OVObject elements named "OVMessage", whose topic, subTopic, type and
 * sender travel as XML attributes. Each constructor sets the element name and then adds attributes
 * through the inherited addAttribute, which skips any null key or value, so an argument such as a
 * null subTopic leaves that attribute out. Besides ordinary children, a message can carry one raw
 * text body set through addChildAsStringBuffer. toString(boolean) overrides the parent's rendering
 * so that this body is written inside the element.
 */
package com.hp.ov.console.console_util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

//this is a message that is used like events in a pub-sub.
public class OVMessage extends OVObject {
	public static final String TOPIC_NOTIFY_EVENT = "notifyEvent";
	public static final String TOPIC_DISPLAY_ERROR_POPUP = "displayErrorPopup";
	public static final String TOPIC_DISPLAY_WARNING_POPUP = "displayWarningPopup";
	public static final String TOPIC_DISPLAY_INFORMATION_POPUP = "displayInfoPopup";
	public static final String TOPIC_UPDATE_STATUSBAR = "updateStatusBar";
	public static final String TOPIC_KEEPALIVE = "keepAlive";
	public static final String TOPIC_OVTABLE_DATA = "OVTableData";
	public static final String TOPIC_CHANGE_START_NODE = "changeStartNode";
	public static final String TOPIC_STATUS_CHANGE = "statusChange";
	public static final String TOPIC_NNM_STATUS_CHANGE = "NNMstatusChange";
	public static final String TOPIC_ATTRIBUTE_CHANGE = "attrChange";
	public static final String TOPIC_SET_USING_NNM_BASE_TOPO = "NnmBase";
	public static final String TOPIC_CHANGE_IFACE_INFO = "chgIface";
	public static final String TOPIC_TOPO_STATUS = "topology";
	public static final String TOPIC_POLLING_STATUS = "pollingStatus";
	public static final String TOPIC_SUMMARY = "summary";
	public static final String TOPIC_GRAPH_UPDATE = "directed_graph";
	
	
    /**
     * Attribute names used as keys in the inherited attribute table; attrType is private, so code
     * outside this class has no constant for the "type" key.
     */
    public static final String attrTopic = "topic";
    public static final String attrSubTopic = "subTopic";
    private static final String attrType = "type";
    public static final String attrSender = "sender";
    
    public static final String tabElementName = "tab";

    public static final String tooltipElementName = "tooltip";
    
    public static final String xmlElementName = "OVMessage";

    /**
     * Raw text written verbatim inside the element by toString(boolean); null means no extra body.
     * It holds the caller's buffer itself, so later appends to that buffer show up in later
     * renderings.
     */
    private StringBuffer m_auxilliaryBody = null;
    
    public OVMessage( String topic, String subTopic, String type, String sender)
    {
        this.setName(xmlElementName);

        this.addAttribute( attrTopic, topic);
        this.addAttribute( attrSubTopic, subTopic);
        this.addAttribute( attrType, type);
        this.addAttribute( attrSender, sender);
    }

    public OVMessage( String topic, String subTopic, String type, String sender, String status)
    {
        this.setName(xmlElementName);

        this.addAttribute( attrTopic, topic);
        this.addAttribute( attrSubTopic, subTopic);
        this.addAttribute( attrType, type);
        this.addAttribute( attrSender, sender);
        // attrStatus is inherited from OVObject; a null status, like any null argument here, adds
        // no attribute.
        this.addAttribute( attrStatus, status);
    }
    
    public OVMessage( String topic,
    				  String subTopic,
    				  String type,
    				  String sender,
    				  Hashtable attributes)
    {
        this.setName(xmlElementName);

        this.addAttribute( attrTopic, topic);
        this.addAttribute( attrSubTopic, subTopic);
        this.addAttribute( attrType, type);
        this.addAttribute( attrSender, sender);
        // Caller-supplied entries are added after the four fixed attributes, so a key such as
        // "topic" in the table replaces the topic argument. Every value must be a String, or the
        // cast throws ClassCastException.
        if (attributes!=null) {
            for ( Enumeration keys = attributes.keys();
                  keys.hasMoreElements(); )
            {
                String key = ((String)keys.nextElement());
                this.addAttribute( key,
                                   (String)attributes.get(key));
            }    
        }
    }

    public OVMessage( String topic,
    				  String subTopic,
    				  String type,
    				  String sender,
    				  Hashtable attributes,
    				  Vector children)
    {
        this.setName(xmlElementName);

        this.addAttribute( attrTopic, topic);
        this.addAttribute( attrSubTopic, subTopic);
        this.addAttribute( attrType, type);
        this.addAttribute( attrSender, sender);
        if (attributes!=null) {
            for ( Enumeration keys = attributes.keys();
                  keys.hasMoreElements(); )
            {
                String key = ((String)keys.nextElement());
                this.addAttribute( key,
                                   (String)attributes.get(key));
            }    
        }   
        if (children!=null) {
            for ( int i=0;i<children.size();i++ )
            {
                Object o = children.elementAt(i);
                // Elements that are not OVObject are skipped without error, unlike
                // OVObject.addChildren, which casts every element.
                if (o instanceof OVObject) {
                    this.addChild( (OVObject)o );
                }
            }    
        }     }


	/**
	 * @param auxilliaryBody
	 * this is a special case of addChild() where we don't know the name/attributes of the elements that we are adding.  
	 */
	public void addChildAsStringBuffer(StringBuffer auxilliaryBody) {
		// Replaces any body set earlier; passing null removes it.
		this.m_auxilliaryBody = auxilliaryBody;

	}

	
    public String toString( boolean prettyFormat)
    {
        StringBuffer rval = new StringBuffer();

        rval.append("<"+m_name+" ");
        
        // attributes

        for ( Enumeration keys = m_attributes.keys();
              keys.hasMoreElements(); )
        {
            String k = ((String)keys.nextElement());
            String v = (String)m_attributes.get(k);
            rval.append(" " + k + "=\"" + v+"\"");
        }
        
        // children

        if (prettyFormat && this.hasChildren())
        {
        	rval.append(">\n");
            for (Enumeration children = m_children.elements();
                children.hasMoreElements(); )
            {
                OVObject child = (OVObject)children.nextElement();
                rval.append("   "+child.toString()+"\n");
            }

            if (m_auxilliaryBody != null) {
				rval.append(this.m_auxilliaryBody);
			}
            
          rval.append("\n</"+m_name+">");
        }        
        else if (m_auxilliaryBody == null){
        	rval.append("/>");
        }
        else {
        	//body is the auxiliary body
        	rval.append(">\n");
        	rval.append(this.m_auxilliaryBody);
        	rval.append("\n</"+m_name+">");
        }
        
        return rval.toString();
    }

}
