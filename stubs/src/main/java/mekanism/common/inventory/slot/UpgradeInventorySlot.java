// Stand-in for the Mekanism mod: the upgrade input slot (supported upgrade items only) or the removed-upgrades output slot.
package mekanism.common.inventory.slot;

import java.util.Set;
import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import mekanism.api.Upgrade;
import mekanism.common.item.interfaces.IUpgradeItem;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public class UpgradeInventorySlot extends BasicInventorySlot {
    public static UpgradeInventorySlot input(@Nullable IContentsListener listener, Set<Upgrade> supportedTypes) {
        return new UpgradeInventorySlot(ALWAYS, (stack, automationType) -> true,
                stack -> stack.getItem() instanceof IUpgradeItem item && supportedTypes.contains(item.getUpgradeType(stack)), listener);
    }

    public static UpgradeInventorySlot output(@Nullable IContentsListener listener) {
        return new UpgradeInventorySlot(ALWAYS, (stack, automationType) -> automationType == AutomationType.INTERNAL,
                stack -> stack.getItem() instanceof IUpgradeItem, listener);
    }

    private UpgradeInventorySlot(java.util.function.BiPredicate<ItemStack, AutomationType> canExtract,
            java.util.function.BiPredicate<ItemStack, AutomationType> canInsert, java.util.function.Predicate<ItemStack> validator,
            @Nullable IContentsListener listener) {
        super(canExtract, canInsert, validator, listener, 0, 0);
    }
}
