// Stand-in of the Minecraft client's Slot (host stub).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Slot {
    public final Container container;
    /**
     * The item is kept in the slot itself, whereas the game's slot reads and writes it through its
     * container.
     */
    private ItemStack item = ItemStack.EMPTY;

    public Slot(Container container) {
        this.container = container;
    }

    public ItemStack getItem() {
        return item;
    }

    public void set(ItemStack item) {
        this.item = item;
    }
}
