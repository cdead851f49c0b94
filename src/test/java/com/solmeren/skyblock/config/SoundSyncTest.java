/*
 * Tests the audio cycle and the speaker toggle on one panel and its sound, reading both as a state
 * string of speaker or mute followed by off, on or x2.
 */
package com.solmeren.skyblock.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SoundSyncTest {
    /**
     * JUnit makes a new test instance for each method, so each test starts from a new panel and
     * sound.
     */
    private final StandaloneBoxConfig box = new StandaloneBoxConfig();
    private final SoundConfig sound = new SoundConfig();

    private String state() {
        return (box.soundEnabled ? "speaker " : "mute ") + (!sound.enabled ? "off" : sound.repeatTwice ? "x2" : "on");
    }

    @Test
    void audioCyclesOffOnTwiceBothWaysAndTheSpeakerFollows() {
        box.soundEnabled = true;
        // A step of +1 goes on, x2, off, on, and -1 walks the same ring backwards; in every state
        // shown the speaker is on exactly when the sound is.
        SoundSync.cycleAudio(box, sound, 1);
        assertEquals("speaker x2", state());
        SoundSync.cycleAudio(box, sound, 1);
        assertEquals("mute off", state());
        SoundSync.cycleAudio(box, sound, 1);
        assertEquals("speaker on", state());
        SoundSync.cycleAudio(box, sound, -1);
        assertEquals("mute off", state());
        SoundSync.cycleAudio(box, sound, -1);
        assertEquals("speaker x2", state());
    }

    @Test
    void speakerToggleMutesAndDropsTheRepeat() {
        box.soundEnabled = true;
        sound.repeatTwice = true;
        // Muting clears both the sound and its repeat, so unmuting brings back plain on rather
        // than x2.
        SoundSync.toggleSpeaker(box, sound);
        assertEquals("mute off", state());
        SoundSync.toggleSpeaker(box, sound);
        assertEquals("speaker on", state());
        assertTrue(box.soundEnabled);
        assertFalse(sound.repeatTwice);
    }
}
