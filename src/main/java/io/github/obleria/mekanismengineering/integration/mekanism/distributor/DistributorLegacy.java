package io.github.obleria.mekanismengineering.integration.mekanism.distributor;

import io.github.obleria.mekanismengineering.integration.mekanism.SideConfigItems;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.RelativeSide;
import mekanism.api.inventory.IInventorySlot;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;

/**
 * Reads saved data and migrates saves with {@code Version} 1 and no {@code EngineeringVersion}
 * key to the current layout.
 */
public abstract class DistributorLegacy extends DistributorSave {

	private static final RelativeSide[] SIDES = RelativeSide.values();

	protected DistributorLegacy(BlockPos pos, BlockState state) {
		super(pos, state);
	}

	abstract void setSideRole(RelativeSide side, int role);

	@Override
	protected void readData(@NotNull CompoundTag nbt) {
		// Unsupported config entries are dropped before the saved data is read.
		SideConfigItems.dropUnsupported(configComponent);
		loadRoutingData(nbt);
		// Migration runs only for saves with no EngineeringVersion key and Version 1.
		if (!nbt.contains("EngineeringVersion") && nbt.getInt("Version") == 1) {
			migrateLegacyBuffer(nbt);
		}
	}

	/** Moves the old single buffer stack and the overflow list into the current buffer. */
	private void migrateLegacyBuffer(CompoundTag nbt) {
		// The old stack fills the slots in order; anything left becomes overflow, so nothing is
		// lost.
		ItemStack legacy = ItemStack.parseOptional(registries(), nbt.getCompound("Buffer"));
		for (IInventorySlot slot : bufferSlots) {
			legacy = slot.insertItem(legacy, Action.EXECUTE, AutomationType.INTERNAL);
		}
		if (!legacy.isEmpty()) {
			keepOverflow(legacy);
		}
		readOverflow(nbt.getList("Overflow", Tag.TAG_COMPOUND));
		// Faces are mapped using the current facing, so the facing must be loaded before this
		// runs.
		migrateLegacyFaces(nbt);
	}

	/**
	 * Old saves kept output flags and delivered counters per direction ordinal; both are
	 * mapped to relative sides. The back gets role 1, old outputs role 2, the rest 0.
	 * Negative counters become zero.
	 */
	private void migrateLegacyFaces(CompoundTag nbt) {
		byte[] oldOutputs = nbt.getByteArray("Outputs");
		long[] oldDelivered = nbt.getLongArray("Delivered");
		for (RelativeSide side : SIDES) {
			int direction = side.getDirection(getDirection()).ordinal();
			// A missing key reads as an empty array, which leaves the roles and counters
			// unchanged.
			if (direction < oldOutputs.length) {
				int role = 0;
				// The back always becomes role 1, even when its old output flag was set.
				if (side == RelativeSide.BACK) {
					role = 1;
				} else if (oldOutputs[direction] != 0) {
					role = 2;
				}
				setSideRole(side, role);
			}
			if (direction < oldDelivered.length) {
				delivered[side.ordinal()] = Math.max(0L, oldDelivered[direction]);
			}
		}
	}
}
