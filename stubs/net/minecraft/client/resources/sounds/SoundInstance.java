// Stand-in of the Minecraft client's SoundInstance (host stub).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;

public interface SoundInstance {
    Identifier getLocation();

    float getVolume();
}
