/*
 * Wraps a PetrogenicView as a JEI widget and input handler for one recipe and one machine.
 * Drawing, tooltip lines and left clicks are all handed to the view, with mouse coordinates passed
 * through unchanged.
 */
package io.github.obleria.mekanismengineering.integration.jei;

import com.mojang.blaze3d.platform.InputConstants;

import io.github.obleria.mekanismengineering.common.petro.PetrogenicRates;
import io.github.obleria.mekanismengineering.integration.viewer.PetrogenicRows;
import io.github.obleria.mekanismengineering.integration.viewer.PetrogenicView;
import io.github.obleria.mekanismengineering.recipe.PetrogenicRecipe;

import mezz.jei.api.gui.builder.ITooltipBuilder;
import mezz.jei.api.gui.inputs.IJeiInputHandler;
import mezz.jei.api.gui.inputs.IJeiUserInput;
import mezz.jei.api.gui.widgets.IRecipeWidget;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.navigation.ScreenPosition;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The petrogenic view as a recipe widget: it draws the view, passes on its
 * tooltip and hands it left clicks.
 */
final class PetrogenicPanel implements IRecipeWidget, IJeiInputHandler {

    /**
     * Button 0 is the left mouse button in GLFW's numbering.
     */
    private static final int MOUSE_LEFT = 0;

    private final PetrogenicRates.Machine machine;
    private final PetrogenicView view;

    PetrogenicPanel(PetrogenicRates.Machine machine, PetrogenicRecipe recipe) {
        this.machine = machine;
        // The view is built once per panel and lives as long as JEI keeps this recipe's layout.
        this.view = new PetrogenicView(machine, recipe);
    }

    @Override
    public ScreenPosition getPosition() {
        // The category's frame is left:0, top:0 — this is the same place.
        return new ScreenPosition(0, 0);
    }

    // Covers the whole category.
    @Override
    public ScreenRectangle getArea() {
        // Matches the category's width and height exactly, so every point in the category falls
        // inside this widget.
        return new ScreenRectangle(0, 0, PetrogenicRows.WIDTH,
                PetrogenicView.height(machine));
    }

    @Override
    public void draw(GuiGraphics graphics, double mouseX, double mouseY) {
        // The same coordinates reach the view because the panel sits at the category origin.
        view.draw(graphics, mouseX, mouseY);
    }

    @Override
    public void getTooltip(ITooltipBuilder tooltip, double mouseX, double mouseY) {
        // The view may return no lines, and then nothing is added.
        for (Component line : view.tooltip(mouseX, mouseY)) {
            tooltip.add(line);
        }
    }

    @Override
    public boolean handleInput(double mouseX, double mouseY, IJeiUserInput input) {
        InputConstants.Key key = input.getKey();
        // Keys and other mouse buttons return false, so JEI handles them as usual.
        if (key.getType() == InputConstants.Type.MOUSE && key.getValue() == MOUSE_LEFT) {
            // JEI may call this in simulate mode to ask whether the click would be handled; the
            // flag and the shift state reach the view, which decides the answer.
            return view.click(mouseX, mouseY, Screen.hasShiftDown(), input.isSimulate());
        }
        return false;
    }
}
