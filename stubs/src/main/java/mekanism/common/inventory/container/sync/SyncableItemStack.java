// Stand-in for the Mekanism mod: a synced item stack.
package mekanism.common.inventory.container.sync;

import java.util.function.Consumer;
import java.util.function.Supplier;
import net.minecraft.world.item.ItemStack;

public class SyncableItemStack extends SyncableValue<ItemStack> {
    private SyncableItemStack(Supplier<ItemStack> getter, Consumer<ItemStack> setter) {
        super(getter, setter);
    }

    public static SyncableItemStack create(Supplier<ItemStack> getter, Consumer<ItemStack> setter) {
        return new SyncableItemStack(getter, setter);
    }

    @Override
    protected boolean same(ItemStack a, ItemStack b) {
        return ItemStack.matches(a, b);
    }

    @Override
    protected ItemStack snapshot(ItemStack value) {
        return value.copy();
    }
}
