package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import io.github.obleria.mekanismengineering.integration.mekanism.chargepad.TileEntityQuantumChargepad;

import mekanism.common.lib.frequency.Frequency;
import mekanism.common.lib.transmitter.TransmissionType;

/**
 * What direction a registered device takes the flow on one resource; several bits since a miner's
 * roles can coincide.
 */
final class QuantumRoles {
  /**
   * The device takes the resource in.
   */
  static final int IN = 1;
  /**
   * The device gives the resource out.
   */
  static final int OUT = 2;

  private QuantumRoles() {}

  /**
   * @param device    the registered device
   * @param family    its family, from the entry
   * @param resource  the resource asked about
   * @param frequency whose frequency the network is looked up by; used only for miners
   * @return the device's roles on {@code resource}, 0 when it stays unpaired
   */
  static int of(QuantumDevices.Device device, QuantumFamily family, QuantumResource resource, Frequency frequency) {
    if (family == QuantumFamily.ENTANGLOPORTER) {
      return entangloporter(device, resource);
    }
    if (family == QuantumFamily.DIGITAL_MINER) {
      return miner((TileEntityQuantumDigitalMiner) device.machine(), device, resource, frequency);
    }
    if (family == QuantumFamily.CHARGEPAD) {
      return resource == QuantumResource.ENERGY && ((TileEntityQuantumChargepad) device.machine()).isQuantum() ? OUT : 0;
    }
    // Any other family gives energy out, but only when it has ports.
    return resource == QuantumResource.ENERGY && !device.ports().isEmpty() ? OUT : 0;
  }

  /**
   * An entangloporter's roles are the directions of its ports for the resource.
   */
  private static int entangloporter(QuantumDevices.Device device, QuantumResource resource) {
    // Without this check, a plain entangloporter would answer RADIOACTIVE through its CHEMICAL
    // ports.
    if (resource == QuantumResource.RADIOACTIVE && !(device.machine() instanceof TileEntityRadioactiveQuantumEntangloporter)) {
      return 0;
    }
    return faces(device, resource.transmission);
  }

  private static int faces(QuantumDevices.Device device, TransmissionType type) {
    int roles = 0;
    for (QuantumPorts.Port port : device.ports()) {
      if (port.type() != type) {
        continue;
      }
      if (port.takesIn()) {
        roles |= IN;
      }
      // One port can add both bits.
      if (port.givesOut()) {
        roles |= OUT;
      }
    }
    return roles;
  }

  /**
   * A miner pairs through its quantum sources, and only along its own frequency.
   */
  private static int miner(TileEntityQuantumDigitalMiner miner, QuantumDevices.Device device, QuantumResource resource, Frequency frequency) {
    String type = frequency.getType().getName();
    int roles = 0;
    for (QuantumNetworkIndex.Link link : device.entry().links()) {
      // A link counts only when both its frequency type name and its key match.
      if (link.type().equals(type) && link.key().matches(frequency)) {
        roles |= card(link.role(), miner, resource);
      }
    }
    return roles;
  }

  private static int card(String role, TileEntityQuantumDigitalMiner miner, QuantumResource resource) {
    // Each card role counts only for its own resource and only when its source is QUANTUM. The
    // role is the direction the device takes: the main card gives energy out, the export card
    // takes items in, and the import card gives items out.
    return switch (role) {
      case "main" -> bits(resource == QuantumResource.ENERGY, miner.getEnergySource(), OUT);
      case "export" -> bits(resource == QuantumResource.ITEM, miner.getExportSource(), IN);
      case "import" -> bits(resource == QuantumResource.ITEM, miner.getImportSource(), OUT);
      // An unknown role adds no bits.
      default -> 0;
    };
  }

  private static int bits(boolean right, QuantumSource source, int role) {
    return right && source == QuantumSource.QUANTUM ? role : 0;
  }
}
