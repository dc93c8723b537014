/*
 * Hover-only elements whose tooltips are anchored at the mouse pointer. GuiHoverArea draws
 * nothing; on each tooltip update it reads its lines from a supplier and rebuilds the tooltip only
 * when they change. Screen, PowerBar and FluidGauge extend the Mekanism inner screen, vertical
 * power bar and fluid gauge unchanged, except that each one, like GuiHoverArea, returns
 * TooltipAtMouse.at for the tooltip rectangle.
 */
package io.github.obleria.mekanismengineering.client.gui;

import java.util.List;
import java.util.function.Supplier;

import mekanism.api.energy.IEnergyContainer;
import mekanism.api.fluid.IExtendedFluidTank;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiElement;
import mekanism.client.gui.element.GuiInnerScreen;
import mekanism.client.gui.element.bar.GuiBar;
import mekanism.client.gui.element.bar.GuiVerticalPowerBar;
import mekanism.client.gui.element.gauge.GaugeType;
import mekanism.client.gui.element.gauge.GuiFluidGauge;
import mekanism.client.gui.tooltip.TooltipUtils;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;

public final class GuiHoverArea extends GuiElement {
    private final Supplier<List<Component>> lines;
    /**
     * Starts empty, so an empty first result matches it and leaves the tooltip unset.
     */
    private List<Component> lastLines = List.of();

    public GuiHoverArea(IGuiWrapper gui, int x, int y, int width, int height, Supplier<List<Component>> lines) {
        super(gui, x, y, width, height);
        this.lines = lines;
        // Active so the element takes part in hover and tooltip handling even though it is
        // invisible.
        active = true;
    }

    @Override
    public void drawBackground(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
    }

    @Override
    public void updateTooltip(int mouseX, int mouseY) {
        final List<Component> now = lines.get();
        // Compared with equals, so a list with equal components each frame does not rebuild the
        // tooltip.
        if (!now.equals(lastLines)) {
            lastLines = now;
            // An empty list clears the tooltip instead of showing an empty box.
            setTooltip(now.isEmpty() ? null : TooltipUtils.create(now));
        }
    }

    @Override
    protected ScreenRectangle getTooltipRectangle(int mouseX, int mouseY) {
        return TooltipAtMouse.at(mouseX, mouseY);
    }

    /** Inner screen whose tooltip follows the pointer. */
    public static class Screen extends GuiInnerScreen {
        public Screen(IGuiWrapper gui, int x, int y, int width, int height) {
            super(gui, x, y, width, height);
        }

        /**
         * The lines supplier is handed to GuiInnerScreen, which draws those lines as the screen's
         * text.
         */
        public Screen(IGuiWrapper gui, int x, int y, int width, int height, Supplier<List<Component>> lines) {
            super(gui, x, y, width, height, lines);
        }

        @Override
        protected ScreenRectangle getTooltipRectangle(int mouseX, int mouseY) {
            // Overrides the inner screen's placement so the tooltip follows the pointer.
            return TooltipAtMouse.at(mouseX, mouseY);
        }
    }

    /** Power bar whose tooltip follows the pointer. */
    public static class PowerBar extends GuiVerticalPowerBar {

        public PowerBar(IGuiWrapper gui, IEnergyContainer container, int x, int y, int height) {
            super(gui, container, x, y, height);
        }

        public PowerBar(IGuiWrapper gui, GuiBar.IBarInfoHandler handler, int x, int y, int height) {
            super(gui, handler, x, y, height);
        }

        @Override
        protected ScreenRectangle getTooltipRectangle(int mouseX, int mouseY) {
            return TooltipAtMouse.at(mouseX, mouseY);
        }
    }

    /** Fluid gauge whose tooltip follows the pointer. */
    public static class FluidGauge extends GuiFluidGauge {

        public FluidGauge(Supplier<IExtendedFluidTank> tank, Supplier<List<IExtendedFluidTank>> tanks, GaugeType type,
                          IGuiWrapper gui, int x, int y) {
            super(tank, tanks, type, gui, x, y);
        }

        @Override
        protected ScreenRectangle getTooltipRectangle(int mouseX, int mouseY) {
            return TooltipAtMouse.at(mouseX, mouseY);
        }
    }
}
