/*
 * Tests the HUD time text, which starts at the largest non-zero unit and then shows every smaller
 * unit, zeros included.
 */
package com.solmeren.skyblock.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class TimeFormatTest {

    @Test
    void showsEveryUnitFromTheLargestNonZeroOneWithoutDays() {
        assertEquals("0s", TimeFormat.format(0));
        assertEquals("5s", TimeFormat.format(5));
        assertEquals("1m 5s", TimeFormat.format(65));
        assertEquals("1h 0m 0s", TimeFormat.format(3_600));
        assertEquals("2h 59m 59s", TimeFormat.format(10_799));
        // Hours never roll into days: 215,999 seconds is 59h 59m 59s.
        assertEquals("59h 59m 59s", TimeFormat.format(215_999));
    }
}
