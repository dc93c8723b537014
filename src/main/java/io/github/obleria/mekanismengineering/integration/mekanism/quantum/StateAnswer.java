package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import java.util.function.Predicate;

import net.minecraft.world.level.block.state.BlockState;

/**
 * A small memory: the last state handed in and the last answer given for it.
 */
final class StateAnswer {

    private BlockState state;
    private boolean accepted;

    // Forget the remembered state, so the next one is tested afresh.
    void reset() {
        state = null;
    }

    /** The answer to {@code read} — reused when the same state was asked last time. */
    boolean of(final BlockState read, final Predicate<BlockState> test) {
        // Identity compare is enough because the game keeps one shared instance per block state.
        // After reset, the first state is always tested.
        if (read != state) {
            accepted = test.test(read);
            state = read;
        }
        return accepted;
    }
}
