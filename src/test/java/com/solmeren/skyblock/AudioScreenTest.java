/*
 * Checks the Audio screen by starting the client through Client with scripted actions, then
 * reading the saved config or the printed screen dump. Every script first opens the Move HUD
 * screen with key 51 and then clicks 320,343 to reach the Audio screen.
 */
package com.solmeren.skyblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import org.junit.jupiter.api.Test;

/** The Audio screen's own click handling, played through the launcher (GUI 640 by 360). */
class AudioScreenTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own temporary game folder
     * and config.
     */
    private final Client client = new Client();

    AudioScreenTest() throws Exception {
    }

    @Test
    void totalVolumeTakesTheFocusFromTheShopSliderAndFollowsDragsAndKeys() throws Exception {
        // The slider at 395,98 gets focus first; pressing and dragging the total volume bar must
        // take it over, so the arrow key that follows changes only the total volume.
        client.run("key 51", "tick", "click 320 343", "click 395 98",
                "press 274 56", "move 289 56", "up 289 56", "key 262");

        JsonObject config = client.config();
        assertEquals(2.1f, config.get("master_volume").getAsFloat());
        assertEquals(5.0f, config.getAsJsonObject("shop_reset_sound").get("volume").getAsFloat());
    }

    @Test
    void secondClickOnTheSameSoundButtonClosesItsDropdown() throws Exception {
        String printed = client.run("key 51", "tick", "click 320 343", "click 294 98", "click 294 98", "screen");

        // Once the dropdown is closed, the screen dump lists its empty search box at -1000,-1000.
        assertTrue(printed.contains("EditBox \"\" at -1000,-1000"));
    }

    @Test
    void aClickOnTheSearchStripOverARowButtonGoesToTheSearchBox() throws Exception {
        String printed = client.run("key 51", "tick", "click 320 343", "size 400 300", "click 350 76",
                "click 250 95", "type goat", "screen");

        assertFalse(printed.contains("[sound]"));
        // The click landed on the search strip, not the row button under it, because the typed
        // text ends up in a focused search box.
        assertTrue(printed.contains("EditBox \"goat\" at 178,90 216x12 focused"));
    }
}
