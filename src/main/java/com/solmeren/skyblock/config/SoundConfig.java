package com.solmeren.skyblock.config;

public class SoundConfig {

    public String soundId;
    public float volume;
    /** Alert audio on/off. Speaker on = enabled; off = muted. */
    public boolean enabled = true;
    /** When true and {@link #enabled}, the alert sound plays twice per trigger. */
    public boolean repeatTwice = false;

    /**
     * These defaults are overwritten for shop and boss sounds in ModConfig. soundId is a
     * namespaced resource id.
     */
    public SoundConfig() {
        this.soundId = "minecraft:block.note_block.pling";
        this.volume = 0.6f;
    }
}
