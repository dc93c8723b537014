package io.github.obleria.mekanismengineering.integration.mekanism.distributor;

import io.github.obleria.mekanismengineering.common.ForeignCall;
import io.github.obleria.mekanismengineering.common.LogText;
import io.github.obleria.mekanismengineering.common.StackOps;
import io.github.obleria.mekanismengineering.common.distribution.DistributionCycle;
import io.github.obleria.mekanismengineering.integration.mekanism.NeighbourInsertion;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.RelativeSide;
import mekanism.api.inventory.IInventorySlot;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.BlockCapabilityCache;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;

import org.jetbrains.annotations.Nullable;

/**
 * Delivers buffered items to the handlers behind the output sides and puts refused or
 * returned items back into the buffer.
 */
public abstract class DistributorDelivery extends DistributorShares {

	private static final RelativeSide[] SIDES = RelativeSide.values();

	/** Item handler capability cache per neighbouring face. */
	private final Map<Direction, BlockCapabilityCache<IItemHandler, Direction>> destinationCaches =
			new EnumMap<>(Direction.class);

	/** Whether a destination problem has been logged already. */
	private boolean destinationLogged;

	/** Where one output face's moves can be inserted, resolved while pushing. */
	record Destination(RelativeSide side, Direction direction, IItemHandler handler) {}

	protected DistributorDelivery(BlockPos pos, BlockState state) {
		super(pos, state);
	}

	/** Output sides as a bit mask. */
	abstract int outputFaces();

	/**
	 * Hands {@code stack} to the pipe network behind {@code destination}. Returns the count
	 * the network accepted, or {@code -1} when the handler is to be used instead.
	 */
	abstract int sendToPipe(Destination destination, ItemStack stack, boolean execute);

	/**
	 * Destinations behind the sides set in {@code faces}; null when the mask is empty.
	 */
	@Nullable
	List<Destination> outputs(ServerLevel server, int faces) {
		// An empty mask gives null; set sides with no handler give an empty list.
		if (faces == 0) {
			return null;
		}
		Direction facing = getDirection();
		List<Destination> outputs = new ArrayList<>(SIDES.length);
		for (RelativeSide side : SIDES) {
			// Bits of the mask are RelativeSide ordinals.
			if ((faces >> side.ordinal() & 1) == 0) {
				continue;
			}
			Direction direction = side.getDirection(facing);
			IItemHandler handler = destination(server, direction);
			if (handler != null) {
				outputs.add(new Destination(side, direction, handler));
			}
		}
		return outputs;
	}

	@Nullable
	IItemHandler destination(ServerLevel server, Direction direction) {
		BlockCapabilityCache<IItemHandler, Direction> cache = destinationCaches.get(direction);
		// Built once per direction and queried from the neighbour's face that points back at us;
		// the cache stays valid only while this tile is not removed.
		if (cache == null) {
			cache = BlockCapabilityCache.create(Capabilities.ItemHandler.BLOCK, server,
					worldPosition.relative(direction), direction.getOpposite(),
					() -> !isRemoved(), () -> {});
			destinationCaches.put(direction, cache);
		}
		// A throwing lookup yields the null fallback, so that face counts as having no handler.
		return ForeignCall.get(BlockCapabilityCache::getCapability, cache, null,
				ForeignCall.QUIET, null);
	}

	/**
	 * Delivers one item type from the buffer to one destination.
	 */
	final class HandlerSink implements DistributionCycle.Sink {

		private final Destination destination;

		/** Template for the item type being delivered. */
		private final ItemStack sample;

		/** Buffer slots the items are taken from and returned to. */
		private final List<Integer> sourceSlots;

		/** Inbound mask restored together with returned items. */
		private final int inboundMask;

		HandlerSink(Destination destination, ItemStack sample, List<Integer> sourceSlots,
				int inboundMask) {
			this.destination = destination;
			this.sample = sample;
			this.sourceSlots = sourceSlots;
			this.inboundMask = inboundMask;
		}

		/**
		 * One insertion into the destination: through the pipe network when it takes the
		 * move, otherwise into the handler. Returns the remainder.
		 */
		private ItemStack transfer(ItemStack stack, boolean execute) {
			int sent = DistributorDelivery.this.sendToPipe(destination, stack, execute);
			if (sent >= 0) {
				// A non-negative result is the count the network accepted, so the remainder is the
				// rest of the stack.
				return stack.copyWithCount(stack.getCount() - sent);
			}
			return execute
					? NeighbourInsertion.insertInOrder(destination.handler(), stack, worldPosition)
					: ItemHandlerHelper.insertItem(destination.handler(), stack, true);
		}

		/**
		 * Simulated insertion; a throwing handler counts as accepting nothing and is not logged.
		 */
		@Override
		public long simulateInsert(long amount) {
			// Stack counts are ints, so larger amounts are capped at Integer.MAX_VALUE.
			ItemStack probe = sample.copyWithCount((int) Math.min(amount, Integer.MAX_VALUE));
			ItemStack rest =
					ForeignCall.get(HandlerSink::simulated, this, probe, probe, ForeignCall.QUIET, null);
			// On a throw the fallback is the probe itself, so the remainder equals the probe and 0
			// is accepted.
			return probe.getCount() - rest.getCount();
		}

		private ItemStack simulated(ItemStack probe) {
			return transfer(probe, false);
		}

		private ItemStack executed(ItemStack out) {
			return transfer(out, true);
		}

		/**
		 * Logs a throwing destination once.
		 */
		private void threw(Throwable failure) {
			if (!destinationLogged) {
				destinationLogged = true;
				LOGGER.warn("A destination of the distributor at {} threw ({}); the items offered went back to the buffer (said once).",
						worldPosition, failure.getClass().getName());
			}
		}

		@Override
		public long insert(long amount) {
			// Checked before anything is extracted. Between simulation and insertion the role, the
			// facing or the neighbour may change, and the items must not go to a face that no
			// longer outputs.
			if (!stillTarget()) {
				return 0L;
			}
			int taken = extract((int) Math.min(amount, Integer.MAX_VALUE));
			if (taken <= 0) {
				return 0L;
			}
			ItemStack out = sample.copyWithCount(taken);
			// On a throw the remainder is the whole stack, so settle puts everything taken back.
			ItemStack rest = ForeignCall.get(HandlerSink::executed, this, out, out,
					HandlerSink::threw, this);
			return settle(out, rest, taken);
		}

		/**
		 * True while the distributor is live, the side still outputs, the facing is unchanged
		 * and the same handler sits behind the face.
		 */
		private boolean stillTarget() {
			return !isRemoved() && level instanceof ServerLevel && isOutputSide(destination.side())
					&& destination.direction() == destination.side().getDirection(getDirection())
					&& destination(((ServerLevel) level), destination.direction()) == destination.handler();
		}

		/** Takes up to {@code offered} matching items out of the source slots. */
		private int extract(int offered) {
			int taken = 0;
			for (int index : sourceSlots) {
				int need = offered - taken;
				if (need <= 0) {
					break;
				}
				// A slot whose contents no longer match the sample is skipped, so only this type
				// is taken.
				if (!StackOps.sameItem(bufferSlots.get(index).getStack(), sample)) {
					continue;
				}
				taken += bufferSlots.get(index)
						.extractItem(need, Action.EXECUTE, AutomationType.INTERNAL).getCount();
			}
			return taken;
		}

		/** Books the destination's remainder: all accepted, a foreign item, or items to put back. */
		private int settle(ItemStack out, ItemStack rest, int taken) {
			if (rest.isEmpty()) {
				return delivered(taken);
			} else if (!StackOps.sameItem(rest, out)) {
				return keepForeign(rest, out, taken);
			} else {
				return delivered(takeBackSurplus(rest, taken));
			}
		}

		private int delivered(int accepted) {
			// Counters are indexed by RelativeSide ordinal.
			delivered[destination.side().ordinal()] += accepted;
			return accepted;
		}

		/** A foreign remainder is kept instead of deleted; logged once. */
		private int keepForeign(ItemStack rest, ItemStack out, int taken) {
			if (!destinationLogged) {
				destinationLogged = true;
				LOGGER.warn("Destination returned {} instead of {} at {}; kept in the buffer or as overflow (said once).",
						LogText.line(rest), LogText.line(out), LogText.line(worldPosition));
			}
			ItemStack foreign = rest.copy();
			// A removed tile has no buffer to refill, so the items are dropped; they still count
			// as delivered.
			if (isRemoved()) {
				dropReturnedItems(foreign);
				return taken;
			}
			for (IInventorySlot slot : bufferSlots) {
				if (foreign.isEmpty()) {
					break;
				}
				foreign = slot.insertItem(foreign, Action.EXECUTE, AutomationType.INTERNAL);
			}
			if (!foreign.isEmpty()) {
				keepOverflow(foreign);
			}
			// The destination kept all of the offered items, so the whole amount taken is booked
			// as delivered.
			return delivered(taken);
		}

		/** Puts the returned items back; anything beyond what was taken is ignored. */
		private int takeBackSurplus(ItemStack rest, int taken) {
			// Taken 10 and returned 12 puts back 10 and books 0 as delivered.
			int returned = Math.min(rest.getCount(), taken);
			if (rest.getCount() > taken && !destinationLogged) {
				destinationLogged = true;
				LOGGER.warn("Destination returned more items than offered at {} ({} > {}); surplus ignored (said once).",
						LogText.line(worldPosition), rest.getCount(), taken);
			}
			restore(sample, returned, sourceSlots, inboundMask);
			return taken - returned;
		}
	}
}
