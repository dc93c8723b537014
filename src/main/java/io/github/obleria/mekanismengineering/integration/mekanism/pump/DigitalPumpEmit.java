package io.github.obleria.mekanismengineering.integration.mekanism.pump;

import com.mojang.logging.LogUtils;

import io.github.obleria.mekanismengineering.common.ForeignCall;
import io.github.obleria.mekanismengineering.common.WarnOnce;
import io.github.obleria.mekanismengineering.config.ServerConfig;
import io.github.obleria.mekanismengineering.integration.mekanism.StructureRotation;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumSource;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntSupplier;

import mekanism.api.fluid.IExtendedFluidTank;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.capabilities.BlockCapabilityCache;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.jetbrains.annotations.Nullable;

/**
 * Sends the pump's stored fluid out: to a quantum frequency through the export card, or to the neighbours of the
 * fluid output ports.
 */
final class DigitalPumpEmit {
	private final IExtendedFluidTank tank;

	/** Shares the tank's fluid among the cached neighbour handlers. */
	private final Sharer sharer;

	private @Nullable Direction outputsFacing;

	/**
	 * This starts at -1 and outputsFacing starts null, so the first emit call always builds the
	 * caches.
	 */
	private int outputsMask = -1;

	DigitalPumpEmit(IExtendedFluidTank tank, Sharer sharer) {
		this.tank = tank;
		this.sharer = sharer;
	}

	void send(
		DigitalPumpExport export,
		boolean active,
		ServerLevel level,
		BlockPos origin,
		Direction facing,
		IntSupplier ports
	) {
		if (!active) {
			// An inactive pump drops any refusal or blocked fluid, so a stale status is not kept.
			export.clearState();
			return;
		}

		if (export.source() == QuantumSource.QUANTUM) {
			if (ServerConfig.get(ServerConfig.QUANTUM_ENABLED)) {
				export.send(tank, origin);
			} else {
				// With quantum export turned off in the config, nothing is sent anywhere, not even
				// through the local ports.
				export.clearState();
			}
		} else {
			// Local export clears the quantum status on every call before emitting.
			export.clearState();
			emit(level, origin, facing, ports.getAsInt());
		}
	}

	private List<BlockCapabilityCache<IFluidHandler, @Nullable Direction>> outputs = List.of();

	/**
	 * Sends the fluid out of the output ports selected by {@code mask}, if there is fluid and somewhere for it to go.
	 *
	 * <p>The capability caches are rebuilt only when the facing or the mask changes.
	 */
	void emit(ServerLevel level, BlockPos origin, Direction facing, int mask) {
		if (outputsFacing != facing || outputsMask != mask) {
			List<BlockCapabilityCache<
					IFluidHandler,
					@Nullable Direction
				>> caches = new ArrayList<>(DigitalPumpPorts.FLUID.length);
			for (int i = 0; i < DigitalPumpPorts.FLUID.length; i++) {
				// Bit i of the mask selects FLUID[i]. For example, mask 0b101 caches ports 0 and
				// 2, and -1 selects every port.
				if ((mask & (1 << i)) != 0) {
					StructureRotation.Port port = DigitalPumpPorts.FLUID[i];
					caches.add(
						BlockCapabilityCache.create(
							Capabilities.FluidHandler.BLOCK,
							level,
							port.target(origin, facing),
							port.side(facing).getOpposite()
						)
					);
				}
			}

			outputs = caches;
			outputsFacing = facing;
			outputsMask = mask;
		}

		// This is checked after the rebuild, so the caches still follow facing and mask changes
		// while the tank is empty.
		if (tank.isEmpty() || outputs.isEmpty()) {
			return;
		}

		// The handlers belong to neighbouring blocks; foreignThrew is the handler given for a
		// throw from the share.
		ForeignCall.run(DigitalPumpEmit::shareFluid, this, DigitalPumpEmit::foreignThrew, origin);
	}

	private void shareFluid() {
		sharer.share(outputs);
	}

	private static void foreignThrew(BlockPos where, Throwable failure) {
		if (WarnOnce.allow("digitalpump.foreign", 3)) {
			// Only the failure's class name is logged, along with the pump's position.
			LogUtils.getLogger().warn(
				"A fluid neighbour of a Quantum Digital Pump at {} {} {} threw ({})",
				where.getX(),
				where.getY(),
				where.getZ(),
				failure.getClass().getName()
			);
		}
	}

	interface Sharer {
		void share(List<BlockCapabilityCache<IFluidHandler, @Nullable Direction>> outputs);
	}
}
