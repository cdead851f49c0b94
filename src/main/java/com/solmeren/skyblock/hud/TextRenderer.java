package com.solmeren.skyblock.hud;

import com.solmeren.skyblock.config.ProgressBarConfig;

/**
 * Resolves the position and scale of the number/timer text, shared by the
 * HUD widgets. Visibility stays at the call site.
 */
public final class TextRenderer {

    private TextRenderer() {}

    /** The resolved draw position and scale. */
    public record Pos(int x, int y, float scale) {}

    /**
     * Resolves text position/scale: the custom values win (scale floored at
     * 0.1), otherwise the supplied auto position and scale.
     */
    public static Pos resolve(ProgressBarConfig cfg, int autoX, int autoY, float autoScale) {
        // Custom coordinates are rounded to whole pixels. The 0.1 floor stops a zero or negative
        // scale from collapsing or mirroring the text.
        if (cfg.customText) {
            return new Pos(Math.round(cfg.textX), Math.round(cfg.textY),
                Math.max(0.1f, cfg.textScale));
        }
        return new Pos(autoX, autoY, autoScale);
    }
}
