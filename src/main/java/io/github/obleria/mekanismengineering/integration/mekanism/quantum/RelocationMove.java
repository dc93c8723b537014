package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import com.mojang.logging.LogUtils;

import io.github.obleria.mekanismengineering.common.LogText;
import io.github.obleria.mekanismengineering.common.StackOps;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import mekanism.common.block.attribute.Attribute;
import mekanism.common.block.attribute.AttributeHasBounding;
import mekanism.common.block.states.BlockStateHelper;
import mekanism.common.block.states.FluidLogType;
import mekanism.common.tile.TileEntityBoundingBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.neoforged.neoforge.common.util.BlockSnapshot;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * One relocation, applied in reverse if any step of it fails.
 */
final class RelocationMove {
	private static final Logger LOGGER = LogUtils.getLogger();

	private final ServerLevel level;
	private final TileEntityQuantumDigitalMiner original;
	private final RelocationSite.Plan plan;
	private final CompoundTag captured;
	private final List<BlockSnapshot> neighbours;
	private final HolderLookup.Provider registries;
	private final BlockPos oldPos;
	private final BlockState machineState;
	private final BlockState movedState;
	/**
	 * Every block state changed by run(), in the order it was taken; undo() walks it backwards.
	 */
	private final List<BlockSnapshot> snapshots = new ArrayList<>();
	/**
	 * Decides whether undo() can keep the original tile or has to rebuild it from the captured
	 * data.
	 */
	private boolean oldRemoved;
	/**
	 * Set true at the start of undo() and cleared by any block that could not be put back.
	 */
	private boolean complete;

	RelocationMove(ServerLevel level, TileEntityQuantumDigitalMiner miner, RelocationSite.Plan plan,
			CompoundTag captured, List<BlockSnapshot> neighbours) {
		this.level = level;
		original = miner;
		this.plan = plan;
		this.captured = captured;
		this.neighbours = neighbours;
		registries = level.registryAccess();
		oldPos = miner.getBlockPos();
		machineState = miner.getBlockState();

		/* The moved machine never arrives waterlogged. */
		BlockState moved = machineState.hasProperty(BlockStateHelper.FLUID_LOGGED)
				? machineState.setValue(BlockStateHelper.FLUID_LOGGED, FluidLogType.EMPTY) : machineState;
		// With no facing in the plan, the machine keeps its current facing.
		if (plan.facing() != null) {
			moved = Attribute.setFacing(moved, plan.facing());
		}
		movedState = moved;
	}

	/**
	 * The old block is removed only after the site is cleared and the platform laid, so a failure
	 * before that leaves the original in place. Every step throws Refused on failure, with what it
	 * changed already in snapshots for undo().
	 */
	void run(ServerPlayer player, QuantumRelocation.Payer payer) {
		clearSite();
		List<BlockSnapshot> placements = layPlatform();
		oldRemoved = level.removeBlock(oldPos, false);
		if (!oldRemoved) {
			throw new Refused("failed");
		}
		// This puts the machine's own snapshot at the front of placements.
		TileEntityQuantumDigitalMiner placed = placeMachine(placements);
		placeStructure(plan.machinePos(), movedState);
		placed.onAdded();

		// The snapshots hold the states from before the move, so the placement event sees what was
		// replaced.
		if (RelocationRights.placementDenied(player, placements)) {
			throw new Refused("protected");
		}
		// Only reached once the protection check has passed.
		placed.relocated();

		/* The fee goes last, so a refused move charges no one. */
		if (!payer.present() || !payer.canPay(QuantumRelocation.energyCost())) {
			throw new Refused("no_energy");
		}
		payer.pay(QuantumRelocation.energyCost());
	}

	private void clearSite() {
		for (RelocationSite.Change change : plan.clear()) {
			// Taken before the change so undo() can return the previous state.
			snapshots.add(BlockSnapshot.create(level.dimension(), level, change.pos()));
			/* setBlock reports false when nothing changed, so a state already in place
			 * still counts as done. */
			if (!level.setBlock(change.pos(), change.to(), Block.UPDATE_ALL)
					&& !level.getBlockState(change.pos()).equals(change.to())) {
				throw new Refused("failed");
			}
		}
	}

	private List<BlockSnapshot> layPlatform() {
		List<BlockSnapshot> placements = new ArrayList<>();
		for (BlockPos pos : plan.platform()) {
			BlockSnapshot snapshot = BlockSnapshot.create(level.dimension(), level, pos);
			snapshots.add(snapshot);
			placements.add(snapshot);
			// Same rule as clearSite: stone already in place counts as done.
			if (!level.setBlock(pos, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL)
					&& !level.getBlockState(pos).is(Blocks.STONE)) {
				throw new Refused("failed");
			}
		}
		return placements;
	}

	private TileEntityQuantumDigitalMiner placeMachine(List<BlockSnapshot> placements) {
		// Taken after the site is cleared and the platform laid, so it records the state the
		// machine replaced.
		BlockSnapshot arrival = BlockSnapshot.create(level.dimension(), level, plan.machinePos());
		/* The machine's own snapshot leads the placement list. */
		StackOps.addFirst(placements, arrival);
		snapshots.add(arrival);
		// Unlike the clearing steps, a false from setBlock is a failure here, and the new block
		// entity has to be a miner.
		if (!level.setBlock(plan.machinePos(), movedState, Block.UPDATE_ALL)
				|| !(level.getBlockEntity(plan.machinePos()) instanceof TileEntityQuantumDigitalMiner placed)) {
			throw new Refused("failed");
		}
		load(placed, captured, plan.machinePos(), registries);
		return placed;
	}

	/**
	 * Rolls the tracked steps back in reverse and restores whichever machine is left.
	 *
	 * @return the machine left in the world, or {@code null} when any block could not be
	 *      put back
	 */
	@Nullable
	TileEntityQuantumDigitalMiner undo() {
		complete = true;
		/* Failing to return one block must not strand those undone after it. */
		removeNewMachine();
		// Reverse order means a position recorded twice ends up in the state of its earliest
		// snapshot.
		for (int i = snapshots.size() - 1; i >= 0; i--) {
			putBack(snapshots.get(i));
		}

		try {
			// The original is kept only when its block was never removed and the same, unremoved
			// tile is still at oldPos. Otherwise it is rebuilt from the captured data.
			TileEntityQuantumDigitalMiner restored = !oldRemoved
					&& level.getBlockEntity(oldPos) == original && !original.isRemoved()
					? keepOriginal() : rebuildOriginal();
			// A restored machine is still reported as null when any block failed to go back.
			return complete ? restored : null;
		} catch (RuntimeException e) {
			/* A failure here is logged and reported as an incomplete undo. */
			LOGGER.error(LogText.format(
					"Could not restore the Quantum Digital Miner at {} in {} after a failed relocation",
					oldPos, level.dimension().location()), e);
			return null;
		}
	}

	private void removeNewMachine() {
		try {
			// Only a miner is removed, so whatever else stands there is left for its snapshot to
			// restore.
			if (level.getBlockEntity(plan.machinePos()) instanceof TileEntityQuantumDigitalMiner) {
				level.removeBlock(plan.machinePos(), false);
			}
		} catch (RuntimeException e) {
			notPutBack(plan.machinePos(), e);
		}
	}

	private void putBack(BlockSnapshot snapshot) {
		try {
			// A false from restore with the state already matching counts as put back.
			if (!snapshot.restore(Block.UPDATE_ALL)
					&& !level.getBlockState(snapshot.getPos()).equals(snapshot.getState())) {
				notPutBack(snapshot.getPos(), null);
			}
		} catch (RuntimeException e) {
			notPutBack(snapshot.getPos(), e);
		}
	}

	/**
	 * cause is null when restore only reported false.
	 */
	private void notPutBack(BlockPos pos, @Nullable RuntimeException cause) {
		complete = false;
		LOGGER.error(LogText.format("The block at {} in {} could not be put back after a failed relocation",
				pos, level.dimension().location()), cause);
	}

	/**
	 * The old block was never removed, so only its neighbours need restoring.
	 */
	private TileEntityQuantumDigitalMiner keepOriginal() {
		restoreNeighbours();
		return original;
	}

	@Nullable
	private TileEntityQuantumDigitalMiner rebuildOriginal() {
		// The result of setBlock is not used; the block entity check decides.
		level.setBlock(oldPos, machineState, Block.UPDATE_ALL);
		if (!(level.getBlockEntity(oldPos) instanceof TileEntityQuantumDigitalMiner restored)) {
			return null;
		}
		// Same order as run(): load, bounding blocks, onAdded.
		load(restored, captured, oldPos, registries);
		placeStructure(oldPos, machineState);
		restored.onAdded();
		restored.restoredAfterUndoneRelocation();
		// Neighbours go last, because placing the machine and its bounding blocks may have changed
		// them.
		restoreNeighbours();
		return restored;
	}

	/**
	 * Puts back every neighbour whose state changed, and otherwise its block entity data
	 * when that changed.
	 */
	private void restoreNeighbours() {
		for (BlockSnapshot snapshot : neighbours) {
			if (!level.getBlockState(snapshot.getPos()).equals(snapshot.getState())) {
				putBack(snapshot);
			} else {
				try {
					restoreData(snapshot);
				} catch (RuntimeException e) {
					notPutBack(snapshot.getPos(), e);
				}
			}
		}
	}

	private void restoreData(BlockSnapshot snapshot) {
		CompoundTag saved = snapshot.getTag();
		var entity = level.getBlockEntity(snapshot.getPos());
		/* Only re-seat the block entity when its data differs from the snapshot. */
		if (saved != null && entity != null
				&& !saved.equals(entity.saveWithFullMetadata(registries))) {
			snapshot.restoreBlockEntity(level, snapshot.getPos());
		}
	}

	/**
	 * Places the machine's bounding blocks and tells each of them about its neighbours.
	 */
	private void placeStructure(BlockPos pos, BlockState state) {
		AttributeHasBounding bounding = Attribute.get(state, AttributeHasBounding.class);
		if (bounding != null) {
			bounding.placeBoundingBlocks(level, pos, state);
			reportBoundingPower(pos, state, bounding);
		}
	}

	private void reportBoundingPower(BlockPos main, BlockState state, AttributeHasBounding bounding) {
		bounding.handle(level, main, state, null, (world, boundingPos, offset) -> {
			var entity = world.getBlockEntity(boundingPos);
			// Positions without a bounding block entity are passed over.
			if (entity instanceof TileEntityBoundingBlock structure) {
				structure.onNeighborChange(world, world.getBlockState(boundingPos).getBlock(), boundingPos);
			}
			return true;
		});
	}

	/**
	 * Loads the captured data into the tile at its new position, leaving out the redstone
	 * and chunk loading state.
	 */
	private static void load(TileEntityQuantumDigitalMiner tile, CompoundTag captured, BlockPos pos,
			HolderLookup.Provider registries) {
		// Copied so the same captured tag can serve both the move and a rebuild.
		CompoundTag tag = captured.copy();
		// The coordinates are rewritten to the tile's actual position.
		tag.putInt("x", pos.getX());
		tag.putInt("y", pos.getY());
		tag.putInt("z", pos.getZ());
		tag.remove("num_powering");
		tag.remove("redstone");
		tag.remove("current_redstone");
		tag.remove("chunk_set");
		tile.loadWithComponents(tag, registries);
	}

	/**
	 * The ring of existing blocks around the footprint, with the other half of any double
	 * block it cuts through added.
	 */
	static List<BlockSnapshot> neighbourSnapshots(ServerLevel level, BlockPos from, RelocationSite.Plan plan) {
		// Every position the move touches, at either site.
		Set<BlockPos> changed = changedPositions(from, plan);
		Set<BlockPos> surrounding = outerNeighbours(level, changed);

		// Iterates over a copy because surrounding grows inside the loop. Added halves are not
		// examined again.
		for (BlockPos pos : List.copyOf(surrounding)) {
			otherHalf(level, pos, changed).ifPresent(surrounding::add);
		}
		return surrounding.stream().map(neighbour
				-> BlockSnapshot.create(level.dimension(), level, neighbour)).toList();
	}

	private static Set<BlockPos> outerNeighbours(ServerLevel level, Set<BlockPos> changed) {
		Set<BlockPos> surrounding = new HashSet<>();
		for (BlockPos pos : changed) {
			for (Direction side : Direction.values()) {
				BlockPos neighbour = pos.relative(side);
				// Air neighbours are skipped because there is nothing to restore.
				if (!changed.contains(neighbour) && !level.getBlockState(neighbour).isAir()) {
					surrounding.add(neighbour);
				}
			}
		}
		return surrounding;
	}

	private static Optional<BlockPos> otherHalf(ServerLevel level, BlockPos pos, Set<BlockPos> changed) {
		BlockState state = level.getBlockState(pos);
		if (!state.hasProperty(BlockStateProperties.DOUBLE_BLOCK_HALF)) {
			return Optional.empty();
		}
		// A lower half pairs with the block above it, an upper half with the one below.
		BlockPos other = state.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF) == DoubleBlockHalf.LOWER
				? pos.above() : pos.below();
		return !changed.contains(other) && !level.getBlockState(other).isAir() ? Optional.of(other) : Optional.empty();
	}

	private static Set<BlockPos> changedPositions(BlockPos from, RelocationSite.Plan plan) {
		Set<BlockPos> changed = new HashSet<>(plan.platform());
		for (RelocationSite.Change change : plan.clear()) {
			changed.add(change.pos());
		}
		/* The machine's 3x3x2 footprint at both the old and the new site. */
		for (BlockPos centre : List.of(from, plan.machinePos())) {
			for (int x = -1; x <= 1; x++) {
				for (int z = -1; z <= 1; z++) {
					for (int y = 0; y <= 1; y++) {
						// This gives 3 x 3 x 2 = 18 positions per centre, running from the centre
						// level one block up.
						changed.add(centre.offset(x, y, z));
					}
				}
			}
		}
		return changed;
	}

	/** The move was refused; {@code reason} says why. */
	static final class Refused extends RuntimeException {
		final String reason;

		Refused(String reason) {
			// No suppression and no stack trace, since this only carries a reason.
			super(reason, null, false, false);
			this.reason = reason;
		}
	}
}
