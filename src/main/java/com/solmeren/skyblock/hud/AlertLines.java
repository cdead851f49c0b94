package com.solmeren.skyblock.hud;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Pixel geometry for a stack of alert lines, each made of colored segments. Measuring and
 * drawing share the same math, so the drawn text and its measured box always agree.
 */
public final class AlertLines {

	/** A run of text drawn at one resolved color. {@code bold} fakes bold with a 1px-right double-draw. */
	public record Segment(String text, int color, boolean bold) {

		/**
		 * Two-argument form is plain weight; bold must be requested explicitly.
		 */
		public Segment(String text, int color) {
			this(text, color, false);
		}
	}

	/** Lower bound for {@link #fitScale}. */
	private static final float MIN_SCALE = 0.3f;

	private AlertLines() {}

	/**
	 * Width, in native pixels, of the widest line. A bold segment is widened by one pixel to match
	 * what {@link #draw} double-draws, so measurement never under-reports and a centred line stays
	 * flush against its box edges.
	 */
	public static int width(Font font, List<List<Segment>> lines) {
		int max = 0;
		for (List<Segment> line : lines) {
			max = Math.max(max, lineWidth(font, line));
		}
		return max;
	}

	private static int lineWidth(Font font, List<Segment> line) {
		int width = 0;
		for (Segment segment : line) {
			width += font.width(segment.text()) + (segment.bold() ? 1 : 0);
		}
		return width;
	}

	/** Total height, in native pixels, of the whole stack. */
	public static int height(Font font, List<List<Segment>> lines, int lineGap) {
		// Each line takes lineHeight plus the gap, and the trailing gap is removed: two 9px lines
		// with gap 2 give 2 * 11 - 2 = 20. An empty list yields -lineGap, which fitScale ignores
		// because it only divides by a positive height.
		return lines.size() * (font.lineHeight + lineGap) - lineGap;
	}

	/**
	 * X offset that centres the widest line inside a box of {@code boxWidthPx}, when the layer is
	 * drawn at {@code scale}. Every line shares this one offset, so the whole block stays centred.
	 */
	public static int centerOffsetX(Font font, List<List<Segment>> lines, int boxWidthPx, float scale) {
		int contentWidthPx = Math.round(width(font, lines) * scale);
		// Clamped at 0 so content wider than the box starts at its left edge. Example: box 260,
		// content 200 gives an offset of 30.
		return Math.max(0, (boxWidthPx - contentWidthPx) / 2);
	}

	/**
	 * Scale at which the stack fits inside a {@code maxWidth x maxHeight} pixel box — the largest
	 * factor that fits both dimensions, capped at {@code maxScale} and floored at
	 * {@link #MIN_SCALE}.
	 */
	public static float fitScale(Font font, List<List<Segment>> lines, int lineGap, int maxWidth, int maxHeight, float maxScale) {
		float scale = maxScale;
		int contentWidth = width(font, lines);
		// Zero-width content would divide by zero (Infinity, or NaN with a zero box), so that axis
		// leaves the scale at maxScale.
		if (contentWidth > 0) {
			scale = Math.min(scale, maxWidth / (float) contentWidth);
		}
		int contentHeight = height(font, lines, lineGap);
		if (contentHeight > 0) {
			scale = Math.min(scale, maxHeight / (float) contentHeight);
		}
		// The floor wins over both the box fit and maxScale, so very long text can overflow the
		// box at MIN_SCALE.
		return Math.max(scale, MIN_SCALE);
	}

	/**
	 * Draw the stack starting at (0, 0); callers position and scale it via the pose matrix. Every
	 * line is centred on the block width.
	 */
	public static void draw(
		GuiGraphicsExtractor graphics, Font font, List<List<Segment>> lines, int lineGap
	) {
		int blockWidth = width(font, lines);
		int rowY = 0;
		for (List<Segment> line : lines) {
			// Integer halving: an odd width difference puts the line half a pixel left of true
			// centre.
			int rowX = (blockWidth - lineWidth(font, line)) / 2;
			for (Segment segment : line) {
				graphics.text(font, segment.text(), rowX, rowY, segment.color());
				if (segment.bold()) {
					// Double-drawing one pixel to the right gives a bolder weight.
					graphics.text(font, segment.text(), rowX + 1, rowY, segment.color());
				}
				// This advance must match lineWidth, including the bold pixel, or later segments
				// drift from the measured width.
				rowX += font.width(segment.text()) + (segment.bold() ? 1 : 0);
			}
			rowY += font.lineHeight + lineGap;
		}
	}
}
