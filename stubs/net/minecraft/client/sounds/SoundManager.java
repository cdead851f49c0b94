// Stand-in of the Minecraft client's SoundManager (host stub): prints what it plays and stops.
package net.minecraft.client.sounds;

import java.util.Locale;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {

    public void playDelayed(SoundInstance sound, int delayTicks) {
        System.out.println(String.format(Locale.ROOT, "[sound] play %s volume %.2f delay %d",
                sound.getLocation(), sound.getVolume(), delayTicks));
    }

    public void stop(SoundInstance sound) {
        System.out.println("[sound] stop " + sound.getLocation());
    }
}
