/*
 * Image button whose action comes from a ClickHandler instead of the empty press action handed to
 * its superclass. Left and right mouse clicks, and selection keys while focused, all call that
 * handler; keyboard activation passes the button's center as the coordinates. Each tooltip render
 * asks the toggled supplier which of the two fixed texts to show.
 */
package io.github.obleria.mekanismengineering.client.gui.quantum;

import java.util.function.BooleanSupplier;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiElement;
import mekanism.client.gui.element.button.MekanismImageButton;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.navigation.CommonInputs;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

/**
 * Toggleable button with a dynamically computed tooltip. Mouse click (left/right) and Enter/Space
 * while focused; tooltip flips between the on/off states.
 */
public class TooltipToggleButton extends MekanismImageButton {

    private final BooleanSupplier toggled;
    private final ClickHandler clicked;
    private final Component onTooltip;
    private final Component offTooltip;

    public TooltipToggleButton(IGuiWrapper gui, int x, int y, int width, int height, ResourceLocation texture,
          BooleanSupplier toggled, ClickHandler clicked, Component onTooltip, Component offTooltip) {
        // The runnable passed up is empty, so the only action this button takes is through
        // clicked.
        super(gui, x, y, width, height, width, height, texture, () -> {
        });
        this.toggled = toggled;
        this.clicked = clicked;
        this.onTooltip = onTooltip;
        this.offTooltip = offTooltip;
    }

    /**
     * Button 0 and button 1 are the left and right mouse buttons.
     */
    public boolean isValidClickButton(int button) {
        return button == 0 || button == 1;
    }

    @Override
    public void onClick(double mouseX, double mouseY, int button) {
        super.onClick(mouseX, mouseY, button);
        // The check is repeated here so that only these two buttons call the handler, whatever the
        // superclass accepts.
        if (button == 0 || button == 1) {
            clicked.click(this, mouseX, mouseY);
        }
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Fires only when the button is active, visible and focused, and the key is one
        // CommonInputs.selected accepts, such as Enter or Space.
        if (active && visible && isFocused() && CommonInputs.selected(keyCode)) {
            playDownSound(minecraft.getSoundManager());
            // The center stands in for a mouse position: x 10 with width 20 gives 20.0. The
            // handler's return value becomes the key result, and the superclass never sees the
            // key.
            return clicked.click(this, getButtonX() + getButtonWidth() / 2.0,
                  getButtonY() + getButtonHeight() / 2.0);
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public void renderToolTip(@NotNull GuiGraphics graphics, int mouseX, int mouseY) {
        super.renderToolTip(graphics, mouseX, mouseY);
        // The supplier is read on every render, so the tooltip follows the current state without
        // any change to the button.
        displayTooltips(graphics, mouseX, mouseY, toggled.getAsBoolean() ? onTooltip : offTooltip);
    }

    @FunctionalInterface
    public interface ClickHandler {

        /**
         * Returns whether the click was handled, which keyPressed passes back as its own result.
         */
        boolean click(GuiElement element, double mouseX, double mouseY);
    }
}
