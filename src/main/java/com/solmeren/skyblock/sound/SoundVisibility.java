package com.solmeren.skyblock.sound;

import com.solmeren.skyblock.config.ConfigManager;
import com.solmeren.skyblock.server.ServerDetection;

/**
 * Decides whether sounds should currently be suppressed.
 *
 * <p>With the server-only sound setting on, sounds are suppressed whenever
 * {@link ServerDetection} does not detect the home server.
 */
public final class SoundVisibility {

    private SoundVisibility() {}

    /** True when sounds must not be played right now. */
    public static boolean isSuppressed() {
        // Never suppressed while the setting is off.
        return ConfigManager.get().soundsOnlyOnSolmerenServer
            && !ServerDetection.isOnSolmerenServer();
    }
}
