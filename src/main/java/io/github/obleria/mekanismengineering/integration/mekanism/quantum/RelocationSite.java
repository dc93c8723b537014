package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import io.github.obleria.mekanismengineering.common.quantum.MinedZone;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/// Where a relocated miner stands: which cells to clear, which to fill as
/// platform, and where to put the machine.
final class RelocationSite {
    /**
     * Footprint half-width: cells from -2 to 2 around the centre, a five-by-five square.
     */
    private static final int RADIUS = 2;

    /// One cell to change and the state it becomes.
    record Change(BlockPos pos, BlockState to) {}

    /// A destination worked out from the live world: the zone, the machine
    /// position, the cells to clear, the platform cells and the facing.
    record Plan(
            MinedZone zone,
            BlockPos machinePos,
            List<Change> clear,
            List<BlockPos> platform,
            @Nullable Direction facing) {}

    /// The outcome of weighing a destination: a plan, or the reason it was
    /// refused.
    record Evaluation(@Nullable Plan plan, @Nullable String refusal) {
        /**
         * A refusal carries no plan, so a caller can tell the outcome by which field is null.
         */
        static Evaluation refused(String reason) {
            return new Evaluation(null, reason);
        }
    }

    private RelocationSite() {}

    /// The chunks the five-by-five footprint touches, found from its corners.
    static Set<ChunkPos> chunks(MinedZone zone) {
        Set<ChunkPos> chunks = new LinkedHashSet<>();
        // The step is RADIUS * 2, so dx and dz take only -2 and 2, the four corners. A five-wide
        // square is narrower than a chunk, so its corners reach every chunk it touches. The set
        // drops repeats: a centre well inside one chunk gives a single entry.
        for (int dx = -RADIUS; dx <= RADIUS; dx += RADIUS * 2)
            for (int dz = -RADIUS; dz <= RADIUS; dz += RADIUS * 2)
                chunks.add(new ChunkPos(new BlockPos(zone.centerX() + dx, 0, zone.centerZ() + dz)));
        return chunks;
    }

    /// Weighs a destination: the ground height (given or found), entities in
    /// the way, the machine space, the platform layer and the player's rights.
    static Evaluation evaluate(
            ServerLevel level, TileEntityQuantumDigitalMiner miner, ServerPlayer player, MinedZone zone, @Nullable Integer platformY, @Nullable Direction facing) {
        int cx = zone.centerX(), cz = zone.centerZ();
        // A given platform height wins; the ground is only surveyed when none is given.
        Integer fixed = platformY != null ? platformY : RelocationTerrain.ground(level, miner, cx, cz);
        int py;
        // py is assigned only when fixed is non-null. A rough footprint and a height outside the
        // build limits are both reported as "uneven".
        if (fixed == null || outsideBuildHeight(level, py = fixed)) return Evaluation.refused("uneven");
        // The machine stands one block above the platform layer.
        BlockPos machinePos = new BlockPos(cx, py + 1, cz);
        // Entities are checked before any change is collected, so an occupied site lists nothing.
        if (RelocationTerrain.occupied(level, cx, py, cz)) return Evaluation.refused("occupied");
        List<Change> clear = new ArrayList<>();
        List<BlockPos> platform = new ArrayList<>();
        String refusal = refusal(level, player, machinePos, clear, platform);
        if (refusal != null) return Evaluation.refused(refusal);
        return new Evaluation(new Plan(new MinedZone(zone.dimension(), cx, cz, zone.radius(), zone.minY(), zone.maxY()), machinePos, clear, platform, facing), null);
    }

    /// Whether the platform at py, with two blocks above it, leaves the build
    /// height.
    private static boolean outsideBuildHeight(ServerLevel level, int py) {
        // The platform is at py and the machine fills py + 1 and py + 2. With a build limit of
        // 320, py may be at most 317.
        return py < level.getMinBuildHeight() || py + 2 >= level.getMaxBuildHeight();
    }

    @Nullable
    private static String refusal(ServerLevel level, ServerPlayer player, BlockPos machinePos, List<Change> clear, List<BlockPos> platform) {
        // Order matters: the machine space and the platform layer fill the clear and platform
        // lists, and the rights check needs both lists complete. After a refusal the partly filled
        // lists are dropped with it.
        String refusal = machineSpace(level, machinePos, clear);
        if (refusal != null) return refusal;
        refusal = platformLayer(level, machinePos, clear, platform);
        if (refusal != null) return refusal;
        return RelocationRights.denied(level, player, machinePos, clear, platform);
    }

    /// The three-by-three, two-high space the miner stands in; returns the
    /// first obstacle found.
    @Nullable
    private static String machineSpace(ServerLevel level, BlockPos machinePos, List<Change> clear) {
        for (int dx = -1; dx <= 1; dx++)
            for (int dz = -1; dz <= 1; dz++) {
                String refusal = machineColumn(level, machinePos.offset(dx, 0, dz), clear);
                if (refusal != null) return refusal;
            }
        return null;
    }

    @Nullable
    private static String machineColumn(ServerLevel level, BlockPos bottom, List<Change> clear) {
        for (int dy = 0; dy <= 1; dy++) {
            BlockPos pos = bottom.above(dy);
            BlockState state = level.getBlockState(pos);
            // Air needs no clearing and is never listed.
            if (state.isAir()) continue;
            String refusal = RelocationTerrain.obstacle(level, pos, state);
            if (refusal != null) return refusal;
            // Only blocks that passed the obstacle check are queued to become air.
            clear.add(new Change(pos, Blocks.AIR.defaultBlockState()));
        }
        return null;
    }

    /// The five-by-five layer under the machine; cells that are not stone,
    /// cobblestone or kept floor become platform.
    @Nullable
    private static String platformLayer(ServerLevel level, BlockPos machinePos, List<Change> clear, List<BlockPos> platform) {
        for (int dx = -RADIUS; dx <= RADIUS; dx++)
            for (int dz = -RADIUS; dz <= RADIUS; dz++) {
                String refusal = platformCell(level, machinePos.offset(dx, -1, dz), clear, platform);
                if (refusal != null) return refusal;
            }
        return null;
    }

    @Nullable
    private static String platformCell(ServerLevel level, BlockPos pos, List<Change> clear, List<BlockPos> platform) {
        BlockState state = level.getBlockState(pos);
        // Stone, cobblestone and kept floor stay as they are and go in neither list.
        if (state.is(Blocks.STONE) || state.is(Blocks.COBBLESTONE) || RelocationTerrain.keptFloor(level, pos, state)) return null;
        if (!state.isAir()) {
            String refusal = RelocationTerrain.obstacle(level, pos, state);
            if (refusal != null) return refusal;
            // A pure fluid is not cleared to air; a waterlogged or other block is. Either way the
            // cell still becomes platform below.
            if (!RelocationTerrain.pureFluid(state)) clear.add(new Change(pos, Blocks.AIR.defaultBlockState()));
        }
        // Air and cleared cells alike are filled as platform.
        platform.add(pos);
        return null;
    }

    /// Whether a destination works, and why not.
    @Nullable
    static String preview(ServerLevel level, int cx, int py, int cz) {
        // Both of these are settled before any block is read.
        if (outsideBuildHeight(level, py)) return "uneven";
        if (!cornersLoaded(level, cx, py, cz)) return "unloaded";
        if (RelocationTerrain.occupied(level, cx, py, cz)) return "occupied";
        return firstObstacle(level, cx, py, cz);
    }

    private static boolean cornersLoaded(ServerLevel level, int cx, int py, int cz) {
        for (int dx = -RADIUS; dx <= RADIUS; dx += RADIUS * 2)
            for (int dz = -RADIUS; dz <= RADIUS; dz += RADIUS * 2)
                if (!level.hasChunkAt(new BlockPos(cx + dx, py, cz + dz))) return false;
        return true;
    }

    @Nullable
    private static String firstObstacle(ServerLevel level, int cx, int py, int cz) {
        for (int dx = -RADIUS; dx <= RADIUS; dx++)
            for (int dz = -RADIUS; dz <= RADIUS; dz++) {
                // The outer ring (|dx| or |dz| equal to 2) is outside the three-by-three machine,
                // so only its floor is checked.
                String refusal = previewColumn(level, cx + dx, py, cz + dz, Math.abs(dx) > 1 || Math.abs(dz) > 1);
                if (refusal != null) return refusal;
            }
        return null;
    }

    /// One cell's column: the floor at py and, inside the machine's footprint,
    /// the two blocks above it. A kept floor is no obstacle at py.
    @Nullable
    private static String previewColumn(ServerLevel level, int x, int py, int z, boolean beyondTheMachine) {
        // dy 0 is the floor at py; dy 1 and 2 are the two cells the machine fills.
        for (int dy = 0; dy <= 2; dy++) {
            if (dy > 0 && beyondTheMachine) continue;
            BlockPos pos = new BlockPos(x, py + dy, z);
            BlockState state = level.getBlockState(pos);
            // Kept floor is allowed only at floor height; an unbreakable block above it is still
            // an obstacle.
            if (state.isAir() || (dy == 0 && RelocationTerrain.keptFloor(level, pos, state))) continue;
            String refusal = RelocationTerrain.obstacle(level, pos, state);
            if (refusal != null) return refusal;
        }
        return null;
    }
}
