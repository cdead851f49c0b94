/*
 * Vertical anchor edge for a HUD panel's position.
 */
package com.solmeren.skyblock.config;

public enum VAlign {
    TOP,
    CENTER,
    BOTTOM
}
