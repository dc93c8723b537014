package io.github.obleria.mekanismengineering.client.gui.quantum.filter;

import io.github.obleria.mekanismengineering.integration.mekanism.quantum.TileEntityQuantumDigitalMiner;

import java.util.List;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.button.MekanismImageButton;
import mekanism.client.gui.element.slot.GuiSlot;
import mekanism.client.gui.element.slot.SlotType;
import mekanism.client.gui.element.window.filter.GuiFilterSelect;
import mekanism.client.gui.element.window.filter.GuiItemStackFilter;
import mekanism.client.gui.tooltip.TooltipUtils;
import mekanism.common.content.miner.MinerFilter;
import mekanism.common.content.miner.MinerItemStackFilter;
import mekanism.common.util.MekanismUtils;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

/**
 * Mekanism's miner item filter window for the quantum miner, with the filter's replace target and its
 * requires-replacement switch at the right. The other two quantum miner filter windows share those two controls
 * from here.
 */
public final class GuiQuantumMinerItemStackFilter extends GuiItemStackFilter<MinerItemStackFilter, TileEntityQuantumDigitalMiner> {

    /** The size of Mekanism's miner filter windows. */
    static final int WIDTH = 173;
    static final int HEIGHT = 90;

    public static GuiQuantumMinerItemStackFilter create(IGuiWrapper gui, TileEntityQuantumDigitalMiner tile) {
        return new GuiQuantumMinerItemStackFilter(gui, tile, null);
    }

    public static GuiQuantumMinerItemStackFilter edit(IGuiWrapper gui, TileEntityQuantumDigitalMiner tile, MinerItemStackFilter filter) {
        return new GuiQuantumMinerItemStackFilter(gui, tile, filter);
    }

    private GuiQuantumMinerItemStackFilter(IGuiWrapper gui, TileEntityQuantumDigitalMiner tile, @Nullable MinerItemStackFilter origFilter) {
        super(gui, (gui.getXSize() - WIDTH) / 2, 30, WIDTH, HEIGHT, tile, origFilter);
        addChild(replaceSlot(gui, relativeX, relativeY, filter));
        addChild(requiresButton(gui, relativeX, relativeY, filter));
    }

    @Override
    protected MinerItemStackFilter createNewFilter() {
        return new MinerItemStackFilter();
    }

    @Override
    public GuiFilterSelect<TileEntityQuantumDigitalMiner> getFilterSelect(IGuiWrapper gui, TileEntityQuantumDigitalMiner tile) {
        return new GuiQuantumMinerFilterSelect(gui, tile);
    }

    /**
     * The slot of the filter's replace target, at the right of a window whose corner is ({@code left}, {@code top}):
     * a click with a block on the cursor sets it, a shift-click with an empty hand clears it.
     */
    static GuiSlot replaceSlot(IGuiWrapper gui, int left, int top, MinerFilter<?> filter) {
        return new GuiSlot(SlotType.NORMAL, gui, left + WIDTH - 25, top + 18)
              .setRenderHover(true)
              .stored(() -> new ItemStack(filter.replaceTarget))
              .hover(element -> List.of(Component.translatable("gui.mekanismengineering.miner_filter.replace_target",
                    filter.replaceTarget == Items.AIR ? Component.translatable("gui.mekanismengineering.miner_filter.replace_target.none")
                          : new ItemStack(filter.replaceTarget).getHoverName())))
              .click((element, mouseX, mouseY) -> {
                  ItemStack carried = gui.getCarriedItem();
                  if (carried.isEmpty() && Screen.hasShiftDown()) {
                      filter.replaceTarget = Items.AIR;
                      return true;
                  }
                  if (carried.getItem() instanceof BlockItem) {
                      filter.replaceTarget = carried.getItem();
                      return true;
                  }
                  return false;
              });
    }

    /** The switch under the replace slot: whether the miner waits for the replace target rather than leave air. */
    static MekanismImageButton requiresButton(IGuiWrapper gui, int left, int top, MinerFilter<?> filter) {
        return new MekanismImageButton(gui, left + WIDTH - 24, top + 45, 14, 16,
              MekanismUtils.getResource(MekanismUtils.ResourceType.GUI_BUTTON, "exclamation.png"), (element, mouseX, mouseY) -> {
            filter.requiresReplacement = !filter.requiresReplacement;
            return true;
        }) {
            @Override
            public void updateTooltip(int mouseX, int mouseY) {
                setTooltip(TooltipUtils.create(Component.translatable("gui.mekanismengineering.miner_filter.requires_replacement."
                      + (filter.requiresReplacement ? "yes" : "no"))));
            }
        };
    }
}
