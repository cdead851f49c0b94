// Stand-in of the Minecraft client's Style (host stub): a colour and the bold flag.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style EMPTY = new Style(null, false);

    private final TextColor color;
    private final boolean bold;

    private Style(TextColor color, boolean bold) {
        this.color = color;
        this.bold = bold;
    }

    /** The colour, or null when the text keeps its default colour. */
    public TextColor getColor() {
        return color;
    }

    public boolean isBold() {
        return bold;
    }

    public Style applyFormat(ChatFormatting formatting) {
        if (formatting == ChatFormatting.RESET) return EMPTY;
        if (formatting == ChatFormatting.BOLD) return new Style(color, true);
        return new Style(TextColor.fromRgb(formatting.getColor()), bold);
    }

    /** This style over a parent: what this one leaves unset comes from the parent. */
    public Style applyTo(Style parent) {
        return new Style(color != null ? color : parent.color, bold || parent.bold);
    }
}
