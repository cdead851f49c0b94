// Stand-in of the Minecraft client's EditBox (host stub): a one-line text field with a cursor, a
// maximum length and a responder that hears every change.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursor;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) setValue(value);
    }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = value.length();
        changed();
    }

    public String getValue() {
        return value;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    private void changed() {
        if (responder != null) responder.accept(value);
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        int offset = (int) event.x() - getX() - 4;
        // Every character counts as wide as "0" here, where Minecraft measures the real text under
        // the click.
        cursor = Math.max(0, Math.min(value.length(), Math.round(offset / (float) font.width("0"))));
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!isFocused()) return false;
        // Modifiers are ignored here; Minecraft's EditBox also selects with Shift, works by word
        // with Ctrl, and supports select all, copy, cut and paste.
        switch (event.key()) {
            case GLFW.GLFW_KEY_BACKSPACE -> {
                if (cursor > 0) {
                    value = value.substring(0, cursor - 1) + value.substring(cursor);
                    cursor--;
                    changed();
                }
            }
            case GLFW.GLFW_KEY_DELETE -> {
                if (cursor < value.length()) {
                    value = value.substring(0, cursor) + value.substring(cursor + 1);
                    changed();
                }
            }
            case GLFW.GLFW_KEY_LEFT -> cursor = Math.max(0, cursor - 1);
            case GLFW.GLFW_KEY_RIGHT -> cursor = Math.min(value.length(), cursor + 1);
            case GLFW.GLFW_KEY_HOME -> cursor = 0;
            case GLFW.GLFW_KEY_END -> cursor = value.length();
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (!isFocused() || Character.isISOControl(event.codepoint())) return false;
        String typed = Character.toString(event.codepoint());
        if (value.length() + typed.length() <= maxLength) {
            value = value.substring(0, cursor) + typed + value.substring(cursor);
            cursor += typed.length();
            changed();
        }
        return true;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int border = isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0;
        graphics.fill(getX(), getY(), getX() + width, getY() + height, border);
        graphics.fill(getX() + 1, getY() + 1, getX() + width - 1, getY() + height - 1, 0xFF000000);
        int textY = getY() + (height - 8) / 2;
        // The whole value is drawn here; Minecraft shows only the part that fits, scrolling to
        // keep the cursor in view.
        graphics.text(font, value, getX() + 4, textY, 0xFFE0E0E0);
        if (isFocused()) {
            int cursorX = getX() + 4 + font.width(value.substring(0, cursor));
            graphics.fill(cursorX, textY - 1, cursorX + 1, textY + 9, 0xFFD0D0D0);
        }
    }
}
