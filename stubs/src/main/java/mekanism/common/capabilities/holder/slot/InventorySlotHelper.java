// Stand-in for the Mekanism mod: builds a tile's inventory slot holder, by fixed sides or by side configuration.
package mekanism.common.capabilities.holder.slot;

import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;
import mekanism.api.RelativeSide;
import mekanism.api.inventory.IInventorySlot;
import mekanism.common.capabilities.holder.BasicHolder;
import mekanism.common.capabilities.holder.ConfigHolder;
import mekanism.common.capabilities.holder.HolderHelper;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tile.component.config.slot.InventorySlotInfo;
import mekanism.common.tile.interfaces.ISideConfiguration;
import net.minecraft.core.Direction;
import org.jetbrains.annotations.Nullable;

public class InventorySlotHelper extends HolderHelper<IInventorySlot> {

    private InventorySlotHelper(@Nullable BasicHolder<IInventorySlot> basic, @Nullable ConfigHolder<IInventorySlot> config) {
        super(basic, config);
    }

    public static InventorySlotHelper forSide(Supplier<Direction> facingSupplier) {
        return new InventorySlotHelper(new BasicHolder<>(facingSupplier), null);
    }

    public static InventorySlotHelper forSide(Supplier<Direction> facingSupplier, Predicate<RelativeSide> insertPredicate, Predicate<RelativeSide> extractPredicate) {
        return new InventorySlotHelper(new BasicHolder<>(facingSupplier, insertPredicate, extractPredicate), null);
    }

    public static InventorySlotHelper forSideWithConfig(ISideConfiguration tile) {
        return new InventorySlotHelper(null, new Configured(tile));
    }

    public <SLOT extends IInventorySlot> SLOT addSlot(SLOT item, RelativeSide... sides) {
        return add(item, sides);
    }

    public IInventorySlotHolder build() {
        markBuilt();
        if (config != null) {
            return (Configured) config;
        }
        BasicHolder<IInventorySlot> holder = basic;
        return new IInventorySlotHolder() {
            @Override
            public List<IInventorySlot> getInventorySlots(@Nullable Direction side) {
                return holder.get(side);
            }

            @Override
            public boolean canInsert(@Nullable Direction side) {
                return holder.canInsert(side);
            }

            @Override
            public boolean canExtract(@Nullable Direction side) {
                return holder.canExtract(side);
            }
        };
    }

    private static final class Configured extends ConfigHolder<IInventorySlot> implements IInventorySlotHolder {

        Configured(ISideConfiguration tile) {
            super(tile);
        }

        @Override
        protected TransmissionType getTransmissionType() {
            return TransmissionType.ITEM;
        }

        @Override
        public List<IInventorySlot> getInventorySlots(@Nullable Direction side) {
            return getSlots(side, slotInfo -> slotInfo instanceof InventorySlotInfo info ? info.getSlots() : List.of());
        }
    }
}
