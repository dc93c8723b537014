/*
 * Drains source fluid blocks from a scanned zone around the pump into a shared fluid stock, one
 * game tick per run call, and charges energy for the work. run first checks the start and enable
 * flags. It then reuses or rebuilds the zone and prices the next fluid in line, so it can stop
 * before scanning when energy is short. After stepping the scan, it takes buckets up to the credit
 * budget and bills for the work done. The zone, the saved resume point and the millibucket credit
 * carry over between ticks. The reader is aimed before any scan or take and released in a finally
 * block.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.pump;

import io.github.obleria.mekanismengineering.common.pump.FluidPumpRates;
import io.github.obleria.mekanismengineering.common.pump.FluidStock;
import io.github.obleria.mekanismengineering.common.pump.PumpDecision;
import io.github.obleria.mekanismengineering.common.pump.PumpStatus;
import io.github.obleria.mekanismengineering.common.pump.ZoneHeight;
import io.github.obleria.mekanismengineering.common.pump.ZoneResume;
import io.github.obleria.mekanismengineering.common.pump.ZoneSources;
import io.github.obleria.mekanismengineering.config.ServerConfig;
import io.github.obleria.mekanismengineering.integration.mekanism.TickSizedEnergyContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.WorldRights;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.Joules;

import java.util.Optional;
import java.util.function.IntPredicate;

import mekanism.api.Action;
import mekanism.api.AutomationType;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidType;

/** Per-pump logic of the Digital Pump */
public final class DigitalPumpWork {
  /**
   * Check limit handed to each sources.take call in collect.
   */
  private static final int MAX_CHECKS = 8;

  /**
   * The zone is cached together with the radius and height key it was built for, and zoneFor
   * rebuilds it when either of them changes.
   */
  private ZoneSources zone;
  private int zoneRadius = -1;
  private long zoneHeightKey;
  private final ZoneResume saved = new ZoneResume();
  /**
   * Millibucket budget: collect adds maxRate each working tick, capped at the per-tick source
   * limit in buckets, and spends one bucket for each block actually drained.
   */
  private long credit;
  private int rate, maxRate;
  private long energyUsed;
  private int queued;
  private final DigitalPumpReader reader = new DigitalPumpReader();
  private final PumpRatesCache rateCache = new PumpRatesCache();
  private final FluidStock stock;
  private int capacity;
  private final IntPredicate room;
  final WorldRights rights = new WorldRights();

  DigitalPumpWork(FluidStock stock) {
    this.stock = stock;
    // The predicate reads the capacity field at test time, so run must store capacity before any
    // room test.
    this.room = tag -> this.stock.hasRoom(tag, FluidType.BUCKET_VOLUME, capacity);
  }

  int rate() {
    return rate;
  }

  int maxRate() {
    return maxRate;
  }

  long energyUsed() {
    return energyUsed;
  }

  int queued() {
    return queued;
  }

  long credit() {
    return credit;
  }

  void setCredit(long mb) {
    // Negative input clamps to zero, e.g. setCredit(-500) stores 0.
    credit = Math.max(0L, mb);
  }

  /** The saved scan cursor */
  long cursor() {
    return saved.cursor(zone);
  }

  int progress() {
    return saved.progress(zone);
  }

  /** Keeps a position from the saved state */
  void resume(long cursor, int progress) {
    saved.set(cursor, progress, zone);
  }

  /** The farthest radius the pump allows, in blocks */
  public static int maxRadius() {
    // Takes the smaller of the two configured limits, floored at zero, e.g. 32 and 16 give 16, and
    // -4 and 16 give 0.
    return Math.max(
        0,
        Math.min(
            ServerConfig.get(ServerConfig.DIGITAL_PUMP_MAX_RADIUS),
            ServerConfig.get(ServerConfig.QUANTUM_MAX_RADIUS)));
  }

  /** The radius a pump starts with, capped to its max */
  public static int defaultRadius() {
    return Math.min(ServerConfig.get(ServerConfig.DIGITAL_PUMP_RADIUS), maxRadius());
  }

  private ZoneSources zoneFor(
      int radius, ServerLevel level, BlockPos origin, ZoneHeight height) {
    int bottom = level.getMinBuildHeight();
    int top = level.getMaxBuildHeight() - 1;
    // The key condenses the scanned height span for this origin Y, radius and build limits, and a
    // change to it forces a new zone.
    long heightKey = height.key(origin.getY(), radius, bottom, top);
    if (zone == null || zoneRadius != radius || zoneHeightKey != heightKey) {
      // The saved point is forgotten only when an existing zone is replaced, so a position given
      // to resume before the first zone exists is applied to that first zone.
      if (zone != null) saved.forget();
      zone = new ZoneSources(height.scan(origin.getY(), radius, bottom, top));
      zoneRadius = radius;
      zoneHeightKey = heightKey;
      saved.applyTo(zone);
    }
    return zone;
  }

  /** Starts the scan over */
  void restart() {
    // Dropping the zone makes the next run rebuild it through zoneFor.
    zone = null;
    saved.forget();
  }

  /** Runs one work tick and reports the state */
  PumpStatus run(
      ServerLevel level,
      BlockPos origin,
      int capacity,
      TickSizedEnergyContainer<?> energy,
      double speedFactor,
      boolean started,
      boolean canFunction,
      int radius,
      PumpFilters filters,
      ZoneHeight height) {
    // The readouts are cleared before the early returns, so stopped or disabled ticks report zero
    // rate and energy.
    rate = 0;
    energyUsed = 0L;
    if (!started) return PumpStatus.STOPPED;
    if (!canFunction) return PumpStatus.DISABLED;
    // Stored before zoneFor and the first room test, which both depend on it through the room
    // predicate.
    this.capacity = capacity;
    ZoneSources sources = zoneFor(radius, level, origin, height);
    long now = level.getGameTime();
    FluidPumpRates.Settings rates = rateCache.at(now);
    maxRate = FluidPumpRates.rate(rates, FluidPumpRates.Mode.CONSUMED, speedFactor);
    // No positive rate means no fluid can be taken
    if (maxRate <= 0) return PumpStatus.FLUID_REFUSED;

    // Priced by the fluid next in line, so lava pays its own factor
    int before = sources.peekTagWhere(room);
    // Pricing also sets the container's tick cost, and failing to afford it returns before any
    // scanning happens.
    long cost = priceOf(rates, before, energy);
    if (!Joules.canPay(energy, cost)) return PumpStatus.INSUFFICIENT_ENERGY;

    int taken = 0, worked = 0, tag;
    reader.aim(level, origin, filters);
    try {
      sources.step(
          ServerConfig.get(ServerConfig.DIGITAL_PUMP_SCAN_BUDGET),
          now,
          ServerConfig.get(ServerConfig.DIGITAL_PUMP_RETRY_TICKS),
          reader,
          room);
      // Peeks again because the scan step may have queued new sources, and the fluid is re-priced
      // since lava costs differ.
      tag = sources.peekTagWhere(room);
      cost = priceOf(rates, tag, energy);
      // Has to be able to pay to move any fluid
      if (tag != 0 && Joules.canPay(energy, cost)) {
        long creditBefore = credit;
        // creditBefore lets the billing see how much credit this tick gained or spent.
        taken = collect(level, origin, sources, tag, rates.maxSourcesPerTick());
        // Counts the work done this tick for billing
        worked = FluidPumpRates.worked(taken, credit - creditBefore, sources.peekTagWhere(room) != 0);
      }
    } finally {
      reader.release();
    }
    queued = sources.queued();
    // With no work done, the result is out-of-energy only when a fluid was waiting but could not
    // be paid for.
    if (worked == 0) return brokeOrIdle(sources, tag != 0 && !Joules.canPay(energy, cost));
    rate = taken;
    energyUsed = FluidPumpRates.energyFor(cost, worked, maxRate);
    Joules.extract(energy, energyUsed, Action.EXECUTE, AutomationType.INTERNAL);
    // worked is non-zero only inside the guarded branch, so tag names a real fluid here for the
    // lava and water flags.
    Fluid fluid = fluidOf(tag);
    return PumpDecision.status(
        FluidPumpRates.Mode.CONSUMED, is(fluid, Fluids.LAVA), is(fluid, Fluids.WATER), false, false);
  }

  /** Out of energy when broke, otherwise the idle reason */
  private PumpStatus brokeOrIdle(ZoneSources sources, boolean broke) {
    return broke ? PumpStatus.INSUFFICIENT_ENERGY : idle(sources);
  }

  /** Computes how much energy it will cost to try, and sets it as the tick cost */
  private long priceOf(
      FluidPumpRates.Settings rates, int tag, TickSizedEnergyContainer<?> energy) {
    // Tag 0 means nothing is queued, which is priced as non-lava.
    boolean lava = tag != 0 && is(fluidOf(tag), Fluids.LAVA);
    long cost =
        FluidPumpRates.tickCost(
            rates,
            FluidPumpRates.Mode.CONSUMED,
            lava,
            Joules.perTickCeil(energy),
            maxRate,
            0.0,
            ServerConfig.get(ServerConfig.DIGITAL_PUMP_LAVA_FACTOR));
    // Each call overwrites the container's tick cost, so the second call in run replaces the
    // first.
    energy.setTickCost(cost);
    return cost;
  }

  private static boolean is(Fluid fluid, Fluid other) {
    return fluid != null && fluid.isSame(other);
  }

  /** Draws sources from the zone into the fluid stock */
  private int collect(ServerLevel level, BlockPos origin, ZoneSources sources, int tag, int cap) {
    // For example, credit 300 with maxRate 500 and cap 2 gives min(800, 2000) = 800.
    credit = Math.min(credit + maxRate, cap * (long) FluidType.BUCKET_VOLUME);
    int due = FluidPumpRates.sourcesDue(credit, cap);
    int taken = 0;
    for (int i = 0; i < due && room.test(tag); i++) {
      Optional<ZoneSources.Hit> hit = sources.take(tag, reader, MAX_CHECKS);
      if (hit.isEmpty()) break;
      // The bucket is added before the world block is drained and removed again if the draw fails,
      // so taken and credit change only on success. For example, with due 2 and one failed draw,
      // taken is 1000 and credit drops by 1000.
      stock.add(tag, FluidType.BUCKET_VOLUME, capacity);
      if (!PumpDraw.take(level, origin.offset(hit.get().dx(), hit.get().dy(), hit.get().dz()), rights)) {
        stock.remove(tag, FluidType.BUCKET_VOLUME);
      } else {
        taken += FluidType.BUCKET_VOLUME;
        credit -= FluidType.BUCKET_VOLUME;
      }
    }
    return taken;
  }

  private PumpStatus idle(ZoneSources sources) {
    if (sources.exhausted()) return PumpStatus.ZONE_EXHAUSTED;
    // Output is blocked when peekTag(0) reports a fluid but none passes the room test. Otherwise
    // the scan is still searching.
    return sources.peekTag(0) != 0 && sources.peekTagWhere(room) == 0
        ? PumpStatus.OUTPUT_BLOCKED
        : PumpStatus.SEARCHING;
  }

  /** Packs a fluid into a non-zero integer tag */
  static int tagOf(Fluid fluid) {
    // Flowing variants map to their source, so both share one tag, and the +1 keeps 0 free for no
    // fluid, e.g. registry id 0 becomes tag 1.
    Fluid source = fluid instanceof FlowingFluid flowing ? flowing.getSource() : fluid;
    return BuiltInRegistries.FLUID.getId(source) + 1;
  }

  static Fluid fluidOf(int tag) {
    return BuiltInRegistries.FLUID.byId(tag - 1);
  }
}
