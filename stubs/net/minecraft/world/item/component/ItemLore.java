// Stand-in of the Minecraft client's ItemLore (host stub).
package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.network.chat.Component;

public record ItemLore(List<Component> lines) {}
