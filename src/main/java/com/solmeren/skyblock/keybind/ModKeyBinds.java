/*
 * Registers one key mapping, bound by default to the 3 key in the mod's own category, and polls it
 * at the end of every client tick to open the move/resize screen.
 */
package com.solmeren.skyblock.keybind;

import com.solmeren.skyblock.gui.MoveHudScreen;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import org.lwjgl.glfw.GLFW;

/**
 * The mod's keybind: opens the move/resize screen.
 */
public final class ModKeyBinds {

    private static final KeyMapping.Category CATEGORY =
        KeyMapping.Category.register(
            Identifier.fromNamespaceAndPath("qndresskyblock", "main"));

    private static KeyMapping openConfig;

    private ModKeyBinds() {}

    public static void register() {
        // Assigned before the tick listener is added, so onClientTick never sees a null mapping.
        openConfig = KeyMappingHelper.registerKeyMapping(new KeyMapping(
            "key.qndresskyblock.open_config",
            GLFW.GLFW_KEY_3,
            CATEGORY));
        ClientTickEvents.END_CLIENT_TICK.register(ModKeyBinds::onClientTick);
    }

    private static void onClientTick(Minecraft client) {
        // The loop drains every press queued since the last tick, and each drained press builds
        // and shows a new MoveHudScreen.
        while (openConfig.consumeClick()) {
            client.setScreenAndShow(new MoveHudScreen());
        }
    }
}
