package io.github.obleria.mekanismengineering.client.gui;

import io.github.obleria.mekanismengineering.config.ClientConfig;

import mekanism.common.inventory.container.SelectedWindowData;

/**
 * Window data whose last position and pin state are kept in the client config under a name, so a
 * side panel opens where it was last left.
 */
public final class RememberedWindow extends SelectedWindowData {

  private final ClientConfig.WindowSlot slot;

  public RememberedWindow(final String name) {
    // Always opens as a side-config window.
    super(WindowType.SIDE_CONFIG);
    // The slot is looked up once, when the window is made.
    slot = ClientConfig.window(name);
  }

  public void updateLastPosition(final int x, final int y, final boolean pinned) {
    slot.remember(x, y, pinned);
  }

  public WindowPosition getLastPosition() {
    return new WindowPosition(slot.x(), slot.y(), slot.pinned());
  }

  /** Compared by identity. */
  @Override
  public boolean equals(final Object other) {
    return this == other;
  }

  @Override
  public int hashCode() {
    // Matches the identity equals. Overriding equals requires hashCode to agree.
    return System.identityHashCode(this);
  }
}
