/*
 * Tests turning chat duration pieces into seconds, formatting seconds compactly, and parsing what
 * players type back into seconds, including that compact forms parse back to the seconds they came
 * from.
 */
package com.solmeren.skyblock.chat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class DurationFragmentTest {

    @Test
    void toSecondsAddsTheUnitsAndDropsLinesWithoutAnyOrTooLong() {
        // Arguments are days, hours, minutes and seconds: 86,400 + 7,200 + 180 + 4 = 93,784; an
        // absent unit counts as zero, but all absent gives null.
        assertEquals(93_784, DurationFragment.toSeconds("1", "2", "3", "4"));
        assertEquals(300, DurationFragment.toSeconds(null, null, "5", null));
        assertNull(DurationFragment.toSeconds(null, null, null, null));
        assertNull(DurationFragment.toSeconds("99999", null, null, null));
    }

    @Test
    void formatCompactShowsTheNonZeroUnitsLargestFirst() {
        assertEquals("5m", DurationFragment.formatCompact(300));
        assertEquals("3h", DurationFragment.formatCompact(10_800));
        assertEquals("1h 30m", DurationFragment.formatCompact(5_400));
        assertEquals("1m 30s", DurationFragment.formatCompact(90));
        // Zero units are left out between others too: 86,401 is one day and one second, with no
        // hours or minutes shown.
        assertEquals("1d 1s", DurationFragment.formatCompact(86_401));
        assertEquals("0s", DurationFragment.formatCompact(0));
    }

    @Test
    void parseFlexibleReadsWhatPlayersTypeAndRejectsTheRest() {
        assertEquals(5_400, DurationFragment.parseFlexible("1h 30m"));
        assertEquals(5_400, DurationFragment.parseFlexible("1h30m"));
        assertEquals(5_400, DurationFragment.parseFlexible("1h, 30m"));
        assertEquals(7_200, DurationFragment.parseFlexible(" 2H "));
        assertEquals(90, DurationFragment.parseFlexible("90"));
        // Units must come largest first and carry no sign, so "5m 1h" and "-5m" fail, as do a unit
        // with no number and a number with an unknown unit.
        for (String bad : new String[] {"", "  ", "abc", "5x", "m", "5m 1h", "-5m"}) {
            assertNull(DurationFragment.parseFlexible(bad), bad);
        }
        // Each compact string parses back to its seconds; 90,061 is 86,400 + 3,600 + 60 + 1, so it
        // round-trips through "1d 1h 1m 1s".
        for (int seconds : new int[] {1, 300, 5_430, 90_061}) {
            assertEquals(seconds, DurationFragment.parseFlexible(DurationFragment.formatCompact(seconds)));
        }
    }
}
