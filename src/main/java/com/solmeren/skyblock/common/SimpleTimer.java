package com.solmeren.skyblock.common;

/**
 * A wall-clock anchored countdown.
 *
 * <p>Everything is derived from {@code System.currentTimeMillis()} against one fixed
 * {@code expiresAtMillis}, so a stalled render loop doesn't skew the displayed time; the next frame
 * reads the correct value.
 */
public class SimpleTimer {
    private long expiresAtMillis;
    private long seedDurationMillis;

    /** Create a timer from a known remaining duration (starts counting toward zero now). */
    public SimpleTimer(int remainingSeconds) {
        // Multiplying by 1000L does the math in long, so large second counts don't overflow int.
        this.seedDurationMillis = remainingSeconds * 1000L;
        this.expiresAtMillis = System.currentTimeMillis() + seedDurationMillis;
    }

    /** Create a timer from a known absolute expiry and seed duration (used by resync/persistence). */
    public SimpleTimer(long expiresAtMillis, long seedDurationMillis) {
        this.expiresAtMillis = expiresAtMillis;
        this.seedDurationMillis = seedDurationMillis;
    }

    /** Build a timer from a reported remaining time, using the given cycle length as its seed. */
    public static SimpleTimer fromRemaining(int remainingSeconds, int cycleSeconds) {
        // The cycle is floored at 1 s so fractions never divide by zero. Negative remaining time
        // is clamped to 0, which makes the timer expired immediately.
        long cycleMillis = Math.max(1, cycleSeconds) * 1000L;
        long remainingMillis = Math.max(0, remainingSeconds) * 1000L;
        return new SimpleTimer(System.currentTimeMillis() + remainingMillis, cycleMillis);
    }

    /** Re-anchor this timer to a fresh reported remaining time. Sets the absolute expiry directly. */
    public void resync(int remainingSeconds) {
        // Only the expiry moves; the seed duration, and so the progress fraction base, is kept.
        this.expiresAtMillis = System.currentTimeMillis() + remainingSeconds * 1000L;
    }

    /** Absolute expiry (epoch millis) for this countdown. */
    public long expiresAtMillis() {
        return expiresAtMillis;
    }

    /** Seed duration (millis) for this countdown. */
    public long seedDurationMillis() {
        return seedDurationMillis;
    }

    public long remainingMillis() {
        // Never negative; past expiry this reads 0.
        return Math.max(0L, expiresAtMillis - System.currentTimeMillis());
    }

    public boolean isExpired() {
        return remainingMillis() <= 0L;
    }

    /** Remaining whole seconds. Uses ceil so a freshly-set 10s timer reads "10" for the first second. */
    public int remainingSeconds() {
        // Example: 9001 ms reads 10, 1 ms reads 1, and 0 ms reads 0.
        return (int) Math.ceil(remainingMillis() / 1000.0);
    }

    /** 0..1 fraction of the seed duration that remains. */
    public float fractionRemaining() {
        return fractionOfCycleMillis(seedDurationMillis);
    }

    /** Fraction of the given full cycle that remains (independent of the seed). */
    public float fractionOfCycle(int cycleSeconds) {
        return fractionOfCycleMillis(Math.max(1, cycleSeconds) * 1000L);
    }

    private float fractionOfCycleMillis(long cycleMillis) {
        // A zero seed, e.g. from new SimpleTimer(0), returns 0 instead of dividing by zero.
        if (cycleMillis <= 0L) return 0f;
        // Capped at 1 when more time remains than the cycle holds, e.g. 400 s left in a 300 s
        // cycle.
        return Math.min(1f, (float) remainingMillis() / cycleMillis);
    }
}
