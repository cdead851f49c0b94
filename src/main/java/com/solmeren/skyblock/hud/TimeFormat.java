package com.solmeren.skyblock.hud;

/**
 * Countdown digits for the HUD panels: from the largest non-zero unit down to seconds, e.g.
 * "1h 0m 5s". Hours are not rolled into days.
 */
public final class TimeFormat {

    private TimeFormat() {}

    public static String format(int seconds) {
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        int secs = seconds % 60;
        if (hours > 0) return hours + "h " + minutes + "m " + secs + "s";
        if (minutes > 0) return minutes + "m " + secs + "s";
        return secs + "s";
    }
}
