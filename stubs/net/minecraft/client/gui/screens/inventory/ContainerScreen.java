// Stand-in of the Minecraft client's ContainerScreen (host stub): a chest menu that the server
// opens, drawn as a panel of slots.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class ContainerScreen extends AbstractContainerScreen<AbstractContainerMenu> {

    public ContainerScreen(AbstractContainerMenu menu, Component title) {
        super(menu, title);
    }

    /**
     * No tooltip is drawn for the hovered slot, unlike Minecraft, so item names and lore never
     * show here.
     */
    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int left = width / 2 - 88;
        int top = height / 2 - 83;
        graphics.fill(left, top, left + 176, top + 166, 0xFFC6C6C6);
        graphics.text(font, title, left + 8, top + 6, 0xFF404040, false);
        for (int i = 0; i < menu.slots.size(); i++) {
            int x = left + 8 + i % 9 * 18;
            int y = top + 18 + i / 9 * 18 + (i >= 27 ? 14 : 0);
            if (!menu.slots.get(i).getItem().isEmpty()) graphics.item(menu.slots.get(i).getItem(), x, y);
        }
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }
}
