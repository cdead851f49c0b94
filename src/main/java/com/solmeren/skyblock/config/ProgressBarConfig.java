/*
 * Colors, layout and visibility settings for a countdown progress bar. The field initializers are
 * the defaults, and ModConfig overrides only the cooldown colors for each timer.
 */
package com.solmeren.skyblock.config;

public class ProgressBarConfig {

    public int activeColor = 0xFF55FF55;
    public int cooldownColor = 0xFFFF5555;
    public boolean customBar = false;
    public float barX;
    public float barY;
    public float barWidth;
    public float barHeight;
    public boolean customIcon = false;
    public float iconX;
    public float iconY;
    public float iconSize;
    public boolean iconVisible = true;
    public boolean borderEnabled = true;
    public boolean digitsVisible = true;
    public boolean customText = false;
    public float textX;
    public float textY;
    public float textScale = 1.0f;
    /**
     * Colors are ARGB ints with alpha in the top byte.
     */
    public int activeDigitColor = 0xFFFFFFFF;
    public int cooldownDigitColor = 0xFFFFFFFF;
}
