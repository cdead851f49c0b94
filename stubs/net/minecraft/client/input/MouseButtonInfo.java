// Stand-in of the Minecraft client's MouseButtonInfo (host stub): 0 left, 1 right.
package net.minecraft.client.input;

public record MouseButtonInfo(int button, int modifiers) {}
