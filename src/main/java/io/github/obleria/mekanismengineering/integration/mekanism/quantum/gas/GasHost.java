package io.github.obleria.mekanismengineering.integration.mekanism.quantum.gas;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.energy.IEnergyContainer;
import mekanism.common.capabilities.energy.BasicEnergyContainer;
import mekanism.common.tile.base.TileEntityMekanism;
import mekanism.common.util.MekanismUtils;

import net.minecraft.core.GlobalPos;

/**
 * Mekanism-side helpers for a {@link GasPort}'s host, which is always a Mekanism tile: its position,
 * whether it may run, the joule reserve a port draws from, and what a transfer costs it.
 */
final class GasHost {
	private GasHost() {
	}

	/**
	 * Every GasPortHost is taken to be a TileEntityMekanism; a host of any other class fails here
	 * with a ClassCastException.
	 */
	private static TileEntityMekanism tile(GasPortHost host) {
		return (TileEntityMekanism) host;
	}

	static GlobalPos where(GasPortHost host) {
		return tile(host).getTileGlobalPos();
	}

	static boolean working(GasPortHost host) {
		return tile(host).canFunction();
	}

	/**
	 * The energy buffer a port draws from, internal only. Its capacity scales with the host's upgrades
	 * through Mekanism's own max-energy rule.
	 */
	static IEnergyContainer reserve(GasPortHost host, long joules) {
		TileEntityMekanism tile = tile(host);
		// Only internal automation may extract, while any may insert. The tile is the contents
		// listener, so a change in energy reaches the host.
		return new BasicEnergyContainer(joules, BasicEnergyContainer.internalOnly, automation -> true, tile) {
			@Override
			public long getMaxEnergy() {
				// The maximum is worked out again on every read. An upgrade change alters the
				// capacity at once, but stored energy above it stays until clamp runs.
				return MekanismUtils.getMaxEnergy(tile, joules);
			}
		};
	}

	/**
	 * The joules a transfer costs this host, scaled by its upgrades through Mekanism's energy-per-tick
	 * rule. Floors at 1 J, so a transfer is never free.
	 */
	static long price(GasPortHost host, long joulesPerMb) {
		return Math.max(1L, MekanismUtils.getEnergyPerTick(tile(host), joulesPerMb));
	}

	static long energy(IEnergyContainer reserve) {
		return reserve.getEnergy();
	}

	static long capacity(IEnergyContainer reserve) {
		return reserve.getMaxEnergy();
	}

	static void set(IEnergyContainer reserve, long joules) {
		reserve.setEnergy(joules);
	}

	/**
	 * Pulls the reserve back inside its limit, for when the capacity it was sized against has shrunk.
	 */
	static void clamp(IEnergyContainer reserve) {
		// Setting the same value again lets setEnergy cap it at the current getMaxEnergy.
		reserve.setEnergy(reserve.getEnergy());
	}

	/** Could a port spend this many joules right now? */
	static boolean canPay(IEnergyContainer reserve, long joules) {
		// SIMULATE leaves the reserve as it was. A partial amount counts as unable to pay.
		return reserve.extract(joules, Action.SIMULATE, AutomationType.INTERNAL) == joules;
	}

	/** Draws the joules from the reserve; true when the full amount was taken. */
	static boolean pay(IEnergyContainer reserve, long joules) {
		return reserve.extract(joules, Action.EXECUTE, AutomationType.INTERNAL) == joules;
	}
}
