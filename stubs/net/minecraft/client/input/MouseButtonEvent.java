// Stand-in of the Minecraft client's MouseButtonEvent (host stub), in GUI coordinates.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, MouseButtonInfo buttonInfo) {}
