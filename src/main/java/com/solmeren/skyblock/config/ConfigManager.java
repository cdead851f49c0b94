/*
 * Owns the single ModConfig, loading it lazily from a JSON file in the Fabric config directory on
 * the first get() and writing it back with save(). A missing file is created from defaults. A
 * parsed file has its null sub-configs refilled from a fresh ModConfig, then runs
 * migrateIfNeeded(), and is saved only when that reports a change. A file that can't be read or
 * parsed falls back to in-memory defaults.
 */
package com.solmeren.skyblock.config;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonParseException;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Loads and saves config from {@code config/qndresskyblock.json}.
 */
public class ConfigManager {

    /**
     * Same snake-case policy as the timer state file. Renaming a Java field changes its JSON key
     * and drops the stored value. A file without a version key is read as version 0 (legacy).
     */
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(ModConfig.class, (InstanceCreator<ModConfig>) type -> {
                // Fields set in ModConfig() stay as defaults, but the version is reset to 0, so a
                // file lacking config_version is treated as legacy and migrated.
                ModConfig legacy = new ModConfig();
                legacy.configVersion = 0;
                return legacy;
            })
            .setPrettyPrinting()
            .create();

    private static Path file;
    private static ModConfig config;

    private ConfigManager() {}

    private static Path configFile() {
        if (file == null) {
            file = FabricLoader.getInstance().getConfigDir().resolve("qndresskyblock.json");
        }
        return file;
    }

    public static ModConfig get() {
        if (config == null) load();
        return config;
    }

    private static void load() {
        Path path = configFile();
        if (!path.toFile().exists()) {
            // First run: write the defaults.
            config = new ModConfig();
            // save() calls get(), which finds config already set here, so it doesn't re-enter
            // load().
            save();
            return;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(path.toFile()))) {
            ModConfig parsed = GSON.fromJson(reader, ModConfig.class);
            // A null parse result becomes a fresh config at the current version, so none of the
            // version-gated migration steps run on it.
            config = parsed != null ? parsed : new ModConfig();
            // Backfill missing sub-configs from a stale or partial JSON file.
            if (config.shopReset == null) config.shopReset = new ModConfig().shopReset;
            if (config.bossSpawn == null) config.bossSpawn = new ModConfig().bossSpawn;
            if (config.shopResetProgressBar == null) config.shopResetProgressBar = new ModConfig().shopResetProgressBar;
            if (config.bossSpawnProgressBar == null) config.bossSpawnProgressBar = new ModConfig().bossSpawnProgressBar;
            if (config.shopResetSound == null) config.shopResetSound = new ModConfig().shopResetSound;
            if (config.bossSpawnSound == null) config.bossSpawnSound = new ModConfig().bossSpawnSound;
            if (config.bossAlert == null) config.bossAlert = new ModConfig().bossAlert;
            if (config.moveHudLegend == null) config.moveHudLegend = new ModConfig().moveHudLegend;
            // Gson leaves an enum field null when the stored name matches no constant or the value
            // is an explicit null.
            if (config.hideOnTab == null) config.hideOnTab = HideOnTabMode.ALL;
            if (config.migrateIfNeeded()) save();
        } catch (IOException | JsonParseException e) {
            System.err.println("[Solmeren.net Skyblock] Couldn't load config, reverting to defaults");
            e.printStackTrace();
            // Nothing is saved here, so the unreadable file stays on disk until the next save()
            // overwrites it with this config.
            config = new ModConfig();
        }
    }

    public static void save() {
        Path path = configFile();
        String json = GSON.toJson(get());
        try (FileWriter writer = new FileWriter(path.toFile())) {
            writer.write(json);
        } catch (IOException e) {
            System.err.println("[Solmeren.net Skyblock] Couldn't save config");
            e.printStackTrace();
        }
    }
}
