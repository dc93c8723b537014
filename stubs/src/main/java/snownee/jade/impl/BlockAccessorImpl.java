// Stand-in for the Jade mod: the accessor for the block under the crosshair, carrying the data the server sent for it.
package snownee.jade.impl;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import snownee.jade.api.BlockAccessor;

public final class BlockAccessorImpl implements BlockAccessor {
    private final Level level;
    private final Player player;
    private final BlockPos pos;
    private final CompoundTag serverData;
    private final boolean showDetails;

    public BlockAccessorImpl(Level level, Player player, BlockPos pos, CompoundTag serverData, boolean showDetails) {
        this.level = level;
        this.player = player;
        this.pos = pos;
        this.serverData = serverData;
        this.showDetails = showDetails;
    }

    @Override
    public Level getLevel() {
        return level;
    }

    @Override
    public Player getPlayer() {
        return player;
    }

    @Override
    public CompoundTag getServerData() {
        return serverData;
    }

    @Override
    public boolean showDetails() {
        return showDetails;
    }

    @Override
    public Block getBlock() {
        // This stub reads the block from the level on every call, unlike Jade's accessor, which
        // keeps the block state it was built with.
        return level.getBlockState(pos).getBlock();
    }

    @Override
    public BlockEntity getBlockEntity() {
        return level.getBlockEntity(pos);
    }

    @Override
    public BlockPos getPosition() {
        return pos;
    }
}
