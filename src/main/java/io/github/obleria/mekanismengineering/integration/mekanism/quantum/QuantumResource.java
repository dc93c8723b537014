package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import mekanism.common.lib.transmitter.TransmissionType;

import org.jetbrains.annotations.Nullable;

/**
 * A resource a quantum device can carry; order is {@link #of(int)}'s.
 */
enum QuantumResource {
  ITEM(TransmissionType.ITEM, QuantumDeviceMeter.Kind.ITEM),
  ENERGY(TransmissionType.ENERGY, QuantumDeviceMeter.Kind.ENERGY),
  FLUID(TransmissionType.FLUID, QuantumDeviceMeter.Kind.FLUID),
  CHEMICAL(TransmissionType.CHEMICAL, QuantumDeviceMeter.Kind.CHEMICAL),
  /**
   * Heat has no buffer to show, so it has no meter kind.
   */
  HEAT(TransmissionType.HEAT, null),
  /**
   * Chemicals, strictly radioactive ones
   */
  RADIOACTIVE(TransmissionType.CHEMICAL, QuantumDeviceMeter.Kind.RADIOACTIVE);

  static final QuantumResource[] ALL = values();

  final TransmissionType transmission;
  /**
   * The meter kind that shows the device's buffer; null for heat, which has none.
   */
  final @Nullable QuantumDeviceMeter.Kind kind;

  QuantumResource(TransmissionType transmission, @Nullable QuantumDeviceMeter.Kind kind) {
    this.transmission = transmission;
    this.kind = kind;
  }

  /**
   * Any index maps to some resource, wrapping around.
   */
  static QuantumResource of(int requested) {
    // floorMod wraps negative values as well, so of(-1) is RADIOACTIVE and of(6) is ITEM.
    // Reordering the constants changes these indexes.
    return ALL[Math.floorMod(requested, ALL.length)];
  }
}
