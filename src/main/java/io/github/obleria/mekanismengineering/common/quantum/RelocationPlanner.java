package io.github.obleria.mekanismengineering.common.quantum;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.random.RandomGenerator;

/**
 * Where a quantum miner can go next.
 *
 * A site that overlaps any zone already mined is refused.
 */
public final class RelocationPlanner {

	/** A relocation target, and the direction it was reached along. */
	public record Candidate(int direction, MinedZone zone) {
	}

	/** The zone the miner is allowed to work in. A site outside it is never offered. */
	public record Bounds(int minX, int minZ, int maxX, int maxZ) {

		public boolean contains(final MinedZone zone) {
			return zone.minX() >= minX && zone.maxX() <= maxX
					&& zone.minZ() >= minZ && zone.maxZ() <= maxZ;
		}
	}

	/**
	 * The eight steps, in the order that sets Candidate.direction: starting at -Z and turning
	 * toward +X. Diagonals move the full step on both axes.
	 */
	private static final int[][] DIRECTIONS = {
			{ 0, -1 }, { 1, -1 }, { 1, 0 }, { 1, 1 }, { 0, 1 }, { -1, 1 }, { -1, 0 }, { -1, -1 }
	};

	private RelocationPlanner() {
	}

	/**
	 * Horizontal distance to travel for each relocation: after the move, the new
	 * site's own footprint and the old one's still lie gap blocks apart.
	 */
	public static int distance(final int zoneRadius, final int gap) {
		// A footprint is 2 * radius + 1 blocks wide, so radius 4 and gap 2 give a step of 11.
		// Overflow throws ArithmeticException instead of wrapping.
		return Math.addExact(Math.addExact(Math.multiplyExact(2, zoneRadius), 1), gap);
	}

	/** All eight moves from {@code current}, in fixed direction order. */
	public static List<Candidate> neighbours(final MinedZone current, final int gap) {
		final int step = distance(current.radius(), gap);
		final List<Candidate> out = new ArrayList<>(DIRECTIONS.length);
		for (int d = 0; d < DIRECTIONS.length; d++) {
			out.add(new Candidate(d, current.movedTo(
					current.centerX() + DIRECTIONS[d][0] * step,
					current.centerZ() + DIRECTIONS[d][1] * step)));
		}
		return out;
	}

	/**
	 * Moves that fit: inside the miner's bounds, and clear of every zone already mined.
	 *
	 * Returned in a random order, shuffled with {@code rng}.
	 */
	public static List<Candidate> validInRandomOrder(final MinedZone current, final int gap,
			final Collection<MinedZone> mined, final Bounds bounds, final RandomGenerator rng) {
		final List<Candidate> valid = new ArrayList<>();
		for (final Candidate neighbour : neighbours(current, gap)) {
			// An empty mined collection leaves only the bounds check.
			if (bounds.contains(neighbour.zone()) && mined.stream().noneMatch(neighbour.zone()::intersects)) {
				valid.add(neighbour);
			}
		}
		// Fisher-Yates shuffle: j is drawn from 0..i, so every order is equally likely for a
		// uniform rng. Empty and single-candidate lists are returned as they are.
		for (int i = valid.size() - 1; i > 0; i--) {
			final int j = rng.nextInt(i + 1);
			final Candidate swap = valid.get(i);
			valid.set(i, valid.get(j));
			valid.set(j, swap);
		}
		return valid;
	}
}
