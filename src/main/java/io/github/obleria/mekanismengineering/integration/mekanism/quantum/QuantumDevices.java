package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import io.github.obleria.mekanismengineering.integration.mekanism.frequency.FrequencyKey;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import mekanism.api.security.IBlockSecurityUtils;
import mekanism.common.lib.frequency.Frequency;
import mekanism.common.tile.base.TileEntityMekanism;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

/**
 * Turns the {@link QuantumNetworkIndex}' entries linked to a frequency into the live device list: loaded
 * machines are re-observed, and the link is re-checked against the index before a device is listed.
 */
final class QuantumDevices {

    /**
     * One listed device.
     *
     * @param entry    the index entry
     * @param level    the level behind the position (null if the dimension is not loaded)
     * @param machine  the device's tile, if its chunk is loaded
     * @param loaded   whether the chunk was loaded when listed
     * @param readable whether the player may access the device
     * @param ports    the device's ports (empty for the unreadable)
     */
    record Device(QuantumNetworkIndex.Entry entry, ServerLevel level,
                  TileEntityMekanism machine, boolean loaded, boolean readable,
                  List<QuantumPorts.Port> ports) {

        /**
         * The device's position.
         */
        BlockPos pos() {
            return entry.where().pos();
        }

        /**
         * Whether the device cannot be measured: unloaded, or present but not accessible to the player.
         */
        boolean unmeasurable() {
            // A loaded position with no Mekanism tile is not unmeasurable. Only an unloaded
            // device, or a present tile the player cannot access, is.
            return !loaded || machine != null && !readable;
        }
    }

    /**
     * Orders entries by dimension, then by x, y and z.
     */
    private static final Comparator<QuantumNetworkIndex.Entry> ORDER = (a, b) -> {
        GlobalPos first = a.where();
        GlobalPos second = b.where();
        // The same dimension key short-circuits to 0; otherwise dimensions are ordered by their
        // location string, so all of one dimension lists together.
        int c = first.dimension() == second.dimension()
            ? 0 : first.dimension().location().toString().compareTo(second.dimension().location().toString());
        if (c == 0) {
            c = Integer.compare(first.pos().getX(), second.pos().getX());
        }
        if (c == 0) {
            c = Integer.compare(first.pos().getY(), second.pos().getY());
        }
        return c != 0 ? c : Integer.compare(first.pos().getZ(), second.pos().getZ());
    };

    private QuantumDevices() {
    }

    /**
     * The listed devices plus the number of linked entries before the cap.
     *
     * @param total the number of linked entries, including those beyond the first 250
     */
    record Listing(List<Device> devices, int total) {
    }

    /**
     * Lists the devices linked to {@code frequency}, sorted; only the first 250 entries are looked at.
     */
    static Listing of(ServerPlayer player, Frequency frequency) {
        // With the OFF timer the timing branch below is skipped.
        return of(player, frequency, QuantumBuildTimer.OFF);
    }

    /**
     * {@link #of}, timed device by device.
     */
    static Listing of(ServerPlayer player, Frequency frequency, QuantumBuildTimer timer) {
        QuantumNetworkIndex index = QuantumNetworkIndex.get(player.server);
        String type = frequency.getType().getName();
        FrequencyKey key = FrequencyKey.of(frequency);
        List<QuantumNetworkIndex.Entry> known = index.linkedTo(type, key);
        known.sort(ORDER);
        // The total is taken before the cap, so the listing can show how many were left out.
        int total = known.size();
        if (total > QuantumNetworkView.MAX_LISTED_DEVICES) {
            // Entries are sorted before the cut, so the same first ones are kept every time.
            known = known.subList(0, QuantumNetworkView.MAX_LISTED_DEVICES);
        }
        List<Device> devices = new ArrayList<>(known.size());
        for (QuantumNetworkIndex.Entry stale : known) {
            // Taken before look(), so each timing includes the chunk check, the observe and the
            // port scan.
            long taken = timer.now();
            // getLevel gives null for a dimension that is not loaded, which look() treats as
            // unloaded.
            Device device = look(player, index, stale, type, key, player.server.getLevel(stale.where().dimension()));
            if (timer.on() && device != null) {
                timed(timer, timer.since(taken), device);
            }
            if (device != null) {
                devices.add(device);
            }
        }
        return new Listing(devices, total);
    }

    /**
     * One device, re-checked live; {@code null} when the index no longer links it to the frequency.
     */
    @Nullable
    private static Device look(ServerPlayer player, QuantumNetworkIndex index,
                               QuantumNetworkIndex.Entry stale, String type, FrequencyKey key,
                               ServerLevel level) {
        BlockPos pos = stale.where().pos();
        // only look into chunks that are already loaded
        boolean loaded = level != null
            && level.getChunkSource().getChunkNow(pos.getX() >> 4, pos.getZ() >> 4) != null;
        TileEntityMekanism machine = loaded && level.getBlockEntity(pos) instanceof TileEntityMekanism m
            ? m : null;
        if (machine != null) {
            // The live tile is observed first so the lookup below sees its current links, not the
            // ones in the stale entry.
            index.observe(level, machine);
        }
        // The fresh entry is looked up again by position. A device that was relinked or removed
        // since it was indexed drops out of the listing.
        QuantumNetworkIndex.Entry remembered = index.find(stale.where());
        if (remembered == null || !linked(remembered, type, key)) {
            return null;
        }
        // Access is only checked against a present tile, so a loaded position with no machine is
        // never readable.
        boolean readable = machine != null
            && IBlockSecurityUtils.INSTANCE.canAccess(player, level, pos, machine);
        // The re-observed entry is listed, not the stale one. Unreadable devices get no ports, so
        // nothing about them is scanned.
        return new Device(remembered, level, machine, loaded, readable,
            readable ? QuantumPorts.scan(machine) : QuantumPorts.NONE);
    }

    /**
     * Reports one device's timing with its location and scan counts.
     */
    private static void timed(QuantumBuildTimer timer, long took, Device device) {
        BlockPos pos = device.pos();
        String where = device.machine() == null
            ? "none@" + pos.getX() + "," + pos.getY() + "," + pos.getZ()
            : QuantumBuildTimer.where(device.machine(),
            device.entry().where().dimension().location().toString(),
            pos.getX(), pos.getY(), pos.getZ());
        timer.device(took, device.loaded(), device.readable(), device.ports().size(), where);
    }

    /**
     * Whether the entry has a link matching {@code type} and {@code key}.
     */
    static boolean linked(QuantumNetworkIndex.Entry entry, String type, FrequencyKey key) {
        for (QuantumNetworkIndex.Link link : entry.links()) {
            // One matching link among several is enough to list the device.
            if (link.matches(type, key)) {
                return true;
            }
        }
        return false;
    }
}
