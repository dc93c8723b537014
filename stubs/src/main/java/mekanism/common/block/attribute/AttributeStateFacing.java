// Stand-in for the Mekanism mod: the block has a facing state, chosen on placement from the player's look or the clicked face.
package mekanism.common.block.attribute;

import java.util.List;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.Property;

public class AttributeStateFacing extends AttributeState {

    private final DirectionProperty facingProperty;
    private final FacePlacementType placementType;
    private final boolean canRotate;

    public AttributeStateFacing() {
        this(BlockStateProperties.HORIZONTAL_FACING);
    }

    public AttributeStateFacing(DirectionProperty facingProperty) {
        this(facingProperty, FacePlacementType.PLAYER_LOCATION, true);
    }

    public AttributeStateFacing(DirectionProperty facingProperty, FacePlacementType placementType, boolean canRotate) {
        this.facingProperty = facingProperty;
        this.placementType = placementType;
        this.canRotate = canRotate;
    }

    public boolean canRotate() {
        return canRotate;
    }

    public boolean supportsDirection(Direction direction) {
        return facingProperty.getPossibleValues().contains(direction);
    }

    public Direction getDirection(BlockState state) {
        return state.getValue(facingProperty);
    }

    public BlockState setDirection(BlockState state, Direction facing) {
        return supportsDirection(facing) && state.hasProperty(facingProperty) ? state.setValue(facingProperty, facing) : state;
    }

    public BlockState getStateForPlacement(BlockState state, BlockPlaceContext context) {
        Direction facing;
        if (placementType == FacePlacementType.SELECTED_FACE) {
            facing = context.getClickedFace();
        } else if (supportsDirection(Direction.UP)) {
            facing = context.getNearestLookingDirection().getOpposite();
        } else {
            facing = context.getHorizontalDirection().getOpposite();
        }
        return setDirection(state, facing);
    }

    @Override
    public void fillBlockStateContainer(Block block, List<Property<?>> properties) {
        properties.add(facingProperty);
    }

    @Override
    public BlockState getDefaultState(BlockState state) {
        return state.setValue(facingProperty, Direction.NORTH);
    }

    public enum FacePlacementType {
        PLAYER_LOCATION,
        SELECTED_FACE
    }
}
