package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import io.github.obleria.mekanismengineering.config.ServerConfig;

import mekanism.common.registries.MekanismBlocks;
import mekanism.common.tags.MekanismTags;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.HangingEntity;
import net.minecraft.world.entity.vehicle.VehicleEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.Tags;

import org.jetbrains.annotations.Nullable;

/// Questions about the ground at a relocation site: its height, what stands
/// on it, and what may not be removed.
final class RelocationTerrain {
    /**
     * Footprint half-width: a five-by-five square around the centre.
     */
    static final int PLATFORM_RADIUS = 2;

    private RelocationTerrain() {}

    /// The highest top of the footprint, or null when it is more uneven than
    /// the configured difference or, under a ceiling, a column has no floor.
    @Nullable
    static Integer ground(ServerLevel level, TileEntityQuantumDigitalMiner miner, int cx, int cz) {
        int lowest = Integer.MAX_VALUE, highest = Integer.MIN_VALUE;
        for (int dx = -PLATFORM_RADIUS; dx <= PLATFORM_RADIUS; dx++)
            for (int dz = -PLATFORM_RADIUS; dz <= PLATFORM_RADIUS; dz++) {
                int x = cx + dx, z = cz + dz, top;
                // Under a ceiling the heightmap top would be the roof, so the floor is searched
                // near the miner's own height instead.
                if (level.dimensionType().hasCeiling()) {
                    Integer floor = floor(level, x, z, miner.getBlockPos().getY() - 1);
                    if (floor == null) return null;
                    top = floor;
                } else top = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) - 1;
                lowest = Math.min(lowest, top);
                highest = Math.max(highest, top);
            }
        // For example, tops of 64 and 67 with a limit of 2 differ by 3 and give null. Otherwise
        // the highest top is used, so lower columns are filled up to it.
        return highest - lowest > ServerConfig.get(ServerConfig.RELOCATION_MAX_HEIGHT_DIFFERENCE) ? null : highest;
    }

    /// The highest solid or fluid block with two open blocks above it, searched
    /// within the configured range around the given height.
    @Nullable
    private static Integer floor(ServerLevel level, int x, int z, int around) {
        int range = ServerConfig.get(ServerConfig.RELOCATION_CEILING_SEARCH);
        // Capping at the build limit minus 3 keeps y + 2 inside the build height; the bottom is
        // clamped to the minimum.
        int top = Math.min(around + range, level.getMaxBuildHeight() - 3), bottom = Math.max(around - range, level.getMinBuildHeight());
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // Scanning downward, the first match is the highest floor.
        for (int y = top; y >= bottom; y--) {
            if (solidOrFluid(level.getBlockState(pos.set(x, y, z))) && !solidOrFluid(level.getBlockState(pos.set(x, y + 1, z))) && !solidOrFluid(level.getBlockState(pos.set(x, y + 2, z))))
                return y;
        }
        return null;
    }

    private static boolean solidOrFluid(BlockState state) {
        return state.blocksMotion() || !state.getFluidState().isEmpty();
    }

    /// Living things, vehicles and hanging entities (spectators aside) in the
    /// three-block-high site.
    static boolean occupied(ServerLevel level, int cx, int py, int cz) {
        // The box spans blocks cx-2..cx+2 by cz-2..cz+2 (the +1 covers the far edge of the last
        // block) and three blocks up: platform plus the two machine cells.
        AABB site = new AABB(cx - PLATFORM_RADIUS, py, cz - PLATFORM_RADIUS, cx + PLATFORM_RADIUS + 1, py + 3, cz + PLATFORM_RADIUS + 1);
        return !level.getEntities((Entity) null, site, entity -> !entity.isSpectator()
                && (entity instanceof LivingEntity || entity instanceof VehicleEntity || entity instanceof HangingEntity)).isEmpty();
    }

    /// An unbreakable, sturdy-topped block without a block entity that is not a
    /// Mekanism bounding block: left in place as floor.
    static boolean keptFloor(ServerLevel level, BlockPos pos, BlockState state) {
        // A negative destroy speed means the block cannot be broken.
        return state.getDestroySpeed(level, pos) < 0 && !state.hasBlockEntity() && state.isFaceSturdy(level, pos, Direction.UP) && !state.is(MekanismBlocks.BOUNDING_BLOCK);
    }

    /// Whether the block is nothing but its fluid, not a waterlogged block.
    static boolean pureFluid(BlockState state) {
        // True for a block that is its fluid's own block; a waterlogged slab is a different block,
        // so it gives false.
        return !state.getFluidState().isEmpty() && state.is(state.getFluidState().createLegacyBlock().getBlock());
    }

    /// What may not be removed: lava, block entities, Mekanism bounding blocks,
    /// unbreakable blocks, and blocks tagged as not relocatable or blacklisted
    /// for the miner.
    @Nullable
    static String obstacle(ServerLevel level, BlockPos pos, BlockState state) {
        // Lava is checked first and reported under its own reason, ahead of the general obstacle
        // checks.
        if (state.getFluidState().is(FluidTags.LAVA)) return "lava";
        if (state.hasBlockEntity()
                || state.is(MekanismBlocks.BOUNDING_BLOCK)
                || state.getDestroySpeed(level, pos) < 0
                || state.is(Tags.Blocks.RELOCATION_NOT_SUPPORTED)
                || state.is(MekanismTags.Blocks.MINER_BLACKLIST)) {
            QuantumRelocation.verbose("Relocation place refused: {} at {}", state, pos);
            return "obstacle";
        }
        return null;
    }
}
