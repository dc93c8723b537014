package io.github.obleria.mekanismengineering.integration.mekanism.pump;

import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.material.Fluid;

import org.jetbrains.annotations.Nullable;

/**
 * Remembers one intake pipe together with the fluid drawn there; the two are either both set or
 * both null.
 */
final class RememberedIntake {
    @Nullable
    private BlockPos pipe;
    /** Null whenever {@link #pipe} is null. */
    @Nullable
    private Fluid fluid;

    @Nullable
    BlockPos pipe() {
        return pipe;
    }

    @Nullable
    Fluid fluid() {
        return fluid;
    }

    /** Keeps the pipe and the fluid only together: if either is missing, both are cleared. */
    void set(@Nullable BlockPos newPipe, @Nullable Fluid newFluid) {
        // Stores an immutable copy, so a mutable position passed in can't later move the
        // remembered pipe.
        pipe = newPipe != null && newFluid != null ? newPipe.immutable() : null;
        fluid = pipe == null ? null : newFluid;
    }

    void forget() {
        pipe = null;
        fluid = null;
    }

    /** Whether the remembered fluid is known and not allowed; an unknown fluid is never refused. */
    boolean refused(Predicate<Fluid> allowed) {
        // Asks the predicate only when a fluid is remembered, so an empty memory is never refused.
        return fluid != null && !allowed.test(fluid);
    }

    /** The remembered intake, if its pipe is among the reached hops. */
    @Nullable
    IntakeProbe.Intake followedIn(Long2IntOpenHashMap hops) {
        // The remembered pipe fills both position arguments; the hop count is read from the map.
        return pipe != null && fluid != null && hops.containsKey(pipe.asLong())
                ? new IntakeProbe.Intake(pipe, pipe, fluid, hops.get(pipe.asLong()), false) : null;
    }

    /** Whether the remembered pipe is among the reached hops. */
    boolean reachedBy(Long2IntOpenHashMap hops) {
        return pipe != null && hops.containsKey(pipe.asLong());
    }
}
