// Stand-in for the Mekanism mod: the block occupies extra positions filled with bounding blocks that point back to it.
package mekanism.common.block.attribute;

import mekanism.common.registries.MekanismBlocks;
import mekanism.common.tile.TileEntityBoundingBlock;
import mekanism.common.util.WorldUtils;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class AttributeHasBounding implements Attribute {

    private final HandleBoundingBlock boundingPosHandlers;

    public AttributeHasBounding(HandleBoundingBlock boundingPosHandlers) {
        this.boundingPosHandlers = boundingPosHandlers;
    }

    public void removeBoundingBlocks(Level level, BlockPos pos, BlockState state) {
        handle(level, pos, state, pos, (lvl, boundingPos, main) -> {
            if (lvl.getBlockState(boundingPos).is(MekanismBlocks.BOUNDING_BLOCK.get())) {
                lvl.removeBlock(boundingPos, false);
            }
            return true;
        });
    }

    public void placeBoundingBlocks(Level level, BlockPos orig, BlockState state) {
        handle(level, orig, state, orig, (lvl, boundingLocation, main) -> {
            BlockPos pos = boundingLocation.immutable();
            lvl.setBlock(pos, MekanismBlocks.BOUNDING_BLOCK.get().defaultBlockState(), 3);
            TileEntityBoundingBlock tile = WorldUtils.getTileEntity(TileEntityBoundingBlock.class, lvl, pos);
            if (tile != null) {
                tile.setMainLocation(main, true);
            } else if (lvl.getBlockState(pos).isAir()) {
                lvl.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
            }
            return true;
        });
    }

    public <DATA> boolean handle(Level level, BlockPos pos, BlockState state, DATA data, TriBooleanFunction<Level, BlockPos, DATA> consumer) {
        return boundingPosHandlers.handle(level, pos, state, data, consumer);
    }

    @FunctionalInterface
    public interface HandleBoundingBlock {

        <DATA> boolean handle(Level level, BlockPos pos, BlockState state, DATA data, TriBooleanFunction<Level, BlockPos, DATA> consumer);
    }

    @FunctionalInterface
    public interface TriBooleanFunction<A, B, C> {

        boolean accept(A a, B b, C c);
    }
}
