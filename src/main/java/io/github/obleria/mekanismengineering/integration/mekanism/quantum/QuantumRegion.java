package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import mekanism.common.registries.MekanismDataComponents;
import mekanism.common.util.NBTUtils;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;

/** The region the miner works, and changes to it. */
final class QuantumRegion {
  private final TileEntityQuantumDigitalMiner tile;
  private int radius = QuantumMinerSettings.DEFAULT_RADIUS;
  private int minY;
  private int maxY = 60;

  QuantumRegion(TileEntityQuantumDigitalMiner tile) {
    this.tile = tile;
  }

  int radius() {
    return radius;
  }

  int minY() {
    return minY;
  }

  int maxY() {
    return maxY;
  }

  /** The radius limits. */
  private static QuantumRegionBounds.Range radiusRange() {
    return QuantumRegionBounds.radius(TileEntityQuantumDigitalMiner.maxRadius());
  }

  /** A screen's radius change is re-cut to the limits; clients are updated when it moved. */
  void setRadiusFromPacket(int newRadius) {
    int bounded = radiusRange().clamp(newRadius);
    // A packet value outside the limits also counts as a change, so the sender gets the clamped
    // value back. For example, with radius 64 at a maximum of 64, a request for 100 stays at 64
    // but still sends an update.
    boolean changed = radius != bounded || bounded != newRadius;
    setRadius(bounded);
    if (changed) {
      tile.sendUpdatePacket();
      tile.markForSave();
    }
  }

  void setRadius(int newRadius) {
    // Negative values are ignored here, but the upper limit is not applied; callers clamp first.
    if (radius != newRadius && newRadius >= 0) {
      radius = newRadius;
      // Energy and chunk tickets are recomputed only on a server with a level; elsewhere only the
      // field changes.
      if (tile.hasLevel() && !tile.isRemote()) {
        // the energy cost depends on the new size
        tile.getEnergyContainer().updateMinerEnergyPerTick();
        // and the chunks covered follow it too
        tile.getChunkLoader().refreshChunkTickets();
      }
    }
  }

  /** A screen's minimum-Y change is re-cut to the limits; clients are updated when it moved. */
  void setMinYFromPacket(int newMinY, Level level) {
    // The upper limit is the current maximum Y, so the minimum can never pass it.
    int bounded = QuantumRegionBounds.minY(level.getMinBuildHeight(), maxY).clamp(newMinY);
    boolean changed = minY != bounded || bounded != newMinY;
    setMinY(bounded);
    if (changed) {
      tile.sendUpdatePacket();
      tile.markForSave();
    }
  }

  void setMinY(int newMinY) {
    if (minY != newMinY) {
      minY = newMinY;
      tile.costChanged();
    }
  }

  /** A screen's maximum-Y change is re-cut to the limits; clients are updated when it moved. */
  void setMaxYFromPacket(int newMaxY, Level level) {
    // The lower limit is the current minimum Y, so the maximum can never drop below it.
    int bounded = QuantumRegionBounds.maxY(minY, level.getMaxBuildHeight()).clamp(newMaxY);
    boolean changed = maxY != bounded || bounded != newMaxY;
    setMaxY(bounded);
    if (changed) {
      tile.sendUpdatePacket();
      tile.markForSave();
    }
  }

  void setMaxY(int newMaxY) {
    if (maxY != newMaxY) {
      maxY = newMaxY;
      tile.costChanged();
    }
  }

  /** Sets the region's minimum Y and maximum Y, clamping both to the world's height limits. */
  private void setRangeInWorld(Level level, int newMinY, int newMaxY) {
    // The world's maximum build height is exclusive, so the top usable Y is one less.
    int top = level.getMaxBuildHeight() - 1;
    int bottom = Mth.clamp(newMinY, level.getMinBuildHeight(), top);
    setMinY(bottom);
    // The maximum is clamped against the new bottom, not the old minimum Y, so the pair stays
    // ordered.
    setMaxY(Mth.clamp(newMaxY, bottom, top));
  }

  /**
   * Sets the region's minimum Y and maximum Y; when a world is available, the ints are clamped to
   * the world's height limits.
   */
  private void setRange(int newMinY, int newMaxY) {
    // Without a server world, both values are stored as given, unclamped.
    if (tile.hasLevel() && !tile.isRemote()) {
      setRangeInWorld(tile.world(), newMinY, newMaxY);
    } else {
      setMinY(newMinY);
      setMaxY(newMaxY);
    }
  }

  /** Writes the region to the tag. */
  void write(CompoundTag dataMap) {
    dataMap.putInt("radius", radius);
    dataMap.putInt("min", minY);
    dataMap.putInt("max", maxY);
  }

  /** Reads the region back, clamping the radius to its limits. */
  void read(CompoundTag dataMap) {
    NBTUtils.setIntIfPresent(dataMap, "radius", value -> setRadius(radiusRange().clamp(value)));
    // A key that is missing keeps its current value, so a tag holding only "max" leaves the
    // minimum Y unchanged.
    if (dataMap.contains("min", Tag.TAG_INT) || dataMap.contains("max", Tag.TAG_INT)) {
      setRange(
          dataMap.contains("min", Tag.TAG_INT) ? dataMap.getInt("min") : minY,
          dataMap.contains("max", Tag.TAG_INT) ? dataMap.getInt("max") : maxY);
    }
  }

  /** Adds the region to the data components. */
  void collect(DataComponentMap.Builder builder) {
    builder.set(MekanismDataComponents.RADIUS, radius);
    builder.set(MekanismDataComponents.MIN_Y, minY);
    builder.set(MekanismDataComponents.MAX_Y, maxY);
  }

  /** Applies a saved region. */
  void apply(int newRadius, int newMinY, int newMaxY) {
    // setRadius only rejects negatives, so the upper limit is applied here.
    setRadius(radiusRange().clamp(newRadius));
    setRange(newMinY, newMaxY);
  }
}
