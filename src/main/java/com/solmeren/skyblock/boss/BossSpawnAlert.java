/*
 * Holds the boss-spawn overlay state as shared static fields, so each trigger overwrites the
 * previous alert. A trigger stores the resolved name, color and segments and sets a hide deadline
 * two seconds ahead; readers then poll isShowing and the getters. Sound is gated by suppression,
 * the speaker flag and an eight-second cooldown.
 */
package com.solmeren.skyblock.boss;

import com.solmeren.skyblock.config.ConfigManager;
import com.solmeren.skyblock.config.ModConfig;
import com.solmeren.skyblock.hud.AlertLines;
import com.solmeren.skyblock.sound.SoundPlayer;
import com.solmeren.skyblock.sound.SoundVisibility;

import java.util.List;

/** Overlay when the boss spawns, hidden after a short display window. */
public final class BossSpawnAlert {
    private static final long DISPLAY_DURATION_MILLIS = 2_000L;
    private static final long SOUND_COOLDOWN_MILLIS = 8_000L;
    private static final int FALLBACK_NAME_COLOR = 0xFFFFAA00;

    private static long hideAtMillis;
    private static long lastSoundAtMillis;
    private static String bossName = "";
    private static int bossNameColor = FALLBACK_NAME_COLOR;
    private static List<AlertLines.Segment> nameSegments = List.of();

    private BossSpawnAlert() {
    }

    /**
     * Shows the alert for 2 seconds. Plays the configured sound only when the Speaker toggle is on.
     */
    public static void trigger(String name, int nameColor, List<AlertLines.Segment> coloredName) {
        // A null or blank name becomes "Boss"; otherwise it is trimmed, so " GRIM " shows as
        // "GRIM".
        String resolved = name != null && !name.isBlank() ? name.trim() : "Boss";
        bossName = resolved;
        // A color of 0 counts as unset and takes the fallback.
        bossNameColor = nameColor != 0 ? nameColor : FALLBACK_NAME_COLOR;
        if (coloredName != null && !coloredName.isEmpty()) {
            // Copied so later edits to the caller's list cannot change what is displayed.
            nameSegments = List.copyOf(coloredName);
        } else {
            // Without colored runs, the whole name is drawn as one segment in the resolved color.
            nameSegments = List.of(new AlertLines.Segment(resolved, bossNameColor, true));
        }
        // Retriggering inside the window pushes the deadline out again.
        hideAtMillis = System.currentTimeMillis() + DISPLAY_DURATION_MILLIS;
        playSoundIfEnabled();
        System.out.println("[Solmeren.net Skyblock] Boss spawn display: " + resolved);
    }

    public static void trigger(String name, int nameColor) {
        // An empty list makes the name render as a single segment.
        trigger(name, nameColor, List.of());
    }

    private static void playSoundIfEnabled() {
        if (SoundVisibility.isSuppressed()) return;
        ModConfig cfg = ConfigManager.get();
        boolean speakerOn = cfg.bossSpawn != null && cfg.bossSpawn.soundEnabled;
        if (!speakerOn) return;
        long now = System.currentTimeMillis();
        // Sound at t=0s, then a spawn at t=5s stays silent, and one at t=8s plays again; the first
        // call plays because the field starts at 0.
        if (now - lastSoundAtMillis < SOUND_COOLDOWN_MILLIS) return;
        lastSoundAtMillis = now;
        SoundPlayer.play(cfg.bossSpawnSound);
        System.out.println("[Solmeren.net Skyblock] Boss spawn sound played");
    }

    public static boolean isShowing() {
        return System.currentTimeMillis() < hideAtMillis;
    }

    public static String getBossName() {
        return bossName;
    }

    public static int getBossNameColor() {
        return bossNameColor;
    }

    public static List<AlertLines.Segment> getNameSegments() {
        return nameSegments;
    }
}
