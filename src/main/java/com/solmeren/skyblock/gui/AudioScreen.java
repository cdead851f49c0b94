/*
 * Builds a notification-sound options screen with one row per sound. Each row has an editable
 * sound id box, a Sound button that opens a searchable dropdown of catalog ids, a volume slider,
 * an on/off/x2 cycle button and a Test button; a total-volume slider and an Exit button sit above
 * the rows. init lays the rows out on one line or two lines depending on screen width, and
 * scrolling moves row widgets up from their stored base Y. Every edit writes straight into the
 * bound SoundConfig and calls ConfigManager.save, which also runs on close. A single search box is
 * shared by all rows and parked offscreen while no dropdown is open.
 */
package com.solmeren.skyblock.gui;

import com.solmeren.skyblock.config.ConfigManager;
import com.solmeren.skyblock.config.SoundConfig;
import com.solmeren.skyblock.config.SoundSync;
import com.solmeren.skyblock.config.StandaloneBoxConfig;
import com.solmeren.skyblock.sound.SoundCatalog;
import com.solmeren.skyblock.sound.SoundPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class AudioScreen extends Screen {
    /**
     * Sliders map their 0..1 position onto 0..10 volume, so a stored volume above 10 shows as a
     * full slider.
     */
    private static final float MAX_VOLUME = 10.0f;
    private static final float VOLUME_STEP = 0.1f;
    private static final int ROW_HEIGHT = 42;
    private static final int WRAPPED_ROW_HEIGHT = 62;
    private static final int MASTER_SLIDER_Y = 46;
    private static final int TOP_MARGIN = 88;
    private static final int LABEL_OFFSET_Y = 14;
    private static final int SOUND_ID_WIDTH = 220;
    private static final int SOUND_BUTTON_WIDTH = 80;
    private static final int VOLUME_SLIDER_WIDTH = 110;
    private static final int ENABLED_BUTTON_WIDTH = 90;
    private static final int TEST_BUTTON_WIDTH = 60;
    private static final int SMALL_BUTTON_HEIGHT = 20;
    private static final int GAP = 6;
    private static final int SIDE_PADDING = 8;
    private static final int LINE_GAP = 4;
    /**
     * Adds up to 220+80+110+90+60 plus four gaps of 6, which is 584 px; the 600 px wrap threshold
     * in init leaves 8 px each side at the narrowest single-line width.
     */
    private static final int SINGLE_ROW_MIN_WIDTH = SOUND_ID_WIDTH + GAP + SOUND_BUTTON_WIDTH + GAP
            + VOLUME_SLIDER_WIDTH + GAP + ENABLED_BUTTON_WIDTH + GAP + TEST_BUTTON_WIDTH;
    private static final int DROPDOWN_VISIBLE_ROWS = 12;
    private static final int DROPDOWN_ROW_HEIGHT = 11;
    private static final int DROPDOWN_SEARCH_HEIGHT = 14;
    /**
     * 12 rows of 11 px give a 132 px list; with the 14 px search strip the whole dropdown is 146
     * px tall.
     */
    private static final int DROPDOWN_LIST_HEIGHT = DROPDOWN_VISIBLE_ROWS * DROPDOWN_ROW_HEIGHT;
    private static final int DROPDOWN_HEIGHT = DROPDOWN_LIST_HEIGHT + DROPDOWN_SEARCH_HEIGHT;
    private static final int OFFSCREEN = -1000;

    /**
     * baseY is the unscrolled top of the row, and the widget references let applyScrollOffset move
     * every control when the list scrolls.
     */
    private record SoundRow(
            String label,
            int labelX,
            int baseY,
            int soundButtonX,
            SoundConfig config,
            EditBox soundIdBox,
            Button soundButton,
            VolumeSlider volumeSlider,
            DirectionalButton enabledButton,
            Button testButton) {
    }

    private final Screen parent;
    private final List<SoundRow> rows = new ArrayList<>();
    private VolumeSlider masterVolumeSlider;
    private Button exitButton;
    /**
     * -1 means no dropdown is open; any other value is an index into rows.
     */
    private int openDropdownRow = -1;
    /**
     * Index of the first id shown in filteredDropdownIds, not a pixel offset.
     */
    private int dropdownScrollOffset = 0;
    private EditBox dropdownSearchBox;
    private List<String> filteredDropdownIds = List.of();
    /**
     * Pixel amount subtracted from each row's baseY, kept within 0..maxScrollOffset.
     */
    private int scrollOffset = 0;
    private int maxScrollOffset = 0;
    private static final int VIEWPORT_TOP = 74;
    private static final int VIEWPORT_BOTTOM_MARGIN = 6;
    private static final int SCROLL_STEP = 16;

    private boolean wrapRows;
    private int layoutRowHeight = ROW_HEIGHT;
    private int layoutTopMargin = TOP_MARGIN;
    private int layoutViewportTop = VIEWPORT_TOP;
    private int layoutMasterY = MASTER_SLIDER_Y;

    public AudioScreen(Screen parent) {
        super(Component.literal("Islandcraft.example Skyblock - Audio"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // init runs again on every resize, so rows are rebuilt from scratch and the scroll
        // position and any open dropdown reset.
        rows.clear();
        scrollOffset = 0;
        openDropdownRow = -1;

        // Below 600 px the 584 px single line no longer fits, so the id box and Sound button go on
        // the first line and the other controls go on a second, with the header pulled up to save
        // height.
        wrapRows = this.width < 600;
        if (wrapRows) {
            layoutRowHeight = WRAPPED_ROW_HEIGHT;
            layoutTopMargin = TOP_MARGIN - 22;
            layoutViewportTop = VIEWPORT_TOP - 22;
            layoutMasterY = MASTER_SLIDER_Y - 16;
        } else {
            layoutRowHeight = ROW_HEIGHT;
            layoutTopMargin = TOP_MARGIN;
            layoutViewportTop = VIEWPORT_TOP;
            layoutMasterY = MASTER_SLIDER_Y;
        }

        // Row order fixes the index that each Sound button passes to toggleDropdown.
        addRow("Shop Reset", ConfigManager.get().shopResetSound, ConfigManager.get().shopReset);
        addRow("/boss", ConfigManager.get().bossSpawnSound, ConfigManager.get().bossSpawn);

        // Must run after the rows exist, since content height comes from rows.size().
        updateMaxScroll();

        int masterX = this.width / 2 - VOLUME_SLIDER_WIDTH / 2;
        masterVolumeSlider = new VolumeSlider(masterX, layoutMasterY, VOLUME_SLIDER_WIDTH, SMALL_BUTTON_HEIGHT,
                "Total Volume", () -> ConfigManager.get().masterVolume,
                value -> ConfigManager.get().masterVolume = value);
        // Added with addWidget rather than as a renderable, so it is drawn by hand outside the
        // scissor and is never clipped with the rows.
        addWidget(masterVolumeSlider);

        // Starts offscreen; toggleDropdown moves it under or above the chosen row's Sound button.
        dropdownSearchBox = new EditBox(this.font, OFFSCREEN, OFFSCREEN, 216, 12, Component.literal("Search sounds"));
        dropdownSearchBox.setMaxLength(64);
        // Every keystroke refilters the list and sends the dropdown back to the top.
        dropdownSearchBox.setResponder(value -> updateDropdownFilter());
        addWidget(dropdownSearchBox);

        // Pinned 50 px from the right edge, but never further left than the side padding on very
        // narrow screens.
        int exitX = Math.max(SIDE_PADDING, this.width - 50);
        exitButton = Button.builder(Component.literal("Exit").withStyle(ChatFormatting.RED), button -> this.onClose())
                .bounds(exitX, 5, 44, 16)
                .build();
        addWidget(exitButton);
    }

    private void addRow(String label, SoundConfig config, StandaloneBoxConfig box) {
        // The index is read before the row is added, so the Sound button lambda captures this
        // row's own position in rows.
        int index = rows.size();
        // Rows stack at fixed steps; for example, the second row on a wide screen starts at 88 +
        // 42 = 130.
        int y = layoutTopMargin + index * layoutRowHeight;

        int soundIdWidth = SOUND_ID_WIDTH;
        int totalWidth = SINGLE_ROW_MIN_WIDTH;
        int originX;
        int soundButtonX;
        int volumeSliderX;
        int enabledX;
        int testX;
        int volumeSliderWidth = VOLUME_SLIDER_WIDTH;
        int controlsY = y;

        if (wrapRows) {
            int contentWidth = this.width - (SIDE_PADDING * 2);
            originX = SIDE_PADDING;
            // The id box fills what the Sound button leaves; at width 400, contentWidth is 384 and
            // the box is 384 - 6 - 80 = 298 px, so the button ends at 392, 8 px from the edge.
            soundIdWidth = Math.max(SOUND_BUTTON_WIDTH, contentWidth - GAP - SOUND_BUTTON_WIDTH);
            soundButtonX = originX + soundIdWidth + GAP;
            controlsY = y + SMALL_BUTTON_HEIGHT + LINE_GAP;
            // The second line needs 272 px; below that only the slider shrinks, never under 60 px,
            // so contentWidth 250 gives a 88 px slider.
            int line2Needed = VOLUME_SLIDER_WIDTH + GAP + ENABLED_BUTTON_WIDTH + GAP + TEST_BUTTON_WIDTH;
            if (contentWidth < line2Needed) {
                volumeSliderWidth = Math.max(TEST_BUTTON_WIDTH,
                        contentWidth - GAP - ENABLED_BUTTON_WIDTH - GAP - TEST_BUTTON_WIDTH);
            }
            volumeSliderX = originX;
            enabledX = volumeSliderX + volumeSliderWidth + GAP;
            testX = enabledX + ENABLED_BUTTON_WIDTH + GAP;
        } else {
            // Centres the 584 px line; at width 800 the row starts at 400 - 292 = 108.
            originX = this.width / 2 - totalWidth / 2;
            soundButtonX = originX + SOUND_ID_WIDTH + GAP;
            volumeSliderX = soundButtonX + SOUND_BUTTON_WIDTH + GAP;
            enabledX = volumeSliderX + VOLUME_SLIDER_WIDTH + GAP;
            testX = enabledX + ENABLED_BUTTON_WIDTH + GAP;
        }

        EditBox soundIdBox = new EditBox(this.font, originX, y, soundIdWidth, SMALL_BUTTON_HEIGHT,
                Component.literal(label + " sound id"));
        soundIdBox.setMaxLength(128);
        // The value is set before the responder is attached, so the initial fill does not write
        // back or save.
        soundIdBox.setValue(config.soundId);
        // Each change, including a half-typed id, is stored and saved at once.
        soundIdBox.setResponder(value -> {
            config.soundId = value;
            ConfigManager.save();
        });
        this.addRenderableWidget(soundIdBox);

        Button soundButton = Button.builder(Component.literal("Sound"), button -> toggleDropdown(index))
                .bounds(soundButtonX, y, SOUND_BUTTON_WIDTH, SMALL_BUTTON_HEIGHT)
                .build();
        this.addRenderableWidget(soundButton);

        VolumeSlider volumeSlider = new VolumeSlider(volumeSliderX, controlsY, volumeSliderWidth, SMALL_BUTTON_HEIGHT,
                "Vol", () -> config.volume, value -> config.volume = value);
        this.addRenderableWidget(volumeSlider);

        // The one-slot array lets the click lambdas reach the button that is being built in the
        // same statement.
        DirectionalButton[] enabledButtonRef = new DirectionalButton[1];
        // A left click cycles forward (+1) and a right click cycles back (-1).
        enabledButtonRef[0] = new DirectionalButton(enabledX, controlsY, ENABLED_BUTTON_WIDTH, SMALL_BUTTON_HEIGHT,
                enabledLabel(config),
                () -> cycleEnabled(box, config, enabledButtonRef[0], 1),
                () -> cycleEnabled(box, config, enabledButtonRef[0], -1));
        this.addRenderableWidget(enabledButtonRef[0]);

        Button testButton = Button.builder(Component.literal("Test"), button -> SoundPlayer.play(config))
                .bounds(testX, controlsY, TEST_BUTTON_WIDTH, SMALL_BUTTON_HEIGHT)
                .build();
        this.addRenderableWidget(testButton);

        rows.add(new SoundRow(label, originX, y, soundButtonX, config, soundIdBox, soundButton,
                volumeSlider, enabledButtonRef[0], testButton));
    }

    /**
     * For example, a wrapped layout on a 150 px tall screen has a viewport of 150 - 52 - 6 = 92 px
     * against 2 * 62 = 124 px of rows, so it can scroll 32 px; when the rows fit, the maximum is
     * 0.
     */
    private void updateMaxScroll() {
        int contentHeight = rows.size() * layoutRowHeight;
        int viewportHeight = this.height - layoutViewportTop - VIEWPORT_BOTTOM_MARGIN;
        maxScrollOffset = Math.max(0, contentHeight - viewportHeight);
        scrollOffset = clamp(scrollOffset, 0, maxScrollOffset);
        applyScrollOffset();
    }

    private void applyScrollOffset() {
        for (SoundRow row : rows) {
            int y = row.baseY() - scrollOffset;
            row.soundIdBox().setY(y);
            row.soundButton().setY(y);
            // In wrapped mode the second-line controls sit one button height plus a 4 px gap below
            // the id box.
            int controlsY = wrapRows ? y + SMALL_BUTTON_HEIGHT + LINE_GAP : y;
            row.volumeSlider().setY(controlsY);
            row.enabledButton().setY(controlsY);
            row.testButton().setY(controlsY);
        }
    }

    private void toggleDropdown(int rowIndex) {
        // Pressing the open row's own Sound button closes it; pressing another row's button moves
        // the dropdown to that row.
        if (openDropdownRow == rowIndex) {
            closeDropdown();
            return;
        }

        openDropdownRow = rowIndex;
        SoundRow row = rows.get(rowIndex);

        int px = dropdownX(row);
        int py = dropdownY(row);

        // Clearing the search first means the filter below returns the full catalog.
        dropdownSearchBox.setValue("");
        dropdownSearchBox.setWidth(dropdownWidth() - 4);
        dropdownSearchBox.setX(px + 2);
        dropdownSearchBox.setY(py + 2);
        dropdownSearchBox.setFocused(true);
        // The screen's focus is moved as well, so typed keys reach the search box.
        setFocused(dropdownSearchBox);

        updateDropdownFilter();

        // This runs after updateDropdownFilter because that method resets the scroll to 0; the
        // current id is placed mid-list, so index 40 gives offset 34, capped so the list never
        // shows empty slots at the end.
        int currentIndex = filteredDropdownIds.indexOf(row.config().soundId);
        int maxOffset = Math.max(0, filteredDropdownIds.size() - DROPDOWN_VISIBLE_ROWS);
        dropdownScrollOffset = currentIndex >= 0
                ? clamp(currentIndex - DROPDOWN_VISIBLE_ROWS / 2, 0, maxOffset)
                : 0;
    }

    private void closeDropdown() {
        openDropdownRow = -1;
        dropdownSearchBox.setFocused(false);
        dropdownSearchBox.setX(OFFSCREEN);
        dropdownSearchBox.setY(OFFSCREEN);
    }

    private void updateDropdownFilter() {
        // Matching is a case-insensitive substring test; a blank or whitespace-only query uses the
        // catalog list as is.
        String query = dropdownSearchBox.getValue().trim().toLowerCase();
        List<String> all = SoundCatalog.allSoundIds();
        if (query.isEmpty()) {
            filteredDropdownIds = all;
        } else {
            List<String> filtered = new ArrayList<>();
            for (String id : all) {
                if (id.toLowerCase().contains(query)) {
                    filtered.add(id);
                }
            }
            filteredDropdownIds = filtered;
        }
        dropdownScrollOffset = 0;
    }

    /**
     * Updates both the config and the visible id box so they agree after a pick from the list.
     */
    private void selectSound(SoundRow row, String soundId) {
        row.config().soundId = soundId;
        row.soundIdBox().setValue(soundId);
        ConfigManager.save();
    }

    private void cycleEnabled(StandaloneBoxConfig box, SoundConfig config, DirectionalButton button, int direction) {
        // SoundSync decides the next state; the label is then rebuilt from the updated config.
        SoundSync.cycleAudio(box, config, direction);
        button.setMessage(enabledLabel(config));
        ConfigManager.save();
    }

    private static Component enabledLabel(SoundConfig config) {
        // A disabled sound shows Off whatever repeatTwice holds; an enabled one shows x2 or On.
        if (!config.enabled) {
            return Component.literal("Sound: Off");
        }
        return Component.literal(config.repeatTwice ? "Sound: x2" : "Sound: On");
    }

    private int dropdownWidth() {
        // The width is capped at 220 and never less than 80, otherwise the screen width minus
        // padding; a 150 px screen gives 134.
        return Math.min(220, Math.max(80, this.width - SIDE_PADDING * 2));
    }

    private int dropdownX(SoundRow row) {
        int width = dropdownWidth();
        int px = row.soundButton().getX();
        // Keeps the dropdown's right edge 4 px inside the screen, then its left edge no less than
        // 4.
        if (px + width > this.width - 4) {
            px = this.width - 4 - width;
        }
        return Math.max(4, px);
    }

    private int dropdownY(SoundRow row) {
        int y = row.soundButton().getY() + SMALL_BUTTON_HEIGHT + 2;
        // Flips above the button when the 146 px panel would pass the bottom; with height 300 and
        // button Y 200, 222 + 146 > 296, so the panel starts at 200 - 148 = 52.
        if (y + DROPDOWN_HEIGHT > this.height - 4) {
            y = row.soundButton().getY() - DROPDOWN_HEIGHT - 2;
        }
        return y;
    }

    private boolean isInsideDropdown(SoundRow row, double mouseX, double mouseY) {
        int px = dropdownX(row);
        int py = dropdownY(row);
        // Half-open bounds, matching the area that renderDropdown fills.
        return mouseX >= px && mouseX < px + dropdownWidth()
                && mouseY >= py && mouseY < py + DROPDOWN_HEIGHT;
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Exit and the total-volume slider are tried first because they sit above the viewport,
        // where the cut-off check below would drop their clicks.
        if (exitButton.mouseClicked(event, doubleClick)) {
            return true;
        }

        if (masterVolumeSlider.mouseClicked(event, doubleClick)) {
            // It takes the focus and the drag, as a click through the screen's own handling would.
            setFocused(masterVolumeSlider);
            setDragging(true);
            return true;
        }

        if (openDropdownRow >= 0) {
            SoundRow row = rows.get(openDropdownRow);
            if (isInsideDropdown(row, event.x(), event.y())) {
                int py = dropdownY(row);
                // Clicks on the search strip go to the search box alone, ahead of any row widget
                // under it, so it receives focus and cursor placement.
                if (event.y() < py + DROPDOWN_SEARCH_HEIGHT) {
                    if (dropdownSearchBox.mouseClicked(event, doubleClick)) setFocused(dropdownSearchBox);
                    return true;
                }
                List<String> ids = filteredDropdownIds;
                // Clicking 30 px below the panel top hits list row (30 - 14) / 11 = 1, which is
                // added to the scroll offset.
                int relativeRow = (int) ((event.y() - py - DROPDOWN_SEARCH_HEIGHT) / DROPDOWN_ROW_HEIGHT);
                int index = dropdownScrollOffset + relativeRow;
                // A click below the last id, or on an empty list, picks nothing but still closes
                // the dropdown.
                if (index >= 0 && index < ids.size()) {
                    selectSound(row, ids.get(index));
                }
                closeDropdown();
                return true;
            }
            // A click outside closes the dropdown without being consumed, so it still reaches the
            // widget under the cursor. The row's own Sound button is left to close it in
            // toggleDropdown.
            if (!row.soundButton().isMouseOver(event.x(), event.y())) {
                closeDropdown();
            }
        }

        // Row widgets scrolled out of the viewport are clipped from view and take no clicks.
        if (event.y() < layoutViewportTop || event.y() >= this.height - VIEWPORT_BOTTOM_MARGIN) {
            return false;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // While a dropdown is open, each wheel notch moves the list by one id whatever its size,
        // and the rows do not scroll.
        if (openDropdownRow >= 0) {
            int maxOffset = Math.max(0, filteredDropdownIds.size() - DROPDOWN_VISIBLE_ROWS);
            dropdownScrollOffset = clamp(dropdownScrollOffset - (int) Math.signum(scrollY), 0, maxOffset);
            return true;
        }
        if (maxScrollOffset > 0) {
            // One notch moves the rows 16 px; the widgets are repositioned only when the clamped
            // offset actually changes.
            int newOffset = clamp(scrollOffset - (int) Math.round(scrollY * SCROLL_STEP), 0, maxScrollOffset);
            if (newOffset != scrollOffset) {
                scrollOffset = newOffset;
                applyScrollOffset();
            }
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Darkens the whole screen behind the options.
        graphics.fill(0, 0, this.width, this.height, 0xE0000000);
        // The wrapped layout moves the title and hint up to match the raised header.
        int titleY = wrapRows ? 6 : 14;
        int hintY = wrapRows ? 16 : 26;
        graphics.centeredText(this.font, "Notification Sounds", this.width / 2, titleY, 0xFFFFFFFF);
        graphics.centeredText(this.font, "Click Sound to pick, or type a minecraft:... id.",
                this.width / 2, hintY, 0xFFAAAAAA);

        // Drawn by hand because these two were added with addWidget; here they come before the
        // scissor.
        masterVolumeSlider.extractRenderState(graphics, mouseX, mouseY, partialTick);
        exitButton.extractRenderState(graphics, mouseX, mouseY, partialTick);

        // Clips row labels and row widgets to the scrolled viewport.
        graphics.enableScissor(0, layoutViewportTop, this.width, this.height - VIEWPORT_BOTTOM_MARGIN);
        for (SoundRow row : rows) {
            // Each label sits 14 px above its id box and uses the scrolled Y, so it moves with the
            // row.
            graphics.text(this.font, row.label(), row.labelX(), row.soundIdBox().getY() - LABEL_OFFSET_Y,
                    0xFFFFFFFF, false);
        }
        // Draws the renderable row widgets inside the scissor.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.disableScissor();

        if (openDropdownRow >= 0) {
            // Drawn after the scissor is lifted, so the panel sits on top of everything and may
            // extend outside the viewport.
            renderDropdown(graphics, rows.get(openDropdownRow), mouseX, mouseY);
        }
    }

    private void renderDropdown(GuiGraphicsExtractor graphics, SoundRow row, int mouseX, int mouseY) {
        List<String> ids = filteredDropdownIds;
        int px = dropdownX(row);
        int py = dropdownY(row);
        int listTop = py + DROPDOWN_SEARCH_HEIGHT;
        int width = dropdownWidth();

        graphics.fill(px, py, px + width, py + DROPDOWN_HEIGHT, 0xFF1A1A1A);
        graphics.fill(px, py, px + width, py + 1, 0xFFFFFFFF);
        graphics.fill(px, py + DROPDOWN_HEIGHT - 1, px + width, py + DROPDOWN_HEIGHT, 0xFFFFFFFF);
        graphics.fill(px, py, px + 1, py + DROPDOWN_HEIGHT, 0xFFFFFFFF);
        graphics.fill(px + width - 1, py, px + width, py + DROPDOWN_HEIGHT, 0xFFFFFFFF);

        // A dark line separates the search strip from the list.
        graphics.fill(px, listTop - 1, px + width, listTop, 0xFF444444);

        // The shared search box was added without rendering, so the panel draws it here.
        dropdownSearchBox.extractRenderState(graphics, mouseX, mouseY, 0.0f);

        if (ids.isEmpty()) {
            graphics.text(this.font, "No matches", px + 3, listTop + 1, 0xFF888888, false);
        }

        // Shows at most 12 ids from the scroll offset and stops early at the end of the list.
        for (int i = 0; i < DROPDOWN_VISIBLE_ROWS; i++) {
            int index = dropdownScrollOffset + i;
            if (index >= ids.size()) {
                break;
            }
            int rowY = listTop + i * DROPDOWN_ROW_HEIGHT;
            boolean hovered = mouseX >= px && mouseX < px + width
                    && mouseY >= rowY && mouseY < rowY + DROPDOWN_ROW_HEIGHT;
            // The row's current id is drawn in yellow, compared without regard to case.
            boolean current = ids.get(index).equalsIgnoreCase(row.config().soundId);
            if (hovered) {
                graphics.fill(px + 1, rowY, px + width - 1, rowY + DROPDOWN_ROW_HEIGHT, 0xFF3A6EA5);
            }
            int color = current ? 0xFFFFFF55 : 0xFFDDDDDD;
            graphics.text(this.font, ids.get(index), px + 3, rowY + 1, color, false);
        }
    }

    @Override
    public void onClose() {
        // Saves again and hands control back to the screen that opened this one.
        ConfigManager.save();
        if (this.minecraft != null) {
            this.minecraft.setScreenAndShow(parent);
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game from pausing while this screen is open.
        return false;
    }


    /**
     * Takes both left and right clicks and routes them to two callbacks; the empty press action is
     * unused because onClick is overridden.
     */
    private static class DirectionalButton extends Button {
        private final Runnable onLeft;
        private final Runnable onRight;

        DirectionalButton(int x, int y, int width, int height, Component message,
                          Runnable onLeft, Runnable onRight) {
            super(x, y, width, height, message, button -> {
            }, DEFAULT_NARRATION);
            this.onLeft = onLeft;
            this.onRight = onRight;
        }

        @Override
        protected boolean isValidClickButton(MouseButtonInfo info) {
            // Button 0 is the left mouse button and 1 the right; other buttons are ignored.
            return info.button() == 0 || info.button() == 1;
        }

        @Override
        public void onClick(MouseButtonEvent event, boolean doubleClick) {
            if (event.buttonInfo().button() == 1) {
                onRight.run();
            } else {
                onLeft.run();
            }
        }

        @Override
        protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            extractDefaultSprite(graphics);
            int textColor = this.isActive() ? 0xFFFFFFFF : 0xFFA0A0A0;
            // Subtracting 8, the text height, before halving centres the label; a 20 px button
            // puts the text 6 px down.
            graphics.centeredText(Minecraft.getInstance().font, this.getMessage(),
                    this.getX() + this.getWidth() / 2,
                    this.getY() + (this.getHeight() - 8) / 2, textColor);
        }
    }

    /**
     * Maps the slider's 0..1 position onto 0..10 volume through the getter and setter it is given.
     */
    private static class VolumeSlider extends AbstractSliderButton {
        private final String label;
        private final Consumer<Float> setter;

        VolumeSlider(int x, int y, int width, int height, String label,
                     Supplier<Float> getter, Consumer<Float> setter) {
            super(x, y, width, height, volumeMessage(label, getter.get()),
                    normalize(getter.get()));
            this.label = label;
            this.setter = setter;
        }

        private static double normalize(float volume) {
            // Clamps to the slider range; a volume of 2.5 becomes 0.25, and 12 becomes 1.0.
            return Math.max(0.0, Math.min(1.0, volume / MAX_VOLUME));
        }

        private static Component volumeMessage(String label, float volume) {
            return Component.literal(String.format("%s: %.1f", label, volume));
        }

        private float currentVolume() {
            return (float) (this.value * MAX_VOLUME);
        }

        @Override
        protected void updateMessage() {
            this.setMessage(volumeMessage(label, currentVolume()));
        }

        @Override
        protected void applyValue() {
            // Stores the volume rounded to one decimal; a position of 0.4567 gives 4.567, stored
            // as 4.6.
            setter.accept(Math.round(currentVolume() * 10F) / 10F);
            ConfigManager.save();
        }

        @Override
        public boolean keyPressed(KeyEvent event) {
            int key = event.key();
            // Left and A lower the volume by one step
            if (key == GLFW.GLFW_KEY_LEFT || key == GLFW.GLFW_KEY_A) {
                nudge(-VOLUME_STEP);
                return true;
            }
            // Right and D raise the volume by one step
            if (key == GLFW.GLFW_KEY_RIGHT || key == GLFW.GLFW_KEY_D) {
                nudge(VOLUME_STEP);
                return true;
            }
            return super.keyPressed(event);
        }

        private void nudge(float delta) {
            // Rounds after the step so float error does not build up; 4.6 plus 0.1 gives 4.7,
            // clamped to 0..10. Because value is written directly, the label and setter are
            // refreshed by hand.
            float next = Math.max(0.0f, Math.min(MAX_VOLUME, Math.round((currentVolume() + delta) * 10F) / 10F));
            this.value = next / MAX_VOLUME;
            this.updateMessage();
            applyValue();
        }
    }
}
