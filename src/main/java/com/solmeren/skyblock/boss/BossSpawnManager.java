package com.solmeren.skyblock.boss;

import com.solmeren.skyblock.common.PersistedState;
import com.solmeren.skyblock.common.SimpleTimer;
import com.solmeren.skyblock.common.StateManager;
import com.solmeren.skyblock.config.ConfigManager;

/**
 * Tracks the boss cycle. Syncs on the first seen message, then only resyncs on
 * big discrepancies.
 * After the boss spawns, a fixed full cycle (configurable; default 3h) runs from that moment.
 */
public final class BossSpawnManager {
    public static final int DEFAULT_CYCLE_SECONDS = 3 * 60 * 60;
    /** Ignore drift unless the new remaining time is this far off the expected one. */
    private static final int PRECISE_RESYNC_TOLERANCE_SECONDS = 15;
    /**
     * Lines without a seconds field are coarse, so a wider 90 s window avoids resyncing on every
     * such line.
     */
    private static final int TRUNCATION_TOLERANCE_SECONDS = 90;

    private static SimpleTimer timer;

    private BossSpawnManager() {
    }

    /** Called when a remaining time appears in some boss message. */
    public static void onRemainingReported(int remainingSeconds, boolean hasSecondsPrecision) {
        int fresh = Math.max(0, remainingSeconds);
        if (timer == null) {
            // The first report seeds the timer. A zero here starts a full cycle rather than an
            // already expired timer.
            timer = SimpleTimer.fromRemaining(fresh > 0 ? fresh : cycleSeconds(), cycleSeconds());
            persist();
            return;
        }

        int expected = timer.remainingSeconds();
        // A zero remaining time only restarts the cycle when the timer is about to expire.
        if (fresh == 0) {
            // A zero that arrives while more than 15 s remain is ignored.
            if (expected <= PRECISE_RESYNC_TOLERANCE_SECONDS) {
                timer = SimpleTimer.fromRemaining(cycleSeconds(), cycleSeconds());
                persist();
            }
            return;
        }

        // Example: 600 s expected and "9m 40s" reported gives drift 20, which is over 15, so it
        // resyncs. "10m" against 560 expected gives drift 40, which is within 90, so it is kept.
        int drift = Math.abs(expected - fresh);
        int tolerance = hasSecondsPrecision ? PRECISE_RESYNC_TOLERANCE_SECONDS : TRUNCATION_TOLERANCE_SECONDS;
        if (drift > tolerance) {
            timer.resync(fresh);
            persist();
        }
    }

    /** Call when a new boss spawn is actually broadcast — starts a fixed full cycle. */
    public static void onSpawnAnnounced() {
        timer = SimpleTimer.fromRemaining(cycleSeconds(), cycleSeconds());
        persist();
    }

    /** End-of-tick helper: once the timer expires, keep the cycle rolling forward. */
    public static void tick() {
        rollForwardIfNeeded();
    }

    private static void rollForwardIfNeeded() {
        if (timer == null) return;
        boolean changed = false;
        long now = System.currentTimeMillis();
        // One pass always moves expiry past now. With a 3h cycle expired 7h ago, cyclesPassed =
        // 7/3 + 1 = 3, so the next expiry is 2h ahead.
        while (timer.expiresAtMillis() <= now) {
            long nextExpires = timer.expiresAtMillis() + cycleSeconds() * 1000L;
            if (nextExpires <= now) {
                long cyclesPassed = ((now - timer.expiresAtMillis()) / (cycleSeconds() * 1000L)) + 1;
                nextExpires = timer.expiresAtMillis() + cyclesPassed * cycleSeconds() * 1000L;
            }
            timer = new SimpleTimer(nextExpires, cycleSeconds() * 1000L);
            changed = true;
        }
        if (changed) persist();
    }

    public static SimpleTimer getTimer() {
        return timer;
    }

    public static boolean hasSynced() {
        return timer != null;
    }

    /**
     * The config is read on every call, so a change applies at once. A non-positive value falls
     * back to 3 hours.
     */
    public static int cycleSeconds() {
        int configured = ConfigManager.get().bossExpectedCycleSeconds;
        return configured > 0 ? configured : DEFAULT_CYCLE_SECONDS;
    }

    public static void clear() {
        timer = null;
        persist();
    }

    private static void persist() {
        PersistedState state = StateManager.get();
        if (timer != null) {
            state.bossNextSpawnAtMillis = timer.expiresAtMillis();
            // The cycle length is stored too, but loadPersistedState ignores it and uses the
            // current config.
            state.bossSeedDurationMillis = cycleSeconds() * 1000L;
        } else {
            state.bossNextSpawnAtMillis = null;
            state.bossSeedDurationMillis = null;
        }
        state.bossCycleSeconds = cycleSeconds();
        StateManager.save();
    }

    public static void loadPersistedState() {
        PersistedState state = StateManager.get();
        timer = null;
        if (state.bossNextSpawnAtMillis != null) {
            // Always use the current cycle length.
            timer = new SimpleTimer(state.bossNextSpawnAtMillis, cycleSeconds() * 1000L);
            // Skips any cycles that passed while the game was closed, and saves if any were
            // skipped.
            rollForwardIfNeeded();
        }
    }
}
