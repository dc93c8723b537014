/*
 * Immutable saved form of run progress; normalized repairs it against a plan with a given cell
 * count before it is restored.
 */
package io.github.obleria.mekanismengineering.common.constructor;

import java.util.List;

/** Saved construction progress. */
public record RunSnapshot(
    ConstructorStatus status,
    ConstructorStatus active,
    int cursor,
    int placed,
    int found,
    List<Integer> conflicts,
    int conflictTotal,
    String missingRole) {

  public RunSnapshot {
    // List.copyOf makes an unmodifiable copy and rejects a null list or null elements.
    conflicts = List.copyOf(conflicts);
  }

  /**
   * A snapshot taken mid-verify is restored to the status verify would return to. Conflict indices
   * outside 0..size-1 are dropped and at most MAX_CONFLICTS are kept. The cursor is clamped into
   * 0..size, so a cursor of 40 with size 27 becomes 27.
   */
  RunSnapshot normalized(int size) {
    ConstructorStatus back = status == ConstructorStatus.VERIFYING ? active : status;
    List<Integer> kept =
        conflicts.stream()
            .filter(index -> index >= 0 && index < size)
            .limit(ConstructorRun.MAX_CONFLICTS)
            .toList();
    return new RunSnapshot(
        back == null ? ConstructorStatus.IDLE : back,
        active == null || !active.working() ? ConstructorStatus.CONSTRUCTING : active,
        Math.max(0, Math.min(size, cursor)),
        Math.max(0, placed),
        Math.max(0, found),
        kept,
        Math.max(kept.size(), conflictTotal),
        missingRole == null ? "" : missingRole);
  }
}
