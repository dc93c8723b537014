/*
 * Hosts a RefineryOrePage as an EMI widget spanning the layout width and the page's current
 * height. Drawing, tooltips and left clicks are passed to the page with widget-relative mouse
 * coordinates. Tooltip components become client tooltip lines.
 */
package io.github.obleria.mekanismengineering.integration.emi.refinery;

import dev.emi.emi.api.widget.Bounds;
import dev.emi.emi.api.widget.Widget;

import io.github.obleria.mekanismengineering.integration.viewer.RefineryOreLayout;
import io.github.obleria.mekanismengineering.integration.viewer.RefineryOrePage;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.network.chat.Component;

/** Draws one refining-ore page and forwards clicks and tooltips to it. */
final class RefineryOreWidget extends Widget {

    private static final int MOUSE_LEFT = 0;

    private final RefineryOrePage page;

    RefineryOreWidget(RefineryOrePage page) {
        this.page = page;
    }

    @Override
    public Bounds getBounds() {
        // The height is asked of the page on every call, so the bounds track the page whenever its
        // height changes.
        return new Bounds(0, 0, RefineryOreLayout.WIDTH, page.pageHeight());
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        page.draw(graphics, mouseX, mouseY);
    }

    @Override
    public List<ClientTooltipComponent> getTooltip(int mouseX, int mouseY) {
        return page.tooltip(mouseX, mouseY).stream()
                .map(RefineryOreWidget::line)
                .toList();
    }

    private static ClientTooltipComponent line(Component text) {
        return ClientTooltipComponent.create(text.getVisualOrderText());
    }

    @Override
    public boolean mouseClicked(int mouseX, int mouseY, int button) {
        // Any other button returns false without calling the page. For a left click, the page's
        // answer decides whether EMI treats the click as consumed.
        return button == MOUSE_LEFT && page.click(mouseX, mouseY, false);
    }
}
