/*
 * Builds a button whose label is the translated lang entry with an empty list passed alongside it,
 * and overrides labelScale so the shared scale button always draws that label at the scale given
 * to the constructor.
 */
package io.github.obleria.mekanismengineering.client.gui.quantum;

import io.github.obleria.mekanismengineering.client.gui.GuiSharedScaleButton;

import java.util.List;

import mekanism.api.text.ILangEntry;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiElement;

import org.jetbrains.annotations.NotNull;

/**
 * A button whose label is drawn at a fixed, reduced scale.
 */
public class GuiScaledTextButton extends GuiSharedScaleButton {

    /**
     * Set once in the constructor and returned unchanged by every call to labelScale.
     */
    private final float scale;

    public GuiScaledTextButton(IGuiWrapper gui, int x, int y, int width, int height, ILangEntry label, float scale,
                               @NotNull GuiElement.IClickable onPress) {
        super(gui, x, y, width, height, label.translate(), List.of(), onPress);
        this.scale = scale;
    }

    @Override
    public float labelScale() {
        return scale;
    }
}
