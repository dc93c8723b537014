package io.github.obleria.mekanismengineering.integration.mekanism;

import java.util.EnumMap;
import java.util.Map;

import mekanism.api.RelativeSide;
import mekanism.common.attachments.component.AttachedSideConfig;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tile.base.TileEntityMekanism;
import mekanism.common.tile.component.TileComponentConfig;
import mekanism.common.tile.component.config.ConfigInfo;
import mekanism.common.tile.component.config.DataType;
import mekanism.common.util.EnumUtils;

import net.minecraft.nbt.CompoundTag;

import org.jetbrains.annotations.Nullable;

/**
 * Helpers for applying a side configuration stored on an item to a machine.
 */
public final class SideConfigItems {
    /**
     * Tag key whose presence tells {@link #openOldEnergyDefault} to leave the energy faces as they are.
     */
    public static final String TAG_ENERGY_FACES = "energyFacesOpen";

    private SideConfigItems() {
    }

    /**
     * Before a stored configuration is applied, records every face's data type and closes it.
     *
     * @return the faces as they were, per transmission type, or {@code null} when nothing is stored
     */
    @Nullable
    public static Map<TransmissionType, DataType[]> closeFacesBeforeApplying(TileComponentConfig config,
            @Nullable AttachedSideConfig stored) {
        if (stored == null) {
            return null;
        }
        // Types without a ConfigInfo get no entry, so afterApplying never notifies them.
        Map<TransmissionType, DataType[]> before = new EnumMap<>(TransmissionType.class);
        for (TransmissionType type : config.getTransmissions()) {
            ConfigInfo info = config.getConfig(type);
            if (info == null) {
                continue;
            }
            // Indexed by side.ordinal(), the same index afterApplying reads back.
            DataType[] faces = new DataType[EnumUtils.SIDES.length];
            for (RelativeSide side : EnumUtils.SIDES) {
                faces[side.ordinal()] = info.getDataType(side);
                // With every face closed here, afterApplying can compare with faces to find which
                // open faces ended up closed.
                info.setDataType(DataType.NONE, side);
            }
            before.put(type, faces);
        }
        return before;
    }

    /**
     * After a stored configuration is applied, closes unsupported faces and, when the machine is in a
     * level, notifies the configuration of every face that was open before and is closed now.
     */
    public static void afterApplying(TileEntityMekanism tile, TileComponentConfig config,
            @Nullable Map<TransmissionType, DataType[]> before) {
        // Runs even when nothing was stored.
        dropUnsupported(config);
        // Without a level there are no neighbours to notify.
        if (before == null || !tile.hasLevel()) {
            return;
        }
        for (Map.Entry<TransmissionType, DataType[]> entry : before.entrySet()) {
            ConfigInfo info = config.getConfig(entry.getKey());
            for (RelativeSide side : EnumUtils.SIDES) {
                // Only a change from open to closed is notified. Faces that stay open or become
                // open get no sideChanged here.
                if (info != null && info.getDataType(side) == DataType.NONE
                        && entry.getValue()[side.ordinal()] != DataType.NONE) {
                    config.sideChanged(entry.getKey(), side);
                }
            }
        }
    }

    /** Closes every face whose data type its configuration does not support. */
    public static void dropUnsupported(TileComponentConfig config) {
        for (TransmissionType type : config.getTransmissions()) {
            ConfigInfo info = config.getConfig(type);
            if (info == null) {
                continue;
            }
            for (RelativeSide side : EnumUtils.SIDES) {
                if (!info.supports(info.getDataType(side))) {
                    info.setDataType(DataType.NONE, side);
                }
            }
        }
    }

    /**
     * For data without {@link #TAG_ENERGY_FACES}: when the energy faces are still the old default, input
     * on the back only, every face is opened for energy input. Any other setting is kept.
     */
    public static void openOldEnergyDefault(TileComponentConfig config, CompoundTag tag) {
        ConfigInfo energy = config.getConfig(TransmissionType.ENERGY);
        // The tag's presence alone skips the change, whatever its value.
        if (energy == null || tag.contains(TAG_ENERGY_FACES)) {
            return;
        }
        for (RelativeSide side : EnumUtils.SIDES) {
            // Any face that differs from the old default (input on the back, closed elsewhere)
            // keeps the whole setting.
            if (energy.getDataType(side) != (side == RelativeSide.BACK ? DataType.INPUT : DataType.NONE)) {
                return;
            }
        }
        // Reached only when every face matched, so faces are never opened partly.
        for (RelativeSide side : EnumUtils.SIDES) {
            energy.setDataType(DataType.INPUT, side);
        }
    }
}
