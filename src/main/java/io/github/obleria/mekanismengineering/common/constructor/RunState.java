/*
 * Holds the mutable progress of one run and the transitions its phases share: entering a phase,
 * waiting for an unloaded zone, stopping at a conflict, reporting missing material, finishing, or
 * backing off from a protected area. Several of these reset the shared PlanReading so the next
 * read starts over. write is the point where a block is placed: it checks permission first and
 * turns a refusal into PROTECTED and a failed set into a conflict.
 */
package io.github.obleria.mekanismengineering.common.constructor;

import java.util.ArrayList;
import java.util.List;

/** Mutable state of a run. */
final class RunState {
  final StructurePlan plan;
  ConstructorStatus status = ConstructorStatus.IDLE;
  /**
   * Last phase passed to enter; status diverges from it while the run waits, stops or is paused.
   */
  ConstructorStatus active = ConstructorStatus.CONSTRUCTING;
  /**
   * Status that endReading restores after a verify pass.
   */
  ConstructorStatus verifyBack = ConstructorStatus.IDLE;
  int cursor;
  int placed;
  int found;
  final List<Integer> conflicts = new ArrayList<>();
  int conflictTotal;
  String missingRole = "";
  int firstMissing = -1;
  /**
   * Tick countdown set by waitForZone and protect.
   */
  int wait;
  int justPlaced = -1;
  final PlanReading reading = new PlanReading();

  RunState(StructurePlan plan) {
    this.plan = plan;
  }

  void enter(ConstructorStatus next) {
    status = next;
    active = next;
    missingRole = "";
  }

  void waitForZone() {
    status = ConstructorStatus.ZONE_UNLOADED;
    wait = ConstructorRun.RETRY_TICKS;
    reading.reset();
  }

  void missing(PlanStock stock, String roleId) {
    if (stock.room(roleId) == 0) stock.release(roleId);
    status = ConstructorStatus.MISSING;
    missingRole = roleId;
  }

  void stopAtConflict(int index) {
    // Only the first MAX_CONFLICTS indices are stored, but conflictTotal counts every conflict.
    if (conflicts.size() < ConstructorRun.MAX_CONFLICTS) conflicts.add(index);
    conflictTotal++;
    cursor = index;
    status = ConstructorStatus.CONFLICT;
  }

  void commitConflicts() {
    conflicts.clear();
    conflicts.addAll(reading.conflicts);
    conflictTotal = reading.conflictTotal;
  }

  void endReading() {
    status = verifyBack;
    reading.reset();
  }

  void finish() {
    // Moving the cursor past the last cell marks every cell as handled.
    cursor = plan.cells().size();
    status = ConstructorStatus.DONE;
  }

  void protect() {
    status = ConstructorStatus.PROTECTED;
    wait = ConstructorRun.PROTECTED_TICKS;
    reading.reset();
  }

  boolean write(PlanWorld world, PlanCell cell, String block, int index) {
    // The permission check is told whether the write clears the cell, that is whether it places
    // air; a refusal backs off as PROTECTED rather than counting as a conflict.
    if (!world.permits(cell.dx(), cell.dy(), cell.dz(), "minecraft:air".equals(block))) {
      protect();
      return false;
    }
    if (world.setBlock(cell.dx(), cell.dy(), cell.dz(), block, plan.outward(cell))) {
      return true;
    }
    // A setBlock that fails after permission was granted is recorded as a conflict at this index.
    stopAtConflict(index);
    return false;
  }

  static void setMode(PlanWorld world, PlanCell cell) {
    if (cell.hasMode()) world.setPortMode(cell.dx(), cell.dy(), cell.dz(), cell.mode());
  }
}
