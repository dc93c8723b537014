/*
 * Draws the list background and, only while the entry list is empty, a centred message. Before the
 * library has arrived the message is a loading text; once it has, the message is an empty-list
 * title followed by a hint.
 */
package io.github.obleria.mekanismengineering.client.gui.quantum.filter;

import java.util.List;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiInnerScreen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.jetbrains.annotations.NotNull;

/**
 * Background of the entry list; shows a loading or empty message while there are no entries.
 */
final class FilterLibraryRows extends GuiInnerScreen {
    private final FilterLibraryState state;

    FilterLibraryRows(IGuiWrapper gui, int x, int y, int width, int height, FilterLibraryState state) {
        super(gui, x, y, width, height);
        this.state = state;
    }

    @Override
    public void drawBackground(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        super.drawBackground(graphics, mouseX, mouseY, partialTicks);
        if (!state.entries().isEmpty()) {
            return;
        }
        boolean loaded = state.loaded();
        List<FormattedCharSequence> lines = font().split(
              Component.translatable(FilterLibraryState.KEY + (loaded ? "empty.title" : "loading")), width - 8);
        // Raises the text by 6 per title line, plus 6 more for the hint when loaded. With height
        // 108 and one title line, loaded text starts at y 42 and loading text at y 48.
        int y = (height / 2) - 6 * lines.size() - (loaded ? 6 : 0);
        for (FormattedCharSequence line : lines) {
            // Each line is centred on its own width; title lines step 11 pixels and hint lines
            // step 10.
            graphics.drawString(font(), line, getButtonX() + (width - font().width(line)) / 2, getButtonY() + y, FilterLibraryState.GREEN, false);
            y += 11;
        }
        if (loaded) {
            // The hint below the empty-list title.
            for (FormattedCharSequence line : font().split(
                  Component.translatable(FilterLibraryState.KEY + "empty.hint"), width - 8)) {
                graphics.drawString(font(), line, getButtonX() + (width - font().width(line)) / 2, getButtonY() + y, FilterLibraryState.GREEN, false);
                y += 10;
            }
        }
    }
}
