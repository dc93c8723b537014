package io.github.obleria.mekanismengineering.integration.mekanism.command;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import io.github.obleria.mekanismengineering.common.refinery.RefineryTemplate;
import io.github.obleria.mekanismengineering.integration.mekanism.refinery.RefineryBlocks;
import io.github.obleria.mekanismengineering.integration.mekanism.refinery.RefineryFormation;
import io.github.obleria.mekanismengineering.integration.mekanism.refinery.RefineryLocator;
import io.github.obleria.mekanismengineering.integration.mekanism.refinery.RefineryWatch;
import io.github.obleria.mekanismengineering.integration.mekanism.refinery.TileEntityRefineryController;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Clearable;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Finds and removes a refinery's blocks — by template around a controller, or
 * by flooding from a block when no controller is known.
 */
final class RefineryDemolisher {
    /**
     * The most refinery blocks {@link #nearby} collects in one search.
     */
    static final int FALLBACK_LIMIT = 300;

    private RefineryDemolisher() {
    }

    /**
     * The pieces of the formation rooted at {@code controller}: each template
     * cell, turned to the controller's facing, whose block matches that cell.
     */
    static List<BlockPos> pieces(ServerLevel level, TileEntityRefineryController controller) throws CommandSyntaxException {
        Direction facing = controller.getDirection();
        // A failed room check ends the command before any template cell is read.
        CommandAreas.requireRoom(level, controller.getBlockPos(), facing);
        int turns = RefineryFormation.quarterTurns(facing);
        List<BlockPos> found = new ArrayList<>();
        List<RefineryTemplate.Cell> cells = RefineryTemplate.cells();
        // The cell's index is passed to ofTemplate, so the loop runs by index rather than
        // for-each.
        for (int index = 0; index < cells.size(); index++) {
            BlockPos pos = CommandAreas.at(controller.getBlockPos(), turns, cells.get(index));
            BlockState state = level.getBlockState(pos);
            // Air cells are never collected, even when they lie inside the template.
            if (!state.isAir() && RefineryBlocks.ofTemplate(index, state)) {
                found.add(pos);
            }
        }
        return found;
    }

    /**
     * The refinery blocks six-connected to {@code start}, within loaded chunks,
     * bounded by {@link #FALLBACK_LIMIT}.
     */
    static List<BlockPos> nearby(ServerLevel level, BlockPos start) {
        List<BlockPos> found = new ArrayList<>();
        Set<BlockPos> seen = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        queue.add(start);
        // The start is marked seen up front so that it is never queued a second time.
        seen.add(start);
        // Each pass adds at most one position, so a connected group of 400 blocks yields exactly
        // 300.
        while (!queue.isEmpty() && found.size() < FALLBACK_LIMIT) {
            BlockPos pos = queue.poll();
            // Positions in unloaded chunks are neither read nor expanded, so the search stops at
            // loaded chunk edges and loads no chunks.
            if (!level.hasChunkAt(pos) || !isRefineryBlock(level.getBlockState(pos))) {
                continue;
            }
            found.add(pos);
            for (Direction direction : Direction.values()) {
                BlockPos next = pos.relative(direction);
                // Positions that are not refinery blocks are marked seen too, so every position is
                // read at most once.
                if (seen.add(next)) {
                    queue.add(next);
                }
            }
        }
        return found;
    }

    /** Of the pieces still standing, how many belong to a formed compound. */
    static int formedAmong(ServerLevel level, List<BlockPos> pieces) {
        int formed = 0;
        for (BlockPos pos : pieces) {
            TileEntityRefineryController owner = RefineryLocator.controllerOf(level, pos);
            // A piece with no controller found, or whose controller is not FORMED, is not counted.
            if (owner != null && owner.formation() == RefineryWatch.Formation.FORMED) {
                formed++;
            }
        }
        return formed;
    }

    /**
     * Identity by registry id: this mod's blocks whose path starts with
     * {@code ore_refinery_}.
     */
    private static boolean isRefineryBlock(BlockState state) {
        ResourceLocation key = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        // Both the namespace and the path prefix must match, so another mod's ore_refinery_ block
        // is excluded.
        return key.getNamespace().equals("mekanismengineering")
            && key.getPath().startsWith("ore_refinery_");
    }

    /**
     * Empties each position's block entity and then sets the block to air.
     */
    static void clear(ServerLevel level, List<BlockPos> positions) {
        for (BlockPos pos : positions) {
            // The block entity is emptied before the block is replaced, so nothing it held is left
            // behind when it goes.
            Clearable.tryClear(level.getBlockEntity(pos));
            // Flag 35 is 1 | 2 | 32: update neighbours, send the change to clients, and suppress
            // drops.
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), 35);
        }
    }
}
