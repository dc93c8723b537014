/*
 * Fills a GUI view tag with per-family input and output rate cards for one viewed resource on an
 * inventory frequency. write resolves the resource and resets both lists first. It returns early
 * for a non-inventory frequency or an unmetered resource. Otherwise it counts unmeasurable
 * devices, turns loaded readable devices with a family into parts, and samples each part's meter
 * into per-family Lines. It then may add an estimated ejection to the entangloporter output before
 * side serializes each map. A timer is told about every role-bearing device that has no sample
 * yet.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import mekanism.common.content.entangloporter.InventoryFrequency;
import mekanism.common.lib.frequency.Frequency;
import mekanism.common.tile.TileEntityQuantumEntangloporter;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

/**
 * Builds the flow inspector of the quantum miner GUI: one row of inputs and one of outputs, each
 * {@link QuantumFamily}-grouped.
 *
 * <p>The inputs/outputs <em>lists</em> are always emitted, even when empty.
 */
final class QuantumFlows {
    /**
     * A loaded, readable device with a known family and a role bitmask; a roles value of 0 means
     * the part is sampled but adds to neither side.
     */
    private record Part(QuantumDevices.Device device, QuantumFamily family, int roles) {}

    /**
     * Counts of unmeasurable devices: unloaded ones owned by the viewer, and all others.
     */
    private record Coverage(int unloaded, int unreadable) {
        int total() {
            return unloaded + unreadable;
        }
    }

    /**
     * Accumulator for one family on one side. quality starts EXACT and is changed only by
     * estimateEjection.
     */
    private static final class Line {
        int devices;
        double rate;
        boolean pending;
        QuantumBalance.Quality quality = QuantumBalance.Quality.EXACT;

        void add(double counted) {
            devices++;
            rate += counted;
        }

        /**
         * Even indexes hold input rates and odd ones output rates. A null array means no sample
         * yet: the device is still counted with a 0.0 rate, but the line is marked pending, which
         * later hides its rate.
         */
        void add(double[] rates, int index) {
            if (rates == null) {
                pending = true;
                add(0.0);
            } else {
                add(rates[index]);
            }
        }
    }

    private QuantumFlows() {}

    /**
     * Overload that passes QuantumBuildTimer.OFF as the timer.
     */
    static void write(CompoundTag view, Frequency frequency, List<QuantumDevices.Device> devices, UUID viewer, long tick, int requestedResource) {
        write(view, frequency, devices, viewer, tick, requestedResource, QuantumBuildTimer.OFF);
    }

    /**
     * @param requestedResource index of the resource the player is looking at, resolved through
     *     {@link QuantumResource#of}
     */
    static void write(CompoundTag view, Frequency frequency, List<QuantumDevices.Device> devices, UUID viewer, long tick, int requestedResource, QuantumBuildTimer timer) {
        QuantumResource resource = QuantumResource.of(requestedResource);
        view.putInt("FlowTypeIndex", resource.ordinal());
        view.putBoolean("FlowApplicable", frequency instanceof InventoryFrequency);

        // Both lists are written before any early return, so the keys are present even when
        // nothing else is; side replaces them later.
        view.put("FlowInputs", new ListTag());
        view.put("FlowOutputs", new ListTag());
        if (!(frequency instanceof InventoryFrequency)) {
            return;
        }

        // Trend cue for the viewed resource, derived from its net change.
        CompoundTag net = view.getCompound("Net");
        // A missing Net entry becomes NaN, which skips FlowTrend and is passed on unchanged as the
        // variation used for the ejection estimate.
        double variation = net.contains(resource.name()) ? net.getDouble(resource.name()) : Double.NaN;
        if (!Double.isNaN(variation)) {
            view.putByte("FlowTrend", (byte) QuantumBalance.trend(resource == QuantumResource.ENERGY, variation));
        }

        // Whether the viewed resource is metered at all.
        QuantumDeviceMeter.Kind kind = resource.kind;
        view.putBoolean("FlowTracked", kind != null);
        // Devices that could not be measured, split into the viewer's own unloaded ones and the rest.
        Coverage coverage = coverage(devices, viewer);
        view.putInt("FlowUnmeasured", coverage.total());
        view.putInt("FlowUnloaded", coverage.unloaded());
        if (kind == null) {
            // Untracked resource: both lists stay empty.
            return;
        }

        List<Part> parts = parts(devices, resource, frequency);
        // Estimated ejection is added to the outputs as well.
        Map<QuantumFamily, Line> inputs = new EnumMap<>(QuantumFamily.class);
        Map<QuantumFamily, Line> outputs = new EnumMap<>(QuantumFamily.class);

        // The meter array is laid out two slots per kind, so the input rate is at ordinal*2 and
        // the output at ordinal*2+1; for example, kind ordinal 2 reads rates[4] and rates[5].
        boolean measuring = measure(parts, kind.ordinal() * 2, tick, QuantumAccess.meterKey(frequency), inputs, outputs, timer);

        view.putBoolean("FlowMeasuring", measuring);

        // Ejection counts as incomplete when any device is unmeasured or any part still awaits a
        // sample. The entangloporter output is then marked UNKNOWN rather than derived.
        estimateEjection(parts, resource, coverage.total() > 0 || measuring, variation, inputs, outputs);

        // Both sides receive the same unmeasured count.
        side(view, "FlowInputs", "FlowInput", inputs, coverage.total());
        side(view, "FlowOutputs", "FlowOutput", outputs, coverage.total());
    }

    private static Coverage coverage(List<QuantumDevices.Device> devices, UUID viewer) {
        int unloaded = 0;
        int unreadable = 0;
        for (QuantumDevices.Device device : devices) {
            if (!device.unmeasurable()) {
                continue;
            }
            // Only the viewer's own unloaded devices count as unloaded; everything else is unreadable.
            if (!device.loaded() && viewer.equals(device.entry().owner())) {
                unloaded++;
            } else {
                unreadable++;
            }
        }
        return new Coverage(unloaded, unreadable);
    }

    private static List<Part> parts(List<QuantumDevices.Device> devices, QuantumResource resource, Frequency frequency) {
        List<Part> parts = new ArrayList<>(devices.size());
        for (QuantumDevices.Device device : devices) {
            // Unloaded or unreadable devices are left out of parts; devices whose machine maps to
            // no family are dropped as well.
            if (!device.loaded() || !device.readable()) {
                continue;
            }
            QuantumFamily family = QuantumFamily.of(device.machine());
            if (family != null) {
                parts.add(new Part(device, family, QuantumRoles.of(device, family, resource, frequency)));
            }
        }
        return parts;
    }

    /**
     * Samples every part, including those without a role, and adds the sampled rates to the input
     * and output lines. Returns whether any part is still waiting for its first sample.
     */
    private static boolean measure(List<Part> parts, int kind, long tick, String scope, Map<QuantumFamily, Line> inputs, Map<QuantumFamily, Line> outputs, QuantumBuildTimer timer) {
        boolean measuring = false;
        for (Part part : parts) {
            // Sampling happens before the role check, so parts without a role are sampled too.
            double[] rates = QuantumDeviceMeter.rates(part.device().machine(), tick, scope);
            if (part.roles() == 0) {
                continue;
            }
            // Once any role-bearing part lacks a sample, measuring stays true for the rest of the
            // loop.
            measuring |= rates == null;
            if (rates == null) {
                timer.waitingOn(part.device());
            }
            // A part with both IN and OUT adds to both sides and is counted as a device on each.
            if ((part.roles() & QuantumRoles.IN) != 0) {
                line(inputs, part.family()).add(rates, kind);
            }
            if ((part.roles() & QuantumRoles.OUT) != 0) {
                line(outputs, part.family()).add(rates, kind + 1);
            }
        }
        return measuring;
    }

    private static Line line(Map<QuantumFamily, Line> side, QuantumFamily family) {
        // Lines are created on demand, so a card exists only for a family that received at least
        // one part or the ejection line.
        return side.computeIfAbsent(family, f -> new Line());
    }

    private static void estimateEjection(List<Part> parts, QuantumResource resource, boolean incomplete, double variation, Map<QuantumFamily, Line> inputs, Map<QuantumFamily, Line> outputs) {
        // RADIOACTIVE never gets an ejection line, and neither does a resource no output
        // entangloporter ejects.
        if (resource == QuantumResource.RADIOACTIVE || !ejects(parts, resource)) {
            return;
        }
        // Fetches the entangloporter output line, creating it with zero devices if no part has
        // filled it yet.
        Line line = line(outputs, QuantumFamily.ENTANGLOPORTER);
        // Ejection is only derived from the net change when every device was measured.
        double ejected = incomplete ? Double.NaN : QuantumBalance.ejected(total(inputs), total(outputs), variation);
        if (Double.isNaN(ejected)) {
            line.quality = QuantumBalance.Quality.UNKNOWN;
        } else {
            line.rate += ejected;
            line.quality = QuantumBalance.Quality.ESTIMATED;
        }
    }

    // Whether any output entangloporter ejects this resource into neighbouring targets.
    private static boolean ejects(List<Part> parts, QuantumResource resource) {
        for (Part part : parts) {
            // The neighbour scan runs only after the role and type checks pass, so only output
            // entangloporters are scanned.
            if ((part.roles() & QuantumRoles.OUT) != 0
                    && part.device().machine() instanceof TileEntityQuantumEntangloporter qe
                    && QuantumNeighbours.ejectingTargets(qe, part.device().level(), resource.transmission) > 0) {
                return true;
            }
        }
        return false;
    }

    private static double total(Map<QuantumFamily, Line> side) {
        double total = 0.0;
        for (Line line : side.values()) {
            total += line.rate;
        }
        return total;
    }

    private static void side(CompoundTag view, String listKey, String prefix, Map<QuantumFamily, Line> side, int unmeasured) {
        // One pending line hides this side's total and every share, though the rates of
        // non-pending cards are still written.
        boolean pending = side.values().stream().anyMatch(item -> item.pending);
        // Starts at EXACT, so an empty side reports EXACT quality.
        QuantumBalance.Quality worst = QuantumBalance.Quality.EXACT;
        for (Line line : side.values()) {
            worst = QuantumBalance.worst(worst, line.quality);
        }
        boolean partial = QuantumBalance.partial(unmeasured, worst);
        double total = total(side);

        ListTag cards = new ListTag();
        for (Map.Entry<QuantumFamily, Line> entry : side.entrySet()) {
            Line line = entry.getValue();
            CompoundTag card = new CompoundTag();
            card.putString("Family", entry.getKey().name());
            card.putInt("Devices", line.devices);
            card.putByte("Quality", (byte) line.quality.ordinal());
            // Pending and UNKNOWN lines get a card without a Rate, and therefore without a Share.
            if (!line.pending && line.quality != QuantumBalance.Quality.UNKNOWN) {
                card.putDouble("Rate", line.rate);
                // A share is only written beside a rate that is shown.
                double share = pending ? Double.NaN : QuantumBalance.share(line.rate, total, partial);
                if (!Double.isNaN(share)) {
                    card.putDouble("Share", share);
                }
            }
            cards.add(card);
        }
        // Replaces the empty list that write put there first.
        view.put(listKey, cards);

        view.putByte(prefix + "Quality", (byte) worst.ordinal());
        view.putBoolean(prefix + "Partial", partial);

        // A pending side still gets Quality and Partial but no Rate key.
        if (pending) {
            return;
        }
        view.putDouble(prefix + "Rate", total);
    }
}
