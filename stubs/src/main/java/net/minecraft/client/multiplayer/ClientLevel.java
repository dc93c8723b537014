// Stand-in for Minecraft: the level as the client holds it. In this one process the client views the server's level:
// its chunks, time, rules, recipes, registries and players, as the server would send them; a block the client sets
// itself changes only when the server sets it. Block entities it holds as its own copies: made when it first sees one,
// loaded with the server block entity's update tag, fed the update packet of each block update, and dropped when the
// server's is gone or its chunk unloads.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkSource;

public class ClientLevel extends Level {
    private final ServerLevel viewed;
    /** The client's copies by position, each with the server block entity it was made from. */
    private final Map<BlockPos, Copy> copies = new HashMap<>();

    public ClientLevel(ServerLevel viewed) {
        super(viewed.dimension(), viewed.dimensionType(), true);
        this.viewed = viewed;
    }

    @Override
    public ChunkSource getChunkSource() {
        return viewed.getChunkSource();
    }

    /** The client's copy of the server's block entity there: made when first seen, dropped once the server's is gone. */
    @Nullable
    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        BlockEntity served = viewed.getBlockEntity(pos);
        Copy known = copies.get(pos);
        if (known != null && (known.served != served || known.copy.isRemoved())) {
            copies.remove(pos);
            known.copy.setRemoved();
            known = null;
        }
        if (served == null) {
            return null;
        }
        if (known == null) {
            BlockEntity copy = served.getType().create(pos, served.getBlockState());
            copy.setLevel(this);
            copy.handleUpdateTag(served.getUpdateTag(registryAccess()), registryAccess());
            known = new Copy(served, copy);
            copies.put(pos.immutable(), known);
        } else if (known.copy.getBlockState() != served.getBlockState()) {
            known.copy.setBlockState(served.getBlockState());
        }
        return known.copy;
    }

    /**
     * A block update the server level sends, as the block update packet does: a copy seen before gets the block
     * entity's update packet (its update tag where it sends none), a new block entity is seen, a gone one is dropped.
     */
    public void blockUpdated(Level level, BlockPos pos) {
        if (level != viewed) {
            return;
        }
        Copy before = copies.get(pos);
        BlockEntity copy = getBlockEntity(pos);
        if (copy == null || before == null || before.copy != copy) {
            return;
        }
        ClientboundBlockEntityDataPacket packet = before.served.getUpdatePacket();
        if (packet != null) {
            copy.onDataPacket(packet, registryAccess());
        } else {
            copy.handleUpdateTag(before.served.getUpdateTag(registryAccess()), registryAccess());
        }
    }

    /**
     * A block the client sets itself, as its guess at what a player's click does there: the server's level, which this
     * one views, makes the change when the click reaches the server, so nothing is written here.
     */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        return !isOutsideBuildHeight(pos);
    }

    /** The server unloaded a chunk of the level viewed: the copies of its block entities are removed. */
    public void forgetChunk(Level level, ChunkPos chunk) {
        if (level != viewed) {
            return;
        }
        copies.entrySet().removeIf(entry -> {
            boolean inChunk = new ChunkPos(entry.getKey()).equals(chunk);
            if (inChunk) {
                entry.getValue().copy.setRemoved();
            }
            return inChunk;
        });
    }

    @Override
    public long getGameTime() {
        return viewed.getGameTime();
    }

    @Override
    public GameRules getGameRules() {
        return viewed.getGameRules();
    }

    @Override
    public RecipeManager getRecipeManager() {
        return viewed.getRecipeManager();
    }

    @Override
    public MinecraftServer getServer() {
        return null;
    }

    @Override
    public RegistryAccess registryAccess() {
        return viewed.registryAccess();
    }

    @Override
    public List<? extends Player> players() {
        return viewed.players();
    }

    private record Copy(BlockEntity served, BlockEntity copy) {
    }
}
