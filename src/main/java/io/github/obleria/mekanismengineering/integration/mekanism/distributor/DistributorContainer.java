package io.github.obleria.mekanismengineering.integration.mekanism.distributor;

import io.github.obleria.mekanismengineering.common.distribution.DistributionMode;
import io.github.obleria.mekanismengineering.integration.mekanism.EngineeringTileContainer;

import mekanism.api.RelativeSide;
import mekanism.common.registration.impl.ContainerTypeRegistryObject;
import mekanism.common.util.EnumUtils;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.NotNull;

/**
 * Screen behind the Logistical Distributor: the shared inventory column, one panel per face
 * (with the mode button at the top) and the buffer.
 */
public class DistributorContainer extends EngineeringTileContainer<TileEntityDistributor> {

	/** Width of the GUI. */
	public static final int WIDTH = 200;
	/** Panel row added above the player inventory. */
	public static final int EXTRA_HEIGHT = 59;

	/**
	 * Fixed button ids. Count buttons set bit 29 and pack the side (bits 0-2), the sign
	 * (bit 3), the step (bits 4-5), the pinned mask (bits 6-11) and the batch (bits 12-28).
	 */
	public static final int BUTTON_ATOMIC = 0;
	public static final int BUTTON_MODE_BALANCED = 1;
	public static final int BUTTON_MODE_WEIGHTED = 2;

	/** Resets the tile's counters. */
	public static final int BUTTON_RESET_COUNTERS = 3;

	/** Side role buttons start here; count buttons carry the flag bit. */
	private static final int BUTTON_SIDE_BASE = 32;
	/**
	 * Bit 29 keeps count ids clear of the fixed ids 0-3 and the side ids 32-37.
	 */
	private static final int BUTTON_COUNT_FLAG = 0b001 << 29;

	/** Unit of a count button's change. */
	public enum CountStep { ONE, TEN, LIMIT }

	/**
	 * Button id asking for a change of the face's reference count, signed by {@code increase},
	 * in {@code step} units, with the given {@code batch} and {@code pinnedMask}.
	 */
	public static int countButton(RelativeSide side, boolean increase, CountStep step, int batch,
			int pinnedMask) {
		// The batch has 17 bits (12-28), at most 131071; a larger MAX_REFERENCE_BATCH would spill
		// into the flag bit.
		if (batch < 1 || batch > DistributorSettings.MAX_REFERENCE_BATCH) {
			throw new IllegalArgumentException("Batch out of range: " + batch);
		}
		// Side ordinal 2, increase, step TEN, batch 5, mask 0 gives 1<<29 | 5<<12 | 1<<4 | 8 | 2 =
		// 536891418.
		return BUTTON_COUNT_FLAG | batch << 12 | (pinnedMask & 0b111111) << 6 | step.ordinal() << 4
				| (increase ? 8 : 0) | side.ordinal();
	}

	/** Advances the state of {@code side}'s panel on the server. */
	public static int sideButton(RelativeSide side) {
		return BUTTON_SIDE_BASE + side.ordinal();
	}

	public DistributorContainer(ContainerTypeRegistryObject<?> type, int id, Inventory inv,
			@NotNull TileEntityDistributor tile) {
		super(type, id, inv, tile);
	}

	@Override
	protected int getInventoryYOffset() {
		return super.getInventoryYOffset() + EXTRA_HEIGHT;
	}

	@Override
	protected int getInventoryXOffset() {
		// Keeps the player inventory centered in the wider GUI.
		return super.getInventoryXOffset() + 12;
	}

	@Override
	public boolean stillValid(@NotNull Player player) {
		return player.isAlive() && player.level() == tile.getLevel() && super.stillValid(player)
				&& Container.stillValidBlockEntity(tile, player) && canPlayerAccess(player);
	}

	@Override
	public boolean clickMenuButton(@NotNull Player player, int id) {
		// Ids come from the client, so only the server acts, and access is checked again on each
		// click.
		if (player instanceof ServerPlayer && stillValid(player)) {
			switch (id) {
				case BUTTON_ATOMIC:
					tile.setAtomic(!tile.isAtomic());
				return true;
				case BUTTON_MODE_BALANCED:
					tile.setMode(DistributionMode.BALANCED);
				return true;
				case BUTTON_MODE_WEIGHTED:
					tile.setMode(DistributionMode.WEIGHTED);
				return true;
				case BUTTON_RESET_COUNTERS:
					tile.resetCounters();
				return true;
				default:
					// Ids below 32 that match no fixed case give a negative side and fall through
					// to the count check.
					int side = id - BUTTON_SIDE_BASE;
					if (side >= 0 && side < EnumUtils.SIDES.length) {
						tile.cycleSideType(EnumUtils.SIDES[side]);
						return true;
					}
					// The unsigned shift also requires bits 30 and 31 clear, so negative ids are
					// refused.
					return id >>> 29 == 0b001 && clickCount(id);
			}
		}
		return false;
	}

	/**
	 * Decodes a count button id; side or step indices out of range are rejected.
	 */
	private boolean clickCount(int id) {
		int sideIndex = id & 0b111;
		int stepIndex = id >> 4 & 0b11;
		// Three side bits allow 6 and 7, and two step bits allow 3; none of these has a value.
		if (sideIndex >= EnumUtils.SIDES.length || stepIndex >= CountStep.values().length) {
			return false;
		}
		CountStep step = CountStep.values()[stepIndex];
		// LIMIT sends a change of ±1 and the limit flag; only TEN scales the change to ±10.
		long change = (step == CountStep.TEN ? 10L : 1L) * ((id & 0b1000) != 0 ? 1 : -1);
		return tile.adjustReferenceCount(EnumUtils.SIDES[sideIndex], change,
				step == CountStep.LIMIT, id >> 12 & 0b1_1111_1111_1111_1111, id >> 6 & 0b11_1111);
	}
}
