// Stand-in for the Mekanism mod: builds a tile's fluid tank holder, by fixed sides or by side configuration.
package mekanism.common.capabilities.holder.fluid;

import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;
import mekanism.api.RelativeSide;
import mekanism.api.fluid.IExtendedFluidTank;
import mekanism.common.capabilities.holder.BasicHolder;
import mekanism.common.capabilities.holder.ConfigHolder;
import mekanism.common.capabilities.holder.HolderHelper;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tile.component.config.slot.FluidSlotInfo;
import mekanism.common.tile.interfaces.ISideConfiguration;
import net.minecraft.core.Direction;
import org.jetbrains.annotations.Nullable;

public class FluidTankHelper extends HolderHelper<IExtendedFluidTank> {

    private FluidTankHelper(@Nullable BasicHolder<IExtendedFluidTank> basic, @Nullable ConfigHolder<IExtendedFluidTank> config) {
        super(basic, config);
    }

    public static FluidTankHelper forSide(Supplier<Direction> facingSupplier) {
        return new FluidTankHelper(new BasicHolder<>(facingSupplier), null);
    }

    public static FluidTankHelper forSide(Supplier<Direction> facingSupplier, Predicate<RelativeSide> insertPredicate, Predicate<RelativeSide> extractPredicate) {
        return new FluidTankHelper(new BasicHolder<>(facingSupplier, insertPredicate, extractPredicate), null);
    }

    public static FluidTankHelper forSideWithConfig(ISideConfiguration tile) {
        return new FluidTankHelper(null, new Configured(tile));
    }

    public <SLOT extends IExtendedFluidTank> SLOT addTank(SLOT item, RelativeSide... sides) {
        return add(item, sides);
    }

    public IFluidTankHolder build() {
        markBuilt();
        if (config != null) {
            return (Configured) config;
        }
        BasicHolder<IExtendedFluidTank> holder = basic;
        return new IFluidTankHolder() {
            @Override
            public List<IExtendedFluidTank> getTanks(@Nullable Direction side) {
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

    private static final class Configured extends ConfigHolder<IExtendedFluidTank> implements IFluidTankHolder {

        Configured(ISideConfiguration tile) {
            super(tile);
        }

        @Override
        protected TransmissionType getTransmissionType() {
            return TransmissionType.FLUID;
        }

        @Override
        public List<IExtendedFluidTank> getTanks(@Nullable Direction side) {
            return getSlots(side, slotInfo -> slotInfo instanceof FluidSlotInfo info ? info.getTanks() : List.of());
        }
    }
}
