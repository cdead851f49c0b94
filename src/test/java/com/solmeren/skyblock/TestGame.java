package com.solmeren.skyblock;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import net.fabricmc.loader.api.FabricLoader;

/**
 * For tests that call the mod's classes directly: points the config folder, which the mod reads
 * once, at a temporary game folder before anything reads it.
 */
public final class TestGame {
    static {
        try {
            FabricLoader.getInstance().setGameDir(Files.createTempDirectory("qndresskyblock-unit"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private TestGame() {}

    public static void start() {
        // The static block above does the work, once per test run.
    }
}
