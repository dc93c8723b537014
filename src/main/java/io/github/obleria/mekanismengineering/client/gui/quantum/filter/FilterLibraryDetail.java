/*
 * Draws the detail panel for the entry selected in FilterLibraryState. The top shows a scrolling
 * name and a filter count. Below that it shows either a red reason when the entry's state is not
 * OK, or a green overflow label when the entry holds more filters than the panel has slots. With
 * no selection, only the panel background is drawn.
 */
package io.github.obleria.mekanismengineering.client.gui.quantum.filter;

import io.github.obleria.mekanismengineering.client.gui.EngineeringText;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumFilterLibraryListPayload;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiInnerScreen;
import mekanism.client.render.IFancyFontRenderer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.jetbrains.annotations.NotNull;

/**
 * The entry panel: the selected name and size, and why it can not be used when it can not.
 */
final class FilterLibraryDetail extends GuiInnerScreen {
    private final FilterLibraryState state;

    FilterLibraryDetail(IGuiWrapper gui, int x, int y, int width, int height, FilterLibraryState state) {
        super(gui, x, y, width, height);
        this.state = state;
    }

    @Override
    public void drawBackground(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        super.drawBackground(graphics, mouseX, mouseY, partialTicks);
        QuantumFilterLibraryListPayload.Entry entry = state.selected();
        if (entry == null) {
            return;
        }
        drawHeader(graphics, entry);
        if (entry.state() != QuantumFilterLibraryListPayload.Entry.OK) {
            drawReason(graphics, entry);
        } else if (entry.count() > FilterLibraryState.MAX_SLOTS) {
            // With 10 filters and 6 slots this reads +5, the number of filters from the sixth
            // onward.
            EngineeringText.scaled(this, graphics, Component.literal("+" + (entry.count() - (FilterLibraryState.MAX_SLOTS - 1))),
                  97, 30, IFancyFontRenderer.TextAlignment.LEFT, FilterLibraryState.GREEN, 18, 0, false, 1F);
        }
    }

    private void drawHeader(GuiGraphics graphics, QuantumFilterLibraryListPayload.Entry entry) {
        boolean bad = entry.state() != QuantumFilterLibraryListPayload.Entry.OK;
        // An entry without a name falls back to the translated unreadable label instead of an
        // empty line.
        Component label = entry.name().isEmpty()
              ? Component.translatable(FilterLibraryState.KEY + "unreadable")
              : Component.literal(entry.name());
        // Entries whose state is not OK draw their name in grey-blue instead of green.
        drawScaledScrollingString(graphics, label, 4, 4, IFancyFontRenderer.TextAlignment.LEFT,
              bad ? FilterLibraryState.GREY_BLUE : FilterLibraryState.GREEN, width - 24, 9, 0, false, 1F, getTimeOpened());
        // Uses the .one key for exactly one filter and .many for any other count, including zero.
        Component count = Component.translatable("gui.mekanismengineering.quick_filters.count."
              + (entry.count() == 1 ? "one" : "many"), entry.count());
        drawScaledScrollingString(graphics, count, 4, 15, IFancyFontRenderer.TextAlignment.LEFT,
              FilterLibraryState.GREEN, width - 8, 9, 0, false, 0.8F, getTimeOpened());
    }

    /**
     * Why a configuration can not be used, in at most two short lines.
     */
    private void drawReason(GuiGraphics graphics, QuantumFilterLibraryListPayload.Entry entry) {
        Component why = Component.translatable(FilterLibraryState.KEY + "state."
              + (entry.state() == QuantumFilterLibraryListPayload.Entry.UNREADABLE ? "unreadable" : "unavailable"));
        graphics.pose().pushPose();
        // Text is drawn at the origin of a translated, 0.8-scaled pose, so the pose is pushed here
        // and popped after the loop.
        graphics.pose().translate(getButtonX() + 4, getButtonY() + 46, 0);
        graphics.pose().scale(0.8F, 0.8F, 1F);
        int line = 0;
        // The wrap width is divided by the scale so the text fills width - 8 on screen; a width of
        // 88 wraps at 100 unscaled units.
        for (FormattedCharSequence part : font().split(why, (int) ((width - 8) / 0.8F))) {
            // line is incremented inside the test, so parts 0 and 1 are drawn at y 0 and 10, and a
            // third part ends the loop.
            if (line++ == 2) {
                break;
            }
            graphics.drawString(font(), part, 0, (line - 1) * 10, FilterLibraryState.RED, false);
        }
        graphics.pose().popPose();
    }
}
