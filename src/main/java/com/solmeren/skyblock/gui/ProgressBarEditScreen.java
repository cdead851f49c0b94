/*
 * Provides an in-game editor that draws a mock-up of each timer display over a dimmed background
 * and writes every move, resize, color pick and label edit back into the shared config held by
 * ConfigManager. init builds one Preview per progress-bar box and a single TextPreview for the
 * alert box, placing each by resolving its anchored config position and scale against the current
 * screen size. A mouse press picks at most one drag target by testing hit zones in a fixed
 * priority order. mouseDragged then changes that target's local layout and copies it into the
 * config, and mouseReleased clears the target and saves. Bar, icon and digit layouts are
 * snapshotted onto a bounded undo stack before each drag, and Ctrl+Z or R rebuilds the local
 * layout from config through resetLocal.
 */
package com.solmeren.skyblock.gui;

import com.solmeren.skyblock.config.Anchored;
import com.solmeren.skyblock.config.ConfigManager;
import com.solmeren.skyblock.config.ProgressBarConfig;
import com.solmeren.skyblock.config.StandaloneBoxConfig;
import com.solmeren.skyblock.hud.AlertLines;
import com.solmeren.skyblock.hud.BossSpawnAlertHudRenderer;
import com.solmeren.skyblock.hud.BossSpawnHudRenderer;
import com.solmeren.skyblock.hud.HudPositioning;
import com.solmeren.skyblock.hud.IconRenderer;
import com.solmeren.skyblock.hud.OutlinedText;
import com.solmeren.skyblock.hud.ProgressBarRenderer;
import com.solmeren.skyblock.hud.ShopResetHudRenderer;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.lwjgl.glfw.GLFW;

/**
 * A screen that edits the HUD layout; it holds per-session layout state in Preview and TextPreview
 * objects and treats the config objects as the place where edits persist.
 */
public class ProgressBarEditScreen extends Screen {

    /**
     * Screen that onClose returns to after saving.
     */
    private final Screen parent;
    /**
     * Rebuilt on every init; mouseClicked walks it in insertion order and stops at the first hit,
     * so an earlier preview wins where two overlap.
     */
    private final List<Preview> previews = new ArrayList<>();
    /**
     * The alert-box preview; it has no bar, icon or digits, only a text block whose scale and
     * position can be edited.
     */
    private TextPreview textPreview;
    private Button exitButton;
    private EditBox labelBox;
    /**
     * Raised while showLabelBox fills the edit box by code, so the responder does not write that
     * same value back into the config and save it.
     */
    private boolean suppressLabelCallback;
    /**
     * Each moving or resizing field names the preview under an active drag; mouseClicked sets at
     * most one of them per press, mouseDragged acts on the first non-null one, and mouseReleased
     * clears them.
     */
    private Preview movingPreview;
    private Preview resizingPreview;
    /**
     * Meaningful only while resizingPreview is non-null; it tells applyResize which side of the
     * bar moves.
     */
    private Edge resizingEdge;
    private Preview movingIconPreview;
    private Preview resizingIconPreview;
    private Preview movingTextPreview;
    private Preview resizingTextPreview;
    private TextPreview movingTextSizePreview;
    private TextPreview resizingTextSizePreview;
    /**
     * The two selection fields are kept mutually exclusive: every path that sets one nulls the
     * other and then calls refreshEditor.
     */
    private Preview selectedPreview;
    private TextPreview selectedTextPreview;
    /**
     * Newest entry at the head through push; capped at MAX_UNDO_ENTRIES by dropping from the tail.
     * Entries capture only the bar, icon and digit-text fields of a ProgressBarConfig, not labels,
     * colors or the alert box.
     */
    private final Deque<UndoEntry> undoStack = new ArrayDeque<>();
    /**
     * Tooltip rectangle; width and height are measured from the font in init, while x and y change
     * when the tooltip is dragged.
     */
    private int tooltipX;
    private int tooltipY;
    private int tooltipWidth;
    private int tooltipHeight;
    /**
     * Checked first in mouseDragged and mouseReleased, so a tooltip drag takes precedence over
     * every preview drag.
     */
    private boolean movingTooltip;
    /**
     * Slot whose preset list is open, or null when no list is showing; any click closes it, and so
     * does refreshEditor.
     */
    private ColorSlot openDropdownSlot;
    /**
     * Color slots are rebuilt by refreshEditor for the current selection; nameColorSlot exists
     * only while the alert box is selected.
     */
    private ColorSlot labelColorSlot;
    private ColorSlot nameColorSlot;

    public ProgressBarEditScreen(Screen parent) {
        super(Component.literal("Solmeren Skyblock Timers - Editing Mode"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Every piece of state is cleared first, so a repeated init starts from nothing and
        // recomputes canvas positions for the current width and height.
        previews.clear();
        textPreview = null;
        movingPreview = resizingPreview = null;
        resizingEdge = null;
        movingIconPreview = resizingIconPreview = null;
        movingTextPreview = resizingTextPreview = null;
        movingTextSizePreview = resizingTextSizePreview = null;
        selectedPreview = null;
        selectedTextPreview = null;
        movingTooltip = false;
        // Undo entries point at Preview objects from the previous init; keeping them would make
        // undo call resetLocal on a preview that is no longer drawn.
        undoStack.clear();
        openDropdownSlot = null;
        labelColorSlot = nameColorSlot = null;
        // The default bar is sized as the HUD sizes it: the reference text's width at the 0.8
        // label scale, plus 2. A text 55 pixels wide gives 44 + 2 = 46.
        int shopW = Math.round(font.width(ShopResetHudRenderer.BAR_WIDTH_REFERENCE) * ShopResetHudRenderer.LABEL_SCALE)
                + ShopResetHudRenderer.BAR_PADDING_X;
        // Default bar height is one font line plus the top and bottom padding used by the HUD
        // renderer.
        int shopH = font.lineHeight + ShopResetHudRenderer.BAR_PADDING_TOP + ShopResetHudRenderer.BAR_PADDING_Y;
        // The shop reset box draws a mark instead of an item icon. Its icon square is MARK_SIZE,
        // centered vertically in the box, and its bar defaults to local origin 10, 7 with digit
        // text at the label row.
        addPreview("Shop Reset", ConfigManager.get().shopResetProgressBar, ConfigManager.get().shopReset,
                null, true, ShopResetHudRenderer.WIDTH, ShopResetHudRenderer.FULL_HEIGHT,
                ShopResetHudRenderer.MARK_SIZE, (ShopResetHudRenderer.FULL_HEIGHT - ShopResetHudRenderer.MARK_SIZE) / 2,
                ShopResetHudRenderer.TEXT_OFFSET_X, ShopResetHudRenderer.LABEL_ROW_HEIGHT, 1.0f, 10, 7,
                shopW, shopH, "Shop Reset", Preset.YELLOW);
        int bossW = Math.round(font.width(BossSpawnHudRenderer.BAR_WIDTH_REFERENCE) * BossSpawnHudRenderer.LABEL_SCALE)
                + BossSpawnHudRenderer.BAR_PADDING_X;
        int bossH = font.lineHeight + BossSpawnHudRenderer.BAR_PADDING_TOP + BossSpawnHudRenderer.BAR_PADDING_Y;
        // Centers the 16 pixel icon vertically in the box.
        int bossIconY = (BossSpawnHudRenderer.FULL_HEIGHT - BossSpawnHudRenderer.ICON_SIZE) / 2;
        // The boss box shows a wither skeleton skull as its icon, and its bar's default local
        // origin is 18, 7, further right than the shop box's to leave room for the 16 pixel icon.
        addPreview("/boss", ConfigManager.get().bossSpawnProgressBar, ConfigManager.get().bossSpawn,
                Items.WITHER_SKELETON_SKULL, false, BossSpawnHudRenderer.WIDTH,
                BossSpawnHudRenderer.FULL_HEIGHT, BossSpawnHudRenderer.ICON_SIZE, bossIconY,
                BossSpawnHudRenderer.TEXT_OFFSET_X, BossSpawnHudRenderer.LABEL_ROW_HEIGHT, 1.0f,
                18, 7, bossW, bossH, "/boss", Preset.RED);
        // The alert box goes through the same anchoring math as the bar boxes, but its rectangle
        // is kept in screen pixels with no local coordinate system.
        StandaloneBoxConfig alertBox = ConfigManager.get().bossAlert;
        int[] alertRect = computeBoxOrigin(alertBox, BossSpawnAlertHudRenderer.WIDTH, BossSpawnAlertHudRenderer.FULL_HEIGHT);
        textPreview = new TextPreview(alertBox, alertRect[0], alertRect[1], alertRect[2], alertRect[3]);
        // Loads the stored text-scale multiplier, or 1.0 when no custom scale is set.
        textPreview.resetLocal();
        // The 44 pixel button is centered at the top: x is half the width minus 22.
        exitButton = Button.builder(Component.literal("Exit").withStyle(ChatFormatting.RED),
                        button -> onClose())
                .bounds(this.width / 2 - 22, 5, 44, 16)
                .build();
        addRenderableWidget(exitButton);
        // The label box is created once per init at x 8 and then parked off screen; showLabelBox
        // brings it to x 48, to the right of the "Text:" caption.
        labelBox = new EditBox(font, 8, 26, LABEL_BOX_WIDTH, 16, Component.literal("Display text"));
        labelBox.setMaxLength(48);
        // The responder fires on every edit of the value, so each keystroke goes through
        // onLabelChanged.
        labelBox.setResponder(this::onLabelChanged);
        addRenderableWidget(labelBox);
        hideLabelBox();
        // Tooltip width is the wider of its two lines plus 6 pixels of padding on each side; a 190
        // pixel line gives 202. Height is two lines plus the 2 pixel gap and padding, so a 9 pixel
        // line height gives 18 + 2 + 12 = 32.
        tooltipWidth = Math.max(font.width(TOOLTIP_LINE_1), font.width(TOOLTIP_LINE_2)) + TOOLTIP_PADDING * 2;
        tooltipHeight = font.lineHeight * 2 + TOOLTIP_LINE_GAP + TOOLTIP_PADDING * 2;
        // Starts centered on the screen; after that it moves only by dragging.
        tooltipX = (this.width - tooltipWidth) / 2;
        tooltipY = (this.height - tooltipHeight) / 2;
    }

    /**
     * Resolves where a box of base size baseWidth by baseHeight lands on this screen at its
     * configured scale, returned as x, y, width, height. A 260 by 28 box at scale 1.5 becomes 390
     * by 42 before anchoring.
     */
    private int[] computeBoxOrigin(Anchored box, int baseWidth, int baseHeight) {
        // The result is in screen pixels; local coordinates inside the box are later multiplied by
        // this same scale.
        float scale = box.getScale();
        int w = Math.round(baseWidth * scale);
        int h = Math.round(baseHeight * scale);
        // HudPositioning turns the alignment and offset stored in the config into a top-left
        // corner for a box of the scaled size.
        int x = HudPositioning.resolveX(this.width, w, box.getHAlign(), box.getX());
        int y = HudPositioning.resolveY(this.height, h, box.getVAlign(), box.getY());
        return new int[]{x, y, w, h};
    }

    /**
     * Wraps the resolved box rectangle and the renderer's default layout into a Preview and loads
     * its current layout. The defaults given here are what R restores and what is shown while a
     * custom flag is off.
     */
    private void addPreview(String label, ProgressBarConfig config, StandaloneBoxConfig box, Item icon,
                            boolean shopResetMark, int baseWidth, int baseHeight, int iconSize, int iconY,
                            int autoDigitTextX, int autoDigitTextY, float autoDigitTextScale,
                            int barAutoX, int barAutoY, int barWidth, int barHeight,
                            String defaultLabel, int defaultLabelColor) {
        int[] origin = computeBoxOrigin(box, baseWidth, baseHeight);
        // The default icon x is fixed at 0 for every preview; only the icon's y and size come from
        // the caller.
        Preview preview = new Preview(label, config, box, icon, shopResetMark,
                origin[0], origin[1], origin[2], origin[3], box.getScale(),
                barAutoX, barAutoY, barWidth, barHeight,
                0, iconY, iconSize,
                autoDigitTextX, autoDigitTextY, autoDigitTextScale,
                defaultLabel, defaultLabelColor);
        // resetLocal must run before the first render, because the editable floats stay 0 until it
        // copies values from the config or the defaults.
        preview.resetLocal();
        previews.add(preview);
    }

    /**
     * Hides the box by moving it to -1000 instead of removing the widget. mouseClicked treats a
     * negative x as hidden, and dropping focus stops keyPressed from routing keys to it.
     */
    private void hideLabelBox() {
        labelBox.setX(-1000);
        labelBox.setY(-1000);
        labelBox.setFocused(false);
    }

    /**
     * Raises suppressLabelCallback around setValue so loading the current text does not count as a
     * user edit; the box is not focused here.
     */
    private void showLabelBox(String value) {
        labelBox.setX(8 + 40);
        labelBox.setY(26);
        suppressLabelCallback = true;
        labelBox.setValue(value);
        suppressLabelCallback = false;
    }

    /**
     * Writes the typed text to whichever display is selected and saves on every change; with
     * nothing selected the text is dropped.
     */
    private void onLabelChanged(String value) {
        if (suppressLabelCallback) return;
        if (selectedPreview != null) {
            selectedPreview.box.labelText = value;
            ConfigManager.save();
        } else if (selectedTextPreview != null) {
            selectedTextPreview.config.labelText = value;
            ConfigManager.save();
        }
    }

    /**
     * Rebuilds the editor panel for the current selection and closes any open dropdown. The slot
     * lambdas read the selection fields when they are called; this stays consistent because every
     * change of selection runs through here and replaces or clears the slots.
     */
    private void refreshEditor() {
        openDropdownSlot = null;
        labelColorSlot = null;
        nameColorSlot = null;
        if (selectedPreview != null) {
            // Shows the configured label, or this display's default label when none is configured.
            showLabelBox(selectedPreview.box.resolvedLabel(selectedPreview.defaultLabel));
            labelColorSlot = new ColorSlot(COLOR_SWATCH_X, 26,
                    () -> selectedPreview.box.resolvedLabelColor(selectedPreview.defaultLabelColor),
                    color -> selectedPreview.box.labelColor = color);
        } else if (selectedTextPreview != null) {
            // The alert box edits a template whose default comes from the alert renderer.
            showLabelBox(selectedTextPreview.config.resolvedLabel(BossSpawnAlertHudRenderer.DEFAULT_TEMPLATE));
            // A name color of 0 means the live chat colors are kept
            nameColorSlot = new ColorSlot(COLOR_SWATCH_X, 26,
                    () -> selectedTextPreview.config.nameColor == 0
                            ? Preset.GOLD : selectedTextPreview.config.nameColor,
                    color -> selectedTextPreview.config.nameColor = color);
            // The Rest swatch sets the color of the template text other than the name, falling
            // back to red.
            labelColorSlot = new ColorSlot(REST_SWATCH_X, 26,
                    () -> selectedTextPreview.config.resolvedLabelColor(Preset.RED),
                    color -> selectedTextPreview.config.labelColor = color);
        } else {
            hideLabelBox();
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // A translucent black fill so the live HUD is visible underneath while the previews sit on
        // top.
        graphics.fill(0, 0, this.width, this.height, 0x90000000);
        for (Preview preview : previews) {
            renderPreview(graphics, preview);
        }
        if (textPreview != null) {
            renderTextSizePreview(graphics, textPreview);
        }
        renderEditorPanel(graphics);
        renderTooltip(graphics);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        if (openDropdownSlot != null) {
            renderDropdown(graphics, openDropdownSlot);
        }
    }

    /**
     * Shows a hint when nothing is selected. Otherwise a bar display gets one Color swatch, and
     * the alert box gets Name, Live and Rest controls plus a line about the {name} token.
     */
    private void renderEditorPanel(GuiGraphicsExtractor graphics) {
        if (selectedPreview == null && selectedTextPreview == null) {
            graphics.centeredText(font, "Click a display to edit its text, colors, bar, icon, and digits.",
                    this.width / 2, 28, 0xFFAAAAAA);
            return;
        }
        graphics.text(font, "Text:", 8, 30, 0xFFFFFFFF, false);
        if (selectedPreview != null && labelColorSlot != null) {
            graphics.text(font, "Color:", 216, 30, 0xFFDDDDDD, false);
            drawSwatch(graphics, labelColorSlot.x(), labelColorSlot.y(), labelColorSlot.color());
        } else if (nameColorSlot != null && labelColorSlot != null) {
            graphics.text(font, "Name:", 216, 30, 0xFFDDDDDD, false);
            drawSwatch(graphics, nameColorSlot.x(), nameColorSlot.y(), nameColorSlot.color());
            int liveX = liveNameX();
            // Live is drawn green while the name color is 0, which is the state the Live control
            // sets.
            boolean liveActive = selectedTextPreview.config.nameColor == 0;
            graphics.text(font, NAME_LIVE_LABEL, liveX, 30,
                    liveActive ? 0xFF55FF55 : 0xFFAAAAAA, false);
            graphics.text(font, "Rest:", 312, 30, 0xFFDDDDDD, false);
            drawSwatch(graphics, labelColorSlot.x(), labelColorSlot.y(), labelColorSlot.color());
            graphics.text(font, NAME_TOKEN_HINT, 8, 46, 0xFF888888, false);
        }
    }

    /**
     * Live sits 4 pixels to the right of the name swatch: 256 + 16 + 4 = 276.
     */
    private int liveNameX() {
        return nameColorSlot.x() + SWATCH_SIZE + 4;
    }

    /**
     * The clickable area spans the label's text width and the swatch's height, so it lines up with
     * the swatch beside it.
     */
    private boolean hitsLiveName(double mouseX, double mouseY) {
        if (nameColorSlot == null) return false;
        int x = liveNameX();
        int w = font.width(NAME_LIVE_LABEL);
        return mouseX >= x && mouseX < x + w
                && mouseY >= nameColorSlot.y() && mouseY < nameColorSlot.y() + SWATCH_SIZE;
    }

    /**
     * ORing in 0xFF000000 forces the swatch opaque whatever alpha the stored color has; the four
     * fills that follow draw a one pixel white frame.
     */
    private void drawSwatch(GuiGraphicsExtractor graphics, int x, int y, int rgb) {
        graphics.fill(x, y, x + SWATCH_SIZE, y + SWATCH_SIZE, 0xFF000000 | rgb);
        graphics.fill(x, y, x + SWATCH_SIZE, y + 1, 0xFFFFFFFF);
        graphics.fill(x, y + SWATCH_SIZE - 1, x + SWATCH_SIZE, y + SWATCH_SIZE, 0xFFFFFFFF);
        graphics.fill(x, y, x + 1, y + SWATCH_SIZE, 0xFFFFFFFF);
        graphics.fill(x + SWATCH_SIZE - 1, y, x + SWATCH_SIZE, y + SWATCH_SIZE, 0xFFFFFFFF);
    }

    /**
     * The list opens 2 pixels below the swatch and flips above it if it would come within 4 pixels
     * of the bottom edge. Sixteen presets at 12 pixels make it 192 tall, so for a swatch at y 26
     * it runs from 44 to 236 and stays below on any screen at least 240 tall.
     */
    private void renderDropdown(GuiGraphicsExtractor graphics, ColorSlot slot) {
        int dx = slot.x();
        int dy = slot.y() + SWATCH_SIZE + 2;
        int height = PRESETS.length * DROPDOWN_ROW_HEIGHT;
        if (dy + height > this.height - 4) dy = slot.y() - height - 2;
        graphics.fill(dx, dy, dx + DROPDOWN_WIDTH, dy + height, 0xFF1A1A1A);
        for (int i = 0; i < PRESETS.length; i++) {
            Preset preset = PRESETS[i];
            int rowY = dy + i * DROPDOWN_ROW_HEIGHT;
            graphics.fill(dx + 2, rowY + 1, dx + 12, rowY + DROPDOWN_ROW_HEIGHT - 1,
                    0xFF000000 | preset.color());
            graphics.text(font, preset.name(), dx + 16, rowY + 2, 0xFFDDDDDD, false);
        }
    }

    private boolean hitsSwatch(ColorSlot slot, double mouseX, double mouseY) {
        return slot != null && slot.contains(mouseX, mouseY);
    }

    /**
     * Repeats the position math of renderDropdown exactly, so the clickable area matches the drawn
     * list; renderDropdown, this method and pickDropdown must change together.
     */
    private boolean hitsDropdown(ColorSlot slot, double mouseX, double mouseY) {
        if (slot == null) return false;
        int dx = slot.x();
        int dy = slot.y() + SWATCH_SIZE + 2;
        int height = PRESETS.length * DROPDOWN_ROW_HEIGHT;
        if (dy + height > this.height - 4) dy = slot.y() - height - 2;
        return mouseX >= dx && mouseX < dx + DROPDOWN_WIDTH && mouseY >= dy && mouseY < dy + height;
    }

    /**
     * Row index is the truncated offset from the list top divided by the 12 pixel row height; a
     * click 30 pixels below the top picks row 2, Dark Green. It runs only after hitsDropdown
     * confirms the hit, and the bounds check discards anything outside the list.
     */
    private void pickDropdown(ColorSlot slot, double mouseY) {
        int dy = slot.y() + SWATCH_SIZE + 2;
        int height = PRESETS.length * DROPDOWN_ROW_HEIGHT;
        if (dy + height > this.height - 4) dy = slot.y() - height - 2;
        int index = (int) ((mouseY - dy) / DROPDOWN_ROW_HEIGHT);
        if (index >= 0 && index < PRESETS.length) {
            // The preset's full ARGB value, alpha included, is stored in the config and saved at
            // once.
            slot.setter().accept(PRESETS[index].color());
            ConfigManager.save();
        }
    }

    /**
     * Draws one bar box, mapping each local layout value to screen pixels through the preview's
     * scale. The handles drawn here are placed by the same helpers that the hit tests use.
     */
    private void renderPreview(GuiGraphicsExtractor graphics, Preview preview) {
        if (preview == selectedPreview) {
            drawSelectionOutline(graphics, preview.canvasX, preview.canvasY,
                    preview.boxWidth, preview.boxHeight);
        }
        // The translucent fill is drawn after the selection outline, so it covers the outline's
        // pixels along the box edge.
        graphics.fill(preview.canvasX, preview.canvasY,
                preview.canvasX + preview.boxWidth, preview.canvasY + preview.boxHeight, 0x66000000);
        int digitColor = preview.config.cooldownDigitColor;
        int barColor = preview.config.cooldownColor;
        boolean digitOutline = preview.box.outlineEnabled;
        int px = preview.screenX(preview.barX);
        int py = preview.screenY(preview.barY);
        int pw = preview.screenW(preview.barWidth);
        int ph = preview.screenH(preview.barHeight);
        ProgressBarRenderer.draw(graphics, px, py, pw, ph, 1.0f, barColor, preview.config.borderEnabled);
        renderIconPreview(graphics, preview);
        String title = preview.box.resolvedLabel(preview.defaultLabel);
        int titleColor = preview.box.resolvedLabelColor(preview.defaultLabelColor);
        // The title is drawn at 0.8 times the box scale at the default digit x and the box top, so
        // it does not follow the draggable digit text.
        float titleScale = 0.8f * preview.boxScale;
        OutlinedText.drawScaled(graphics, font, title,
                preview.screenX(preview.autoDigitTextX), preview.canvasY, titleScale, titleColor, false);
        int dx = preview.screenX(preview.digitTextX);
        int dy = preview.screenY(preview.digitTextY);
        // Placeholder digits stand in for the live countdown at the editable position and scale,
        // using the digit color and outline setting from the config.
        OutlinedText.drawScaled(graphics, font, PLACEHOLDER_TEXT, dx, dy,
                preview.digitTextScale * preview.boxScale, digitColor, digitOutline);
        // The light handle for scaling the digits sits inside the bottom-right corner of the
        // placeholder text.
        int[] digitHandlePos = digitResizeHandlePos(preview);
        graphics.fill(digitHandlePos[0], digitHandlePos[1],
                digitHandlePos[0] + HANDLE_SIZE, digitHandlePos[1] + HANDLE_SIZE, DIGIT_HANDLE_COLOR);
        // One darker handle per bar edge, each placed at the middle of its side by handleRect.
        for (Edge edge : Edge.values()) {
            int[] handlePos = handleRect(preview, edge, px, py, pw, ph);
            graphics.fill(handlePos[0], handlePos[1],
                    handlePos[0] + HANDLE_SIZE, handlePos[1] + HANDLE_SIZE, HANDLE_COLOR);
        }
    }

    /**
     * Draws the icon or mark, then its size handle and its visibility toggle. The icon itself is
     * drawn even while iconVisible is off; only the toggle's color shows that state.
     */
    private void renderIconPreview(GuiGraphicsExtractor graphics, Preview preview) {
        int ix = preview.screenX(preview.iconX);
        int iy = preview.screenY(preview.iconY);
        int iconPx = preview.screenW(preview.iconSize);
        if (preview.shopResetMark) {
            graphics.pose().pushMatrix();
            // The mark is drawn at the origin after a translate and a scale of iconPx / 8, which
            // maps 8 drawing units onto the icon square. An icon size of 12 at box scale 1.5 gives
            // 18 pixels and a factor of 2.25.
            graphics.pose().translate(ix, iy);
            graphics.pose().scale(iconPx / 8.0f);
            ShopResetHudRenderer.drawViewedMark(graphics, 0, 0, true);
            graphics.pose().popMatrix();
        } else if (preview.icon != null) {
            IconRenderer.draw(graphics, new ItemStack(preview.icon),
                    new IconRenderer.Rect(ix, iy, iconPx), 16);
        }
        int[] resizeHandle = iconResizeHandlePos(preview);
        graphics.fill(resizeHandle[0], resizeHandle[1],
                resizeHandle[0] + HANDLE_SIZE, resizeHandle[1] + HANDLE_SIZE, HANDLE_COLOR);
        // Green while the icon is visible, red while it is hidden.
        int[] toggleHandle = iconToggleHandlePos(preview);
        graphics.fill(toggleHandle[0], toggleHandle[1],
                toggleHandle[0] + HANDLE_SIZE, toggleHandle[1] + HANDLE_SIZE,
                preview.config.iconVisible ? 0xFF33FF33 : 0xFFFF3333);
    }

    /**
     * Builds the alert lines with a sample name in gold, fits them into the box, applies the user
     * multiplier if one is set, and draws them centered horizontally from the box top.
     */
    private void renderTextSizePreview(GuiGraphicsExtractor graphics, TextPreview preview) {
        graphics.fill(preview.canvasX, preview.canvasY,
                preview.canvasX + preview.boxWidth, preview.canvasY + preview.boxHeight, TEXT_PREVIEW_BG_COLOR);
        if (preview == selectedTextPreview) {
            drawSelectionOutline(graphics, preview.canvasX, preview.canvasY,
                    preview.boxWidth, preview.boxHeight);
        }
        List<List<AlertLines.Segment>> lines = BossSpawnAlertHudRenderer.buildLines(preview.config,
                BossSpawnAlertHudRenderer.previewNameSegments(preview.config),
                BossSpawnAlertHudRenderer.PREVIEW_NAME, Preset.GOLD);
        // The automatic fit is capped at the renderer's maximum text scale times the box's
        // configured scale.
        float autoScale = AlertLines.fitScale(font, lines, BossSpawnAlertHudRenderer.LINE_GAP,
                preview.boxWidth, preview.boxHeight, BossSpawnAlertHudRenderer.MAX_TEXT_SCALE * preview.config.scale);
        // A custom scale multiplies the automatic fit rather than replacing it: a fit of 1.2 with
        // a multiplier of 1.5 draws at 1.8.
        float fontScale = preview.config.customTextScale ? autoScale * preview.textScale : autoScale;
        int contentX = preview.canvasX
                + AlertLines.centerOffsetX(font, lines, preview.boxWidth, fontScale);
        // The push and pop isolate the translate and scale, so the handle drawn afterwards uses
        // plain screen coordinates.
        graphics.pose().pushMatrix();
        graphics.pose().translate(contentX, preview.canvasY);
        graphics.pose().scale(fontScale);
        AlertLines.draw(graphics, font, lines, BossSpawnAlertHudRenderer.LINE_GAP);
        graphics.pose().popMatrix();
        int[] resizeHandle = textSizeResizeHandlePos(preview, lines, fontScale);
        graphics.fill(resizeHandle[0], resizeHandle[1],
                resizeHandle[0] + TEXT_RESIZE_HANDLE_SIZE, resizeHandle[1] + TEXT_RESIZE_HANDLE_SIZE,
                DIGIT_HANDLE_COLOR);
    }

    /**
     * Places the handle inside the bottom-right corner of the drawn text rather than the box, so
     * it moves when the text shrinks or grows. mouseClicked rebuilds the same lines and scale
     * before calling this, which keeps the hit test in step with the drawing.
     */
    private int[] textSizeResizeHandlePos(TextPreview preview, List<List<AlertLines.Segment>> lines, float fontScale) {
        int contentX = preview.canvasX + AlertLines.centerOffsetX(font, lines, preview.boxWidth, fontScale);
        int contentW = Math.round(AlertLines.width(font, lines) * fontScale);
        int contentH = Math.round(AlertLines.height(font, lines, BossSpawnAlertHudRenderer.LINE_GAP) * fontScale);
        return new int[]{
                contentX + contentW - CORNER_MARGIN - TEXT_RESIZE_HANDLE_SIZE,
                preview.canvasY + contentH - CORNER_MARGIN - TEXT_RESIZE_HANDLE_SIZE
        };
    }

    /**
     * A one pixel outline drawn inside the given rectangle.
     */
    private static void drawSelectionOutline(GuiGraphicsExtractor graphics, int x, int y, int w, int h) {
        graphics.fill(x, y, x + w, y + 1, SELECTION_OUTLINE_COLOR);
        graphics.fill(x, y + h - 1, x + w, y + h, SELECTION_OUTLINE_COLOR);
        graphics.fill(x, y, x + 1, y + h, SELECTION_OUTLINE_COLOR);
        graphics.fill(x + w - 1, y, x + w, y + h, SELECTION_OUTLINE_COLOR);
    }

    private void renderTooltip(GuiGraphicsExtractor graphics) {
        graphics.fill(tooltipX, tooltipY, tooltipX + tooltipWidth, tooltipY + tooltipHeight, TOOLTIP_BG_COLOR);
        int tx = tooltipX + TOOLTIP_PADDING;
        graphics.text(font, TOOLTIP_LINE_1, tx, tooltipY + TOOLTIP_PADDING, 0xFFFFFFFF, false);
        graphics.text(font, TOOLTIP_LINE_2, tx, tooltipY + TOOLTIP_PADDING + font.lineHeight + TOOLTIP_LINE_GAP, 0xFFFFFFFF, false);
    }

    /**
     * Half-open test: the right and bottom edges are outside.
     */
    private boolean hitsTooltip(double mouseX, double mouseY) {
        return mouseX >= tooltipX && mouseX < tooltipX + tooltipWidth
                && mouseY >= tooltipY && mouseY < tooltipY + tooltipHeight;
    }

    /**
     * The size handle sits 3 pixels to the right of the icon, its bottom flush with the icon's. An
     * icon at screen x 100 and 16 pixels wide puts the handle at x 119.
     */
    private int[] iconResizeHandlePos(Preview preview) {
        int ix = preview.screenX(preview.iconX);
        int iy = preview.screenY(preview.iconY);
        int iconPx = preview.screenW(preview.iconSize);
        return new int[]{ix + iconPx + ICON_CONTROL_GAP, iy + iconPx - HANDLE_SIZE};
    }

    /**
     * The toggle sits above the icon's right edge: its top is 3 + 5 pixels above the icon's top.
     */
    private int[] iconToggleHandlePos(Preview preview) {
        int ix = preview.screenX(preview.iconX);
        int iy = preview.screenY(preview.iconY);
        int iconPx = preview.screenW(preview.iconSize);
        return new int[]{ix + iconPx - HANDLE_SIZE, iy - ICON_CONTROL_GAP - HANDLE_SIZE};
    }

    private boolean hitsIconResizeHandle(Preview preview, double mouseX, double mouseY) {
        int[] handlePos = iconResizeHandlePos(preview);
        return mouseX >= handlePos[0] && mouseX < handlePos[0] + HANDLE_SIZE
                && mouseY >= handlePos[1] && mouseY < handlePos[1] + HANDLE_SIZE;
    }

    private boolean hitsIconToggle(Preview preview, double mouseX, double mouseY) {
        int[] handlePos = iconToggleHandlePos(preview);
        return mouseX >= handlePos[0] && mouseX < handlePos[0] + HANDLE_SIZE
                && mouseY >= handlePos[1] && mouseY < handlePos[1] + HANDLE_SIZE;
    }

    private boolean hitsIconBody(Preview preview, double mouseX, double mouseY) {
        int ix = preview.screenX(preview.iconX);
        int iy = preview.screenY(preview.iconY);
        int iconPx = preview.screenW(preview.iconSize);
        return mouseX >= ix && mouseX < ix + iconPx && mouseY >= iy && mouseY < iy + iconPx;
    }

    /**
     * The text size is the unscaled placeholder width and line height times the digit scale and
     * the box scale, so the handle sits inside the text's bottom-right corner by CORNER_MARGIN.
     */
    private int[] digitResizeHandlePos(Preview preview) {
        int dx = preview.screenX(preview.digitTextX);
        int dy = preview.screenY(preview.digitTextY);
        int textW = Math.round(font.width(PLACEHOLDER_TEXT) * preview.digitTextScale * preview.boxScale);
        int textH = Math.round(font.lineHeight * preview.digitTextScale * preview.boxScale);
        return new int[]{dx + textW - CORNER_MARGIN - HANDLE_SIZE, dy + textH - CORNER_MARGIN - HANDLE_SIZE};
    }

    private boolean hitsDigitResizeHandle(Preview preview, double mouseX, double mouseY) {
        int[] handlePos = digitResizeHandlePos(preview);
        return mouseX >= handlePos[0] && mouseX < handlePos[0] + HANDLE_SIZE
                && mouseY >= handlePos[1] && mouseY < handlePos[1] + HANDLE_SIZE;
    }

    /**
     * The same rectangle as the handle math; the drawn glyphs may extend past it because it is
     * derived from the font's width and line height.
     */
    private boolean hitsDigitBody(Preview preview, double mouseX, double mouseY) {
        int dx = preview.screenX(preview.digitTextX);
        int dy = preview.screenY(preview.digitTextY);
        int textW = Math.round(font.width(PLACEHOLDER_TEXT) * preview.digitTextScale * preview.boxScale);
        int textH = Math.round(font.lineHeight * preview.digitTextScale * preview.boxScale);
        return mouseX >= dx && mouseX < dx + textW && mouseY >= dy && mouseY < dy + textH;
    }

    /**
     * Each handle's top-left is 2 pixels before the edge midpoint, so the 5 pixel square covers
     * the midpoint and two pixels on either side. A bar at x 110 and 40 pixels wide has its right
     * edge at 150 and its right handle spanning 148 to 152.
     */
    private int[] handleRect(Preview preview, Edge edge, int px, int py, int pw, int ph) {
        int midX = px + pw / 2;
        int midY = py + ph / 2;
        return switch (edge) {
            case LEFT -> new int[]{px - CORNER_MARGIN, midY - CORNER_MARGIN};
            case RIGHT -> new int[]{px + pw - CORNER_MARGIN, midY - CORNER_MARGIN};
            case TOP -> new int[]{midX - CORNER_MARGIN, py - CORNER_MARGIN};
            case BOTTOM -> new int[]{midX - CORNER_MARGIN, py + ph - CORNER_MARGIN};
        };
    }

    private boolean hitsHandle(Preview preview, Edge edge, double mouseX, double mouseY) {
        int px = preview.screenX(preview.barX);
        int py = preview.screenY(preview.barY);
        int pw = preview.screenW(preview.barWidth);
        int ph = preview.screenH(preview.barHeight);
        int[] handlePos = handleRect(preview, edge, px, py, pw, ph);
        return mouseX >= handlePos[0] && mouseX < handlePos[0] + HANDLE_SIZE
                && mouseY >= handlePos[1] && mouseY < handlePos[1] + HANDLE_SIZE;
    }

    private boolean hitsBody(Preview preview, double mouseX, double mouseY) {
        int px = preview.screenX(preview.barX);
        int py = preview.screenY(preview.barY);
        int pw = preview.screenW(preview.barWidth);
        int ph = preview.screenH(preview.barHeight);
        return mouseX >= px && mouseX < px + pw && mouseY >= py && mouseY < py + ph;
    }

    private boolean hitsPreviewBox(Preview preview, double mouseX, double mouseY) {
        return mouseX >= preview.canvasX && mouseX < preview.canvasX + preview.boxWidth
                && mouseY >= preview.canvasY && mouseY < preview.canvasY + preview.boxHeight;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent click, boolean doubled) {
        // Tested directly before anything else so the exit button wins over any preview drawn
        // beneath it.
        if (exitButton.mouseClicked(click, doubled)) {
            return true;
        }
        double mx = click.x();
        double my = click.y();
        if (openDropdownSlot != null) {
            if (hitsDropdown(openDropdownSlot, mx, my)) {
                pickDropdown(openDropdownSlot, my);
                openDropdownSlot = null;
                return true;
            }
            // A click outside the open list closes it and then goes on to be handled like any
            // other click.
            openDropdownSlot = null;
        }
        if (hitsSwatch(labelColorSlot, mx, my)) {
            openDropdownSlot = labelColorSlot;
            return true;
        }
        if (hitsSwatch(nameColorSlot, mx, my)) {
            openDropdownSlot = nameColorSlot;
            return true;
        }
        // Live stores 0 as the name color, the value that keeps the live chat colors.
        if (hitsLiveName(mx, my) && selectedTextPreview != null) {
            selectedTextPreview.config.nameColor = 0;
            ConfigManager.save();
            return true;
        }
        // The x check skips the label box while it is parked off screen by hideLabelBox.
        if (labelBox.getX() >= 0 && labelBox.mouseClicked(click, doubled)) {
            setFocused(labelBox);
            return true;
        }
        if (hitsTooltip(mx, my)) {
            movingTooltip = true;
            return true;
        }
        // Rebuilds the lines and scale exactly as renderTextSizePreview does, so the handle tested
        // here is where it was drawn.
        if (textPreview != null) {
            List<List<AlertLines.Segment>> lines = BossSpawnAlertHudRenderer.buildLines(textPreview.config,
                    BossSpawnAlertHudRenderer.previewNameSegments(textPreview.config),
                    BossSpawnAlertHudRenderer.PREVIEW_NAME, Preset.GOLD);
            float autoScale = AlertLines.fitScale(font, lines, BossSpawnAlertHudRenderer.LINE_GAP,
                    textPreview.boxWidth, textPreview.boxHeight, BossSpawnAlertHudRenderer.MAX_TEXT_SCALE * textPreview.config.scale);
            float fontScale = textPreview.config.customTextScale ? autoScale * textPreview.textScale : autoScale;
            int[] resizeHandle = textSizeResizeHandlePos(textPreview, lines, fontScale);
            if (mx >= resizeHandle[0] && mx < resizeHandle[0] + TEXT_RESIZE_HANDLE_SIZE
                    && my >= resizeHandle[1] && my < resizeHandle[1] + TEXT_RESIZE_HANDLE_SIZE) {
                selectedTextPreview = textPreview;
                selectedPreview = null;
                refreshEditor();
                // Alert-box edits push no undo entry; R is the only way to revert its text scale.
                resizingTextSizePreview = textPreview;
                return true;
            }
            if (mx >= textPreview.canvasX && mx < textPreview.canvasX + textPreview.boxWidth
                    && my >= textPreview.canvasY && my < textPreview.canvasY + textPreview.boxHeight) {
                selectedTextPreview = textPreview;
                selectedPreview = null;
                refreshEditor();
                // beginDrag seeds the fractional drag position from the current canvas position
                // before any offsets arrive.
                textPreview.beginDrag();
                movingTextSizePreview = textPreview;
                return true;
            }
        }
        for (Preview preview : previews) {
            if (hitsDigitResizeHandle(preview, mx, my)) {
                selectPreview(preview);
                pushUndo(preview);
                resizingTextPreview = preview;
                return true;
            }
            if (hitsDigitBody(preview, mx, my)) {
                selectPreview(preview);
                pushUndo(preview);
                movingTextPreview = preview;
                return true;
            }
            // The toggle flips and saves without an undo push. Undo entries do capture
            // iconVisible, so undoing an entry taken before the toggle also reverts it.
            if (hitsIconToggle(preview, mx, my)) {
                selectPreview(preview);
                preview.config.iconVisible = !preview.config.iconVisible;
                ConfigManager.save();
                return true;
            }
            if (hitsIconResizeHandle(preview, mx, my)) {
                selectPreview(preview);
                pushUndo(preview);
                resizingIconPreview = preview;
                return true;
            }
            if (hitsIconBody(preview, mx, my)) {
                selectPreview(preview);
                pushUndo(preview);
                movingIconPreview = preview;
                return true;
            }
            for (Edge edge : Edge.values()) {
                if (hitsHandle(preview, edge, mx, my)) {
                    selectPreview(preview);
                    pushUndo(preview);
                    resizingPreview = preview;
                    resizingEdge = edge;
                    return true;
                }
            }
            if (hitsBody(preview, mx, my)) {
                selectPreview(preview);
                pushUndo(preview);
                movingPreview = preview;
                return true;
            }
            // A click on empty space inside the box only selects it, so the label and color
            // controls appear without starting a drag.
            if (hitsPreviewBox(preview, mx, my)) {
                selectPreview(preview);
                return true;
            }
        }
        // Nothing was hit: clear the selection, hide the editor, and let the base screen handle
        // the click.
        selectedPreview = null;
        selectedTextPreview = null;
        refreshEditor();
        return super.mouseClicked(click, doubled);
    }

    private void selectPreview(Preview preview) {
        selectedPreview = preview;
        selectedTextPreview = null;
        refreshEditor();
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (labelBox.isFocused()) {
            if (labelBox.keyPressed(event)) return true;
            return super.keyPressed(event);
        }
        // Ctrl+Z pops the most recent undo snapshot.
        if (event.key() == GLFW.GLFW_KEY_Z && event.hasControlDown()) {
            undo();
            return true;
        }
        // R without Control resets the selected display to its automatic layout.
        if (event.key() == GLFW.GLFW_KEY_R && !event.hasControlDown() && !labelBox.isFocused()) {
            if (selectedPreview != null) {
                resetSelected(selectedPreview);
                return true;
            }
            // For the alert box, R clears only the custom text scale; its position stays put and
            // no undo entry is pushed.
            if (selectedTextPreview != null) {
                selectedTextPreview.config.customTextScale = false;
                selectedTextPreview.config.textScale = 1.0f;
                selectedTextPreview.resetLocal();
                ConfigManager.save();
                return true;
            }
        }
        return super.keyPressed(event);
    }

    /**
     * Snapshots first so Ctrl+Z can bring the custom layout back. Only the three flags are
     * cleared: the stored coordinates remain in the config but resetLocal ignores them while the
     * flags are off.
     */
    private void resetSelected(Preview preview) {
        pushUndo(preview);
        preview.config.customBar = false;
        preview.config.customIcon = false;
        preview.config.customText = false;
        preview.resetLocal();
        ConfigManager.save();
    }

    private void pushUndo(Preview preview) {
        undoStack.push(new UndoEntry(preview, preview.config));
        // With a cap of 20, the 21st push drops the oldest entry.
        while (undoStack.size() > MAX_UNDO_ENTRIES) {
            undoStack.removeLast();
        }
    }

    /**
     * Restores the snapshot into the config, reloads the preview's local layout from it, and
     * saves; an empty stack does nothing.
     */
    private void undo() {
        if (undoStack.isEmpty()) return;
        UndoEntry entry = undoStack.pop();
        entry.restore();
        entry.preview.resetLocal();
        ConfigManager.save();
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent click, double offsetX, double offsetY) {
        if (movingTooltip) {
            tooltipX = (int) Math.round(tooltipX + offsetX);
            tooltipY = (int) Math.round(tooltipY + offsetY);
            return true;
        }
        if (movingTextSizePreview != null) {
            // dragBy accumulates the unrounded position and clamps it to the screen; the anchored
            // config is rewritten only on release.
            movingTextSizePreview.dragBy(offsetX, offsetY, this.width, this.height);
            return true;
        }
        if (movingPreview != null) {
            Preview preview = movingPreview;
            preview.barX += (float) (offsetX / preview.boxScale);
            preview.barY += (float) (offsetY / preview.boxScale);
            // The full bar rectangle is copied into the config on every drag event, but it is
            // written to disk only by the save in mouseReleased.
            markCustom(preview);
            return true;
        }
        if (resizingPreview != null) {
            applyResize(resizingPreview, resizingEdge, offsetX / resizingPreview.boxScale, offsetY / resizingPreview.boxScale);
            markCustom(resizingPreview);
            return true;
        }
        if (movingIconPreview != null) {
            Preview preview = movingIconPreview;
            preview.iconX += (float) (offsetX / preview.boxScale);
            preview.iconY += (float) (offsetY / preview.boxScale);
            markCustomIcon(preview);
            return true;
        }
        if (resizingIconPreview != null) {
            Preview preview = resizingIconPreview;
            // Averages the two offsets, so dragging right and down grows the icon and up or left
            // shrinks it. A drag of 6 right and 2 down at scale 2 adds (8 / 2) / 2 = 2 local
            // units, with a floor of MIN_ICON_SIZE.
            double delta = (offsetX + offsetY) / 2.0 / preview.boxScale;
            preview.iconSize = Math.max(MIN_ICON_SIZE, preview.iconSize + (float) delta);
            markCustomIcon(preview);
            return true;
        }
        if (movingTextPreview != null) {
            Preview preview = movingTextPreview;
            preview.digitTextX += (float) (offsetX / preview.boxScale);
            preview.digitTextY += (float) (offsetY / preview.boxScale);
            markCustomText(preview);
            return true;
        }
        if (resizingTextPreview != null) {
            Preview preview = resizingTextPreview;
            // The averaged drag is divided by the placeholder's unscaled width, so dragging by the
            // text's own width adds 1.0 to its scale. With a width of 60, dragging 30 right and 30
            // down adds 0.5. The max with 1 avoids dividing by zero.
            double delta = (offsetX + offsetY) / 2.0;
            float base = Math.max(1, font.width(PLACEHOLDER_TEXT));
            preview.digitTextScale = Math.max(MIN_TEXT_SCALE, preview.digitTextScale + (float) (delta / base));
            markCustomText(preview);
            return true;
        }
        if (resizingTextSizePreview != null) {
            TextPreview preview = resizingTextSizePreview;
            // Each 40 pixels of averaged drag adds 1.0 to the multiplier, with a floor of
            // MIN_TEXT_SCALE; the config is updated at once and saved on release.
            double delta = (offsetX + offsetY) / 2.0;
            preview.textScale = Math.max(MIN_TEXT_SCALE, preview.textScale
                    + (float) (delta / 40.0));
            preview.config.customTextScale = true;
            preview.config.textScale = preview.textScale;
            return true;
        }
        // No drag is active, so the event is reported as unhandled.
        return false;
    }

    /**
     * Turns on the custom icon flag and copies the icon's local position and size into the config.
     */
    private void markCustomIcon(Preview preview) {
        preview.config.customIcon = true;
        preview.config.iconX = preview.iconX;
        preview.config.iconY = preview.iconY;
        preview.config.iconSize = preview.iconSize;
    }

    /**
     * Turns on the custom text flag and copies the digit position and scale; the digit scale
     * shares the config's textScale field.
     */
    private void markCustomText(Preview preview) {
        preview.config.customText = true;
        preview.config.textX = preview.digitTextX;
        preview.config.textY = preview.digitTextY;
        preview.config.textScale = preview.digitTextScale;
    }

    /**
     * LEFT and TOP keep the opposite edge fixed by saving it first, clamping the size, then
     * recomputing the origin. A bar at x 10 and 40 wide has its right edge at 50; a 6 unit drag
     * left gives width 46 and x 4. Past the minimum, the width stays at 4 and x stays at 46.
     */
    private void applyResize(Preview preview, Edge edge, double deltaX, double deltaY) {
        switch (edge) {
            case LEFT -> {
                float right = preview.barX + preview.barWidth;
                preview.barWidth = Math.max(MIN_BAR_SIZE, preview.barWidth - (float) deltaX);
                preview.barX = right - preview.barWidth;
            }
            case RIGHT -> preview.barWidth = Math.max(MIN_BAR_SIZE, preview.barWidth + (float) deltaX);
            case TOP -> {
                float bottom = preview.barY + preview.barHeight;
                preview.barHeight = Math.max(MIN_BAR_SIZE, preview.barHeight - (float) deltaY);
                preview.barY = bottom - preview.barHeight;
            }
            case BOTTOM -> preview.barHeight = Math.max(MIN_BAR_SIZE, preview.barHeight + (float) deltaY);
        }
    }

    /**
     * Turns on the custom bar flag and copies all four bar values into the config.
     */
    private void markCustom(Preview preview) {
        preview.config.customBar = true;
        preview.config.barX = preview.barX;
        preview.config.barY = preview.barY;
        preview.config.barWidth = preview.barWidth;
        preview.config.barHeight = preview.barHeight;
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent click) {
        if (movingTooltip) {
            movingTooltip = false;
            return true;
        }
        if (resizingTextSizePreview != null) {
            resizingTextSizePreview = null;
            ConfigManager.save();
            return true;
        }
        if (movingTextSizePreview != null) {
            // The dragged alert position exists only on the TextPreview until commit converts it
            // back into the anchored config, so commit has to run before the save.
            movingTextSizePreview.commit(this.width, this.height);
            movingTextSizePreview = null;
            ConfigManager.save();
            return true;
        }
        // With no preview drag active, the release goes to the base screen.
        if (movingPreview == null && resizingPreview == null
                && movingIconPreview == null && resizingIconPreview == null
                && movingTextPreview == null && resizingTextPreview == null) {
            return super.mouseReleased(click);
        }
        movingPreview = resizingPreview = null;
        resizingEdge = null;
        movingIconPreview = resizingIconPreview = null;
        movingTextPreview = resizingTextPreview = null;
        ConfigManager.save();
        return true;
    }

    @Override
    public void onClose() {
        ConfigManager.save();
        if (minecraft != null) {
            minecraft.setScreenAndShow(parent);
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /**
     * Bar sides that carry a resize handle.
     */
    private enum Edge {LEFT, RIGHT, TOP, BOTTOM}

    /**
     * A swatch position plus accessors for the color it edits; color() reads the live value each
     * time, so the swatch shows changes as soon as they are made.
     */
    private record ColorSlot(int x, int y, IntSupplier getter, IntConsumer setter) {
        int color() {
            return getter().getAsInt();
        }

        boolean contains(double mouseX, double mouseY) {
            return mouseX >= x() && mouseX < x() + SWATCH_SIZE
                    && mouseY >= y() && mouseY < y() + SWATCH_SIZE;
        }
    }

    /**
     * Named colors in 0xAARRGGBB form with full alpha; the constants also serve as the default
     * label and name colors.
     */
    private record Preset(String name, int color) {
        static final int BLACK = 0xFF000000;
        static final int DARK_BLUE = 0xFF0000AA;
        static final int DARK_GREEN = 0xFF00AA00;
        static final int DARK_AQUA = 0xFF00AAAA;
        static final int DARK_RED = 0xFFAA0000;
        static final int DARK_PURPLE = 0xFFAA00AA;
        static final int GOLD = 0xFFFFAA00;
        static final int GRAY = 0xFFAAAAAA;
        static final int DARK_GRAY = 0xFF555555;
        static final int BLUE = 0xFF5555FF;
        static final int GREEN = 0xFF55FF55;
        static final int AQUA = 0xFF55FFFF;
        static final int RED = 0xFFFF5555;
        static final int LIGHT_PURPLE = 0xFFFF55FF;
        static final int YELLOW = 0xFFFFFF55;
        static final int WHITE = 0xFFFFFFFF;
    }

    /**
     * Array order is the dropdown's row order, and pickDropdown turns a row number directly into
     * an index here.
     */
    private static final Preset[] PRESETS = {
            new Preset("Black", Preset.BLACK),
            new Preset("Dark Blue", Preset.DARK_BLUE),
            new Preset("Dark Green", Preset.DARK_GREEN),
            new Preset("Dark Aqua", Preset.DARK_AQUA),
            new Preset("Dark Red", Preset.DARK_RED),
            new Preset("Dark Purple", Preset.DARK_PURPLE),
            new Preset("Gold", Preset.GOLD),
            new Preset("Gray", Preset.GRAY),
            new Preset("Dark Gray", Preset.DARK_GRAY),
            new Preset("Blue", Preset.BLUE),
            new Preset("Green", Preset.GREEN),
            new Preset("Aqua", Preset.AQUA),
            new Preset("Red", Preset.RED),
            new Preset("Light Purple", Preset.LIGHT_PURPLE),
            new Preset("Yellow", Preset.YELLOW),
            new Preset("White", Preset.WHITE)
    };

    /**
     * Alert-box mock-up whose size is fixed at construction while its canvas position moves during
     * a drag. dragX and dragY hold the unrounded position, so small offsets add up instead of
     * being rounded away on each event.
     */
    private static final class TextPreview {
        final StandaloneBoxConfig config;
        final int boxWidth;
        final int boxHeight;
        int canvasX;
        int canvasY;
        float textScale;
        double dragX;
        double dragY;

        TextPreview(StandaloneBoxConfig config, int canvasX, int canvasY, int boxWidth, int boxHeight) {
            this.config = config;
            this.canvasX = canvasX;
            this.canvasY = canvasY;
            this.boxWidth = boxWidth;
            this.boxHeight = boxHeight;
        }

        void resetLocal() {
            // Uses the stored multiplier, floored at MIN_TEXT_SCALE, only while a custom scale is
            // on; otherwise 1.0.
            textScale = config.customTextScale ? Math.max(MIN_TEXT_SCALE, config.textScale) : 1.0f;
        }

        void beginDrag() {
            this.dragX = canvasX;
            this.dragY = canvasY;
        }

        /**
         * Clamps the box so it stays fully on screen: on a 480 pixel wide screen a 260 wide box
         * can sit anywhere from x 0 to 220. If the box is wider than the screen, it is pinned at
         * 0.
         */
        void dragBy(double offsetX, double offsetY, int screenWidth, int screenHeight) {
            this.dragX = Math.max(0, Math.min(Math.max(0, screenWidth - boxWidth), this.dragX + offsetX));
            this.dragY = Math.max(0, Math.min(Math.max(0, screenHeight - boxHeight), this.dragY + offsetY));
            canvasX = (int) Math.round(this.dragX);
            canvasY = (int) Math.round(this.dragY);
        }

        /**
         * Writes the final pixel position back as the anchored offset stored in the config.
         */
        void commit(int screenWidth, int screenHeight) {
            HudPositioning.updateFromDrag(config, screenWidth, screenHeight, canvasX, canvasY, boxWidth, boxHeight);
        }
    }

    /**
     * Copies every layout field of a ProgressBarConfig at construction; restore writes them all
     * back, custom flags included.
     */
    private static final class UndoEntry {
        final Preview preview;
        final ProgressBarConfig config;
        final boolean customBar;
        final float barX;
        final float barY;
        final float barWidth;
        final float barHeight;
        final boolean customIcon;
        final float iconX;
        final float iconY;
        final float iconSize;
        final boolean iconVisible;
        final boolean customText;
        final float textX;
        final float textY;
        final float textScale;

        UndoEntry(Preview preview, ProgressBarConfig config) {
            this.preview = preview;
            this.config = config;
            this.customBar = config.customBar;
            this.barX = config.barX;
            this.barY = config.barY;
            this.barWidth = config.barWidth;
            this.barHeight = config.barHeight;
            this.customIcon = config.customIcon;
            this.iconX = config.iconX;
            this.iconY = config.iconY;
            this.iconSize = config.iconSize;
            this.iconVisible = config.iconVisible;
            this.customText = config.customText;
            this.textX = config.textX;
            this.textY = config.textY;
            this.textScale = config.textScale;
        }

        void restore() {
            config.customBar = customBar;
            config.barX = barX;
            config.barY = barY;
            config.barWidth = barWidth;
            config.barHeight = barHeight;
            config.customIcon = customIcon;
            config.iconX = iconX;
            config.iconY = iconY;
            config.iconSize = iconSize;
            config.iconVisible = iconVisible;
            config.customText = customText;
            config.textX = textX;
            config.textY = textY;
            config.textScale = textScale;
        }
    }

    /**
     * Per-display layout state. The final fields are the box geometry and default layout fixed at
     * init. The float fields are the editable layout in unscaled local units, which screenX,
     * screenY, screenW and screenH map to pixels.
     */
    private static final class Preview {
        final String label;
        final ProgressBarConfig config;
        final StandaloneBoxConfig box;
        final Item icon;
        final boolean shopResetMark;
        final int canvasX;
        final int canvasY;
        final int boxWidth;
        final int boxHeight;
        final float boxScale;
        final int autoBarX;
        final int autoBarY;
        final int autoBarWidth;
        final int autoBarHeight;
        final int autoIconX;
        final int autoIconY;
        final int autoIconSize;
        final int autoDigitTextX;
        final int autoDigitTextY;
        final float autoDigitTextScale;
        final String defaultLabel;
        final int defaultLabelColor;
        float barX;
        float barY;
        float barWidth;
        float barHeight;
        float iconX;
        float iconY;
        float iconSize;
        float digitTextX;
        float digitTextY;
        float digitTextScale;

        Preview(String label, ProgressBarConfig config, StandaloneBoxConfig box, Item icon,
                boolean shopResetMark, int canvasX, int canvasY, int boxWidth, int boxHeight,
                float boxScale, int autoBarX, int autoBarY,
                int autoBarWidth, int autoBarHeight, int autoIconX, int autoIconY, int autoIconSize,
                int autoDigitTextX, int autoDigitTextY, float autoDigitTextScale,
                String defaultLabel, int defaultLabelColor) {
            this.label = label;
            this.config = config;
            this.box = box;
            this.icon = icon;
            this.shopResetMark = shopResetMark;
            this.canvasX = canvasX;
            this.canvasY = canvasY;
            this.boxWidth = boxWidth;
            this.boxHeight = boxHeight;
            // Floored at 0.05 because mouseDragged divides pixel offsets by this scale.
            this.boxScale = Math.max(0.05f, boxScale);
            this.autoBarX = autoBarX;
            this.autoBarY = autoBarY;
            this.autoBarWidth = autoBarWidth;
            this.autoBarHeight = autoBarHeight;
            this.autoIconX = autoIconX;
            this.autoIconY = autoIconY;
            this.autoIconSize = autoIconSize;
            this.autoDigitTextX = autoDigitTextX;
            this.autoDigitTextY = autoDigitTextY;
            this.autoDigitTextScale = autoDigitTextScale;
            this.defaultLabel = defaultLabel;
            this.defaultLabelColor = defaultLabelColor;
        }

        /**
         * Screen position is the canvas origin plus the rounded scaled offset: local 10 at scale
         * 1.5 on a canvas at 100 gives 115.
         */
        int screenX(float local) {
            return canvasX + Math.round(local * boxScale);
        }

        int screenY(float local) {
            return canvasY + Math.round(local * boxScale);
        }

        /**
         * Sizes never drop below one pixel, so a handle or bar never disappears at a small scale.
         */
        int screenW(float local) {
            return Math.max(1, Math.round(local * boxScale));
        }

        int screenH(float local) {
            return Math.max(1, Math.round(local * boxScale));
        }

        /**
         * Loads each of the three groups separately, from the config when its custom flag is set
         * and from the defaults otherwise, so the bar can be custom while the icon stays at its
         * default.
         */
        void resetLocal() {
            if (config.customBar) {
                barX = config.barX;
                barY = config.barY;
                barWidth = config.barWidth;
                barHeight = config.barHeight;
            } else {
                barX = autoBarX;
                barY = autoBarY;
                barWidth = autoBarWidth;
                barHeight = autoBarHeight;
            }
            if (config.customText) {
                digitTextX = config.textX;
                digitTextY = config.textY;
                // Stored scales and sizes are floored so a zero in the config cannot collapse the
                // text or icon.
                digitTextScale = Math.max(0.05f, config.textScale);
            } else {
                digitTextX = autoDigitTextX;
                digitTextY = autoDigitTextY;
                digitTextScale = autoDigitTextScale;
            }
            if (config.customIcon) {
                iconX = config.iconX;
                iconY = config.iconY;
                iconSize = Math.max(1, config.iconSize);
            } else {
                iconX = autoIconX;
                iconY = autoIconY;
                iconSize = autoIconSize;
            }
        }
    }

    /**
     * Sets the size of the digit hit box, the digit scale handle's position, and the divisor used
     * when the digits are scaled.
     */
    private static final String PLACEHOLDER_TEXT = "59h 59m 59s";
    private static final int HANDLE_SIZE = 5;
    private static final int HANDLE_COLOR = 0xFF444444;
    private static final int DIGIT_HANDLE_COLOR = 0xFFCCCCCC;
    /**
     * Smallest bar width or height in local units that applyResize allows.
     */
    private static final int MIN_BAR_SIZE = 4;
    /**
     * Inset that pulls the handles back from the corners and edge midpoints they belong to.
     */
    private static final int CORNER_MARGIN = 2;
    private static final int ICON_CONTROL_GAP = 3;
    private static final String NAME_LIVE_LABEL = "Live";
    private static final String NAME_TOKEN_HINT =
            "Use {name} for the live boss name. Live keeps chat colors.";
    private static final int MIN_ICON_SIZE = 4;
    private static final int TEXT_RESIZE_HANDLE_SIZE = 5;
    /**
     * Lower bound shared by the digit scale and the alert text multiplier.
     */
    private static final float MIN_TEXT_SCALE = 0.2f;
    /**
     * Oldest entries are dropped once the stack holds more than this many.
     */
    private static final int MAX_UNDO_ENTRIES = 20;
    private static final String TOOLTIP_LINE_1 = "You can reset to default position";
    private static final String TOOLTIP_LINE_2 = "by choosing a display and pressing: R";
    private static final int TOOLTIP_PADDING = 6;
    private static final int TOOLTIP_LINE_GAP = 2;
    private static final int TOOLTIP_BG_COLOR = 0xC0000000;
    private static final int SELECTION_OUTLINE_COLOR = 0xFFFFFFFF;
    private static final int TEXT_PREVIEW_BG_COLOR = 0xFF000000;
    /**
     * Side of each color swatch, also the height of the Live hit area.
     */
    private static final int SWATCH_SIZE = 16;
    /**
     * Height of one preset row; the dropdown height is this times the preset count.
     */
    private static final int DROPDOWN_ROW_HEIGHT = 12;
    private static final int DROPDOWN_WIDTH = 100;
    private static final int LABEL_BOX_WIDTH = 160;
    /**
     * x of the first swatch; the alert box's second swatch sits at REST_SWATCH_X.
     */
    private static final int COLOR_SWATCH_X = 256;
    private static final int REST_SWATCH_X = 344;
}
