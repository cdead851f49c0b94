/*
 * Getter and setter contract for a HUD panel's settings: horizontal and vertical anchors with x
 * and y offsets, visibility, scale, and on/off switches for sound, progress bar and outline.
 */
package com.solmeren.skyblock.config;

/** Common layout and display settings for an anchored HUD panel. */
public interface Anchored {

    HAlign getHAlign();

    void setHAlign(HAlign align);

    VAlign getVAlign();

    void setVAlign(VAlign align);

    int getX();

    void setX(int x);

    int getY();

    void setY(int y);

    boolean isVisible();

    void setVisible(boolean visible);

    float getScale();

    void setScale(float scale);

    boolean isSoundEnabled();

    void setSoundEnabled(boolean enabled);

    boolean isProgressBarEnabled();

    void setProgressBarEnabled(boolean enabled);

    boolean isOutlineEnabled();

    void setOutlineEnabled(boolean enabled);
}
