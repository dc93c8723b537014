package io.github.obleria.mekanismengineering.client.gui;

import io.github.obleria.mekanismengineering.common.refinery.RefineryStatus;
import io.github.obleria.mekanismengineering.common.refinery.RefineryWrap;

import net.minecraft.network.chat.Component;

/**
 * What a refinery readout keeps room for, in one place.
 */
public final class RefineryBand {

  private RefineryBand() {}

  /// Width of the failure column.
  public static final int COLUMN_W = 152;

  /// Most lines the failure may wrap to.
  public static final int FAILURE_LINES = 3;

  public static final float STATUS_SCALE = 0.9F;

  /// The scales the failure falls back through, largest first.
  private static final float[] FAILURE_SCALES = {0.8F, 0.7F, 0.62F};

  /**
   * The width the status line may take: narrower while the refinery is running.
   */
  public static int statusRoom(final RefineryStatus status) {
    // 90 px while running, 135 px otherwise.
    return status == RefineryStatus.RUNNING ? 90 : 135;
  }

  /**
   * The failure text wrapped at the largest scale whose lines fit the column.
   */
  public static RefineryWrap.Fit fitFailure(final Component text, final net.minecraft.client.gui.Font font) {
    // The scales are tried in the order 0.8, 0.7, then 0.62, with at most three lines of 152 px.
    return RefineryWrap.fit(text.getString(), font::width, COLUMN_W, FAILURE_LINES, FAILURE_SCALES);
  }
}
