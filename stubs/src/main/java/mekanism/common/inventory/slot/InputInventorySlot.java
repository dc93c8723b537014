// Stand-in for the Mekanism mod: a slot that takes valid inputs and lets pipes take nothing back out.
package mekanism.common.inventory.slot;

import java.util.function.Predicate;
import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import mekanism.common.inventory.container.slot.ContainerSlotType;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public class InputInventorySlot extends BasicInventorySlot {
    public static InputInventorySlot at(Predicate<ItemStack> validator, @Nullable IContentsListener listener, int x, int y) {
        return new InputInventorySlot(validator, listener, x, y);
    }

    protected InputInventorySlot(Predicate<ItemStack> validator, @Nullable IContentsListener listener, int x, int y) {
        super((stack, automationType) -> automationType != AutomationType.EXTERNAL, (stack, automationType) -> validator.test(stack),
                validator, listener, x, y);
        setSlotType(ContainerSlotType.INPUT);
    }
}
