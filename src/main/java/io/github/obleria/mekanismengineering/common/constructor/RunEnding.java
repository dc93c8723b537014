/*
 * Runs the last phases of a construction run against a shared RunState: a re-read of every ordered
 * cell before the master, a read-only verify pass over all cells, and placement of the master
 * block. finalCheck waits when the zone is unloaded, or jumps back to the first conflict or
 * missing cell. Only once the whole order reads clean does it clear the retire list and move on to
 * PLACING_MASTER. placeMaster finishes the run when the master is already present or gets placed,
 * and otherwise records a conflict, missing material or lack of energy.
 */
package io.github.obleria.mekanismengineering.common.constructor;

import java.util.Map;
import java.util.Optional;

/** End-of-run checks and the master placement. */
final class RunEnding {
  private RunEnding() {}

  static int finalCheck(RunState s, PlanWorld world, PlanStock stock) {
    s.enter(ConstructorStatus.FINAL_CHECK);
    PlanReading reading = s.reading;
    // Only orderSize cells are read, which excludes the master because it is the last cell, so the
    // master is left to placeMaster; the read count is returned to the caller.
    int reads = reading.read(world, s.plan.cells(), s.plan.orderSize(), true);
    if (reading.unloaded) s.waitForZone();
    else if (reading.firstConflict >= 0) {
      s.commitConflicts();
      s.cursor = reading.firstConflict;
      s.status = ConstructorStatus.CONFLICT;
    } else if (reading.firstMissing >= 0) {
      s.cursor = reading.firstMissing;
      s.enter(ConstructorStatus.CONSTRUCTING);
      reading.reset();
    } else if (reading.cursor >= s.plan.orderSize()) {
      stock.setToRetire(Map.of());
      s.enter(ConstructorStatus.PLACING_MASTER);
    }
    return reads;
  }

  static int verifying(RunState s, PlanWorld world, PlanStock stock) {
    PlanReading reading = s.reading;
    int size = s.plan.cells().size();
    // Verify reads every cell, master included. Its counts, conflicts and foreign blocks are
    // committed only once the cursor passes the end, so a partial pass leaves the saved values
    // untouched.
    int reads = reading.read(world, s.plan.cells(), size, false);
    // An unloaded zone abandons verification and returns to the status saved in verifyBack instead
    // of waiting.
    if (reading.unloaded) s.endReading();
    else if (reading.cursor >= size) {
      s.found = reading.found;
      s.firstMissing = reading.firstMissing;
      s.commitConflicts();
      stock.setToRetire(reading.foreign);
      s.endReading();
    }
    return reads;
  }

  static int placeMaster(RunState s, PlanWorld world, PlanStock stock, PlanPower power) {
    s.enter(ConstructorStatus.PLACING_MASTER);
    PlanCell master = s.plan.master();
    // The master is always the last cell, so a conflict on it is reported at index size minus one.
    int index = s.plan.cells().size() - 1;
    switch (Verdict.read(world, master)) {
      case UNLOADED -> s.waitForZone();
      case PRESENT -> {
        RunState.setMode(world, master);
        s.finish();
      }
      case CONFLICT -> s.stopAtConflict(index);
      default -> plantMaster(s, world, stock, power, master, index);
    }
    return 1;
  }

  private static void plantMaster(
      RunState s, PlanWorld world, PlanStock stock, PlanPower power, PlanCell master, int index) {
    Optional<String> item = stock.peek(master.role().id());
    if (item.isEmpty()) s.missing(stock, master.role().id());
    else if (!power.canPay().getAsBoolean()) s.status = ConstructorStatus.NO_ENERGY;
    else if (s.write(world, master, item.get(), index)) {
      // Payment and stock removal happen only after the write succeeds; a refused write has
      // already set PROTECTED or CONFLICT inside RunState.write.
      power.pay().run();
      stock.take(master.role().id());
      RunState.setMode(world, master);
      s.placed++;
      s.finish();
    }
  }
}
