// Stand-in for Minecraft: a fluid with a source form and a flowing form (levels 1-8); spreading is not simulated.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public abstract class FlowingFluid extends Fluid {
    public static final BooleanProperty FALLING = BooleanProperty.create("falling");
    public static final IntegerProperty LEVEL = IntegerProperty.create("level", 1, 8);

    public abstract Fluid getFlowing();

    public abstract Fluid getSource();

    protected abstract BlockState legacyBlock();

    public FluidState getSource(boolean falling) {
        return getSource().defaultFluidState().setValue(FALLING, falling);
    }

    public FluidState getFlowing(int level, boolean falling) {
        return getFlowing().defaultFluidState().setValue(LEVEL, level).setValue(FALLING, falling);
    }

    @Override
    protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) {
        builder.add(FALLING);
    }

    @Override
    protected int getAmount(FluidState state) {
        return isSource(state) ? FluidState.AMOUNT_FULL : state.getValue(LEVEL);
    }

    @Override
    protected BlockState createLegacyBlock(FluidState state) {
        // Every falling state gives level 8 here, while Minecraft adds 8 to 8 minus the amount, so
        // a falling level-7 fluid gives 9 there.
        int level = isSource(state) ? 0 : state.getValue(FALLING) ? 8 : 8 - Math.min(state.getValue(LEVEL), 8);
        return legacyBlock().setValue(LiquidBlock.LEVEL, level);
    }
}
