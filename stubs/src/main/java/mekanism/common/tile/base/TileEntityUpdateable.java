// Stand-in for the Mekanism mod: block entity base with save marking and reduced update tags; the reduced tag is what the
// client's copy is loaded with and what each update packet carries to it.
package mekanism.common.tile.base;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Server-side sendUpdatePacket resends the block; the packet carries getReducedUpdateTag, empty
 * here, and on the client goes to handleUpdateTag, which here ignores it, unlike Mekanism, whose
 * block entities read it into the client's copy.
 */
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
    public CompoundTag getUpdateTag(HolderLookup.Provider provider) {
        return getReducedUpdateTag(provider);
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider provider) {
    }

    @Override
    public void onDataPacket(ClientboundBlockEntityDataPacket packet, HolderLookup.Provider provider) {
        if (isRemote()) {
            handleUpdateTag(packet.getTag(), provider);
        }
    }

    public void updateModelData() {
    }

    public void sendUpdatePacket() {
        if (level != null && !level.isClientSide()) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }
}
