// Stand-in of the Minecraft client's Component (host stub): text made of styled parts.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;

public class Component {

    @FunctionalInterface
    public interface StyledContentConsumer<T> {
        Optional<T> accept(Style style, String text);
    }

    private record Part(String text, Style style) {}

    private final List<Part> parts = new ArrayList<>();

    public static Component literal(String text) {
        Component component = new Component();
        component.parts.add(new Part(text, Style.EMPTY));
        return component;
    }

    /** Applies the formatting to every part, and returns this component. */
    public Component withStyle(ChatFormatting formatting) {
        parts.replaceAll(part -> new Part(part.text(), part.style().applyFormat(formatting)));
        return this;
    }

    public Component append(Component sibling) {
        parts.addAll(sibling.parts);
        return this;
    }

    /** The plain text of all parts. */
    public String getString() {
        StringBuilder text = new StringBuilder();
        for (Part part : parts) text.append(part.text());
        return text.toString();
    }

    /** Hands each part with its style over {@code style} to the consumer, until one answers. */
    public <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style style) {
        for (Part part : parts) {
            Optional<T> result = consumer.accept(part.style().applyTo(style), part.text());
            if (result.isPresent()) return result;
        }
        return Optional.empty();
    }
}
