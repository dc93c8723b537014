// Stand-in for the Mekanism mod: one transmission type's side configuration (data type per side, stepped forwards or backwards
// through the supported ones, slot infos, ejecting).
package mekanism.common.tile.component.config;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;
import mekanism.api.RelativeSide;
import mekanism.common.tile.component.config.slot.ISlotInfo;
import net.minecraft.nbt.CompoundTag;
import org.jetbrains.annotations.Nullable;

public class ConfigInfo implements IPersistentConfigInfo {
    private final Map<RelativeSide, DataType> sideConfig = new EnumMap<>(RelativeSide.class);
    private final Map<DataType, ISlotInfo> slotInfo = new EnumMap<>(DataType.class);
    private final Set<RelativeSide> disabledSides = EnumSet.noneOf(RelativeSide.class);
    private boolean canEject = true;
    private boolean ejecting;

    public ConfigInfo() {
        for (RelativeSide side : RelativeSide.values()) {
            sideConfig.put(side, DataType.NONE);
        }
    }

    public void setCanEject(boolean canEject) {
        this.canEject = canEject;
    }

    public boolean canEject() {
        return canEject;
    }

    @Override
    public boolean isEjecting() {
        return canEject && ejecting;
    }

    @Override
    public void setEjecting(boolean ejecting) {
        this.ejecting = ejecting;
    }

    public void addDisabledSides(RelativeSide... sides) {
        for (RelativeSide side : sides) {
            disabledSides.add(side);
            sideConfig.put(side, DataType.NONE);
        }
    }

    public boolean isSideEnabled(RelativeSide side) {
        return !disabledSides.contains(side);
    }

    @Override
    public DataType getDataType(RelativeSide side) {
        return sideConfig.get(side);
    }

    @Override
    public boolean setDataType(DataType dataType, RelativeSide... sides) {
        boolean changed = false;
        for (RelativeSide side : sides) {
            if (isSideEnabled(side)) {
                changed |= sideConfig.put(side, dataType) != dataType;
            }
        }
        return changed;
    }

    public void fill(DataType dataType) {
        for (RelativeSide side : RelativeSide.values()) {
            setDataType(dataType, side);
        }
    }

    public Set<Map.Entry<RelativeSide, DataType>> getSideConfig() {
        return sideConfig.entrySet();
    }

    public void addSlotInfo(DataType dataType, ISlotInfo info) {
        slotInfo.put(dataType, info);
    }

    @Nullable
    public ISlotInfo getSlotInfo(RelativeSide side) {
        DataType type = getDataType(side);
        return type == DataType.NONE ? null : slotInfo.get(type);
    }

    public boolean supports(DataType dataType) {
        return dataType == DataType.NONE || slotInfo.containsKey(dataType);
    }

    public DataType incrementDataType(RelativeSide side) {
        return shiftDataType(side, 1);
    }

    public DataType decrementDataType(RelativeSide side) {
        return shiftDataType(side, -1);
    }

    /** Moves the side to the next supported data type in the step's direction (1 forwards, -1 backwards); answers the side's data type now. */
    private DataType shiftDataType(RelativeSide side, int step) {
        DataType current = getDataType(side);
        if (!isSideEnabled(side)) {
            return current;
        }
        DataType[] types = DataType.values();
        for (int i = 1; i <= types.length; i++) {
            DataType next = types[Math.floorMod(current.ordinal() + i * step, types.length)];
            if (supports(next)) {
                sideConfig.put(side, next);
                return next;
            }
        }
        return current;
    }

    public CompoundTag write() {
        CompoundTag tag = new CompoundTag();
        tag.putBoolean("eject", ejecting);
        for (Map.Entry<RelativeSide, DataType> entry : sideConfig.entrySet()) {
            tag.putInt("side" + entry.getKey().ordinal(), entry.getValue().ordinal());
        }
        return tag;
    }

    public void read(CompoundTag tag) {
        ejecting = tag.getBoolean("eject");
        for (RelativeSide side : RelativeSide.values()) {
            String key = "side" + side.ordinal();
            if (tag.contains(key) && isSideEnabled(side)) {
                sideConfig.put(side, DataType.BY_ID.apply(tag.getInt(key)));
            }
        }
    }
}
