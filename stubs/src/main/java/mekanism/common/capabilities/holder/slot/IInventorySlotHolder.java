// Stand-in for the Mekanism mod: a tile's inventory slots, per side.
package mekanism.common.capabilities.holder.slot;

import java.util.List;
import mekanism.api.inventory.IInventorySlot;
import mekanism.common.capabilities.holder.IHolder;
import net.minecraft.core.Direction;
import org.jetbrains.annotations.Nullable;

public interface IInventorySlotHolder extends IHolder {

    List<IInventorySlot> getInventorySlots(@Nullable Direction side);
}
