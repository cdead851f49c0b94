package com.solmeren.skyblock.server;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.Scoreboard;

/**
 * Whether the player is currently on solmeren.net.
 *
 * <p>The server address is the primary check; the sidebar-title probe is a
 * fallback for connections whose address does not look like the public
 * hostname.
 */
public final class ServerDetection {

    private ServerDetection() {}

    public static boolean isOnSolmerenServer() {
        // The address is checked first; the sidebar is only consulted when it does not match.
        if (addressLooksLikeSolmeren()) return true;
        return sidebarLooksLikeSolmeren();
    }

    private static boolean addressLooksLikeSolmeren() {
        Minecraft client = Minecraft.getInstance();
        ServerData data = client.getCurrentServer();
        if (data == null) return false;
        return matchesSolmerenAddress(data.ip);
    }

    /**
     * The address rule: solmeren.net or any subdomain of it, ignoring a numeric
     * port and anything after a slash.
     */
    static boolean matchesSolmerenAddress(String address) {
        if (address == null || address.isBlank()) return false;

        // Lowercasing makes the match case-insensitive, and trimming drops surrounding spaces.
        String host = address.toLowerCase(Locale.ROOT).trim();

        int slash = host.indexOf('/');
        // The path is cut before the port, so "solmeren.net:25565/x" still reduces to "solmeren.net".
        if (slash >= 0) host = host.substring(0, slash);

        int colon = host.lastIndexOf(':');
        // colon > 0 ignores a leading colon. Only an all-digit suffix is removed, and an empty one
        // counts: "play.solmeren.net:25565" becomes "play.solmeren.net".
        if (colon > 0) {
            String port = host.substring(colon + 1);
            if (port.chars().allMatch(Character::isDigit)) host = host.substring(0, colon);
        }

        // The leading dot rejects look-alikes such as "notqndres.net".
        return host.equals("solmeren.net") || host.endsWith(".solmeren.net");
    }

    /**
     * Whether the sidebar scoreboard title mentions solmeren. Only works while
     * a world is loaded.
     */
    private static boolean sidebarLooksLikeSolmeren() {
        Minecraft client = Minecraft.getInstance();
        if (client.level == null) return false;
        Scoreboard scoreboard = client.level.getScoreboard();
        Objective sidebar = scoreboard.getDisplayObjective(DisplaySlot.SIDEBAR);
        if (sidebar == null) return false;
        String title = sidebar.getDisplayName().getString().toLowerCase(Locale.ROOT);
        return title.contains("solmeren");
    }
}
