package io.github.obleria.mekanismengineering.common.screen;

import java.util.HashSet;
import java.util.Set;

/**
 * Drag memory for output slots: a drag starts with the slot first touched, later slots are accepted only while the
 * drag is active and each slot at most once per drag, and ending the drag forgets everything.
 */
public final class OutputDrag {
  private final Set<Integer> visited = new HashSet<>();
  private boolean active;

  /** Starts a drag on this output slot; later drag steps will not accept it again. */
  public void begin(int firstSlot) {
    // Forgets the slots of an earlier drag that was never ended.
    visited.clear();
    visited.add(firstSlot);
    active = true;
  }

  /** The drag reached this output slot: true only the first time per drag. */
  public boolean next(int slot) {
    // Set.add is false for a repeat, and nothing is accepted before begin or after end.
    return active && visited.add(slot);
  }

  public boolean active() {return active;}

  public void end() {
    active = false;
    visited.clear();
  }
}
