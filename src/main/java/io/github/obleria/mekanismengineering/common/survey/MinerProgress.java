package io.github.obleria.mekanismengineering.common.survey;

/**
 * The surveyor miner's progress reading: a status, a whole percent and the remaining ticks (-1 when unknown). {@link #of}
 * is a pure mapping from the search state and counts, so every state is testable off-server.
 */
public record MinerProgress(Status status, int percent, long remainingTicks) {
  /**
   * The reported condition. The ordinal is packed by {@link CompanionStatus}, so new members must only be appended.
   */
  public enum Status {
    OFFLINE, NOT_READY, WORKING, PAUSED, DONE
  }

  /** The state of the block search. */
  public enum Search {
    IDLE, SEARCHING, PAUSED, FINISHED
  }

  public static final MinerProgress OFFLINE = new MinerProgress(Status.OFFLINE, 0, -1);

  /** Whole-tick form: the rate is taken as at least one tick per block. */
  public static MinerProgress of(Search search, boolean running, long toMine, long found, int ticksPerBlock) {
    // Zero or negative whole rates become one tick per block.
    return of(search, running, toMine, found, (double) Math.max(1, ticksPerBlock));
  }

  /** Fractional-rate form; the rate is sanitised by {@link SurveyCost#pace}. */
  public static MinerProgress of(Search search, boolean running, long toMine, long found, double ticksPerBlock) {
    // A negative count is treated as nothing left.
    long left = Math.max(0, toMine);
    return switch (search) {
      // Before the search finishes nothing can be counted, so percent is 0 and the remaining ticks
      // are unknown.
      case IDLE -> new MinerProgress(running ? Status.WORKING : Status.NOT_READY, 0, -1);
      case SEARCHING -> new MinerProgress(running ? Status.WORKING : Status.PAUSED, 0, -1);
      case PAUSED -> new MinerProgress(Status.PAUSED, percent(left, found), -1);
      case FINISHED -> {
        // Nothing left means DONE, whether or not the miner is running.
        if (left == 0) {
          yield new MinerProgress(Status.DONE, 100, 0);
        }
        int percent = percent(left, found);
        // Remaining ticks are reported only while running; a paused reading gives -1.
        yield running
          ? new MinerProgress(Status.WORKING, percent, remaining(left, SurveyCost.pace(ticksPerBlock)))
          : new MinerProgress(Status.PAUSED, percent, -1);
      }
    };
  }

  /** Whole percent of the found blocks already mined, 0 when nothing was found. Clamped to 99: 100 is {@code DONE}
   * only, so rounding up can never read as completion. */
  static int percent(long left, long found) {
    if (found > 0 && left < found) {
      // Example: found 10 with 7 left gives 30; found 200 with 1 left rounds 99.5 up to 100, which
      // is clamped to 99. When left is not below found, the result is 0.
      return (int) Math.min(99, Math.round(100.0 * (found - left) / found));
    }
    return 0;
  }

  /** Ticks needed for the remaining blocks, rounded up and saturated at {@code Long.MAX_VALUE}. */
  static long remaining(long left, double ticksPerBlock) {
    // Example: 3 blocks at 2.5 ticks each is 7.5, rounded up to 8.
    double ticks = Math.ceil(left * ticksPerBlock);
    return ticks >= Long.MAX_VALUE ? Long.MAX_VALUE : (long) ticks;
  }

  /** Whole tenths of the task behind this reading: 10 only when done, otherwise 0 to 9. */
  public int decile() {
    // Example: 99 percent gives 9, and only DONE reaches 10.
    return status == Status.DONE ? 10 : Math.max(0, Math.min(9, percent / 10));
  }
}
