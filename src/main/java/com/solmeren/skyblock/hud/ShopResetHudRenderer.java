package com.solmeren.skyblock.hud;

import com.solmeren.skyblock.common.SimpleTimer;
import com.solmeren.skyblock.config.ConfigManager;
import com.solmeren.skyblock.config.ProgressBarConfig;
import com.solmeren.skyblock.config.StandaloneBoxConfig;
import com.solmeren.skyblock.shop.ShopResetManager;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

/**
 * Draws the configurable Shop Reset widget.
 *
 * <p>It is composed of a status icon, a progress bar and the timer text
 * (positioned via IconRenderer, ProgressBarRenderer and TextRenderer),
 * together with the label.
 */
public final class ShopResetHudRenderer {

    /** Default edge length (logical pixels) of the status icon. Scaled by the icon config's size. */
    public static final int MARK_SIZE = 8;

    /** Default horizontal offset of label/timer text past the icon. */
    public static final int TEXT_OFFSET_X = 12;

    /** Scale of the label text. */
    public static final float LABEL_SCALE = 0.8f;

    /** Height of one label row. */
    public static final int LABEL_ROW_HEIGHT = 9;

    // Height of the timer row.
    private static final int TIMER_ROW_HEIGHT = 10;

    // ---- Fixed widget geometry ----
    // Two rows: a label row and a timer row. The width is fixed so the
    // widget never changes size while the timer counts down.

    /** Fixed occupied width. */
    public static final int WIDTH = 96;

    /** Fixed occupied height (label row + timer row). */
    public static final int FULL_HEIGHT = Math.max(MARK_SIZE, LABEL_ROW_HEIGHT + TIMER_ROW_HEIGHT);

    /** Default label color ({@code 0xFFFFFF55}, yellow). */
    public static final int DEFAULT_LABEL_COLOR = 0xFFFFFF55;

    /** Muted grey for the "/shop for timer" hint. */
    private static final int HINT_COLOR = 0xFFAAAAAA;

    // ---- Progress-bar geometry ----
    /** Horizontal padding added to the measured bar string width. */
    public static final int BAR_PADDING_X = 2;
    /** Vertical padding added to the bar height. */
    public static final int BAR_PADDING_Y = 1;
    /** Additional vertical padding added to the bar height. */
    public static final int BAR_PADDING_TOP = 2;

    /** Label text used when no custom label is set. */
    public static final String DEFAULT_LABEL = "Shop Reset";

    /** Hint shown in the timer row until the reset time has been synced. */
    private static final String HINT_TEXT = "/shop for timer";

    /** Fixed reference string sizing the progress bar so it never resizes. */
    public static final String BAR_WIDTH_REFERENCE = "/shop reset";

    private ShopResetHudRenderer() {}

    public static void register() {
        // addLast draws this widget after the elements already registered.
        HudElementRegistry.addLast(id("shop_reset"), element());
    }

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("qndresskyblock", path);
    }

    private static HudElement element() {
        return (graphics, tickCounter) -> {
            if (HudVisibility.isHudSuppressed()) return;

            StandaloneBoxConfig pos = ConfigManager.get().shopReset;
            if (!pos.visible) return;

            Font font = Minecraft.getInstance().font;

            int screenWidth = graphics.guiWidth();
            int screenHeight = graphics.guiHeight();

            // Anchoring uses the scaled size, so alignment matches what is drawn; for example
            // scale 1.5 gives a width of 144 and a height of 29 (19 × 1.5 rounded).
            int x = HudPositioning.resolveX(screenWidth, Math.round(WIDTH * pos.scale), pos.hAlign, pos.x);
            int y = HudPositioning.resolveY(screenHeight, Math.round(FULL_HEIGHT * pos.scale), pos.vAlign, pos.y);

            // Every early return comes before this push, so each push here has a matching pop at
            // the end.
            graphics.pose().pushMatrix();
            graphics.pose().translate(x, y);
            graphics.pose().scale(pos.scale);

            ProgressBarConfig barCfg = ConfigManager.get().shopResetProgressBar;

            // ---- status icon, placed at its custom/auto rect ----
            // Vertically centered in the widget by default.
            int markY = (FULL_HEIGHT - MARK_SIZE) / 2;
            // By default the icon sits at x 0, y (19 - 8) / 2 = 5, which centres it in the
            // 19-pixel height.
            IconRenderer.Rect markRect = IconRenderer.resolve(barCfg, 0, markY, MARK_SIZE);
            if (barCfg.iconVisible) {
                graphics.pose().pushMatrix();
                graphics.pose().translate(markRect.x(), markRect.y());
                // The mark art is a fixed 8×8, so scaling by size / 8 makes it fill the resolved
                // rect; a size of 12 gives 1.5.
                graphics.pose().scale(markRect.size() / (float) MARK_SIZE);
                // Shows whether the shop has been seen during the current cycle.
                drawViewedMark(graphics, 0, 0,
                        ShopResetManager.viewedThisCycle() && ShopResetManager.hasSynced());
                graphics.pose().popMatrix();
            }

            // ---- label, drawn with its own color ----
            String label = pos.resolvedLabel(DEFAULT_LABEL);
            int labelColor = pos.resolvedLabelColor(DEFAULT_LABEL_COLOR);
            drawScaled(graphics, font, label, TEXT_OFFSET_X, 0, LABEL_SCALE, labelColor);

            SimpleTimer timer = ShopResetManager.getTimer();
            // hint is false only when a timer exists, so the else branch below can read from it.
            boolean hint = !ShopResetManager.hasSynced();
            // The bar needs a timer to compute the cycle fraction, so it is hidden while the hint
            // shows.
            boolean barShowing = !hint && timer != null && pos.progressBarEnabled;

            String timerText;
            int color;
            if (hint) {
                timerText = HINT_TEXT;
                color = HINT_COLOR;
            } else {
                timerText = TimeFormat.format(timer.remainingSeconds());
                color = barCfg.cooldownDigitColor;
            }

            // ---- progress bar, only while synced ----
            if (barShowing) {
                // Bar size comes from the REFERENCE string so it never resizes
                // between digits.
                int barWidth = Math.round(font.width(BAR_WIDTH_REFERENCE) * LABEL_SCALE) + BAR_PADDING_X;
                // With a 9-pixel line height the bar is 9 + 2 + 1 = 12 pixels tall.
                int barHeight = font.lineHeight + BAR_PADDING_TOP + BAR_PADDING_Y;
                // The automatic top-left corner is (10, 7) in widget space.
                ProgressBarRenderer.Rect rect = ProgressBarRenderer.resolve(barCfg, 10, 7, barWidth, barHeight);
                ProgressBarRenderer.draw(graphics, rect.x(), rect.y(), rect.width(), rect.height(),
                        timer.fractionOfCycle(ShopResetManager.cycleSeconds()),
                        barCfg.cooldownColor, barCfg.borderEnabled);
            }

            // ---- number/timer text ----
            if (barCfg.digitsVisible) {
                // The automatic position puts the text under the label row at (12, 9), at scale
                // 1.0.
                TextRenderer.Pos textPos = TextRenderer.resolve(barCfg, TEXT_OFFSET_X, LABEL_ROW_HEIGHT, 1.0f);

                OutlinedText.drawScaled(graphics, font, timerText, textPos.x(), textPos.y(), textPos.scale(),
                        color, pos.outlineEnabled);
            }

            // Restores the transform pushed above so later HUD elements draw unscaled.
            graphics.pose().popMatrix();
        };
    }

    /** Green check (viewed) or red cross (pending). Top-left at (x, y). */
    public static void drawViewedMark(GuiGraphicsExtractor graphics, int x, int y, boolean viewed) {
        if (viewed) {
            // Hard-coded to an 8×8 box, which is why MARK_SIZE is 8; white 2-pixel strips form the
            // tick.
            graphics.fill(x, y, x + 8, y + 8, 0xFF22AA22);
            graphics.fill(x + 1, y + 4, x + 2, y + 6, 0xFFFFFFFF);
            graphics.fill(x + 2, y + 5, x + 3, y + 7, 0xFFFFFFFF);
            graphics.fill(x + 3, y + 4, x + 4, y + 6, 0xFFFFFFFF);
            graphics.fill(x + 4, y + 3, x + 5, y + 5, 0xFFFFFFFF);
            graphics.fill(x + 5, y + 2, x + 6, y + 4, 0xFFFFFFFF);
            graphics.fill(x + 6, y + 1, x + 7, y + 3, 0xFFFFFFFF);
        } else {
            graphics.fill(x, y, x + 8, y + 8, 0xFFAA2222);
            // i runs from 1 to 6, so both diagonals leave a 1-pixel red border.
            for (int i = 1; i < 7; i++) {
                graphics.fill(x + i, y + i, x + i + 1, y + i + 1, 0xFFFFFFFF);
                graphics.fill(x + 7 - i, y + i, x + 8 - i, y + i + 1, 0xFFFFFFFF);
            }
        }
    }

    private static void drawScaled(GuiGraphicsExtractor graphics, Font font, String text, int x, int y, float scale, int color) {
        graphics.pose().pushMatrix();
        // Translating before scaling keeps (x, y) in unscaled units; only the text itself shrinks.
        graphics.pose().translate(x, y);
        graphics.pose().scale(scale);
        graphics.text(font, text, 0, 0, color);
        graphics.pose().popMatrix();
    }
}
