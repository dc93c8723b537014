// Stand-in for the Jade mod: a tooltip as lines of text and elements; tagged elements can be removed again.
package snownee.jade.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import snownee.jade.api.ITooltip;
import snownee.jade.api.ui.IElement;

public final class Tooltip implements ITooltip {
    /** Each line holds Components and IElements in order. */
    public final List<List<Object>> lines = new ArrayList<>();

    @Override
    public void add(Component component) {
        // Keeps the Component as is, where Jade wraps it in a text element first.
        lines.add(new ArrayList<>(List.of(component)));
    }

    @Override
    public void add(IElement element) {
        lines.add(new ArrayList<>(List.of(element)));
    }

    @Override
    public void add(List<IElement> elements) {
        lines.add(new ArrayList<>(elements));
    }

    @Override
    public void append(Component component) {
        if (lines.isEmpty()) {
            add(component);
        } else {
            lines.getLast().add(component);
        }
    }

    @Override
    public void remove(ResourceLocation tag) {
        lines.forEach(line -> line.removeIf(part -> part instanceof IElement element && Objects.equals(element.getTag(), tag)));
        lines.removeIf(List::isEmpty);
    }

    /** The text of each line as a player reads it: components and element messages, joined by spaces. */
    public List<String> text() {
        List<String> text = new ArrayList<>();
        for (List<Object> line : lines) {
            List<String> parts = new ArrayList<>();
            for (Object part : line) {
                if (part instanceof Component component) {
                    parts.add(component.getString());
                } else if (part instanceof snownee.jade.impl.ui.ElementHelper.ProgressElement progress) {
                    parts.add(progress.text.getString());
                } else if (part instanceof IElement element && element.getMessage() != null) {
                    parts.add(element.getMessage());
                }
            }
            text.add(String.join(" ", parts));
        }
        return text;
    }
}
