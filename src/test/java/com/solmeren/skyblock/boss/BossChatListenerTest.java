/*
 * Sends chat components straight into Fabric's game-message event and checks the static boss timer
 * and alert that the listener updates. The listener is registered once for the class, and each
 * test clears the shared timer first, so timer values never carry over between tests.
 * TestGame.start runs before anything else, so the mod's config folder points at a temporary
 * folder.
 */
package com.solmeren.skyblock.boss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solmeren.skyblock.TestGame;
import com.solmeren.skyblock.hud.AlertLines;

import java.util.List;

import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BossChatListenerTest {

    @BeforeAll
    static void listen() {
        TestGame.start();
        BossChatListener.register();
    }

    @BeforeEach
    void noTimer() {
        BossSpawnManager.clear();
    }

    private static void chat(Component message) {
        // The false is the overlay flag, so each text arrives as a normal chat message and not as
        // an action-bar line.
        ClientReceiveMessageEvents.GAME.invoker().onReceiveGameMessage(message, false);
    }

    private static void chat(String text) {
        chat(Component.literal(text));
    }

    private static int remaining() {
        return BossSpawnManager.getTimer().remainingSeconds();
    }

    @Test
    void everyKindOfTimerLineSyncsTheBossTimer() {
        // The comma after the hours is allowed: 3600 + 300 + 30 = 3930.
        chat("[SYS] Boss THE HEADLESS HORSEMAN rises in Spawn in 1h, 5m 30s");
        assertEquals(3_930, remaining());
        BossSpawnManager.clear();
        chat("The Headless Horseman comes back in 10m");
        assertEquals(600, remaining());
        BossSpawnManager.clear();
        // Units spelled out also count: 2 × 3600 + 5 × 60 = 7500.
        chat("He rises in the Nether in 2 hours 5 minutes");
        assertEquals(7_500, remaining());
        BossSpawnManager.clear();
        // The clock and date in front of the line do not stop the match; only the 45 seconds is
        // taken.
        chat("[12:05] Tue 3/4/25 He rises in Spawn in 45 seconds");
        assertEquals(45, remaining());
    }

    @Test
    void fallenNameAndUnitlessLinesLeaveTheTimerAlone() {
        // None of these three lines is a usable timer line: the first is the fallen message, the
        // second has no unit, and the third is the bare name.
        chat("[SYS] THE HEADLESS HORSEMAN HAS FALLEN at 1, 2, 3 in 5m");
        chat("[SYS] Boss THE HEADLESS HORSEMAN rises in Spawn in 30");
        chat("THE HEADLESS HORSEMAN");
        assertFalse(BossSpawnManager.hasSynced());
    }

    @Test
    void nameLineThenSpawnRaisesOneAlertInTheNameColours() {
        // The gold and red of the name parts come back below as ARGB 0xFFFFAA00 and 0xFFFF5555.
        chat(Component.literal("THE HEADLESS").withStyle(ChatFormatting.GOLD)
                .append(Component.literal(" HORSEMAN").withStyle(ChatFormatting.RED)));
        chat("He rides again in Spawn at 10, 64, -20");

        assertTrue(BossSpawnAlert.isShowing());
        assertEquals("THE HEADLESS HORSEMAN", BossSpawnAlert.getBossName());
        assertEquals(List.of(new AlertLines.Segment("THE HEADLESS", 0xFFFFAA00, true),
                new AlertLines.Segment(" HORSEMAN", 0xFFFF5555, true)), BossSpawnAlert.getNameSegments());
        // The spawn restarts a full 3 h cycle.
        assertEquals(3 * 3600, remaining());

        // The 5m line after the spawn still syncs to 300 s, but the loot line that follows does
        // not restart the cycle.
        chat("He rises in Spawn in 5m");
        chat("Most damage gets the loot!");
        assertEquals(300, remaining(), "the follow-up of the same spawn restarts nothing");
    }
}
