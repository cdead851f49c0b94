// Stand-in of the Minecraft client's AbstractContainerMenu (host stub): a menu's slots.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

public class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
}
