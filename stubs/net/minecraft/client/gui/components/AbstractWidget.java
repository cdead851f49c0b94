// Stand-in of the Minecraft client's AbstractWidget (host stub): bounds, message, focus, and the
// mouse, key and character input that a screen routes to it.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    private int x;
    private int y;
    protected int width;
    protected int height;
    private Component message;
    public boolean active = true;
    public boolean visible = true;
    private boolean focused;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Minecraft also works out here whether the mouse is over the widget and uses that for
        // hover highlighting and tooltips; this stub keeps no hover state.
        if (visible) extractWidgetRenderState(graphics, mouseX, mouseY, partialTick);
    }

    protected abstract void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick);

    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (!active || !visible || !isValidClickButton(event.buttonInfo()) || !isMouseOver(event.x(), event.y())) {
            return false;
        }
        // Minecraft plays the button click sound before onClick; this stub plays none.
        onClick(event, doubleClick);
        return true;
    }

    protected boolean isValidClickButton(MouseButtonInfo info) {
        return info.button() == 0;
    }

    public void onClick(MouseButtonEvent event, boolean doubleClick) {
    }

    public boolean mouseDragged(MouseButtonEvent event, double deltaX, double deltaY) {
        if (!isValidClickButton(event.buttonInfo())) return false;
        onDrag(event, deltaX, deltaY);
        return true;
    }

    protected void onDrag(MouseButtonEvent event, double deltaX, double deltaY) {
    }

    public boolean mouseReleased(MouseButtonEvent event) {
        return isValidClickButton(event.buttonInfo());
    }

    public boolean keyPressed(KeyEvent event) {
        return false;
    }

    public boolean charTyped(CharacterEvent event) {
        return false;
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public Component getMessage() {
        return message;
    }

    public void setMessage(Component message) {
        this.message = message;
    }

    public boolean isActive() {
        return active && visible;
    }

    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }
}
