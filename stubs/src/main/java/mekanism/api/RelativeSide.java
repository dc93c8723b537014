// Stand-in for the Mekanism mod: a side of a machine relative to the way it faces.
package mekanism.api;

import mekanism.api.text.IHasTranslationKey;
import net.minecraft.core.Direction;

public enum RelativeSide implements IHasTranslationKey {
    FRONT("front"),
    LEFT("left"),
    RIGHT("right"),
    BACK("back"),
    TOP("top"),
    BOTTOM("bottom");

    private final String name;

    RelativeSide(String name) {
        this.name = name;
    }

    public Direction getDirection(Direction facing) {
        return switch (this) {
            case FRONT -> facing;
            case BACK -> facing.getOpposite();
            case LEFT -> facing == Direction.DOWN || facing == Direction.UP ? Direction.EAST : facing.getClockWise();
            case RIGHT -> facing == Direction.DOWN || facing == Direction.UP ? Direction.WEST : facing.getCounterClockWise();
            case TOP -> facing == Direction.DOWN ? Direction.NORTH : facing == Direction.UP ? Direction.SOUTH : Direction.UP;
            case BOTTOM -> facing == Direction.DOWN ? Direction.SOUTH : facing == Direction.UP ? Direction.NORTH : Direction.DOWN;
        };
    }

    public static RelativeSide fromDirections(Direction facing, Direction side) {
        for (RelativeSide relative : values()) {
            if (relative.getDirection(facing) == side) {
                return relative;
            }
        }
        return FRONT;
    }

    @Override
    public String getTranslationKey() {
        return "side.mekanism." + name;
    }
}
