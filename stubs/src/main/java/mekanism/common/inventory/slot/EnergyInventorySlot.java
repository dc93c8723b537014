// Stand-in for the Mekanism mod: a slot that charges an energy container from the item placed in it.
package mekanism.common.inventory.slot;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import mekanism.api.energy.IEnergyContainer;
import mekanism.api.energy.IStrictEnergyHandler;
import mekanism.common.integration.energy.EnergyCompatUtils;
import mekanism.common.inventory.container.slot.ContainerSlotType;
import mekanism.common.inventory.container.slot.SlotOverlay;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public class EnergyInventorySlot extends BasicInventorySlot {
    private final IEnergyContainer energyContainer;

    public static EnergyInventorySlot fill(IEnergyContainer energyContainer, @Nullable IContentsListener listener, int x, int y) {
        return new EnergyInventorySlot(energyContainer, listener, x, y);
    }

    public static boolean fillInsertCheck(ItemStack stack) {
        IStrictEnergyHandler handler = EnergyCompatUtils.getStrictEnergyHandler(stack);
        return handler != null && handler.extractEnergy(Long.MAX_VALUE, Action.SIMULATE) > 0;
    }

    private EnergyInventorySlot(IEnergyContainer energyContainer, @Nullable IContentsListener listener, int x, int y) {
        super((stack, automationType) -> automationType == AutomationType.MANUAL || !fillInsertCheck(stack),
                (stack, automationType) -> fillInsertCheck(stack), EnergyCompatUtils::hasStrictEnergyHandler, listener, x, y);
        this.energyContainer = energyContainer;
        setSlotType(ContainerSlotType.POWER);
        setSlotOverlay(SlotOverlay.POWER);
    }

    /**
     * Only the item's energy handler is drained in this stub. Mekanism's slot can also turn items
     * such as redstone into energy through conversion recipes.
     */
    public void fillContainer() {
        if (isEmpty() || energyContainer.getNeeded() <= 0) {
            return;
        }
        IStrictEnergyHandler itemHandler = EnergyCompatUtils.getStrictEnergyHandler(current);
        if (itemHandler == null) {
            return;
        }
        long available = itemHandler.extractEnergy(energyContainer.getNeeded(), Action.SIMULATE);
        if (available > 0) {
            long accepted = available - energyContainer.insert(available, Action.SIMULATE, AutomationType.INTERNAL);
            long extracted = accepted > 0 ? itemHandler.extractEnergy(accepted, Action.EXECUTE) : 0;
            if (extracted > 0) {
                energyContainer.insert(extracted, Action.EXECUTE, AutomationType.INTERNAL);
                onContentsChanged();
            }
        }
    }
}
