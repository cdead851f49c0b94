/*
 * Tests how the shop timer takes remaining-second readings: small drifts are ignored, a zero
 * starts a new cycle only near the end of the old one, and a rollover leaves one pending reset
 * sound. The manager keeps static state, so the game is started once and the timer cleared before
 * each test.
 */
package com.solmeren.skyblock.shop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solmeren.skyblock.TestGame;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ShopResetManagerTest {

    @BeforeAll
    static void game() {
        TestGame.start();
    }

    @BeforeEach
    void noTimer() {
        ShopResetManager.clear();
    }

    private static int remaining() {
        return ShopResetManager.getTimer().remainingSeconds();
    }

    @Test
    void readingsResyncOnlyPastTwoSeconds() {
        ShopResetManager.onRefreshRemaining(200);
        assertTrue(ShopResetManager.viewedThisCycle());
        // 200 then 198 differ by 2 and keep 200; 197 differs by 3 and replaces it.
        ShopResetManager.onRefreshRemaining(198);
        assertEquals(200, remaining());
        ShopResetManager.onRefreshRemaining(197);
        assertEquals(197, remaining());
    }

    @Test
    void zeroRollsOverOnlyInTheLastSecondsAndNotAgainRightAfter() {
        ShopResetManager.onRefreshRemaining(200);
        // A zero right after 200 is not taken as a reset, so the timer stays and no sound is
        // queued.
        ShopResetManager.onRefreshRemaining(0);
        assertEquals(200, remaining());
        assertFalse(ShopResetManager.consumePendingResetSound());

        ShopResetManager.clear();
        ShopResetManager.onRefreshRemaining(5);
        ShopResetManager.onRefreshRemaining(0);
        // From 5 seconds left, zero starts a new 300-second cycle and queues one reset sound.
        assertEquals(300, remaining());
        assertTrue(ShopResetManager.consumePendingResetSound());

        // Readings of 1 and then 0 just after the rollover count as the old cycle and change
        // nothing.
        ShopResetManager.onRefreshRemaining(1);
        assertEquals(300, remaining(), "a lingering reading of the old cycle");
        ShopResetManager.onRefreshRemaining(0);
        assertEquals(300, remaining());
        assertFalse(ShopResetManager.consumePendingResetSound());
    }
}
