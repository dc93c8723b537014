package io.github.obleria.mekanismengineering.common.refinery;

/**
 * Which way round a placed girder or conveyor points.
 *
 * A piece held along exactly one axis turns to it; with holds on both axes or on
 * neither, it keeps its current axis.
 */
public final class AxisAlign {

	private AxisAlign() {}

	public static boolean alongZ(final boolean holdsXNeighbour, final boolean holdsZNeighbour, final boolean currentlyZ) {
		// Held on X only gives false, along X. With no neighbours or with both, the piece keeps
		// its axis and does not flip.
		if (holdsXNeighbour == holdsZNeighbour) {
			return currentlyZ;
		}
		return holdsZNeighbour;
	}
}
