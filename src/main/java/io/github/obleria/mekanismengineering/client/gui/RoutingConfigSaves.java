package io.github.obleria.mekanismengineering.client.gui;

import io.github.obleria.mekanismengineering.config.ClientConfig;
import io.github.obleria.mekanismengineering.config.DelayedSaveRelay;
import io.github.obleria.mekanismengineering.config.PendingValue;

import net.minecraft.Util;

/**
 * Holds the routing screen's client setting changes in memory and writes them to the config through
 * a delayed save, rather than saving on every toggle.
 */
public final class RoutingConfigSaves {

  /// The hide-neighbours toggle, held until the next save.
  private static final PendingValue<Boolean> HIDE_NEIGHBOURS = new PendingValue<>();

  private RoutingConfigSaves() {}

  /**
   * A write comes due 1000 ms after a change, timed by the game's millisecond clock.
   */
  private static final DelayedSaveRelay SAVES =
      new DelayedSaveRelay(1000L, Util::getMillis, RoutingConfigSaves::write);

  /**
   * Moves the pending toggle into the config value, then saves the file once.
   */
  private static void write() {
    HIDE_NEIGHBOURS.flush(ClientConfig.ROUTING_HIDE_NEIGHBOURS::set);
    ClientConfig.SPEC.save();
  }

  /** The pending value first, the config's otherwise, so a flip shows the frame it is made. */
  public static boolean neighboursHidden() {
    return HIDE_NEIGHBOURS.get(ClientConfig.ROUTING_HIDE_NEIGHBOURS::get);
  }

  /** The toggle asked for: visible at once, saved later. */
  static void flip() {
    // Flips the shown value, so two quick flips return to the stored one before any write.
    HIDE_NEIGHBOURS.set(!neighboursHidden());
    SAVES.changed();
  }

  /** Once per frame, so the delayed save can run when it is due. */
  static void frame() {
    // Must be called every frame, or a due save waits.
    SAVES.frame();
  }

  /** Called when the screen closes. */
  public static void closed() {
    SAVES.closed();
  }
}
