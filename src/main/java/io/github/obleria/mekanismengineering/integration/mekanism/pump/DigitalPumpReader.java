package io.github.obleria.mekanismengineering.integration.mekanism.pump;

import io.github.obleria.mekanismengineering.common.pump.ZoneSources;
import io.github.obleria.mekanismengineering.config.FluidBlacklist;
import io.github.obleria.mekanismengineering.config.ServerConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

/**
 * Reads the world for the pump: the source found now, and whether it is still there later. A
 * <b>reused</b> mutable position serves both {@link ZoneSources.Probe} and
 * {@link ZoneSources.Recheck}.
 */
final class DigitalPumpReader implements ZoneSources.Probe, ZoneSources.Recheck {

    /**
     * Every call overwrites this position, so a callee must not keep the one it is handed.
     */
    private final BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
    private ServerLevel level;
    private int ox;
    private int oy;
    private int oz;
    private PumpFilters filters;
    /**
     * The chunk last checked, and whether its blocks can be read.
     */
    private long chunk;
    private boolean reads;

    void aim(ServerLevel level, BlockPos origin, PumpFilters filters) {
        this.level = level;
        this.ox = origin.getX();
        this.oy = origin.getY();
        this.oz = origin.getZ();
        this.filters = filters;
        // A fresh aim has read nothing yet: the key the previous scan left behind must not be reused.
        this.chunk = Long.MIN_VALUE;
    }

    /**
     * Drops the level and filters; sourceAt and stillThere need a new aim() before they are called
     * again.
     */
    void release() {
        this.level = null;
        this.filters = null;
    }

    @Override
    public int sourceAt(int dx, int dy, int dz) {
        int x = ox + dx;
        int y = oy + dy;
        int z = oz + dz;
        // A position above or below the build limits reads as no source.
        if (level.isOutsideBuildHeight(y)) {
            return 0;
        }
        // Blocks are only read in chunks that are loaded and ticking; the check is cached per chunk.
        long key = ChunkPos.asLong(x >> 4, z >> 4);
        // Probes usually stay within one chunk, so the load and ticking check runs only when the
        // chunk key changes.
        if (key != chunk) {
            chunk = key;
            reads = level.hasChunk(x >> 4, z >> 4) && level.shouldTickBlocksAt(key);
        }
        if (!reads) {
            return 0;
        }
        Fluid source = PumpWorld.pickableSource(level, cursor.set(x, y, z));
        // 0 means nothing pumpable here: no pickable source, or a fluid the filters, blacklist or
        // config refuse.
        if (source == null || !allowed(source, filters, level.getGameTime())) {
            return 0;
        }
        return DigitalPumpWork.tagOf(source);
    }

    @Override
    public boolean stillThere(int dx, int dy, int dz, int tag) {
        // Unlike sourceAt, this uses neither the chunk cache nor the build height check.
        Fluid fluid = DigitalPumpWork.fluidOf(tag);
        cursor.set(ox + dx, oy + dy, oz + dz);
        // A chunk that is not ticking is not read.
        return level.shouldTickBlocksAt(ChunkPos.asLong(cursor))
                && allowed(fluid, filters, level.getGameTime())
                && PumpWorld.isSourceOf(level, cursor, fluid);
    }

    /**
     * The filters, then the blacklist, then the water/lava permission. Needs no level.
     */
    static boolean allowed(Fluid fluid, PumpFilters filters, long gameTime) {
        // The filters name source fluids, so a flowing fluid is checked as its source.
        if (!filters.allows(fluid instanceof FlowingFluid flowing ? flowing.getSource() : fluid, gameTime)) {
            return false;
        }
        if (FluidBlacklist.blocks(fluid)) {
            return false;
        }
        // Water and lava always pass this last step; any other fluid passes only when the server
        // config allows it.
        return fluid.isSame(Fluids.WATER)
                || fluid.isSame(Fluids.LAVA)
                || ServerConfig.get(ServerConfig.PUMP_OTHER_FLUIDS);
    }
}
