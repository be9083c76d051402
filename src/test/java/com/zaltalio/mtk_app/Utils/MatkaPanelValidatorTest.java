package com.zaltalio.mtk_app.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MatkaPanelValidatorTest {

    @Test
    public void panaDigitsRiseWithZeroRankedHighest() {
        for (String pana : new String[] {"140", "144", "190", "550", "000", "555", "127"}) {
            assertTrue(pana, MatkaPanelValidator.isValidPanel(pana));
        }
        for (String pana : new String[] {"104", "441", "001", "019", "12", "1234", "1a4", "", null}) {
            assertFalse(String.valueOf(pana), MatkaPanelValidator.isValidPanel(pana));
        }
    }

    @Test
    public void ankIsOneDigitAndDigitsOnlyStripsTheRest() {
        assertTrue(MatkaPanelValidator.isValidAnk("0"));
        assertFalse(MatkaPanelValidator.isValidAnk("12"));
        assertFalse(MatkaPanelValidator.isValidAnk("a"));
        assertFalse(MatkaPanelValidator.isValidAnk(null));
        assertEquals("140", MatkaPanelValidator.digitsOnly(" 1-4 0x"));
        assertEquals("", MatkaPanelValidator.digitsOnly(null));
    }
}
