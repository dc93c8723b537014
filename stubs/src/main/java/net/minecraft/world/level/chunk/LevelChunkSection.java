// Stand-in for Minecraft: a 16-block-tall slice of a chunk, holding its block states.
package net.minecraft.world.level.chunk;

import java.util.function.Predicate;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public class LevelChunkSection {
    private final PalettedContainer<BlockState> states;
    private int nonEmptyBlockCount;
    private int tickingBlockCount;

    public LevelChunkSection() {
        this.states = new PalettedContainer<>(Blocks.AIR.defaultBlockState());
    }

    public BlockState getBlockState(int x, int y, int z) {
        return states.get(x, y, z);
    }

    public FluidState getFluidState(int x, int y, int z) {
        return getBlockState(x, y, z).getFluidState();
    }

    public BlockState setBlockState(int x, int y, int z, BlockState state) {
        BlockState old = states.getAndSet(x, y, z, state);
        if (!old.isAir()) {
            nonEmptyBlockCount--;
        }
        if (old.isRandomlyTicking()) {
            tickingBlockCount--;
        }
        if (!state.isAir()) {
            nonEmptyBlockCount++;
        }
        if (state.isRandomlyTicking()) {
            tickingBlockCount++;
        }
        return old;
    }

    public boolean hasOnlyAir() {
        return nonEmptyBlockCount == 0;
    }

    /**
     * Randomly ticking fluids are not counted here, unlike Minecraft, whose isRandomlyTicking also
     * reports sections holding them.
     */
    public boolean isRandomlyTicking() {
        return tickingBlockCount > 0;
    }

    public PalettedContainer<BlockState> getStates() {
        return states;
    }

    public boolean maybeHas(Predicate<BlockState> predicate) {
        return states.maybeHas(predicate);
    }
}
