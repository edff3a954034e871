/*
 * Checks the element text DetailsLink writes and how DynamicViewStatus maps nmtopo status codes to
 * console statuses.
 */
package com.hp.ov.dynamicViews;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DynamicViewsTest {

    @Test
    public void detailLinksWriteOnlyTheGivenAttributes() {
        StringBuffer b = new StringBuffer();
        // ovwId 5 is written and the null uuid is left out; in the next call, ovwId 0 is left out
        // while uuid and url are written. Each element ends with a newline.
        DetailsLink.appendHrefLink(b, "node", "A", 5, null);
        DetailsLink.appendHrefLink(b, "node", "B", 0, "u-1", "http://x/y");
        assertEquals("<node display=\"A\" ovwId=\"5\"/>\n<node display=\"B\" uuid=\"u-1\" url=\"http://x/y\"/>\n",
                b.toString());
    }

    @Test
    public void topologyStatusesMapToConsoleStatuses() {
        int[] expected = { DynamicViewStatus.STATUS_UNSET, DynamicViewStatus.STATUS_NORMAL,
            DynamicViewStatus.STATUS_UNKNOWN, DynamicViewStatus.STATUS_WARNING, DynamicViewStatus.STATUS_MINOR,
            DynamicViewStatus.STATUS_MAJOR, DynamicViewStatus.STATUS_CRITICAL };
        // Codes 0 to 6 map in order; out-of-range 7 and -1 both give STATUS_UNKNOWN.
        for (int nmtopo = 0; nmtopo < expected.length; nmtopo++) {
            assertEquals(expected[nmtopo], DynamicViewStatus.mapNmTopoToOvtopmdStatus(nmtopo));
        }
        assertEquals(DynamicViewStatus.STATUS_UNKNOWN, DynamicViewStatus.mapNmTopoToOvtopmdStatus(7));
        assertEquals(DynamicViewStatus.STATUS_UNKNOWN, DynamicViewStatus.mapNmTopoToOvtopmdStatus(-1));
    }
}
