// Stand-in for the Mekanism mod: something (a tile) that owns item slots, listed per side.
package mekanism.api.inventory;

import java.util.List;
import mekanism.api.IContentsListener;
import net.minecraft.core.Direction;
import org.jetbrains.annotations.Nullable;

public interface IMekanismInventory extends IContentsListener {
    default boolean hasInventory() {
        return true;
    }

    List<IInventorySlot> getInventorySlots(@Nullable Direction side);

    @Nullable
    default IInventorySlot getInventorySlot(int slot, @Nullable Direction side) {
        List<IInventorySlot> slots = getInventorySlots(side);
        return slot >= 0 && slot < slots.size() ? slots.get(slot) : null;
    }
}
