package com.obsato.letspray.config;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilityTest {

    @Test
    public void cleanPhoneGivesE164ForTheRegionAndKeepsAnImpossibleNumberAsDigits() {
        assertEquals("+201001234567", Utility.cleanPhone("EG", "010 0123-4567"));
        assertEquals("+966501234567", Utility.cleanPhone("EG", "+966 50 123 4567"));
        assertEquals("123", Utility.cleanPhone("EG", "1-2-3"));
    }
}
