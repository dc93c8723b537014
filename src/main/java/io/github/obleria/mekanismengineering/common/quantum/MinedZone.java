package io.github.obleria.mekanismengineering.common.quantum;

import java.util.Objects;

/**
 * One mined (or planned) zone: a square column of {@code radius} around its centre, from
 * {@code minY} to {@code maxY}, in a dimension.
 *
 * @param dimension the dimension id
 * @throws IllegalArgumentException for a negative radius or a Y range upside down
 */
public record MinedZone(String dimension, int centerX, int centerZ, int radius, int minY, int maxY) {

	public MinedZone {
		Objects.requireNonNull(dimension, "dimension");
		if (radius < 0) {
			throw new IllegalArgumentException("negative radius " + radius);
		}
		if (minY > maxY) {
			throw new IllegalArgumentException("minY " + minY + " above maxY " + maxY);
		}
	}

	public int minX() {
		return centerX - radius;
	}

	public int maxX() {
		return centerX + radius;
	}

	public int minZ() {
		return centerZ - radius;
	}

	public int maxZ() {
		return centerZ + radius;
	}

	/** Whether the two footprints share a column in the same dimension. */
	public boolean intersects(final MinedZone other) {
		return dimension.equals(other.dimension)
				&& minX() <= other.maxX() && other.minX() <= maxX()
				&& minZ() <= other.maxZ() && other.minZ() <= maxZ();
	}

	/** The same zone around another centre. */
	public MinedZone movedTo(final int cx, final int cz) {
		return new MinedZone(dimension, cx, cz, radius, minY, maxY);
	}
}
