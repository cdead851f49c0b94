package com.solmeren.skyblock.hud;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Draws HUD text with a 1px-per-side black outline — the edge treatment for any text that must
 * stay legible over arbitrary backgrounds.
 */
public final class OutlinedText {
	private static final int OUTLINE_COLOR = 0xFF000000;

	private OutlinedText() {}

	/**
	 * Draws the text at (x, y) without a shadow, optionally ringed by a 1px black outline.
	 */
	public static void draw(
		GuiGraphicsExtractor graphics, Font font, String text, int x, int y, int color, boolean outline
	) {
		// The outline is four cardinal 1px offsets, without diagonals. It is drawn first so the
		// coloured text lands on top.
		if (outline) {
			// Shadow is off for every pass, so only the outline edges the text.
			graphics.text(font, text, x - 1, y, OUTLINE_COLOR, false);
			graphics.text(font, text, x + 1, y, OUTLINE_COLOR, false);
			graphics.text(font, text, x, y - 1, OUTLINE_COLOR, false);
			graphics.text(font, text, x, y + 1, OUTLINE_COLOR, false);
		}
		graphics.text(font, text, x, y, color, false);
	}

	/**
	 * Draws the text at (x, y) scaled by {@code scale}.
	 */
	public static void drawScaled(
		GuiGraphicsExtractor graphics, Font font, String text, int x, int y, float scale, int color, boolean outline
	) {
		graphics.pose().pushMatrix();
		graphics.pose().translate(x, y);
		graphics.pose().scale(scale);
		// Outline offsets are in scaled units: at scale 2 the ring is 2 screen pixels thick.
		OutlinedText.draw(graphics, font, text, 0, 0, color, outline);
		graphics.pose().popMatrix();
	}
}
