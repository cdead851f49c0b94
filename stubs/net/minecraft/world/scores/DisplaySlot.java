// Stand-in of the Minecraft client's DisplaySlot (host stub).
package net.minecraft.world.scores;

public enum DisplaySlot {
    LIST,
    SIDEBAR,
    BELOW_NAME
}
