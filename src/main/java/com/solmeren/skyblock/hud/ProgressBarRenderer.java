package com.solmeren.skyblock.hud;

import com.solmeren.skyblock.config.ProgressBarConfig;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * The progress bar's bar layer: a translucent track with a solid fill filling left-to-right, and
 * an optional black border.
 */
public final class ProgressBarRenderer {
	/**
	 * Alpha 0x60 keeps the track translucent, so the unfilled part shows what lies behind it.
	 */
	private static final int TRACK_COLOR = 0x60000000;
	private static final int BORDER_COLOR = 0xFF000000;

	private ProgressBarRenderer() {
	}

	/** Resolved bar placement, top-left-anchored in panel-local coordinates. */
	public record Rect(int x, int y, int width, int height) {
	}

	/** The bar's rect — the config override if set, else the caller's defaults. */
	public static Rect resolve(ProgressBarConfig cfg, int autoX, int autoY, int autoWidth, int autoHeight) {
		if (cfg.customBar) {
			return new Rect(Math.round(cfg.barX), Math.round(cfg.barY),
				Math.round(cfg.barWidth), Math.round(cfg.barHeight));
		}
		return new Rect(autoX, autoY, autoWidth, autoHeight);
	}

	/**
	 * Draws the bar at a caller-chosen panel-space rect: translucent track, fill at {@code fraction},
	 * and optional border.
	 */
	public static void draw(
		GuiGraphicsExtractor graphics, int x, int y, int width, int height,
		float fraction, int color, boolean border
	) {
		graphics.fill(x, y, x + width, y + height, TRACK_COLOR);
		// The clamp keeps the fill inside the track. Example: width 100 at 0.333 fills 33px.
		int filledWidth = Math.round(width * clampFraction(fraction));
		// A fill that rounds to zero is skipped, leaving only the track.
		if (filledWidth > 0) {
			graphics.fill(x, y, x + filledWidth, y + height, color);
		}
		if (border) {
			// The border is drawn last and 1px inside the rect, so it covers the fill's outer
			// pixels.
			graphics.fill(x, y, x + width, y + 1, BORDER_COLOR);
			graphics.fill(x, y + height - 1, x + width, y + height, BORDER_COLOR);
			graphics.fill(x, y, x + 1, y + height, BORDER_COLOR);
			graphics.fill(x + width - 1, y, x + width, y + height, BORDER_COLOR);
		}
	}

	private static float clampFraction(float value) {
		return Math.max(0f, Math.min(1f, value));
	}
}
