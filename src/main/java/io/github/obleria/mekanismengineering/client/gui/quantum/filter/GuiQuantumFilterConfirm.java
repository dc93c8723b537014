package io.github.obleria.mekanismengineering.client.gui.quantum.filter;

import io.github.obleria.mekanismengineering.client.gui.EngineeringButton;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.window.GuiWindow;
import mekanism.common.inventory.container.SelectedWindowData;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.jetbrains.annotations.NotNull;

/**
 * A confirmation overlay: it wraps the given text and offers a cancel and a confirm button.
 */
final class GuiQuantumFilterConfirm extends GuiWindow {

    private static final String KEY = "gui.mekanismengineering.quick_filters.";
    private static final int WIDTH = 216;
    private static final int DARK = 0xFF404040;

    private final Component title;
    private final Component text;

    GuiQuantumFilterConfirm(IGuiWrapper gui, Component title, Component text, Component ok, Runnable onOk) {
        // Centred horizontally. The height is 28 above the text, 11 per wrapped line and 28 for
        // the buttons: three lines give 28 + 33 + 28 = 89.
        super(gui, (gui.getXSize() - WIDTH) / 2, 84,
              WIDTH, 28 + 11 * lines(text) + 28, SelectedWindowData.WindowType.UNSPECIFIED);
        this.title = title;
        this.text = text;
        this.addCloseButton();
        // The buttons sit along the bottom edge, within the text's margins.
        int by = relativeY + height - 26;
        // Two 95-pixel buttons at 10 and 111 leave a 6-pixel gap and a 10-pixel right margin.
        this.addChild(new EngineeringButton(gui, relativeX + 10, by, 95, 18,
              Component.translatable(KEY + "cancel"), (element, mouseX, mouseY) -> {
              this.close();
              return true;
          }));
        this.addChild(new EngineeringButton(gui, relativeX + 111, by, 95, 18, ok, (element, mouseX, mouseY) -> {
            // The action runs before the overlay closes.
            onOk.run();
            this.close();
            return true;
        }));
    }

    /** How many lines the text wraps to at the panel's margins, at least two. */
    private static int lines(Component text) {
        // Wraps at 216 − 20 = 196, the same width the render uses, so the height matches the drawn
        // text. The minimum of two keeps room on short messages.
        return Math.max(2, Minecraft.getInstance().font.split(text, WIDTH - 20).size());
    }

    @Override
    public void renderForeground(@NotNull GuiGraphics graphics, int mouseX, int mouseY) {
        super.renderForeground(graphics, mouseX, mouseY);
        this.drawTitleText(graphics, this.title, 6);
        int y = relativeY + 22;
        for (FormattedCharSequence part : this.font().split(this.text, width - 20)) {
            graphics.drawString(this.font(), part, relativeX + 10, y, DARK, false);
            y += 11;
        }
    }

    @Override
    protected int getTitlePadEnd() {
        return getTitlePadStart();
    }

    protected boolean isFocusOverlay() {
        return true;
    }

    /** Claims every point, so clicks outside the panel stay with it. */
    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        return true;
    }
}
