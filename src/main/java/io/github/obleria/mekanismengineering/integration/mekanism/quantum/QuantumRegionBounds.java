package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

/** The limits the player's region settings are cut to. */
public final class QuantumRegionBounds {
    /**
     * An inclusive integer range.
     *
     * @param min the smallest value
     * @param max the largest value
     */
    public record Range(int min, int max) {

    /**
     * Cuts a value to fit.
     *
     * @param value the value
     * @return it within the range
     */
    public int clamp(int value) {
      // When min is greater than max, values below min give min and all others give max.
      return value < min ? min : Math.min(value, max);
    }
  }

  private QuantumRegionBounds() {}

  /**
   * @param configuredMax the configured radius ceiling
   * @return the range of allowed radiuses
   */
  public static Range radius(int configuredMax) {
    // A radius of zero is allowed.
    return new Range(0, configuredMax);
  }

  /**
   * A minimum-Y limit can go no lower than the world and no higher than the maximum, keeping the
   * area worked at least one block tall.
   *
   * @param minBuildHeight the world's lowest buildable Y
   * @param currentMaxY    the current maximum Y of the region
   * @return the range of allowed minimum Y values
   */
  public static Range minY(int minBuildHeight, int currentMaxY) {
    // The minimum may equal the current maximum, which leaves a region one block tall.
    return new Range(minBuildHeight, currentMaxY);
  }

  /**
   * A maximum-Y limit is the mirror image.
   *
   * @param currentMinY    the current minimum Y of the region
   * @param maxBuildHeight the world's highest buildable Y, exclusive
   * @return the range of allowed maximum Y values
   */
  public static Range maxY(int currentMinY, int maxBuildHeight) {
    // For example, a maximum build height of 320 allows a maximum Y of at most 319.
    return new Range(currentMinY, maxBuildHeight - 1);
  }
}
