// Stand-in for the Mekanism mod: builds a tile's energy container holder, by fixed sides or by side configuration.
package mekanism.common.capabilities.holder.energy;

import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;
import mekanism.api.RelativeSide;
import mekanism.api.energy.IEnergyContainer;
import mekanism.common.capabilities.holder.BasicHolder;
import mekanism.common.capabilities.holder.ConfigHolder;
import mekanism.common.capabilities.holder.HolderHelper;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tile.component.config.slot.EnergySlotInfo;
import mekanism.common.tile.interfaces.ISideConfiguration;
import net.minecraft.core.Direction;
import org.jetbrains.annotations.Nullable;

public class EnergyContainerHelper extends HolderHelper<IEnergyContainer> {

    private EnergyContainerHelper(@Nullable BasicHolder<IEnergyContainer> basic, @Nullable ConfigHolder<IEnergyContainer> config) {
        super(basic, config);
    }

    public static EnergyContainerHelper forSide(Supplier<Direction> facingSupplier) {
        return new EnergyContainerHelper(new BasicHolder<>(facingSupplier), null);
    }

    public static EnergyContainerHelper forSide(Supplier<Direction> facingSupplier, Predicate<RelativeSide> insertPredicate, Predicate<RelativeSide> extractPredicate) {
        return new EnergyContainerHelper(new BasicHolder<>(facingSupplier, insertPredicate, extractPredicate), null);
    }

    public static EnergyContainerHelper forSideWithConfig(ISideConfiguration tile) {
        return new EnergyContainerHelper(null, new Configured(tile));
    }

    public <CONTAINER extends IEnergyContainer> CONTAINER addContainer(CONTAINER item, RelativeSide... sides) {
        return add(item, sides);
    }

    public IEnergyContainerHolder build() {
        markBuilt();
        if (config != null) {
            return (Configured) config;
        }
        BasicHolder<IEnergyContainer> holder = basic;
        return new IEnergyContainerHolder() {
            @Override
            public List<IEnergyContainer> getEnergyContainers(@Nullable Direction side) {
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

    private static final class Configured extends ConfigHolder<IEnergyContainer> implements IEnergyContainerHolder {

        Configured(ISideConfiguration tile) {
            super(tile);
        }

        @Override
        protected TransmissionType getTransmissionType() {
            return TransmissionType.ENERGY;
        }

        @Override
        public List<IEnergyContainer> getEnergyContainers(@Nullable Direction side) {
            return getSlots(side, slotInfo -> slotInfo instanceof EnergySlotInfo info ? info.getContainers() : List.of());
        }
    }
}
