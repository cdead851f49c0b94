package com.solmeren.skyblock.boss;

import com.solmeren.skyblock.chat.ChatColorUtil;
import com.solmeren.skyblock.chat.ChatEvents;
import com.solmeren.skyblock.chat.DurationFragment;
import com.solmeren.skyblock.hud.AlertLines;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.network.chat.Component;

public final class BossChatListener {
    /**
     * The leading lookahead needs a digit, so the all-optional groups can never match empty.
     * Groups 1 to 4 are d, h, m, s: "1h, 5m 30s" gives h=1, m=5, s=30.
     */
    private static final String DURATION = "(?=\\d)(?:(\\d+)d,?\\s*)?(?:(\\d+)h,?\\s*)?(?:(\\d+)m,?\\s*)?(?:(\\d+)s)?";
    /** How long a remembered boss name stays valid for the spawn alert. */
    private static final long PENDING_NAME_MILLIS = 8_000L;
    /**
     * Stops the spawn line and its separate "Most damage" follow-up from raising two alerts and
     * restarting the cycle twice.
     */
    private static final long SPAWN_TRIGGER_COOLDOWN_MILLIS = 8_000L;
    private static final int FALLBACK_NAME_COLOR = 0xFFFFAA00;

    /** Boss / Headless Horseman timer lines (Headless may omit "boss ... rises in"). */
    private static final Pattern BOSS_PATTERN = Pattern.compile(
            "(?i)boss\\W{0,40}.{0,80}?rises\\s+in\\s+.+?\\s+in\\s+" + DURATION);
    private static final Pattern LOOSE_PATTERN = Pattern.compile(
            "(?i)headless\\s+horseman.{0,80}?\\bin\\s+" + DURATION);
    /**
     * Anywhere in a line: "... rises in ... in Xm Ys" (may omit "boss" and start with "He").
     */
    private static final Pattern WARNING_REMAINING = Pattern.compile(
            "(?i)(?:he\\s+)?rises\\s+in\\s+.+?\\s+in\\s+" + DURATION);
    /**
     * Actual spawn: "He rides again in ... at X, Y, Z".
     */
    private static final Pattern SPAWN_PATTERN = Pattern.compile(
            "(?i)he\\s+rides\\s+again\\s+in\\s+.+?\\s+at\\s+-?\\d+\\s*,\\s*-?\\d+\\s*,\\s*-?\\d+");
    /**
     * Spawn follow-up may arrive as a separate chat line ("Most damage gets the loot!").
     * Treat this as confirmation of a spawn announcement.
     */
    private static final Pattern SPAWN_FOLLOWUP = Pattern.compile(
            "(?i)most\\s+damage\\s+gets\\s+the\\s+loot");

    /** ALL-CAPS boss name line. */
    private static final Pattern NAME_LINE = Pattern.compile("^[A-Z][A-Z0-9' ]{4,47}$");

    private static String pendingName = "";
    private static int pendingNameColor = FALLBACK_NAME_COLOR;
    private static List<AlertLines.Segment> pendingNameSegments = List.of();
    private static long pendingNameUntilMillis;
    private static long lastSpawnTriggerAtMillis;

    private BossChatListener() {
    }

    public static void register() {
        ChatEvents.register(BossChatListener::handle);
        // Keep the boss cycle rolling forward every client tick.
        ClientTickEvents.END_CLIENT_TICK.register(client -> BossSpawnManager.tick());
    }

    /**
     * Order matters. Fallen lines are dropped first, and name lines return before timer parsing,
     * so neither can resync or restart the cycle.
     */
    private static void handle(Component message, String plainText) {
        if (plainText == null || plainText.isBlank()) return;
        String normalized = stripAndCollapse(plainText);
        if (normalized.isEmpty()) return;
        // Never treat "[SYS] ... HAS FALLEN" (boss death milestones) as a remaining timer.
        if (isFallenLine(normalized)) return;

        // A boss name line is remembered for the upcoming spawn alert.
        if (rememberNameLine(message, plainText, normalized)) {
            return;
        }

        String payload = cutToPayload(normalized);

        if (isSpawnAnnouncement(payload, message)) {
            announceSpawn();
            return;
        }

        // Fall back to the full component text when the plain text holds no timer.
        Parsed parsed = parseRemaining(payload);
        if (parsed == null && message != null) {
            parsed = parseRemaining(cutToPayload(stripAndCollapse(message.getString())));
        }
        if (parsed != null) {
            BossSpawnManager.onRemainingReported(parsed.seconds(), parsed.hasSecondsPrecision());
        }
    }

    /** "[SYS] XXX HAS FALLEN at X, Y, Z" — boss death / milestone notice. */
    private static boolean isFallenLine(String normalized) {
        // Checks the whole line in any case, so a fallen notice that also carries a time is still
        // ignored.
        return normalized.toUpperCase().contains("HAS FALLEN");
    }

    /** Records a pending boss name (plain + live-colored segments). Never alerts on its own. */
    private static boolean rememberNameLine(Component message, String plainText, String normalized) {
        if (!isBossNameLine(normalized)) return false;

        pendingName = normalized;
        pendingNameColor = FALLBACK_NAME_COLOR;
        pendingNameSegments = List.of(new AlertLines.Segment(normalized, FALLBACK_NAME_COLOR, true));

        if (message != null) {
            // If the collapsed name is not found in the raw text, the colour is read from the
            // first character after the timestamp.
            int prefix = ChatColorUtil.timestampPrefixLength(plainText);
            int nameStart = indexOfIgnoreCase(plainText, normalized);
            if (nameStart < 0) nameStart = prefix;
            pendingNameColor = ChatColorUtil.colorAt(message, nameStart, FALLBACK_NAME_COLOR);
            List<ChatColorUtil.ColoredRun> runs = ChatColorUtil.colorRuns(
                    message, nameStart, normalized.length(), pendingNameColor);
            List<AlertLines.Segment> segments = new ArrayList<>();
            for (ChatColorUtil.ColoredRun run : runs) {
                if (run.text() == null || run.text().isEmpty()) continue;
                segments.add(new AlertLines.Segment(run.text(), run.color(), true));
            }
            // With no usable coloured runs, the single fallback-coloured segment set above is
            // kept.
            if (!segments.isEmpty()) {
                pendingNameSegments = segments;
            }
        }
        pendingNameUntilMillis = System.currentTimeMillis() + PENDING_NAME_MILLIS;
        return true;
    }

    /** ALL-CAPS name — not shop names, status lines, or mod chatter. */
    private static boolean isBossNameLine(String body) {
        // Accepts 5 to 48 characters: an uppercase letter, then uppercase letters, digits,
        // apostrophes or spaces. Any lowercase letter rejects the line.
        if (!NAME_LINE.matcher(body).matches()) return false;
        String upper = body.toUpperCase();
        if (upper.contains("FALLEN") || upper.contains("STORE") || upper.contains("MILESTONE")
                || upper.contains("SEED") || upper.contains("MEMBER") || upper.contains("BOUGHT")
                || upper.contains("CLAIM") || upper.contains("SOLMEREN") || upper.contains("VISIT")) {
            return false;
        }
        // Require a space or at least 8 characters.
        return body.indexOf(' ') >= 0 || body.length() >= 8;
    }

    /** Main chat packet, or the "Most Damage…" line that arrives separately after spawn. */
    private static boolean isSpawnAnnouncement(String normalized, Component message) {
        if (SPAWN_PATTERN.matcher(normalized).find() || SPAWN_FOLLOWUP.matcher(normalized).find()) {
            return true;
        }
        if (message == null) return false;
        String full = cutToPayload(stripAndCollapse(message.getString()));
        return SPAWN_PATTERN.matcher(full).find() || SPAWN_FOLLOWUP.matcher(full).find();
    }

    private static void announceSpawn() {
        long now = System.currentTimeMillis();
        // The last trigger time starts at 0, so the first announcement always passes.
        if (now - lastSpawnTriggerAtMillis < SPAWN_TRIGGER_COOLDOWN_MILLIS) return;
        lastSpawnTriggerAtMillis = now;

        // A remembered name is used only within 8 s of its line. Otherwise the alert gets "Boss"
        // and no segments, and BossSpawnAlert builds the segment itself.
        String name = now < pendingNameUntilMillis ? pendingName : "Boss";
        int color = now < pendingNameUntilMillis ? pendingNameColor : FALLBACK_NAME_COLOR;
        List<AlertLines.Segment> segments = now < pendingNameUntilMillis
                ? pendingNameSegments : List.of();

        BossSpawnAlert.trigger(name, color, segments);
        BossSpawnManager.onSpawnAnnounced();
    }

    private record Parsed(int seconds, boolean hasSecondsPrecision) {
    }

    private static Parsed parseRemaining(String normalized) {
        if (normalized.isEmpty()) return null;

        // Prefer anchored "boss ... rises in", then loose horseman line, then warning payload.
        Matcher m = BOSS_PATTERN.matcher(normalized);
        if (!m.find()) {
            m = LOOSE_PATTERN.matcher(normalized);
            if (!m.find()) {
                m = WARNING_REMAINING.matcher(normalized);
                if (!m.find()) return null;
            }
        }
        Integer secs = DurationFragment.toSeconds(m.group(1), m.group(2), m.group(3), m.group(4));
        // A null from DurationFragment drops the line without touching the timer.
        if (secs == null) return null;
        // The flag is true only when a seconds field was present. The manager then uses the 15 s
        // tolerance instead of 90 s.
        return new Parsed(secs, m.group(4) != null);
    }

    private static String stripAndCollapse(String plainText) {
        String normalized = ChatColorUtil.stripTimestampPrefix(plainText)
                .replace('\u00A0', ' ')
                .replace('\u202F', ' ')
                .replace('\u2007', ' ')
                .replace('\n', ' ')
                .replace('\r', ' ')
                .replace('\t', ' ');
        // Unit words shrink to the letters DURATION expects, so "2 hours 5 minutes" becomes "2h
        // 5m".
        normalized = normalized.replaceAll("(?i)(\\d+)\\s*hours?", "$1h");
        normalized = normalized.replaceAll("(?i)(\\d+)\\s*minutes?", "$1m");
        normalized = normalized.replaceAll("(?i)(\\d+)\\s*seconds?", "$1s");
        // Collapsing runs after the rewrites, so spaces left by removed unit words are squeezed
        // too.
        normalized = normalized.replaceAll(" +", " ").trim();
        return normalized;
    }

    /** Cuts off leading decoration before the useful payload starts. */
    private static String cutToPayload(String normalized) {
        // Each lookup lowercases the whole line again.
        int idxBoss = indexOfIgnoreCase(normalized, "boss");
        int idxHorse = indexOfIgnoreCase(normalized, "headless");
        int idxRises = indexOfIgnoreCase(normalized, "he rises");
        int idxRides = indexOfIgnoreCase(normalized, "he rides");
        int idxLoot = indexOfIgnoreCase(normalized, "most damage");

        int start = -1;
        // Prefer "boss" only when it appears before any horseman text.
        if (idxBoss >= 0 && (idxHorse < 0 || idxBoss <= idxHorse)) {
            start = idxBoss;
        } else if (idxHorse >= 0) {
            start = idxHorse;
        } else if (idxRises >= 0) {
            start = idxRises;
        } else if (idxRides >= 0) {
            start = idxRides;
        } else if (idxLoot >= 0) {
            start = idxLoot;
        }

        // A start of 0 is already the payload. With no keyword found, the line is returned whole.
        if (start > 0) {
            return normalized.substring(start);
        }
        return normalized;
    }

    private static int indexOfIgnoreCase(String haystack, String needle) {
        return haystack.toLowerCase().indexOf(needle.toLowerCase());
    }
}
