// Stand-in for the Mekanism mod: the mechanical pipe block; it can stand in a water or lava source (fluid logged) and a bucket can take that fluid back.
package mekanism.common.block.transmitter;

import mekanism.common.block.states.BlockStateHelper;
import mekanism.common.block.states.FluidLogType;
import mekanism.common.registries.MekanismTileEntityTypes;
import mekanism.common.tile.transmitter.TileEntityMechanicalPipe;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BucketPickup;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.material.FluidState;
import org.jetbrains.annotations.Nullable;

public class BlockMechanicalPipe extends Block implements EntityBlock, BucketPickup {

    public BlockMechanicalPipe() {
        super(BlockBehaviour.Properties.of().strength(1F, 6F).noOcclusion());
        registerDefaultState(stateDefinition.any().setValue(BlockStateHelper.FLUID_LOGGED, FluidLogType.EMPTY));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(BlockStateHelper.FLUID_LOGGED);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        FluidState fluid = context.getLevel().getFluidState(context.getClickedPos());
        FluidLogType logged = FluidLogType.EMPTY;
        for (FluidLogType type : FluidLogType.values()) {
            if (!type.isEmpty() && fluid.isSource() && fluid.is(type.getFluid())) {
                logged = type;
            }
        }
        return defaultBlockState().setValue(BlockStateHelper.FLUID_LOGGED, logged);
    }

    @Override
    protected FluidState getFluidState(BlockState state) {
        FluidLogType logged = state.getValue(BlockStateHelper.FLUID_LOGGED);
        return logged.isEmpty() ? super.getFluidState(state) : logged.getFluid().defaultFluidState();
    }

    @Override
    public ItemStack pickupBlock(@Nullable Player player, LevelAccessor level, BlockPos pos, BlockState state) {
        FluidLogType logged = state.getValue(BlockStateHelper.FLUID_LOGGED);
        if (logged.isEmpty()) {
            return ItemStack.EMPTY;
        }
        level.setBlock(pos, state.setValue(BlockStateHelper.FLUID_LOGGED, FluidLogType.EMPTY), UPDATE_ALL);
        return new ItemStack(logged.getFluid().getBucket());
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Always creates the basic tier's pipe block entity, with no tier passed in. In Mekanism
        // the mechanical pipe comes in tiers, and each tier's block creates the block entity of
        // its own tier.
        return MekanismTileEntityTypes.BASIC_MECHANICAL_PIPE.get().create(pos, state);
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        if (level.getBlockEntity(pos) instanceof TileEntityMechanicalPipe pipe) {
            pipe.getPipe().onWorldJoin();
        }
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean movedByPiston) {
        super.neighborChanged(state, level, pos, neighborBlock, neighborPos, movedByPiston);
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof TileEntityMechanicalPipe pipe) {
            pipe.getPipe().refreshConnections();
        }
    }
}
