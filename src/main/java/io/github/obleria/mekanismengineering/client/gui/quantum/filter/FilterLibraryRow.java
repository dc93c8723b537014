/*
 * A row button tied to one fixed list position, not to an entry: each draw asks the shared library
 * state which entry now fills that position, so scrolling changes what a row shows without new
 * buttons. A click passes the position to the state's select. Empty positions draw nothing.
 */
package io.github.obleria.mekanismengineering.client.gui.quantum.filter;

import io.github.obleria.mekanismengineering.client.gui.EngineeringButton;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumFilterLibraryListPayload;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.render.IFancyFontRenderer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;

/**
 * One row of the library list: selects its entry on click and shows the entry's name and size,
 * greyed with a mark when the entry can not be used.
 */
final class FilterLibraryRow extends EngineeringButton {
    private static final int SELECTED_FILL = 0xFF164634;

    private final FilterLibraryState state;
    /**
     * Visible row position passed to rowEntry; not an entry id.
     */
    private final int slot;

    FilterLibraryRow(IGuiWrapper gui, int x, int y, int index, FilterLibraryState state) {
        super(gui, x, y, 122, FilterLibraryState.ROW_HEIGHT, Component.empty(),
              (element, mouseX, mouseY) -> state.select(index));
        this.state = state;
        this.slot = index;
    }

    @Override
    public void drawBackground(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        QuantumFilterLibraryListPayload.Entry entry = state.rowEntry(slot);
        // No entry at this position, e.g. past the end of a short list.
        if (entry == null) {
            return;
        }
        int bx = getButtonX();
        int by = getButtonY();
        // Selection is matched by entry id, so the highlight follows the entry as it scrolls to
        // other rows.
        if (entry.id() == state.selectedId()) {
            graphics.fill(bx, by, bx + width, by + height, SELECTED_FILL);
            graphics.renderOutline(bx, by, width, height, FilterLibraryState.GREEN);
        } else if (isMouseOverCheckWindows(mouseX, mouseY)) {
            graphics.fill(bx, by, bx + width, by + height, 0x33FFFFFF);
        }
        // Any state other than OK counts as unusable.
        boolean bad = entry.state() != QuantumFilterLibraryListPayload.Entry.OK;
        Component name = entry.name().isEmpty()
              ? Component.translatable(FilterLibraryState.KEY + "unreadable")
              : Component.literal(entry.name());
        // The name scrolls within the width less 28 pixels, leaving room at the right for the
        // count or the mark.
        drawScaledScrollingString(graphics, name, 4, 5, IFancyFontRenderer.TextAlignment.LEFT,
              bad ? FilterLibraryState.GREY_BLUE : FilterLibraryState.GREEN, width - 4 - 24, font().lineHeight, 0, false, 1,
              getTimeOpened());
        if (bad) {
            graphics.drawString(font(), "!", bx + width - 11, by + 5, FilterLibraryState.RED, false);
        } else {
            String count = Integer.toString(entry.count());
            // Right-aligned four pixels in from the row's edge.
            graphics.drawString(font(), count, bx + width - 4 - font().width(count), by + 5, FilterLibraryState.GREY_BLUE, false);
        }
    }
}
