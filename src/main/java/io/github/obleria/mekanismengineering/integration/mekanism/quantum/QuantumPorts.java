package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import java.util.ArrayList;
import java.util.List;

import mekanism.api.RelativeSide;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tile.base.TileEntityMekanism;
import mekanism.common.tile.component.config.ConfigInfo;
import mekanism.common.tile.component.config.DataType;
import mekanism.common.tile.prefab.TileEntityConfigurableMachine;

import net.minecraft.core.Direction;

/**
 * Which connection sides a Mekanism host exposes, read from its side
 * configuration.
 */
final class QuantumPorts {

  private QuantumPorts() {
  }

  /** One exposed side of a host. */
  record Port(TransmissionType type, Direction face, DataType data) {

    /** Whether the host accepts this resource here. */
    boolean takesIn() {
      return data == DataType.INPUT || data == DataType.INPUT_OUTPUT;
    }

    /** Whether the host pushes this resource out of here. */
    boolean givesOut() {
      return data == DataType.OUTPUT || data == DataType.INPUT_OUTPUT;
    }
  }

  /** Nothing is exposed, which is also what a host we do not recognise is. */
  static final List<Port> NONE = List.of();

  /**
   * Cached because values() returns a fresh array on every call.
   */
  private static final TransmissionType[] TYPES = TransmissionType.values();
  private static final Direction[] FACES = Direction.values();

  /**
   * Every exposed side of a host.
   *
   * <p>A configurable host is read through its config component. A receiving
   * antenna exposes only the face it pushes Energy out of.
   */
  static List<Port> scan(TileEntityMekanism tile) {
    // Checked first, so a receiver is described by its output face alone and never read through a
    // config component.
    if (tile instanceof TileEntityQuantumEnergyReceiver receiver) {
      Direction output = receiver.outputDirection();
      // Without an output direction the receiver exposes nothing.
      return output == null ? NONE : List.of(new Port(TransmissionType.ENERGY, output, DataType.OUTPUT));
    }
    if (!(tile instanceof TileEntityConfigurableMachine configurable)) {
      return NONE;
    }
    List<Port> ports = new ArrayList<>();
    for (TransmissionType type : TYPES) {
      // A type with no entry has no side exposed.
      ConfigInfo config = configurable.getConfig().getConfig(type);
      if (config != null) {
        addFaces(ports, type, config, tile.getDirection());
      }
    }
    return ports;
  }

  private static void addFaces(List<Port> ports, TransmissionType type, ConfigInfo config, Direction facing) {
    for (Direction direction : FACES) {
      // Side configuration is read relative to the host's facing. Each absolute face is mapped to
      // that relative side, while the Port keeps the absolute face.
      DataType data = config.getDataType(RelativeSide.fromDirections(facing, direction));
      if (data != DataType.NONE) {
        ports.add(new Port(type, direction, data));
      }
    }
  }
}
