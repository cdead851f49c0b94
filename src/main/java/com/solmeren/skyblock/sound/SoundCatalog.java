package com.solmeren.skyblock.sound;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * Provides the sorted list of registered sound IDs, excluding music.
 * Built once at first access by iterating the sound registry.
 */
public final class SoundCatalog {

    private SoundCatalog() {}

    private static List<String> allSoundIds;

    public static List<String> allSoundIds() {
        if (allSoundIds == null) {
            List<String> ids = new ArrayList<>();
            for (Identifier id : BuiltInRegistries.SOUND_EVENT.keySet()) {
                String path = id.getPath();
                // Any path starting with "music" is dropped, so other sounds whose path has that
                // prefix are excluded too.
                if (path.startsWith("music")) continue;
                ids.add(id.toString());
            }
            // Sorts by the full "namespace:path" string, so entries group by namespace first.
            Collections.sort(ids);
            // The cached list is read-only, so callers cannot change what later calls return.
            allSoundIds = Collections.unmodifiableList(ids);
        }
        return allSoundIds;
    }
}
