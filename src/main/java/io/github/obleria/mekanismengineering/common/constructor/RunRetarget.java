/*
 * Carries a run's progress over to a new StructurePlan by rebuilding the run from a RunSnapshot,
 * either unchanged or, for a reconfigured plan, with its pause state reset.
 */
package io.github.obleria.mekanismengineering.common.constructor;

import java.util.List;

final class RunRetarget {
  private RunRetarget() {}

  static ConstructorRun keep(ConstructorRun run, StructurePlan next) {
    ConstructorRun kept = new ConstructorRun(next, run.snapshot());
    // keep restarts verification on the copy when the old run was verifying.
    if (run.status() == ConstructorStatus.VERIFYING) kept.verify();
    return kept;
  }

  static ConstructorRun reconfigured(ConstructorRun run, StructurePlan next) {
    RunSnapshot saved = run.snapshot();
    // Finished, idle or conflicted runs become IDLE; any other status becomes PLAYER_PAUSED.
    ConstructorStatus kept = switch (saved.status()) {
      case IDLE, CONFLICT, DONE -> ConstructorStatus.IDLE;
      default -> ConstructorStatus.PLAYER_PAUSED;
    };
    // A DONE run restarts from cell 0, because its cursor sits past the end of the old plan; other
    // runs keep their cursor.
    int from = saved.status() == ConstructorStatus.DONE ? 0 : saved.cursor();
    // Conflicts and the missing role are dropped, since they refer to the old plan's cells.
    ConstructorRun moved =
        new ConstructorRun(
            next,
            new RunSnapshot(
                kept,
                ConstructorStatus.CONSTRUCTING,
                from,
                saved.placed(),
                saved.found(),
                List.of(),
                0,
                ""));
    moved.verify();
    return moved;
  }
}
