// Stand-in for the Mekanism mod: a block built from a block type; its state properties, placement facing and shape come from the type's attributes.
package mekanism.common.block.prefab;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;
import mekanism.api.text.ILangEntry;
import mekanism.common.block.attribute.Attribute;
import mekanism.common.block.attribute.AttributeCustomShape;
import mekanism.common.block.attribute.AttributeState;
import mekanism.common.block.attribute.AttributeStateFacing;
import mekanism.common.block.interfaces.IHasDescription;
import mekanism.common.block.interfaces.ITypeBlock;
import mekanism.common.content.blocktype.BlockType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockBase<TYPE extends BlockType> extends Block implements ITypeBlock, IHasDescription {

    private static final ThreadLocal<BlockType> CONSTRUCTING = new ThreadLocal<>();

    protected final TYPE type;

    public BlockBase(TYPE type, UnaryOperator<BlockBehaviour.Properties> propertyModifier) {
        super(constructing(type, propertyModifier.apply(BlockBehaviour.Properties.of().strength(3.5F, 9F).requiresCorrectToolForDrops())));
        CONSTRUCTING.remove();
        this.type = type;
        BlockState state = defaultBlockState();
        for (Attribute attribute : type.getAll()) {
            if (attribute instanceof AttributeState stateAttribute) {
                state = stateAttribute.getDefaultState(state);
            }
        }
        registerDefaultState(state);
    }

    private static BlockBehaviour.Properties constructing(BlockType type, BlockBehaviour.Properties properties) {
        CONSTRUCTING.set(type);
        return properties;
    }

    @Override
    public BlockType getType() {
        return type;
    }

    @Override
    public ILangEntry getDescription() {
        return type.getDescription();
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        BlockType blockType = type == null ? CONSTRUCTING.get() : type;
        if (blockType != null) {
            List<Property<?>> properties = new ArrayList<>();
            for (Attribute attribute : blockType.getAll()) {
                if (attribute instanceof AttributeState stateAttribute) {
                    stateAttribute.fillBlockStateContainer(this, properties);
                }
            }
            builder.add(properties.toArray(Property[]::new));
        }
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState state = super.getStateForPlacement(context);
        AttributeStateFacing facing = type.get(AttributeStateFacing.class);
        return state == null || facing == null ? state : facing.getStateForPlacement(state, context);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        AttributeCustomShape shape = type.get(AttributeCustomShape.class);
        if (shape == null || shape.bounds().length == 0) {
            return super.getShape(state, level, pos, context);
        }
        VoxelShape[] bounds = shape.bounds();
        Direction facing = Attribute.getFacing(state);
        if (facing == null || bounds.length == 1) {
            return bounds[0];
        }
        int index = bounds.length >= 6 ? facing.ordinal() : facing.ordinal() - 2;
        return index >= 0 && index < bounds.length ? bounds[index] : bounds[0];
    }
}
