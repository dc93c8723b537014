// Stand-in for the Mekanism mod: declares the item slots an item stack of a machine carries.
package mekanism.common.attachments.containers.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import mekanism.common.attachments.containers.ContainerType;
import net.minecraft.world.item.ItemStack;

public class ItemSlotsBuilder {

    private final List<SlotSpec> slots = new ArrayList<>();

    private ItemSlotsBuilder() {
    }

    public static ItemSlotsBuilder builder() {
        return new ItemSlotsBuilder();
    }

    public ContainerType.Creator<SlotSpec> build() {
        return new ContainerType.Creator<>(List.copyOf(slots));
    }

    private ItemSlotsBuilder add(int count, Predicate<ItemStack> canInsert, boolean canExtract) {
        for (int i = 0; i < count; i++) {
            slots.add(new SlotSpec(canInsert, canExtract));
        }
        return this;
    }

    public ItemSlotsBuilder addBasic(int count) {
        return add(count, stack -> true, true);
    }

    public ItemSlotsBuilder addInput(int count) {
        return add(count, stack -> true, false);
    }

    public ItemSlotsBuilder addInput(Predicate<ItemStack> validator) {
        return add(1, validator, false);
    }

    public ItemSlotsBuilder addOutput() {
        return addOutput(1);
    }

    public ItemSlotsBuilder addOutput(int count) {
        return add(count, stack -> false, true);
    }

    public ItemSlotsBuilder addEnergy() {
        return add(1, stack -> true, true);
    }

    /**
     * This stub ignores the tank index and lets any item in, unlike Mekanism, whose fluid fill
     * slot only takes items that can hold fluid.
     */
    public ItemSlotsBuilder addFluidFillSlot(int tank) {
        return add(1, stack -> true, true);
    }

    public ItemSlotsBuilder addMinerSlots(int count) {
        return addBasic(count);
    }

    public record SlotSpec(Predicate<ItemStack> canInsert, boolean canExtract) {
    }
}
