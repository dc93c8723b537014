package io.github.obleria.mekanismengineering.integration.mekanism.pump;

import com.mojang.logging.LogUtils;

import io.github.obleria.mekanismengineering.common.ForeignCall;
import io.github.obleria.mekanismengineering.common.WarnOnce;
import io.github.obleria.mekanismengineering.common.pump.DryZones;
import io.github.obleria.mekanismengineering.common.pump.ZoneHeight;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.event.level.block.CreateFluidSourceEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

/**
 * Keeps fluid sources from renewing inside the zones that running pumps hold dry,
 * by vetoing {@link CreateFluidSourceEvent}.
 */
public final class PumpSourceGuard {

    /** Every pump's held zone. */
    private static final DryZones ZONES = new DryZones();

    private PumpSourceGuard() {}

    /**
     * Holds the pump's zone, clamped to the zone height and the level's build
     * limits, or releases it when the pump has not started or the zone is empty.
     */
    static void hold(Level level, BlockPos pump, int radius, ZoneHeight height, boolean started, PumpFilters filters) {
        // The zone is a cube of the given radius around the pump, cut vertically.
        int core = pump.getY();
        // With core 64 and radius 10, the zone spans at most 54 to 74, further cut by the zone
        // height and the build limits.
        int bottom = Math.max(core - radius, height.minY(core, radius, level.getMinBuildHeight()));
        // The last buildable y is one below getMaxBuildHeight.
        int top = Math.min(core + radius, height.maxY(core, radius, level.getMaxBuildHeight() - 1));
        // An inverted range means nothing is left to hold, so any earlier hold is dropped.
        if (!started || top < bottom) {
            release(level, pump);
            return;
        }
        // When the table is full the zone is not held; the warning is limited by its WarnOnce key.
        if (!ZONES.hold(level, pump.asLong(), pump.getX() - radius, bottom, pump.getZ() - radius,
              pump.getX() + radius, top, pump.getZ() + radius, level.getGameTime(), filters)
              && WarnOnce.allow("pumpsourceguard.full", 1)) LogUtils.getLogger().warn(
              "{} Quantum Digital Pump zones are already held dry: the zone of the pump at {} {} {} is not, and its sources renew as vanilla's",
              DryZones.MAX_HELD, pump.getX(), pump.getY(), pump.getZ()
        );
    }

    /** Drops the pump's held zone. */
    static void release(Level level, BlockPos pump) {
        // Zones are keyed by level and the pump's packed position.
        ZONES.release(level, pump.asLong());
    }

    public static void onCreateFluidSource(CreateFluidSourceEvent event) {
        // Only ever turns conversion off, and only when it is still on.
        if (event.canConvert() && vetoes(event.getLevel(), event.getPos(), event.getState().getFluidState().getType())) event.setCanConvert(false);
    }

    /**
     * Whether a held zone refuses this renewal; a failing question is no veto.
     */
    private static boolean vetoes(Level level, BlockPos neighbour, Fluid fluid) {
        // A throw yields false, so the source renews, and the failure goes to askThrew.
        return ForeignCall.get(
              PumpSourceGuard::ask, level, neighbour, fluid, false, PumpSourceGuard::askThrew, level
        );
    }

    private static Boolean ask(Level level, BlockPos neighbour, Fluid fluid) {
        return ZONES.vetoes(level, neighbour.getX(), neighbour.getY(), neighbour.getZ(), fluid, level.getGameTime());
    }

    /**
     * Reports, once, that a held zone could not answer; the source then renews.
     */
    private static void askThrew(Object where, Throwable failure) {
        if (WarnOnce.allow("pumpsourceguard.threw", 1)) LogUtils.getLogger().warn(
              "A Quantum Digital Pump's held zone could not tell which fluid it keeps ({}); that source renews as vanilla's",
              failure.getClass().getName()
        );
    }

    public static void onServerStopped(ServerStoppedEvent event) {
        // ZONES is static, so it is emptied when the server stops and holds nothing when another
        // server starts in the same process.
        ZONES.clear();
    }

}
