package com.solmeren.skyblock;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.joml.Matrix3x2fStack;

/**
 * Starts the client through the launcher in stubs/, as a player does, on a game folder of its own.
 * Each start loads the mod and the host in a fresh class loader, so no static state survives from
 * one start to the next, while the config and state files do.
 */
final class Client {
    final Path gameDir;

    Client() throws IOException {
        this.gameDir = Files.createTempDirectory("qndresskyblock-game");
    }

    /** Starts the client, plays the actions, and returns what it printed. */
    String run(String... actions) throws Exception {
        URL[] classPath = {codeSource(SolmerenSkyblockMod.class), codeSource(com.google.gson.Gson.class),
                codeSource(Matrix3x2fStack.class)};
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        InputStream in = System.in;
        try (URLClassLoader loader = new URLClassLoader(classPath, ClassLoader.getPlatformClassLoader())) {
            System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
            System.setIn(new ByteArrayInputStream(String.join("\n", actions).getBytes(StandardCharsets.UTF_8)));
            loader.loadClass("net.minecraft.client.main.Main").getMethod("main", String[].class)
                    .invoke(null, (Object) new String[] {"--gameDir", gameDir.toString()});
        } finally {
            System.setOut(out);
            System.setIn(in);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }

    private static URL codeSource(Class<?> type) {
        return type.getProtectionDomain().getCodeSource().getLocation();
    }

    JsonObject config() throws IOException {
        return read("config/qndresskyblock.json");
    }

    JsonObject state() throws IOException {
        return read("config/qndresskyblock-state.json");
    }

    private JsonObject read(String file) throws IOException {
        return JsonParser.parseString(Files.readString(gameDir.resolve(file))).getAsJsonObject();
    }

    void writeConfig(JsonObject config) throws IOException {
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/qndresskyblock.json"), config.toString());
    }

    /** Pixels of exactly this RGB in the GUI rectangle of a shot, which is drawn at twice the GUI size. */
    int pixels(String shot, int rgb, int x1, int y1, int x2, int y2) throws IOException {
        BufferedImage image = ImageIO.read(gameDir.resolve(shot).toFile());
        int count = 0;
        for (int x = x1 * 2; x < x2 * 2; x++) {
            for (int y = y1 * 2; y < y2 * 2; y++) {
                if ((image.getRGB(x, y) & 0xFFFFFF) == rgb) count++;
            }
        }
        return count;
    }
}
