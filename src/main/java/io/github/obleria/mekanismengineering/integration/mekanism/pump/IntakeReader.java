package io.github.obleria.mekanismengineering.integration.mekanism.pump;

import io.github.obleria.mekanismengineering.common.pump.PumpIntakeRules;
import io.github.obleria.mekanismengineering.config.FluidBlacklist;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

import org.jetbrains.annotations.Nullable;

/**
 * Looks at one pipe of the line and reports the source it exposes: the pipe's own block when it is
 * fluidlogged with a source, otherwise a source which touches one of its sides. The shape rules are
 * {@code PumpIntakeRules}; the two config switches live here because they change which fluids are
 * even worth reading.
 */
final class IntakeReader {

    /** The sides in the order they are tried: down first, then the horizontals, up last. */
    static final List<Direction> ORDER = List.of(
        Direction.DOWN,
        Direction.NORTH,
        Direction.EAST,
        Direction.SOUTH,
        Direction.WEST,
        Direction.UP
    );
    /**
     * Both switches are on until rules() is called.
     */
    private boolean fluidloggedAllowed = true;
    private boolean otherFluidsAllowed = true;

    void rules(boolean fluidlogged, boolean otherFluids) {

        this.fluidloggedAllowed = fluidlogged;
        this.otherFluidsAllowed = otherFluids;
    }

    /**
     * Whether {@code fluid} may become the watched fluid at all: water and lava always may, everything
     * else only while the other-fluids switch is on, and the blacklist overrides both.
     */
    boolean allowed(Fluid fluid) {
        // isSame also matches the flowing forms of water and lava.
        boolean plain = fluid.isSame(Fluids.WATER) || fluid.isSame(Fluids.LAVA);

        // The blacklist wins over both: a blacklisted water or lava is refused too.
        return (this.otherFluidsAllowed || plain) && !FluidBlacklist.blocks(fluid);
    }

    /**
     * The source {@code pos} exposes, or {@code null} when there is none worth watching. A fluidlogged
     * pipe gives its own block; otherwise a touched source, but only for the last pipe of a branch.
     */
    @Nullable
    IntakeProbe.Intake at(Level level, BlockPos pos, int distance, byte links, boolean end) {
        // fluidloggedAllowed covers the pipe's own block.
        FluidState own = level.getFluidState(pos);

        // The pipe's own fluidlogged source is tried before any side, so it wins even when a side
        // touches another fluid.
        if (own.isSource() && this.fluidloggedAllowed && this.allowed(own.getType()))
            return new IntakeProbe.Intake(pos, pos, own.getType(), distance, end);
        // Touched sources are read only while the other-fluids switch is on, and only for pipes
        // PumpIntakeRules counts as last on their branch.
        if (!this.otherFluidsAllowed || !PumpIntakeRules.lastPipe(links, distance))
            return null;
        return this.touchingSource(level, pos, distance, links, end);
    }

    @Nullable
    private IntakeProbe.Intake touchingSource(Level level, BlockPos pos, int distance, byte links, boolean end) {

        for (Direction side : ORDER) {
            BlockPos next = pos.relative(side);

            // An unloaded neighbour is skipped rather than read.
            if (!level.isLoaded(next))
                continue;
            Fluid fluid = level.getFluidState(next).getType();

            if (fluid == Fluids.EMPTY)
                continue;
            // PumpIntakeRules decides whether this side may feed the pipe, given the fluid's kind
            // and whether the pipe connects on that side.
            if (!PumpIntakeRules.touchingPrimes(fluid.isSame(Fluids.WATER), fluid.isSame(Fluids.LAVA), true, PumpWorld.connects(links, side)))
                continue;
            // The first allowed side wins, in ORDER: two sides may hold different fluids and the pipe
            // gives no side to break the tie by. A blacklisted side falls through to the next one.
            if (!this.allowed(fluid) || !PumpWorld.isSourceOf(level, next, fluid))
                continue; // a flowing block is no source to take
            // pipe is the reading pipe and source is the neighbour, so the two positions differ
            // here.
            return new IntakeProbe.Intake(pos, next, fluid, distance, end);
        }
        return null;
    }
}
