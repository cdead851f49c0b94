/*
 * ALL hides the HUD panels while the player list is open.
 */
package com.solmeren.skyblock.config;

public enum HideOnTabMode {
    ALL,
    NONE
}
