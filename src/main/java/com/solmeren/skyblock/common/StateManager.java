/*
 * Lazily loads one shared PersistedState from a JSON file in the Fabric config directory and
 * writes it back on request. get() loads on first use, and save() serializes whatever get()
 * returns, so callers change the returned object and then call save(). A missing, empty or
 * unreadable file yields a fresh empty state rather than an error.
 */
package com.solmeren.skyblock.common;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Persists active timer countdowns across client restarts.
 */
public final class StateManager {

    /**
     * Snake-case naming stores a field such as shopNextResetAtMillis under the key
     * shop_next_reset_at_millis, so renaming a field drops its saved value.
     */
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .setPrettyPrinting()
            .create();

    private static Path file;
    private static PersistedState state;

    private StateManager() {}

    private static Path stateFile() {
        if (file == null) {
            file = FabricLoader.getInstance().getConfigDir().resolve("qndresskyblock-state.json");
        }
        return file;
    }

    public static PersistedState get() {
        if (state == null) load();
        return state;
    }

    private static void load() {
        Path path = stateFile();
        if (!path.toFile().exists()) {
            state = new PersistedState();
            return;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(path.toFile()))) {
            PersistedState parsed = GSON.fromJson(reader, PersistedState.class);
            // Gson returns null for an empty file, which falls back to an empty state here.
            state = parsed != null ? parsed : new PersistedState();
        } catch (IOException | JsonParseException e) {
            System.err.println("[Solmeren.net Skyblock] Couldn't load timer state");
            e.printStackTrace();
            state = new PersistedState();
        }
    }

    public static void save() {
        Path path = stateFile();
        String json = GSON.toJson(get());
        try (FileWriter writer = new FileWriter(path.toFile())) {
            writer.write(json);
        } catch (IOException e) {
            System.err.println("[Solmeren.net Skyblock] Couldn't save timer state");
            e.printStackTrace();
        }
    }
}
