package com.solmeren.skyblock.hud;

import com.solmeren.skyblock.config.Anchored;
import com.solmeren.skyblock.config.HAlign;
import com.solmeren.skyblock.config.VAlign;

/**
 * Resolves an HUD box's top-left pixel from its base-anchor and offset, and infers the anchors
 * back when the user drags it.
 *
 * <p>{@code x} stores a left-offset for {@link HAlign#LEFT} and is used as-is, while
 * {@link HAlign#RIGHT} inverts to {@code screenWidth - x - boxWidth}.
 */
public final class HudPositioning {

	/** Dead zone, in pixels, around screen center that snaps a middle-anchored drag back to 0. */
	private static final int CENTER_SNAP_BAND = 10;

	private HudPositioning() {}

	/** Top-left X in GUI pixels for a box of {@code width}, anchored at {@code hAlign}. */
	public static int resolveX(int screenWidth, int width, HAlign hAlign, int offsetX) {
		int result = switch (hAlign) {
			case LEFT -> offsetX;
			// RIGHT mirrors LEFT: the offset is the gap between the box's right edge and the
			// screen's right edge.
			case RIGHT -> screenWidth - offsetX - width;
			// A positive MIDDLE offset moves the box left. Example: screen 480, width 100, offset
			// 0 gives 190.
			case MIDDLE -> screenWidth / 2 - width / 2 - offsetX;
		};
		// This keeps the box fully on screen. A box wider than the screen pins to 0.
		return clamp(result, 0, Math.max(0, screenWidth - width));
	}

	/** Top-left Y in GUI pixels for a box of {@code height}, anchored at {@code vAlign}. */
	public static int resolveY(int screenHeight, int height, VAlign vAlign, int offsetY) {
		int result = switch (vAlign) {
			case TOP -> offsetY;
			case BOTTOM -> screenHeight - offsetY - height;
			case CENTER -> screenHeight / 2 - height / 2 - offsetY;
		};
		return clamp(result, 0, Math.max(0, screenHeight - height));
	}

	/**
	 * Writes a dragged box's inferred base-anchors and offsets into {@code pos}. Snaps the offset
	 * to 0 when the box is centered near the screen's center line. Thresholds split each screen
	 * axis into thirds and read off the box's own center.
	 */
	public static void updateFromDrag(Anchored pos, int screenWidth, int screenHeight, int boxX, int boxY, int boxWidth, int boxHeight) {
		int centerX = boxX + boxWidth / 2;
		// The box centre is compared against thirds of the axis: 480px wide splits at 160 and 320.
		if (centerX <= screenWidth / 3) {
			pos.setHAlign(HAlign.LEFT);
			pos.setX(boxX);
		} else if (centerX >= screenWidth / 3 * 2) {
			pos.setHAlign(HAlign.RIGHT);
			pos.setX(screenWidth - boxWidth - boxX);
		} else {
			pos.setHAlign(HAlign.MIDDLE);
			int screenCenterX = screenWidth / 2;
			// Strict bounds: a box centre within 9px of screen centre snaps to offset 0.
			if (centerX > screenCenterX - CENTER_SNAP_BAND && centerX < screenCenterX + CENTER_SNAP_BAND) {
				pos.setX(0);
			} else {
				// This inverts resolveX's MIDDLE case, so a drag and a re-resolve land on the same
				// pixel.
				pos.setX(screenWidth / 2 - boxWidth / 2 - boxX);
			}
		}

		int centerY = boxY + boxHeight / 2;
		if (centerY <= screenHeight / 3) {
			pos.setVAlign(VAlign.TOP);
			pos.setY(boxY);
		} else if (centerY >= screenHeight / 3 * 2) {
			pos.setVAlign(VAlign.BOTTOM);
			pos.setY(screenHeight - boxHeight - boxY);
		} else {
			pos.setVAlign(VAlign.CENTER);
			int screenCenterY = screenHeight / 2;
			if (centerY > screenCenterY - CENTER_SNAP_BAND && centerY < screenCenterY + CENTER_SNAP_BAND) {
				pos.setY(0);
			} else {
				pos.setY(screenHeight / 2 - boxHeight / 2 - boxY);
			}
		}
	}

	private static int clamp(int value, int min, int max) {
		// An inverted range returns min instead of letting Math.max and Math.min disagree.
		if (max < min) return min;
		return Math.max(min, Math.min(max, value));
	}
}
