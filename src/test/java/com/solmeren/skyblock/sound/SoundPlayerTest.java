/*
 * Tests how a sound setting turns into plays by capturing the line the sound manager prints for
 * each play. Volumes above one are spread over several plays, volumes up to one give a single
 * play, and nothing plays when silent, off or given an id that is not a sound id.
 */
package com.solmeren.skyblock.sound;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.solmeren.skyblock.TestGame;
import com.solmeren.skyblock.config.SoundConfig;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class SoundPlayerTest {

    /** What the sound manager printed for one play. */
    private static String play(float volume, boolean enabled, String soundId) {
        TestGame.start();
        SoundConfig config = new SoundConfig();
        config.volume = volume;
        config.enabled = enabled;
        config.soundId = soundId;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // The capture replaces System.out, and the finally block puts the old stream back even if
        // the play throws.
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            SoundPlayer.play(config);
        } finally {
            System.setOut(out);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }

    @Test
    void volumeAboveOneStacksCopiesAndOneAtMostIsPlayedOnce() {
        String line = "[sound] play minecraft:block.bell.use volume %s delay 0" + System.lineSeparator();
        // 2.6 becomes three plays at 2.6 / 3, about 0.87, each; 1.4 gives one play at 1.00 rather
        // than two.
        assertEquals(line.formatted("0.87").repeat(3), play(2.6f, true, "minecraft:block.bell.use"));
        assertEquals(line.formatted("1.00"), play(1.4f, true, "minecraft:block.bell.use"));
        assertEquals(line.formatted("0.30"), play(0.3f, true, "minecraft:block.bell.use"));
    }

    @Test
    void nothingPlaysWhenSilentOffOrNotASoundId() {
        // Volume 0, a disabled sound and an id with spaces and capitals each print nothing.
        assertEquals("", play(0f, true, "minecraft:block.bell.use"));
        assertEquals("", play(3f, false, "minecraft:block.bell.use"));
        assertEquals("", play(3f, true, "Not A Sound"));
    }
}
