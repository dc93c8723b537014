/*
 * Places and adjusts the blocks of a refinery structure around a controller position in a server
 * level. build checks room, then scans every planned piece into a Site without touching the world:
 * the positions to write, their rotated states, the occupied positions, and the first position
 * that must not be overwritten. Only after refuseIfBlocked passes are blocks cleared and set, so a
 * refused build leaves the level unchanged. The controller's block entity is then configured if
 * present. setAccelerators follows the same check-then-write order for the accelerator-or-casing
 * slots, and the holds* helpers decide whether an occupied block still has contents.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.command;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import io.github.obleria.mekanismengineering.MekanismEngineering;
import io.github.obleria.mekanismengineering.common.Ids;
import io.github.obleria.mekanismengineering.common.command.AreaBounds;
import io.github.obleria.mekanismengineering.common.command.PieceOrientation;
import io.github.obleria.mekanismengineering.common.command.RefineryBuildOptions;
import io.github.obleria.mekanismengineering.common.command.RefineryBuildPlan;
import io.github.obleria.mekanismengineering.common.refinery.RefineryTemplate;
import io.github.obleria.mekanismengineering.integration.mekanism.StructureConnections;
import io.github.obleria.mekanismengineering.integration.mekanism.refinery.RefineryBlocks;
import io.github.obleria.mekanismengineering.integration.mekanism.refinery.RefineryFormation;
import io.github.obleria.mekanismengineering.integration.mekanism.refinery.TileEntityRefineryController;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import mekanism.api.chemical.IMekanismChemicalHandler;
import mekanism.api.energy.IMekanismStrictEnergyHandler;
import mekanism.api.fluid.IMekanismFluidHandler;
import mekanism.api.inventory.IMekanismInventory;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Clearable;
import net.minecraft.world.Container;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.jetbrains.annotations.Nullable;

public final class RefineryBuilder {

    // Horizontal facings in clockwise order, indexed by quarter turns.
    private static final Direction[] TURNED = {Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST};

    private RefineryBuilder() {
    }

    /**
     * Subtracts the template's box offsets for the rotated facing from the corner, with index 0
     * for X, 1 for Y and 2 for Z. X and Z are computed as long and passed through
     * AreaBounds.saturate, so a corner near the int limits is not wrapped; Y is subtracted as a
     * plain int.
     */
    public static BlockPos controllerAt(BlockPos corner, Direction facing) {
        int[] box = RefineryTemplate.box(RefineryFormation.quarterTurns(facing));
        return new BlockPos(
                AreaBounds.saturate((long) corner.getX() - box[0]),
                corner.getY() - box[1],
                AreaBounds.saturate((long) corner.getZ() - box[2]));
    }

    /**
     * Returns the number of positions written, which counts empty or replaceable spots as well as
     * replaced blocks. Any CommandSyntaxException is thrown before the first block is set.
     */
    public static int build(ServerLevel level, BlockPos controller, Direction facing,
            RefineryBuildOptions options, boolean replace, @Nullable UUID owner)
            throws CommandSyntaxException {
        CommandAreas.requireRoom(level, controller, facing);

        Site site = read(level, controller, RefineryFormation.quarterTurns(facing),
                RefineryBuildPlan.of(options).pieces());
        refuseIfBlocked(site, replace);

        // Empties a clearable block entity at the spot before its block is replaced. Flag 3 sends
        // both the block update and the client update.
        for (int i = 0; i < site.writes.size(); i++) {
            Clearable.tryClear(level.getBlockEntity(site.writes.get(i)));
            BlockPos pos = site.writes.get(i);
            level.setBlock(pos, StructureConnections.connected(site.states.get(i), level, pos), 3);
        }

        int written = site.writes.size();
        // Settle runs only when the block now at the controller position has a refinery controller
        // entity.
        if (level.getBlockEntity(controller) instanceof TileEntityRefineryController tile) {
            settle(tile, options, owner);
        }
        return written;
    }

    /**
     * A protected position always fails the build, even when replace is true. Blocks that are
     * merely in the way fail it only without replace, and the message gives their count and the
     * first one found.
     */
    private static void refuseIfBlocked(Site site, boolean replace) throws CommandSyntaxException {
        if (site.refused != null) {
            throw CommandMessages.fail(CommandMessages.say(CommandLang.BUILD_PROTECTED,
                    CommandMessages.pos(site.refused)));
        }
        if (!site.inTheWay.isEmpty() && !replace) {
            throw CommandMessages.fail(CommandMessages.say(CommandLang.BUILD_BLOCKED,
                    site.inTheWay.size(), CommandMessages.pos(site.inTheWay.get(0))));
        }
    }

    /**
     * An owner is only given to a controller that has none, so rebuilding over an owned controller
     * keeps its owner.
     */
    private static void settle(TileEntityRefineryController tile, RefineryBuildOptions options,
            @Nullable UUID owner) {
        if (owner != null && tile.getOwnerUUID() == null) {
            tile.setOwnerUUID(owner);
        }
        tile.setLevelCap(options.level());
        RefineryContents.fill(tile, options.fill(), options.filled());
    }

    /**
     * writes and states are parallel lists: states.get(i) is placed at writes.get(i). inTheWay
     * holds the occupied subset of writes, and refused is the first position that may not be
     * overwritten.
     */
    private static final class Site {
        final List<BlockPos> writes = new ArrayList<>();
        final List<BlockState> states = new ArrayList<>();
        final List<BlockPos> inTheWay = new ArrayList<>();
        @Nullable
        BlockPos refused;
    }

    /**
     * Walks the pieces in plan order and passes each piece's plan index to alreadyThere. A spot
     * that is air or replaceable is added to writes without being counted as in the way.
     */
    private static Site read(ServerLevel level, BlockPos controller, int turns,
            List<RefineryBuildPlan.Piece> pieces) {
        Site site = new Site();
        for (int i = 0; i < pieces.size(); i++) {
            RefineryBuildPlan.Piece piece = pieces.get(i);
            BlockPos pos = CommandAreas.at(controller, turns, piece.cell());
            BlockState now = level.getBlockState(pos);
            Block target = BuiltInRegistries.BLOCK.get(Ids.parse(piece.blockId()));
            if (alreadyThere(i, now, target)) {
                continue;
            }
            if (!now.isAir() && !now.canBeReplaced()) {
                site.inTheWay.add(pos);
                // Unbreakable blocks and blocks still holding contents are never overwritten.
                if (site.refused == null && (now.getDestroySpeed(level, pos) < 0.0F || holdsContents(level.getBlockEntity(pos)))) {
                    site.refused = pos;
                }
            }
            site.writes.add(pos);
            site.states.add(oriented(target.defaultBlockState(), piece.cell(), turns));
        }
        return site;
    }

    /**
     * A matching block counts as done whatever its state, so a wrongly oriented existing piece is
     * not rewritten. For an air target, the spot counts as done when it is air or when
     * RefineryBlocks.accepts allows the present state at this index.
     */
    private static boolean alreadyThere(int index, BlockState now, Block target) {
        boolean air = target.defaultBlockState().isAir();
        return now.getBlock() == target || air && (now.isAir() || RefineryBlocks.accepts(index, now));
    }

    /**
     * Every ACCELERATOR_OR_CASING cell must already hold an accelerator or a casing, or the method
     * throws before any write. Example: count 2 with four slots makes the first two slots in
     * template order accelerators and the other two casing. A count above the slot total turns
     * every slot into an accelerator. Returns how many blocks changed.
     */
    public static int setAccelerators(ServerLevel level, BlockPos controller, Direction facing,
            int count) throws CommandSyntaxException {
        CommandAreas.requireRoom(level, controller, facing);
        int turns = RefineryFormation.quarterTurns(facing);
        List<RefineryTemplate.Cell> cells = RefineryTemplate.cells();
        Block accelerator = BuiltInRegistries.BLOCK.get(MekanismEngineering.rl("ore_refinery_accelerator"));
        Block casing = BuiltInRegistries.BLOCK.get(MekanismEngineering.rl("ore_refinery_casing"));

        List<BlockPos> writes = new ArrayList<>();
        List<Block> targets = new ArrayList<>();
        int seen = 0;
        for (int i = 0; i < cells.size(); i++) {
            if (cells.get(i).rule() != RefineryTemplate.Rule.ACCELERATOR_OR_CASING) {
                continue;
            }
            BlockPos pos = CommandAreas.at(controller, turns, cells.get(i));
            Block now = level.getBlockState(pos).getBlock();
            if (now != accelerator && now != casing) {
                throw CommandMessages.fail(CommandMessages.say(CommandLang.ACCELERATORS_BROKEN));
            }
            // The first `count` slots become accelerators, the rest casing.
            Block target = seen++ < count ? accelerator : casing;
            if (now != target) {
                writes.add(pos);
                targets.add(target);
            }
        }
        // Writes are deferred until every slot has been checked, so a broken slot leaves the
        // structure untouched.
        for (int i = 0; i < writes.size(); i++) {
            BlockPos pos = writes.get(i);
            level.setBlock(pos, StructureConnections.connected(targets.get(i).defaultBlockState(),
                    level, pos), 3);
        }
        return writes.size();
    }

    /**
     * Facing is the cell's own quarter turns plus the structure's turns, wrapped by & 3. Example:
     * a cell at 1 turn (EAST) with turns 3 gives 4 & 3 = 0, which is NORTH. The axis comes from
     * PieceOrientation.alongZ, and states with neither property are returned unchanged.
     */
    private static BlockState oriented(BlockState state, RefineryTemplate.Cell cell, int turns) {
        BlockState turned = state;
        if (turned.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {
            turned = turned.setValue(BlockStateProperties.HORIZONTAL_FACING,
                    TURNED[(PieceOrientation.facingTurns(cell) + turns) & 3]);
        }
        if (turned.hasProperty(BlockStateProperties.HORIZONTAL_AXIS)) {
            boolean alongZ = PieceOrientation.alongZ(cell, turns);
            turned = turned.setValue(BlockStateProperties.HORIZONTAL_AXIS,
                    alongZ ? Direction.Axis.Z : Direction.Axis.X);
        }
        return turned;
    }

    /**
     * A vanilla Container is judged only by isEmpty; the Mekanism handler checks are used only for
     * other entities. A null entity fails every instanceof test and so holds nothing.
     */
    private static boolean holdsContents(@Nullable BlockEntity entity) {
        if (entity instanceof Container container) {
            return !container.isEmpty();
        }
        return holdsItemsOrFluids(entity) || holdsChemicals(entity) || holdsEnergy(entity);
    }

    private static boolean holdsItemsOrFluids(@Nullable BlockEntity entity) {
        return entity instanceof IMekanismInventory inventory
                && inventory.getInventorySlots(null).stream().anyMatch(slot -> !slot.isEmpty())
                || entity instanceof IMekanismFluidHandler fluids
                && fluids.getFluidTanks(null).stream().anyMatch(tank -> !tank.isEmpty());
    }

    private static boolean holdsChemicals(@Nullable BlockEntity entity) {
        return entity instanceof IMekanismChemicalHandler chemicals
                && chemicals.getChemicalTanks(null).stream().anyMatch(tank -> !tank.isEmpty());
    }

    /**
     * Any container with energy above zero counts, even a nearly empty one.
     */
    private static boolean holdsEnergy(@Nullable BlockEntity entity) {
        return entity instanceof IMekanismStrictEnergyHandler energy
                && energy.getEnergyContainers(null).stream().anyMatch(container -> container.getEnergy() > 0L);
    }
}
