package io.github.obleria.mekanismengineering.integration.mekanism.pump;

import com.mojang.logging.LogUtils;

import io.github.obleria.mekanismengineering.common.ForeignCall;
import io.github.obleria.mekanismengineering.common.WarnOnce;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumLink;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumLinkStatus;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumSource;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.fluid.IExtendedFluidTank;
import mekanism.common.content.entangloporter.InventoryFrequency;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;

import org.jetbrains.annotations.Nullable;

/**
 * The fluid export card a placed machine holds: which kind of export it is, and the frequency it sends to when that is
 * a quantum one.
 */
final class DigitalPumpExport {
	/** Which kind of export this is — the local ports or a quantum frequency, never the QIO frequency. */
	private QuantumSource source = QuantumSource.LOCAL;

	static final String TAG_LINK = "EngineeringExportFrequency";

	/** The frequency a quantum export was chosen for. */
	private final QuantumLink link = new QuantumLink(TAG_LINK);

	/**
	 * This is set when the last send left fluid in the tank or threw.
	 */
	private boolean refused;

	/**
	 * This is the fluid that was left behind. It is null when nothing is blocked or when the send
	 * threw.
	 */
	@Nullable
	private Fluid blocked;

	/** The tank being sent. Only present while {@link #send} runs. */
	@Nullable
	private IExtendedFluidTank pending;

	QuantumLink link() {
		return link;
	}

	QuantumSource source() {
		return source;
	}

	// --- source ---

	boolean toQuantum() {
		return source == QuantumSource.QUANTUM;
	}

	/**
	 * Whether this tick is this position's slot of a five-tick cycle, so that machines do not all send in the same tick.
	 */
	static boolean due(long gameTime, long position) {
		// floorMod keeps negative positions in 0..4. For example, position -3 gives 2, so it is
		// due at game times 2, 7, 12, and so on. Position 12 is due at game time 1007, since 1007
		// % 5 = 2.
		return gameTime % 5L == Math.floorMod(position, 5);
	}

	/** Takes the source as received, without checks. */
	void receiveSource(QuantumSource value) {
		source = value;
	}

	/**
	 * Takes a chosen source, and reports whether anything changed.
	 */
	boolean setSource(QuantumSource value) {
		// QIO is not an export source.
		if (value == QuantumSource.QIO || value == source) {
			// QIO is refused here, and readChoice and read map it to LOCAL, so the source is never
			// QIO except through receiveSource.
			return false;
		}
		source = value;
		return true;
	}

	// --- save ---

	static final String TAG_SOURCE = "EngineeringExportSource";

	/** The registries passed to the link's save and load. */
	private static final RegistryAccess NO_REGISTRIES = RegistryAccess.EMPTY;

	void write(CompoundTag tag) {
		// The source is stored by ordinal, so reordering QuantumSource changes the meaning of
		// saved values.
		tag.putInt(TAG_SOURCE, source.ordinal());
		link.write(NO_REGISTRIES, tag);
	}

	/** Writes only the chosen source, and only when it is not the default. */
	void writeChoice(CompoundTag tag) {
		// LOCAL is left out of the tag, and readChoice leaves the source unchanged when the key is
		// absent. A tag without the key therefore does not reset a non-local source.
		if (source != QuantumSource.LOCAL) {
			tag.putInt(TAG_SOURCE, source.ordinal());
		}
	}

	void readChoice(CompoundTag tag) {
		if (tag.contains(TAG_SOURCE)) {
			QuantumSource saved = QuantumSource.byId(tag.getInt(TAG_SOURCE));
			source = saved == QuantumSource.QIO ? QuantumSource.LOCAL : saved;
		}
	}

	void read(CompoundTag tag) {
		if (tag.contains(TAG_SOURCE)) {
			QuantumSource saved = QuantumSource.byId(tag.getInt(TAG_SOURCE));
			source = saved == QuantumSource.QIO ? QuantumSource.LOCAL : saved;
		}
		link.read(NO_REGISTRIES, tag);
	}

	// --- status ---

	boolean refused() {
		return refused;
	}

	@Nullable
	Fluid blocked() {
		return blocked;
	}

	// --- the client's own reading ---

	/** The client's copy of the status, as received. */
	private QuantumLinkStatus clientStatus = QuantumLinkStatus.OFF;

	/** The status computed from the state this holds. */
	QuantumLinkStatus status(boolean enabled) {
		return QuantumLinkStatus.of(enabled, source, link.usable() != null, refused);
	}

	QuantumLinkStatus clientStatus() {
		return clientStatus;
	}

	void receiveStatus(QuantumLinkStatus value) {
		clientStatus = value;
	}

	int blockedId() {
		// 0 stands for nothing blocked, and receiveBlocked turns 0 back into null.
		return blocked == null ? 0 : BuiltInRegistries.FLUID.getId(blocked);
	}

	void receiveBlocked(int id) {
		// An id of 0 or one that names the empty fluid means nothing is blocked.
		Fluid fluid = BuiltInRegistries.FLUID.byId(id);
		blocked = id == 0 || fluid == Fluids.EMPTY ? null : fluid;
	}

	/** Forgets any refusal and blocked fluid. */
	void clearState() {
		refused = false;
		blocked = null;
	}

	/**
	 * Sends the tank's fluid into the fluid tank of the chosen frequency, if one is usable. A send that throws counts
	 * as refused.
	 */
	void send(IExtendedFluidTank own, BlockPos at) {
		// The tank goes through a field because ForeignCall.run is given a method reference on
		// this. It is cleared afterwards so no tank is held between sends.
		pending = own;
		if (!ForeignCall.run(DigitalPumpExport::sendPending, this, DigitalPumpExport::sendThrew, at)) {
			// A throw counts as refused, but with no blocked fluid, since which fluid failed is
			// not known.
			refused = true;
			blocked = null;
		}
		pending = null;
	}

	private void sendPending() {
		IExtendedFluidTank own = pending;
		InventoryFrequency frequency = link.usable();
		// With nothing to send or no usable frequency, the status is cleared rather than reported
		// as refused.
		if (own == null || own.isEmpty() || frequency == null) {
			clearState();
			return;
		}
		// The frequency's first fluid tank is the target.
		IExtendedFluidTank target = frequency.getFluidTanks(null).get(0);
		// Offer the whole content once, as a dry run.
		FluidStack offered = own.getFluid();
		// The dry run uses a copy, so the target never holds the tank's own stack.
		FluidStack rest = target.insert(offered.copy(), Action.SIMULATE, AutomationType.INTERNAL);
		// For example, offering 1000 mB with 400 mB left over gives 600 mB accepted.
		int accepted = offered.getAmount() - rest.getAmount();
		// When nothing was accepted, the whole fluid is recorded as blocked.
		if (accepted <= 0) {
			refused = true;
			blocked = offered.getFluid();
			return;
		}
		FluidStack taken = own.extract(accepted, Action.EXECUTE, AutomationType.INTERNAL);
		if (!taken.isEmpty()) {
			FluidStack left = target.insert(taken, Action.EXECUTE, AutomationType.INTERNAL);
			// The target may take less on the real insert than it did on the dry run.
			if (!left.isEmpty()) {
				// Whatever the target did not take goes back into the tank.
				own.insert(left, Action.EXECUTE, AutomationType.INTERNAL);
			}
		}
		// Any fluid still in the tank counts as refused, even after a partial send. For example,
		// 600 of 1000 mB sent leaves 400 mB, and that fluid is marked blocked.
		refused = !own.isEmpty();
		blocked = refused ? own.getFluid().getFluid() : null;
	}

	private static void sendThrew(BlockPos where, Throwable failure) {
		if (WarnOnce.allow("digitalpump.export", 3)) {
			LogUtils.getLogger().warn(
				"The export of the Quantum Digital Pump at {} {} {} threw when it was sent the tank ({})",
				where.getX(),
				where.getY(),
				where.getZ(),
				failure.getClass().getName()
			);
		}
	}
}
