/*
 * Extends Mekanism's filter-type chooser for the quantum miner with three stacked buttons above
 * the base rows: filter search, quick filters and the filter library. The constructor moves the
 * base rows and grows the window to make room. Each button opens its window on the same host and
 * then closes this one through the base close. The buttons need the open
 * QuantumMinerConfigContainer taken from the wrapping screen and are disabled without it. The
 * class also supplies the miner's own item stack, tag and mod id filter editors and draws a fixed
 * title.
 */
package io.github.obleria.mekanismengineering.client.gui.quantum.filter;

import io.github.obleria.mekanismengineering.client.gui.EngineeringButton;
import io.github.obleria.mekanismengineering.common.filter.FilterSpec;
import io.github.obleria.mekanismengineering.integration.mekanism.overclocker.BlockCatalog;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.MinerSearchFilters;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumMinerConfigContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.TileEntityQuantumDigitalMiner;

import java.util.List;
import java.util.function.Supplier;

import mekanism.client.gui.GuiMekanism;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiElement;
import mekanism.client.gui.element.GuiElementHolder;
import mekanism.client.gui.element.window.filter.GuiFilterSelect;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;

/**
 * The miner filter selection window — Mekanism's {@link GuiFilterSelect} grown by three
 * rows: the filter search, the quick-filter page and the filter library.
 */
public final class GuiQuantumMinerFilterSelect extends GuiFilterSelect<TileEntityQuantumDigitalMiner> {

    private static final int BUTTON_HEIGHT = 20;

    /**
     * Vertical room for the new rows: three buttons of 20 with a 2 pixel gap each, plus 6, giving
     * 3 * 22 + 6 = 72 pixels.
     */
    private static final int SHIFT = 3 * (BUTTON_HEIGHT + 2) + 6;

    public GuiQuantumMinerFilterSelect(IGuiWrapper gui, TileEntityQuantumDigitalMiner tile) {
        super(gui, tile, 3);
        // Push the base rows down to make room for the extra buttons.
        for (GuiElement child : this.children()) {
            // Only children lower than relativeY + 12 move, so anything at or above that line
            // keeps its place.
            if (child.getRelativeY() > relativeY + 12) {
                child.move(0, SHIFT);
            }
        }
        // The window grows by the same 72 pixels so the moved rows stay inside its bounds.
        this.setHeight(this.getHeight() + SHIFT);

        // Resolves to null unless the wrapper is a GuiMekanism whose menu is a
        // QuantumMinerConfigContainer; the search window needs its containerId.
        QuantumMinerConfigContainer menu = gui instanceof GuiMekanism<?> screen
                && screen.getMenu() instanceof QuantumMinerConfigContainer open ? open : null;
        // Frame behind the buttons: 130 by 62 is 128 by 60 (three 20 pixel buttons) plus a 1 pixel
        // border on each side.
        this.addChild(new GuiElementHolder(gui, relativeX + 11, relativeY + 18, 130, 62));
        EngineeringButton search = this.addChild(new EngineeringButton(gui, relativeX + 12, relativeY + 19,
                128, BUTTON_HEIGHT, Component.translatable("gui.mekanismengineering.filter_search.miner.open"),
                (element, mouseX, mouseY) -> {
                    // Returning false reports the click as unhandled, so this window stays open.
                    if (menu == null) {
                        return false;
                    }
                    IGuiWrapper host = element.gui();
                    // The new window is added before this one closes, so the host always has a
                    // window in focus.
                    host.addWindow(new GuiFilterSearch(host, menu.containerId, searchSource(tile)));
                    return closeAfter(element, mouseX, mouseY);
                }));
        search.active = menu != null;
        EngineeringButton quick = this.addChild(new EngineeringButton(gui, relativeX + 12,
                relativeY + 19 + BUTTON_HEIGHT, 128, BUTTON_HEIGHT,
                Component.translatable("gui.mekanismengineering.quick_filters.title"),
                (element, mouseX, mouseY) -> {
                    IGuiWrapper host = element.gui();
                    host.addWindow(new GuiQuantumQuickFilters(
                            host, new MinerQuickFilterSource(tile, menu)));
                    return closeAfter(element, mouseX, mouseY);
                }));
        EngineeringButton configurations = this.addChild(new EngineeringButton(gui, relativeX + 12,
                relativeY + 19 + 2 * BUTTON_HEIGHT, 128, BUTTON_HEIGHT,
                Component.translatable("gui.mekanismengineering.quick_filters.configurations"),
                (element, mouseX, mouseY) -> {
                    IGuiWrapper host = element.gui();
                    host.addWindow(new GuiQuantumFilterLibrary(host, tile, menu));
                    return closeAfter(element, mouseX, mouseY);
                }));
        quick.active = menu != null;
        configurations.active = menu != null;
    }

    /**
     * Builds the search window's data from live tile state. The catalog lists blocks accepted by
     * MinerSearchFilters::mines, and the held filters are converted to specs on every read. The
     * summary line counts the covered blocks and the filters.
     */
    private static FilterSearchSource searchSource(TileEntityQuantumDigitalMiner tile) {
        String key = "gui.mekanismengineering.filter_search.miner.";
        Supplier<List<FilterSpec>> held =
                () -> MinerSearchFilters.specsOf(tile.getFilterManager().getFilters());
        return new FilterSearchSource(
                BlockCatalog.build(MinerSearchFilters::mines),
                held,
                () -> tile.getFilterManager().count(),
                () -> held.get().hashCode(),
                128,
                BlockCatalog::matching,
                false,
                key + "placeholder",
                (filters, covered) -> Component.translatable(key + "summary",
                        GuiFilterSearch.count("block", covered),
                        GuiFilterSearch.count("filter", filters)),
                () -> key + "summary.none",
                FilterSuggestions.blocks(),
                null, null);
    }

    @NotNull
    @Override
    protected GuiFilterSelect.GuiFilterCreator<TileEntityQuantumDigitalMiner> getItemStackFilterCreator() {
        // Each creator opens the miner-specific editor instead of Mekanism's generic one.
        return (gui, tile) -> GuiQuantumMinerItemStackFilter.create(gui, tile);
    }

    @NotNull
    @Override
    protected GuiFilterSelect.GuiFilterCreator<TileEntityQuantumDigitalMiner> getTagFilterCreator() {
        return (gui, tile) -> GuiQuantumMinerTagFilter.create(gui, tile);
    }

    @NotNull
    @Override
    protected GuiFilterSelect.GuiFilterCreator<TileEntityQuantumDigitalMiner> getModIDFilterCreator() {
        return (gui, tile) -> GuiQuantumMinerModIDFilter.create(gui, tile);
    }

    private boolean closeAfter(GuiElement element, double mouseX, double mouseY) {
        // Returns the base close result as the button's click result.
        return close(element, mouseX, mouseY);
    }

    @Override
    public void drawTitleText(@NotNull GuiGraphics graphics, @NotNull Component text, int y) {
        super.drawTitleText(graphics,
                Component.translatable("gui.mekanismengineering.miner_config.new_filter"), y);
    }

    @Override
    protected int getTitlePadEnd() {
        // Using the start padding as the end padding keeps both sides of the title equal.
        return this.getTitlePadStart();
    }
}
