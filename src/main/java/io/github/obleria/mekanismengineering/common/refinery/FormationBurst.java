package io.github.obleria.mekanismengineering.common.refinery;

/**
 * Reports a completed burst once: true when the burst number has grown since the
 * previous call, never on the first call.
 *
 * Not thread-safe.
 */
public final class FormationBurst {

	private int last = -1;

	public boolean advance(final int burst) {
		// A burst number that drops is stored without reporting, and growth is then measured from
		// the lower value. A negative burst makes the next call count as a first one.
		final boolean completed = last >= 0 && burst > last;
		last = burst;
		return completed;
	}
}
