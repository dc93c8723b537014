package io.github.obleria.mekanismengineering.integration.mekanism.teleport;

import io.github.obleria.mekanismengineering.common.teleport.SafeSpots;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Turns loaded chunks into cells the safe-spot search understands, and explains why a place was turned down. */
final class Destinations {
    /** Distance from the world border inside which no place is accepted. */
    static final int BORDER_MARGIN = 16;
    /** The height band searched in dimensions with a roof. */
    static final int ROOFED_FROM = 32;
    /**
     * The band is inclusive at both ends, 32 to 110. The searches turn that into an exclusive top
     * of 111 and a span of 78.
     */
    static final int ROOFED_TO = 110;

    /**
     * Why a random place was refused. prefilter and whyNot never give any reason beyond these
     * four.
     */
    enum Reject {
        OCEAN, LAVA, VOID,
        /** Any other reason, such as being too close to the world border. */
        OTHER
    }

    private Destinations() {}

    /** Cells inside the chunk are judged by {@code at}; {@code beside} also reads neighbouring chunks, and an unloaded one answers out. */
    static SafeSpots.Terrain terrain(ServerLevel level, LevelChunk chunk, int ceiling) {
        int minX = chunk.getPos().getMinBlockX();
        int minZ = chunk.getPos().getMinBlockZ();
        int minY = level.getMinBuildHeight();
        // maxY is exclusive, so a cell at y == maxY is already OUT.
        int maxY = Math.min(level.getMaxBuildHeight(), ceiling);
        WorldBorder border = level.getWorldBorder();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        return new SafeSpots.Terrain() {
            @Override
            public SafeSpots.Cell at(int x, int y, int z) {
                // A chunk spans minX to minX + 15. The border margin is measured from the block's
                // centre, so a cell 15.5 blocks from the border is OUT.
                if (x < minX || x > minX + 15 || z < minZ || z > minZ + 15
                        || y < minY || y >= maxY
                        || border.getDistanceToBorder(x + 0.5, z + 0.5) < BORDER_MARGIN) return SafeSpots.Cell.OUT;
                pos.set(x, y, z);
                return cell(chunk, pos, chunk.getBlockState(pos));
            }

            @Override
            public SafeSpots.Cell beside(int x, int y, int z) {
                // Unlike at, beside stops at the build height rather than the ceiling and skips
                // the border check, so cells next to a candidate can still be read.
                if (y < minY || y >= level.getMaxBuildHeight()) return SafeSpots.Cell.OUT;
                // x >> 4 floors for negative values, so x = -1 falls in chunk -1, not chunk 0.
                LevelChunk home = x >> 4 == chunk.getPos().x && z >> 4 == chunk.getPos().z
                        ? chunk : level.getChunkSource().getChunkNow(x >> 4, z >> 4);
                if (home == null) return SafeSpots.Cell.OUT;
                pos.set(x, y, z);
                return cell(home, pos, home.getBlockState(pos));
            }
        };
    }

    /** Blocks that hurt, trap or carry away a body standing in or on them. */
    private static final Set<Block> HARMFUL = Set.of(
            Blocks.MAGMA_BLOCK, Blocks.CACTUS, Blocks.POWDER_SNOW, Blocks.WITHER_ROSE,
            Blocks.SWEET_BERRY_BUSH, Blocks.COBWEB, Blocks.POINTED_DRIPSTONE,
            Blocks.LAVA_CAULDRON, Blocks.NETHER_PORTAL, Blocks.END_PORTAL, Blocks.END_GATEWAY);

    /** Lava, fire, campfires and the blocks listed above. */
    private static boolean harms(BlockState state, FluidState fluid) {
        return fluid.is(FluidTags.LAVA)
                || state.is(BlockTags.FIRE)
                || state.is(BlockTags.CAMPFIRES)
                || HARMFUL.contains(state.getBlock());
    }

    /** Classifies one block: harmful first, then open air or fluid, then floor or wall by the collision shape's top. */
    static SafeSpots.Cell cell(BlockGetter level, BlockPos pos, BlockState state) {
        FluidState fluid = state.getFluidState();
        // Checked before the shape, so a cactus or magma block that could be stood on is still
        // DANGER.
        if (harms(state, fluid)) return SafeSpots.Cell.DANGER;
        VoxelShape shape = state.getCollisionShape(level, pos);
        if (shape.isEmpty()) {
            if (fluid.isEmpty()) return SafeSpots.Cell.OPEN;
            // water is survivable, any other fluid is not
            return fluid.is(FluidTags.WATER) ? SafeSpots.Cell.WATER : SafeSpots.Cell.DANGER;
        }
        // a top between half and full block height can be stood on; anything else blocks
        double top = shape.max(Direction.Axis.Y);
        // A slab (top 0.5) or full block (1.0) is FLOOR. A carpet (0.0625) or a fence (1.5) is
        // BLOCKED.
        return top >= 0.5 && top <= 1.0 ? SafeSpots.Cell.FLOOR : SafeSpots.Cell.BLOCKED;
    }

    /** Random places in a roofed dimension stay below the roof band; other places may use the logical height. */
    static int ceiling(ServerLevel level, boolean random) {
        if (level.dimensionType().hasCeiling()) {
            // +1 because the terrain's top is exclusive, so y = 110 can still be used.
            return random ? ROOFED_TO + 1 : level.getLogicalHeight();
        }
        return level.getMaxBuildHeight();
    }

    /** Where a body is put down: in a roofed dimension the fixed band is searched, elsewhere the search starts above the heightmap. */
    static SafeSpots.Spot surface(ServerLevel level, LevelChunk chunk, int x, int z, SafeSpots.Terrain terrain) {
        if (level.dimensionType().hasCeiling()) {
            return SafeSpots.find(terrain, x, ROOFED_FROM, z,
                    new SafeSpots.Limits(0, ROOFED_TO - ROOFED_FROM, SafeSpots.Limits.DEFAULT.ring()));
        }
        int top = chunk.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        // A heightmap below the build floor means the column has nothing to stand on.
        if (top < level.getMinBuildHeight()) return null;
        return SafeSpots.find(terrain, x, top + 1, z, SafeSpots.Limits.DEFAULT);
    }

    /** Explains why a column of a loaded chunk was turned down. */
    static Reject whyNot(ServerLevel level, LevelChunk chunk, int x, int z) {
        int top = chunk.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z);
        if (top < level.getMinBuildHeight()) return Reject.VOID;
        FluidState fluid = chunk.getFluidState(new BlockPos(x, top, z));
        if (fluid.is(FluidTags.WATER)) return Reject.OCEAN;
        if (fluid.is(FluidTags.LAVA)) return Reject.LAVA;
        return Reject.OTHER;
    }

    /** Cheap check from the world border and the generator's heights, without loading the chunk. Only rejects; null means no objection. */
    static Reject prefilter(ServerLevel level, int x, int z) {
        if (level.getWorldBorder().getDistanceToBorder(x + 0.5, z + 0.5) < BORDER_MARGIN) {
            return Reject.OTHER;
        }
        // In a roofed dimension the generator's heights are not consulted; only the border check
        // applies.
        if (level.dimensionType().hasCeiling()) return null;
        try {
            ChunkGenerator generator = level.getChunkSource().getGenerator();
            RandomState random = level.getChunkSource().randomState();
            int surface = generator.getBaseHeight(x, z, Heightmap.Types.WORLD_SURFACE_WG, level, random);
            // A surface at or one above the build floor counts as void.
            if (surface <= level.getMinBuildHeight() + 1) return Reject.VOID;
            // more than a block between the surface and the floor below it means standing water
            if (surface - generator.getBaseHeight(x, z, Heightmap.Types.OCEAN_FLOOR_WG, level, random) > 1) {
                return Reject.OCEAN;
            }
            // Noise biomes are sampled every four blocks, so x = 100 becomes 25.
            Holder<Biome> biome = level.getUncachedNoiseBiome(x >> 2, surface >> 2, z >> 2);
            return biome.is(BiomeTags.IS_OCEAN) || biome.is(BiomeTags.IS_DEEP_OCEAN) || biome.is(BiomeTags.IS_RIVER)
                    ? Reject.OCEAN : null;
        } catch (RuntimeException | LinkageError | StackOverflowError | AssertionError e) {
            // a generator that cannot answer here leaves the judgement to the loaded chunk
            TeleportSessions.warnOnce("prefilter:" + level.dimension().location(),
                    "Quantum Portable Teleporter: the generator of {} cannot tell a place's height, random places there are judged once loaded ({})",
                    level.dimension().location(), e.toString());
            return null;
        }
    }
}
