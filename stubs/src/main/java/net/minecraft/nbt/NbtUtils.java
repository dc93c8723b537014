// Stand-in for Minecraft: net.minecraft.nbt.NbtUtils, NBT helpers (block positions as int arrays).
package net.minecraft.nbt;

import net.minecraft.core.BlockPos;

import java.util.Optional;

public final class NbtUtils {
    private NbtUtils() {
    }

    public static Tag writeBlockPos(BlockPos pos) {
        return new IntArrayTag(new int[]{pos.getX(), pos.getY(), pos.getZ()});
    }

    public static Optional<BlockPos> readBlockPos(CompoundTag tag, String key) {
        int[] coords = tag.getIntArray(key);
        return coords.length == 3 ? Optional.of(new BlockPos(coords[0], coords[1], coords[2])) : Optional.empty();
    }
}
