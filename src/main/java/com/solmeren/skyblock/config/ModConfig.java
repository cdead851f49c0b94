package com.solmeren.skyblock.config;

/**
 * Gson builds this through the no-arg constructor, so the defaults below apply first and JSON
 * values override them. ConfigManager starts it at version 0, so a file without a version key
 * is migrated as a legacy one.
 */
public class ModConfig {

    /** Bump when the layout/sound defaults change, so existing installs get a one-time migration. */
    public static final int CURRENT_CONFIG_VERSION = 4;

    /** 0 = legacy / missing. */
    public int configVersion = 0;

    public float masterVolume = 1.0f;

    public boolean onlyOnSolmerenServer = true;

    public boolean soundsOnlyOnSolmerenServer = true;

    /** When {@link HideOnTabMode#ALL}, hide all HUD panels while the player list (Tab) is open. */
    public HideOnTabMode hideOnTab = HideOnTabMode.ALL;

    public StandaloneBoxConfig shopReset;           // shop reset box (HUD panel)
    public ProgressBarConfig shopResetProgressBar;  // progress bar drawn inside the shop reset box
    public SoundConfig shopResetSound;
    public StandaloneBoxConfig bossSpawn;           // boss spawn box (HUD panel)
    public ProgressBarConfig bossSpawnProgressBar;  // progress bar drawn inside the boss spawn box
    public SoundConfig bossSpawnSound;
    /** Boss spawn alert box. */
    public StandaloneBoxConfig bossAlert;

    /** Nominal full cycle length (seconds) for the shop reset timer. */
    public int shopExpectedCycleSeconds;

    /** Nominal full cycle length (seconds) for the boss spawn timer. */
    public int bossExpectedCycleSeconds;

    /** Position of the help legend on the move-HUD screen. */
    public StandaloneBoxConfig moveHudLegend;

    public ModConfig() {
        this.shopResetProgressBar = new ProgressBarConfig();
        // The shop bar's cooldown is green, unlike the red ProgressBarConfig default.
        this.shopResetProgressBar.cooldownColor = 0xFF55FF55;
        this.shopResetProgressBar.cooldownDigitColor = 0xFF55FF55;

        this.shopResetSound = new SoundConfig();
        shopResetSound.soundId = "minecraft:block.trial_spawner.detect_player";
        shopResetSound.volume = 3.0f;
        this.shopReset = new StandaloneBoxConfig();
        shopReset.soundEnabled = true;
        shopReset.progressBarEnabled = false;

        this.bossSpawnProgressBar = new ProgressBarConfig();
        this.bossSpawnProgressBar.cooldownColor = 0xFFFF5555;
        this.bossSpawnProgressBar.cooldownDigitColor = 0xFFFFFF55;

        this.bossSpawnSound = new SoundConfig();
        bossSpawnSound.soundId = "minecraft:item.goat_horn.sound.2";
        bossSpawnSound.volume = 3.0f;
        // The /boss audio starts off, like its speaker below.
        bossSpawnSound.enabled = false;
        this.bossSpawn = new StandaloneBoxConfig();
        bossSpawn.soundEnabled = false;
        bossSpawn.progressBarEnabled = false;

        // These defaults are repeated in migrateIfNeeded; keep both in sync.
        this.shopExpectedCycleSeconds = 5 * 60;       // 5 minutes
        this.bossExpectedCycleSeconds = 3 * 60 * 60;  // 3 hours

        this.bossAlert = new StandaloneBoxConfig();
        bossAlert.soundEnabled = false;
        bossAlert.progressBarEnabled = false;

        // Label defaults are repeated in fillDefaultLabels.
        shopReset.labelText = "Shop Reset";
        shopReset.labelColor = 0xFFFFFF55;

        bossSpawn.labelText = "/boss";
        bossSpawn.labelColor = 0xFFFF5555;

        bossAlert.labelText = "{name} Spawned!";
        bossAlert.labelColor = 0xFFFF5555;

        applyShopDefaultPosition(this.shopReset);
        applyBossDefaultPosition(this.bossSpawn);
        applyBossAlertDefaultPosition(this.bossAlert);
        // A freshly built config is already at the current version, so version-gated migration
        // steps skip it.
        this.configVersion = CURRENT_CONFIG_VERSION;

        this.moveHudLegend = new StandaloneBoxConfig();
        this.moveHudLegend.hAlign = HAlign.LEFT;
        this.moveHudLegend.vAlign = VAlign.TOP;
        this.moveHudLegend.x = 8;
        this.moveHudLegend.y = 40;
    }

    /**
     * Also used by migration. Changing these coordinates moves every panel that is later migrated
     * from an old default.
     */
    public static void applyShopDefaultPosition(StandaloneBoxConfig box) {
        box.hAlign = HAlign.MIDDLE;
        box.vAlign = VAlign.BOTTOM;
        box.x = 148;
        box.y = 5;
    }

    public static void applyBossDefaultPosition(StandaloneBoxConfig box) {
        box.hAlign = HAlign.RIGHT;
        box.vAlign = VAlign.BOTTOM;
        box.x = 12;
        box.y = 5;
    }

    public static void applyBossAlertDefaultPosition(StandaloneBoxConfig box) {
        box.hAlign = HAlign.MIDDLE;
        box.vAlign = VAlign.TOP;
        box.x = 0;
        box.y = 60;
    }

    /**
     * Returns true if anything changed, so the caller can save. Value-based fixes run only on a
     * config written before the current version, so a current one keeps what the player chose;
     * the cycle length fallbacks run on every load. Version-gated steps run once and in ascending
     * order, so a later step can undo an earlier one.
     */
    public boolean migrateIfNeeded() {
        boolean changed = false;
        boolean legacy = configVersion < CURRENT_CONFIG_VERSION;

        // Only panels still at a former default position are moved; panels placed elsewhere are
        // left alone.
        if (legacy && shopReset != null && isOldShopDefault(shopReset)) {
            applyShopDefaultPosition(shopReset);
            changed = true;
        }
        if (legacy && bossSpawn != null && isOldBossDefault(bossSpawn)) {
            applyBossDefaultPosition(bossSpawn);
            changed = true;
        }
        if (legacy && shopResetSound != null && isOldShopSound(shopResetSound.soundId)) {
            shopResetSound.soundId = "minecraft:block.trial_spawner.detect_player";
            shopResetSound.volume = 3.0f;
            changed = true;
        }
        // Any white digit color counts, whatever its alpha, e.g. 0x80FFFFFF.
        if (legacy && shopResetProgressBar != null && isWhite(shopResetProgressBar.cooldownDigitColor)) {
            shopResetProgressBar.cooldownDigitColor = 0xFF55FF55;
            changed = true;
        }
        if (legacy && bossSpawnProgressBar != null && isOldBossDigitColor(bossSpawnProgressBar.cooldownDigitColor)) {
            bossSpawnProgressBar.cooldownDigitColor = 0xFFFFFF55;
            changed = true;
        }
        // Non-positive cycle lengths are reset to the nominal values.
        if (shopExpectedCycleSeconds <= 0) {
            shopExpectedCycleSeconds = 5 * 60;
            changed = true;
        }
        if (bossExpectedCycleSeconds <= 0) {
            bossExpectedCycleSeconds = 3 * 60 * 60;
            changed = true;
        }

        // The version below 2 step turns boss sound on, and the version below 3 step turns it off
        // again. An old file ends with it off.
        if (configVersion < 2) {
            if (shopReset != null) shopReset.soundEnabled = true;
            if (bossSpawn != null) bossSpawn.soundEnabled = true;
            changed = true;
        }

        if (configVersion < 3) {
            if (bossSpawn != null) bossSpawn.soundEnabled = false;
            if (bossAlert != null) bossAlert.soundEnabled = false;
            changed = true;
        }

        if (configVersion < 4) {
            // Copies the speaker state left by the earlier steps into each alert's audio switch.
            SoundSync.alignAudioToSpeaker(shopReset, shopResetSound);
            SoundSync.alignAudioToSpeaker(bossSpawn, bossSpawnSound);
            if (bossAlert != null) bossAlert.soundEnabled = false;
            fillDefaultLabels();
            changed = true;
        }

        // The version is bumped last, after every gated step has run.
        if (configVersion < CURRENT_CONFIG_VERSION) {
            configVersion = CURRENT_CONFIG_VERSION;
            changed = true;
        }

        return changed;
    }

    /** Applies default labels when missing (older installs or cleared fields). */
    private void fillDefaultLabels() {
        if (shopReset != null && (shopReset.labelText == null || shopReset.labelText.isBlank())) {
            shopReset.labelText = "Shop Reset";
            // A color of 0 counts as unset; any other label color is kept.
            if (shopReset.labelColor == 0) shopReset.labelColor = 0xFFFFFF55;
        }
        if (bossSpawn != null && (bossSpawn.labelText == null || bossSpawn.labelText.isBlank())) {
            bossSpawn.labelText = "/boss";
            if (bossSpawn.labelColor == 0) bossSpawn.labelColor = 0xFFFF5555;
        }
        if (bossAlert != null && (bossAlert.labelText == null || bossAlert.labelText.isBlank())) {
            bossAlert.labelText = "{name} Spawned!";
            if (bossAlert.labelColor == 0) bossAlert.labelColor = 0xFFFF5555;
        }
    }

    private static boolean isOldShopDefault(StandaloneBoxConfig box) {
        if (box.hAlign != HAlign.MIDDLE) return false;
        // Either of the two former default spots.
        return (box.x == 70 && box.y == 5) || (box.x == 148 && box.y == 22);
    }

    private static boolean isOldBossDefault(StandaloneBoxConfig box) {
        if (box.hAlign == HAlign.RIGHT && box.x == 60 && box.y == 5) return true;
        return box.hAlign == HAlign.MIDDLE && box.x == -160 && box.y == 22;
    }

    private static boolean isWhite(int argb) {
        // Alpha is ignored; only RGB must be all ones.
        return (argb & 0x00FFFFFF) == 0x00FFFFFF;
    }

    private static boolean isOldBossDigitColor(int argb) {
        int rgb = argb & 0x00FFFFFF;
        // Old white or 0xFFAA00 boss digits are replaced by yellow.
        return rgb == 0xFFFFFF || rgb == 0xFFAA00;
    }

    private static boolean isOldShopSound(String soundId) {
        return "minecraft:block.redstone_torch.burnout".equals(soundId)
                || "minecraft:block.respawn_anchor.deplete".equals(soundId);
    }
}
