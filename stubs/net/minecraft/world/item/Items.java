// Stand-in of the Minecraft client's Items (host stub).
package net.minecraft.world.item;

public final class Items {
    public static final Item AIR = new Item("Air");
    public static final Item PAPER = new Item("Paper");
    public static final Item WITHER_SKELETON_SKULL = new Item("Wither Skeleton Skull");

    private Items() {}
}
