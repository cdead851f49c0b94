// Stand-in of the Minecraft client's Container (host stub): what a slot belongs to.
package net.minecraft.world;

public interface Container {}
