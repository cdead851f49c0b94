package com.solmeren.skyblock.hud;

import com.solmeren.skyblock.boss.BossSpawnAlert;
import com.solmeren.skyblock.config.ConfigManager;
import com.solmeren.skyblock.config.StandaloneBoxConfig;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.resources.Identifier;

/**
 * The boss-spawn alert: one centred line, the template prefix, the boss name, and the
 * template suffix — {@code THE HEADLESS HORSEMAN Spawned!} by default.
 *
 * The panel is a fixed size scaled by the box scale; the text is scaled to fit inside it and
 * centred horizontally. The scale is applied via the pose matrix.
 */
public final class BossSpawnAlertHudRenderer {
	/** Default color of the literal template text ({@code Spawned!}). */
	public static final int DEFAULT_SUFFIX_COLOR = 0xFFFF5555;
	/** Upper bound on the auto-fit text scale, relative to the box scale. */
	public static final float MAX_TEXT_SCALE = 3.0f;
	/** Vertical gap between stacked lines. */
	public static final int LINE_GAP = 2;
	/** Panel dimensions; the alert text scales to fit & stays centered in the box. */
	public static final int WIDTH = 260;
	public static final int FULL_HEIGHT = 28;
	/** The template shown until the player sets their own. */
	public static final String DEFAULT_TEMPLATE = "{name} Spawned!";
	/** Sample boss name used for the preview. */
	public static final String PREVIEW_NAME = "THE HEADLESS HORSEMAN";

	private BossSpawnAlertHudRenderer() {
	}

	public static void register() {
		HudElementRegistry.addLast(id("boss_spawn_alert"), element());
	}

	private static Identifier id(String path) {
		return Identifier.fromNamespaceAndPath("qndresskyblock", path);
	}

	/**
	 * The alert's line for the given config, with the boss name substituted for the
	 * {@code {name}} token.
	 *
	 * <p>When {@code nameColor} is set, the whole name is drawn in that color instead of the
	 * captured segments.
	 */
	public static List<List<AlertLines.Segment>> buildLines(
		StandaloneBoxConfig pos, List<AlertLines.Segment> nameSegments, String fallbackName, int fallbackNameColor
	) {
		// The player's template and colour replace the defaults when set.
		String template = pos.resolvedLabel(DEFAULT_TEMPLATE);
		int suffixColor = pos.resolvedLabelColor(DEFAULT_SUFFIX_COLOR);
		List<AlertLines.Segment> name = recolorName(nameSegments, fallbackName, fallbackNameColor, pos.nameColor);
		// Matched case-insensitively, so {NAME} also works. Only the first token is substituted;
		// any later one stays literal inside the suffix.
		int token = indexOfIgnoreCase(template, "{name}");
		List<AlertLines.Segment> line = new ArrayList<>();
		if (token < 0) {
			// A template without a {name} token: render it verbatim at the suffix color.
			line.add(new AlertLines.Segment(template, suffixColor, true));
		} else {
			// The prefix is drawn bold, but the suffix below is plain.
			String prefix = template.substring(0, token);
			String suffix = template.substring(token + "{name}".length());
			// Empty parts add no segment, so a template of just {name} yields only the name runs.
			if (!prefix.isEmpty()) {
				line.add(new AlertLines.Segment(prefix, suffixColor, true));
			}
			line.addAll(name);
			if (!suffix.isEmpty()) {
				line.add(new AlertLines.Segment(suffix, suffixColor));
			}
		}
		// Always exactly one line, wrapped as a list because AlertLines measures stacks.
		return List.of(line);
	}

	/** The name segments to measure while the alert isn't running, to show every color override. */
	public static List<AlertLines.Segment> previewNameSegments(StandaloneBoxConfig pos) {
		List<AlertLines.Segment> live = BossSpawnAlert.getNameSegments();
		// The live capture is used only when both the segments and a non-blank name exist.
		// Otherwise the preview falls back to sample text.
		if (live != null && !live.isEmpty() && BossSpawnAlert.getBossName() != null && !BossSpawnAlert.getBossName().isBlank()) {
			return recolorName(live, BossSpawnAlert.getBossName(), BossSpawnAlert.getBossNameColor(), pos.nameColor);
		}
		// nameColor 0 means no override.
		if (pos.nameColor != 0) {
			// A color override replaces every name run, so preview the sample name in that color.
			return List.of(new AlertLines.Segment(PREVIEW_NAME, pos.nameColor, true));
		}
		// No capture yet and default coloring: preview with a sample of multi-colored name runs.
		return List.of(new AlertLines.Segment("THE HEADLESS", 0xFFFFAA00, true),
			new AlertLines.Segment(" HORSEMAN", 0xFFFF5555, true));
	}

	/** Recolor every run to the override color, or the captured segments, or a last-resort gold. */
	private static List<AlertLines.Segment> recolorName(
		List<AlertLines.Segment> nameSegments, String fallbackName, int fallbackNameColor, int overrideColor
	) {
		// A null or blank name becomes "Boss". This text is used only for the override or when
		// there are no captured segments.
		String name = fallbackName != null && !fallbackName.isBlank() ? fallbackName : "Boss";
		if (overrideColor != 0) {
			return List.of(new AlertLines.Segment(name, overrideColor, true));
		}
		if (nameSegments != null && !nameSegments.isEmpty()) {
			// Captured segments pass through unchanged, keeping their own colours and bold flags.
			return nameSegments;
		}
		// A fallback colour of 0 is treated as unset and replaced by gold.
		return List.of(new AlertLines.Segment(name, fallbackNameColor == 0 ? 0xFFFFAA00 : fallbackNameColor, true));
	}

	/** Case-insensitive search: both strings lower-cased, then {@code String.indexOf}. */
	private static int indexOfIgnoreCase(String haystack, String needle) {
		return haystack.toLowerCase().indexOf(needle.toLowerCase());
	}

	private static HudElement element() {
		return (graphics, tickCounter) -> {
			if (HudVisibility.isHudSuppressed()) return;
			StandaloneBoxConfig pos = ConfigManager.get().bossAlert;
			// Nothing draws unless the config exists, the box is visible and an alert is currently
			// showing.
			if (pos == null || !pos.visible || !BossSpawnAlert.isShowing()) return;

			Font font = Minecraft.getInstance().font;
			List<List<AlertLines.Segment>> lines = buildLines(pos,
				BossSpawnAlert.getNameSegments(), BossSpawnAlert.getBossName(), BossSpawnAlert.getBossNameColor());

			// Resolve box + scale in post-scale pixels so alignment applies to the visible box. Scale
			// via the pose matrix.
			int boxWidth = Math.round(WIDTH * pos.scale);
			int boxHeight = Math.round(FULL_HEIGHT * pos.scale);
			// The text cap is multiplied by the box scale, so enlarging the box also raises the
			// largest text size.
			float autoScale = AlertLines.fitScale(font, lines, LINE_GAP, boxWidth, boxHeight, MAX_TEXT_SCALE * pos.scale);
			// The custom multiplier applies after fitting, so it can push the text past the box or
			// below MIN_SCALE.
			float scale = pos.customTextScale ? autoScale * pos.textScale : autoScale;
			// Centring uses the final scale, so it stays correct with the custom multiplier.
			int offsetX = AlertLines.centerOffsetX(font, lines, boxWidth, scale);

			int screenWidth = graphics.guiWidth();
			int screenHeight = graphics.guiHeight();
			int x = HudPositioning.resolveX(screenWidth, boxWidth, pos.hAlign, pos.x);
			int y = HudPositioning.resolveY(screenHeight, boxHeight, pos.vAlign, pos.y);

			graphics.pose().pushMatrix();
			// offsetX is already in screen pixels, so it is added before the scale and is not
			// scaled again.
			graphics.pose().translate(x + offsetX, y);
			graphics.pose().scale(scale);
			// Only horizontal centring is applied; the text starts at the box's top edge.
			AlertLines.draw(graphics, font, lines, LINE_GAP);
			graphics.pose().popMatrix();
		};
	}
}
