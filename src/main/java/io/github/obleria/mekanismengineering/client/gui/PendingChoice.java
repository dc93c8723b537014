package io.github.obleria.mekanismengineering.client.gui;

import org.jetbrains.annotations.Nullable;

/**
 * A choice shown at once on the client, then checked against the server.
 *
 * The chosen value is shown instead of the server's until the server reports the same value, or
 * until {@link #TIMEOUT} ticks have passed without it; after that the server's value shows again.
 */
final class PendingChoice<T> {

  /// Five seconds, in ticks.
  static final int TIMEOUT = 20 * 5;

  @Nullable private T chosen;
  private int age;

  /** Show the value at once, and wait for the server to confirm it. */
  void choose(final T value) {
    chosen = value;
    // Resetting the age gives each new choice the full timeout.
    age = 0;
  }

  /** Step out of the way once the server's value agrees, or has had long enough to. */
  void tick(@Nullable final T confirmed) {
    // Age only advances while a choice is pending. The choice clears on the 101st tick without
    // agreement. A null confirmed value never agrees.
    if (chosen != null && (chosen.equals(confirmed) || ++age > TIMEOUT)) {
      chosen = null;
    }
  }

  /** The value to show: the pending choice first, otherwise the confirmed one. */
  @Nullable
  T shown(@Nullable final T confirmed) {
    return chosen != null ? chosen : confirmed;
  }
}
