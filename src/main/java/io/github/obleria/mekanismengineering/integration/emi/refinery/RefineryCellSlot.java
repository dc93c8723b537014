package io.github.obleria.mekanismengineering.integration.emi.refinery;

import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.widget.Bounds;
import dev.emi.emi.api.widget.SlotWidget;

import io.github.obleria.mekanismengineering.integration.viewer.RefineryLayout;
import io.github.obleria.mekanismengineering.integration.viewer.RefineryPageView;

import net.minecraft.client.gui.GuiGraphics;

/**
 * One cell of the refinery picture, as an EMI ingredient slot. Its bounds
 * follow the current layout of the picture; the icon itself is drawn by
 * {@link RefineryPageWidget}.
 */
final class RefineryCellSlot extends SlotWidget {

    private static final int MOUSE_LEFT = 0;

    private final RefineryPageView view;
    /**
     * Index into the layout's cells, in the order of RefineryPieces.all().
     */
    private final int index;

    RefineryCellSlot(EmiIngredient stack, RefineryPageView view, int index) {
        // The position given here is unused, because getBounds recomputes it on every call from
        // the current layout. The slot therefore follows panning and zooming.
        super(stack, 0, 0);
        this.view = view;
        this.index = index;
    }

    @Override
    public Bounds getBounds() {
        RefineryLayout layout = view.layout();
        return new Bounds(layout.cellX(index), layout.cellY(index), RefineryLayout.CELL, RefineryLayout.CELL);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        // The icon is drawn by the picture.
    }

    @Override
    public boolean mouseClicked(int mouseX, int mouseY, int button) {
        // Left clicks are left to the picture underneath; other buttons keep
        // EMI's slot behaviour.
        return button != MOUSE_LEFT && super.mouseClicked(mouseX, mouseY, button);
    }
}
