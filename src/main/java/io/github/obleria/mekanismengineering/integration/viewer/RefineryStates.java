package io.github.obleria.mekanismengineering.integration.viewer;

import io.github.obleria.mekanismengineering.MekanismEngineering;
import io.github.obleria.mekanismengineering.common.command.PieceOrientation;
import io.github.obleria.mekanismengineering.common.refinery.RefineryTemplate;
import io.github.obleria.mekanismengineering.common.refinery.block.AxisBlock;
import io.github.obleria.mekanismengineering.common.refinery.block.FacingBlock;
import io.github.obleria.mekanismengineering.common.refinery.block.StackableBlock;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/** Builds the blockstates a refinery cell is shown in, with axis, facing and links derived from where the cell sits. */
public final class RefineryStates {

    private RefineryStates() {}

    /** The cells of {@link RefineryTemplate} keyed by offset, for the link lookups. */
    private static final Map<List<Integer>, RefineryTemplate.Cell> BY_OFFSET = index();

    /**
     * Keys are value-equal lists, so a lookup with a freshly built List.of(dx, dy, dz) finds the
     * stored cell; two cells at one offset would leave only the later one.
     */
    private static Map<List<Integer>, RefineryTemplate.Cell> index() {
        Map<List<Integer>, RefineryTemplate.Cell> cells = new HashMap<>();
        for (RefineryTemplate.Cell cell : RefineryTemplate.cells()) {
            cells.put(List.of(cell.dx(), cell.dy(), cell.dz()), cell);
        }
        // Map.copyOf gives an unmodifiable map that throws on null keys or values.
        return Map.copyOf(cells);
    }

    /** Stackable blocks link to the same block above and below; girders along Z turn their axis; facing blocks point outward. */
    static BlockState of(RefineryTemplate.Cell cell, String blockId) {
        BlockState state = BuiltInRegistries.BLOCK.get(MekanismEngineering.rl(blockId)).defaultBlockState();
        // A link is set only where the neighbour above or below is an EXACT cell of the same
        // block, so a neighbour with another rule leaves it off.
        if (state.hasProperty(StackableBlock.UP)) {
            state = state
                    .setValue(StackableBlock.UP, same(cell, 0, 1, 0, blockId))
                    .setValue(StackableBlock.DOWN, same(cell, 0, -1, 0, blockId));
        }
        if (state.hasProperty(AxisBlock.AXIS)) {
            // Only girders follow the piece orientation; every other axis block stays on X.
            Direction.Axis axis = blockId.equals("ore_refinery_girder") && PieceOrientation.alongZ(cell)
                    ? Direction.Axis.Z : Direction.Axis.X;
            state = state.setValue(AxisBlock.AXIS, axis);
        }
        if (state.hasProperty(FacingBlock.FACING)) {
            state = state.setValue(FacingBlock.FACING, outward(cell));
        }
        return state;
    }

    /** Which way a cell's own block points: out from the wall it sits in, north otherwise. */
    static net.minecraft.core.Direction outward(RefineryTemplate.Cell cell) {
        // The front and back walls are tested before the sides, so a corner cell at dz 0 and
        // MAX_DX faces north, not east.
        if (cell.dz() == 0) {
            return Direction.NORTH;
        }
        if (cell.dz() == RefineryTemplate.MAX_DZ) {
            return Direction.SOUTH;
        }
        // A cell on no wall at all also faces north.
        return cell.dx() == RefineryTemplate.MAX_DX ? Direction.EAST : cell.dx() == RefineryTemplate.MIN_DX ? Direction.WEST : Direction.NORTH;
    }

    /**
     * False when the offset falls outside the template.
     */
    private static boolean same(RefineryTemplate.Cell cell, int dx, int dy, int dz, String blockId) {
        RefineryTemplate.Cell other = BY_OFFSET.get(List.of(cell.dx() + dx, cell.dy() + dy, cell.dz() + dz));
        return other != null && other.rule() == RefineryTemplate.Rule.EXACT && other.blockId().equals(blockId);
    }

    /** The cell one block along {@code side}, or null if there is none. */
    static RefineryTemplate.Cell neighbour(RefineryTemplate.Cell cell, net.minecraft.core.Direction side) {
        return BY_OFFSET.get(List.of(cell.dx() + side.getStepX(), cell.dy() + side.getStepY(), cell.dz() + side.getStepZ()));
    }
}
