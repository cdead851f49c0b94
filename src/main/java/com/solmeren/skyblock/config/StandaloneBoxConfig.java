package com.solmeren.skyblock.config;

/**
 * Settings of one anchored HUD panel. Gson builds this through the no-arg constructor, so the
 * defaults below apply first and JSON values override them.
 */
public class StandaloneBoxConfig implements Anchored {

    public HAlign hAlign;
    public VAlign vAlign;
    public int x;
    public int y;
    public boolean visible = true;
    public float scale = 1.0f;
    public boolean soundEnabled;
    public boolean progressBarEnabled;
    public boolean outlineEnabled;
    /** Custom label; null or blank falls back to the panel's default. */
    public String labelText;
    /** ARGB label color; 0 means unset. */
    public int labelColor;
    /** ARGB override of the boss alert's name; 0 keeps the captured chat colors. */
    public int nameColor;
    public boolean customTextScale;
    /** Multiplier applied to the boss alert's fitted text scale. */
    public float textScale = 1.0f;

    public String resolvedLabel(String fallback) {
        return labelText == null || labelText.isBlank() ? fallback : labelText;
    }

    public int resolvedLabelColor(int fallback) {
        return labelColor == 0 ? fallback : labelColor;
    }

    @Override
    public HAlign getHAlign() {
        return hAlign;
    }

    @Override
    public void setHAlign(HAlign align) {
        this.hAlign = align;
    }

    @Override
    public VAlign getVAlign() {
        return vAlign;
    }

    @Override
    public void setVAlign(VAlign align) {
        this.vAlign = align;
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public void setX(int x) {
        this.x = x;
    }

    @Override
    public int getY() {
        return y;
    }

    @Override
    public void setY(int y) {
        this.y = y;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public float getScale() {
        return scale;
    }

    @Override
    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    @Override
    public void setSoundEnabled(boolean enabled) {
        this.soundEnabled = enabled;
    }

    @Override
    public boolean isProgressBarEnabled() {
        return progressBarEnabled;
    }

    @Override
    public void setProgressBarEnabled(boolean enabled) {
        this.progressBarEnabled = enabled;
    }

    @Override
    public boolean isOutlineEnabled() {
        return outlineEnabled;
    }

    @Override
    public void setOutlineEnabled(boolean enabled) {
        this.outlineEnabled = enabled;
    }
}
