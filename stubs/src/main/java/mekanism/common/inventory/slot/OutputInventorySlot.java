// Stand-in for the Mekanism mod: a slot only the machine itself fills and anyone may empty.
package mekanism.common.inventory.slot;

import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import mekanism.common.inventory.container.slot.ContainerSlotType;
import org.jetbrains.annotations.Nullable;

public class OutputInventorySlot extends BasicInventorySlot {
    public static OutputInventorySlot at(@Nullable IContentsListener listener, int x, int y) {
        return new OutputInventorySlot(listener, x, y);
    }

    protected OutputInventorySlot(@Nullable IContentsListener listener, int x, int y) {
        super(ALWAYS, (stack, automationType) -> automationType == AutomationType.INTERNAL, stack -> true, listener, x, y);
        setSlotType(ContainerSlotType.OUTPUT);
    }
}
