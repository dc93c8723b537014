// Stand-in for the Mekanism mod: containers exposed per side as the tile's side configuration says for one transmission type.
package mekanism.common.capabilities.holder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;
import mekanism.api.RelativeSide;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tile.component.TileComponentConfig;
import mekanism.common.tile.component.config.ConfigInfo;
import mekanism.common.tile.component.config.slot.ISlotInfo;
import mekanism.common.tile.interfaces.ISideConfiguration;
import net.minecraft.core.Direction;
import org.jetbrains.annotations.Nullable;

public abstract class ConfigHolder<T> implements IHolder {

    protected final Supplier<Direction> facingSupplier;
    protected final Supplier<TileComponentConfig> configSupplier;
    protected final List<T> slots = new ArrayList<>();

    protected ConfigHolder(ISideConfiguration sideConfiguration) {
        this.facingSupplier = sideConfiguration::getDirection;
        this.configSupplier = sideConfiguration::getConfig;
    }

    protected abstract TransmissionType getTransmissionType();

    @Nullable
    private ConfigInfo getConfigInfo() {
        TileComponentConfig config = configSupplier.get();
        return config == null ? null : config.getConfig(getTransmissionType());
    }

    @Nullable
    protected ISlotInfo getSlotInfo(Direction side) {
        ConfigInfo info = getConfigInfo();
        return info == null ? null : info.getSlotInfo(RelativeSide.fromDirections(facingSupplier.get(), side));
    }

    protected List<T> getSlots(@Nullable Direction side, Function<ISlotInfo, List<T>> slotInfoMapper) {
        if (side == null || getConfigInfo() == null) {
            return Collections.unmodifiableList(slots);
        }
        ISlotInfo slotInfo = getSlotInfo(side);
        return slotInfo == null ? Collections.emptyList() : slotInfoMapper.apply(slotInfo);
    }

    @Override
    public boolean canInsert(@Nullable Direction side) {
        if (side == null || getConfigInfo() == null) {
            return true;
        }
        ISlotInfo slotInfo = getSlotInfo(side);
        return slotInfo != null && slotInfo.canInput();
    }

    @Override
    public boolean canExtract(@Nullable Direction side) {
        if (side == null || getConfigInfo() == null) {
            return true;
        }
        ISlotInfo slotInfo = getSlotInfo(side);
        return slotInfo != null && slotInfo.canOutput();
    }
}
