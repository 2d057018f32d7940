/*
 * Checks StampStatus.convertIntToStatus: each listed code maps to the enum constant at the same
 * position, and codes not listed, such as 0 and 93, give Unknown.
 */
package com.callalin.platform.store.billing.delivery;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StampStatusTest {

    @Test
    public void sparseCodesMapToTheirStatusAndAnythingElseToUnknown() {
        int[] codes = {-1, 10, 40, 41, 50, 51, 91, 92, 97, 921};
        for (int i = 0; i < codes.length; i++) {
            // Relies on the declaration order of StampStatus matching this array; reordering
            // either one breaks the test.
            assertEquals(StampStatus.values()[i], StampStatus.convertIntToStatus(codes[i]));
        }
        assertEquals(StampStatus.Unknown, StampStatus.convertIntToStatus(0));
        assertEquals(StampStatus.Unknown, StampStatus.convertIntToStatus(93));
    }
}
