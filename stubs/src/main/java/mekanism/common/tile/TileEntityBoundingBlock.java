// Stand-in for the Mekanism mod: a bounding block's tile, pointing at the main block of a multi-block machine (its client copy too).
package mekanism.common.tile;

import mekanism.common.registries.MekanismTileEntityTypes;
import mekanism.common.tile.base.TileEntityUpdateable;
import mekanism.common.tile.interfaces.IBoundingBlock;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public class TileEntityBoundingBlock extends TileEntityUpdateable {
    private BlockPos mainPos = BlockPos.ZERO;
    private boolean receivedCoords;
    private int currentRedstoneLevel;

    public TileEntityBoundingBlock(BlockPos pos, BlockState state) {
        super(MekanismTileEntityTypes.BOUNDING_BLOCK.get(), pos, state);
    }

    public void setMainLocation(@Nullable BlockPos pos, boolean sendUpdate) {
        receivedCoords = pos != null;
        mainPos = pos == null ? BlockPos.ZERO : pos.immutable();
        markForSave();
        if (sendUpdate) {
            sendUpdatePacket();
        }
    }

    public boolean hasReceivedCoords() {
        return receivedCoords;
    }

    public BlockPos getMainPos() {
        return mainPos;
    }

    @Nullable
    public BlockEntity getMainTile(BlockPos from) {
        return receivedCoords && level != null ? level.getBlockEntity(mainPos) : null;
    }

    /** A capability of the bounding block: the main block's, for this block's offset from it, unless the main block disables it there. */
    public static <T> net.neoforged.neoforge.capabilities.ICapabilityProvider<TileEntityBoundingBlock, net.minecraft.core.@Nullable Direction, T> proxyCapability(
          net.neoforged.neoforge.capabilities.BlockCapability<T, net.minecraft.core.@Nullable Direction> capability) {
        return (tile, side) -> {
            if (tile.getMainTile(tile.getBlockPos()) instanceof IBoundingBlock main) {
                net.minecraft.core.Vec3i offset = tile.getBlockPos().subtract(tile.getMainPos());
                if (!main.isOffsetCapabilityDisabled(capability, side, offset)) {
                    return main.getOffsetCapabilityIfEnabled(capability, side, offset);
                }
            }
            return null;
        };
    }

    public void onNeighborChange(Level world, Block block, BlockPos neighborPos) {
        if (world.isClientSide()) {
            return;
        }
        int power = world.getBestNeighborSignal(worldPosition);
        if (power != currentRedstoneLevel) {
            int old = currentRedstoneLevel;
            currentRedstoneLevel = power;
            if (getMainTile(worldPosition) instanceof IBoundingBlock main) {
                main.onBoundingBlockPowerChange(worldPosition, old, power);
            }
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.saveAdditional(tag, provider);
        if (receivedCoords) {
            tag.put("main", NbtUtils.writeBlockPos(mainPos));
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.loadAdditional(tag, provider);
        readMain(tag);
    }

    /** The client's copy is told where its main block is. */
    @Override
    public CompoundTag getReducedUpdateTag(HolderLookup.Provider provider) {
        CompoundTag tag = super.getReducedUpdateTag(provider);
        if (receivedCoords) {
            tag.put("main", NbtUtils.writeBlockPos(mainPos));
        }
        return tag;
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider provider) {
        super.handleUpdateTag(tag, provider);
        readMain(tag);
    }

    private void readMain(CompoundTag tag) {
        receivedCoords = tag.contains("main");
        mainPos = NbtUtils.readBlockPos(tag, "main").orElse(BlockPos.ZERO);
    }
}
