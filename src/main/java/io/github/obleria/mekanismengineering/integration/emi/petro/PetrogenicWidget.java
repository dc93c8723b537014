/*
 * Wraps a PetrogenicView as an EMI widget that covers the whole recipe display. Each frame it
 * draws the machine's dense-grid background and then the view. Tooltip and left-click calls pass
 * the widget-relative mouse position straight to the view, and tooltip text components are turned
 * into client tooltip lines.
 */
package io.github.obleria.mekanismengineering.integration.emi.petro;

import dev.emi.emi.api.widget.Bounds;
import dev.emi.emi.api.widget.Widget;

import io.github.obleria.mekanismengineering.common.petro.PetrogenicRates;
import io.github.obleria.mekanismengineering.integration.viewer.PetrogenicRows;
import io.github.obleria.mekanismengineering.integration.viewer.PetrogenicView;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.network.chat.Component;

/**
 * The rendered part of an {@link PetrogenicEmiRecipe}: the whole layout,
 * drawn at the widget origin.
 */
final class PetrogenicWidget extends Widget {

    private static final int MOUSE_LEFT = 0;

    private final PetrogenicRates.Machine machine;
    private final PetrogenicView view;

    PetrogenicWidget(PetrogenicRates.Machine machine, PetrogenicView view) {
        this.machine = machine;
        this.view = view;
    }

    @Override
    public Bounds getBounds() {
        // Starts at the origin and spans the full row width and the view's height, so the widget
        // receives mouse events anywhere on the display.
        return new Bounds(0, 0, PetrogenicRows.WIDTH, view.height());
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        // The background must come first, because the view draws over it.
        PetrogenicView.background(graphics, machine, PetrogenicRows.Grid.DENSE);
        view.draw(graphics, mouseX, mouseY);
    }

    @Override
    public List<ClientTooltipComponent> getTooltip(int mouseX, int mouseY) {
        return view.tooltip(mouseX, mouseY).stream()
                .map(PetrogenicWidget::line)
                .toList();
    }

    private static ClientTooltipComponent line(Component text) {
        return ClientTooltipComponent.create(text.getVisualOrderText());
    }

    @Override
    public boolean mouseClicked(int mouseX, int mouseY, int button) {
        if (button != MOUSE_LEFT) {
            return false;
        }
        // Only left clicks reach the view, together with the current shift state. Other buttons
        // return false, so EMI handles them.
        return view.click(mouseX, mouseY, Screen.hasShiftDown(), false);
    }
}
