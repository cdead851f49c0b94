/*
 * Plays configured sounds through the client sound manager and stops each started instance a fixed
 * time after its scheduled start. play() checks the config, scales volume by the master volume and
 * hands one or two delayed batches to playStacked, which queues every instance it starts in a
 * shared list. The tick handler installed by register() stops and drops entries whose deadline has
 * passed, so register() must run for any queued instance to be cut off.
 */
package com.solmeren.skyblock.sound;

import com.solmeren.skyblock.config.ConfigManager;
import com.solmeren.skyblock.config.SoundConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

public final class SoundPlayer {

    private SoundPlayer() {}

    private static final int REPEAT_DELAY_TICKS = 4;
    private static final long MAX_PLAYBACK_MILLIS = 5_000L;

    private record PendingStop(SoundInstance instance, long stopAtMillis) {}
    private static final List<PendingStop> PENDING_STOPS = new ArrayList<>();

    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> tick());
    }

    private static void tick() {
        if (PENDING_STOPS.isEmpty()) return;

        long now = System.currentTimeMillis();
        Iterator<PendingStop> iterator = PENDING_STOPS.iterator();
        while (iterator.hasNext()) {
            PendingStop pending = iterator.next();
            if (now >= pending.stopAtMillis()) {
                Minecraft.getInstance().getSoundManager().stop(pending.instance());
                // Removing through the iterator avoids a ConcurrentModificationException while the
                // list is being walked.
                iterator.remove();
            }
        }
    }

    /**
     * Plays the sound described by {@code config} using the volume the user
     * set, multiplied by the master volume.
     */
    public static void play(SoundConfig config) {
        if (config == null || !config.enabled) return;

        Identifier id = Identifier.tryParse(config.soundId);
        if (id == null) return;

        float desiredVolume = config.volume * ConfigManager.get().masterVolume;
        SoundEvent event = SoundEvent.createVariableRangeEvent(id);
        if (config.repeatTwice) {
            playStacked(event, desiredVolume, 0);
            // The second batch starts REPEAT_DELAY_TICKS after the first.
            playStacked(event, desiredVolume, REPEAT_DELAY_TICKS);
        } else {
            playStacked(event, desiredVolume, 0);
        }
    }

    private static void playStacked(SoundEvent event, float desiredVolume, int delayTicks) {
        // Zero or negative volume plays and queues nothing.
        if (desiredVolume <= 0f) return;
        // Volumes above 1 are reached by playing several instances at once.
        int playCount = Math.max(1, Math.round(desiredVolume));
        // Example: a desired 2.6 rounds to 3 instances at about 0.867 each, while 0.3 gives max(1,
        // 0) = 1 instance at 0.3.
        float perInstanceVolume = Math.min(1f, desiredVolume / playCount);
        // Ticks are converted at 50 ms each, so a 4-tick batch gets its stop deadline 200 ms
        // later.
        long stopAtMillis = System.currentTimeMillis() + delayTicks * 50L + MAX_PLAYBACK_MILLIS;

        for (int i = 0; i < playCount; i++) {
            SimpleSoundInstance instance = SimpleSoundInstance.forUI(event, 1f, perInstanceVolume);
            PENDING_STOPS.add(new PendingStop(instance, stopAtMillis));
            Minecraft.getInstance().getSoundManager().playDelayed(instance, delayTicks);
        }
    }
}
