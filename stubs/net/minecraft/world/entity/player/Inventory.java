// Stand-in of the Minecraft client's Inventory (host stub): the player's own slots.
package net.minecraft.world.entity.player;

import net.minecraft.world.Container;

public class Inventory implements Container {}
