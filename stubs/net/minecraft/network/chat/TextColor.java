// Stand-in of the Minecraft client's TextColor (host stub).
package net.minecraft.network.chat;

public final class TextColor {
    private final int value;

    private TextColor(int value) {
        this.value = value;
    }

    public static TextColor fromRgb(int rgb) {
        return new TextColor(rgb & 0xFFFFFF);
    }

    /** The 24-bit RGB value. */
    public int getValue() {
        return value;
    }
}
