// Stand-in of the Minecraft client's BuiltInRegistries (host stub): a small sound registry.
package net.minecraft.core.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

/**
 * A plain map of seven sounds, unlike the game, where this is a full registry holding every sound
 * event.
 */
public final class BuiltInRegistries {
    public static final Map<Identifier, SoundEvent> SOUND_EVENT = new LinkedHashMap<>();

    static {
        for (String id : new String[] {
                "minecraft:block.trial_spawner.detect_player", "minecraft:item.goat_horn.sound.2",
                "minecraft:block.note_block.pling", "minecraft:block.bell.use",
                "minecraft:entity.experience_orb.pickup", "minecraft:entity.player.levelup",
                "minecraft:music.game"}) {
            Identifier location = Identifier.tryParse(id);
            SOUND_EVENT.put(location, SoundEvent.createVariableRangeEvent(location));
        }
    }

    private BuiltInRegistries() {}
}
