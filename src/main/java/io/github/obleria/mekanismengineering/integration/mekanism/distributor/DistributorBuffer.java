package io.github.obleria.mekanismengineering.integration.mekanism.distributor;

import com.mojang.logging.LogUtils;

import io.github.obleria.mekanismengineering.config.ServerConfig;
import io.github.obleria.mekanismengineering.integration.mekanism.EngineeringConfigurableTile;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;

import java.util.Collections;
import java.util.List;

import mekanism.api.Action;
import mekanism.api.inventory.IInventorySlot;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * The internal buffer of the distributor, the inbound face tracking and the content readouts.
 */
public abstract class DistributorBuffer extends EngineeringConfigurableTile {

	/** Number of slots in the internal buffer. */
	public static final int SLOT_COUNT = 9;
	/** Buffer panel position in the GUI. */
	public static final int SLOT_X = 141;
	/**
	 * The wrapping search in nextSourceSlot assumes sourceCursor is non-negative: a negative
	 * cursor makes the modulo negative and the slot lookup fails.
	 */
	public static final int SLOT_Y = 29;

	static final Logger LOGGER = LogUtils.getLogger();

	List<IInventorySlot> bufferSlots;

	/** Set while the distributor routes; outside insertions are refused meanwhile. */
	boolean routing;

	/** Slot where the search for the next source slot starts. */
	int sourceCursor;

	protected DistributorBuffer(BlockPos pos, BlockState state) {
		super(EngineeringBlocks.DISTRIBUTOR, pos, state);
	}

	/** Inbound-face mask of a slot; bits are {@link Direction} ordinals. */
	abstract int inboundMask(int slot);

	abstract void setInboundMask(int slot, int mask);

	public List<IInventorySlot> getBufferSlots() {
		// Read-only view: callers cannot add or remove slots, but they can still change a slot's
		// contents.
		return Collections.unmodifiableList(bufferSlots);
	}

	/** Items currently held by the internal buffer. */
	public int getBufferedCount() {
		int count = 0;
		for (IInventorySlot slot : bufferSlots) {
			count += slot.getCount();
		}
		return count;
	}

	/** Total capacity of the buffer; empty slots count as 64. */
	public int getBufferCapacity() {
		int capacity = 0;
		for (IInventorySlot slot : bufferSlots) {
			// An empty slot has no stack to ask for a limit, so it is counted as 64.
			capacity += slot.isEmpty() ? 64 : slot.getLimit(slot.getStack());
		}
		return capacity;
	}

	/** Whether every slot of the buffer is full. */
	boolean isBufferFull() {
		// Compares totals, not slot by slot; nine full slots of a 16-item stack give 144 >= 144.
		return getBufferedCount() >= getBufferCapacity();
	}

	/** The first slot holding items, searching from the source cursor on and wrapping; -1 when the buffer is empty. */
	int nextSourceSlot() {
		for (int i = 0; i < SLOT_COUNT; i++) {
			// With cursor 7 the order is 7, 8, 0, 1, ..., 6.
			int slot = (sourceCursor + i) % SLOT_COUNT;
			if (!bufferSlots.get(slot).isEmpty()) {
				return slot;
			}
		}
		return -1;
	}
}
