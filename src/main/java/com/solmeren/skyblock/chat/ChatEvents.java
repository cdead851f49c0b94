package com.solmeren.skyblock.chat;

import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.minecraft.network.chat.Component;

/**
 * Thin facade over Fabric's chat events.
 *
 * <p>Each handler receives the raw message {@link Component} (so callers can read its color with
 * {@link ChatColorUtil}) plus its plain-string form.
 */
public final class ChatEvents {

    @FunctionalInterface
    public interface Handler {
        /**
         * plainText is message.getString(), the flattened string whose indices colorAt and
         * colorRuns use.
         */
        void onMessage(Component message, String plainText);
    }

    private ChatEvents() {}

    /** Registers the handler for GAME (server/system) messages only. */
    public static void registerGameOnly(Handler handler) {
        // The overlay flag is ignored, so overlay (action bar) game messages also reach the
        // handler.
        ClientReceiveMessageEvents.GAME.register((message, overlay) ->
                handler.onMessage(message, message.getString()));
    }

    /**
     * Registers the same handler to both GAME and CHAT events. A message may be delivered more
     * than once.
     */
    public static void register(Handler handler) {
        // Server/system messages.
        ClientReceiveMessageEvents.GAME.register((message, overlay) ->
                handler.onMessage(message, message.getString()));

        // Signed chat messages; offer the same rendered component for color detection.
        ClientReceiveMessageEvents.CHAT.register((message, signedMessage, sender, params, receptionTimestamp) ->
                handler.onMessage(message, message.getString()));
    }
}
