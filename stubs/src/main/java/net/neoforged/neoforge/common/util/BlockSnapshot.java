// Stand-in for NeoForge: BlockSnapshot, the state and block entity data of one position, kept to be put back later.
package net.neoforged.neoforge.common.util;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockSnapshot {
    private final LevelAccessor level;
    private final BlockPos pos;
    private final BlockState state;
    private final CompoundTag tag;

    private BlockSnapshot(LevelAccessor level, BlockPos pos, BlockState state, CompoundTag tag) {
        this.level = level;
        this.pos = pos.immutable();
        this.state = state;
        this.tag = tag;
    }

    public static BlockSnapshot create(ResourceKey<Level> dim, LevelAccessor level, BlockPos pos) {
        BlockEntity blockEntity = level.getBlockEntity(pos);
        CompoundTag tag = blockEntity == null ? null : blockEntity.saveWithFullMetadata(level.registryAccess());
        return new BlockSnapshot(level, pos, level.getBlockState(pos), tag);
    }

    public LevelAccessor getLevel() {
        return level;
    }

    public BlockPos getPos() {
        return pos;
    }

    public BlockState getState() {
        return state;
    }

    public CompoundTag getTag() {
        return tag;
    }

    /** Puts the kept state back at its position, then the kept block entity data. */
    public boolean restore(int flags) {
        level.setBlock(pos, state, flags);
        restoreBlockEntity(level, pos);
        return true;
    }

    /** Loads the kept block entity data into the block entity now at the position; false when there is nothing to load into. */
    public boolean restoreBlockEntity(LevelAccessor level, BlockPos pos) {
        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (tag == null || blockEntity == null) return false;
        blockEntity.loadWithComponents(tag, level.registryAccess());
        blockEntity.setChanged();
        return true;
    }
}
