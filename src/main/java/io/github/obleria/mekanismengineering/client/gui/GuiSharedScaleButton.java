package io.github.obleria.mekanismengineering.client.gui;

import java.util.List;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiElement;
import mekanism.client.gui.element.button.MekanismButton;
import mekanism.client.render.IFancyFontRenderer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.NotNull;

/**
 * A button whose label shares one scale with the rest of its row, so every label of the row is
 * drawn at the same size.
 */
public class GuiSharedScaleButton extends EngineeringButton {

    private final List<? extends MekanismButton> row;

    public GuiSharedScaleButton(IGuiWrapper gui, int x, int y, int width, int height, Component text,
                                List<? extends MekanismButton> row, @NotNull GuiElement.IClickable onPress) {
        super(gui, x, y, width, height, text, onPress);
        this.row = row;
    }

    /**
     * The largest scale, at most 1, at which every label of the row fits inside its button.
     */
    public float labelScale() {
        float scale = 1;
        for (MekanismButton button : row) {
            // Leaves 4 px of padding. A 60 px button with a 70 px label gives 56 / 70 = 0.8. An
            // empty label in a button wider than 4 px divides to infinity and never lowers the
            // scale.
            scale = Math.min(scale, (button.getWidth() - 4F) / font().width(button.getMessage()));
        }
        return scale;
    }

    @Override
    protected void drawButtonText(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Puts the button's fade alpha into the top byte of the colour.
        int color = getButtonTextColor(mouseX, mouseY) | Mth.ceil(alpha * 255) << 24;
        // Every button of the row draws at this one row-wide scale instead of fitting its own
        // label.
        EngineeringText.scaled(this, guiGraphics, getMessage(), 0, 0, IFancyFontRenderer.TextAlignment.CENTER,
              color, width, height + 1, 2, displayButtonTextShadow(), labelScale());
    }
}
