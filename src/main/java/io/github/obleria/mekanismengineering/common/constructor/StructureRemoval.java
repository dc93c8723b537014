/*
 * Dismantles a completed structure from the last cell backwards, so the master goes first and
 * blocks come out in reverse build order. begin requires a DONE run, an exact match of every
 * non-free cell including blade counts, and an empty master before removal may start. step then
 * removes up to a budget of blocks per call and returns the index to resume from. For each removed
 * block, the role is released in the stock and the found block, plus one item per blade, is
 * offered back to it.
 */
package io.github.obleria.mekanismengineering.common.constructor;

import java.util.List;

/** Dismantles a finished structure in reverse build order, starting with the master. */
public final class StructureRemoval {
  public enum Result {
    REMOVED,
    REMOVING,
    NOT_BUILT,
    NOT_EXACT,
    UNLOADED,
    NOT_EMPTY,
    STOPPED,
    PROTECTED
  }

  private StructureRemoval() {}

  /** Checks that the world matches the plan exactly. */
  static Result check(StructurePlan plan, PlanWorld world) {
    // Free cells are not checked; every other cell, air included, must read PRESENT with the exact
    // blade count.
    for (PlanCell cell : plan.cells()) {
      if (cell.role().isFree()) continue;
      Verdict verdict = Verdict.read(world, cell);
      if (verdict == Verdict.UNLOADED) {
        return Result.UNLOADED;
      }
      if (verdict == Verdict.PRESENT && world.blades(cell.dx(), cell.dy(), cell.dz()) == cell.role().blades()) {
        continue;
      }
      return Result.NOT_EXACT;
    }
    // REMOVED here only means the check passed; nothing has been removed yet.
    return Result.REMOVED;
  }

  /** Where a removal pass stopped, how many blocks it removed, and its result. */
  record Step(int next, int used, Result result) {}

  static Result begin(StructurePlan plan, ConstructorStatus status, PlanWorld world) {
    if (status != ConstructorStatus.DONE) return Result.NOT_BUILT;
    Result read = check(plan, world);
    if (read != Result.REMOVED) return read;
    PlanCell master = plan.master();
    return world.holdsContents(master.dx(), master.dy(), master.dz())
        ? Result.NOT_EMPTY
        : Result.REMOVING;
  }

  static int first(StructurePlan plan) {
    // Removal starts at the master, which is the last cell.
    return plan.cells().size() - 1;
  }

  static Step step(
      StructurePlan plan, PlanStock stock, PlanWorld world, int from, int budget) {
    List<PlanCell> cells = plan.cells();
    PlanRole blade = plan.role(StructurePlan.BLADE_ROLE);
    int used = 0;
    // from is clamped to the last cell and the loop walks down to index 0.
    for (int i = Math.min(from, cells.size() - 1); i >= 0; i--) {
      PlanCell cell = cells.get(i);
      PlanRole role = cell.role();
      // Air and free cells cost no budget and are never cleared.
      if (role.isFree() || role.isAir()) continue;
      // The budget is checked before each real removal, so next is the cell still to do. For
      // example, with budget 2 from index 10 and all cells solid, cells 10 and 9 are removed and
      // next is 8.
      if (used >= budget) return new Step(i, used, Result.REMOVING);
      Result wait = waitFor(world, cell, role);
      // An unloaded cell returns REMOVING with the same index so the caller can retry; a
      // mismatched cell returns STOPPED with next -1; a protected cell returns PROTECTED and keeps
      // its index.
      if (wait != null) return new Step(wait == Result.STOPPED ? -1 : i, used, wait);
      // The block is read before clearing so that the block actually found is returned, not the
      // role's default.
      String found = world.blockAt(cell.dx(), cell.dy(), cell.dz());
      if (!world.setBlock(cell.dx(), cell.dy(), cell.dz(), "minecraft:air")) {
        return new Step(-1, used, Result.STOPPED);
      }
      used++;
      giveBack(stock, role, found, blade);
    }
    return new Step(-1, used, Result.REMOVED);
  }

  private static Result waitFor(PlanWorld world, PlanCell cell, PlanRole role) {
    Verdict verdict = Verdict.read(world, cell);
    if (verdict == Verdict.UNLOADED) {
      return Result.REMOVING;
    }
    if (verdict != Verdict.PRESENT || world.blades(cell.dx(), cell.dy(), cell.dz()) != role.blades()) {
      return Result.STOPPED;
    }
    return world.permits(cell.dx(), cell.dy(), cell.dz(), true) ? null : Result.PROTECTED;
  }

  private static void giveBack(PlanStock stock, PlanRole role, String found, PlanRole blade) {
    giveBack(stock, role.id(), found);
    // Each blade on the cell is returned as its own item under the blade role; if the plan has no
    // blade role, none are returned.
    for (int n = 0; n < role.blades() && blade != null; n++) {
      giveBack(stock, blade.id(), blade.block());
    }
  }

  private static void giveBack(PlanStock stock, String roleId, String item) {
    stock.release(roleId);
    // Whatever the stock does not accept is queued for removal.
    int rest = 1 - stock.offer(item, 1);
    stock.toRemoveAdd(item, rest);
  }
}
