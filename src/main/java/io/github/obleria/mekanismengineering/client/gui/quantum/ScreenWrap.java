package io.github.obleria.mekanismengineering.client.gui.quantum;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

/**
 * Wraps a screen notice across several lines.
 */
final class ScreenWrap {

    /** The width, in pixels, a notice line may take. */
    private static final int SCREEN_TEXT_WIDTH = 71;

    private ScreenWrap() {}

    /** At most {@code maxLines} lines: an overflowing notice keeps the tail on the last line. */
    static List<Component> lines(final Component notice, final int maxLines) {
        final List<FormattedText> split = Minecraft.getInstance().font.getSplitter()
              .splitLines(notice, SCREEN_TEXT_WIDTH, Style.EMPTY);
        // A notice that fits, or a maxLines of 1 or less, comes back as the original component
        // with its styling. Wrapped lines are plain literals.
        if (split.size() <= 1 || maxLines <= 1) {
            return List.of(notice);
        }
        final String text = notice.getString();
        final List<Component> lines = new ArrayList<>();
        int consumed = 0;
        for (int i = 0, drawn = Math.min(split.size(), maxLines); i < drawn - 1; i++) {
            final String part = split.get(i).getString().strip();
            // Each split line is located in the original text after the previous one. The strip
            // removes the wrap's edge spaces. A part that cannot be found leaves consumed
            // unchanged.
            final int at = text.indexOf(part, consumed);
            consumed = at < 0 ? consumed : at + part.length();
            lines.add(Component.literal(part));
        }
        // The last line takes everything not yet consumed, so it can be wider than
        // SCREEN_TEXT_WIDTH.
        lines.add(Component.literal(text.substring(consumed).strip()));
        return lines;
    }
}
