package com.hp.ov.console.common;

import java.util.StringTokenizer;

/**
 * This class holds all of the information that is stored on an OSPF link
 *
 */
public class AreaBorderRouterConnection implements Comparable {

  /**
   * Creates an instance by parsing the string specified by areaBorderRouterConnectionString. Each router
   * stored in the link is a reference to a RouterInfo object that is shared among area border connections.
   * @param areaBorderRouterConnectionString  The raw data from which to create the new instance.
   */
  public AreaBorderRouterConnection (String areaBorderRouterConnectionString)
  {
    // Expects 12 whitespace-separated tokens. For the first router they are ovwId, name, routerId,
    // border flag, area and IP. For the neighbor they are ovwId, name, routerId, border flag, IP
    // and link metric. Too few tokens throw NoSuchElementException, and a non-numeric id or metric
    // throws NumberFormatException.
    StringTokenizer st = new StringTokenizer (areaBorderRouterConnectionString);
    for (int i = 0; i < 2; ++i) {
      RouterInfo ri = new RouterInfo ();
      ri.setOvwId (Integer.parseInt(st.nextToken()));
      ri.setName (st.nextToken());
      ri.setRouterId (st.nextToken());

      String borderFlag = st.nextToken();
      // Flag "1" marks an area border router, "2" an autonomous border router and "3" both; any
      // other value marks neither.
      ri.setIsAreaBorderRouter (borderFlag.equals ("1") || borderFlag.equals("3"));
      ri.setIsAutonomousBorderRouter (borderFlag.equals("2") || borderFlag.equals("3"));

      // The neighbor's token group has no area, so it takes the area parsed for the first router.
      if (i == 0) // Only retrieve the area once
        area = st.nextToken();
      ri.setArea (area);
      ri.setRouterIP (st.nextToken());

      if (i == 1)
        ospfLinkMetric = Integer.parseInt(st.nextToken());
      // find() may return an existing equal instance, not ri. Later setters on this connection
      // then change a router that other connections also reference.
      routerInfo[i] = RouterInfo.find (ri);
    }
  }

  /**
   * Creates an instance by setting the values passed in as parameters.
   * @param area               The name of the area where the routers should be inserted.
   * @param ospfLinkMetric     The OSPF Link metric (cost) currently between the two routers.
   * @param routerInfoA        The first router in the dynamic view.
   * @param routerInfoB        The second router in the dynamic view.
   */
  public AreaBorderRouterConnection (String area, int ospfLinkMetric, RouterInfo routerInfoA,
                                          RouterInfo routerInfoB) {
    this.area = area;
    this.ospfLinkMetric = ospfLinkMetric;
    routerInfo[0] = routerInfoA;
    routerInfo[1] = routerInfoB;
  }




  public AreaBorderRouterConnection switchNodes () {
    // The swapped connection references the same RouterInfo instances, not copies.
    return new AreaBorderRouterConnection(area, ospfLinkMetric, routerInfo[1], routerInfo[0]);
  }




  /**
   * Returns the name of the area.
   * @return The name of the area.
   */
  public String getArea() {
    return area;
  }

  /**
   * Returns the OSPF Link Metric.
   * @return The OSPF link metric.
   */
  public int getOSPFLinkMetric() {
    return ospfLinkMetric;
  }

  /**
   * Returns the RouterInfo instance from which router information can be obtained.
   * @param int index  0 if the first router is being queried, 1 if the second router is being queried.
   * @return The RouterInfo instance from which router information can be obtained.
   */
  public RouterInfo getRouterInfo (int index) {
    checkBounds (index);
    return routerInfo[index];
  }

  /**
   * Returns the name of the area; both routers share the same area.
   * @param int index  0 if the first router is being queried, 1 if the second router is being queried.
   * @return The name of the area.
   */
  public String getArea(int index) {
    // The index is ignored and is not bounds-checked.
    return getArea();
  }

  /**
   * Returns the OVW Id of the router (or plane).
   * @param int index  0 if the first router is being queried, 1 if the second router is being queried.
   * @return The OVW Id of the router (or plane).
   */
  public int getOvwId (int index) {
    checkBounds (index);
    return routerInfo[index].getOvwId();
  }

  /**
   * Returns the name of the router (or plane).
   * @param int index  0 if the first router is being queried, 1 if the second router is being queried.
   * @return The name of the router (or plane).
   */
  public String getName (int index) {
    checkBounds (index);
    return routerInfo[index].getName();
  }

  /**
   * Returns the OSPF Id of the router (or plane).
   * @param int index  0 if the first router is being queried, 1 if the second router is being queried.
   * @return The OSPF Id of the router (or plane).
   */
  public String getRouterId (int index) {
    checkBounds (index);
    return routerInfo[index].getRouterId();
  }

  /**
   * Returns the first routeIP of the router (or plane)
   * @param int index  0 if the first router is being queried, 1 if the second router is being queried.
   * @return The first router IP of the router (or plane).
   */
  public String getRouterIP (int index) {
    checkBounds (index);
    return routerInfo[index].getRouterIP();
  }

  /**
   * Determines if the indicated router is an area border router.
   * @param int index  0 if the first router is being queried, 1 if the second router is being queried.
   * @return Returns true if the indicated router is an area border router, false if not.
   */
  public boolean getIsAreaBorderRouter (int index) {
    checkBounds (index);
    return routerInfo[index].getIsAreaBorderRouter();
  }

  /**
   * Determines if the indicated router is an autonomous border router.
   * @param int index  0 if the first router is being queried, 1 if the second router is being queried.
   * @return Returns true if the indicated router is an autonomous border router, false if not.
   */
  public boolean getIsAutonomousBorderRouter (int index) {
    checkBounds (index);
    return routerInfo[index].getIsAutonomousBorderRouter();
  }

  /**
   * Returns the status of the indicated router.
   * @param int index  0 if the first router is being queried, 1 if the second router is being queried.
   * @return Returns the status of the indicated router.
   */
  public int getStatusNum (int index) {
    checkBounds (index);
    return routerInfo[index].getStatusNum();
  }

  /**
   * Sets the name of the area for this connection and both of its routers.
   * @param String area  the id of the new area.
   */
  public void setArea(String area) {
    // The routers may be shared, so every connection that references them sees the new area.
    this.area = area;

    //
    // Update the areas for both nodes to be the same.
    routerInfo[0].setArea (area);
    routerInfo[1].setArea (area);
  }

  /**
   * Sets the OSPF Link Metric (i.e. the OSPF cost between the two nodes)
   * @param int ospfLinkMetric  The new OSPF cost.
   */
  public void setOSPFLinkMetric (int ospfLinkMetric) {
    this.ospfLinkMetric = ospfLinkMetric;
  }

  /**
   * Sets the OVW Id for the indicated router (or plane).
   * @param int index  0 if the first router is being set, 1 if the second router is being set.
   * @param int ovwId  the OVW Id of the indicated node (or plane).
   */
  public void setOvwId (int index, int ovwId) {
    checkBounds (index);
    // Like the other per-router setters, this writes through to a RouterInfo that other
    // connections may share.
    routerInfo[index].setOvwId (ovwId);
  }

  /**
   * Sets the name of the indicated router (or plane).
   * @param int index  0 if the first router is being set, 1 if the second router is being set.
   * @param String name  the name of the indicated node (or plane).
   */
  public void setName (int index, String name) {
    checkBounds (index);
    routerInfo[index].setName (name);
  }

  /**
   * Sets the OSPF Id for the indicated router (or plane).
   * @param int index  0 if the first router is being set, 1 if the second router is being set.
   * @param String routerId  the OSPF Id of the indicated node (or plane).
   */
  public void setRouterId (int index, String routerId) {
    checkBounds (index);
    routerInfo[index].setRouterId (routerId);
  }

  /**
   * Sets the first IP for the indicated router (or plane).
   * @param int index  0 if the first router is being set, 1 if the second router is being set.
   * @param String routerIP  the first IP of the indicated node (or plane).
   */
  public void setRouterIP (int index, String routerIP) {
    checkBounds (index);
    routerInfo[index].setRouterIP(routerIP);
  }

  /**
   * Sets whether the router is an area border router.
   * @param int index  0 if the first router is being set, 1 if the second router is being set.
   * @param isAreaBorderRouter  Whether the router is an area border router.
   */
  public void setIsAreaBorderRouter (int index, boolean isAreaBorderRouter) {
    checkBounds (index);
    routerInfo[index].setIsAreaBorderRouter (isAreaBorderRouter);
  }

  /**
   * Sets whether the router is an autonomous border router.
   * @param int index  0 if the first router is being set, 1 if the second router is being set.
   * @param isAutonomousBorderRouter  Whether the router is an autonomous border router.
   */
  public void setIsAutonomousBorderRouter (int index, boolean isAutonomousBorderRouter) {
    checkBounds (index);
    routerInfo[index].setIsAutonomousBorderRouter (isAutonomousBorderRouter);
  }

  /**
   * Sets the status of the router.
   * @param int index  0 if the first router is being set, 1 if the second router is being set.
   * @param statusNum  The numerical status of the router.
   */
  public void setStatusNum (int index, int statusNum) {
    checkBounds (index);
    routerInfo[index].setStatusNum (statusNum);
  }

          /**
         * Implementation of the java.lang.Comparable interface.
         * Compares this AreaBorderRouterConnection instance against another AreaBorderRouterConnection instance passed in as a parameter.
         * @param arbtToCompare the AreaBorderRouterConnection instance to compare against this instance.
         * @return a negative integer, zero, or a positive integer as this object is less than, equal to, or greater than the specified object.
         */
        public int compareTo(Object arbtToCompare)  {
            int reply = 0; // assume equality
            // A null argument fails with NullPointerException at getClass() rather than with this
            // message.
            if(!(arbtToCompare instanceof AreaBorderRouterConnection))
                throw new IllegalArgumentException ("Object is not of type AreaBorderRouterConnection. Object found is a "
                        + arbtToCompare.getClass().getName()
                        + ".\n");

            //
            // fist sort by area then name.
            AreaBorderRouterConnection arbtToCompareCopy = (AreaBorderRouterConnection) arbtToCompare;
            // Only the first router is compared, case-insensitively, using the router's area
            // rather than this connection's area field. Connections that share a first router
            // compare equal whatever their neighbors are. A null area or name throws
            // NullPointerException.
            reply = routerInfo[0].getArea().compareToIgnoreCase (arbtToCompareCopy.getRouterInfo(0).getArea());
            if(reply == 0)  // if same area, then compare by router name
                reply = routerInfo[0].getName().compareToIgnoreCase (arbtToCompareCopy.getRouterInfo(0).getName()) ;
            return reply;
        }

        /**
         * Ensures that the index specified to set or retrieve is in bounds.
         * @param int  the index to check for bounds.
         */
  private void checkBounds (int index) {
    // Index 0 is the router and index 1 is its neighbor.
    if (index < 0 || index > 1)
      throw new IllegalArgumentException ("nodeNum index must be 0 or 1");
  }





  /**
   * @return A string representation of this instance.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer ("\n\tAreaBorderRouterConnection object: \n");

    sb.append("\t\tArea: ");
    sb.append(this.area);
    sb.append("\n");

    sb.append("\t\tOSPF Link (cost) Metric: ");
    sb.append(Integer.toString(this.ospfLinkMetric));
    sb.append("\n");

    sb.append("\t\tRouter: ");
    sb.append(this.routerInfo[0].toString());
    sb.append("\n");

    sb.append("\t\tNeighbor Router: ");
    sb.append(this.routerInfo[1].toString());
    sb.append("\n");

    return sb.toString();
  }


  /*======================================================================== 
   * FIELDS
   *========================================================================*/

  private String area;                    // All routers and connections are grouped by area.
  private int ospfLinkMetric;             // cost
  /**
   * Index 0 is the router and index 1 the neighbor; both may be instances shared through
   * RouterInfo.find.
   */
  private RouterInfo routerInfo[] = new RouterInfo[2];  // The nodes on either side of the link to modify.
}
