/*
 * At the end of each client tick, takes the reset-sound flag queued by ShopResetManager and plays
 * the configured shop reset sound. It skips the sound when sounds are suppressed, when the
 * widget's sound is switched off, or when one played less than eight seconds earlier.
 */
package com.solmeren.skyblock.shop;

import com.solmeren.skyblock.config.ConfigManager;
import com.solmeren.skyblock.sound.SoundPlayer;
import com.solmeren.skyblock.sound.SoundVisibility;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

public final class ShopSoundWatcher {
    private static long lastPlayedAtMillis;
    private static final long PLAY_COOLDOWN_MILLIS = 8_000L;

    private ShopSoundWatcher() {}

    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> tick());
    }

    private static void tick() {
        // The flag is consumed first, so a sound blocked by any later check is dropped rather than
        // retried.
        if (!ShopResetManager.consumePendingResetSound()) return;
        if (SoundVisibility.isSuppressed()) return;
        if (!ConfigManager.get().shopReset.soundEnabled) return;
        long now = System.currentTimeMillis();
        if (now - lastPlayedAtMillis < PLAY_COOLDOWN_MILLIS) return;
        lastPlayedAtMillis = now;
        SoundPlayer.play(ConfigManager.get().shopResetSound);
    }
}
