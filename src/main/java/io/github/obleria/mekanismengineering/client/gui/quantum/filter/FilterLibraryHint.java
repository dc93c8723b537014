/*
 * Lays an invisible element over a button to carry only a tooltip. tick enables it while the
 * button is inactive and the supplier returns a hint. updateTooltip rebuilds the tooltip only when
 * the supplied text changes.
 */
package io.github.obleria.mekanismengineering.client.gui.quantum.filter;

import io.github.obleria.mekanismengineering.client.gui.TooltipAtMouse;

import java.util.Objects;
import java.util.function.Supplier;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiElement;
import mekanism.client.gui.element.button.MekanismButton;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An invisible area that shows a hint tooltip while its button is disabled.
 */
final class FilterLibraryHint extends GuiElement {
    private final MekanismButton button;
    private final Supplier<Component> text;
    @Nullable
    private Component shownText;

    FilterLibraryHint(IGuiWrapper gui, int x, int y, int width, int height,
          MekanismButton button, Supplier<Component> text) {
        super(gui, x, y, width, height);
        this.button = button;
        this.text = text;
        // Stays inactive until the first tick checks the button.
        active = false;
    }

    @Override
    public void tick() {
        super.tick();
        // Only active while the button is disabled and there is a hint to show.
        active = !button.active && text.get() != null;
    }

    @Override
    public void drawBackground(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        // Draws nothing; only the tooltip is shown.
    }

    public void updateTooltip(int mouseX, int mouseY) {
        Component now = text.get();
        // Objects.equals handles null on either side, so switching between a hint and no hint also
        // updates; a null text clears the tooltip.
        if (!Objects.equals(now, shownText)) {
            shownText = now;
            setTooltip(now == null ? null : Tooltip.create(now));
        }
    }

    /**
     * Places the tooltip at the mouse rather than against the element's bounds.
     */
    protected ScreenRectangle getTooltipRectangle(int mouseX, int mouseY) {
        return TooltipAtMouse.at(mouseX, mouseY);
    }
}
