/*
 * Builds a scrollable settings screen with one row per progress bar, each holding a color swatch
 * that opens a preset dropdown, two toggle buttons and an editable cycle box. init lays out the
 * shared column offsets with computeSharedRowX, then adds each row with addRow, which stores
 * unscrolled positions. Scrolling moves the widgets through applyScrollOffset, while allSlots
 * shifts the swatches each time they are needed. Clicks go first to Exit, then to an open
 * dropdown, then to widgets, then to swatches. Toggles and color picks save at once; cycle boxes
 * are parsed only by commitCycleBoxes, on Enter or in onClose.
 */
package com.solmeren.skyblock.gui;

import com.solmeren.skyblock.chat.DurationFragment;
import com.solmeren.skyblock.config.Anchored;
import com.solmeren.skyblock.config.ConfigManager;
import com.solmeren.skyblock.config.ModConfig;
import com.solmeren.skyblock.config.ProgressBarConfig;

import java.util.ArrayList;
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
import org.lwjgl.glfw.GLFW;

/**
 * Config screen for progress bars. Each row has a title, a Cooldown color
 * swatch, Bar On/Off, Border On/Off, and an editable Cycle (100%) box. Colors
 * come from a preset dropdown; the expected cycle length is edited inline and
 * is committed by the commit keys or when the screen closes.
 */
public class ProgressBarScreen extends Screen {
    /**
     * PANEL_Y is the first row's baseY and PANEL_HEIGHT is the spacing between rows, so the second
     * row sits at 52 + 40 = 92. Its title is drawn LABEL_OFFSET above that, at 78.
     */
    private static final int PANEL_HEIGHT = 40;
    private static final int PANEL_Y = 52;
    private static final int LABEL_OFFSET = 14;

    /**
     * SWATCH_SIZE is used both as the swatch edge and as the gap after each swatch, which is why
     * addSlot and measureSlot add it twice.
     */
    private static final int SWATCH_SIZE = 18;
    private static final int BUTTON_HEIGHT = 20;
    private static final int COMPACT_BUTTON_WIDTH = 74;
    private static final int CYCLE_BOX_WIDTH = 72;
    private static final String CYCLE_LABEL = "Cycle:";
    private static final int ITEM_GAP = 6;

    /** Rows start here; everything above is the title/instruction header. */
    private static final int LIST_TOP = 34;
    /**
     * With LIST_TOP this bounds the scroll viewport; SCROLL_STEP is the number of pixels moved per
     * wheel notch.
     */
    private static final int LIST_BOTTOM_MARGIN = 6;
    private static final int SCROLL_STEP = 16;

    /**
     * With 16 presets the open list is 16 * 12 = 192 px tall.
     */
    private static final int DROPDOWN_ITEM_HEIGHT = 12;
    private static final int DROPDOWN_WIDTH = 100;

    private record Preset(String name, int rgb) {}

    /** Minecraft chat colors, as opaque ARGB. */
    private static final Preset[] PRESETS = {
        new Preset("Black", 0xFF000000),
        new Preset("Dark Blue", 0xFF0000AA),
        new Preset("Dark Green", 0xFF00AA00),
        new Preset("Dark Aqua", 0xFF00AAAA),
        new Preset("Dark Red", 0xFFAA0000),
        new Preset("Dark Purple", 0xFFAA00AA),
        new Preset("Gold", 0xFFFFAA00),
        new Preset("Gray", 0xFFAAAAAA),
        new Preset("Dark Gray", 0xFF555555),
        new Preset("Blue", 0xFF5555FF),
        new Preset("Green", 0xFF55FF55),
        new Preset("Aqua", 0xFF55FFFF),
        new Preset("Red", 0xFFFF5555),
        new Preset("Light Purple", 0xFFFF55FF),
        new Preset("Yellow", 0xFFFFFF55),
        new Preset("White", 0xFFFFFFFF)
    };

    /**
     * x and y are the swatch's top-left corner, and get/set read and write the config color.
     * contains is half-open, so a point at x + 18 counts as outside.
     */
    private record ColorSlot(String name, int x, int y, IntSupplier get, IntConsumer set) {
        boolean contains(double mouseX, double mouseY) {
            return mouseX >= x && mouseX < x + SWATCH_SIZE && mouseY >= y && mouseY < y + SWATCH_SIZE;
        }
    }

    /**
     * baseY and the swatch positions stay unscrolled for the row's lifetime; only the widgets are
     * moved when scrolling. getCycle and setCycle connect the cycle box to its config field.
     */
    private record Row(
        String title,
        int x,
        int baseY,
        List<ColorSlot> colorSlots,
        Button barButton,
        Button borderButton,
        EditBox cycleBox,
        IntSupplier getCycle,
        IntConsumer setCycle
    ) {}

    /**
     * List order is addRow call order, and a row's index in it fixes its baseY.
     */
    private final List<Row> rows = new ArrayList<>();

    private final Screen parent;
    private Button exitButton;
    /**
     * scrollOffset is subtracted from every row's y and is kept within 0..maxScrollOffset by
     * updateMaxScroll and mouseScrolled.
     */
    private int scrollOffset = 0;
    private int maxScrollOffset = 0;
    /**
     * Total width of the shared controls row (color slot through the cycle
     * box); each row's controls start at this same x.
     */
    private int rowsWidth;
    /** x offset of the toggle buttons, relative to each row's left edge. */
    private int sharedControlsCursor;

    // Open dropdown state; openDropdownRow being non-null means a list is open.
    private Row openDropdownRow;
    /**
     * Holds the already-scrolled copy of the clicked swatch, so the dropdown anchors where the
     * click happened; mouseScrolled closes it so it never drifts from its swatch.
     */
    private ColorSlot openDropdownSlot;

    /**
     * parent is shown again by onClose.
     */
    public ProgressBarScreen(Screen parent) {
        super(Component.literal("Vexan Skyblock Timers - Progress Bars"));
        this.parent = parent;
    }

    /**
     * All state is reset so a repeated init does not duplicate rows; cycle boxes are refilled from
     * stored config, so uncommitted typing is replaced.
     */
    @Override
    protected void init() {
        this.rows.clear();
        this.scrollOffset = 0;
        this.openDropdownRow = null;
        this.openDropdownSlot = null;

        // computeSharedRowX must run before addRow, because it sets sharedControlsCursor, which
        // addRow reads.
        int rowX = computeSharedRowX();
        ModConfig cfg = ConfigManager.get();
        // The lambdas read and write the live config object's fields, so commits change the object
        // that ConfigManager.save writes.
        addRow("Shop Reset", cfg.shopResetProgressBar, cfg.shopReset, () -> cfg.shopExpectedCycleSeconds,
            value -> cfg.shopExpectedCycleSeconds = value, rowX);
        addRow("/boss", cfg.bossSpawnProgressBar, cfg.bossSpawn, () -> cfg.bossExpectedCycleSeconds,
            value -> cfg.bossExpectedCycleSeconds = value, rowX);

        // Exit is added with addWidget rather than as a renderable, so the scissor never clips it
        // and it does not scroll; it is drawn by hand after the scissor ends.
        this.exitButton = Button.builder(Component.literal("Exit").withStyle(ChatFormatting.RED), button -> onClose())
            .bounds(this.width - 50, 5, 44, 16).build();
        this.addWidget(this.exitButton);

        // Runs after the rows exist, because the scroll range is based on the row count.
        updateMaxScroll();
    }

    /**
     * Computes a single shared x so every row's controls line up, lays out the
     * (identical-shape) inner columns, and returns that x. The shared controls
     * row is [Cooldown swatch][Bar][Border][Cycle box]; rows are spaced apart
     * vertically, not indented horizontally.
     */
    private int computeSharedRowX() {
        // Example: if "Cooldown:" measured 45 px, the cursor would be 45 + 3 + 36 = 84; adding two
        // buttons at 80 each and a cycle label of 30 + 3 + 72 gives rowsWidth 349.
        int cursor = measureSlot(0, "Cooldown:");
        this.sharedControlsCursor = cursor;
        cursor += COMPACT_BUTTON_WIDTH + ITEM_GAP;
        cursor += COMPACT_BUTTON_WIDTH + ITEM_GAP;
        cursor += this.font.width(CYCLE_LABEL) + 3 + CYCLE_BOX_WIDTH;
        this.rowsWidth = cursor;

        // Center the shared block; there is no label column to the left.
        return this.width / 2 - this.rowsWidth / 2;
    }

    /** Advances the cursor past a labelled color swatch and its spacing, returning the new end. */
    private int measureSlot(int cursor, String name) {
        // Must match addSlot's arithmetic exactly, or the toggle buttons would not start right
        // after the swatch gap.
        cursor += this.font.width(name) + 3;
        cursor += SWATCH_SIZE;
        cursor += SWATCH_SIZE;
        return cursor;
    }

    /** Adds the title, color swatch, bar/border toggles, and cycle box, at rowX. */
    private void addRow(
        String title,
        ProgressBarConfig cfg,
        Anchored anchored,
        IntSupplier getCycle,
        IntConsumer setCycle,
        int rowX
    ) {
        // Reading the size before adding gives 0 for the first row and 1 for the second, so baseY
        // is 52, then 92.
        int index = this.rows.size();
        int baseY = PANEL_Y + index * PANEL_HEIGHT;
        // The 1 px shift centers an 18 px swatch against the 20 px button height.
        int controlsY = baseY + 1;

        List<ColorSlot> slots = new ArrayList<>();
        int cursor = 0;
        // The slot's x is relative to the row start: label width plus 3.
        cursor = addSlot(slots, "Cooldown:", cursor, controlsY, () -> cfg.cooldownColor, v -> cfg.cooldownColor = v);

        // Relative x values become absolute by adding rowX; y stays unscrolled.
        List<ColorSlot> placed = new ArrayList<>();
        for (ColorSlot s : slots) {
            placed.add(new ColorSlot(s.name(), s.x() + rowX, controlsY, s.get(), s.set()));
        }

        // Toggles start at the shared offset, which equals the cursor after the swatch because
        // measureSlot and addSlot use the same arithmetic.
        cursor = rowX + sharedControlsCursor;

        // Flips the flag through Anchored, refreshes the label from the new state and saves
        // immediately.
        Button barButton = Button.builder(barLabel(anchored), button -> {
            anchored.setProgressBarEnabled(!anchored.isProgressBarEnabled());
            button.setMessage(barLabel(anchored));
            ConfigManager.save();
        }).bounds(cursor, baseY, COMPACT_BUTTON_WIDTH, BUTTON_HEIGHT).build();
        this.addRenderableWidget(barButton);
        cursor += COMPACT_BUTTON_WIDTH + ITEM_GAP;

        Button borderButton = Button.builder(borderLabel(cfg), button -> {
            cfg.borderEnabled = !cfg.borderEnabled;
            button.setMessage(borderLabel(cfg));
            ConfigManager.save();
        }).bounds(cursor, baseY, COMPACT_BUTTON_WIDTH, BUTTON_HEIGHT).build();
        this.addRenderableWidget(borderButton);
        // Skips the border button plus the "Cycle:" text, which is drawn in extractRenderState
        // rather than being a widget.
        cursor += COMPACT_BUTTON_WIDTH + ITEM_GAP + this.font.width(CYCLE_LABEL) + 3;

        EditBox cycleBox = new EditBox(this.font, cursor, baseY, CYCLE_BOX_WIDTH, BUTTON_HEIGHT, Component.literal(title + " cycle"));
        cycleBox.setMaxLength(16);
        // The box starts with the stored value in DurationFragment's compact form.
        cycleBox.setValue(DurationFragment.formatCompact(getCycle.getAsInt()));
        this.addRenderableWidget(cycleBox);

        this.rows.add(new Row(title, rowX, baseY, placed, barButton, borderButton, cycleBox, getCycle, setCycle));
    }

    private int addSlot(List<ColorSlot> out, String name, int cursor, int controlsY, IntSupplier get, IntConsumer set) {
        cursor += this.font.width(name) + 3;
        out.add(new ColorSlot(name, cursor, controlsY, get, set));
        cursor += SWATCH_SIZE;
        cursor += SWATCH_SIZE;
        return cursor;
    }

    private static Component barLabel(Anchored anchored) {
        return Component.literal(anchored.isProgressBarEnabled() ? "Bar: On" : "Bar: Off");
    }

    private static Component borderLabel(ProgressBarConfig cfg) {
        return Component.literal(cfg.borderEnabled ? "Border: On" : "Border: Off");
    }

    private static Component boldTitle(String text) {
        return Component.literal(text).withStyle(ChatFormatting.BOLD);
    }

    /**
     * Example: two rows take 80 px; at height 100 the viewport is 100 - 34 - 6 = 60, so the
     * maximum is 20. At height 120 or more it is 0 and the wheel is passed to the superclass.
     */
    private void updateMaxScroll() {
        int listItemsHeight = this.rows.size() * PANEL_HEIGHT;
        int listViewportHeight = this.height - LIST_TOP - LIST_BOTTOM_MARGIN;
        this.maxScrollOffset = Math.max(0, listItemsHeight - listViewportHeight);
        this.scrollOffset = clamp(this.scrollOffset, 0, this.maxScrollOffset);
        applyScrollOffset();
    }

    /**
     * Each widget's y comes from the unchanging baseY, so applying the same offset twice gives the
     * same result.
     */
    private void applyScrollOffset() {
        // Moves the widgets; swatches are shifted separately in allSlots().
        for (Row row : this.rows) {
            int y = row.baseY() - this.scrollOffset;
            row.barButton().setY(y);
            row.borderButton().setY(y);
            row.cycleBox().setY(y);
        }
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /** A row's swatches, shifted by the current scroll offset. */
    private List<ColorSlot> allSlots(Row row) {
        // Builds fresh shifted copies on every call, leaving the stored unscrolled slots
        // untouched.
        List<ColorSlot> out = new ArrayList<>();
        for (ColorSlot s : row.colorSlots()) {
            out.add(new ColorSlot(s.name(), s.x(), s.y() - this.scrollOffset, s.get(), s.set()));
        }
        return out;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, this.width, this.height, 0xE0000000);
        graphics.centeredText(this.font, "Progress Bars - bar size stays the same; Cycle is the 100% duration (shop 5m, /boss 3h).", this.width / 2, 10, 0xFFFFFFFF);
        graphics.centeredText(this.font, "Bar On/Off is the same as the pink P. Type Cycle like 5m or 3h, then Enter. Escape (or Exit) to save & close.", this.width / 2, 22, 0xFFAAAAAA);

        // Clip the scrollable rows to the area below the header.
        int viewportBottom = this.height - LIST_BOTTOM_MARGIN;
        // Everything drawn until disableScissor, including the widgets drawn by super, is clipped
        // between LIST_TOP and viewportBottom.
        graphics.enableScissor(0, LIST_TOP, this.width, viewportBottom);

        for (int i = 0; i < this.rows.size(); i++) {
            Row row = this.rows.get(i);
            int y = row.baseY() - this.scrollOffset;

            // Divider lines go above every row except the first, 3 px above its title: the second
            // row at y 92 gets one at 92 - 14 - 3 = 75.
            if (i > 0) {
                int divider = y - LABEL_OFFSET - 3;
                graphics.fill(row.x(), divider, row.x() + this.rowsWidth, divider + 1, 0x40FFFFFF);
            }

            graphics.text(this.font, boldTitle(row.title()), row.x(), y - LABEL_OFFSET, 0xFFFFFFFF, false);

            for (ColorSlot slot : allSlots(row)) {
                // The label is right-aligned 3 px left of the swatch, matching the + 3 in addSlot;
                // + 5 centers the text vertically against the 18 px swatch.
                graphics.text(this.font, slot.name(), slot.x() - this.font.width(slot.name()) - 3, slot.y() + 5, 0xFFDDDDDD, false);
                drawSwatch(graphics, slot.x(), slot.y(), slot.get().getAsInt());
            }

            int cycleLabelX = row.cycleBox().getX() - this.font.width(CYCLE_LABEL) - 3;
            graphics.text(this.font, CYCLE_LABEL, cycleLabelX, y + 6, 0xFFDDDDDD, false);
        }
        // super draws the toggles and cycle boxes while the scissor is still on, so they clip with
        // their rows.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.disableScissor();
        this.exitButton.extractRenderState(graphics, mouseX, mouseY, partialTick);

        // Drawn last and outside the scissor, so the list overlays everything and may extend past
        // the viewport.
        if (this.openDropdownRow != null) {
            renderDropdown(graphics, this.openDropdownSlot);
        }
    }

    private void drawSwatch(GuiGraphicsExtractor graphics, int x, int y, int rgb) {
        // The OR forces full alpha; the next four fills add a 1 px white border.
        graphics.fill(x, y, x + SWATCH_SIZE, y + SWATCH_SIZE, 0xFF000000 | rgb);
        graphics.fill(x, y, x + SWATCH_SIZE, y + 1, 0xFFFFFFFF);
        graphics.fill(x, y + SWATCH_SIZE - 1, x + SWATCH_SIZE, y + SWATCH_SIZE, 0xFFFFFFFF);
        graphics.fill(x, y, x + 1, y + SWATCH_SIZE, 0xFFFFFFFF);
        graphics.fill(x + SWATCH_SIZE - 1, y, x + SWATCH_SIZE, y + SWATCH_SIZE, 0xFFFFFFFF);
    }

    /** The dropdown's top-left x, anchored to the clicked swatch. */
    private int dropdownX(ColorSlot slot) {
        return slot.x();
    }

    /** The dropdown's top-left y, anchored below the clicked swatch (flipping up if needed). */
    private int dropdownY(ColorSlot slot) {
        // Opens 2 px below the swatch unless its 192 px would pass 4 px above the screen bottom.
        // At height 400 a swatch at y 100 opens at 120, since 312 fits under 396; otherwise it
        // opens 2 px above the swatch.
        int y = slot.y() + SWATCH_SIZE + 2;
        int total = PRESETS.length * DROPDOWN_ITEM_HEIGHT;
        if (y + total > this.height - 4) {
            y = slot.y() - total - 2;
        }
        return y;
    }

    private void renderDropdown(GuiGraphicsExtractor graphics, ColorSlot slot) {
        int x = dropdownX(slot);
        int y = dropdownY(slot);
        int total = PRESETS.length * DROPDOWN_ITEM_HEIGHT;
        graphics.fill(x, y, x + DROPDOWN_WIDTH, y + total, 0xFF1A1A1A);
        graphics.fill(x,             y,             x + DROPDOWN_WIDTH, y + 1,         0xFFFFFFFF);
        graphics.fill(x,             y + total - 1, x + DROPDOWN_WIDTH, y + total,     0xFFFFFFFF);
        graphics.fill(x,             y,             x + 1,             y + total,     0xFFFFFFFF);
        graphics.fill(x + DROPDOWN_WIDTH - 1, y,    x + DROPDOWN_WIDTH, y + total,     0xFFFFFFFF);

        for (int i = 0; i < PRESETS.length; i++) {
            Preset p = PRESETS[i];
            int itemY = y + i * DROPDOWN_ITEM_HEIGHT;
            int swatchX = x + 1;
            // Each entry has a 10 px color square, inset 1 px top and bottom, followed by its
            // name.
            int swatchSize = DROPDOWN_ITEM_HEIGHT - 2;
            graphics.fill(swatchX,     itemY + 1, swatchX + swatchSize, itemY + DROPDOWN_ITEM_HEIGHT - 1, p.rgb());
            graphics.text(this.font, p.name(), x + swatchSize + 4, itemY + 2, 0xFFDDDDDD, false);
        }
    }

    private boolean isInsideDropdown(ColorSlot slot, double mouseX, double mouseY) {
        int x = dropdownX(slot);
        int y = dropdownY(slot);
        return mouseX >= x && mouseX < x + DROPDOWN_WIDTH
            && mouseY >= y && mouseY < y + PRESETS.length * DROPDOWN_ITEM_HEIGHT;
    }

    private void closeDropdown() {
        this.openDropdownRow = null;
        this.openDropdownSlot = null;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Exit is checked first, so it works with a dropdown open and outside the scroll viewport.
        if (this.exitButton.mouseClicked(event, doubleClick)) {
            return true;
        }

        double mouseX = event.x();
        double mouseY = event.y();

        // Any click while the list is open closes it. A click inside picks an entry; a click
        // outside falls through, so it can still hit a widget or open another swatch.
        if (this.openDropdownRow != null) {
            ColorSlot slot = this.openDropdownSlot;
            if (isInsideDropdown(slot, mouseX, mouseY)) {
                int y = dropdownY(slot);
                // Example: with the list at y 120, a click at y 150 gives 30 / 12 = 2, the third
                // preset.
                int index = (int) ((mouseY - y) / DROPDOWN_ITEM_HEIGHT);
                if (index >= 0 && index < PRESETS.length) {
                    slot.set().accept(PRESETS[index].rgb());
                    ConfigManager.save();
                }
                closeDropdown();
                return true;
            }
            closeDropdown();
        }

        // Toggle buttons and cycle boxes before swatches, and like them only inside the viewport.
        boolean inViewport = mouseY >= LIST_TOP && mouseY < this.height - LIST_BOTTOM_MARGIN;
        if (inViewport && super.mouseClicked(event, doubleClick)) {
            return true;
        }

        if (inViewport) {
            for (Row row : this.rows) {
                // Hit tests use scrolled positions, and the first matching swatch wins.
                for (ColorSlot slot : allSlots(row)) {
                    if (slot.contains(mouseX, mouseY)) {
                        this.openDropdownRow = row;
                        this.openDropdownSlot = slot;
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (this.maxScrollOffset > 0) {
            // A positive scrollY (wheel up) lowers the offset by 16 px per notch; from offset 10
            // that gives -6, clamped to 0.
            int next = clamp(this.scrollOffset - (int) Math.round(scrollY * SCROLL_STEP), 0, this.maxScrollOffset);
            if (next != this.scrollOffset) {
                this.scrollOffset = next;
                applyScrollOffset();
                // The open list is anchored to a pre-scroll position, so it is closed rather than
                // left misplaced.
                closeDropdown();
            }
            // The wheel is consumed even at a limit, so the superclass never sees it while
            // scrolling is possible.
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Enter and keypad Enter commit the cycle boxes; closing the screen goes
        // through onClose(), which also commits.
        if (event.key() == GLFW.GLFW_KEY_ENTER || event.key() == GLFW.GLFW_KEY_KP_ENTER) {
            // Commits every row, not only the focused box, and consumes the key so the box does
            // not also get it.
            commitCycleBoxes();
            return true;
        }
        return super.keyPressed(event);
    }

    /** Parses each cycle box, restores the stored value if the input is invalid or not positive, and saves. */
    private void commitCycleBoxes() {
        for (Row row : this.rows) {
            // A null parse or a value of zero or less restores the box to the stored value instead
            // of writing it.
            Integer parsed = DurationFragment.parseFlexible(row.cycleBox().getValue());
            if (parsed != null && parsed > 0) {
                row.setCycle().accept(parsed);
                // Reformat so the box shows the canonical value.
                row.cycleBox().setValue(DurationFragment.formatCompact(parsed));
            } else {
                row.cycleBox().setValue(DurationFragment.formatCompact(row.getCycle().getAsInt()));
            }
        }
        // Saves after every commit, even when no value changed.
        ConfigManager.save();
    }

    @Override
    public void onClose() {
        // Commits before switching screens so typed cycle values are kept.
        commitCycleBoxes();
        if (this.minecraft != null) {
            this.minecraft.setScreenAndShow(this.parent);
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while this screen is open.
        return false;
    }
}
