// Stand-in for the Mekanism mod: builds a tile's energy container holder, by fixed sides or by side configuration.
package mekanism.common.capabilities.holder.energy;

import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;
import mekanism.api.RelativeSide;
import mekanism.api.energy.IEnergyContainer;
import mekanism.common.capabilities.holder.BasicHolder;
import mekanism.common.capabilities.holder.ConfigHolder;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tile.component.config.slot.EnergySlotInfo;
import mekanism.common.tile.interfaces.ISideConfiguration;
import net.minecraft.core.Direction;
import org.jetbrains.annotations.Nullable;

public class EnergyContainerHelper {

    @Nullable
    private final BasicHolder<IEnergyContainer> basic;
    @Nullable
    private final ConfigEnergyContainerHolder config;
    private boolean built;

    private EnergyContainerHelper(@Nullable BasicHolder<IEnergyContainer> basic, @Nullable ConfigEnergyContainerHolder config) {
        this.basic = basic;
        this.config = config;
    }

    public static EnergyContainerHelper forSide(Supplier<Direction> facingSupplier) {
        return new EnergyContainerHelper(new BasicHolder<>(facingSupplier), null);
    }

    public static EnergyContainerHelper forSide(Supplier<Direction> facingSupplier, Predicate<RelativeSide> insertPredicate, Predicate<RelativeSide> extractPredicate) {
        return new EnergyContainerHelper(new BasicHolder<>(facingSupplier, insertPredicate, extractPredicate), null);
    }

    public static EnergyContainerHelper forSideWithConfig(ISideConfiguration tile) {
        return new EnergyContainerHelper(null, new ConfigEnergyContainerHolder(tile));
    }

    public <CONTAINER extends IEnergyContainer> CONTAINER addContainer(CONTAINER container) {
        if (built) {
            throw new IllegalStateException("Builder has already built.");
        }
        if (basic != null) {
            basic.add(container);
        } else {
            config.addContainer(container);
        }
        return container;
    }

    public <CONTAINER extends IEnergyContainer> CONTAINER addContainer(CONTAINER container, RelativeSide... sides) {
        if (built) {
            throw new IllegalStateException("Builder has already built.");
        }
        if (basic != null) {
            basic.add(container, sides);
        } else {
            config.addContainer(container);
        }
        return container;
    }

    public IEnergyContainerHolder build() {
        built = true;
        if (config != null) {
            return config;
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

    private static final class ConfigEnergyContainerHolder extends ConfigHolder<IEnergyContainer> implements IEnergyContainerHolder {

        ConfigEnergyContainerHolder(ISideConfiguration tile) {
            super(tile);
        }

        void addContainer(IEnergyContainer container) {
            slots.add(container);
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
