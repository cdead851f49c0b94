/*
 * Client entry point that runs once at startup. It reads the config first, then restores the
 * persisted shop and boss timers, then registers the chat, sound, HUD, key-bind and command hooks.
 * Restoring the boss timer reads the configured cycle length.
 */
package com.solmeren.skyblock;

import com.solmeren.skyblock.boss.BossChatListener;
import com.solmeren.skyblock.boss.BossSpawnManager;
import com.solmeren.skyblock.command.ConfigCommand;
import com.solmeren.skyblock.config.ConfigManager;
import com.solmeren.skyblock.hud.BossSpawnAlertHudRenderer;
import com.solmeren.skyblock.hud.BossSpawnHudRenderer;
import com.solmeren.skyblock.hud.ShopResetHudRenderer;
import com.solmeren.skyblock.keybind.ModKeyBinds;
import com.solmeren.skyblock.shop.ShopCommandWatcher;
import com.solmeren.skyblock.shop.ShopResetManager;
import com.solmeren.skyblock.shop.ShopScreenWatcher;
import com.solmeren.skyblock.shop.ShopSoundWatcher;
import com.solmeren.skyblock.sound.SoundPlayer;

import net.fabricmc.api.ClientModInitializer;

public class SolmerenSkyblockMod implements ClientModInitializer {

	public static final String MOD_ID = "qndresskyblock";

	@Override
	public void onInitializeClient() {
		ConfigManager.get();
		// Restore timers before any chat can arrive
		ShopResetManager.loadPersistedState();
		// Rebuilds the boss timer from the stored next-spawn time and rolls it forward past any
		// cycles that elapsed while the game was closed.
		BossSpawnManager.loadPersistedState();

		ShopScreenWatcher.register();
		ShopCommandWatcher.register();
		// Also hooks the end-of-tick event that keeps the boss cycle rolling forward.
		BossChatListener.register();
		SoundPlayer.register();
		ShopSoundWatcher.register();
		ShopResetHudRenderer.register();
		BossSpawnHudRenderer.register();
		BossSpawnAlertHudRenderer.register();
		ModKeyBinds.register();
		ConfigCommand.register();
		System.out.println("[Solmeren.net Skyblock] initialized");
	}
}
