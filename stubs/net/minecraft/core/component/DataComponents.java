// Stand-in of the Minecraft client's DataComponents (host stub).
package net.minecraft.core.component;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.component.ItemLore;

/**
 * Only two component keys exist here, far fewer than the game itself defines.
 */
public final class DataComponents {
    public static final DataComponentType<Component> CUSTOM_NAME = new DataComponentType<>();
    public static final DataComponentType<ItemLore> LORE = new DataComponentType<>();

    private DataComponents() {}
}
