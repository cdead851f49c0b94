/*
 * Runs each job of the mod through Client and then checks the config and state JSON files, the
 * printed lines and pixel counts in screenshots. Those files stay in the test's game folder
 * between runs, so several tests run once to get the written defaults, edit the JSON and start
 * again. Timer checks compare stored due instants with the wall clock, so they allow two seconds
 * of slack. Counting uses split with limit -1, which keeps trailing empty strings, so the number
 * of pieces minus one equals the number of matches even when a match ends the output.
 */
package com.solmeren.skyblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/**
 * One test for each job of the mod, played through the launcher as the server and the player would
 * (GUI 640 by 360: the shop panel sits at 124,336, the /boss panel at 510,336, the alert at 190,60).
 */
class JobsTest {
    private static final String SHOP_MENU = "menu Shop | Seeds";
    /**
     * The § codes are Minecraft formatting codes; the countdown 1h 5m 30s is 3600 + 300 + 30 =
     * 3930 s, the value the boss timer checks expect.
     */
    private static final String BOSS_TIMER = "chat §c[SYS] §6Boss §cTHE HEADLESS HORSEMAN §7rises in §eSpawn §7in §e1h 5m 30s";
    /**
     * §6 and §c print as 0xFFAA00 gold and 0xFF5555 red, the colours the alert test counts in its
     * shot.
     */
    private static final String BOSS_NAME = "chat §6THE HEADLESS §cHORSEMAN";
    private static final String BOSS_SPAWN = "chat §cHe rides again in Spawn at 10, 64, -20";
    /**
     * Plain RGB with no alpha, because Client.pixels masks each pixel to its low 24 bits before
     * comparing.
     */
    private static final int GREEN_CHECK = 0x22AA22;
    private static final int RED_CROSS = 0xAA2222;

    private final Client client = new Client();

    JobsTest() throws Exception {
    }

    /**
     * The bound is inclusive: with a tolerance of 2, an actual value of 202 still passes for an
     * expected 200.
     */
    private static void assertNear(long expected, long actual, long tolerance) {
        assertTrue(Math.abs(expected - actual) <= tolerance, "expected about " + expected + " but was " + actual);
    }

    private static long secondsFromNow(JsonObject state, String key) {
        // Integer division truncates, so a due time 200.9 s away reads as 200.
        return (state.get(key).getAsLong() - System.currentTimeMillis()) / 1000;
    }

    /** Starts once and turns the /boss speaker and its audio on in the written config. */
    private void bossSpeakerOn() throws Exception {
        // The bare run only writes the default config so there is JSON to edit; the edited values
        // take effect on the next run.
        client.run();
        JsonObject config = client.config();
        config.getAsJsonObject("boss_spawn").addProperty("sound_enabled", true);
        config.getAsJsonObject("boss_spawn_sound").addProperty("enabled", true);
        client.writeConfig(config);
    }

    @Test
    void startWritesDefaultsAndRestoresTimersPastClosedCycles() throws Exception {
        // The exact checks further down can use this clock reading only because the mod moves a
        // stored instant forward by whole cycles instead of reading its own clock.
        long now = System.currentTimeMillis();
        Files.createDirectories(client.gameDir.resolve("config"));
        // The shop reset was due 650 s ago and the boss spawn 7 h ago, so both are overdue when
        // the client starts.
        Files.writeString(client.gameDir.resolve("config/qndresskyblock-state.json"),
                "{\"shop_next_reset_at_millis\": " + (now - 650_000) + ", \"boss_next_spawn_at_millis\": "
                        + (now - 7 * 3_600_000) + "}");

        assertTrue(client.run().contains("[Solmeren.net Skyblock] initialized"));

        JsonObject config = client.config();
        assertEquals(4, config.get("config_version").getAsInt());
        assertEquals(300, config.get("shop_expected_cycle_seconds").getAsInt());
        assertEquals("Shop Reset", config.getAsJsonObject("shop_reset").get("label_text").getAsString());
        JsonObject state = client.state();
        // -650 s + 2 × 300 s is still -50 s, so a third default cycle is needed: -650 + 900 = +250
        // s.
        assertEquals(now + 250_000, state.get("shop_next_reset_at_millis").getAsLong());
        // Two 3 h cycles give -1 h, so three are needed: -7 h + 9 h = +2 h.
        assertEquals(now + 2 * 3_600_000, state.get("boss_next_spawn_at_millis").getAsLong());
    }

    @Test
    void shopMenuSyncsTheShopTimerAndMarksItViewed() throws Exception {
        // The item's lines are split at |; the lore line "Refresh in: 3m 20s" gives 200 s.
        client.run("join solmeren.net", SHOP_MENU, "item 13 §aNext Restock|§7Stock rotates|§7Refresh in: §e3m 20s",
                "tick", "close", "shot shop.png");

        JsonObject state = client.state();
        assertNear(200, secondsFromNow(state, "shop_next_reset_at_millis"), 2);
        assertTrue(state.get("shop_viewed_this_cycle").getAsBoolean());
        // The green check in the shop panel's default area shows that the menu visit counted as
        // viewing this cycle.
        assertTrue(client.pixels("shop.png", GREEN_CHECK, 124, 336, 220, 355) > 0);
    }

    @Test
    void shopTimerRollsOverWithTheRedCrossAndTheResetSound() throws Exception {
        // With 1 s left, the 1100 ms sleep lets the timer run out, so the next tick does the
        // rollover.
        String printed = client.run("join solmeren.net", SHOP_MENU, "item 13 Next Restock|Refresh in: 1s", "tick",
                "close", "sleep 1100", "tick", "shot rolled.png");

        assertTrue(printed.contains("[sound] play minecraft:block.trial_spawner.detect_player volume 1.00 delay 0"));
        // After the rollover, the timer starts a fresh cycle of the default 300 s.
        assertNear(300, secondsFromNow(client.state(), "shop_next_reset_at_millis"), 2);
        // The red cross replaces the green check, because the new cycle has not been viewed yet.
        assertTrue(client.pixels("rolled.png", RED_CROSS, 124, 336, 220, 355) > 0);
        assertEquals(0, client.pixels("rolled.png", GREEN_CHECK, 124, 336, 220, 355));
    }

    @Test
    void bossTimerLineSyncsTheBossTimerAndFallenLinesAreIgnored() throws Exception {
        // If the fallen line, which ends in "in 5m", had been taken, about 300 s would remain
        // instead of 3930.
        client.run("join solmeren.net", BOSS_TIMER, "chat [SYS] THE HEADLESS HORSEMAN HAS FALLEN at 1, 2, 3 in 5m");

        assertNear(3930, secondsFromNow(client.state(), "boss_next_spawn_at_millis"), 2);
    }

    @Test
    void bossSpawnShowsTheAlertInTheNameColoursPlaysTheSoundAndRestartsTheCycle() throws Exception {
        // The speaker and its sound must be on for the goat horn line to be printed.
        bossSpeakerOn();
        // The first shot is taken while the alert is up and the second 2.1 s later, after it has
        // gone.
        String printed = client.run("join solmeren.net", BOSS_TIMER, BOSS_NAME, BOSS_SPAWN, "shot alert.png",
                "sleep 2100", "shot gone.png");

        assertTrue(printed.contains("[Solmeren.net Skyblock] Boss spawn display: THE HEADLESS HORSEMAN"));
        assertTrue(printed.contains("[sound] play minecraft:item.goat_horn.sound.2"));
        // The spawn restarts a 3 h cycle, and about 2 s of sleep pass before the state is read.
        assertNear(3 * 3600 - 2, secondsFromNow(client.state(), "boss_next_spawn_at_millis"), 2);
        assertTrue(client.pixels("alert.png", 0xFFAA00, 190, 60, 450, 88) > 0, "gold name");
        assertTrue(client.pixels("alert.png", 0xFF5555, 190, 60, 450, 88) > 0, "red name and suffix");
        // No gold is left in the alert area 2.1 s after the spawn.
        assertEquals(0, client.pixels("gone.png", 0xFFAA00, 190, 60, 450, 88));
    }

    @Test
    void hudPanelsDrawAtTheirAnchorWithTheirLabelsColoursAndBars() throws Exception {
        // The first run writes the defaults; the edits below move the shop panel to 10,10 from the
        // top left at scale 2.
        client.run();
        JsonObject config = client.config();
        JsonObject shop = config.getAsJsonObject("shop_reset");
        shop.addProperty("h_align", "LEFT");
        shop.addProperty("v_align", "TOP");
        shop.addProperty("x", 10);
        shop.addProperty("y", 10);
        shop.addProperty("scale", 2.0f);
        shop.addProperty("label_text", "Seeds");
        // The ARGB label colour 0xFF55FFFF is counted below as RGB 0x55FFFF.
        shop.addProperty("label_color", 0xFF55FFFF);
        shop.addProperty("progress_bar_enabled", true);
        config.getAsJsonObject("shop_reset_progress_bar").addProperty("cooldown_color", 0xFF5555FF);
        client.writeConfig(config);

        // The second run uses the edited config, and the menu sync gives the bar and the digits
        // something to draw.
        client.run("join solmeren.net", SHOP_MENU, "item 13 Next Restock|Refresh in: 3m 20s", "tick", "close",
                "shot hud.png");

        assertTrue(client.pixels("hud.png", 0x55FFFF, 10, 10, 202, 48) > 0, "label");
        // More than 100 pixels tells a drawn bar apart from a few text pixels of the same colour.
        assertTrue(client.pixels("hud.png", 0x5555FF, 10, 10, 202, 48) > 100, "bar");
        assertTrue(client.pixels("hud.png", 0x55FF55, 10, 10, 202, 48) > 0, "digits");
        // Nothing in the label colour is left at the default place, so the panel really moved.
        assertEquals(0, client.pixels("hud.png", 0x55FFFF, 124, 336, 220, 355), "not at the default place");
        // With no boss timer synced, the /boss panel still draws grey text at its default place.
        assertTrue(client.pixels("hud.png", 0xAAAAAA, 510, 336, 628, 355) > 0, "/boss for timer");
    }

    @Test
    void panelsAndSoundsShowOnlyOnSolmerenAndPanelsHideWhileTabIsHeld() throws Exception {
        bossSpeakerOn();
        // The first shot and the boss lines come before any join, then a join to another host;
        // only the sidebar line marks the Solmeren server.
        String printed = client.run("shot away.png", BOSS_NAME, BOSS_SPAWN, "join example.org",
                "sidebar §6§lSOLMEREN.NET §7Skyblock", "shot sidebar.png", "hold 258", "shot tab.png");

        assertTrue(printed.contains("Boss spawn display"));
        // The alert still logs its display off the server, but no sound is played.
        assertFalse(printed.contains("[sound]"));
        assertEquals(0, client.pixels("away.png", 0xFFFF55, 124, 336, 220, 355));
        assertTrue(client.pixels("sidebar.png", 0xFFFF55, 124, 336, 220, 355) > 0);
        // Holding key 258 hides the shop panel that the sidebar shot showed.
        assertEquals(0, client.pixels("tab.png", 0xFFFF55, 124, 336, 220, 355));
    }

    @Test
    void bothCommandsAndKeyThreeOpenTheMoveHudScreen() throws Exception {
        // Two spellings of the command are accepted, and key 51 opens the same screen; the third
        // spelling, all lower case, differs only in case and is rejected.
        String printed = client.run("command SolmerenSkyblockTimers", "key 256", "command qndresskyblocktimers",
                "key 256", "key 51", "tick", "command solmerenskyblocktimers");

        assertEquals(3, printed.split("\\[screen] MoveHudScreen", -1).length - 1);
        assertTrue(printed.contains("[command] Unknown or incomplete command: solmerenskyblocktimers"));
    }

    @Test
    void moveHudScreenDragsUndoesTogglesAndClears() throws Exception {
        // The shop panel and the boss panel are each dragged up, and Ctrl with key 90 undoes the
        // boss drag; the later clicks toggle the switches this test checks.
        client.run("join solmeren.net", BOSS_TIMER, "key 51", "tick",
                "press 150 340", "move 150 200", "up 150 200",
                "press 540 340", "move 540 200", "up 540 200", "key 90 ctrl",
                "click 320 241", "click 320 275", "click 172 201", "click 569 349", "click 523 349", "click 622 341",
                "press 100 45", "move 100 245", "up 100 245", "key 256");

        JsonObject config = client.config();
        JsonObject shop = config.getAsJsonObject("shop_reset");
        assertEquals("LEFT", shop.get("h_align").getAsString());
        assertEquals("CENTER", shop.get("v_align").getAsString());
        assertFalse(shop.get("sound_enabled").getAsBoolean());
        assertFalse(config.getAsJsonObject("shop_reset_sound").get("enabled").getAsBoolean());
        JsonObject boss = config.getAsJsonObject("boss_spawn");
        // The undo put the boss panel back at its default anchor, 5 from the bottom.
        assertEquals("BOTTOM", boss.get("v_align").getAsString());
        assertEquals(5, boss.get("y").getAsInt());
        assertTrue(boss.get("progress_bar_enabled").getAsBoolean());
        assertFalse(boss.get("visible").getAsBoolean());
        assertFalse(config.get("only_on_solmeren_server").getAsBoolean());
        assertEquals("NONE", config.get("hide_on_tab").getAsString());
        assertEquals("BOTTOM", config.getAsJsonObject("move_hud_legend").get("v_align").getAsString());
        // The timer synced from BOSS_TIMER at the start is gone, so one of the clicks cleared it.
        assertFalse(client.state().has("boss_next_spawn_at_millis"));
    }

    @Test
    void audioScreenPicksSoundsSetsVolumesCyclesAudioAndTests() throws Exception {
        // The goat search and the row click pick the sound; then the slider click and key 263 move
        // the shop volume one step, from 5.0 to 4.9.
        String printed = client.run("key 51", "tick", "click 320 343",
                "click 294 98", "type goat", "click 300 128",
                "click 395 98", "key 263",
                "click 500 140 right",
                "click 320 56",
                "click 580 98",
                "size 640 150", "scroll 100 100 -1", "screen");

        JsonObject config = client.config();
        JsonObject shop = config.getAsJsonObject("shop_reset_sound");
        assertEquals("minecraft:item.goat_horn.sound.2", shop.get("sound_id").getAsString());
        assertEquals(4.9f, shop.get("volume").getAsFloat());
        assertTrue(config.getAsJsonObject("boss_spawn_sound").get("repeat_twice").getAsBoolean());
        assertEquals(5.0f, config.get("master_volume").getAsFloat());
        // The test play happens after the volume step, which is why it uses the picked sound at
        // 0.98.
        assertTrue(printed.contains("[sound] play minecraft:item.goat_horn.sound.2 volume 0.98 delay 0"));
        // After the window shrinks to 150 high and scrolls, the dump shows the picked id in a box
        // at 28,74.
        assertTrue(printed.contains("EditBox \"minecraft:item.goat_horn.sound.2\" at 28,74"));
    }

    @Test
    void digitDisplayScreenSetsTheDigitColourDigitsAndBold() throws Exception {
        // The click at 320,309 opens the Digit Display screen.
        client.run("key 51", "tick", "click 320 309", "click 260 60", "click 270 211", "click 300 60",
                "click 380 60", "key 256");

        JsonObject config = client.config();
        JsonObject bar = config.getAsJsonObject("shop_reset_progress_bar");
        assertEquals(0xFF55FFFF, bar.get("cooldown_digit_color").getAsInt());
        assertFalse(bar.get("digits_visible").getAsBoolean());
        assertTrue(config.getAsJsonObject("shop_reset").get("outline_enabled").getAsBoolean());
    }

    @Test
    void progressBarsScreenSetsColourTogglesAndCommitsCycles() throws Exception {
        // In the Progress Bars screen, two backspaces clear the shop cycle box and "2m" is entered
        // as 2 × 60 = 120 s; "abc" in the boss box parses to nothing.
        String printed = client.run("key 51", "tick", "click 320 292",
                "click 200 60", "click 210 211", "click 260 60", "click 340 60",
                "click 498 60", "key 259", "key 259", "type 2m", "key 257",
                "click 498 100", "key 259", "type abc", "key 335", "screen", "close");

        JsonObject config = client.config();
        JsonObject bar = config.getAsJsonObject("shop_reset_progress_bar");
        assertEquals(0xFF55FFFF, bar.get("cooldown_color").getAsInt());
        assertFalse(bar.get("border_enabled").getAsBoolean());
        assertTrue(config.getAsJsonObject("shop_reset").get("progress_bar_enabled").getAsBoolean());
        assertEquals(120, config.get("shop_expected_cycle_seconds").getAsInt());
        // The bad entry leaves the boss cycle at 10 800 s, and its box is refilled with "3h",
        // which is what formatCompact gives for 10 800 s.
        assertEquals(3 * 3600, config.get("boss_expected_cycle_seconds").getAsInt());
        assertTrue(printed.contains("EditBox \"3h\" at 430,92"), "bad input put back");
    }

    @Test
    void editingModeEditsLayoutTextAndAlertWithUndoAndReset() throws Exception {
        // Editing mode opens from 320,326; the second digit drag is undone with Ctrl and key 90,
        // and key 82 resets the shop panel's bar.
        client.run("key 51", "tick", "click 320 326",
                "press 598 349", "move 608 349", "up 608 349",
                "click 523 331",
                "press 560 350", "move 570 350", "up 570 350",
                "press 570 350", "move 580 350", "up 580 350", "key 90 ctrl",
                "press 150 343", "move 160 343", "up 160 343", "key 82",
                "click 200 30", "type !",
                "click 300 80", "click 260 30", "click 270 182", "click 344 30", "click 354 206",
                "key 256", "key 256");

        JsonObject config = client.config();
        JsonObject bossBar = config.getAsJsonObject("boss_spawn_progress_bar");
        assertTrue(bossBar.get("custom_bar").getAsBoolean());
        assertEquals(79f, bossBar.get("bar_width").getAsFloat());
        assertFalse(bossBar.get("icon_visible").getAsBoolean());
        assertTrue(bossBar.get("custom_text").getAsBoolean());
        // The first 10 px drag stays and the second is undone, so text_x is 30.
        assertEquals(30f, bossBar.get("text_x").getAsFloat(), "the second digit move undone");
        assertFalse(config.getAsJsonObject("shop_reset_progress_bar").get("custom_bar").getAsBoolean(), "R");
        // The "!" is typed at the end of the default label.
        assertEquals("Shop Reset!", config.getAsJsonObject("shop_reset").get("label_text").getAsString());
        JsonObject alert = config.getAsJsonObject("boss_alert");
        assertEquals(0xFF55FFFF, alert.get("name_color").getAsInt());
        assertEquals(0xFFFF55FF, alert.get("label_color").getAsInt());
    }

    @Test
    void editingModeResizeDropsTheColourSwatchOfTheLostSelection() throws Exception {
        // The window resize comes after the shop label is selected, so the later swatch clicks
        // change no colour.
        client.run("key 51", "tick", "click 320 326", "click 150 343", "size 600 340", "click 260 30",
                "click 270 182", "key 256");

        assertEquals(0xFFFFFF55, client.config().getAsJsonObject("shop_reset").get("label_color").getAsInt());
    }

    @Test
    void partialOldConfigIsFilledMigratedAndSaved() throws Exception {
        Files.createDirectories(client.gameDir.resolve("config"));
        // The version 1 file has a shop panel with only three keys, and null where boss_spawn and
        // hide_on_tab should be.
        Files.writeString(client.gameDir.resolve("config/qndresskyblock.json"),
                "{\"config_version\": 1, \"shop_reset\": {\"h_align\": \"MIDDLE\", \"x\": 70, \"y\": 5},"
                        + " \"boss_spawn\": null, \"hide_on_tab\": null}");

        client.run();

        JsonObject config = client.config();
        assertEquals(4, config.get("config_version").getAsInt());
        JsonObject shop = config.getAsJsonObject("shop_reset");
        // Migration changes the legacy shop x of 70 to 148.
        assertEquals(148, shop.get("x").getAsInt());
        assertEquals("BOTTOM", shop.get("v_align").getAsString());
        // Keys missing from the old shop object, and the null objects, are filled from the
        // defaults.
        assertTrue(shop.get("sound_enabled").getAsBoolean());
        assertEquals("Shop Reset", shop.get("label_text").getAsString());
        assertEquals("/boss", config.getAsJsonObject("boss_spawn").get("label_text").getAsString());
        assertEquals("ALL", config.get("hide_on_tab").getAsString());
        assertEquals(300, config.get("shop_expected_cycle_seconds").getAsInt());
    }

    @Test
    void configWithoutAVersionKeyIsMigratedAsALegacyOne() throws Exception {
        Files.createDirectories(client.gameDir.resolve("config"));
        // A file with no version key is migrated like version 1 and gives the same x of 148.
        Files.writeString(client.gameDir.resolve("config/qndresskyblock.json"),
                "{\"shop_reset\": {\"h_align\": \"MIDDLE\", \"x\": 70, \"y\": 5}}");

        client.run();

        JsonObject config = client.config();
        assertEquals(4, config.get("config_version").getAsInt());
        assertEquals(148, config.getAsJsonObject("shop_reset").get("x").getAsInt());
    }

    @Test
    void brokenConfigAndStateFilesFallBackToDefaultsAndFreshTimers() throws Exception {
        Files.createDirectories(client.gameDir.resolve("config"));
        // Both files are cut off mid-JSON, so neither parses.
        Files.writeString(client.gameDir.resolve("config/qndresskyblock.json"), "{\"shop_reset\": {");
        Files.writeString(client.gameDir.resolve("config/qndresskyblock-state.json"), "{\"shop_next_reset_at_millis\": 1");

        String printed = client.run("join solmeren.net", BOSS_TIMER);

        assertTrue(printed.contains("[Solmeren.net Skyblock] initialized"));
        // The broken state file is replaced by a fresh timer synced from the boss line.
        assertNear(3930, secondsFromNow(client.state(), "boss_next_spawn_at_millis"), 2);
    }

    @Test
    void soundsStackScaleByTotalVolumeRepeatAndStopAfterFiveSeconds() throws Exception {
        client.run();
        JsonObject config = client.config();
        // A total volume of 0.5 and repeat twice change the printed volume and add the plays with
        // delay 4.
        config.addProperty("master_volume", 0.5f);
        config.getAsJsonObject("shop_reset_sound").addProperty("repeat_twice", true);
        client.writeConfig(config);

        // The shop sound is played from the Audio screen, both screens are left, and the 5.3 s
        // sleep passes the five-second stop.
        String printed = client.run("key 51", "tick", "click 320 343", "click 580 98", "key 256", "key 256",
                "tick", "sleep 5300", "tick");

        String id = "minecraft:block.trial_spawner.detect_player";
        assertEquals(2, printed.split("play " + id + " volume 0.75 delay 0", -1).length - 1);
        assertEquals(2, printed.split("play " + id + " volume 0.75 delay 4", -1).length - 1);
        // Four stops match the two plays at delay 0 and the two at delay 4.
        assertEquals(4, printed.split("\\[sound] stop " + id, -1).length - 1);
        // The stops come only after the screens have been closed.
        assertTrue(printed.indexOf("[sound] stop") > printed.indexOf("[screen] none"));
    }
}
