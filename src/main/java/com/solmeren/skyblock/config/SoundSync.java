package com.solmeren.skyblock.config;

/**
 * Keeps a speaker's on/off in step with {@link SoundConfig#enabled} (the alert audio switch).
 *
 * <p>The speaker mirrors the audio state: on when enabled, off when muted.
 */
public final class SoundSync {

    private SoundSync() {}

    public static void toggleSpeaker(StandaloneBoxConfig box, SoundConfig sound) {
        // Reads box.soundEnabled directly, so box must be non-null here even though setEnabled
        // tolerates null.
        setEnabled(box, sound, !box.soundEnabled);
    }

    public static void setEnabled(StandaloneBoxConfig box, SoundConfig sound, boolean enabled) {
        if (box != null) box.soundEnabled = enabled;
        if (sound != null) {
            sound.enabled = enabled;
            // Muting clears repeatTwice, so turning audio back on starts at once.
            if (!enabled) sound.repeatTwice = false;
        }
    }

    /** Cycles audio through off, once and twice in the given direction. */
    public static void cycleAudio(StandaloneBoxConfig box, SoundConfig sound, int direction) {
        // States are 0 off, 1 once, 2 twice. Example: state 2 with direction +1 wraps to 0; state
        // 0 with -1 wraps to 2.
        int state = !sound.enabled ? 0 : (sound.repeatTwice ? 2 : 1);
        state = Math.floorMod(state + direction, 3);
        sound.enabled = state != 0;
        sound.repeatTwice = state == 2;
        if (box != null) box.soundEnabled = sound.enabled;
    }

    public static void alignAudioToSpeaker(StandaloneBoxConfig box, SoundConfig sound) {
        // If either argument is null, nothing changes.
        if (box == null || sound == null) return;
        sound.enabled = box.soundEnabled;
        if (!sound.enabled) sound.repeatTwice = false;
    }
}
