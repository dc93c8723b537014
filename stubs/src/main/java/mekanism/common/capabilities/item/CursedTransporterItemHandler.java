// Stand-in for the Mekanism mod: the item handler a logistical transporter exposes; inserted stacks become transported stacks.
package mekanism.common.capabilities.item;

import mekanism.common.content.network.transmitter.LogisticalTransporterBase;
import mekanism.common.lib.inventory.TransitRequest;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.items.IItemHandler;

public class CursedTransporterItemHandler implements IItemHandler {

    private final LogisticalTransporterBase transporter;
    private final BlockEntity source;

    public CursedTransporterItemHandler(LogisticalTransporterBase transporter, BlockEntity source) {
        this.transporter = transporter;
        this.source = source;
    }

    public LogisticalTransporterBase getTransporter() {
        return transporter;
    }

    @Override
    public int getSlots() {
        return 1;
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return ItemStack.EMPTY;
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.isEmpty()) {
            return stack;
        }
        TransitRequest.TransitResponse response = transporter.insert(source, source.getBlockPos(), TransitRequest.simple(stack), transporter.getColor(), !simulate, 0);
        return stack.copyWithCount(stack.getCount() - response.getSendingAmount());
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        return ItemStack.EMPTY;
    }

    @Override
    public int getSlotLimit(int slot) {
        return 64;
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return true;
    }
}
