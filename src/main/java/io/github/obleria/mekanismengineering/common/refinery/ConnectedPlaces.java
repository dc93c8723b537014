package io.github.obleria.mekanismengineering.common.refinery;

import java.util.Set;

/**
 * Which ways a refinery part attaches.
 *
 * Pillars and tanks join the same block above and below; girders and conveyors pick
 * an axis from what they touch in their own row.
 */
public final class ConnectedPlaces {

	private ConnectedPlaces() {}

	/** Joint bits. */
	public static final int UP = 1;
	public static final int DOWN = 1 << 1;
	/** Along Z when set, otherwise along X. Only meaningful on a girder or a conveyor. */
	public static final int ALONG_Z = 1 << 2;

	/**
	 * Caps the passes when axes keep flipping. The result is then whatever the last pass left.
	 */
	private static final int MAX_PASSES = 16;

	private static String id(final String name) {
		return "mekanismengineering:" + name;
	}

	private static final String PILLAR = id("ore_refinery_pillar");

	/** Joins another of their own block overhead and below. */
	private static final Set<String> STACKED = Set.of(
			PILLAR,
			id("ore_refinery_tank_sulfuric_acid"), id("ore_refinery_tank_water"),
			id("ore_refinery_tank_hydrogen_chloride"), id("ore_refinery_tank_oxygen"));

	/** Picks its own axis from what it touches in its own row. */
	private static final Set<String> LYING = Set.of(
			id("ore_refinery_girder"), id("ore_refinery_conveyor"));

	public static boolean stacks(final String block) {
		return STACKED.contains(block);
	}

	public static boolean lies(final String block) {
		return LYING.contains(block);
	}

	/**
	 * Decides both kinds at once.
	 *
	 * Stacked parts first. Lying parts then turn pass after pass until nothing
	 * changes, at most {@link #MAX_PASSES} times, since one part's axis depends on
	 * its neighbours' axes.
	 */
	public static int[] solve(final int width, final int height, final int depth, final String[] blocks) {
		// Blocks are laid out x fastest, then z, then y: index = (y * depth + z) * width + x. Null
		// means no block, and the array is width * height * depth long.
		final int[] joints = new int[blocks.length];
		final int layer = width * depth;
		for (int at = 0; at < blocks.length; at++) {
			if (blocks[at] != null && stacks(blocks[at])) {
				joints[at] = stackedJoint(at, layer, height, blocks);
			}
		}
		int pass = 0;
		// Axes change in place, so later indices in the same pass already see the axes turned
		// earlier in it.
		for (boolean changed = true; changed && pass < MAX_PASSES; pass++) {
			changed = turnAll(width, depth, blocks, joints);
		}
		return joints;
	}

	private static int stackedJoint(final int at, final int layer, final int height, final String[] blocks) {
		final String block = blocks[at];
		final int y = at / layer;
		// The height checks keep at + layer and at - layer inside the array.
		return (y + 1 < height && block.equals(blocks[at + layer]) ? UP : 0)
				| (y > 0 && block.equals(blocks[at - layer]) ? DOWN : 0);
	}

	private static boolean turnAll(final int width, final int depth, final String[] blocks, final int[] joints) {
		boolean changed = false;
		for (int at = 0; at < blocks.length; at++) {
			if (blocks[at] == null || !lies(blocks[at])) {
				continue;
			}
			if (turn(at, width, depth, blocks, joints)) {
				changed = true;
			}
		}
		return changed;
	}

	/** Turns to face what it touches; returns whether the axis changed. */
	private static boolean turn(final int at, final int width, final int depth, final String[] blocks, final int[] joints) {
		final int x = at % width;
		final int z = at / width % depth;
		// The x and z range checks stop a step of 1 or width from wrapping into the next row or
		// layer.
		final boolean alongX = holds(at, x + 1 < width, +1, blocks, joints, false)
				|| holds(at, x > 0, -1, blocks, joints, false);
		final boolean alongZ = holds(at, z + 1 < depth, +width, blocks, joints, true)
				|| holds(at, z > 0, -width, blocks, joints, true);
		// Every lying part starts along X, because its joint is 0 until turned.
		final boolean current = (joints[at] & ALONG_Z) != 0;
		final boolean next = AxisAlign.alongZ(alongX, alongZ, current);
		if (next == current) {
			return false;
		}
		// Flips only the axis bit.
		joints[at] ^= ALONG_Z;
		return true;
	}

	/**
	 * Whether the neighbour one step along {@code direction} holds this part along the
	 * chosen axis: a pillar always does, the same block only when it lies along that axis.
	 */
	private static boolean holds(final int at, final boolean inside, final int direction, final String[] blocks, final int[] joints, final boolean alongZ) {
		if (!inside) {
			return false;
		}
		final String neighbour = blocks[at + direction];
		if (neighbour == null) {
			return false;
		}
		if (neighbour.equals(blocks[at])) {
			// This reads as ((joint & ALONG_Z) != 0) == alongZ. A girder next to a conveyor does
			// not hold it.
			return (joints[at + direction] & ALONG_Z) != 0 == alongZ;
		}
		// A pillar holds along either axis. Tanks and other blocks never do.
		return PILLAR.equals(neighbour);
	}

	public static boolean up(final int joint) {
		return (joint & UP) != 0;
	}

	public static boolean down(final int joint) {
		return (joint & DOWN) != 0;
	}

	public static boolean alongZ(final int joint) {
		return (joint & ALONG_Z) != 0;
	}
}
