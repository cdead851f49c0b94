// Stand-in of the Minecraft client's Scoreboard (host stub): the objective shown in each slot.
package net.minecraft.world.scores;

import java.util.EnumMap;
import java.util.Map;

public class Scoreboard {
    private final Map<DisplaySlot, Objective> displayed = new EnumMap<>(DisplaySlot.class);

    public Objective getDisplayObjective(DisplaySlot slot) {
        return displayed.get(slot);
    }

    public void setDisplayObjective(DisplaySlot slot, Objective objective) {
        displayed.put(slot, objective);
    }
}
