/*
 * Horizontal anchor edge for a HUD panel's position.
 */
package com.solmeren.skyblock.config;

public enum HAlign {
    LEFT,
    MIDDLE,
    RIGHT
}
