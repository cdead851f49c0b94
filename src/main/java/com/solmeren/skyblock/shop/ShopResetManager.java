package com.solmeren.skyblock.shop;

import com.solmeren.skyblock.common.PersistedState;
import com.solmeren.skyblock.common.SimpleTimer;
import com.solmeren.skyblock.common.StateManager;
import com.solmeren.skyblock.config.ConfigManager;

/**
 * Tracks the shop restock cycle. The timer is synced from the shop's
 * "Refresh in" clock and otherwise rolls forward by the configured cycle
 * length.
 */
public final class ShopResetManager {

    public static final int DEFAULT_CYCLE_SECONDS = 5 * 60; // 5 min stock cycle

    /** Small drift is ignored; a larger mismatch prefers the server clock we just read. */
    private static final int RESYNC_TOLERANCE_SECONDS = 2;

    private static SimpleTimer timer;
    private static boolean viewedThisCycle;
    private static boolean shopMenuOpen;
    private static boolean pendingResetSound;
    private static long lastResetSoundAtMillis;
    private static long lastRolledAtMillis;
    private static long soundPlayedForExpiry;

    private static final long SOUND_COOLDOWN_MILLIS = 8_000L;

    private ShopResetManager() {}

    /** Marks the shop as open and viewed for the current cycle. */
    public static void onShopOpened() {
        shopMenuOpen = true;
        if (!viewedThisCycle) {
            viewedThisCycle = true;
            persist();
        }
    }

    /** Live menu state, updated every tick. */
    public static void setShopMenuOpen(boolean open) {
        shopMenuOpen = open;
    }

    public static boolean isShopMenuOpen() {
        return shopMenuOpen;
    }

    /**
     * Sync from the remaining seconds read off the shop's refresh clock.
     * Only a difference larger than the tolerance re-anchors the timer.
     *
     * <p>A reading of 0 starts a new cycle only when there is no timer yet,
     * or when the current timer is about to expire and has not just rolled
     * over; this keeps a lingering 0 from restarting the cycle repeatedly.
     */
    public static void onRefreshRemaining(int remainingSeconds) {
        // Negative readings are treated as 0.
        int remaining = Math.max(0, remainingSeconds);
        boolean changed = false;

        if (timer == null) {
            if (remaining == 0) {
                beginNewCycleFromNow(true);
            } else {
                timer = SimpleTimer.fromRemaining(remaining, cycleSeconds());
            }
            changed = true;
        } else if (remaining == 0) {
            // A 0 only rolls over in the last 5 seconds, and not within half a cycle of the
            // previous rollover (150 s for a 300 s cycle).
            if (!recentlyRolled() && timer.remainingSeconds() <= 5) {
                beginNewCycleFromNow(true);
                changed = true;
            }
        } else {
            int current = timer.remainingSeconds();
            if (Math.abs(current - remaining) > RESYNC_TOLERANCE_SECONDS
                    && !(recentlyRolled() && remaining <= RESYNC_TOLERANCE_SECONDS)) {
                timer.resync(remaining);
                changed = true;
            }
        }

        // Any clock reading means the shop was seen, so it also marks the cycle as viewed.
        if (!viewedThisCycle) {
            viewedThisCycle = true;
            changed = true;
        }
        // Saves only on change, because this runs every tick while the shop is open.
        if (changed) persist();
    }

    /**
     * Periodic maintenance, ticked from {@link ShopScreenWatcher}: rolls the
     * timer forward on wall-clock expiry and queues the reset sound.
     */
    public static void tick() {
        rollForwardIfNeeded(true);
    }

    private static void beginNewCycleFromNow(boolean playSound) {
        timer = SimpleTimer.fromRemaining(cycleSeconds(), cycleSeconds());
        lastRolledAtMillis = System.currentTimeMillis();
        // The new cycle counts as viewed only if the menu is open right now.
        viewedThisCycle = shopMenuOpen;
        if (playSound) queueResetSound();
    }

    // True while less than half a cycle has passed since the last rollover.
    private static boolean recentlyRolled() {
        // 0 means no rollover yet this session.
        return lastRolledAtMillis > 0L
            && System.currentTimeMillis() - lastRolledAtMillis < cycleSeconds() * 1000L / 2;
    }

    /**
     * Advances the timer if its wall-clock expiry has passed, skipping over
     * any cycles that elapsed in the meantime so it stays aligned to the
     * original expiry.
     */
    private static void rollForwardIfNeeded(boolean allowSound) {
        if (timer == null) return;

        boolean rolled = false;
        long now = System.currentTimeMillis();
        while (timer.expiresAtMillis() <= now) {
            long nextExpiry = timer.expiresAtMillis() + cycleSeconds() * 1000L;
            if (nextExpiry <= now) {
                // Example with a 300 s cycle, expiry at T and now T + 650 s: 650000 / 300000 + 1 =
                // 3, so the next expiry is T + 900 s. One pass of the loop always clears now.
                long cycles = ((now - timer.expiresAtMillis()) / (cycleSeconds() * 1000L)) + 1L;
                nextExpiry = timer.expiresAtMillis() + cycles * cycleSeconds() * 1000L;
            }
            timer = new SimpleTimer(nextExpiry, cycleSeconds() * 1000L);
            // The menu state is set before tick(), so this reflects the current screen.
            viewedThisCycle = shopMenuOpen;
            lastRolledAtMillis = now;
            rolled = true;
        }

        if (rolled) {
            if (allowSound) queueResetSound();
            persist();
        }
    }

    /** Queues at most one reset sound per expiry, outside the cooldown window. */
    private static void queueResetSound() {
        if (timer == null) return;
        long expiry = timer.expiresAtMillis();
        // At most one sound per expiry timestamp.
        if (soundPlayedForExpiry == expiry) return;
        long now = System.currentTimeMillis();
        // The 8-second cooldown also covers the case where the expiry changes rapidly.
        if (now - lastResetSoundAtMillis < SOUND_COOLDOWN_MILLIS) return;
        soundPlayedForExpiry = expiry;
        lastResetSoundAtMillis = now;
        pendingResetSound = true;
    }

    /** Returns and clears the pending reset sound flag. */
    public static boolean consumePendingResetSound() {
        if (!pendingResetSound) return false;
        pendingResetSound = false;
        return true;
    }

    public static SimpleTimer getTimer() {
        return timer;
    }

    public static boolean hasSynced() {
        return timer != null;
    }

    public static boolean viewedThisCycle() {
        return viewedThisCycle;
    }

    public static int cycleSeconds() {
        int configured = ConfigManager.get().shopExpectedCycleSeconds;
        // A non-positive config value falls back to 300 seconds.
        return configured > 0 ? configured : DEFAULT_CYCLE_SECONDS;
    }

    /** Wipes the in-memory timer state and the persisted copy. */
    public static void clear() {
        timer = null;
        viewedThisCycle = false;
        shopMenuOpen = false;
        pendingResetSound = false;
        lastResetSoundAtMillis = 0L;
        lastRolledAtMillis = 0L;
        soundPlayedForExpiry = 0L;
        persist();
    }

    private static void persist() {
        PersistedState state = StateManager.get();
        if (timer != null) {
            // Persist the absolute expiry timestamp so it survives a restart.
            state.shopNextResetAtMillis = timer.expiresAtMillis();
            state.shopSeedDurationMillis = cycleSeconds() * 1000L;
        } else {
            state.shopNextResetAtMillis = null;
            state.shopSeedDurationMillis = null;
        }
        state.shopViewedThisCycle = viewedThisCycle;
        state.shopCycleSeconds = cycleSeconds();
        StateManager.save();
    }

    /** Restores the timer state from the persisted state. */
    public static void loadPersistedState() {
        PersistedState state = StateManager.get();

        // A missing stored value counts as not viewed.
        viewedThisCycle = Boolean.TRUE.equals(state.shopViewedThisCycle);

        timer = null;
        lastRolledAtMillis = 0L;
        soundPlayedForExpiry = 0L;
        lastResetSoundAtMillis = 0L;
        if (state.shopNextResetAtMillis != null) {
            // The duration comes from the current config, not the stored seed duration.
            timer = new SimpleTimer(state.shopNextResetAtMillis, cycleSeconds() * 1000L);
            // Catch up on cycles that elapsed while offline, without a sound.
            rollForwardIfNeeded(false);
            // Clears any sound still pending from before the load, so loading never plays one.
            pendingResetSound = false;
            lastResetSoundAtMillis = 0L;
        }
    }
}
