package com.solmeren.skyblock.gui;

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
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Configures each display's colored digits. Each display (Shop Reset, /boss) gets a row with a bold heading,
 * one swatch that opens a compact dropdown list of preset colors to pick from, and Digits and Bold on/off
 * buttons on the same line.
 *
 * <p>The Bold button toggles the same flag as the light-gray <b>B</b> button on the Move HUD screen.
 *
 * <p>When the rows are taller than the screen, the mouse wheel scrolls them within the viewport.
 */
public class DigitDisplayScreen extends Screen {

    private static final int ROW_HEIGHT = 40;
    /** Fixed distance from the top of the screen to the first row's swatches/buttons. */
    private static final int TOP_MARGIN = 52;
    /** Vertical separation between the row's swatch/button line and its label above it. */
    private static final int LABEL_OFFSET_Y = 14;
    private static final int SWATCH_SIZE = 18;
    private static final int SMALL_BUTTON_HEIGHT = 20;

    private static final int TOGGLE_BUTTON_WIDTH = 74;
    private static final int GAP = 6;

    /** The content area (rows) scrolls between this Y and the bottom margin. */
    private static final int VIEWPORT_TOP = 34;
    private static final int VIEWPORT_BOTTOM_MARGIN = 6;
    /** Pixels scrolled per mouse-wheel notch. */
    private static final int SCROLL_STEP = 16;
    private static final int DROPDOWN_ROW_HEIGHT = 12;
    private static final int DROPDOWN_WIDTH = 100;

    /** The 16 standard Minecraft (old-style) text colors, in chat-color order (black .. white). */
    private static final Preset[] PRESETS = new Preset[] {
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
        new Preset("White", 0xFFFFFFFF),
    };

    private record Preset(String name, int color) {}

    /**
     * @param get reads the current color (ARGB).
     * @param set writes a newly chosen color (ARGB) back into the config.
     */
    private record ColorSlot(String label, int x, int y, IntSupplier get, IntConsumer set) {

        boolean contains(double mouseX, double mouseY) {
            // Half-open bounds, so the pixel at x + SWATCH_SIZE belongs to the next thing over.
            return mouseX >= x && mouseX < x + SWATCH_SIZE && mouseY >= y && mouseY < y + SWATCH_SIZE;
        }
    }

    private record Row(
        String label,
        int x,
        /** Unscrolled Y where this row's swatches and buttons sit. */
        int baseY,
        List<ColorSlot> colorSlots,
        Button digitsButton,
        Button boldButton
    ) {}

    private final List<Row> rows = new ArrayList<>();
    private final Screen parent;

    /** Current scroll offset for the rows area (0 = top). */
    private int scrollOffset = 0;
    /** Largest usable scroll offset; 0 when everything fits on one screen. */
    private int maxScrollOffset = 0;

    /** Total width of a row's content, shared by all rows. */
    private int rowsWidth;
    /** X offset of each row's Digits button from the row's left edge. */
    private int sharedControlsCursor;

    /** Whichever swatch's dropdown is currently open (or null if none). */
    private Row openDropdownRow;
    private ColorSlot openDropdownSlot;

    /** Top-right exit button: saves the config and returns to the previous screen (see {@link #onClose()}). */
    private Button exitButton;

    /** @param parent the screen to return to once the user is done configuring. */
    public DigitDisplayScreen(Screen parent) {
        super(Component.literal("Nimbus Skyblock Timers - Digit Display"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // init runs again when the screen is resized, so rows are rebuilt from scratch and the
        // scroll and dropdown state are reset.
        rows.clear();
        scrollOffset = 0;
        openDropdownRow = null;
        openDropdownSlot = null;

        int sharedRowX = computeSharedRowX();

        ModConfig cfg = ConfigManager.get();
        addRow("Shop Reset", cfg.shopResetProgressBar, cfg.shopReset, sharedRowX);
        addRow("/boss", cfg.bossSpawnProgressBar, cfg.bossSpawn, sharedRowX);

        // Top-right exit button: saves the config and returns to whatever opened this screen.
        // Rendered separately so it is not clipped by the rows' scissor area.
        exitButton =
            Button.builder(Component.literal("Exit").withStyle(ChatFormatting.RED), (button) ->
                this.onClose()
            )
                .bounds(this.width - 50, 5, 44, 16)
                .build();
        // Registered for input only, not rendering, so super's clipped render pass never draws it.
        // It is drawn after the scissor is disabled instead.
        addWidget(exitButton);

        // Must run after the rows exist, because it counts them and moves their buttons.
        updateMaxScroll();
    }

    /**
     * Measures the shared row layout (swatch slot, then the Digits and Bold buttons side by side)
     * and centers it horizontally.
     *
     * @return the X at which every row starts.
     */
    private int computeSharedRowX() {
        // Width taken by the color slot in front of the buttons.
        int slotsWidth = measureSlot(0, "Cooldown:");

        // X offset of each row's Digits and Bold buttons from the row's left edge.
        sharedControlsCursor = slotsWidth;
        // Slot width plus two 74 px buttons and a 6 px gap, that is slot + 154.
        rowsWidth = sharedControlsCursor + TOGGLE_BUTTON_WIDTH + GAP + TOGGLE_BUTTON_WIDTH;
        // Centers the block, for example width 400 and rowsWidth 200 give X = 100.
        return (this.width / 2) - (rowsWidth / 2);
    }

    /**
     * The X extent one "LABEL: [swatch]" slot takes from {@code cursorX} to next slot.
     *
     * @param cursorX starting X
     * @param label label text (usually "...:")
     * @return the X where next slot should start
     */
    private int measureSlot(int cursorX, String label) {
        // Must advance by the same amount as addSlot; otherwise the Digits button would not line
        // up after the swatch.
        return cursorX + this.font.width(label) + 3 + SWATCH_SIZE + 18;
    }

    /**
     * Builds and registers one display row.
     *
     * @param label row heading (e.g. "Shop Reset")
     * @param config the display's progress-bar config (digit color and Digits toggle)
     * @param anchored the display's HUD anchor (the Bold toggle reads/writes the same flag as the B button on the Move HUD screen)
     * @param rowX the row starting X (all rows share this X)
     */
    private void addRow(String label, ProgressBarConfig config, Anchored anchored, int rowX) {
        int index = this.rows.size();
        // Rows are 40 px apart, so the first row sits at Y 52 and the second at Y 92.
        int y = TOP_MARGIN + (index * ROW_HEIGHT);
        // Moves the 18 px swatch down 1 px so it is centered against the 20 px buttons.
        int swatchY = y + 1;

        // Color slots (swatches) in this row.
        List<ColorSlot> colorSlots = new ArrayList<>();
        // The label must match the one passed to measureSlot in computeSharedRowX. The slot X is
        // relative to the row and is shifted by rowX below.
        addSlot(colorSlots, "Cooldown:", 0, swatchY, () -> config.cooldownDigitColor, (c) -> config.cooldownDigitColor = c);

        // Move each slot from its temporary local coordinates to its final screen coordinates
        List<ColorSlot> positionedSlots = new ArrayList<>();
        for (ColorSlot slot : colorSlots) {
            positionedSlots.add(new ColorSlot(slot.label(), slot.x() + rowX, swatchY, slot.get(), slot.set()));
        }

        // Place the Digits and Bold toggle buttons right after the last slot
        int cursor = rowX + sharedControlsCursor;
        Button digitsButton =
            Button.builder(digitsLabel(config), (button) -> {
                // Each toggle saves immediately and refreshes its own label.
                config.digitsVisible = !config.digitsVisible;
                button.setMessage(digitsLabel(config));
                ConfigManager.save();
            })
                .bounds(cursor, y, TOGGLE_BUTTON_WIDTH, SMALL_BUTTON_HEIGHT)
                .build();
        this.addRenderableWidget(digitsButton);

        cursor += TOGGLE_BUTTON_WIDTH + GAP;
        Button boldButton =
            Button.builder(boldLabel(anchored), (button) -> {
                // This is the outline flag shared with the Move HUD screen's B button.
                anchored.setOutlineEnabled(!anchored.isOutlineEnabled());
                button.setMessage(boldLabel(anchored));
                ConfigManager.save();
            })
                .bounds(cursor, y, TOGGLE_BUTTON_WIDTH, SMALL_BUTTON_HEIGHT)
                .build();
        this.addRenderableWidget(boldButton);

        this.rows.add(new Row(label, rowX, y, positionedSlots, digitsButton, boldButton));
    }

    private int addSlot(List<ColorSlot> slots, String label, int cursorX, int y, IntSupplier get, IntConsumer set) {
        // Leave room for the label, then place the swatch after it
        int labelWidth = this.font.width(label) + 3;
        slots.add(new ColorSlot(label, cursorX + labelWidth, y, get, set));

        // Place next slot
        return cursorX + labelWidth + SWATCH_SIZE + 18;
    }

    private static Component digitsLabel(ProgressBarConfig config) {
        return Component.literal(config.digitsVisible ? "Digits: On" : "Digits: Off");
    }

    private static Component boldLabel(Anchored anchored) {
        return Component.literal(anchored.isOutlineEnabled() ? "Bold: On" : "Bold: Off");
    }

    private static Component boldTitle(String label) {
        return Component.literal(label).withStyle(ChatFormatting.BOLD);
    }

    /** Recalculates how far the rows area can scroll and clamps the current offset into that range. */
    private void updateMaxScroll() {
        // For example, two rows give 80 px of content. At height 60 the viewport is 20 px, so
        // maxScrollOffset = 60.
        int contentHeight = this.rows.size() * ROW_HEIGHT;
        int viewportHeight = this.height - VIEWPORT_TOP - VIEWPORT_BOTTOM_MARGIN;
        this.maxScrollOffset = Math.max(0, contentHeight - viewportHeight);
        // Keeps the offset valid after the viewport changes size.
        this.scrollOffset = clamp(this.scrollOffset, 0, this.maxScrollOffset);
        applyScrollOffset();
    }

    /** Moves every button to its scrolled Y. */
    private void applyScrollOffset() {
        for (Row row : this.rows) {
            // Only the buttons move here. Titles, labels and swatches are offset at draw time.
            int y = row.baseY() - this.scrollOffset;
            row.digitsButton().setY(y);
            row.boldButton().setY(y);
        }
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Returns the row's color slots with their Y adjusted for the current scroll offset.
     */
    private List<ColorSlot> allSlots(Row row) {
        List<ColorSlot> result = new ArrayList<>();
        for (ColorSlot slot : row.colorSlots()) {
            result.add(new ColorSlot(slot.label(), slot.x(), slot.y() - this.scrollOffset, slot.get(), slot.set()));
        }
        return result;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, this.width, this.height, 0xE0000000);

        graphics.centeredText(this.font, "Digit Display - click a swatch to pick this display's digit color.", this.width / 2, 10, 0xFFFFFFFF);
        graphics.centeredText(
            this.font,
            "Bold here is the same switch as the light-gray B button on the Move HUD screen. Escape (or Exit) to save & close.",
            this.width / 2,
            22,
            0xFFAAAAAA
        );

        // Draw each row's separator, title, and swatches.
        // Scissor out the header/footer overlap areas
        graphics.enableScissor(0, VIEWPORT_TOP, this.width, this.height - VIEWPORT_BOTTOM_MARGIN);

        for (int i = 0; i < this.rows.size(); i++) {
            Row row = this.rows.get(i);
            int y = row.baseY() - this.scrollOffset;

            if (i > 0) {
                // The separator sits 3 px above the title and is drawn only between rows.
                int sepY = y - LABEL_OFFSET_Y - 3;
                graphics.fill(row.x(), sepY, row.x() + this.rowsWidth, sepY + 1, 0x40FFFFFF);
            }

            graphics.text(this.font, boldTitle(row.label()), row.x(), y - LABEL_OFFSET_Y, 0xFFFFFFFF, false);

            for (ColorSlot slot : allSlots(row)) {
                // The label is right-aligned to end 3 px before its swatch, and the +5 roughly
                // centers the text against the 18 px square.
                graphics.text(this.font, slot.label(), slot.x() - this.font.width(slot.label()) - 3, slot.y() + 5, 0xFFDDDDDD, false);
                drawSwatch(graphics, slot.x(), slot.y(), slot.get().getAsInt());
            }
        }

        // Render the row buttons, clipped to the scrolled viewport
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);

        graphics.disableScissor();
        this.exitButton.extractRenderState(graphics, mouseX, mouseY, partialTick);

        // Draw the open dropdown above row content
        if (this.openDropdownRow != null) {
            // Drawn after the scissor is disabled so the list can extend past the viewport and
            // sits on top of the rows.
            renderDropdown(graphics, this.openDropdownSlot);
        }
    }

    private void drawSwatch(GuiGraphicsExtractor graphics, int x, int y, int color) {
        // Alpha is forced to 0xFF so a stored color with zero alpha still shows as a visible
        // swatch.
        graphics.fill(x, y, x + SWATCH_SIZE, y + SWATCH_SIZE, 0xFF000000 | color);
        graphics.fill(x, y, x + SWATCH_SIZE, y + 1, 0xFFFFFFFF);
        graphics.fill(x, y + SWATCH_SIZE - 1, x + SWATCH_SIZE, y + SWATCH_SIZE, 0xFFFFFFFF);
        graphics.fill(x, y, x + 1, y + SWATCH_SIZE, 0xFFFFFFFF);
        graphics.fill(x + SWATCH_SIZE - 1, y, x + SWATCH_SIZE, y + SWATCH_SIZE, 0xFFFFFFFF);
    }

    private int dropdownX(ColorSlot slot) {
        return slot.x();
    }

    private int dropdownY(ColorSlot slot) {
        int y = slot.y() + SWATCH_SIZE + 2;
        int dropdownHeight = PRESETS.length * DROPDOWN_ROW_HEIGHT;
        // Flips the list above the swatch when it would come within 4 px of the bottom. For
        // example, with slot.y = 200 and height 300, 220 + 192 > 296, so y = 200 - 192 - 2 = 6.
        if (y + dropdownHeight > this.height - 4) {
            y = slot.y() - dropdownHeight - 2;
        }
        return y;
    }

    private void renderDropdown(GuiGraphicsExtractor graphics, ColorSlot slot) {
        int px = dropdownX(slot);
        int py = dropdownY(slot);
        int dropdownHeight = PRESETS.length * DROPDOWN_ROW_HEIGHT;

        graphics.fill(px, py, px + DROPDOWN_WIDTH, py + dropdownHeight, 0xFF1A1A1A);
        graphics.fill(px, py, px + DROPDOWN_WIDTH, py + 1, 0xFFFFFFFF);
        graphics.fill(px, py + dropdownHeight - 1, px + DROPDOWN_WIDTH, py + dropdownHeight, 0xFFFFFFFF);
        graphics.fill(px, py, px + 1, py + dropdownHeight, 0xFFFFFFFF);
        graphics.fill(px + DROPDOWN_WIDTH - 1, py, px + DROPDOWN_WIDTH, py + dropdownHeight, 0xFFFFFFFF);

        for (int i = 0; i < PRESETS.length; i++) {
            Preset preset = PRESETS[i];
            int rowY = py + (i * DROPDOWN_ROW_HEIGHT);
            // Draws a 10 px square color chip inset by 1 px inside each 12 px row.
            graphics.fill(px + 1, rowY + 1, px + 1 + DROPDOWN_ROW_HEIGHT - 2, rowY + DROPDOWN_ROW_HEIGHT - 1, preset.color());
            graphics.text(this.font, preset.name(), px + DROPDOWN_ROW_HEIGHT + 2, rowY + 2, 0xFFDDDDDD, false);
        }
    }

    private boolean isInsideDropdown(ColorSlot slot, double mouseX, double mouseY) {
        int px = dropdownX(slot);
        int py = dropdownY(slot);
        int dropdownHeight = PRESETS.length * DROPDOWN_ROW_HEIGHT;
        return mouseX >= px && mouseX < px + DROPDOWN_WIDTH && mouseY >= py && mouseY < py + dropdownHeight;
    }

    private void closeDropdown() {
        this.openDropdownRow = null;
        this.openDropdownSlot = null;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Checked before any dropdown handling so Exit works even while a dropdown is open;
        // otherwise the click would only close the dropdown.
        if (this.exitButton.mouseClicked(event, doubleClick)) {
            return true;
        }

        double mx = event.x();
        double my = event.y();
        // A click inside the open dropdown picks a preset and is consumed. A click anywhere else
        // closes it and falls through, so the same click can still press a button or open another
        // swatch.
        if (this.openDropdownRow != null) {
            ColorSlot slot = this.openDropdownSlot;
            if (isInsideDropdown(slot, mx, my)) {
                int py = dropdownY(slot);
                // Row index from the offset below the dropdown's top, for example my - py = 30
                // gives 30 / 12 = 2, which is Dark Green.
                int index = (int) ((my - py) / DROPDOWN_ROW_HEIGHT);
                // Keeps the index within PRESETS before the color is written.
                if (index >= 0 && index < PRESETS.length) {
                    slot.set().accept(PRESETS[index].color());
                    ConfigManager.save();
                }
                closeDropdown();
                return true;
            }
            closeDropdown();
        }

        // Buttons get the click before swatches are hit-tested, and like them only inside the
        // viewport, where they are drawn.
        boolean inViewport = my >= VIEWPORT_TOP && my < this.height - VIEWPORT_BOTTOM_MARGIN;
        if (inViewport && super.mouseClicked(event, doubleClick)) {
            return true;
        }

        // Open the clicked swatch's dropdown
        if (inViewport) {
            for (Row row : this.rows) {
                // The slot is stored with the Y it has at the current scroll, so the dropdown
                // stays tied to that offset until it closes.
                for (ColorSlot slot : allSlots(row)) {
                    if (slot.contains(mx, my)) {
                        this.openDropdownRow = row;
                        this.openDropdownSlot = slot;
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Scrolls the rows when they run past the bottom of the screen. Any open dropdown is closed
     * when the offset actually changes.
     */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (this.maxScrollOffset > 0) {
            // A positive scrollY (wheel up) lowers the offset, and one notch moves 16 px. The
            // result is kept in 0..maxScrollOffset.
            int newOffset = clamp(this.scrollOffset - (int) Math.round(scrollY * SCROLL_STEP), 0, this.maxScrollOffset);
            if (newOffset != this.scrollOffset) {
                this.scrollOffset = newOffset;
                applyScrollOffset();
                // The open dropdown's slot holds the old scrolled Y, so it is closed rather than
                // left pointing at a stale position.
                closeDropdown();
            }
            // The event is consumed even when the offset is already at an edge.
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    /** Saves the config and returns to whatever opened this screen. */
    @Override
    public void onClose() {
        // Escape also goes through onClose, so both ways out save the config.
        ConfigManager.save();
        // minecraft is null until the screen has been initialized.
        if (this.minecraft != null) {
            this.minecraft.setScreenAndShow(this.parent);
        }
    }

    /** The game keeps running behind this screen. */
    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
