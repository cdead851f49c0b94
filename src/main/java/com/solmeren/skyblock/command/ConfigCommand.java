/*
 * Adds two client command literals, each of which asks the client to open the HUD move screen and
 * reports success.
 */
package com.solmeren.skyblock.command;

import com.solmeren.skyblock.gui.MoveHudScreen;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.minecraft.client.Minecraft;

/**
 * Registers the {@code /SolmerenSkyblockTimers} client command (and its lowercase form) which opens
 * {@link MoveHudScreen}.
 */
public final class ConfigCommand {

    private ConfigCommand() {}

    public static void register() {
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            dispatcher.register(ClientCommands.literal("SolmerenSkyblockTimers")
                    .executes(source -> openConfig()));
            dispatcher.register(ClientCommands.literal("qndresskyblocktimers")
                    .executes(source -> openConfig()));
        });
    }

    private static int openConfig() {
        Minecraft client = Minecraft.getInstance();
        // Routes the screen change through the client's executor instead of calling it directly
        // from inside the command callback.
        client.execute(() -> client.setScreenAndShow(new MoveHudScreen()));
        // A nonzero result tells the command dispatcher that the command succeeded.
        return 1;
    }
}
