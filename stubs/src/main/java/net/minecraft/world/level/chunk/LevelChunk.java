// Stand-in for Minecraft: a loaded chunk of a level — places states, keeps and ticks its block entities, lets them go
// when it unloads.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.TickingBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk extends ChunkAccess {
    private final Level level;
    private final Map<BlockPos, BoundTicker> tickersInLevel = new HashMap<>();
    private boolean loaded = true;

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos, level);
        this.level = level;
    }

    public Level getLevel() {
        return level;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public Map<BlockPos, BlockEntity> getBlockEntities() {
        return blockEntities;
    }

    @Nullable
    @Override
    public BlockState setBlockState(BlockPos pos, BlockState state, boolean movedByPiston) {
        int y = pos.getY();
        LevelChunkSection section = sections[getSectionIndex(y)];
        int x = pos.getX() & 15;
        int z = pos.getZ() & 15;
        // This stub writes only the section, while Minecraft's setBlockState also updates the
        // chunk's heightmaps and the light engine's section status.
        BlockState old = section.setBlockState(x, y & 15, z, state);
        if (old == state) {
            return null;
        }
        Block block = state.getBlock();
        boolean hadBlockEntity = old.hasBlockEntity();
        if (!level.isClientSide) {
            old.onRemove(level, pos, state, movedByPiston);
        } else if (!old.is(block) && hadBlockEntity) {
            removeBlockEntity(pos);
        }
        if (!section.getBlockState(x, y & 15, z).is(block)) {
            return null;
        }
        if (state.hasBlockEntity()) {
            BlockEntity blockEntity = getBlockEntity(pos);
            if (blockEntity == null) {
                blockEntity = ((EntityBlock) block).newBlockEntity(pos, state);
                if (blockEntity != null) {
                    addAndRegisterBlockEntity(blockEntity);
                }
            } else {
                blockEntity.setBlockState(state);
                updateBlockEntityTicker(blockEntity);
            }
        }
        // As in NeoForge: the new block's onPlace runs once its block entity stands.
        if (!level.isClientSide) {
            state.onPlace(level, pos, old, movedByPiston);
        }
        setUnsaved(true);
        return old;
    }

    @Nullable
    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        BlockEntity blockEntity = blockEntities.get(pos);
        if (blockEntity != null && blockEntity.isRemoved()) {
            blockEntities.remove(pos);
            return null;
        }
        return blockEntity;
    }

    public void addAndRegisterBlockEntity(BlockEntity blockEntity) {
        setBlockEntity(blockEntity);
        if (loaded) {
            level.onBlockEntityAdded(blockEntity);
            updateBlockEntityTicker(blockEntity);
        }
    }

    @Override
    public void setBlockEntity(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.getBlockPos();
        if (!getBlockState(pos).hasBlockEntity()) {
            return;
        }
        blockEntity.setLevel(level);
        blockEntity.clearRemoved();
        BlockEntity old = blockEntities.put(pos.immutable(), blockEntity);
        if (old != null && old != blockEntity) {
            old.setRemoved();
        }
    }

    @Override
    public void removeBlockEntity(BlockPos pos) {
        BlockEntity removed = blockEntities.remove(pos);
        if (removed != null) {
            removed.setRemoved();
        }
        BoundTicker ticker = tickersInLevel.remove(pos);
        if (ticker != null) {
            ticker.ticker = null;
        }
    }

    /** The chunk unloads: each block entity hears so (NeoForge), then all are removed with their tickers. */
    public void clearAllBlockEntities() {
        List<BlockEntity> all = List.copyOf(blockEntities.values());
        all.forEach(BlockEntity::onChunkUnloaded);
        all.forEach(BlockEntity::setRemoved);
        blockEntities.clear();
        tickersInLevel.values().forEach(bound -> bound.ticker = null);
        tickersInLevel.clear();
    }

    public void registerAllBlockEntitiesAfterLevelLoad() {
        for (BlockEntity blockEntity : blockEntities.values()) {
            level.onBlockEntityAdded(blockEntity);
            updateBlockEntityTicker(blockEntity);
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void updateBlockEntityTicker(T blockEntity) {
        BlockState state = blockEntity.getBlockState();
        BlockEntityTicker<T> ticker = state.getBlock() instanceof EntityBlock entityBlock
                ? entityBlock.getTicker(level, state, (BlockEntityType<T>) blockEntity.getType()) : null;
        BlockPos pos = blockEntity.getBlockPos();
        if (ticker == null) {
            BoundTicker old = tickersInLevel.remove(pos);
            if (old != null) {
                old.ticker = null;
            }
            return;
        }
        BoundTicker bound = tickersInLevel.get(pos);
        if (bound == null) {
            bound = new BoundTicker();
            tickersInLevel.put(pos, bound);
            level.addBlockEntityTicker(bound);
        }
        bound.blockEntity = blockEntity;
        bound.ticker = (BlockEntityTicker<BlockEntity>) ticker;
    }

    /** A block entity's place in the level's ticking list; cleared when the block entity goes. */
    private final class BoundTicker implements TickingBlockEntity {
        private BlockEntity blockEntity;
        @Nullable
        private BlockEntityTicker<BlockEntity> ticker;

        @Override
        public void tick() {
            if (ticker == null || blockEntity.isRemoved() || !blockEntity.hasLevel()) {
                return;
            }
            BlockPos pos = blockEntity.getBlockPos();
            if (level.shouldTickBlocksAt(pos)) {
                BlockState state = getBlockState(pos);
                // This stub skips a state the block entity type does not accept without a word,
                // while Minecraft logs a warning once; Minecraft also turns an exception from the
                // ticker into a crash report.
                if (blockEntity.getType().isValid(state)) {
                    ticker.tick(level, pos, state, blockEntity);
                }
            }
        }

        @Override
        public boolean isRemoved() {
            return ticker == null || blockEntity.isRemoved();
        }

        @Override
        public BlockPos getPos() {
            return blockEntity.getBlockPos();
        }

        @Override
        public String getType() {
            return String.valueOf(BlockEntityType.getKey(blockEntity.getType()));
        }
    }
}
