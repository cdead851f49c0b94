// Stand-in of the Minecraft client's DataComponentType (host stub): the key of an item component.
package net.minecraft.core.component;

public final class DataComponentType<T> {}
