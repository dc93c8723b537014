package io.github.obleria.mekanismengineering.integration.mekanism.overclocker;

import com.mojang.logging.LogUtils;

import io.github.obleria.mekanismengineering.common.ForeignCall;
import io.github.obleria.mekanismengineering.common.WarnOnce;
import io.github.obleria.mekanismengineering.integration.mekanism.WorldRights;

import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;

import org.jetbrains.annotations.Nullable;

/**
 * Classifies the blocks inside a Quantum Digital Time Overclocker's zone: what ticks there, and
 * whether the machine's owner may act on it.
 */
final class ZoneBlocks {

    /** How a position ticks: not at all, through its block entity ticker, or at random. */
    enum Kind {NONE, TICKER, RANDOM}

    /**
     * All of these are set by read, which must run before any other call; server is null until
     * then.
     */
    private ServerLevel server;
    private long now;
    private boolean whitelist;
    private ZoneFilters list = new ZoneFilters();
    private Set<Block> blacklist = Set.of();
    /** Results of the last classification. */
    @Nullable private BlockEntity foundTarget;
    @Nullable private BlockEntityTicker<BlockEntity> foundTicker;
    private BlockState foundState = Blocks.AIR.defaultBlockState();
    /** Permission checks on behalf of the machine's owner. */
    private final WorldRights rights = new WorldRights();

    void read(ServerLevel level, long gameTime, boolean listIsWhitelist,
              ZoneFilters machineList, Set<Block> serverBlacklist, BlockPos machine,
              @Nullable UUID owner) {
        rights.at(level, machine, owner);
        server = level;
        now = gameTime;
        whitelist = listIsWhitelist;
        list = machineList;
        blacklist = serverBlacklist;
    }

    @Nullable BlockEntity target() {
        return foundTarget;
    }

    @Nullable BlockEntityTicker<BlockEntity> ticker() {
        return foundTicker;
    }

    /** Whether the last found ticking tile is currently doing work. */
    boolean tickerWorking() {
        return foundTarget != null && foundTicker != null && TimeOverclockerDriver.isWorking(foundTarget);
    }

    /** State of the last classified position. */
    BlockState state() {
        return foundState;
    }

    /**
     * Whether the box may hold something to run: the section at its lower corner ticks randomly,
     * or the chunk has a block entity inside the box. False when the chunk is not ticking or not
     * loaded.
     */
    boolean mayHold(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        // Only the chunk and section holding the lower corner are looked at, so a box crossing
        // into another chunk or section is judged by that corner alone.
        int cx = minX >> 4;
        int cz = minZ >> 4;
        if (!server.shouldTickBlocksAt(ChunkPos.asLong(cx, cz))) {
            return false;
        }
        // getChunkNow does not load the chunk; an unloaded one gives null.
        LevelChunk chunk = server.getChunkSource().getChunkNow(cx, cz);
        if (chunk == null) {
            return false;
        }
        int index = chunk.getSectionIndex(minY);
        // A minY outside the world's height has no section.
        if (index < 0 || index >= chunk.getSections().length) {
            return false;
        }
        LevelChunkSection section = chunk.getSection(index);
        if (section.isRandomlyTicking()) {
            return true;
        }
        // Every block entity of the whole chunk is tested against the box, so the cost grows with
        // the chunk's block entities.
        for (BlockPos pos : chunk.getBlockEntities().keySet()) {
            if (inBox(pos, minX, minY, minZ, maxX, maxY, maxZ)) {
                return true;
            }
        }
        return false;
    }

    private static boolean inBox(BlockPos pos, int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        return pos.getX() >= minX && pos.getX() <= maxX
                && pos.getY() >= minY && pos.getY() <= maxY
                && pos.getZ() >= minZ && pos.getZ() <= maxZ;
    }

    /** Loaded, inside the world border and in a chunk whose blocks tick. */
    boolean ticksAt(BlockPos pos) {
        return server.hasChunkAt(pos) && server.getWorldBorder().isWithinBounds(pos)
                && server.shouldTickBlocksAt(ChunkPos.asLong(pos));
    }

    private boolean listAllows(Block block) {
        return list.allows(whitelist, block, now);
    }

    /** Classifies a position; {@code NONE} when it does not tick. */
    Kind kindAt(BlockPos pos) {
        // Cleared first so a target found at an earlier position is never returned for this one.
        foundTarget = null;
        foundTicker = null;
        return ticksAt(pos) ? classify(pos) : Kind.NONE;
    }

    /** Same answer, for a position already known to tick. */
    Kind kindAtTicked(BlockPos pos) {
        foundTarget = null;
        foundTicker = null;
        return classify(pos);
    }

    private Kind classify(BlockPos pos) {
        BlockState state = server.getBlockState(pos);
        // Set before the air check, so state() reports air too; tickerKind reads this field, so it
        // must be set before that call.
        foundState = state;
        if (state.isAir()) {
            return Kind.NONE;
        }
        // A block that throws inside tickerKind is reported by foreignThrew with its position.
        Kind ticked = ForeignCall.get(
                ZoneBlocks::tickerKind, this, pos, null, ZoneBlocks::foreignThrew, pos);
        // Null from tickerKind falls back on the state's random ticking; NONE stays NONE, so an
        // excluded block is not randomly ticked either.
        Kind kind = ticked != null ? ticked : state.isRandomlyTicking() ? Kind.RANDOM : Kind.NONE;
        if (kind != Kind.NONE
                && !rights.permits(server, pos, kind == Kind.TICKER ? WorldRights.Act.USE : WorldRights.Act.PLACE)) {
            foundTarget = null;
            foundTicker = null;
            return Kind.NONE;
        }
        return kind;
    }

    /**
     * {@code TICKER} when the tile is an allowed target with a ticker, {@code NONE} when the
     * position is excluded, and null to fall back on random ticking.
     */
    private static Kind tickerKind(ZoneBlocks self, BlockPos pos) {
        BlockEntity entity = self.server.getBlockEntity(pos);
        if (TimeOverclockerDriver.reasonFor(entity, self.foundState, self.blacklist) == OverclockerRules.FaceReason.NONE
                && self.listAllows(self.foundState.getBlock())) {
            if (entity != null) {
                // Only a tile that resolves to itself is run here; a non-master part, or one
                // mapped to another machine, is excluded.
                if (TimeOverclockerDriver.target(entity, self.now) != entity) {
                    return Kind.NONE;
                }
                BlockEntityTicker<BlockEntity> ticker = TimeOverclockerDriver.tickerOf(self.server, entity);
                if (ticker != null) {
                    self.foundTarget = entity;
                    self.foundTicker = ticker;
                    return Kind.TICKER;
                }
            }
            // Allowed, but with no tile or no ticker: left to random ticking.
            return null;
        }
        return Kind.NONE;
    }

    /** Logs a block that threw while being scanned, at most three times. */
    private static void foreignThrew(BlockPos where, Throwable failure) {
        if (WarnOnce.allow("zoneblocks.foreign", 3)) {
            LogUtils.getLogger().warn(
                    "A block at {} {} {} threw when the Quantum Digital Time Overclocker scanned it ({}); it is left alone",
                    where.getX(), where.getY(), where.getZ(), failure.getClass().getName());
        }
    }

}
