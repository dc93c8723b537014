// Stand-in for the Mekanism mod: a multi-block machine whose bounding blocks forward power and capabilities to it.
package mekanism.common.tile.interfaces;

import mekanism.common.tile.base.CapabilityTileEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.neoforged.neoforge.capabilities.BlockCapability;
import org.jetbrains.annotations.Nullable;

/**
 * Defaults ignore offsets: no power reaction, comparator signal 0, and the tile's own capability
 * or null.
 */
public interface IBoundingBlock {
    default void onBoundingBlockPowerChange(BlockPos boundingPos, int oldLevel, int newLevel) {
    }

    default int getBoundingComparatorSignal(Vec3i offset) {
        return 0;
    }

    default boolean isOffsetCapabilityDisabled(BlockCapability<?, @Nullable Direction> capability, Direction side, Vec3i offset) {
        return false;
    }

    @Nullable
    default <T> T getOffsetCapabilityIfEnabled(BlockCapability<T, @Nullable Direction> capability, Direction side, Vec3i offset) {
        return this instanceof CapabilityTileEntity tile ? tile.getCapability(capability, side) : null;
    }
}
