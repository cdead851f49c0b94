/*
 * A full-screen editor for where the HUD displays sit and how large they are. It also holds
 * toggles for several config flags, and buttons that open the related settings screens. Each Box
 * wraps the live Anchored config of one display and keeps a screen-space rectangle resolved from
 * it through HudPositioning. Mouse handlers route a press to, in order, the legend panel, a box's
 * corner buttons, a resize handle or a drag. Drag and resize state persists until mouseReleased,
 * which writes the result back and saves. Before each reset, resize or drag starts, the position
 * and scale are pushed onto a bounded undo stack, which Ctrl+Z pops.
 */
package com.solmeren.skyblock.gui;

import com.solmeren.skyblock.boss.BossSpawnManager;
import com.solmeren.skyblock.config.Anchored;
import com.solmeren.skyblock.config.ConfigManager;
import com.solmeren.skyblock.config.HAlign;
import com.solmeren.skyblock.config.HideOnTabMode;
import com.solmeren.skyblock.config.ModConfig;
import com.solmeren.skyblock.config.SoundConfig;
import com.solmeren.skyblock.config.SoundSync;
import com.solmeren.skyblock.config.StandaloneBoxConfig;
import com.solmeren.skyblock.config.VAlign;
import com.solmeren.skyblock.hud.BossSpawnAlertHudRenderer;
import com.solmeren.skyblock.hud.BossSpawnHudRenderer;
import com.solmeren.skyblock.hud.HudPositioning;
import com.solmeren.skyblock.hud.ShopResetHudRenderer;
import com.solmeren.skyblock.shop.ShopResetManager;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class MoveHudScreen extends Screen {

    /**
     * ARGB colours: a one-pixel outline for every box and the legend, and the fills that tell a
     * visible display from a hidden one.
     */
    private static final int BORDER_COLOR = 0xFFFFFFFF;
    private static final int VISIBLE_FILL = 0x66119911;
    private static final int HIDDEN_FILL = 0x66992222;

    /**
     * Scale limits used by clampScale while resizing, so a box can shrink to 30% of its base size
     * and grow to 300%.
     */
    private static final float MIN_SCALE = 0.3f;
    private static final float MAX_SCALE = 3.0f;
    private static final int MAX_UNDO_ENTRIES = 20;

    /**
     * Corner buttons are CORNER_SIZE-pixel squares inset CORNER_MARGIN pixels from a box edge. The
     * resize handle is a smaller RESIZE_SIZE square in the bottom-right corner.
     */
    private static final int CORNER_MARGIN = 2;
    private static final int CORNER_SIZE = 7;
    private static final int RESIZE_SIZE = 5;

    private static final int SHOP_LABEL_COLOR = 0xFFFFFF55;
    private static final int BOSS_LABEL_COLOR = 0xFFFF5555;
    private static final int BOSS_ALERT_LABEL_COLOR = 0xFFFFAA00;

    /**
     * Rebuilt by rebuildBoxes in list order, which is also draw order, so the last box is drawn on
     * top.
     */
    private final List<Box> boxes = new ArrayList<>();
    /**
     * Newest snapshot at the head: push adds there and removeLast trims the oldest.
     */
    private final Deque<UndoEntry> undoStack = new ArrayDeque<>();
    private Button audioButton;
    private Button digitDisplayButton;
    private Button progressBarsButton;
    private Button editingModeButton;
    private Button solmerenOnlyButton;
    private Button soundsSolmerenOnlyButton;
    private Button hideOnTabButton;
    /**
     * At most one of dragging, resizing and legendDragging drives mouseDragged; they are checked
     * in the order legend, resize, drag.
     */
    private Box dragging;
    private Box resizing;
    private LegendPanel legend;
    /**
     * True from a press inside the legend until the next release, which commits the legend
     * position.
     */
    private boolean legendDragging;

    private static final int MODE_BUTTON_WIDTH = 160;
    private static final int MODE_BUTTON_HEIGHT = 14;
    private static final int MODE_BUTTON_GAP = 3;
    private static final int MODE_BUTTON_BOTTOM_MARGIN = 10;
    /**
     * Must match the number of stacked mode buttons built in init, because it sets the height of
     * the column.
     */
    private static final int BUTTON_COUNT = 7;

    public MoveHudScreen() {
        super(Component.literal("Aerie.example Skyblock - Move HUD"));
    }

    @Override
    protected void init() {
        ModConfig cfg = ConfigManager.get();

        // Stacks the seven buttons bottom-up from the screen's lower edge. The column is 7*14 +
        // 6*3 = 116 pixels tall, so on a 480-pixel screen startY is 480 - 116 - 10 = 354 and each
        // later button sits 17 pixels lower.
        int totalHeight = BUTTON_COUNT * MODE_BUTTON_HEIGHT + (BUTTON_COUNT - 1) * MODE_BUTTON_GAP;
        int startX = this.width / 2 - MODE_BUTTON_WIDTH / 2;
        int startY = this.height - totalHeight - MODE_BUTTON_BOTTOM_MARGIN;
        // Each toggle's label is built from the current config value, so the text matches the
        // stored state when the screen opens.
        this.solmerenOnlyButton = Button.builder(solmerenOnlyButtonLabel(cfg.onlyOnSolmerenServer), b -> toggleSolmerenOnly())
                .bounds(startX, startY, MODE_BUTTON_WIDTH, MODE_BUTTON_HEIGHT)
                .build();
        this.soundsSolmerenOnlyButton = Button.builder(soundsSolmerenOnlyButtonLabel(cfg.soundsOnlyOnSolmerenServer),
                        b -> toggleSoundsSolmerenOnly())
                .bounds(startX, startY + MODE_BUTTON_HEIGHT + MODE_BUTTON_GAP, MODE_BUTTON_WIDTH, MODE_BUTTON_HEIGHT)
                .build();
        this.hideOnTabButton = Button.builder(hideOnTabButtonLabel(cfg.hideOnTab), b -> cycleHideOnTab())
                .bounds(startX, startY + 2 * (MODE_BUTTON_HEIGHT + MODE_BUTTON_GAP), MODE_BUTTON_WIDTH, MODE_BUTTON_HEIGHT)
                .build();
        this.progressBarsButton = Button.builder(Component.literal("Progress Bars"), b -> openProgressBarScreen())
                .bounds(startX, startY + 3 * (MODE_BUTTON_HEIGHT + MODE_BUTTON_GAP), MODE_BUTTON_WIDTH, MODE_BUTTON_HEIGHT)
                .build();
        this.digitDisplayButton = Button.builder(Component.literal("Digit Display"), b -> openDigitDisplayScreen())
                .bounds(startX, startY + 4 * (MODE_BUTTON_HEIGHT + MODE_BUTTON_GAP), MODE_BUTTON_WIDTH, MODE_BUTTON_HEIGHT)
                .build();
        this.editingModeButton = Button.builder(Component.literal("Editing Mode"), b -> openEditingModeScreen())
                .bounds(startX, startY + 5 * (MODE_BUTTON_HEIGHT + MODE_BUTTON_GAP), MODE_BUTTON_WIDTH, MODE_BUTTON_HEIGHT)
                .build();
        this.audioButton = Button.builder(Component.literal("Audio"), b -> openAudioScreen())
                .bounds(startX, startY + 6 * (MODE_BUTTON_HEIGHT + MODE_BUTTON_GAP), MODE_BUTTON_WIDTH, MODE_BUTTON_HEIGHT)
                .build();

        addRenderableWidget(this.solmerenOnlyButton);
        addRenderableWidget(this.soundsSolmerenOnlyButton);
        addRenderableWidget(this.hideOnTabButton);
        addRenderableWidget(this.progressBarsButton);
        addRenderableWidget(this.digitDisplayButton);
        addRenderableWidget(this.editingModeButton);
        addRenderableWidget(this.audioButton);

        // Exit sits in the top-right corner, outside the bottom button column; it goes through
        // onClose so the config is saved.
        Button exitButton = Button.builder(Component.literal("Exit").withStyle(ChatFormatting.RED), b -> onClose())
                .bounds(this.width - 50, 5, 44, 16)
                .build();
        addRenderableWidget(exitButton);

        // A fresh ModConfig supplies the default legend placement that the legend's reset button
        // restores.
        ModConfig defaultsForLegend = new ModConfig();
        this.legend = new LegendPanel(cfg.moveHudLegend, defaultsForLegend.moveHudLegend);
        this.legend.layout(this.width, this.height, this.font);

        // Boxes are laid out last, from the current screen size; init runs again when the window
        // resizes, so layout is recomputed then.
        rebuildBoxes();
    }

    /**
     * Advances to the next HideOnTabMode constant; the modulo wraps from the last constant back to
     * the first. The label is refreshed and the change saved at once.
     */
    private void cycleHideOnTab() {
        ModConfig cfg = ConfigManager.get();
        HideOnTabMode[] values = HideOnTabMode.values();
        cfg.hideOnTab = values[(cfg.hideOnTab.ordinal() + 1) % values.length];
        this.hideOnTabButton.setMessage(hideOnTabButtonLabel(cfg.hideOnTab));
        ConfigManager.save();
    }

    /**
     * Any mode other than ALL is labelled "None".
     */
    private static Component hideOnTabButtonLabel(HideOnTabMode mode) {
        String suffix = mode == HideOnTabMode.ALL ? "All" : "None";
        return Component.literal("Hide on Tab: " + suffix);
    }

    /**
     * Flips the display-restriction flag, relabels its button and saves immediately; there is no
     * pending state.
     */
    private void toggleSolmerenOnly() {
        ModConfig cfg = ConfigManager.get();
        cfg.onlyOnSolmerenServer = !cfg.onlyOnSolmerenServer;
        this.solmerenOnlyButton.setMessage(solmerenOnlyButtonLabel(cfg.onlyOnSolmerenServer));
        ConfigManager.save();
    }

    private static Component solmerenOnlyButtonLabel(boolean onlyOnSolmerenServer) {
        return Component.literal(onlyOnSolmerenServer ? "Display: Aerie.example Only" : "Display: Always");
    }

    /**
     * Same pattern as toggleSolmerenOnly, applied to the sound-restriction flag.
     */
    private void toggleSoundsSolmerenOnly() {
        ModConfig cfg = ConfigManager.get();
        cfg.soundsOnlyOnSolmerenServer = !cfg.soundsOnlyOnSolmerenServer;
        this.soundsSolmerenOnlyButton.setMessage(soundsSolmerenOnlyButtonLabel(cfg.soundsOnlyOnSolmerenServer));
        ConfigManager.save();
    }

    private static Component soundsSolmerenOnlyButtonLabel(boolean soundsOnlyOnSolmerenServer) {
        return Component.literal(soundsOnlyOnSolmerenServer ? "Sounds: Aerie.example Only" : "Sounds: Always");
    }

    /**
     * Each open*Screen method saves first, so edits made here are stored before the screen
     * changes. It passes this screen to the new one and does nothing when there is no client
     * instance.
     */
    private void openAudioScreen() {
        ConfigManager.save();
        if (this.minecraft != null) {
            this.minecraft.setScreenAndShow(new AudioScreen(this));
        }
    }

    private void openProgressBarScreen() {
        ConfigManager.save();
        if (this.minecraft != null) {
            this.minecraft.setScreenAndShow(new ProgressBarScreen(this));
        }
    }

    private void openDigitDisplayScreen() {
        ConfigManager.save();
        if (this.minecraft != null) {
            this.minecraft.setScreenAndShow(new DigitDisplayScreen(this));
        }
    }

    private void openEditingModeScreen() {
        ConfigManager.save();
        if (this.minecraft != null) {
            this.minecraft.setScreenAndShow(new ProgressBarEditScreen(this));
        }
    }

    /**
     * Discards and rebuilds every Box from the current config. It is called after any change that
     * alters a box's resolved rectangle, such as a reset, clear or undo, so stale x/y/width/height
     * values are never hit-tested.
     */
    private void rebuildBoxes() {
        this.boxes.clear();
        ModConfig cfg = ConfigManager.get();
        // A new ModConfig holds the built-in defaults; each Box keeps its default Anchored so that
        // resetToDefault can copy from it.
        ModConfig defaults = new ModConfig();

        // Both timer boxes get a clear action, progress-bar/outline buttons and a speaker tied to
        // their own SoundConfig. Base sizes come from each renderer's WIDTH and FULL_HEIGHT, so a
        // box matches the area its HUD draws.
        Box shopBox = new Box(cfg.shopReset, defaults.shopReset, SHOP_LABEL_COLOR, "Shop Reset", ShopResetManager::clear, true, true, cfg.shopResetSound);
        shopBox.layout(this.width, this.height, ShopResetHudRenderer.WIDTH, ShopResetHudRenderer.FULL_HEIGHT);
        this.boxes.add(shopBox);

        Box bossBox = new Box(cfg.bossSpawn, defaults.bossSpawn, BOSS_LABEL_COLOR, "/boss", BossSpawnManager::clear, true, true, cfg.bossSpawnSound);
        bossBox.layout(this.width, this.height, BossSpawnHudRenderer.WIDTH, BossSpawnHudRenderer.FULL_HEIGHT);
        this.boxes.add(bossBox);

        // The alert box passes a null clear action, no timer buttons, no speaker and no sound
        // config, so hitsClear and hitsSpeaker always return false for it and none of those icons
        // are drawn.
        Box alertBox = new Box(cfg.bossAlert, defaults.bossAlert, BOSS_ALERT_LABEL_COLOR, "Boss Spawn", null, false, false, null);
        alertBox.layout(this.width, this.height, BossSpawnAlertHudRenderer.WIDTH, BossSpawnAlertHudRenderer.FULL_HEIGHT);
        this.boxes.add(alertBox);
    }

    /**
     * Draws a translucent backdrop, then the boxes, then the legend, so the legend overlaps boxes.
     * Widgets come last through super, so buttons stay on top of everything.
     */
    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, this.width, this.height, 0x60000000);

        for (Box box : this.boxes) {
            box.render(graphics, this.font);
        }

        this.legend.render(graphics, this.font);

        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Returns true for every press, even on empty space, once widgets have declined it. The rest
     * of the method is a priority chain: legend, corner buttons, resize handles, then drag.
     */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Widgets get first refusal, so a button that overlaps a box takes the click.
        if (super.mouseClicked(event, doubleClick)) {
            return true;
        }
        double mx = event.x();
        double my = event.y();

        // The reset square lies inside the legend rectangle, so it must be tested before contains
        // or a reset click would start a drag instead.
        if (this.legend.hitsReset(mx, my)) {
            this.legend.resetToDefault();
            this.legend.layout(this.width, this.height, this.font);
            ConfigManager.save();
            return true;
        }
        if (this.legend.contains(mx, my)) {
            this.legend.beginDrag();
            this.legendDragging = true;
            return true;
        }

        // Scans in reverse draw order so the topmost box under the cursor wins where boxes
        // overlap. Each branch toggles or resets one thing and returns at once.
        for (int i = this.boxes.size() - 1; i >= 0; i--) {
            Box box = this.boxes.get(i);
            if (box.hitsToggle(mx, my)) {
                // Visibility and the other toggles change config without an undo entry; only
                // position and scale are recorded.
                box.anchored.setVisible(!box.anchored.isVisible());
                ConfigManager.save();
                return true;
            }
            // The speaker toggle needs a StandaloneBoxConfig for SoundSync.toggleSpeaker; for any
            // other Anchored type the click falls through to the checks below.
            if (box.showSpeaker && box.hitsSpeaker(mx, my)
                    && box.anchored instanceof StandaloneBoxConfig standalone) {
                SoundSync.toggleSpeaker(standalone, box.soundConfig);
                ConfigManager.save();
                return true;
            }
            if (box.showTimerButtons && box.hitsProgressBarToggle(mx, my)) {
                box.anchored.setProgressBarEnabled(!box.anchored.isProgressBarEnabled());
                ConfigManager.save();
                return true;
            }
            if (box.showTimerButtons && box.hitsOutlineToggle(mx, my)) {
                box.anchored.setOutlineEnabled(!box.anchored.isOutlineEnabled());
                ConfigManager.save();
                return true;
            }
            // The snapshot is pushed before resetToDefault overwrites the values, so Ctrl+Z can
            // restore the custom placement.
            if (box.hitsReset(mx, my)) {
                pushUndo(box.anchored);
                box.resetToDefault();
                rebuildBoxes();
                ConfigManager.save();
                return true;
            }
            // The clear action acts on display data rather than on layout, so it records no undo
            // entry and saves no config.
            if (box.hitsClear(mx, my)) {
                box.onClear.run();
                rebuildBoxes();
                return true;
            }
        }

        // Resize handles get a separate pass after every button check, so a corner button always
        // takes priority over the handle next to it.
        this.resizing = null;
        for (int i = this.boxes.size() - 1; i >= 0; i--) {
            Box box = this.boxes.get(i);
            if (box.hitsResizeHandle(mx, my)) {
                pushUndo(box.anchored);
                this.resizing = box;
                return true;
            }
        }

        // A press that misses every box leaves dragging null, so later drag events do nothing. A
        // press on a box records an undo entry even if the mouse then never moves.
        this.dragging = null;
        for (int i = this.boxes.size() - 1; i >= 0; i--) {
            Box box = this.boxes.get(i);
            if (box.contains(mx, my)) {
                pushUndo(box.anchored);
                box.beginDrag();
                this.dragging = box;
                break;
            }
        }
        return true;
    }

    /**
     * Routes motion to whichever target the press selected; when nothing was selected it returns
     * false so default handling can run.
     */
    @Override
    public boolean mouseDragged(MouseButtonEvent event, double deltaX, double deltaY) {
        if (this.legendDragging) {
            this.legend.dragBy(deltaX, deltaY, this.width, this.height);
            return true;
        }
        if (this.resizing != null) {
            this.resizing.resizeBy(deltaX, deltaY, this.width, this.height);
            return true;
        }
        if (this.dragging != null) {
            this.dragging.dragBy(deltaX, deltaY, this.width, this.height);
            return true;
        }
        return false;
    }

    /**
     * Ends the active interaction and saves. A legend or box drag first commits its on-screen
     * position to config, while a resize has already written its scale during the drag.
     */
    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        if (this.legendDragging) {
            this.legend.commit(this.width, this.height);
            this.legendDragging = false;
            ConfigManager.save();
            return true;
        }
        if (this.resizing != null) {
            this.resizing = null;
            ConfigManager.save();
            return true;
        }
        if (this.dragging != null) {
            this.dragging.commit(this.width, this.height);
            this.dragging = null;
            ConfigManager.save();
            return true;
        }
        return false;
    }

    /**
     * Ctrl+Z is taken here before super, so it always means undo on this screen; every other key
     * goes to the default handling.
     */
    @Override
    public boolean keyPressed(KeyEvent event) {
        if (event.key() == GLFW.GLFW_KEY_Z && event.hasControlDown()) {
            undo();
            return true;
        }
        return super.keyPressed(event);
    }

    /**
     * Snapshots every field that a reset, resize or drag can change. The bound keeps the stack at
     * 20 entries, and the oldest entry is dropped first.
     */
    private void pushUndo(Anchored anchored) {
        this.undoStack.push(new UndoEntry(
                anchored,
                anchored.getHAlign(), anchored.getVAlign(),
                anchored.getX(), anchored.getY(), anchored.getScale()));
        while (this.undoStack.size() > MAX_UNDO_ENTRIES) {
            this.undoStack.removeLast();
        }
    }

    /**
     * Pressing Ctrl+Z with an empty stack does nothing. Otherwise it writes the snapshot back into
     * the same config object and rebuilds the boxes so their rectangles reflect it.
     */
    private void undo() {
        if (this.undoStack.isEmpty()) {
            return;
        }
        UndoEntry entry = this.undoStack.pop();
        entry.anchored.setHAlign(entry.hAlign);
        entry.anchored.setVAlign(entry.vAlign);
        entry.anchored.setX(entry.x);
        entry.anchored.setY(entry.y);
        entry.anchored.setScale(entry.scale);
        rebuildBoxes();
        ConfigManager.save();
    }

    /**
     * Saves unconditionally and clears the current screen rather than returning to a parent
     * screen.
     */
    @Override
    public void onClose() {
        ConfigManager.save();
        if (this.minecraft != null) {
            this.minecraft.setScreenAndShow(null);
        }
    }

    /**
     * Returning false keeps the game running, unpaused, while the editor is open.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /**
     * Immutable copy of one Anchored's placement. It holds a reference to the live config object,
     * so undo targets the same instance that the boxes wrap.
     */
    private static final class UndoEntry {
        final Anchored anchored;
        final HAlign hAlign;
        final VAlign vAlign;
        final int x;
        final int y;
        final float scale;

        UndoEntry(Anchored anchored, HAlign hAlign, VAlign vAlign, int x, int y, float scale) {
            this.anchored = anchored;
            this.hAlign = hAlign;
            this.vAlign = vAlign;
            this.x = x;
            this.y = y;
            this.scale = scale;
        }
    }

    /**
     * Lets the legend store the same drawing routines the boxes use, so each legend row shows
     * exactly the icon it describes.
     */
    @FunctionalInterface
    private interface IconPainter {
        void paint(GuiGraphicsExtractor graphics, Font font, int x, int y);
    }

    /**
     * Each icon fills a CORNER_SIZE square at (x, y) and draws a one-letter glyph inside it. These
     * are the same coordinates that the Box hit tests check.
     */
    private static void drawResetIcon(GuiGraphicsExtractor graphics, Font font, int x, int y) {
        graphics.fill(x, y, x + CORNER_SIZE, y + CORNER_SIZE, 0xFFFFCC33);
        graphics.text(font, "R", x + 1, y, 0xFF000000, false);
    }

    private static void drawClearIcon(GuiGraphicsExtractor graphics, Font font, int x, int y) {
        graphics.fill(x, y, x + CORNER_SIZE, y + CORNER_SIZE, 0xFFCC3333);
        graphics.text(font, "C", x + 1, y, 0xFFFFFFFF, false);
    }

    private static void drawSpeakerIcon(GuiGraphicsExtractor graphics, Font font, int x, int y, boolean enabled) {
        graphics.fill(x, y, x + CORNER_SIZE, y + CORNER_SIZE, enabled ? 0xFF33FF33 : 0xFFFF3333);
        graphics.text(font, "\uD83D\uDD0A", x, y - 1, 0xFF000000, false);
    }

    private static void drawProgressBarIcon(GuiGraphicsExtractor graphics, Font font, int x, int y, boolean enabled) {
        graphics.fill(x, y, x + CORNER_SIZE, y + CORNER_SIZE, enabled ? 0xFFFF66CC : 0xFF66334D);
        graphics.text(font, "P", x + 1, y + 1, 0xFF000000, false);
    }

    private static void drawBoldOutlineIcon(GuiGraphicsExtractor graphics, Font font, int x, int y, boolean enabled) {
        graphics.fill(x, y, x + CORNER_SIZE, y + CORNER_SIZE, enabled ? 0xFFCCCCCC : 0xFF555555);
        graphics.text(font, "B", x + 1, y, 0xFF000000, false);
    }

    /**
     * The visibility and resize icons draw no text, so they take no Font.
     */
    private static void drawVisibilityIcon(GuiGraphicsExtractor graphics, int x, int y, boolean visible) {
        graphics.fill(x, y, x + CORNER_SIZE, y + CORNER_SIZE, visible ? 0xFF33FF33 : 0xFFFF3333);
    }

    private static void drawResizeIcon(GuiGraphicsExtractor graphics, int x, int y) {
        graphics.fill(x, y, x + RESIZE_SIZE, y + RESIZE_SIZE, 0xFF444444);
    }

    /**
     * A screen-space proxy for one HUD display. x, y, width and height are derived from the
     * wrapped Anchored config and are overwritten while dragging or resizing until commit or
     * rebuildBoxes resolves them again.
     */
    private static class Box {
        final Anchored anchored;
        final Anchored defaultAnchored;
        final int labelColor;
        final String label;
        final Runnable onClear;
        final boolean showTimerButtons;
        final boolean showSpeaker;
        final SoundConfig soundConfig;

        /**
         * Unscaled renderer size kept from layout, so resizeBy can recompute the scaled size
         * without the caller passing it again.
         */
        int baseWidth;
        int baseHeight;
        int x;
        int y;
        int width;
        int height;

        /**
         * Unrounded drag position; it accumulates fractional mouse deltas that rounding x and y
         * each event would otherwise lose.
         */
        double dragX;
        double dragY;

        Box(Anchored anchored, Anchored defaultAnchored, int labelColor, String label, Runnable onClear) {
            this(anchored, defaultAnchored, labelColor, label, onClear, true, true, null);
        }

        Box(Anchored anchored, Anchored defaultAnchored, int labelColor, String label, Runnable onClear,
                boolean showTimerButtons, boolean showSpeaker,
                SoundConfig soundConfig) {
            this.anchored = anchored;
            this.defaultAnchored = defaultAnchored;
            this.labelColor = labelColor;
            this.label = label;
            this.onClear = onClear;
            this.showTimerButtons = showTimerButtons;
            this.showSpeaker = showSpeaker;
            this.soundConfig = soundConfig;
        }

        /**
         * Scales the base size, then resolves the top-left corner from the alignment and offset.
         * With a base width of 120 and scale 1.5, the width becomes 180.
         */
        void layout(int screenWidth, int screenHeight, int baseWidth, int baseHeight) {
            this.baseWidth = baseWidth;
            this.baseHeight = baseHeight;
            float scale = this.anchored.getScale();
            this.width = Math.round(baseWidth * scale);
            this.height = Math.round(baseHeight * scale);
            this.x = HudPositioning.resolveX(screenWidth, this.width, this.anchored.getHAlign(), this.anchored.getX());
            this.y = HudPositioning.resolveY(screenHeight, this.height, this.anchored.getVAlign(), this.anchored.getY());
        }

        boolean contains(double mouseX, double mouseY) {
            return mouseX >= this.x && mouseX < this.x + this.width
                    && mouseY >= this.y && mouseY < this.y + this.height;
        }

        /**
         * Top-right square. With x = 100 and width = 120, the left edge is 100 + 120 - 2 - 7 =
         * 211, so columns 211 to 217 hit.
         */
        boolean hitsToggle(double mouseX, double mouseY) {
            int left = this.x + this.width - CORNER_MARGIN - CORNER_SIZE;
            int top = this.y + CORNER_MARGIN;
            return mouseX >= left && mouseX < left + CORNER_SIZE
                    && mouseY >= top && mouseY < top + CORNER_SIZE;
        }

        /**
         * Bottom-left square; hitsProgressBarToggle is the square one pixel to its right.
         */
        boolean hitsReset(double mouseX, double mouseY) {
            int left = this.x + CORNER_MARGIN;
            int top = this.y + this.height - CORNER_MARGIN - CORNER_SIZE;
            return mouseX >= left && mouseX < left + CORNER_SIZE
                    && mouseY >= top && mouseY < top + CORNER_SIZE;
        }

        boolean hitsProgressBarToggle(double mouseX, double mouseY) {
            int left = this.x + CORNER_MARGIN + CORNER_SIZE + 1;
            int top = this.y + this.height - CORNER_MARGIN - CORNER_SIZE;
            return mouseX >= left && mouseX < left + CORNER_SIZE
                    && mouseY >= top && mouseY < top + CORNER_SIZE;
        }

        /**
         * Bottom-right square, 5 pixels on a side; it does not overlap the top-right toggle.
         */
        boolean hitsResizeHandle(double mouseX, double mouseY) {
            int left = this.x + this.width - CORNER_MARGIN - RESIZE_SIZE;
            int top = this.y + this.height - CORNER_MARGIN - RESIZE_SIZE;
            return mouseX >= left && mouseX < left + RESIZE_SIZE
                    && mouseY >= top && mouseY < top + RESIZE_SIZE;
        }

        /**
         * Bottom-centre square. Integer division centres it: CORNER_SIZE / 2 is 3, so a box 120
         * wide at x = 0 hits from 57 to 63. hitsOutlineToggle is the square that starts 8 pixels
         * to its right.
         */
        boolean hitsClear(double mouseX, double mouseY) {
            if (this.onClear == null) {
                return false;
            }
            int left = this.x + this.width / 2 - CORNER_SIZE / 2;
            int top = this.y + this.height - CORNER_MARGIN - CORNER_SIZE;
            return mouseX >= left && mouseX < left + CORNER_SIZE
                    && mouseY >= top && mouseY < top + CORNER_SIZE;
        }

        boolean hitsOutlineToggle(double mouseX, double mouseY) {
            int left = this.x + this.width / 2 - CORNER_SIZE / 2 + CORNER_SIZE + 1;
            int top = this.y + this.height - CORNER_MARGIN - CORNER_SIZE;
            return mouseX >= left && mouseX < left + CORNER_SIZE
                    && mouseY >= top && mouseY < top + CORNER_SIZE;
        }

        /**
         * Top-centre square, hit-tested only when the box was built with a speaker.
         */
        boolean hitsSpeaker(double mouseX, double mouseY) {
            if (!this.showSpeaker) {
                return false;
            }
            int left = this.x + this.width / 2 - CORNER_SIZE / 2;
            int top = this.y + CORNER_MARGIN;
            return mouseX >= left && mouseX < left + CORNER_SIZE
                    && mouseY >= top && mouseY < top + CORNER_SIZE;
        }

        /**
         * Copies placement and scale from the defaults. The caller rebuilds the boxes afterwards
         * because this does not update the cached rectangle.
         */
        void resetToDefault() {
            this.anchored.setHAlign(this.defaultAnchored.getHAlign());
            this.anchored.setVAlign(this.defaultAnchored.getVAlign());
            this.anchored.setX(this.defaultAnchored.getX());
            this.anchored.setY(this.defaultAnchored.getY());
            this.anchored.setScale(this.defaultAnchored.getScale());
        }

        /**
         * Seeds the unrounded drag position from the current rectangle; it must be called before
         * dragBy.
         */
        void beginDrag() {
            this.dragX = this.x;
            this.dragY = this.y;
        }

        /**
         * Clamps the box fully on screen. When the box is larger than the screen the upper bound
         * falls to 0, which pins it to the left or top edge. Only the cached rectangle moves;
         * config changes in commit.
         */
        void dragBy(double deltaX, double deltaY, int screenWidth, int screenHeight) {
            this.dragX = clamp(this.dragX + deltaX, 0, Math.max(0, screenWidth - this.width));
            this.dragY = clamp(this.dragY + deltaY, 0, Math.max(0, screenHeight - this.height));
            this.x = (int) Math.round(this.dragX);
            this.y = (int) Math.round(this.dragY);
        }

        /**
         * Uses the mean of both deltas, scaled by the base width, as the scale change. With
         * baseWidth 100, dx 4 and dy 2, the average is 3 and the scale grows by 0.03. The new
         * scale is clamped and written into config at once, and the rectangle is then resolved
         * again from the stored alignment and offset.
         */
        void resizeBy(double deltaX, double deltaY, int screenWidth, int screenHeight) {
            double averageDelta = (deltaX + deltaY) / 2.0;
            // Math.max(1, ...) avoids dividing by zero if the base width is 0.
            float scaleDelta = (float) (averageDelta / Math.max(1, this.baseWidth));
            float newScale = clampScale(this.anchored.getScale() + scaleDelta);
            this.anchored.setScale(newScale);
            this.width = Math.round(this.baseWidth * newScale);
            this.height = Math.round(this.baseHeight * newScale);
            this.x = HudPositioning.resolveX(screenWidth, this.width, this.anchored.getHAlign(), this.anchored.getX());
            this.y = HudPositioning.resolveY(screenHeight, this.height, this.anchored.getVAlign(), this.anchored.getY());
        }

        /**
         * Turns the dragged pixel rectangle back into the config's alignment and offset through
         * HudPositioning; until this runs, the config keeps its old position.
         */
        void commit(int screenWidth, int screenHeight) {
            HudPositioning.updateFromDrag(this.anchored, screenWidth, screenHeight, this.x, this.y, this.width, this.height);
        }

        /**
         * Draws the fill and a one-pixel border, then the icons in the same places the hit tests
         * use. The label comes last so it is readable over the fill.
         */
        void render(GuiGraphicsExtractor graphics, Font font) {
            int fill = this.anchored.isVisible() ? VISIBLE_FILL : HIDDEN_FILL;
            graphics.fill(this.x, this.y, this.x + this.width, this.y + this.height, fill);

            int x = this.x;
            int y = this.y;
            int w = this.width;
            int h = this.height;
            graphics.fill(x, y, x + w, y + 1, BORDER_COLOR);
            graphics.fill(x, y + h - 1, x + w, y + h, BORDER_COLOR);
            graphics.fill(x, y, x + 1, y + h, BORDER_COLOR);
            graphics.fill(x + w - 1, y, x + w, y + h, BORDER_COLOR);

            boolean visible = this.anchored.isVisible();
            int toggleLeft = this.x + this.width - CORNER_MARGIN - CORNER_SIZE;
            drawVisibilityIcon(graphics, toggleLeft, this.y + CORNER_MARGIN, visible);
            String toggleText = visible ? "On" : "Off";
            int textWidth = font.width(toggleText);
            // The On/Off text sits 2 pixels left of the toggle square and is drawn only; clicking
            // it does nothing.
            graphics.text(font, toggleText, toggleLeft - 2 - textWidth, this.y + CORNER_MARGIN, 0xFFFFFFFF, false);

            if (this.showSpeaker) {
                boolean soundEnabled = this.anchored.isSoundEnabled();
                int speakerLeft = this.x + this.width / 2 - CORNER_SIZE / 2;
                drawSpeakerIcon(graphics, font, speakerLeft, this.y + CORNER_MARGIN, soundEnabled);
            }

            drawResetIcon(graphics, font, this.x + CORNER_MARGIN, this.y + this.height - CORNER_MARGIN - CORNER_SIZE);
            if (this.showTimerButtons) {
                boolean barEnabled = this.anchored.isProgressBarEnabled();
                int pLeft = this.x + CORNER_MARGIN + CORNER_SIZE + 1;
                drawProgressBarIcon(graphics, font, pLeft, this.y + this.height - CORNER_MARGIN - CORNER_SIZE, barEnabled);
            }

            drawResizeIcon(graphics, this.x + this.width - CORNER_MARGIN - RESIZE_SIZE, this.y + this.height - CORNER_MARGIN - RESIZE_SIZE);

            if (this.onClear != null) {
                int clearLeft = this.x + this.width / 2 - CORNER_SIZE / 2;
                drawClearIcon(graphics, font, clearLeft, this.y + this.height - CORNER_MARGIN - CORNER_SIZE);
            }

            if (this.showTimerButtons) {
                boolean outlineEnabled = this.anchored.isOutlineEnabled();
                int bLeft = this.x + this.width / 2 - CORNER_SIZE / 2 + CORNER_SIZE + 1;
                drawBoldOutlineIcon(graphics, font, bLeft, this.y + this.height - CORNER_MARGIN - CORNER_SIZE, outlineEnabled);
            }

            drawOutlinedCenteredString(graphics, font, this.label,
                    this.x + this.width / 2, this.y + this.height / 2, this.labelColor);
        }

        /**
         * Draws black copies of the text offset one pixel left, right, up and down, then the
         * coloured text on top. This outlines the text against any background, centred on
         * (centerX, centerY).
         */
        private static void drawOutlinedCenteredString(GuiGraphicsExtractor graphics, Font font,
                                                       String text, int centerX, int centerY, int color) {
            int x = centerX - font.width(text) / 2;
            int y = centerY - font.lineHeight / 2;
            int outline = 0xFF000000;
            graphics.text(font, text, x - 1, y, outline, false);
            graphics.text(font, text, x + 1, y, outline, false);
            graphics.text(font, text, x, y - 1, outline, false);
            graphics.text(font, text, x, y + 1, outline, false);
            graphics.text(font, text, x, y, color, false);
        }

        /**
         * If the range is inverted the minimum wins. The callers here pass a minimum of 0 and a
         * maximum of at least 0.
         */
        private static double clamp(double value, double min, double max) {
            if (max < min) {
                return min;
            }
            return Math.max(min, Math.min(max, value));
        }

        private static float clampScale(float value) {
            return Math.max(MIN_SCALE, Math.min(MAX_SCALE, value));
        }
    }

    /**
     * A draggable key explaining each box icon. Its position lives in a StandaloneBoxConfig and
     * uses the same resolve, drag and commit steps as Box, but it has no scale and no undo.
     */
    private static final class LegendPanel {
        private record Entry(IconPainter icon, String description) {
        }

        /**
         * Row order here is the drawing order from top to bottom. Adding an entry changes the
         * panel's height through layout.
         */
        private static final List<Entry> ENTRIES = List.of(
                new Entry(MoveHudScreen::drawResetIcon, "Resets to default position/size"),
                new Entry(MoveHudScreen::drawClearIcon, "Clears display data"),
                new Entry((g, f, x, y) -> drawProgressBarIcon(g, f, x, y, true), "Progress bar on/off"),
                new Entry((g, f, x, y) -> drawBoldOutlineIcon(g, f, x, y, true), "Toggles digit BOLD outline"),
                new Entry((g, f, x, y) -> {
                    // Only this entry draws text beside its icon, which is why layout reserves the
                    // width of "On" in the icon column for every row.
                    drawVisibilityIcon(g, x, y, true);
                    g.text(f, "On", x + CORNER_SIZE + 2, y, 0xFFFFFFFF, false);
                }, "Toggles display visual On/Off"),
                new Entry((g, f, x, y) -> drawSpeakerIcon(g, f, x, y, true), "Toggles sound notification"),
                new Entry((g, f, x, y) -> drawResizeIcon(g, x, y), "Drag to resize")
        );

        private static final int ROW_HEIGHT = 12;
        private static final int PADDING = 4;
        private static final int TITLE_HEIGHT = 14;

        /**
         * Read and written through public fields rather than through the Anchored accessors that
         * Box uses.
         */
        final StandaloneBoxConfig anchored;
        final StandaloneBoxConfig defaultAnchored;

        int x;
        int y;
        int width;
        int height;

        double dragX;
        double dragY;

        LegendPanel(StandaloneBoxConfig anchored, StandaloneBoxConfig defaultAnchored) {
            this.anchored = anchored;
            this.defaultAnchored = defaultAnchored;
        }

        /**
         * Sizes the panel to its widest description. With seven entries the height is 14 + 7*12 +
         * 4 + 7 + 2 = 111 pixels, which leaves room under the last row for the reset square.
         */
        void layout(int screenWidth, int screenHeight, Font font) {
            int maxDescWidth = 0;
            for (Entry entry : ENTRIES) {
                maxDescWidth = Math.max(maxDescWidth, font.width(entry.description()));
            }
            int extraIconPad = font.width("On") + 4;
            this.width = PADDING + CORNER_SIZE + 4 + extraIconPad + maxDescWidth + PADDING;
            this.height = TITLE_HEIGHT + ENTRIES.size() * ROW_HEIGHT + PADDING + CORNER_SIZE + CORNER_MARGIN;
            this.x = HudPositioning.resolveX(screenWidth, this.width, this.anchored.hAlign, this.anchored.x);
            this.y = HudPositioning.resolveY(screenHeight, this.height, this.anchored.vAlign, this.anchored.y);
        }

        boolean contains(double mouseX, double mouseY) {
            return mouseX >= this.x && mouseX < this.x + this.width
                    && mouseY >= this.y && mouseY < this.y + this.height;
        }

        /**
         * The same bottom-left position as a box's reset square, so the square drawn at the end of
         * render is the one this tests.
         */
        boolean hitsReset(double mouseX, double mouseY) {
            int left = this.x + CORNER_MARGIN;
            int top = this.y + this.height - CORNER_MARGIN - CORNER_SIZE;
            return mouseX >= left && mouseX < left + CORNER_SIZE
                    && mouseY >= top && mouseY < top + CORNER_SIZE;
        }

        /**
         * Restores alignment and offset only; the caller lays the panel out again so the cached
         * rectangle follows.
         */
        void resetToDefault() {
            this.anchored.hAlign = this.defaultAnchored.hAlign;
            this.anchored.vAlign = this.defaultAnchored.vAlign;
            this.anchored.x = this.defaultAnchored.x;
            this.anchored.y = this.defaultAnchored.y;
        }

        void beginDrag() {
            this.dragX = this.x;
            this.dragY = this.y;
        }

        /**
         * Same clamping as Box.dragBy: the panel stays fully on screen and is pinned at 0 when it
         * is larger than the screen.
         */
        void dragBy(double deltaX, double deltaY, int screenWidth, int screenHeight) {
            this.dragX = clamp(this.dragX + deltaX, 0, Math.max(0, screenWidth - this.width));
            this.dragY = clamp(this.dragY + deltaY, 0, Math.max(0, screenHeight - this.height));
            this.x = (int) Math.round(this.dragX);
            this.y = (int) Math.round(this.dragY);
        }

        void commit(int screenWidth, int screenHeight) {
            HudPositioning.updateFromDrag(this.anchored, screenWidth, screenHeight, this.x, this.y, this.width, this.height);
        }

        /**
         * An opaque-ish background and border, a title, one row per entry, then the reset square
         * in the bottom-left corner.
         */
        void render(GuiGraphicsExtractor graphics, Font font) {
            graphics.fill(this.x, this.y, this.x + this.width, this.y + this.height, 0xD0000000);
            graphics.fill(this.x, this.y, this.x + this.width, this.y + 1, BORDER_COLOR);
            graphics.fill(this.x, this.y + this.height - 1, this.x + this.width, this.y + this.height, BORDER_COLOR);
            graphics.fill(this.x, this.y, this.x + 1, this.y + this.height, BORDER_COLOR);
            graphics.fill(this.x + this.width - 1, this.y, this.x + this.width, this.y + this.height, BORDER_COLOR);

            graphics.text(font, "Button Options", this.x + PADDING, this.y + PADDING, SHOP_LABEL_COLOR, false);

            int rowY = this.y + TITLE_HEIGHT;
            int extraIconPad = font.width("On") + 4;
            // The description column starts after the icon and the reserved "On" width, the same
            // sum layout uses, so the text fits inside the computed width.
            for (Entry entry : ENTRIES) {
                int iconX = this.x + PADDING;
                entry.icon().paint(graphics, font, iconX, rowY);
                graphics.text(font, entry.description(), iconX + CORNER_SIZE + extraIconPad + 4, rowY, 0xFFDDDDDD, false);
                rowY += ROW_HEIGHT;
            }

            drawResetIcon(graphics, font, this.x + CORNER_MARGIN, this.y + this.height - CORNER_MARGIN - CORNER_SIZE);
        }

        private static double clamp(double value, double min, double max) {
            if (max < min) {
                return min;
            }
            return Math.max(min, Math.min(max, value));
        }
    }
}
