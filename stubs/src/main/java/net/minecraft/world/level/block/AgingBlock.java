// Stand-in for Minecraft: what the cocoa pod, nether wart and sweet berry bush share: an age that grows on random ticks.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

abstract class AgingBlock extends Block {

    AgingBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(age(), 0));
    }

    abstract IntegerProperty age();

    abstract int maxAge();

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(age());
    }

    @Override
    protected boolean isRandomlyTicking(BlockState state) {
        return state.getValue(age()) < maxAge();
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int current = state.getValue(age());
        // The chance is a fixed one in five; Minecraft's nether wart uses one in ten and its sweet
        // berry bush also needs light level 9.
        if (current < maxAge() && random.nextInt(5) == 0) {
            level.setBlock(pos, state.setValue(age(), current + 1), UPDATE_CLIENTS);
        }
    }
}
