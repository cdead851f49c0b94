package com.solmeren.skyblock.hud;

import com.solmeren.skyblock.config.ProgressBarConfig;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.item.ItemStack;

/**
 * The progress bar's item-icon layer. The bar and the digits place themselves in {@link
 * ProgressBarRenderer} and {@link TextRenderer}, respectively.
 */
public final class IconRenderer {
	private IconRenderer() {
	}

	/** Resolved icon placement: top-left corner and edge size. */
	public record Rect(int x, int y, int size) {
	}

	/** The icon's rect — the config override if set, else the caller's defaults. */
	public static Rect resolve(ProgressBarConfig cfg, int autoX, int autoY, int autoSize) {
		if (cfg.customIcon) {
			// Config floats are rounded to pixels. Size is floored at 1, so the scale in draw is
			// never zero or negative.
			return new Rect(Math.round(cfg.iconX), Math.round(cfg.iconY), Math.max(1, Math.round(cfg.iconSize)));
		}
		return new Rect(autoX, autoY, autoSize);
	}

	/**
	 * Draws the item at the rect, scaled from {@code nativeSize} — at 1:1 it takes the plain
	 * {@link GuiGraphicsExtractor#item} path, otherwise it scales via the pose matrix.
	 */
	public static void draw(GuiGraphicsExtractor graphics, ItemStack stack, Rect rect, int nativeSize) {
		// At native size, the pose matrix is skipped entirely.
		if (rect.size() == nativeSize) {
			graphics.item(stack, rect.x(), rect.y());
			return;
		}
		graphics.pose().pushMatrix();
		graphics.pose().translate(rect.x(), rect.y());
		// Float division keeps fractional sizes: 24 / 16 scales by 1.5.
		graphics.pose().scale((float) rect.size() / nativeSize);
		graphics.item(stack, 0, 0);
		graphics.pose().popMatrix();
	}
}
