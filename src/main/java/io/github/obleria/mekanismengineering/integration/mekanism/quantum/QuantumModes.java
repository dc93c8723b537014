/*
 * Keeps the miner's player-chosen switches: ejecting, pulling, silk touch, inverse mode and the
 * inverse replacement item. Toggles save the tile through markForSave, while the receive methods
 * and apply only set values. write and read carry the switches in a CompoundTag, and collect
 * copies them into item data components. A silk touch change runs through setSilkTouch, which
 * calls costChanged only when the value really flips.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import mekanism.common.registries.MekanismDataComponents;
import mekanism.common.util.NBTUtils;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/** Holds the player-selected behavior switches and writes them to disk and item data. */
final class QuantumModes {

  private final TileEntityQuantumDigitalMiner tile;
  private boolean silkTouch;
  private boolean inverse;
  private boolean inverseRequiresReplacement;
  /**
   * AIR means no replacement item is chosen; write leaves the key out in that case.
   */
  private Item inverseReplaceTarget = Items.AIR;
  private boolean doEject;
  private boolean doPull;

  QuantumModes(TileEntityQuantumDigitalMiner tile) {
    this.tile = tile;
  }

  boolean silkTouch() {
    return silkTouch;
  }

  boolean inverse() {
    return inverse;
  }

  boolean inverseRequiresReplacement() {
    return inverseRequiresReplacement;
  }

  Item inverseReplaceTarget() {
    return inverseReplaceTarget;
  }

  boolean doEject() {
    return doEject;
  }

  boolean doPull() {
    return doPull;
  }

  /**
   * Does not mark the tile for save, so a caller that needs saving must do it, as toggleSilkTouch
   * does.
   */
  void setSilkTouch(boolean newSilkTouch) {
    if (silkTouch != newSilkTouch) {
      silkTouch = newSilkTouch;
      tile.costChanged();
    }
  }

  void toggleSilkTouch() {
    setSilkTouch(!silkTouch);
    tile.markForSave();
  }

  void toggleInverse() {
    inverse = !inverse;
    tile.markForSave();
  }

  void toggleInverseRequiresReplacement() {
    inverseRequiresReplacement = !inverseRequiresReplacement;
    tile.markForSave();
  }

  void setInverseReplaceTarget(Item target) {
    // Setting the item already held does nothing, so it saves nothing.
    if (target != inverseReplaceTarget) {
      inverseReplaceTarget = target;
      tile.markForSave();
    }
  }

  void toggleAutoEject() {
    doEject = !doEject;
    tile.markForSave();
  }

  void toggleAutoPull() {
    doPull = !doPull;
    tile.markForSave();
  }

  /**
   * The receive methods set a value without saving or any cost update.
   */
  void receiveInverse(boolean value) {
    inverse = value;
  }

  void receiveInverseRequiresReplacement(boolean value) {
    inverseRequiresReplacement = value;
  }

  void receiveInverseReplaceTarget(Item value) {
    inverseReplaceTarget = value;
  }

  void receiveDoEject(boolean value) {
    doEject = value;
  }

  void receiveDoPull(boolean value) {
    doPull = value;
  }

  void write(CompoundTag dataMap) {
    dataMap.putBoolean("eject", doEject);
    dataMap.putBoolean("pull", doPull);
    dataMap.putBoolean("silk_touch", silkTouch);
    dataMap.putBoolean("inverse", inverse);
    if (inverseReplaceTarget != Items.AIR) {
      NBTUtils.writeRegistryEntry(
          dataMap, "replace_target", BuiltInRegistries.ITEM, inverseReplaceTarget);
    }
    dataMap.putBoolean("inverse_replace", inverseRequiresReplacement);
  }

  /**
   * A missing boolean key keeps the current value, but a missing replace_target resets the target
   * to AIR, matching write, which omits it for AIR.
   */
  void read(CompoundTag dataMap) {
    NBTUtils.setBooleanIfPresent(dataMap, "eject", eject -> doEject = eject);
    NBTUtils.setBooleanIfPresent(dataMap, "pull", pull -> doPull = pull);
    // Goes through setSilkTouch so a loaded value that differs triggers costChanged.
    NBTUtils.setBooleanIfPresent(dataMap, "silk_touch", this::setSilkTouch);
    NBTUtils.setBooleanIfPresent(dataMap, "inverse", value -> inverse = value);
    inverseReplaceTarget =
        NBTUtils.readRegistryEntry(
            dataMap, "replace_target", BuiltInRegistries.ITEM, Items.AIR);
    NBTUtils.setBooleanIfPresent(
        dataMap,
        "inverse_replace",
        value -> inverseRequiresReplacement = value);
  }

  void collect(DataComponentMap.Builder builder) {
    builder.set(MekanismDataComponents.EJECT, doEject);
    builder.set(MekanismDataComponents.PULL, doPull);
    builder.set(MekanismDataComponents.SILK_TOUCH, silkTouch);
    builder.set(MekanismDataComponents.INVERSE, inverse);
    // Unlike write, this sets the replacement item even when it is AIR.
    builder.set(MekanismDataComponents.REPLACE_STACK, inverseReplaceTarget);
    builder.set(MekanismDataComponents.INVERSE_REQUIRES_REPLACE, inverseRequiresReplacement);
  }

  /**
   * Replaces every switch at once without marking for save; only silk touch may call costChanged.
   */
  void apply(
      boolean eject,
      boolean pull,
      boolean silk,
      boolean inverseMode,
      Item replaceTarget,
      boolean requiresReplacement) {
    doEject = eject;
    doPull = pull;
    setSilkTouch(silk);
    inverse = inverseMode;
    inverseReplaceTarget = replaceTarget;
    inverseRequiresReplacement = requiresReplacement;
  }
}
