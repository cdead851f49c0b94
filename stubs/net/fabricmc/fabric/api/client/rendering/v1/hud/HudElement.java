// Stand-in of Fabric API's HudElement (host stub). The tick counter, which no caller reads, is a
// plain object here.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import net.minecraft.client.gui.GuiGraphicsExtractor;

@FunctionalInterface
public interface HudElement {
    void extractRenderState(GuiGraphicsExtractor graphics, Object tickCounter);
}
