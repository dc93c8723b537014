// Stand-in for the Mekanism mod: block entity base with save marking and reduced update tags.
package mekanism.common.tile.base;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class TileEntityUpdateable extends BlockEntity {
    protected TileEntityUpdateable(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public boolean isRemote() {
        return level != null && level.isClientSide();
    }

    public void markForSave() {
        if (level != null) {
            level.blockEntityChanged(worldPosition);
        }
    }

    public GlobalPos getTileGlobalPos() {
        return GlobalPos.of(level.dimension(), worldPosition);
    }

    public CompoundTag getReducedUpdateTag(HolderLookup.Provider provider) {
        return new CompoundTag();
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider provider) {
    }

    public void updateModelData() {
    }

    public void sendUpdatePacket() {
        if (level != null && !level.isClientSide()) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }
}
