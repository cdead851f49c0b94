package com.solmeren.skyblock.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;

/**
 * Utility for reading per-character chat message color from a styled {@link Component}.
 */
public final class ChatColorUtil {

    private ChatColorUtil() {}

    /**
     * Leading chat timestamp: a time (optionally bracketed, optionally with seconds), a short word,
     * then a date, followed by optional whitespace.
     */
    private static final Pattern TIMESTAMP_PREFIX = Pattern.compile(
            "^\\s*\\[?\\d{1,2}:\\d{2}(?::\\d{2})?\\]?\\s+[A-Za-z]{2,5}\\s+\\d{1,2}/\\d{1,2}/\\d{2,4}\\s*");

    /** Removes a leading chat timestamp (time + date), if present. */
    public static String stripTimestampPrefix(String plainText) {
        // A null input yields an empty string rather than null.
        if (plainText == null) return "";
        Matcher matcher = TIMESTAMP_PREFIX.matcher(plainText);
        // The ^ anchor means only a timestamp at the very start is removed, with its trailing
        // whitespace. Example: "[12:05] Tue 3/4/25 Hello" becomes "Hello".
        return matcher.find() ? plainText.substring(matcher.end()) : plainText;
    }

    /** Character length of a leading chat timestamp, or 0 if none. */
    public static int timestampPrefixLength(String plainText) {
        if (plainText == null) return 0;
        Matcher matcher = TIMESTAMP_PREFIX.matcher(plainText);
        // This is the same match end that stripTimestampPrefix cuts at, so offsets into the
        // stripped text shift by this amount.
        return matcher.find() ? matcher.end() : 0;
    }

    /** ARGB color at a character index in the flattened plain string, or fallback if unset. */
    public static int colorAt(Component message, int index, int fallbackColor) {
        // Single-element arrays let the visitor lambda update state, because captured locals must
        // be effectively final.
        int[] consumed = {0};
        int[] result = {fallbackColor};
        boolean[] found = {false};

        // Returning Optional.empty() lets the visit run to the end. The found flag keeps the first
        // segment that covers the index. A negative or out-of-range index returns the fallback.
        message.visit((style, text) -> {
            int start = consumed[0];
            consumed[0] += text.length();
            if (!found[0] && index >= start && index < start + text.length()) {
                TextColor color = style.getColor();
                // Forces full alpha onto the 24-bit text color, e.g. 0xFF5555 becomes 0xFFFF5555.
                // Segments with no color use the fallback.
                result[0] = (color != null) ? (0xFF000000 | color.getValue()) : fallbackColor;
                found[0] = true;
            }
            return Optional.empty();
        }, Style.EMPTY);

        return result[0];
    }

    /** A maximal same-colored run within a substring. */
    public record ColoredRun(String text, int color) {}

    /**
     * Splits {@code [start, start+length)} of the component's plain string into consecutive
     * same-colored runs (ARGB colors), using the same traversal as {@link #colorAt}.
     */
    public static List<ColoredRun> colorRuns(Component message, int start, int length, int fallbackColor) {
        List<ColoredRun> runs = new ArrayList<>();
        if (message == null || length <= 0) return runs;
        int end = start + length;
        int[] consumed = {0};
        message.visit((style, text) -> {
            int from = consumed[0];
            int to = from + text.length();
            consumed[0] = to;

            int overlapStart = Math.max(from, start);
            int overlapEnd = Math.min(to, end);
            // Segments wholly outside the window, and empty segments, add nothing.
            if (overlapEnd <= overlapStart) return Optional.empty();

            // Converts window bounds to segment-local offsets. Example: a segment spanning 10..20
            // with window 15..30 gives substring(5, 10).
            String piece = text.substring(overlapStart - from, overlapEnd - from);
            TextColor color = style.getColor();
            int argb = (color != null) ? (0xFF000000 | color.getValue()) : fallbackColor;

            // A piece with the same ARGB as the previous run is merged into it. An explicit color
            // equal to the fallback therefore joins unstyled text.
            if (!runs.isEmpty() && runs.get(runs.size() - 1).color() == argb) {
                ColoredRun last = runs.remove(runs.size() - 1);
                runs.add(new ColoredRun(last.text() + piece, argb));
            } else {
                runs.add(new ColoredRun(piece, argb));
            }
            return Optional.empty();
        }, Style.EMPTY);
        return runs;
    }

    /** True if the color is in the gold/yellow family. */
    public static boolean isGold(int argb) {
        // Alpha is ignored; only the RGB channels are tested.
        int r = (argb >> 16) & 0xFF;
        int g = (argb >> 8) & 0xFF;
        int b = argb & 0xFF;
        // Example: 0xFFFFAA00 (r 255, g 170, b 0) is gold. 0xFFFFFF55 has g 255 and is not.
        return r > 180 && g > 80 && g < 240 && b < 120;
    }

    /** True if the color is in the red family. */
    public static boolean isRed(int argb) {
        int r = (argb >> 16) & 0xFF;
        int g = (argb >> 8) & 0xFF;
        int b = argb & 0xFF;
        // Strongly red, not gold (gold has green). Excludes white (which has r=g=b).
        return r > 150 && g < 120 && b < 120 && r > g + 40 && r > b + 40;
    }
}
