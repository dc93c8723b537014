package io.github.obleria.mekanismengineering.common.quantum;

/**
 * When the things visible as a miner moves happen, by client tick: the departure
 * from the old site and the arrival at the new one.
 *
 * All of this is pure over the tick, so the beats can be checked without a world.
 */
public final class RelocationTimeline {

	private RelocationTimeline() {
	}

	/** What the miner does on a given client tick of the departure. */
	public record DepartureBeat(
			boolean powerDown,
			boolean dematerialize,
			boolean faceArc,
			boolean portal,
			boolean giveUp) {
	}

	/** Ticks past the charge time after which the departure gives up. */
	public static final int WAIT_LIMIT = 400;

	/** Ticks the departure stays alive after the launch, and after an abort. */
	public static final int LAUNCH = 16;
	public static final int WIND_DOWN = 10;

	/** Arrival tick of the impact. */
	public static final int IMPACT = 8;

	/** Arrival tick after which the printing starts. */
	public static final int FORMED = 14;

	/** Arrival tick at which the printing ends. */
	public static final int PRINTED = 30;

	/** Last arrival tick that is still animated. */
	public static final int DONE = 40;

	/** What the miner does on a given client tick of the arrival. */
	public record ArrivalBeat(
			boolean impact,
			boolean printing,
			boolean printArc,
			boolean materialize,
			boolean pop) {
	}

	static float clamp(final float value, final float min, final float max) {
		return value < min ? min : Math.min(value, max);
	}

	/** Charge progress in {@code [0, 1]}; a non-positive charge time counts as complete. */
	public static float progress(final int charge, final float time) {
		// With charge 40, time 12 gives 0.3.
		return charge <= 0 ? 1f : clamp(time / charge, 0f, 1f);
	}

	/**
	 * The departure beats for the given tick. Single-tick beats fire only on the one
	 * tick they cross.
	 */
	public static DepartureBeat departure(final int age, final int charge) {
		final float progress = progress(charge, age);
		// Power-down is at tick 4. Dematerialize fires 11 ticks before the charge ends but never
		// before tick 5, and never when charge is 0 or less: charge 40 gives tick 29, charge 12
		// gives tick 5. Face arcs fire every third tick from 30% charge, and the portal shows on
		// every tick from 60%. With charge 40, giveUp starts at tick 441.
		return new DepartureBeat(
				age == 4,
				charge > 0 && age == Math.max(5, charge - 11),
				progress >= 0.3f && age % 3 == 0,
				progress >= 0.6f,
				age > charge + WAIT_LIMIT);
	}

	/**
	 * Whether the departure is still animated: not longer than {@link #LAUNCH} ticks
	 * after the launch, nor {@link #WIND_DOWN} ticks after an abort. A negative tick
	 * means that event has not happened.
	 */
	public static boolean departureAlive(final int age, final int launched, final int aborted) {
		// The bounds are inclusive: a launch at tick 100 keeps the departure alive through tick
		// 116. Either event alone can end it.
		return (launched < 0 || age - launched <= LAUNCH)
				&& (aborted < 0 || age - aborted <= WIND_DOWN);
	}

	/** The arrival beats for the given tick. */
	public static ArrivalBeat arrival(final int age) {
		// Printing covers ticks 15 to 29, with arcs on 16, 20, 24 and 28. Materialize is tick 31
		// and pop is tick 32, both before DONE.
		final boolean printing = age > FORMED && age < PRINTED;
		return new ArrivalBeat(
				age == IMPACT,
				printing,
				printing && age % 4 == 0,
				age == PRINTED + 1,
				age == PRINTED + 2);
	}

	/** Whether the arrival is still animated. */
	public static boolean arrivalAlive(final int age) {
		return age <= DONE;
	}
}
