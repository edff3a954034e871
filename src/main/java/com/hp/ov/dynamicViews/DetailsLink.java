package com.hp.ov.dynamicViews;

/**
 * This class provides helper functions to append tags defining anchors to other dynamic views.
 */
public final class DetailsLink {


  /** Appends a link element to the passed in stringbuffer.
   *  @param xmlResponse The buffer to receive the element. <br>The following parameters are expected to be already XML escaped.
   *  @param tagName     The name of the element.
   *  @param display     The text that will display in the GUI for the link.
   *  @param ovwId       The OVW Id of the object; not positive if not OVW
   *  @param uuid        The object ID or trap Id of the object; null if not an object
   */

    public static void appendHrefLink(StringBuffer xmlResponse, String tagName, String display,  int ovwId, String uuid)
    {
        // A null url means no url attribute is written.
        appendHrefLink(xmlResponse, tagName, display, ovwId, uuid, null);
    }


    /**
	 *  @param xmlResponse The buffer to receive the element. <br>The following parameters are expected to be already XML escaped.
	 *  @param tagName     The name of the element.
	 *  @param display     The text that will display in the GUI for the link.
	 *  @param ovwId       The OVW Id of the object; not positive if not OVW
	 *  @param uuid        The object ID or unique ID for trapInfo of the object; null if not an object
	 *  @param url         url for reference; null if none
     */

    public static void appendHrefLink(StringBuffer xmlResponse, String tagName,
            String display,  int ovwId, String uuid, String url)
    {
	    // Nothing here escapes its input, so every value must already be XML-escaped.
	    xmlResponse.append("<");
	   	xmlResponse.append(tagName);

        xmlResponse.append(" display=\"");
        xmlResponse.append(display);
        // Zero or a negative ovwId leaves the attribute out.
        if (ovwId > 0 ) {
            xmlResponse.append("\" ovwId=\"");
            xmlResponse.append(ovwId);
        }
        if (uuid != null) {
            xmlResponse.append("\" uuid=\"");
            xmlResponse.append(uuid);
        }
        if (url != null) {
            xmlResponse.append("\" url=\"");
            xmlResponse.append(url);
        }
        // Closes the value of whichever attribute was written last. Each optional attribute starts
        // with a quote that closes the previous value. For example, display "A", ovwId 5 and null
        // uuid and url give <tag display="A" ovwId="5"/>.
        xmlResponse.append("\"/>\n");

    }


}
