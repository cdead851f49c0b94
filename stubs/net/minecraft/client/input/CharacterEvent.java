// Stand-in of the Minecraft client's CharacterEvent (host stub): one typed character.
package net.minecraft.client.input;

public record CharacterEvent(int codepoint, int modifiers) {}
