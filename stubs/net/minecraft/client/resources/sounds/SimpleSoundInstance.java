// Stand-in of the Minecraft client's SimpleSoundInstance (host stub).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

public final class SimpleSoundInstance implements SoundInstance {
    private final Identifier location;
    private final float volume;

    private SimpleSoundInstance(Identifier location, float volume) {
        this.location = location;
        this.volume = volume;
    }

    /** A non-positional sound, as menus play. The pitch is not kept: the stand-in plays no audio. */
    public static SimpleSoundInstance forUI(SoundEvent event, float pitch, float volume) {
        return new SimpleSoundInstance(event.location(), volume);
    }

    @Override
    public Identifier getLocation() {
        return location;
    }

    @Override
    public float getVolume() {
        return volume;
    }
}
