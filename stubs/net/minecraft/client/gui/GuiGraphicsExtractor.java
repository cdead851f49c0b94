// Stand-in of the Minecraft client's GuiGraphicsExtractor (host stub): draws fills, text and item
// placeholders through the JOML pose stack into an image, at a whole pixel scale of the GUI.
package net.minecraft.client.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix3x2fStack;

public class GuiGraphicsExtractor {
    private static final java.awt.Font GLYPHS = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10);

    private final int guiWidth;
    private final int guiHeight;
    private final int pixelScale;
    private final BufferedImage image;
    private final Graphics2D canvas;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(32);
    private final Deque<Shape> scissors = new ArrayDeque<>();

    public GuiGraphicsExtractor(int guiWidth, int guiHeight, int pixelScale) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
        this.pixelScale = pixelScale;
        this.image = new BufferedImage(guiWidth * pixelScale, guiHeight * pixelScale, BufferedImage.TYPE_INT_ARGB);
        this.canvas = image.createGraphics();
        canvas.setComposite(AlphaComposite.SrcOver);
        canvas.setFont(GLYPHS);
        // No world is rendered: a plain backdrop stands in for it.
        canvas.setColor(new Color(0xFF6A7F99, true));
        canvas.fillRect(0, 0, image.getWidth(), image.getHeight());
    }

    public BufferedImage image() {
        return image;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }

    private void applyPose() {
        canvas.setTransform(new AffineTransform(pose.m00() * pixelScale, pose.m01() * pixelScale,
                pose.m10() * pixelScale, pose.m11() * pixelScale, pose.m20() * pixelScale, pose.m21() * pixelScale));
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        applyPose();
        canvas.setColor(new Color(color, true));
        canvas.fill(new Rectangle2D.Float(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1)));
    }

    public void text(Font font, String text, int x, int y, int color) {
        text(font, text, x, y, color, true);
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        if (shadow) glyphs(text, x + 1, y + 1, (color & 0xFF000000) | (color & 0xFCFCFC) >> 2);
        glyphs(text, x, y, color);
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        int[] cursor = {x};
        text.visit((style, part) -> {
            int partColor = style.getColor() != null ? 0xFF000000 | style.getColor().getValue() : color;
            text(font, part, cursor[0], y, partColor, shadow);
            if (style.isBold()) text(font, part, cursor[0] + 1, y, partColor, shadow);
            cursor[0] += font.width(part);
            return Optional.empty();
        }, Style.EMPTY);
    }

    public void centeredText(Font font, String text, int centerX, int y, int color) {
        text(font, text, centerX - font.width(text) / 2, y, color, true);
    }

    public void centeredText(Font font, Component text, int centerX, int y, int color) {
        text(font, text, centerX - font.width(text) / 2, y, color, true);
    }

    /** Each character in its 6-pixel cell, on a baseline 7 pixels down. */
    private void glyphs(String text, int x, int y, int color) {
        applyPose();
        canvas.setColor(new Color(color, true));
        for (int i = 0; i < text.length(); i++) {
            // Minecraft draws its own bitmap font, whose characters vary in width; this stub puts
            // every character in the same cell of a system monospaced font, so text comes out at
            // other widths than in the game.
            canvas.drawString(String.valueOf(text.charAt(i)), x + i * Font.CHAR_WIDTH, y + 8);
        }
    }

    /** Items are not rendered: a blank 16x16 placeholder stands in for the item. */
    public void item(ItemStack stack, int x, int y) {
        fill(x, y, x + 16, y + 16, 0xFF8B8B8B);
        fill(x + 1, y + 1, x + 15, y + 15, 0xFF373737);
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        applyPose();
        Shape area = canvas.getTransform().createTransformedShape(new Rectangle(x1, y1, x2 - x1, y2 - y1));
        Shape outer = scissors.peek();
        scissors.push(outer == null ? area : outer.getBounds2D().createIntersection(area.getBounds2D()));
        setDeviceClip(scissors.peek());
    }

    public void disableScissor() {
        // Popping with no scissor enabled throws NoSuchElementException from the deque, where
        // Minecraft throws an IllegalStateException for the underflow.
        scissors.pop();
        setDeviceClip(scissors.peek());
    }

    private void setDeviceClip(Shape clip) {
        canvas.setTransform(new AffineTransform());
        canvas.setClip(clip);
    }
}
