// Stand-in for the Mekanism mod: mekanism.client.gui.element.window.filter.GuiItemStackFilter, the filter window for one item: its slot
// takes the stack on the cursor.
package mekanism.client.gui.element.window.filter;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.slot.GuiSlot;
import mekanism.client.gui.element.slot.SlotType;
import mekanism.common.content.filter.IFilter;
import mekanism.common.content.miner.MinerItemStackFilter;
import mekanism.common.tile.base.TileEntityMekanism;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public abstract class GuiItemStackFilter<FILTER extends IFilter<FILTER>, TILE extends TileEntityMekanism> extends GuiFilter<FILTER, TILE> {

    protected GuiItemStackFilter(IGuiWrapper gui, int x, int y, int width, int height, TILE tile, @Nullable FILTER origFilter) {
        super(gui, x, y, width, height, Component.translatable("gui.mekanism.itemstack_filter"), tile, origFilter);
        addChild(new GuiSlot(SlotType.NORMAL, gui, relativeX + 7, relativeY + 18).setRenderHover(true)
              .stored(this::getItemStack)
              .click((element, mouseX, mouseY) -> {
                  ItemStack carried = gui.getCarriedItem();
                  // This stub reads and sets only miner item filters, so any other filter shows an
                  // empty slot and ignores clicks; Mekanism handles every item stack filter.
                  if (filter instanceof MinerItemStackFilter itemFilter) {
                      itemFilter.setItemStack(carried.isEmpty() ? ItemStack.EMPTY : carried.copyWithCount(1));
                      return true;
                  }
                  return false;
              }));
    }

    private ItemStack getItemStack() {
        return filter instanceof MinerItemStackFilter itemFilter ? itemFilter.getItemStack() : ItemStack.EMPTY;
    }

    @Override
    protected boolean hasFilter() {
        return !getItemStack().isEmpty();
    }
}
