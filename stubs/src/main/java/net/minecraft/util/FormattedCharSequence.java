// Stand-in for Minecraft: net.minecraft.util.FormattedCharSequence, a styled character sequence (one wrapped line of text).
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = sink -> true;

    boolean accept(FormattedCharSink sink);

    static FormattedCharSequence forward(String text, Style style) {
        return text.isEmpty() ? EMPTY : sink -> {
            // Each char is passed alone, where Minecraft joins a surrogate pair into one code
            // point.
            for (int i = 0; i < text.length(); i++) {
                if (!sink.accept(i, style, text.charAt(i))) {
                    return false;
                }
            }
            return true;
        };
    }

    static FormattedCharSequence composite(java.util.List<FormattedCharSequence> parts) {
        return sink -> {
            for (FormattedCharSequence part : parts) {
                if (!part.accept(sink)) {
                    return false;
                }
            }
            return true;
        };
    }
}
