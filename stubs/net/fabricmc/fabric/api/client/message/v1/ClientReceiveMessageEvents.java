// Stand-in of Fabric API's ClientReceiveMessageEvents (host stub). The signed-chat details that no
// caller reads are plain objects here.
package net.fabricmc.fabric.api.client.message.v1;

import java.time.Instant;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.network.chat.Component;

/**
 * Only GAME and CHAT exist here; Fabric also offers ALLOW_GAME, ALLOW_CHAT and MODIFY_GAME events.
 */
public final class ClientReceiveMessageEvents {
    public static final Event<Game> GAME = new Event<>(listeners -> (message, overlay) -> {
        for (Game listener : listeners) listener.onReceiveGameMessage(message, overlay);
    });

    public static final Event<Chat> CHAT = new Event<>(listeners -> (message, signed, sender, params, time) -> {
        for (Chat listener : listeners) listener.onReceiveChatMessage(message, signed, sender, params, time);
    });

    private ClientReceiveMessageEvents() {}

    @FunctionalInterface
    public interface Game {
        void onReceiveGameMessage(Component message, boolean overlay);
    }

    @FunctionalInterface
    public interface Chat {
        void onReceiveChatMessage(Component message, Object signedMessage, Object sender, Object params,
                                  Instant receptionTimestamp);
    }
}
