package io.github.obleria.mekanismengineering.common.quantum;

import java.util.Locale;

/**
 * Why the quantum miner is not mining. Synced to the client by ordinal; {@link #key()} is the
 * lang key part the screen, the HUD and the notices use.
 */
public enum MiningBlockReason {
	/** Nothing holds it up. */
	NONE(false),
	/** The quantum miner is turned off in the server config. */
	DISABLED(false),
	/** Items wait in the overflow. */
	OVERFLOW(true),
	/** A redstone signal keeps it from working. */
	REDSTONE(false),
	/** One tick costs more energy than it can store. */
	CAPACITY(true),
	/** It ran out of energy. */
	ENERGY(true),
	/** It waits for a replacement block. */
	REPLACE(true),
	/** The buffer cannot take the drops. */
	FULL(true),
	/** A replacement block could not be placed. */
	PLACEMENT(true),
	/** Every chunk left to mine is unloaded. */
	UNLOADED(true),
	/** It waits for the chunk it keeps loaded to load. */
	WAIT_CHUNK(false);

	/** How long an unpaid tick still counts as running out of energy, in ticks. */
	static final long UNPAID_TICKS = 20L;

	private static final MiningBlockReason[] VALUES = values();

	private final boolean notifiable;

	MiningBlockReason(final boolean notifiable) {
		this.notifiable = notifiable;
	}

	/** The reason with this ordinal; {@link #NONE} when out of range. */
	public static MiningBlockReason byId(final int id) {
		return id >= 0 && id < VALUES.length ? VALUES[id] : NONE;
	}

	/** The lang key part, the lower-case name. */
	public String key() {
		return name().toLowerCase(Locale.ROOT);
	}

	/** Whether the owner is told when the miner is held up for this reason. */
	public boolean notifiable() {
		return notifiable;
	}

	/**
	 * The energy reason, if any: {@link #CAPACITY} when a tick costs more than the container
	 * holds, {@link #ENERGY} when a tick went unpaid within {@link #UNPAID_TICKS}, else
	 * {@link #NONE}.
	 *
	 * @param unpaidAt game time of the last unpaid tick, or negative for none
	 */
	public static MiningBlockReason energyShortfall(final long energyPerTick, final long maxEnergy,
			final long gameTime, final long unpaidAt) {
		if (energyPerTick > maxEnergy) {
			return CAPACITY;
		}
		if (unpaidAt >= 0 && gameTime - unpaidAt <= UNPAID_TICKS) {
			return ENERGY;
		}
		return NONE;
	}
}
