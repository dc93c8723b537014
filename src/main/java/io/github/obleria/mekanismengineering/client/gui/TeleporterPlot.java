/*
 * Turns the teleporter editor's live state into a radar layout around the player. place is the
 * entry point: gather copies each supplier, the player's X and Z, the centre and the configured
 * random bounds into the RadarPlot's current inputs, and replot runs only when the plot then
 * reports itself stale. replot takes the mode's points, reach and line target from dots, derives a
 * ring step and an inner band radius, and passes everything to RadarPlot.place as block offsets
 * from the player. currentReach works out the reach separately for the legend.
 */
package io.github.obleria.mekanismengineering.client.gui;

import io.github.obleria.mekanismengineering.common.teleport.RandomRing;
import io.github.obleria.mekanismengineering.common.teleport.TeleportCosts;
import io.github.obleria.mekanismengineering.config.ServerConfig;
import io.github.obleria.mekanismengineering.integration.mekanism.teleport.TeleporterEntry;
import io.github.obleria.mekanismengineering.integration.mekanism.teleport.TeleporterView;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import mekanism.api.security.SecurityMode;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Computes where destinations plot around the player, and the line to the
 * selected one.
 */
final class TeleporterPlot {

  /** Pixels between consecutive range rings. */
  static final int RING_PX = 13;
  /** Radius in pixels of the random-teleport range's outer circle. */
  static final int OUTER_PX = 40;

  private final RadarPlot plot = new RadarPlot();
  private final Supplier<TeleportCosts.Mode> mode;
  private final Supplier<SecurityMode> security;
  private final Supplier<ResourceKey<Level>> chosenDimension;
  /**
   * selected decides which dot is highlighted and where the line goes, while selectedKey is the
   * value copied into the inputs that the stale check sees.
   */
  private final Supplier<Optional<TeleporterEntry>> selected;
  private final Supplier<Object> selectedKey;
  private final Supplier<List<TeleporterEntry>> teleporters;
  private final Supplier<TeleporterView> view;
  private final Supplier<String> xText;
  private final Supplier<String> zText;

  TeleporterPlot(Supplier<TeleportCosts.Mode> mode, Supplier<SecurityMode> security,
      Supplier<ResourceKey<Level>> chosenDimension, Supplier<Optional<TeleporterEntry>> selected,
      Supplier<Object> selectedKey, Supplier<List<TeleporterEntry>> teleporters,
      Supplier<TeleporterView> view, Supplier<String> xText, Supplier<String> zText) {
    this.mode = mode;
    this.security = security;
    this.chosenDimension = chosenDimension;
    this.selected = selected;
    this.selectedKey = selectedKey;
    this.teleporters = teleporters;
    this.view = view;
    this.xText = xText;
    this.zText = zText;
  }

  /** The points, reach and selected line gathered before the plot is placed. */
  private static final class Dots {
    /**
     * Each point is {dx, dz, colour, flag}: block offsets from the player on X and Z, a
     * TeleporterColors value, and 1 for the selected teleporter or 0 otherwise.
     */
    final List<long[]> points = new ArrayList<>();
    /**
     * Blocks the ring scale must cover; stays 0 when nothing is plotted.
     */
    long reach;
    GlobalPos line;
  }

  /**
   * The destinations plotted around here, the ring scale, and where the line
   * to the one selected goes. Replots only when the inputs have changed.
   */
  RadarPlot place(BlockPos here, ResourceKey<Level> dimension, int cx, int cy,
      double limit) {
    // The inputs are refreshed on every call, so the stale check compares against the current
    // state.
    gather(plot.now, here, dimension, cx, cy);
    if (plot.stale()) {
      replot(here, dimension, cx, cy, limit);
    }
    return plot;
  }

  private void gather(RadarInputs into, BlockPos here, ResourceKey<Level> dimension,
      int cx, int cy) {
    into.mode = mode.get();
    into.security = security.get();
    into.dimension = dimension;
    into.chosenDimension = chosenDimension.get();
    into.teleporters = teleporters.get();
    into.selected = selectedKey.get();
    into.view = view.get();
    into.xText = xText.get();
    into.zText = zText.get();
    into.hereX = here.getX();
    into.hereZ = here.getZ();
    into.centreX = cx;
    into.centreY = cy;
    into.randomMin = ServerConfig.get(ServerConfig.TELEPORTER_RANDOM_MIN);
    into.randomMax = ServerConfig.get(ServerConfig.TELEPORTER_RANDOM_MAX);
  }

  private void replot(BlockPos here, ResourceKey<Level> dimension, int cx, int cy,
      double limit) {
    Dots dots = dots(here, dimension);
    long step = TeleporterMath.ringStep(dots.reach, 3);
    int inner = 0;
    // Example for RANDOM: a reach of 1000 blocks gives 1000 * 13 / 40 = 325 blocks per 13px ring,
    // so the 40px circle stands for 1000 blocks; the max(1, ...) keeps the step positive for a
    // reach below 4, where the integer division yields 0.
    if (mode.get() == TeleportCosts.Mode.RANDOM) {
      // The random range gets its own scale: the band's outer edge sits on the
      // outer circle, its inner edge on the inner one.
      step = Math.max(1, dots.reach * RING_PX / OUTER_PX);
      inner = RandomRing.innerRadiusPx(ServerConfig.get(ServerConfig.TELEPORTER_RANDOM_MIN),
          (int) dots.reach, OUTER_PX, RING_PX);
    }
    GlobalPos line = dots.line;
    // The line end is a block offset {dx, dz} like the points, or null for no line.
    long[] to = line == null ? null : new long[] {
        line.pos().getX() - here.getX(), line.pos().getZ() - here.getZ()};
    plot.place(dots.points, to, step, RING_PX, inner, cx, cy, limit);
  }

  private Dots dots(BlockPos here, ResourceKey<Level> dimension) {
    Dots dots = new Dots();
    switch (mode.get()) {
      case TELEPORTER -> teleporterDots(dots, here, dimension);
      case COORDINATES -> coordinateDots(dots, here, dimension);
      case RANDOM -> randomDots(dots, here);
    }
    return dots;
  }

  private void teleporterDots(Dots dots, BlockPos here, ResourceKey<Level> dimension) {
    Optional<TeleporterEntry> current = selected.get();
    for (TeleporterEntry entry : teleporters.get()) {
      // Entries are skipped if their security mode differs from the chosen one, if they have no
      // closest position, or if they are in a dimension other than the one passed to place.
      if (entry.security() != security.get() || entry.closest().isEmpty()) {
        continue;
      }
      if (entry.closest().get().dimension() != dimension) {
        continue;
      }
      BlockPos pos = entry.closest().get().pos();
      // The entry equal to the selection is flagged 1 and becomes the line target; a selection
      // filtered out above gets neither.
      boolean chosen = current.isPresent() && current.get().equals(entry);
      dots.points.add(new long[] {pos.getX() - here.getX(), pos.getZ() - here.getZ(),
          TeleporterColors.GREEN, chosen ? 1L : 0L});
      // Chebyshev distance: an entry 30 blocks off on X and 120 on Z counts as 120.
      dots.reach = Math.max(dots.reach, Math.max(Math.abs(pos.getX() - here.getX()),
          Math.abs(pos.getZ() - here.getZ())));
      if (chosen) {
        dots.line = entry.closest().get();
      }
    }
  }

  private void coordinateDots(Dots dots, BlockPos here, ResourceKey<Level> dimension) {
    Integer x = TeleporterMath.parse(xText.get());
    Integer z = TeleporterMath.parse(zText.get());
    // Nothing is plotted until both fields parse, or while the chosen dimension differs from the
    // one passed in.
    if (x == null || z == null || chosenDimension.get() != dimension) {
      return;
    }
    TeleporterView answer = viewFor(TeleportCosts.Mode.COORDINATES);
    // A ready answer for this mode replaces the typed point with the actual arrival, drawn in
    // green; otherwise the typed X and Z show in amber.
    GlobalPos target = answer != null && answer.ready()
        ? answer.arrival().get()
        : GlobalPos.of(dimension, new BlockPos(x, 0, z));
    dots.points.add(new long[] {target.pos().getX() - here.getX(),
        target.pos().getZ() - here.getZ(),
        answer != null && answer.ready() ? TeleporterColors.GREEN : TeleporterColors.AMBER, 0L});
    dots.reach = Math.max(Math.abs(target.pos().getX() - here.getX()),
        Math.abs(target.pos().getZ() - here.getZ()));
    dots.line = target;
  }

  private void randomDots(Dots dots, BlockPos here) {
    dots.reach = RandomRing.effectiveMax(ServerConfig.get(ServerConfig.TELEPORTER_RANDOM_MIN),
        ServerConfig.get(ServerConfig.TELEPORTER_RANDOM_MAX));
    TeleporterView answer = viewFor(TeleportCosts.Mode.RANDOM);
    if (answer == null) {
      return;
    }
    int[] tried = answer.tried();
    // tried holds flat x, z pairs; each pair becomes a red dot, and the i + 1 bound skips an
    // unpaired last value.
    for (int i = 0; i + 1 < tried.length; i += 2) {
      dots.points.add(new long[] {tried[i] - here.getX(), tried[i + 1] - here.getZ(),
          TeleporterColors.RED, 0L});
    }
    if (answer.ready()) {
      GlobalPos arrival = answer.arrival().get();
      dots.points.add(new long[] {arrival.pos().getX() - here.getX(),
          arrival.pos().getZ() - here.getZ(), TeleporterColors.GREEN, 0L});
      dots.line = arrival;
    }
  }

  @Nullable
  private TeleporterView viewFor(TeleportCosts.Mode forMode) {
    // Results are shown only for the mode they were computed in.
    TeleporterView answer = view.get();
    return answer != null && answer.mode() == forMode ? answer : null;
  }

  // --- Reach, for the legend -------------------------------------------------

  long currentReach() {
    // Without a player the legend scale falls back to 0.
    if (Minecraft.getInstance().player == null) {
      return 0;
    }
    BlockPos here = Minecraft.getInstance().player.blockPosition();
    long reach = 0;
    // Uses the same filter and reach as teleporterDots, but measures from the player's own
    // position and dimension.
    if (mode.get() == TeleportCosts.Mode.TELEPORTER) {
      for (TeleporterEntry entry : teleporters.get()) {
        if (entry.security() != security.get() || entry.closest().isEmpty()
            || entry.closest().get().dimension() != Minecraft.getInstance().player.level()
                .dimension()) {
          continue;
        }
        BlockPos pos = entry.closest().get().pos();
        reach = Math.max(reach, Math.max(Math.abs(pos.getX() - here.getX()),
            Math.abs(pos.getZ() - here.getZ())));
      }
    } else {
      // Other modes measure the typed X and Z, not the server's arrival, and skip the dimension
      // check.
      Integer x = TeleporterMath.parse(xText.get());
      Integer z = TeleporterMath.parse(zText.get());
      if (x != null && z != null) {
        reach = Math.max(Math.abs(x - here.getX()), Math.abs(z - here.getZ()));
      }
    }
    return reach;
  }

}
