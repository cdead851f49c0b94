package com.solmeren.skyblock.chat;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Durations written as "1d 2h 9m 4s": the regex groups of chat and lore lines, and the Cycle box
 * of the progress bar screen.
 */
public final class DurationFragment {

    /** Units in any case, each optionally followed by a comma and spaces; or a bare number. */
    private static final Pattern FLEXIBLE = Pattern.compile(
            "(?:(\\d+)d[,\\s]*)?(?:(\\d+)h[,\\s]*)?(?:(\\d+)m[,\\s]*)?(?:(\\d+)s)?|(\\d+)");

    private DurationFragment() {}

    /**
     * Total seconds of the four groups, each null when absent. Null when all are absent, so a
     * bare "Refresh in:" or a number without a unit is dropped, or when the total overflows.
     */
    public static Integer toSeconds(String days, String hours, String minutes, String seconds) {
        if (days == null && hours == null && minutes == null && seconds == null) return null;
        try {
            long total = part(days) * 86_400L + part(hours) * 3_600L + part(minutes) * 60L + part(seconds);
            return total > Integer.MAX_VALUE ? null : (int) total;
        } catch (NumberFormatException e) {
            // A group too long for a long.
            return null;
        }
    }

    private static long part(String digits) {
        return digits == null ? 0L : Long.parseLong(digits);
    }

    /** The non-zero units, largest first: 5400 gives "1h 30m"; 0 gives "0s". */
    public static String formatCompact(int seconds) {
        StringBuilder out = new StringBuilder();
        append(out, seconds / 86_400, "d");
        append(out, seconds % 86_400 / 3_600, "h");
        append(out, seconds % 3_600 / 60, "m");
        append(out, seconds % 60, "s");
        return out.length() == 0 ? "0s" : out.toString();
    }

    private static void append(StringBuilder out, int value, String unit) {
        if (value == 0) return;
        if (out.length() > 0) out.append(' ');
        out.append(value).append(unit);
    }

    /** What a player types as a cycle: "1h 30m", "1h30m", "2H", or a bare number of seconds. */
    public static Integer parseFlexible(String text) {
        if (text == null || text.isBlank()) return null;
        Matcher m = FLEXIBLE.matcher(text.trim().toLowerCase(Locale.ROOT));
        if (!m.matches()) return null;
        if (m.group(5) != null) return toSeconds(null, null, null, m.group(5));
        return toSeconds(m.group(1), m.group(2), m.group(3), m.group(4));
    }
}
