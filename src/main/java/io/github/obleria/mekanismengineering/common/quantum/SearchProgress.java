package io.github.obleria.mekanismengineering.common.quantum;

/**
 * Progress of a search: how many blocks there are in total, and how many remain.
 */
public record SearchProgress(int total, int remaining) {

	/** How much of the search is behind it, 0 to 100. */
	public int percent() {
		// ScreenReadout.percent never passes 99, so 100 is granted here only when there is a total
		// and nothing remains. A total of 0 reads 0.
		return total > 0 && remaining <= 0 ? 100 : ScreenReadout.percent(remaining, total);
	}
}
