/*
 * Calls BossSpawnManager directly to check when a reported remaining time replaces the running
 * timer. A report counts only when it is off from the timer by more than 15 s, or 90 s when the
 * report has no seconds. A zero starts a full 3 h cycle only when there is no timer or the timer
 * is near its end.
 */
package com.solmeren.skyblock.boss;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.solmeren.skyblock.TestGame;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BossSpawnManagerTest {

    @BeforeAll
    static void game() {
        TestGame.start();
    }

    @BeforeEach
    void noTimer() {
        BossSpawnManager.clear();
    }

    private static int remaining() {
        return BossSpawnManager.getTimer().remainingSeconds();
    }

    @Test
    void reportsWithSecondsResyncOnlyPastFifteenSeconds() {
        BossSpawnManager.onRemainingReported(600, true);
        // 600 - 585 = 15 is not more than 15, so the timer keeps 600.
        BossSpawnManager.onRemainingReported(585, true);
        assertEquals(600, remaining());
        // 600 - 584 = 16, so this report resyncs.
        BossSpawnManager.onRemainingReported(584, true);
        assertEquals(584, remaining());
    }

    @Test
    void reportsWithoutSecondsResyncOnlyPastNinetySeconds() {
        BossSpawnManager.onRemainingReported(600, false);
        // 600 - 510 = 90 stays within the minute-level margin; 509 is 91 off and resyncs.
        BossSpawnManager.onRemainingReported(510, false);
        assertEquals(600, remaining());
        BossSpawnManager.onRemainingReported(509, false);
        assertEquals(509, remaining());
    }

    @Test
    void zeroStartsAFullCycleOnlyWithoutATimerOrAtItsEnd() {
        BossSpawnManager.onRemainingReported(0, true);
        assertEquals(3 * 3600, remaining());
        BossSpawnManager.clear();
        BossSpawnManager.onRemainingReported(600, true);
        BossSpawnManager.onRemainingReported(0, true);
        // With 600 s left, a zero is ignored.
        assertEquals(600, remaining());
        BossSpawnManager.clear();
        // With 15 s left, the timer counts as ending, so the zero starts a new 3 h cycle.
        BossSpawnManager.onRemainingReported(15, true);
        BossSpawnManager.onRemainingReported(0, true);
        assertEquals(3 * 3600, remaining());
    }
}
