/*
 * Holds two separate sets of integer status codes, one for topology statuses numbered 0 to 6 and
 * one running from 0 to 18, plus a method that converts the first set into the second.
 */
package com.hp.ov.dynamicViews;

public final class DynamicViewStatus {

    public static final int STATUS_UNSET = 0;
    public static final int STATUS_UNKNOWN = 1;
    public static final int STATUS_NORMAL = 2;
    public static final int STATUS_MINOR = 3;
    public static final int STATUS_CRITICAL = 4;
    public static final int STATUS_UNMANAGED = 5;
    public static final int STATUS_WARNING = 6;
    public static final int STATUS_MAJOR = 7;

    public static final int STATUS_RESTRICTED = 8;
    public static final int STATUS_TESTING = 9;
    public static final int STATUS_DISABLED = 10;
    public static final int STATE_HSRP_ACTIVE = 11;
    public static final int STATE_HSRP_STANDBY = 12;

    public static final int STATE_HSRP_INITIAL = 13;
    public static final int STATE_HSRP_LEARN = 14;
    public static final int STATE_HSRP_LISTEN = 15;
    public static final int STATE_HSRP_SPEAK = 16;
    public static final int STATE_HSRP_NORESPONSE = 17;
    public static final int STATE_HSRP_MISC = 18;
    /**
     * One past the highest code above, 18, which equals the count of codes 0 through 18.
     */
    public static final int NUM_STATUS_MAP = 19;

    public static final int NMTOPO_STATUS_NoStatus = 0;
    public static final int NMTOPO_STATUS_Normal = 1;
    public static final int NMTOPO_STATUS_Unknown = 2;
    public static final int NMTOPO_STATUS_Warning = 3;
    public static final int NMTOPO_STATUS_Marginal = 4;
    public static final int NMTOPO_STATUS_Major = 5;
    public static final int NMTOPO_STATUS_Critical = 6;

    public static final int mapNmTopoToOvtopmdStatus(int nmtopoStatus) {
        // Any input outside 0 to 6, such as 7 or -1, falls through to this default and yields
        // STATUS_UNKNOWN (1).
        int result = STATUS_UNKNOWN;  // default for unknown or unmapped statuses
        // The two sets number the same meaning differently, so raw values must never be compared
        // directly. For example, Warning 3 maps to STATUS_WARNING 6, Marginal 4 maps to
        // STATUS_MINOR 3, and Critical 6 maps to STATUS_CRITICAL 4.
        if      (nmtopoStatus == NMTOPO_STATUS_NoStatus) { result = STATUS_UNSET; }     // 0
        else if (nmtopoStatus == NMTOPO_STATUS_Normal) { result = STATUS_NORMAL; }      // 1
        else if (nmtopoStatus == NMTOPO_STATUS_Unknown) { result = STATUS_UNKNOWN; }    // 2
        else if (nmtopoStatus == NMTOPO_STATUS_Warning) { result = STATUS_WARNING; }    // 3
        else if (nmtopoStatus == NMTOPO_STATUS_Marginal) { result = STATUS_MINOR; }     // 4
        else if (nmtopoStatus == NMTOPO_STATUS_Major) { result = STATUS_MAJOR; }        // 5
        else if (nmtopoStatus == NMTOPO_STATUS_Critical) { result = STATUS_CRITICAL; }  // 6

        return result;
    }


}
