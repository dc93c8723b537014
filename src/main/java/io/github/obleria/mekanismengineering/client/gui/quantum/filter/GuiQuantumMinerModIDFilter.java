/*
 * Builds the quantum miner's mod id filter window with the item filter window's size and
 * centering. It adds the same replace-target slot and requires-replacement switch, and it lists a
 * mod's blocks through Mekanism's block tag cache.
 */
package io.github.obleria.mekanismengineering.client.gui.quantum.filter;

import io.github.obleria.mekanismengineering.integration.mekanism.quantum.TileEntityQuantumDigitalMiner;

import java.util.List;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.window.filter.GuiFilterSelect;
import mekanism.client.gui.element.window.filter.GuiModIDFilter;
import mekanism.common.base.TagCache;
import mekanism.common.content.miner.MinerModIDFilter;

import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Mekanism's miner mod id filter window for the quantum miner: the blocks of a mod, with the replace target controls of
 * {@link GuiQuantumMinerItemStackFilter}.
 */
public final class GuiQuantumMinerModIDFilter extends GuiModIDFilter<MinerModIDFilter, TileEntityQuantumDigitalMiner> {

    /**
     * Passes no original filter, so the window starts a new one from createNewFilter.
     */
    public static GuiQuantumMinerModIDFilter create(IGuiWrapper gui, TileEntityQuantumDigitalMiner tile) {
        return new GuiQuantumMinerModIDFilter(gui, tile, null);
    }

    public static GuiQuantumMinerModIDFilter edit(IGuiWrapper gui, TileEntityQuantumDigitalMiner tile, MinerModIDFilter filter) {
        return new GuiQuantumMinerModIDFilter(gui, tile, filter);
    }

    private GuiQuantumMinerModIDFilter(IGuiWrapper gui, TileEntityQuantumDigitalMiner tile, @Nullable MinerModIDFilter origFilter) {
        // Centred across the host GUI and 30 pixels down; with an xSize of 176 the left edge is
        // (176 - 173) / 2 = 1.
        super(gui, (gui.getXSize() - GuiQuantumMinerItemStackFilter.WIDTH) / 2, 30, GuiQuantumMinerItemStackFilter.WIDTH,
              GuiQuantumMinerItemStackFilter.HEIGHT, tile, origFilter);
        // Both controls receive this window's own filter, so their clicks change it directly.
        addChild(GuiQuantumMinerItemStackFilter.replaceSlot(gui, relativeX, relativeY, filter));
        addChild(GuiQuantumMinerItemStackFilter.requiresButton(gui, relativeX, relativeY, filter));
    }

    @Override
    protected MinerModIDFilter createNewFilter() {
        return new MinerModIDFilter();
    }

    @Override
    protected List<ItemStack> getModIDStacks(String modID) {
        // Uses block stacks, since the miner filters blocks.
        return TagCache.getBlockModIDStacks(modID).stacks();
    }

    @Override
    public GuiFilterSelect<TileEntityQuantumDigitalMiner> getFilterSelect(IGuiWrapper gui, TileEntityQuantumDigitalMiner tile) {
        // Leads to the quantum miner's filter select rather than Mekanism's own.
        return new GuiQuantumMinerFilterSelect(gui, tile);
    }
}
