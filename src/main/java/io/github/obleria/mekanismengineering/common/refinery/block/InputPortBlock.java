/*
 * Adds a mode state property to the port block, so one input port block switches between
 * RefineryPortMode values through its block state. The role is fixed to INPUT, and the mode starts
 * at ITEMS.
 */
package io.github.obleria.mekanismengineering.common.refinery.block;

import io.github.obleria.mekanismengineering.common.refinery.PortRole;
import io.github.obleria.mekanismengineering.common.refinery.RefineryPortMode;

import java.util.function.Supplier;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/** The refinery's input port, which pulls in items, fluids or gases as its {@link #MODE} says. */
public class InputPortBlock extends PortBlock {
    public static final EnumProperty<RefineryPortMode> MODE = EnumProperty.create("mode", RefineryPortMode.class);

    public InputPortBlock(Properties properties, Supplier<BlockEntityType<?>> type) {
        super(properties, PortRole.INPUT, type);
        // Builds on defaultBlockState rather than stateDefinition.any(), so the north FACING that
        // the superclass constructor already set is kept.
        registerDefaultState(defaultBlockState().setValue(MODE, RefineryPortMode.ITEMS));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Calling super first registers FACING as well. Without it, the parent constructor's
        // setValue on FACING would throw, because that property would not be in the definition.
        super.createBlockStateDefinition(builder);
        builder.add(MODE);
    }
}
