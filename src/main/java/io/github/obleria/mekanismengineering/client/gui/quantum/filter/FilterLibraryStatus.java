/*
 * Draws the screen's one-line status, fetching its text from FilterLibraryWords.statusText for the
 * shared state on every frame.
 */
package io.github.obleria.mekanismengineering.client.gui.quantum.filter;

import io.github.obleria.mekanismengineering.client.gui.EngineeringText;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiInnerScreen;
import mekanism.client.render.IFancyFontRenderer;

import net.minecraft.client.gui.GuiGraphics;

import org.jetbrains.annotations.NotNull;

/**
 * The status line of the filter library screen.
 */
final class FilterLibraryStatus extends GuiInnerScreen {
    private final FilterLibraryState state;

    FilterLibraryStatus(IGuiWrapper gui, int x, int y, int width, int height, FilterLibraryState state) {
        super(gui, x, y, width, height);
        this.state = state;
    }

    @Override
    public void drawBackground(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        super.drawBackground(graphics, mouseX, mouseY, partialTicks);
        // Starts at 4, 3 inside the panel and passes width - 8 for the text, which matches a
        // 4-pixel margin on each side.
        EngineeringText.scaled(this, graphics, FilterLibraryWords.statusText(state),
              4, 3, IFancyFontRenderer.TextAlignment.LEFT, FilterLibraryState.GREEN, width - 8, 0, false, 1F);
    }
}
