/*
 * On each client tick, decides whether a seed-shop container screen is open and reports that to
 * ShopResetManager, then lets the manager roll its timer forward. While the shop is open, it marks
 * the shop viewed and scans the container's non-player slots for a restock item whose lore holds a
 * "Refresh in:" countdown. The first countdown that parses is converted to seconds and passed to
 * ShopResetManager.onRefreshRemaining. The open flag stored in the manager is read back during
 * detection, so a container with a blank title still counts as the shop once the shop was open.
 */
package com.solmeren.skyblock.shop;

import com.solmeren.skyblock.chat.DurationFragment;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemLore;

/**
 * Watches the open shop screen and reads the "Refresh in:" clock from the
 * lore of the shop's items to sync the reset countdown. Items are matched
 * by name and lore text.
 */
public final class ShopScreenWatcher {

    /**
     * Case-insensitive and used with find(), so text around it is allowed; it accepts "Shop |
     * Seeds" with or without a page counter such as "(2/3)".
     */
    private static final Pattern SHOP_TITLE = Pattern.compile(
        "(?i)shop\\s*\\|\\s*seeds(?:\\s*\\(\\s*\\d+\\s*/\\s*\\d+\\s*\\))?");

    /**
     * Every unit group is optional, so "Refresh in:" alone still matches with all four groups
     * null; for "Refresh in: 2m 5s", groups 3 and 4 hold "2" and "5".
     */
    private static final Pattern REFRESH_IN = Pattern.compile(
        "(?i)refresh in:\\s*(?:(\\d+)d,?\\s*)?(?:(\\d+)h,?\\s*)?(?:(\\d+)m,?\\s*)?(?:(\\d+)s)?");

    private ShopScreenWatcher() {}

    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(ShopScreenWatcher::onClientTick);
    }

    private static void onClientTick(Minecraft client) {
        boolean shopOpen = detectShopOpen(client);

        // The open state is stored before tick() runs, so a rollover in this tick sets
        // viewedThisCycle from the current screen state.
        ShopResetManager.setShopMenuOpen(shopOpen);
        ShopResetManager.tick();

        if (!shopOpen) return;
        ShopResetManager.onShopOpened();

        readRestockClock(client);
    }

    private static boolean detectShopOpen(Minecraft client) {
        if (!(client.gui.screen() instanceof AbstractContainerScreen<?> containerScreen)) {
            return false;
        }
        String title = containerScreen.getTitle().getString();
        if (isShopTitle(title)) return true;
        // A screen without a title still counts while the shop was already open.
        return ShopResetManager.isShopMenuOpen()
            && (title == null || title.isBlank());
    }

    private static boolean isShopTitle(String title) {
        return title != null && SHOP_TITLE.matcher(title).find();
    }

    private static boolean isShopPreviewStack(ItemStack stack) {
        String name = stack.getHoverName().getString().toLowerCase(Locale.ROOT);
        // A name match is enough on its own; the lore is scanned only when the name mentions
        // neither the restock item nor the seed shop.
        if (name.contains("next restock") || name.contains("seed shop")) return true;

        ItemLore lore = stack.get(DataComponents.LORE);
        if (lore == null) return false;
        for (Component line : lore.lines()) {
            String text = line.getString().toLowerCase(Locale.ROOT);
            if (text.contains("next restock")
                || text.contains("seed shop")
                || text.contains("stock rotates")
                || text.contains("refresh in:"))
                return true;
        }
        return false;
    }

    private static void readRestockClock(Minecraft client) {
        if (!(client.gui.screen() instanceof AbstractContainerScreen<?> containerScreen)) return;
        for (Slot slot : containerScreen.getMenu().slots) {
            // Skip the player's own inventory slots.
            if (slot.container instanceof Inventory) continue;
            ItemStack stack = slot.getItem();
            if (stack.isEmpty()) continue;
            String name = stack.getHoverName().getString().toLowerCase(Locale.ROOT);
            // isShopPreviewStack already checks the name for "next restock", so the first test
            // only skips the lore scan for that item.
            if (!name.contains("next restock") && !isShopPreviewStack(stack)) {
                continue;
            }
            Integer remaining = parseRefreshRemaining(stack);
            // Stops at the first slot whose lore yields a value, so at most one sync reaches the
            // manager per tick.
            if (remaining != null) {
                ShopResetManager.onRefreshRemaining(remaining);
                return;
            }
        }
    }

    private static Integer parseRefreshRemaining(ItemStack stack) {
        ItemLore lore = stack.get(DataComponents.LORE);
        if (lore == null) return null;
        for (Component line : lore.lines()) {
            Integer remaining = parseRefreshLine(line.getString());
            if (remaining != null) return remaining;
        }
        return null;
    }

    /**
     * Parses a "Refresh in:" line with optional day, hour, minute and second
     * parts (e.g. "1d 2h 9m 4s") into seconds.
     */
    private static Integer parseRefreshLine(String text) {
        if (text == null || text.isBlank()) return null;
        Matcher matcher = REFRESH_IN.matcher(text);
        if (matcher.find()) {
            return DurationFragment.toSeconds(matcher.group(1), matcher.group(2),
                matcher.group(3), matcher.group(4));
        }
        return null;
    }

}
