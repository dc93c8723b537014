package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import java.util.List;
import java.util.UUID;

import mekanism.common.lib.transmitter.TransmissionType;

import net.minecraft.nbt.CompoundTag;

/**
 * The <em>Nodes</em> block of the controller interface. The node total counts
 * every device given; <em>Nodes online</em> and the port summary are derived
 * only from those devices that were loaded and readable.
 */
final class QuantumNodes {

  private QuantumNodes() {
  }

  /**
   * Indexed by TransmissionType ordinal, so a port's type looks up its key without building a
   * string.
   */
  private static final String[] IN_KEYS = keys("In");
  private static final String[] OUT_KEYS = keys("Out");

  /** One summary key per transmission type, built once from the enum names. */
  private static String[] keys(String suffix) {
    TransmissionType[] types = TransmissionType.values();
    String[] keys = new String[types.length];
    for (int i = 0; i < types.length; i++) {
      keys[i] = types[i].name() + suffix;
    }
    return keys;
  }

  /**
   * @param view    the tag being filled, including the port summary
   * @param devices the devices to count and summarise
   * @param viewer  who is looking - unloaded nodes only count as unloaded for their owner
   */
  static void write(CompoundTag view, List<QuantumDevices.Device> devices, UUID viewer) {
    // Each device falls into exactly one branch below, so NodeTotal always equals online plus
    // unloaded plus inaccessible.
    view.putInt("NodeTotal", devices.size());
    CompoundTag portSummary = new CompoundTag();
    int online = 0;
    int unloaded = 0;
    int inaccessible = 0;
    for (QuantumDevices.Device device : devices) {
      if (!device.loaded()) {
        // Unloaded nodes are reported as such only to their owner; anyone
        // else sees them as inaccessible.
        if (viewer.equals(device.entry().owner())) {
          unloaded++;
        } else {
          inaccessible++;
        }
      } else if (!device.readable()) {
        inaccessible++;
      } else {
        online++;
        summarise(portSummary, device.ports());
      }
    }
    view.put("PortSummary", portSummary);
    view.putInt("NodesOnline", online);
    view.putInt("NodesUnloaded", unloaded);
    view.putInt("NodesInaccessible", inaccessible);
  }

  /** Count one device's ports into the shared resource summary. */
  private static void summarise(CompoundTag portSummary, List<QuantumPorts.Port> ports) {
    for (QuantumPorts.Port port : ports) {
      if (port.takesIn()) {
        count(portSummary, IN_KEYS[port.type().ordinal()]);
      }
      if (port.givesOut()) {
        count(portSummary, OUT_KEYS[port.type().ordinal()]);
      }
    }
  }

  private static void count(CompoundTag portSummary, String key) {
    // A missing key reads as 0, so the first port of a kind stores 1. Two devices with one energy
    // input each give ENERGYIn = 2.
    portSummary.putInt(key, portSummary.getInt(key) + 1);
  }
}
