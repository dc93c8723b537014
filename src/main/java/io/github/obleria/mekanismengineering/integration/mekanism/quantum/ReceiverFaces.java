package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import mekanism.api.RelativeSide;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tile.component.TileComponentConfig;
import mekanism.common.tile.component.config.ConfigInfo;
import mekanism.common.tile.component.config.DataType;

import net.minecraft.core.Direction;

import org.jetbrains.annotations.Nullable;

/// Facing bookkeeping for the radioactive entangloporter's energy sides. Every helper stays literal over
/// Mekanism's `ConfigInfo`/`TileComponentConfig`; the tile keeps the state changes.
final class ReceiverFaces {
    private ReceiverFaces() {
    }

    /// The world side of the back face when back is an energy output, otherwise null.
    @Nullable
    static Direction output(@Nullable ConfigInfo energy, Direction facing) {
        // Back is the side opposite the facing, so it is output on the world side
        // facing.getOpposite().
        return energy != null && energy.getDataType(RelativeSide.BACK) == DataType.OUTPUT ? facing.getOpposite() : null;
    }

    /// Decodes a face sent as a number, where a negative value means no face at all.
    @Nullable
    static Direction fromWire(int value) {
        // Non-negative values go through vanilla's from3DDataValue, which wraps at 6: 7 decodes
        // the same as 1.
        return value < 0 ? null : Direction.from3DDataValue(value);
    }

    /// Whether the side of `energy` facing `worldSide` is an energy output.
    static boolean isOutput(@Nullable ConfigInfo energy, Direction facing, Direction worldSide) {
        return energy != null
                && energy.getDataType(RelativeSide.fromDirections(facing, worldSide)) == DataType.OUTPUT;
    }

    /// Makes back the only energy output and sets every other side to none, notifying the config of each
    /// change. Returns whether any side changed.
    static boolean backOnly(TileComponentConfig config, ConfigInfo energy) {
        boolean changed = false;
        for (RelativeSide side : RelativeSide.values()) {
            // Uses |= rather than || so every side is still set after the first change.
            changed |= set(config, energy, side, side == RelativeSide.BACK ? DataType.OUTPUT : DataType.NONE);
        }
        return changed;
    }

    private static boolean set(TileComponentConfig config, ConfigInfo energy, RelativeSide side, DataType type) {
        // Only a side that setDataType reports as changed notifies the config.
        if (!energy.setDataType(type, side)) {
            return false;
        }
        config.sideChanged(TransmissionType.ENERGY, side);
        return true;
    }

    /// Turns off every energy output other than back; if any was turned off, back is made the output.
    static void keepSingleOutput(@Nullable ConfigInfo energy) {
        // Unlike backOnly, this never notifies the config of side changes.
        if (energy == null) {
            return;
        }
        boolean elsewhere = false;
        for (RelativeSide side : RelativeSide.values()) {
            if (side != RelativeSide.BACK && energy.getDataType(side) == DataType.OUTPUT) {
                energy.setDataType(DataType.NONE, side);
                elsewhere = true;
            }
        }
        // Back is made the output only when another side had to be turned off. With no output
        // anywhere, nothing changes. Example: left and top outputs become none and back becomes
        // the output.
        if (elsewhere) {
            energy.setDataType(DataType.OUTPUT, RelativeSide.BACK);
        }
    }
}
