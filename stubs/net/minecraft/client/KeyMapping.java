// Stand-in of the Minecraft client's KeyMapping (host stub): counts presses and knows if held.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;

public class KeyMapping {

    public record Category(Identifier id) {
        public static Category register(Identifier id) {
            return new Category(id);
        }
    }

    private static final List<KeyMapping> ALL = new ArrayList<>();

    private final int key;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, int key, Category category) {
        this.key = key;
        ALL.add(this);
    }

    /** True once for every press not yet consumed. */
    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean isDown() {
        return down;
    }

    /** Host side: a key goes down or up; every mapping bound to it follows, and a press counts a click. */
    public static void set(int key, boolean down) {
        for (KeyMapping mapping : ALL) {
            if (mapping.key != key) continue;
            if (down && !mapping.down) mapping.clickCount++;
            mapping.down = down;
        }
    }
}
