package io.github.obleria.mekanismengineering.integration.mekanism.quantum.gas;

/**
 * How much a port has drawn off the network in the current game tick, capped per tick no matter how
 * often it is asked within that tick.
 */
final class GasIntake {
	/**
	 * -1 matches no game tick, so a new or forgotten intake starts its next tick with the full cap
	 * of 10.
	 */
	private long tick = -1;

	private long taken;

	long left(long gameTime) {
		return tick == gameTime ? Math.max(0, 10L - taken) : 10L;
	}

	void took(long gameTime, long amount) {
		if (tick != gameTime) {
			tick = gameTime;
			taken = 0;
		}
		taken += amount;
	}

	void forget() {
		tick = -1;
	}
}
