// Stand-in for Minecraft: measures text with a per-character width and breaks it into lines.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

/**
 * Measures text with the width provider, skipping a section sign and the character after it in
 * width and prefix counts, and wraps text at spaces.
 */
public class StringSplitter {
    private final WidthProvider widthProvider;

    public StringSplitter(WidthProvider widthProvider) {
        this.widthProvider = widthProvider;
    }

    public float stringWidth(String text) {
        if (text == null) {
            return 0;
        }
        float width = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\u00a7' && i + 1 < text.length()) {
                i++;
                continue;
            }
            // Each UTF-16 unit is measured alone with the empty style here, unlike Minecraft,
            // which measures whole code points in the text's own styles.
            width += widthProvider.getWidth(c, Style.EMPTY);
        }
        return width;
    }

    public float stringWidth(FormattedText text) {
        return stringWidth(text.getString());
    }

    /** Index just past the longest prefix of {@code text} that fits in {@code maxWidth}. */
    public int plainIndexAtWidth(String text, int maxWidth, Style style) {
        float width = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\u00a7' && i + 1 < text.length()) {
                i++;
                continue;
            }
            width += widthProvider.getWidth(c, style);
            if (width > maxWidth) {
                return i;
            }
        }
        return text.length();
    }

    public String plainHeadByWidth(String text, int maxWidth, Style style) {
        return text.substring(0, plainIndexAtWidth(text, maxWidth, style));
    }

    public String plainTailByWidth(String text, int maxWidth, Style style) {
        float width = 0;
        for (int i = text.length() - 1; i >= 0; i--) {
            width += widthProvider.getWidth(text.charAt(i), style);
            if (width > maxWidth) {
                return text.substring(i + 1);
            }
        }
        return text;
    }

    public List<FormattedText> splitLines(FormattedText text, int maxWidth, Style style) {
        List<FormattedText> lines = new ArrayList<>();
        for (String line : splitLines(text.getString(), maxWidth, style)) {
            lines.add(FormattedText.of(line, style));
        }
        return lines;
    }

    /** Breaks at newlines, then at the last space that fits; a word wider than the line is cut. */
    public List<String> splitLines(String text, int maxWidth, Style style) {
        List<String> lines = new ArrayList<>();
        for (String paragraph : text.split("\n", -1)) {
            String rest = paragraph;
            while (stringWidth(rest) > maxWidth) {
                int fit = Math.max(1, plainIndexAtWidth(rest, maxWidth, style));
                int space = rest.lastIndexOf(' ', fit);
                int cut = space > 0 ? space : fit;
                lines.add(rest.substring(0, cut));
                rest = rest.substring(cut).stripLeading();
            }
            lines.add(rest);
        }
        return lines;
    }

    @FunctionalInterface
    public interface WidthProvider {
        float getWidth(int codePoint, Style style);
    }
}
