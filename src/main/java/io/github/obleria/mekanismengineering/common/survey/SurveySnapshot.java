/*
 * Holds a validated, immutable view of a miner's range, filter settings, search state and filter
 * problems, taking its own copy of the issue list. A cached remaining count may be present only
 * for a finished search, and only if it is non-negative.
 */
package io.github.obleria.mekanismengineering.common.survey;

import java.util.List;
import java.util.OptionalInt;

public record SurveySnapshot(int radius, int minY, int maxY, boolean inverse, boolean running,
		int enabledFilters, List<FilterIssue> issues, SearchState state, OptionalInt cachedRemaining) {
	public enum SearchState {
		IDLE,
		SEARCHING,
		PAUSED,
		FINISHED
	}

	public enum IssueKind {
		EMPTY,
		NO_BLOCK,
		NO_MATCHING_TAG,
		NO_MATCHING_MOD,
		BLACKLISTED
	}

	public SurveySnapshot {
		if (state == null || cachedRemaining == null || issues == null || radius < 0 || enabledFilters < 0) {
			throw new IllegalArgumentException("Invalid survey snapshot");
		}
		issues = List.copyOf(issues);
		// IDLE, SEARCHING or PAUSED with any remainder throws, as does a negative remainder.
		if (cachedRemaining.isPresent() && (cachedRemaining.getAsInt() < 0 || state != SearchState.FINISHED)) {
			throw new IllegalArgumentException("Only a finished search may expose its cached remainder");
		}
	}

	/**
	 * Equal minY and maxY count as usable, covering a single layer.
	 */
	public boolean hasUsableBounds() {
		return minY <= maxY;
	}

	/** True when no filter is enabled and the filter list is not inverted. */
	public boolean targetsNothing() {
		return !inverse && enabledFilters == 0;
	}

	public record FilterIssue(int index, IssueKind kind, String detail) {
		public FilterIssue {
			// Issue indices start at 1, so a zero-based index of 0 is rejected.
			if (index < 1 || kind == null || detail == null) {
				throw new IllegalArgumentException("Invalid filter issue");
			}
		}
	}
}
