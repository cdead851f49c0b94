/*
 * Tests placing a HUD box from an anchor and offset, and turning a dragged position back into an
 * anchor and offset. Both take the screen size and box size, and a drag followed by a resolve
 * gives back the dragged position.
 */
package com.solmeren.skyblock.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.solmeren.skyblock.config.HAlign;
import com.solmeren.skyblock.config.StandaloneBoxConfig;
import com.solmeren.skyblock.config.VAlign;

import org.junit.jupiter.api.Test;

class HudPositioningTest {

    @Test
    void resolvesEachAnchorAndKeepsTheBoxOnScreen() {
        assertEquals(10, HudPositioning.resolveX(480, 100, HAlign.LEFT, 10));
        // RIGHT measures the offset from the right edge, 480 - 100 - 10 = 370; MIDDLE starts from
        // (480 - 100) / 2 = 190, and 30 less gives 160.
        assertEquals(370, HudPositioning.resolveX(480, 100, HAlign.RIGHT, 10));
        assertEquals(160, HudPositioning.resolveX(480, 100, HAlign.MIDDLE, 30));
        // A box at 450 would end at 550, so it is pulled back to 480 - 100 = 380; a box wider than
        // the screen goes to 0.
        assertEquals(380, HudPositioning.resolveX(480, 100, HAlign.LEFT, 450));
        assertEquals(0, HudPositioning.resolveX(480, 600, HAlign.RIGHT, 10));
        // BOTTOM gives 270 - 20 - 5 = 245 and CENTER gives (270 - 20) / 2 = 125.
        assertEquals(245, HudPositioning.resolveY(270, 20, VAlign.BOTTOM, 5));
        assertEquals(125, HudPositioning.resolveY(270, 20, VAlign.CENTER, 0));
    }

    @Test
    void dragInfersTheAnchorFromTheThirdsAndSnapsToTheCentre() {
        StandaloneBoxConfig box = new StandaloneBoxConfig();
        // Dropped at (10, 245) the box lies in the left and bottom thirds, so the offsets become
        // 10 from the left and 270 - 20 - 245 = 5 from the bottom.
        HudPositioning.updateFromDrag(box, 480, 270, 10, 245, 100, 20);
        assertEquals(HAlign.LEFT, box.hAlign);
        assertEquals(10, box.x);
        assertEquals(VAlign.BOTTOM, box.vAlign);
        assertEquals(5, box.y);

        HudPositioning.updateFromDrag(box, 480, 270, 370, 10, 100, 20);
        assertEquals(HAlign.RIGHT, box.hAlign);
        assertEquals(10, box.x);
        assertEquals(VAlign.TOP, box.vAlign);

        // At (185, 120) the box is 5 pixels from the centred spots 190 and 125 on each axis, and
        // both offsets snap to 0.
        HudPositioning.updateFromDrag(box, 480, 270, 185, 120, 100, 20);
        assertEquals(HAlign.MIDDLE, box.hAlign);
        assertEquals(0, box.x);
        assertEquals(VAlign.CENTER, box.vAlign);
        assertEquals(0, box.y);

        // Resolving whatever anchor and offsets this drag stored gives the spot (150, 100) back.
        HudPositioning.updateFromDrag(box, 480, 270, 150, 100, 100, 20);
        assertEquals(150, HudPositioning.resolveX(480, 100, box.hAlign, box.x));
        assertEquals(100, HudPositioning.resolveY(270, 20, box.vAlign, box.y));
    }
}
