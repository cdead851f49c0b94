package com.solmeren.skyblock.hud;

import com.solmeren.skyblock.boss.BossSpawnManager;
import com.solmeren.skyblock.common.SimpleTimer;
import com.solmeren.skyblock.config.ConfigManager;
import com.solmeren.skyblock.config.ProgressBarConfig;
import com.solmeren.skyblock.config.StandaloneBoxConfig;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Renders the boss-spawn HUD: a wither-skull icon, a scaled {@code /boss} label, a progress
 * bar for the spawn cycle, and the countdown digits.
 */
public final class BossSpawnHudRenderer {
	/** The wither-skull icon's native pixel size. */
	public static final int ICON_SIZE = 16;
	/** The label text's x within the box, clearing the icon plus a gap. */
	public static final int TEXT_OFFSET_X = 20;
	/**
	 * The label draws at 80% of native size, and the bar's auto width is measured at the same
	 * factor.
	 */
	public static final float LABEL_SCALE = 0.8f;
	public static final int LABEL_ROW_HEIGHT = 9;
	/**
	 * Label row 9 plus timer row 10 is 19, which exceeds ICON_SIZE 16, so FULL_HEIGHT is 19.
	 */
	private static final int TIMER_ROW_HEIGHT = 10;
	public static final int WIDTH = 118;
	/** The panel's full native height: tall enough for the icon and both text rows. */
	public static final int FULL_HEIGHT = Math.max(ICON_SIZE, LABEL_ROW_HEIGHT + TIMER_ROW_HEIGHT);
	/** Default label color. */
	public static final int DEFAULT_LABEL_COLOR = 0xFFFF5555;
	/** Color of the {@code /boss for timer} hint shown while the next spawn time is unknown. */
	private static final int HINT_COLOR = 0xFFAAAAAA;
	public static final int BAR_PADDING_X = 2;
	public static final int BAR_PADDING_Y = 1;
	public static final int BAR_PADDING_TOP = 2;
	/** Default label text. */
	public static final String DEFAULT_LABEL = "/boss";
	private static final String HINT_TEXT = "/boss for timer";
	/** Text whose label-scaled width sets the automatic bar width. */
	public static final String BAR_WIDTH_REFERENCE = "Poi Boss Spawn";

	private BossSpawnHudRenderer() {
	}

	public static void register() {
		HudElementRegistry.addLast(id("boss_spawn"), element());
	}

	private static Identifier id(String path) {
		return Identifier.fromNamespaceAndPath("qndresskyblock", path);
	}

	private static HudElement element() {
		return (graphics, tickCounter) -> {
			if (HudVisibility.isHudSuppressed()) return;
			StandaloneBoxConfig pos = ConfigManager.get().bossSpawn;
			if (!pos.visible) return;

			Font font = Minecraft.getInstance().font;
			int screenWidth = graphics.guiWidth();
			int screenHeight = graphics.guiHeight();
			// The box size is given in post-scale pixels so anchoring clamps the visible box.
			// Everything after the pose scale is in native panel units.
			int x = HudPositioning.resolveX(screenWidth, Math.round(WIDTH * pos.scale), pos.hAlign, pos.x);
			int y = HudPositioning.resolveY(screenHeight, Math.round(FULL_HEIGHT * pos.scale), pos.vAlign, pos.y);

			// Every draw below is bracketed by this push/pop, so the panel's translate and scale
			// do not leak into later HUD elements.
			graphics.pose().pushMatrix();
			graphics.pose().translate(x, y);
			graphics.pose().scale(pos.scale);

			ProgressBarConfig barCfg = ConfigManager.get().bossSpawnProgressBar;
			// The icon is vertically centred in the panel: (19 - 16) / 2 = 1.
			int iconY = (FULL_HEIGHT - ICON_SIZE) / 2;
			IconRenderer.Rect iconRect = IconRenderer.resolve(barCfg, 0, iconY, ICON_SIZE);
			if (barCfg.iconVisible) {
				IconRenderer.draw(graphics, new ItemStack(Items.WITHER_SKELETON_SKULL), iconRect, ICON_SIZE);
			}
			String label = pos.resolvedLabel(DEFAULT_LABEL);
			int labelColor = pos.resolvedLabelColor(DEFAULT_LABEL_COLOR);
			drawScaled(graphics, font, label, TEXT_OFFSET_X, 0, LABEL_SCALE, labelColor);

			// Until the spawn time is synced, show the '/boss for timer' hint instead of a
			// countdown, and no bar.
			SimpleTimer timer = BossSpawnManager.getTimer();
			boolean hint = !BossSpawnManager.hasSynced();
			// The bar needs a synced spawn time, a timer and the bar setting; any one missing
			// hides it.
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
			if (barShowing) {
				// Auto width: the reference text's width at the label scale, plus padding.
				int barWidth = Math.round(font.width(BAR_WIDTH_REFERENCE) * LABEL_SCALE) + BAR_PADDING_X;
				// Font line height plus 2 top and 1 bottom padding; a 9px line gives a 12px bar.
				int barHeight = font.lineHeight + BAR_PADDING_TOP + BAR_PADDING_Y;
				// These defaults apply only while customBar is off.
				ProgressBarRenderer.Rect rect = ProgressBarRenderer.resolve(barCfg, 18, 7, barWidth, barHeight);
				ProgressBarRenderer.draw(graphics, rect.x(), rect.y(), rect.width(), rect.height(),
					timer.fractionOfCycle(BossSpawnManager.cycleSeconds()), barCfg.cooldownColor, barCfg.borderEnabled);
			}
			// The digits (or hint) draw whenever digits are visible, independent of the bar.
			if (barCfg.digitsVisible) {
				// The default position is used only without a custom text placement, at unscaled
				// size.
				TextRenderer.Pos textPos = TextRenderer.resolve(barCfg, TEXT_OFFSET_X, LABEL_ROW_HEIGHT, 1f);
				OutlinedText.drawScaled(graphics, font, timerText,
					textPos.x(), textPos.y(), textPos.scale(), color, pos.outlineEnabled);
			}
			graphics.pose().popMatrix();
		};
	}

	/**
	 * Draws text scaled about its top-left.
	 */
	private static void drawScaled(GuiGraphicsExtractor graphics, Font font, String text, int x, int y, float scale, int color) {
		// The translate is applied before the scale, so x and y stay in the caller's units while
		// the text shrinks about its top-left.
		graphics.pose().pushMatrix();
		graphics.pose().translate(x, y);
		graphics.pose().scale(scale);
		graphics.text(font, text, 0, 0, color);
		graphics.pose().popMatrix();
	}
}
