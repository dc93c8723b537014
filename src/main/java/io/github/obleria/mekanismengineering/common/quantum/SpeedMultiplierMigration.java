package io.github.obleria.mekanismengineering.common.quantum;

/**
 * Moves the speed multiplier from its old default to the new one.
 */
public final class SpeedMultiplierMigration {

	/** The previous default. */
	public static final double OLD_DEFAULT = 4.0;

	/** The current default. */
	public static final double NEW_DEFAULT = 8.0;

	private SpeedMultiplierMigration() {
	}

	/**
	 * A value still at the old default is migrated to the new one, but only once;
	 * anything else is kept.
	 */
	public static double valueAfter(final boolean alreadyDone, final double current) {
		// Once alreadyDone is set, a value later set back to 4.0 stays at 4.0.
		if (!alreadyDone && current == OLD_DEFAULT) {
			return NEW_DEFAULT;
		}
		return current;
	}
}
