/*
 * Builds the quantum digital miner's block-tag filter window. It opens either empty through create
 * or on an existing filter through edit. The constructor sizes the window with the item-stack
 * filter window's constants and centres it horizontally. It then adds that window's replace slot
 * and requires button, bound to the filter being edited. Tag names are resolved to block tag
 * stacks, and the filter select goes back to the quantum miner's own list.
 */
package io.github.obleria.mekanismengineering.client.gui.quantum.filter;

import io.github.obleria.mekanismengineering.integration.mekanism.quantum.TileEntityQuantumDigitalMiner;

import java.util.List;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.window.filter.GuiFilterSelect;
import mekanism.client.gui.element.window.filter.GuiTagFilter;
import mekanism.common.base.TagCache;
import mekanism.common.content.miner.MinerTagFilter;

import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Mekanism's miner tag filter window for the quantum miner: block tags, with the replace target controls of
 * {@link GuiQuantumMinerItemStackFilter}.
 */
public final class GuiQuantumMinerTagFilter extends GuiTagFilter<MinerTagFilter, TileEntityQuantumDigitalMiner> {

    public static GuiQuantumMinerTagFilter create(IGuiWrapper gui, TileEntityQuantumDigitalMiner tile) {
        return new GuiQuantumMinerTagFilter(gui, tile, null);
    }

    public static GuiQuantumMinerTagFilter edit(IGuiWrapper gui, TileEntityQuantumDigitalMiner tile, MinerTagFilter filter) {
        return new GuiQuantumMinerTagFilter(gui, tile, filter);
    }

    private GuiQuantumMinerTagFilter(IGuiWrapper gui, TileEntityQuantumDigitalMiner tile, @Nullable MinerTagFilter origFilter) {
        // The x offset is half the gap between the screen width and the window width: with a
        // 200-wide screen and a 150-wide window, x is 25.
        super(gui, (gui.getXSize() - GuiQuantumMinerItemStackFilter.WIDTH) / 2, 30, GuiQuantumMinerItemStackFilter.WIDTH,
              GuiQuantumMinerItemStackFilter.HEIGHT, tile, origFilter);
        // The filter and relative position here are the superclass's fields, so both children can
        // only be added after the super call has set them.
        addChild(GuiQuantumMinerItemStackFilter.replaceSlot(gui, relativeX, relativeY, filter));
        addChild(GuiQuantumMinerItemStackFilter.requiresButton(gui, relativeX, relativeY, filter));
    }

    @Override
    protected MinerTagFilter createNewFilter() {
        return new MinerTagFilter();
    }

    @Override
    protected List<ItemStack> getTagStacks(String tagName) {
        // Block tags rather than item tags are looked up, so the listed stacks are the blocks the
        // tag names.
        return TagCache.getBlockTagStacks(tagName).stacks();
    }

    @Override
    public GuiFilterSelect<TileEntityQuantumDigitalMiner> getFilterSelect(IGuiWrapper gui, TileEntityQuantumDigitalMiner tile) {
        return new GuiQuantumMinerFilterSelect(gui, tile);
    }
}
