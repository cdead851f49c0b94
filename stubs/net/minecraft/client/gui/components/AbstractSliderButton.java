// Stand-in of the Minecraft client's AbstractSliderButton (host stub): a 0..1 value that follows
// the mouse and reports each change through applyValue and updateMessage.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    private static final int HANDLE_WIDTH = 8;

    protected double value;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        setValueFromMouse(event.x());
    }

    @Override
    protected void onDrag(MouseButtonEvent event, double deltaX, double deltaY) {
        setValueFromMouse(event.x());
    }

    /**
     * Only the mouse sets the value in this stub; Minecraft's slider also lets a focused slider be
     * moved with the keyboard.
     */
    private void setValueFromMouse(double mouseX) {
        double previous = value;
        value = Math.max(0.0, Math.min(1.0, (mouseX - (getX() + HANDLE_WIDTH / 2.0)) / (width - HANDLE_WIDTH)));
        if (previous != value) applyValue();
        updateMessage();
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(getX(), getY(), getX() + width, getY() + height, isFocused() ? 0xFFFFFFFF : 0xFF000000);
        graphics.fill(getX() + 1, getY() + 1, getX() + width - 1, getY() + height - 1, 0xFF3C3C3C);
        int handleX = getX() + (int) (value * (width - HANDLE_WIDTH));
        graphics.fill(handleX, getY(), handleX + HANDLE_WIDTH, getY() + height, 0xFFA0A0A0);
        graphics.centeredText(Minecraft.getInstance().font, getMessage(), getX() + width / 2,
                getY() + (height - 8) / 2, 0xFFFFFFFF);
    }
}
