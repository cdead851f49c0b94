// Stand-in launcher of the Minecraft client with Fabric Loader (host stub). It loads the mods named
// by fabric.mod.json on the class path, calls their client entrypoints, fires the client command
// registration, then plays the host's part from one action a line on standard input (see the
// README): what the server sends and what the player does. It renders no world and plays no audio.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.imageio.ImageIO;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Objective;
import org.lwjgl.glfw.GLFW;

public final class Main {
    private static final int CHEST_SLOTS = 27;
    private static final int INVENTORY_SLOTS = 36;

    private final Minecraft client = Minecraft.getInstance();
    private final CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
    private final FabricClientCommandSource player = new FabricClientCommandSource() {};
    private final Inventory inventory = new Inventory();
    private final Path gameDir;
    private double mouseX;
    private double mouseY;
    private int mouseButton;

    private Main(Path gameDir) {
        this.gameDir = gameDir;
    }

    public static void main(String[] args) throws Exception {
        // Frames are drawn into images only: no window is opened.
        System.setProperty("java.awt.headless", "true");
        Path gameDir = Path.of("run");
        int width = 640;
        int height = 360;
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--gameDir" -> gameDir = Path.of(args[i + 1]);
                case "--width" -> width = Integer.parseInt(args[i + 1]);
                case "--height" -> height = Integer.parseInt(args[i + 1]);
                default -> System.out.println("[host] unknown argument " + args[i]);
            }
        }
        FabricLoader.getInstance().setGameDir(gameDir);
        Minecraft.getInstance().resize(width, height);
        Main host = new Main(gameDir);
        host.loadMods();
        // The command build context is passed as null, where Fabric passes one tied to the game's
        // registries.
        ClientCommandRegistrationCallback.EVENT.invoker().register(host.dispatcher, null);
        host.play(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
    }

    /** Creates each mod's client entrypoints, as named in its fabric.mod.json, and calls them. */
    private void loadMods() throws Exception {
        ClassLoader loader = Main.class.getClassLoader();
        Enumeration<URL> descriptors = loader.getResources("fabric.mod.json");
        while (descriptors.hasMoreElements()) {
            JsonObject mod;
            try (Reader reader = new InputStreamReader(descriptors.nextElement().openStream(), StandardCharsets.UTF_8)) {
                mod = JsonParser.parseReader(reader).getAsJsonObject();
            }
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            // Only client entrypoints run here; Fabric Loader also runs each mod's main
            // entrypoints first.
            if (entrypoints == null || !entrypoints.has("client")) continue;
            for (JsonElement entry : entrypoints.getAsJsonArray("client")) {
                // Each entry must name a class with an accessible no-argument constructor;
                // Fabric's default adapter also accepts field and method references written with
                // ::.
                String name = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
                ((ClientModInitializer) Class.forName(name, true, loader).getDeclaredConstructor().newInstance())
                        .onInitializeClient();
            }
        }
    }

    private void play(BufferedReader in) throws Exception {
        String line;
        while ((line = in.readLine()) != null) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            perform(line);
            client.runTasks();
        }
    }

    private void perform(String line) throws Exception {
        String[] words = line.split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        String[] args = rest.isEmpty() ? new String[0] : rest.split(" ");
        Screen screen = client.gui.screen();
        switch (words[0]) {
            case "join" -> client.connect(new ServerData(rest, rest));
            case "leave" -> client.disconnect();
            case "sidebar" -> {
                if (client.level == null) System.out.println("[host] not connected");
                else client.level.getScoreboard().setDisplayObjective(DisplaySlot.SIDEBAR, new Objective(styled(rest)));
            }
            // Only GAME fires here; Fabric first fires ALLOW_GAME, which can drop the message, and
            // MODIFY_GAME, which can change it.
            case "chat" -> ClientReceiveMessageEvents.GAME.invoker().onReceiveGameMessage(styled(rest), false);
            case "menu" -> openMenu(rest);
            case "item" -> putItem(args[0], rest.substring(args[0].length()).strip());
            case "close" -> client.setScreenAndShow(null);
            case "tick" -> {
                int count = args.length > 0 ? Integer.parseInt(args[0]) : 1;
                // Only END_CLIENT_TICK fires here; Fabric also fires START_CLIENT_TICK at the
                // start of each tick.
                for (int i = 0; i < count; i++) ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
            }
            case "sleep" -> Thread.sleep(Long.parseLong(rest));
            case "command" -> {
                try {
                    dispatcher.execute(rest, player);
                } catch (CommandSyntaxException e) {
                    System.out.println("[command] " + e.getMessage());
                }
            }
            case "key" -> {
                int key = Integer.parseInt(args[0]);
                int modifiers = args.length > 1 && args[1].equals("ctrl") ? GLFW.GLFW_MOD_CONTROL : 0;
                if (screen != null) {
                    screen.keyPressed(new KeyEvent(key, 0, modifiers));
                } else {
                    KeyMapping.set(key, true);
                    KeyMapping.set(key, false);
                }
            }
            case "hold" -> KeyMapping.set(Integer.parseInt(rest), true);
            case "release" -> KeyMapping.set(Integer.parseInt(rest), false);
            case "type" -> {
                if (screen != null) rest.codePoints().forEach(c -> screen.charTyped(new CharacterEvent(c, 0)));
            }
            case "click", "press", "move", "up", "scroll" -> mouse(screen, words[0], args);
            case "size" -> client.resize(Integer.parseInt(args[0]), Integer.parseInt(args[1]));
            case "shot" -> shot(gameDir.resolve(rest).toFile());
            case "screen" -> describe(screen);
            default -> System.out.println("[host] unknown action: " + line);
        }
    }

    private void mouse(Screen screen, String action, String[] args) {
        if (screen == null) {
            System.out.println("[host] no screen is open");
            return;
        }
        double x = Double.parseDouble(args[0]);
        double y = Double.parseDouble(args[1]);
        if (action.equals("scroll")) {
            screen.mouseScrolled(x, y, 0, Double.parseDouble(args[2]));
            return;
        }
        if (action.equals("click") || action.equals("press")) {
            mouseButton = args.length > 2 && args[2].equals("right") ? 1 : 0;
        }
        MouseButtonEvent event = new MouseButtonEvent(x, y, new MouseButtonInfo(mouseButton, 0));
        switch (action) {
            case "click" -> {
                screen.mouseClicked(event, false);
                if (client.gui.screen() != null) client.gui.screen().mouseReleased(event);
            }
            case "press" -> screen.mouseClicked(event, false);
            case "move" -> screen.mouseDragged(event, x - mouseX, y - mouseY);
            default -> screen.mouseReleased(event);
        }
        mouseX = x;
        mouseY = y;
    }

    /** The server opens a chest menu: container slots, then the player's inventory slots. */
    private void openMenu(String title) {
        AbstractContainerMenu menu = new AbstractContainerMenu();
        Container chest = new Container() {};
        for (int i = 0; i < CHEST_SLOTS; i++) menu.slots.add(new Slot(chest));
        for (int i = 0; i < INVENTORY_SLOTS; i++) menu.slots.add(new Slot(inventory));
        client.setScreenAndShow(new ContainerScreen(menu, styled(title)));
    }

    /** NAME|LORE|LORE...: a named item with those lore lines, in the open menu's slot. */
    private void putItem(String slot, String description) {
        if (!(client.gui.screen() instanceof AbstractContainerScreen<?> menuScreen)) {
            System.out.println("[host] no menu is open");
            return;
        }
        String[] parts = description.split("\\|");
        ItemStack stack = new ItemStack(Items.PAPER);
        stack.set(DataComponents.CUSTOM_NAME, styled(parts[0]));
        List<Component> lore = new ArrayList<>();
        for (int i = 1; i < parts.length; i++) lore.add(styled(parts[i]));
        stack.set(DataComponents.LORE, new ItemLore(lore));
        menuScreen.getMenu().slots.get(Integer.parseInt(slot)).set(stack);
    }

    /** Text with § codes: each code styles what follows it. */
    private static Component styled(String text) {
        Component result = Component.literal("");
        String[] runs = text.split("§", -1);
        List<ChatFormatting> formats = new ArrayList<>();
        for (int i = 0; i < runs.length; i++) {
            String run = runs[i];
            if (i > 0 && !run.isEmpty()) {
                ChatFormatting format = ChatFormatting.getByCode(run.charAt(0));
                if (format != null) {
                    if (format.getColor() != null || format == ChatFormatting.RESET) formats.clear();
                    formats.add(format);
                    run = run.substring(1);
                }
            }
            if (run.isEmpty()) continue;
            Component part = Component.literal(run);
            for (ChatFormatting format : formats) part.withStyle(format);
            result.append(part);
        }
        return result;
    }

    /** One frame: the HUD elements, then the open screen, into a PNG at twice the GUI size. */
    private void shot(File file) throws IOException {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(client.guiWidth(), client.guiHeight(), 2);
        // Each HUD element gets null where Fabric passes the frame's DeltaTracker.
        for (HudElement element : HudElementRegistry.elements()) element.extractRenderState(graphics, null);
        Screen screen = client.gui.screen();
        if (screen != null) screen.extractRenderState(graphics, (int) mouseX, (int) mouseY, 0f);
        file.getAbsoluteFile().getParentFile().mkdirs();
        ImageIO.write(graphics.image(), "png", file);
        System.out.println("[shot] " + file);
    }

    private static void describe(Screen screen) {
        if (screen == null) {
            System.out.println("[screen] none");
            return;
        }
        System.out.println("[screen] " + screen.getClass().getSimpleName() + " \"" + screen.getTitle().getString() + "\"");
        for (AbstractWidget widget : screen.children()) {
            String text = widget instanceof EditBox box ? box.getValue() : widget.getMessage().getString();
            System.out.println("  " + widget.getClass().getSimpleName() + " \"" + text + "\" at " + widget.getX() + ","
                    + widget.getY() + " " + widget.getWidth() + "x" + widget.getHeight()
                    + (widget == screen.getFocused() ? " focused" : ""));
        }
    }
}
