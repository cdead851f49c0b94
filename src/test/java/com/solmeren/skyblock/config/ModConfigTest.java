/*
 * Tests config migration and the audio cycle on a new config. A config marked version 0 has old
 * defaults moved, old sounds and colours swapped, speaker flags matched to their sounds and blank
 * labels filled, then is stamped with the current version so a second call does nothing; a config
 * already at the current version keeps chosen values and only has a bad cycle length reset.
 */
package com.solmeren.skyblock.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ModConfigTest {

    @Test
    void oldConfigMovesOldDefaultsSwapsOldSoundsAndColoursAndFillsLabelsOnce() {
        ModConfig config = new ModConfig();
        config.configVersion = 0;
        config.shopReset.x = 70;
        config.bossSpawn.x = 60;
        config.shopResetSound.soundId = "minecraft:block.redstone_torch.burnout";
        config.shopResetProgressBar.cooldownDigitColor = 0x80FFFFFF;
        config.bossSpawnProgressBar.cooldownDigitColor = 0xFFFFAA00;
        // After migration each speaker flag equals its sound's enabled flag: the shop speaker goes
        // from off to on and the boss speaker from on to off.
        config.shopReset.soundEnabled = false;
        config.bossSpawn.soundEnabled = true;
        // A label of a single space and a zero colour count as unset and are filled with "/boss"
        // and 0xFFFF5555.
        config.bossSpawn.labelText = " ";
        config.bossSpawn.labelColor = 0;

        assertTrue(config.migrateIfNeeded());

        assertEquals(148, config.shopReset.x);
        assertEquals(12, config.bossSpawn.x);
        assertEquals("minecraft:block.trial_spawner.detect_player", config.shopResetSound.soundId);
        assertEquals(0xFF55FF55, config.shopResetProgressBar.cooldownDigitColor);
        assertEquals(0xFFFFFF55, config.bossSpawnProgressBar.cooldownDigitColor);
        assertTrue(config.shopReset.soundEnabled);
        assertTrue(config.shopResetSound.enabled);
        assertFalse(config.bossSpawn.soundEnabled);
        assertFalse(config.bossSpawnSound.enabled);
        assertEquals("/boss", config.bossSpawn.labelText);
        assertEquals(0xFFFF5555, config.bossSpawn.labelColor);
        assertEquals(ModConfig.CURRENT_CONFIG_VERSION, config.configVersion);
        // False once the version is current, so the old-config path runs a single time.
        assertFalse(config.migrateIfNeeded());
    }

    @Test
    void currentConfigKeepsChosenPanelsSoundsColoursAndSpeakersAndOnlyResetsBadCycles() {
        ModConfig config = new ModConfig();
        config.shopReset.x = 70;
        config.shopResetSound.soundId = "minecraft:block.redstone_torch.burnout";
        config.shopResetProgressBar.cooldownDigitColor = 0xFFFFFFFF;
        config.bossSpawnProgressBar.cooldownDigitColor = 0xFFFFAA00;
        config.bossSpawn.soundEnabled = true;
        config.bossExpectedCycleSeconds = -1;

        // True here only because the cycle of -1 is reset to 10,800 seconds; the panel position,
        // sound and colours that the first test replaced stay as chosen.
        assertTrue(config.migrateIfNeeded());

        assertEquals(70, config.shopReset.x);
        assertEquals("minecraft:block.redstone_torch.burnout", config.shopResetSound.soundId);
        assertEquals(0xFFFFFFFF, config.shopResetProgressBar.cooldownDigitColor);
        assertEquals(0xFFFFAA00, config.bossSpawnProgressBar.cooldownDigitColor);
        assertTrue(config.bossSpawn.soundEnabled);
        assertEquals(3 * 60 * 60, config.bossExpectedCycleSeconds);
        // A fresh config needs no change at all.
        assertFalse(new ModConfig().migrateIfNeeded());
    }

    @Test
    void freshBossAudioIsOffLikeItsSpeakerAndOneLeftClickTurnsBothOn() {
        ModConfig config = new ModConfig();

        // A step of +1 from off turns the boss sound on without the repeat and turns its speaker
        // on with it.
        SoundSync.cycleAudio(config.bossSpawn, config.bossSpawnSound, 1);

        assertTrue(config.bossSpawnSound.enabled);
        assertFalse(config.bossSpawnSound.repeatTwice);
        assertTrue(config.bossSpawn.soundEnabled);
    }
}
