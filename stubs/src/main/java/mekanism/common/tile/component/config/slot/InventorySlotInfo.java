// Stand-in for the Mekanism mod: the item slots a configured side exposes.
package mekanism.common.tile.component.config.slot;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import mekanism.api.inventory.IInventorySlot;

public class InventorySlotInfo extends BaseSlotInfo {
    private final List<IInventorySlot> values;

    public InventorySlotInfo(boolean canInput, boolean canOutput, IInventorySlot... values) {
        this(canInput, canOutput, Arrays.asList(values));
    }

    public InventorySlotInfo(boolean canInput, boolean canOutput, List<? extends IInventorySlot> values) {
        super(canInput, canOutput);
        this.values = Collections.unmodifiableList(values);
    }

    protected InventorySlotInfo(boolean canInput, boolean canOutput) {
        super(canInput, canOutput);
        this.values = List.of();
    }

    public List<IInventorySlot> getSlots() {
        return values;
    }
}
