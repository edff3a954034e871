package com.hp.ov.console.common;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * This class holds information about a router on an area border connection.
 *
 */
public class RouterInfo {
  
  /**
   * Returns a snapshot of every router registered through find(), in no set order.
   */
  public static RouterInfo [] getRouters () {
    RouterInfo[] ri = new RouterInfo[routerSet.size()];
    return (RouterInfo[]) routerSet.toArray(ri);
  }
  

  /**
   * If a router with the same area, router ID, Router IP, area border connection status,
   * autonomous border connection status is already stored, this router is not added again.
   * @param ri  The RouterInfo object to add.
   * @return The matching RouterInfo object already in the list, or ri itself if it was newly added.
   */
  public static synchronized RouterInfo find (RouterInfo ri) {
    // Lookup goes through equals and hashCode, which use only area, routerId, routerIP and the two
    // border flags. A router that differs only in name, ovwId or status is given the earlier
    // instance back, and its own values are dropped.
    RouterInfo retVal = ri;

    if (routerSet.contains (ri)) { // Already in the set
      // Iterating a Collections.synchronizedSet requires holding the set's own lock.
      synchronized (routerSet) {
        for (Iterator iter = routerSet.iterator(); iter.hasNext();) {
          RouterInfo nextRi = (RouterInfo) iter.next();
          if (nextRi.equals (ri)) {
            retVal = nextRi;
            break;
          }
        }
      }
    }
    else // Router was not found, so add it
      routerSet.add (ri);

    return retVal;
  }

  
  /**
   * Name, ovwId and statusNum are left out, so two routers can be equal with different names. A
   * null area, routerId or routerIP on this side throws NullPointerException.
   */
  public boolean equals (Object compareObj) {
    boolean retVal = false;

    if (compareObj != null && compareObj instanceof RouterInfo) {
      if (this == compareObj) {
        retVal = true;
      }
      else if (this.area.equals (((RouterInfo) compareObj).getArea()) &&
               this.routerId.equals (((RouterInfo) compareObj).getRouterId()) &&
               this.routerIP.equals (((RouterInfo) compareObj).getRouterIP())    &&
               this.isAreaBorderRouter == ((RouterInfo) compareObj).getIsAreaBorderRouter()   &&
               this.isAutonomousBorderRouter == ((RouterInfo) compareObj).getIsAutonomousBorderRouter()) {
        retVal = true;
      }
    }

    return retVal;
  }

  public int hashCode() {
    int retVal = 0;

    // A null area throws NullPointerException here.
    StringBuffer s = new StringBuffer (this.area);
    s.append(this.routerId);
    s.append(this.routerIP);
    s.append(Boolean.toString(this.isAreaBorderRouter));
    s.append(Boolean.toString(this.isAutonomousBorderRouter));
    retVal = s.toString().hashCode();

    return retVal;
  }


/*======================================================================== 
 * INSTANCE METHODS
 *========================================================================*/

/**
  * Default constructor
  */
  public RouterInfo () {
    // This implementation intentionally left blank
  }

  /**
  * Primary constructor
  * @param area                      The name of the area to be added to this instance.
  * @param name                      The name of the router to add.
  * @param ovwId                     The OVW Id of the router to add.
  * @param routerId                  The OSPF router Id of the router to add.
  * @param routerIP                  The IP of the router to add.
  * @param isAreaBorderRouter        true if this router is an area border router, false otherwise.
  * @param isAutonomousBorderRouter  true if this router is an autonomous system border router, false otherwise.
  * @param setStatusNum the status num of the router.
  */
  public RouterInfo (String area, String name, int ovwId, String routerId, String routerIP, boolean isAreaBorderRouter,
                     boolean isAutonomousBorderRouter, int setStatusNum) {
    this.area = area;
    this.name = name;
    this.ovwId = ovwId;
    this.routerId = routerId;
    this.routerIP = routerIP;
    this.isAreaBorderRouter = isAreaBorderRouter;
    this.isAutonomousBorderRouter = isAutonomousBorderRouter;
    statusNum = setStatusNum;
  }

  /**
   * Retrieves the name of the area.
   * @return The name of the area.
   */
  public String getArea() {
    return this.area;
  }

  /**
   * Sets the name of this area.
   * @param area  The name of this area.
   */
  public void setArea(String area) {
    this.area = area;
  }

  /**
   * Retrieves the OVW router Id.
   * @return The OVW router Id.
   */
  public int getOvwId() {
    return this.ovwId;
  }

  /**
   * Sets the OVW router Id.
   * @param ovwId  The OVW router Id.
   */
  public void setOvwId (int ovwId) {
    this.ovwId = ovwId;
  }

  /**
   * Retrieves the name of the router.
   * @return The name of the router.
   */
  public String getName() {
    return this.name;
  }

  /**
   * Sets the name of the router.
   * @param name  The name of the router.
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * Retrieves the router Id.
   * @return The router Id.
   */
  public String getRouterId() {
    return this.routerId;
  }

  /**
   * Sets the router Id.
   * @param routerId  the router Id.
   */
  public void setRouterId (String routerId) {
    this.routerId = routerId;
  }

  /**
  * Retrieves the first IP address of the node
  * @return The IP of the router.
  */
  public String getRouterIP() {
    return this.routerIP;
  }

  /**
   * Sets the first IP of the router.
   * @param routerIP  first IP of the router.
   */
  public void setRouterIP(String routerIP) {
    this.routerIP = routerIP;
  }

  /**
  * Determines if this router is an area border router.
  * @return true if this router is an area border router, false if not.
  */
  public boolean getIsAreaBorderRouter () {
    return this.isAreaBorderRouter;
  }

  /**
  * Sets whether this router is an area border router.
  * @param isAreaBorderRouter  true if this router is an area border router.
  */
  public void setIsAreaBorderRouter (boolean isAreaBorderRouter) {
    this.isAreaBorderRouter = isAreaBorderRouter;
  }

  /**
  * Determines if this router is an autonomous system border router.
  * @return true if this router is an autonomous system border router, false if not.
  */
  public boolean getIsAutonomousBorderRouter () {
    return this.isAutonomousBorderRouter;
  }

  /**
  * Sets whether this router is an autonomous system border router.
  * @param isAutonomousBorderRouter  true if this router is an autonomous system border router.
  */
  public void setIsAutonomousBorderRouter (boolean isAutonomousBorderRouter) {
    this.isAutonomousBorderRouter = isAutonomousBorderRouter;
  }

  /**
  * Returns the numerical status of the routers.
  * @return the numerical status of the routers.
  */
  public int getStatusNum () {
    return this.statusNum;
  }

  /**
  * Sets the numerical status of the routers.
  * @param setStatusNum  the numerical status of the routers.
  */
  public void setStatusNum (int setStatusNum) {
    this.statusNum = setStatusNum;
  }

  /**
  * @return A string representation of the contents of this instance.
  */
  public String toString() {
    StringBuffer sb = new StringBuffer ("\n\t\tRouterInfo object: \n");

    sb.append (formatElementForToString ("Area", this.area));
    sb.append (formatElementForToString ("Name", this.name));
    sb.append (formatElementForToString ("OvwId", Integer.toString (this.ovwId)));
    sb.append (formatElementForToString ("RouterId", this.routerId));
    sb.append (formatElementForToString ("RouterIP", this.routerIP));
    sb.append (formatElementForToString ("isAreaBorderRouter", this.isAreaBorderRouter ? "true" : "false"));
    sb.append (formatElementForToString ("isAutonomousBorderRouter", this.isAutonomousBorderRouter ? "true" : "false"));
    sb.append (formatElementForToString ("Status", Integer.toString (this.statusNum)));

    return sb.toString();
  }



  /**
   * A convenience method for formatting an element and its value as a line of text.
   *
   * @param elementName  The name of the element to format.
   * @param elementValue The value of the element to append.
   * @return The formatted text.
   */
  private String formatElementForToString (String elementName, String elementValue) {
    // Each field is written as "\n\t\tName: value.\n", so consecutive fields are separated by a
    // blank line.
    StringBuffer sb = new StringBuffer ("\n\t\t");

    sb.append(elementName);
    sb.append(": ");
    sb.append(elementValue);
    sb.append(".\n");

    return sb.toString();
  }

/*======================================================================== 
 * FIELDS
 *========================================================================*/

  private       static Set routerSet = Collections.synchronizedSet(new HashSet(100));

  private       String  area = null; // All routers and connections are grouped by area.
  private       String  name = null;
  /**
   * The id stays -1 until it is set; the status defaults to 1.
   */
  private       int     ovwId = -1;
  private       String  routerId = null; // OSPF Router ID
  private       String  routerIP = null;// OSPF interface ID
  private       boolean isAreaBorderRouter = false;
  private       boolean isAutonomousBorderRouter = false;
  private       int     statusNum = 1;
}
