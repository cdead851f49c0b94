// Stand-in of the Minecraft client (host stub): the font, options, open screen, server and level,
// sound manager and task queue that the mod reaches. It renders no world.
package net.minecraft.client;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.sounds.SoundManager;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Font font = new Font();
    public final Options options = new Options();
    public final Gui gui = new Gui();
    public ClientLevel level;
    private ServerData currentServer;
    private final SoundManager soundManager = new SoundManager();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private int guiWidth = 640;
    private int guiHeight = 360;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public ServerData getCurrentServer() {
        return currentServer;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    /** Queues a task; the host runs it after the current action. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Opens the screen (null closes it) and initialises it at the GUI size. */
    public void setScreenAndShow(Screen screen) {
        gui.setScreen(screen);
        System.out.println(screen == null ? "[screen] none"
                : "[screen] " + screen.getClass().getSimpleName() + " \"" + screen.getTitle().getString() + "\"");
        if (screen != null) screen.init(this, guiWidth, guiHeight);
    }

    // ---- host side, driven by the launcher ----

    public void connect(ServerData server) {
        currentServer = server;
        level = new ClientLevel();
    }

    public void disconnect() {
        currentServer = null;
        level = null;
    }

    public void runTasks() {
        while (!tasks.isEmpty()) tasks.poll().run();
    }

    /** Sets the GUI size; an open screen is initialised again. */
    public void resize(int width, int height) {
        guiWidth = width;
        guiHeight = height;
        if (gui.screen() != null) gui.screen().init(this, width, height);
    }

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }
}
