// Stand-in of the Minecraft client's ClientLevel (host stub): a level with a scoreboard, no world.
package net.minecraft.client.multiplayer;

import net.minecraft.world.scores.Scoreboard;

public class ClientLevel {
    private final Scoreboard scoreboard = new Scoreboard();

    public Scoreboard getScoreboard() {
        return scoreboard;
    }
}
