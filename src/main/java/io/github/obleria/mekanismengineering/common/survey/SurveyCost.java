package io.github.obleria.mekanismengineering.common.survey;

/**
 * Cost estimate: blocks x ticks per block, and ticks x energy per tick. Overflow saturates at {@code Long.MAX_VALUE}
 * (never negative) and is flagged by {@code saturated}.
 */
public record SurveyCost(long ticks, long energy, boolean saturated) {
  /** A per-block pace that is finite and positive, else the unit pace. */
  public static double pace(double ticksPerBlock) {
    // NaN, infinities, zero and negative paces all fall back to 1.0.
    return Double.isFinite(ticksPerBlock) && ticksPerBlock > 0 ? ticksPerBlock : 1.0;
  }

  /** The fractional-pace form; ticks are rounded up, so it never under-charges. */
  public static SurveyCost estimate(long blocks, double ticksPerBlock, long energyPerTick) {
    // Unlike pace, this rejects bad input rather than replacing it.
    if (blocks < 0 || !(Double.isFinite(ticksPerBlock) && ticksPerBlock > 0) || energyPerTick < 0) {
      throw new IllegalArgumentException("Invalid cost input");
    }
    // Example: 3 blocks at 0.5 ticks each is 1.5, charged as 2.
    double t = Math.ceil(blocks * ticksPerBlock);
    // The tick count itself is out of range, so both totals saturate.
    if (t >= Long.MAX_VALUE) {
      return new SurveyCost(Long.MAX_VALUE, Long.MAX_VALUE, true);
    }
    try {
      return new SurveyCost((long) t, Math.multiplyExact((long) t, energyPerTick), false);
    } catch (ArithmeticException overflow) {
      // The tick count stays exact; only the energy saturates.
      return new SurveyCost((long) t, Long.MAX_VALUE, true);
    }
  }

  public static SurveyCost estimate(long blocks, int ticksPerBlock, long energyPerTick) {
    // The whole-tick form needs at least one tick per block.
    if (blocks < 0 || ticksPerBlock < 1 || energyPerTick < 0) {
      throw new IllegalArgumentException("Invalid cost input");
    }
    long ticks;
    try {
      ticks = Math.multiplyExact(blocks, ticksPerBlock);
    } catch (ArithmeticException overflow) {
      return new SurveyCost(Long.MAX_VALUE, Long.MAX_VALUE, true);
    }
    try {
      return new SurveyCost(ticks, Math.multiplyExact(ticks, energyPerTick), false);
    } catch (ArithmeticException overflow) {
      return new SurveyCost(ticks, Long.MAX_VALUE, true);
    }
  }
}
