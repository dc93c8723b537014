package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.BlockSnapshot;
import net.neoforged.neoforge.event.EventHooks;
import net.neoforged.neoforge.event.level.BlockEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Whether the player may relocate into a site: every block has to be inside the world
 * border and open to the player, each cleared block has to pass a break event, and the
 * new blocks have to pass a placement event.
 */
final class RelocationRights {
	private static final String PROTECTED = "protected";

	private RelocationRights() {
	}

	/** @return the reason the relocation is refused, or {@code null} when it is allowed */
	@Nullable
	static String denied(
			ServerLevel level,
			ServerPlayer player,
			BlockPos machinePos,
			List<RelocationSite.Change> clear,
			List<BlockPos> platform
	) {
		List<BlockPos> all = new ArrayList<>(platform);
		clear.forEach(change -> all.add(change.pos()));
		all.add(machinePos);
		for (BlockPos pos : all) {
			// Returns on the first position outside the border or closed to the player.
			if (!level.getWorldBorder().isWithinBounds(pos) || !level.mayInteract(player, pos)) {
				return PROTECTED;
			}
		}
		for (RelocationSite.Change change : clear) {
			BlockState state = level.getBlockState(change.pos());
			// Pure fluids are cleared without a break event.
			if (!RelocationTerrain.pureFluid(state) && NeoForge.EVENT_BUS.post(
					new BlockEvent.BreakEvent(level, change.pos(), state, player)).isCanceled()) {
				return PROTECTED;
			}
		}

		List<BlockSnapshot> snapshots = new ArrayList<>();
		// The machine's snapshot comes first, in the same order RelocationMove.placeMachine uses.
		snapshots.add(BlockSnapshot.create(level.dimension(), level, machinePos));
		for (BlockPos pos : platform) {
			snapshots.add(BlockSnapshot.create(level.dimension(), level, pos));
		}
		// These snapshots are taken before anything changes, so the event sees the current states.
		return placementDenied(player, snapshots) ? PROTECTED : null;
	}

	/**
	 * Fires a multi-block place event for the replaced blocks; {@code true} when it is
	 * cancelled.
	 */
	static boolean placementDenied(ServerPlayer player, List<BlockSnapshot> replaced) {
		// Direction.UP is given as the face placed against.
		return EventHooks.onMultiBlockPlace(player, replaced, Direction.UP);
	}
}
