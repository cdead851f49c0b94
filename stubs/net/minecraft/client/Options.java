// Stand-in of the Minecraft client's Options (host stub): the player list key (Tab).
package net.minecraft.client;

import net.minecraft.resources.Identifier;
import org.lwjgl.glfw.GLFW;

public class Options {
    public final KeyMapping keyPlayerList = new KeyMapping("key.playerlist", GLFW.GLFW_KEY_TAB,
            KeyMapping.Category.register(Identifier.fromNamespaceAndPath("minecraft", "multiplayer")));
}
