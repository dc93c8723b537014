// Stand-in for the Mekanism mod: a machine's side configuration, one ConfigInfo per supported transmission type, synced to the
// client's menu.
package mekanism.common.tile.component;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import mekanism.api.RelativeSide;
import mekanism.api.chemical.IChemicalTank;
import mekanism.api.energy.IEnergyContainer;
import mekanism.api.fluid.IExtendedFluidTank;
import mekanism.api.inventory.IInventorySlot;
import mekanism.common.inventory.container.MekanismContainer;
import mekanism.common.inventory.container.sync.ISyncableData;
import mekanism.common.inventory.container.sync.SyncableBoolean;
import mekanism.common.inventory.container.sync.SyncableEnum;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tile.base.TileEntityMekanism;
import mekanism.common.tile.component.config.ConfigInfo;
import mekanism.common.tile.component.config.DataType;
import mekanism.common.tile.component.config.slot.ChemicalSlotInfo;
import mekanism.common.tile.component.config.slot.EnergySlotInfo;
import mekanism.common.tile.component.config.slot.FluidSlotInfo;
import mekanism.common.tile.component.config.slot.ISlotInfo;
import mekanism.common.tile.component.config.slot.InventorySlotInfo;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps one ConfigInfo per transmission type given at construction, in that order, and registers
 * itself with the tile. stepDataType goes through sideChanged only when the side's data type
 * actually changes. sideChanged invalidates the tile's capabilities, marks it for save, sends an
 * update packet, then calls that type's listeners with the absolute direction the relative side
 * faces. read and write keep each type's ConfigInfo under its enum name inside a "componentConfig"
 * tag, and read skips types absent from the saved data. The open menu syncs every side's data type
 * and each type's ejecting flag.
 */
public class TileComponentConfig implements ITileComponent, MekanismContainer.ISpecificContainerTracker {
    public final TileEntityMekanism tile;
    private final Map<TransmissionType, ConfigInfo> configInfo = new LinkedHashMap<>();
    private final Map<TransmissionType, List<Consumer<Direction>>> listeners = new LinkedHashMap<>();

    public TileComponentConfig(TileEntityMekanism tile, Collection<TransmissionType> types) {
        this.tile = tile;
        for (TransmissionType type : types) {
            configInfo.put(type, new ConfigInfo());
        }
        tile.addComponent(this);
    }

    public TileComponentConfig(TileEntityMekanism tile, TransmissionType... types) {
        this(tile, List.of(types));
    }

    public List<TransmissionType> getTransmissions() {
        return new ArrayList<>(configInfo.keySet());
    }

    @Nullable
    public ConfigInfo getConfig(TransmissionType type) {
        return configInfo.get(type);
    }

    public void addConfigChangeListener(TransmissionType type, Consumer<Direction> listener) {
        listeners.computeIfAbsent(type, t -> new ArrayList<>()).add(listener);
    }

    public void sideChanged(TransmissionType type, RelativeSide side) {
        tile.invalidateCapabilitiesFull();
        tile.markForSave();
        tile.sendUpdatePacket();
        Direction direction = side.getDirection(tile.getDirection());
        for (Consumer<Direction> listener : listeners.getOrDefault(type, List.of())) {
            listener.accept(direction);
        }
    }

    /**
     * Moves the side to the next (or previous) data type the type's config supports, telling the listeners if it changed (as the
     * configurator and the side configuration window do); answers the side's data type now.
     */
    public DataType stepDataType(TransmissionType type, RelativeSide side, boolean forwards) {
        ConfigInfo info = configInfo.get(type);
        DataType current = info.getDataType(side);
        DataType next = forwards ? info.incrementDataType(side) : info.decrementDataType(side);
        if (next != current) {
            sideChanged(type, side);
        }
        return next;
    }

    public void addDisabledSides(RelativeSide... sides) {
        for (ConfigInfo info : configInfo.values()) {
            info.addDisabledSides(sides);
        }
    }

    @Nullable
    public ConfigInfo setupInputConfig(TransmissionType type, Object container) {
        ConfigInfo config = getConfig(type);
        if (config != null) {
            config.addSlotInfo(DataType.INPUT, createInfo(type, true, false, container));
            config.fill(DataType.INPUT);
            config.setCanEject(false);
        }
        return config;
    }

    @SuppressWarnings("unchecked")
    private static ISlotInfo createInfo(TransmissionType type, boolean input, boolean output, Object container) {
        List<?> values = container instanceof List<?> list ? list : List.of(container);
        return switch (type) {
            case ITEM -> new InventorySlotInfo(input, output, (List<IInventorySlot>) values);
            case FLUID -> new FluidSlotInfo(input, output, (List<IExtendedFluidTank>) values);
            case CHEMICAL -> new ChemicalSlotInfo(input, output, (List<IChemicalTank>) values);
            case ENERGY -> new EnergySlotInfo(input, output, (List<IEnergyContainer>) values);
            case HEAT -> throw new IllegalArgumentException("Heat slots are not configurable here");
        };
    }

    @Override
    public void read(CompoundTag tag, HolderLookup.Provider provider) {
        CompoundTag configs = tag.getCompound("componentConfig");
        for (Map.Entry<TransmissionType, ConfigInfo> entry : configInfo.entrySet()) {
            String key = entry.getKey().name();
            if (configs.contains(key)) {
                entry.getValue().read(configs.getCompound(key));
            }
        }
    }

    @Override
    public void write(CompoundTag tag, HolderLookup.Provider provider) {
        CompoundTag configs = new CompoundTag();
        for (Map.Entry<TransmissionType, ConfigInfo> entry : configInfo.entrySet()) {
            configs.put(entry.getKey().name(), entry.getValue().write());
        }
        tag.put("componentConfig", configs);
    }

    /** Each side's data type and the ejecting of each type reach the client's copy through the open menu. */
    @Override
    public void trackForMainContainer(MekanismContainer container) {
        for (ConfigInfo info : configInfo.values()) {
            for (RelativeSide side : RelativeSide.values()) {
                container.track(SyncableEnum.create(DataType.BY_ID, DataType.NONE, () -> info.getDataType(side), type -> info.setDataType(type, side)));
            }
            container.track(SyncableBoolean.create(info::isEjecting, info::setEjecting));
        }
    }

    @Override
    public List<ISyncableData> getSpecificSyncableData() {
        return List.of();
    }
}
