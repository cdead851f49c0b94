package com.solmeren.skyblock.hud;

import com.solmeren.skyblock.config.ConfigManager;
import com.solmeren.skyblock.config.HideOnTabMode;
import com.solmeren.skyblock.server.ServerDetection;

import net.minecraft.client.Minecraft;

/**
 * Whether the mod's persistent HUD elements render at all. Two gates: the only-on-SolmerenServer
 * setting, and the player-list keybind combined with the hide-on-tab mode.
 */
public final class HudVisibility {
	private HudVisibility() {
	}

	public static boolean isSuppressed() {
		// Suppresses only when the setting is on and the server is not detected.
		return ConfigManager.get().onlyOnSolmerenServer && !ServerDetection.isOnSolmerenServer();
	}

	/**
	 * True while the player-list keybind is held.
	 */
	public static boolean isPlayerListOpen() {
		Minecraft client = Minecraft.getInstance();
		return client.options.keyPlayerList.isDown();
	}

	/** True while the HUD should render nothing: suppressed, or hidden behind the player list. */
	public static boolean isHudSuppressed() {
		// Only the ALL mode hides the whole HUD here; other hide-on-tab modes never suppress
		// through this method.
		return isSuppressed() || (isPlayerListOpen() && ConfigManager.get().hideOnTab == HideOnTabMode.ALL);
	}
}
