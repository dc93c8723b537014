/*
 * Adapts the PlanWorld model to a ServerLevel. Every plan offset goes through at(), which rotates
 * it by the machine's facing and adds the origin, before any read or write on the level. Block ids
 * travel as strings and are resolved through the block registry. Port-mode and blade changes are
 * gated by WorldRights for the owner. The static denied runs a whole-plan preflight for a player
 * before building.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.constructor;

import io.github.obleria.mekanismengineering.common.ForeignCall;
import io.github.obleria.mekanismengineering.common.constructor.PlanCell;
import io.github.obleria.mekanismengineering.common.constructor.PlanFace;
import io.github.obleria.mekanismengineering.common.constructor.PlanWorld;
import io.github.obleria.mekanismengineering.common.constructor.StructurePlan;
import io.github.obleria.mekanismengineering.integration.mekanism.StructureConnections;
import io.github.obleria.mekanismengineering.integration.mekanism.StructureRotation;
import io.github.obleria.mekanismengineering.integration.mekanism.WorldRights;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.neoforged.neoforge.common.util.BlockSnapshot;
import net.neoforged.neoforge.event.EventHooks;

/**
 * MekanismEngineering: binds the pure {@link PlanWorld} world model to a live level, origin and
 * facing; plan offsets are rotated by the facing before they reach the level.
 */
final class ConstructorWorld implements PlanWorld {

    private final ServerLevel level;
    private final BlockPos origin;
    private final Direction facing;
    private final UUID owner;

    ConstructorWorld(Level level, BlockPos origin, Direction facing, UUID owner) {
        // The level must be a ServerLevel; any other level throws ClassCastException here.
        this.level = (ServerLevel) level;
        this.origin = origin;
        this.facing = facing;
        this.owner = owner;
    }

    private BlockPos at(int dx, int dy, int dz) {
        // Only the offset is rotated; the origin itself stays fixed.
        return origin.offset(StructureRotation.rotate(new Vec3i(dx, dy, dz), facing));
    }

    @Override
    public boolean loaded(int dx, int dy, int dz) {
        // Counts a position as loaded only when the level would tick blocks there.
        return level.shouldTickBlocksAt(at(dx, dy, dz));
    }

    @Override
    public String blockAt(int dx, int dy, int dz) {
        BlockState state = level.getBlockState(at(dx, dy, dz));
        // Every air state gives the single id "minecraft:air", so plan comparisons never need to
        // tell air variants apart.
        return state.isAir() ? "minecraft:air" : BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString();
    }

    @Override
    public boolean replaceable(String blockId) {
        Block block = blockOf(blockId);
        // Air is always replaceable, unknown ids never are, and other blocks use their default
        // state's canBeReplaced.
        return "minecraft:air".equals(blockId) || (block != null && block.defaultBlockState().canBeReplaced());
    }

    @Override
    public boolean setBlock(int dx, int dy, int dz, String blockId) {
        // Without a side, the block faces NORTH, which looking then turns relative to the machine.
        return setBlock(dx, dy, dz, blockId, PlanFace.NORTH);
    }

    @Override
    public boolean setBlock(int dx, int dy, int dz, String blockId, PlanFace outward) {
        Block block = blockOf(blockId);
        // An unknown or unparseable id fails before the level is touched.
        if (block == null) {
            return false;
        }
        BlockPos pos = at(dx, dy, dz);
        BlockState looking = looking(block.defaultBlockState(), outward, facing);
        // The oriented state is passed through StructureConnections for its neighbours at pos, and
        // UPDATE_ALL notifies neighbours and clients.
        return level.setBlock(pos, StructureConnections.connected(looking, level, pos), Block.UPDATE_ALL);
    }

    /**
     * Turn the state's "facing" property to the outward side (machine-relative), or to the machine's
     * north when the property doesn't allow that side.
     */
    static BlockState looking(BlockState state, PlanFace outward, Direction machine) {
        BlockState turned = state;
        for (Property<?> property : state.getProperties()) {
            // Only a DirectionProperty named "facing" is turned; every other property keeps its
            // default value.
            if (property instanceof DirectionProperty facing && "facing".equals(property.getName())) {
                // PlanFace names must match Direction constants, or valueOf throws. For example,
                // outward UP on a block with a horizontal-only facing is not a possible value, so
                // the block turns to the machine's north instead.
                Direction side = StructureRotation.rotate(Direction.valueOf(outward.name()), machine);
                turned = turned.setValue(facing,
                        facing.getPossibleValues().contains(side) ? side : StructureRotation.rotate(Direction.NORTH, machine));
            }
        }
        return turned;
    }

    @Override
    public boolean setPortMode(int dx, int dy, int dz, int mode) {
        // The PLACE right is checked first, and && skips the mode change when it is refused.
        return permits(dx, dy, dz, false) && ConstructorPorts.set(level, at(dx, dy, dz), mode);
    }

    @Override
    public int blades(int dx, int dy, int dz) {
        return TurbineBlades.count(level, at(dx, dy, dz));
    }

    @Override
    public boolean addBlade(int dx, int dy, int dz) {
        return permits(dx, dy, dz, false) && TurbineBlades.add(level, at(dx, dy, dz));
    }

    @Override
    public boolean permits(int dx, int dy, int dz, boolean breaking) {
        // BREAK or PLACE is chosen by the flag, and the check is made against the origin and owner
        // this world was built with.
        return WorldRights.permits(level, origin, owner, at(dx, dy, dz),
                breaking ? WorldRights.Act.BREAK : WorldRights.Act.PLACE);
    }

    @Override
    public boolean holdsContents(int dx, int dy, int dz) {
        return ForeignCall.get(
                ConstructorContents::held, level, at(dx, dy, dz),
                Boolean.TRUE, ConstructorContents::readThrew, this);
    }

    private static Block blockOf(String blockId) {
        ResourceLocation id = ResourceLocation.tryParse(blockId);
        // Unparseable or unregistered ids both give null.
        return id == null ? null : BuiltInRegistries.BLOCK.getOptional(id).orElse(null);
    }

    /**
     * Whether any non-free plan cell's position refuses the player's build (build height, interaction
     * rights, world border, unloaded chunk), or the multi-block place event for all of them is cancelled.
     */
    static boolean denied(Level level, BlockPos origin, Direction facing, ServerPlayer player, StructurePlan plan) {
        // No owner is needed, because this world is used only for its position mapping and
        // loaded().
        ConstructorWorld world = new ConstructorWorld(level, origin, facing, null);
        List<BlockSnapshot> snapshots = new ArrayList<>();
        for (PlanCell cell : plan.cells()) {
            // Free cells are neither checked nor included in the place event.
            if (cell.role().isFree()) {
                continue;
            }
            BlockPos pos = world.at(cell.dx(), cell.dy(), cell.dz());
            // The first cell that fails any check ends the scan with true, and no event is fired.
            if (level.isOutsideBuildHeight(pos) || !level.mayInteract(player, pos)
                    || !level.getWorldBorder().isWithinBounds(pos)
                    || !world.loaded(cell.dx(), cell.dy(), cell.dz())) {
                return true;
            }
            // Each snapshot captures the current block at the position so the event can describe
            // the whole placement.
            snapshots.add(BlockSnapshot.create(level.dimension(), level, pos));
        }
        // One event covers every checked position, so a listener cancelling it denies the whole
        // build.
        return EventHooks.onMultiBlockPlace(player, snapshots, Direction.UP);
    }
}
