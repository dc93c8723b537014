package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import java.util.List;
import java.util.UUID;

import mekanism.common.lib.frequency.Frequency;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

/**
 * Pure function from (player, selection) to the view {@code CompoundTag}.
 *
 * <p>The tag holds the page of frequencies around the selection, the selected frequency, its
 * buffers, its devices and nodes, and the flow readout for the requested type.
 *
 * <p>Selection is the {@code FrequencyIndex}, an int offset into the player's frequency list,
 * or a named frequency when one is given and found. The index is wrapped against the list size.
 * The selector pages by {@link #FREQUENCIES_PER_PAGE}.
 */
public final class QuantumNetworkView {
    /** Visible rows per page. */
    public static final int FREQUENCY_ROWS = 7;
    /**
     * 7 rows times 5 gives 35 frequencies per page.
     */
    public static final int FREQUENCIES_PER_PAGE = FREQUENCY_ROWS * 5;

    /** Device count above which the view also carries the full total under {@link #DEVICE_TOTAL}. */
    public static final int MAX_LISTED_DEVICES = 250;

    /** Key for the device total, written only when it exceeds {@link #MAX_LISTED_DEVICES}. */
    public static final String DEVICE_TOTAL = "DeviceTotal";

    private QuantumNetworkView() {}

    /** Builds the view for the frequency selected by index, with flow type index 1. */
    public static CompoundTag build(final ServerPlayer player, final int requestedFrequency) {
        // With no type given, the flow readout uses type index 1.
        return build(player, requestedFrequency, 1);
    }

    /** Builds the view for the frequency selected by index, with the flow type at index {@code requestedType}. */
    public static CompoundTag build(final ServerPlayer player, final int requestedFrequency, final int requestedType) {
        return build(player, null, requestedFrequency, requestedType);
    }

    /**
     * Builds for the frequency named by the screen, when there is one, falling back to the index
     * when the name cannot be found.
     */
    public static CompoundTag build(final ServerPlayer player, @Nullable final QuantumFrequencyRef named,
            final int requestedFrequency, final int requestedType) {
        return build(player, named, requestedFrequency, requestedType, QuantumBuildTimer.OFF);
    }

    /** Same as {@link #build(ServerPlayer, QuantumFrequencyRef, int, int)} with a build timer the channel reads afterwards. */
    public static CompoundTag build(final ServerPlayer player, @Nullable final QuantumFrequencyRef named,
            final int requestedFrequency, final int requestedType, final QuantumBuildTimer timer) {
        final CompoundTag view = new CompoundTag();
        final List<Frequency> frequencies = QuantumAccess.frequencies(player);
        // Each lap closes the phase just finished. The laps must stay in the same order as the
        // steps they time.
        timer.lap(QuantumBuildTimer.Phase.ACCESS);
        view.putInt("FrequencyTotal", frequencies.size());
        // With no frequencies, only the status and empty lists are sent. There is no index, page
        // or selection, so the client must handle those keys being absent.
        if (frequencies.isEmpty()) {
            view.putString("Status", "no_network");
            view.put("Frequencies", new ListTag());
            view.put("FlowInputs", new ListTag());
            view.put("FlowOutputs", new ListTag());
            return view;
        }
        //The named frequency wins; otherwise the requested index is wrapped into the list.
        int frequencyIndex = named == null ? -1 : named.indexIn(frequencies);
        if (frequencyIndex < 0) {
            // floorMod keeps any request in range, so the screen can step past either end. With 10
            // frequencies, -1 becomes 9 and 12 becomes 2.
            frequencyIndex = Math.floorMod(requestedFrequency, frequencies.size());
        }
        writeFrequencies(view, frequencies, frequencyIndex);
        final Frequency active = frequencies.get(frequencyIndex);
        writeSelected(view, active);
        QuantumBuffers.write(view, active, player.server);
        timer.lap(QuantumBuildTimer.Phase.BUFFERS);
        final QuantumDevices.Listing listing = QuantumDevices.of(player, active, timer);
        //The full total is only sent when the listing is over the cap.
        if (listing.total() > MAX_LISTED_DEVICES) {
            view.putInt(DEVICE_TOTAL, listing.total());
        }
        final List<QuantumDevices.Device> devices = listing.devices();
        timer.lap(QuantumBuildTimer.Phase.DEVICES);
        QuantumNodes.write(view, devices, player.getUUID());
        timer.lap(QuantumBuildTimer.Phase.NODES);
        QuantumFlows.write(view, active, devices, player.getUUID(), player.server.getTickCount(),
                requestedType, timer);
        timer.lap(QuantumBuildTimer.Phase.FLOWS);
        return view;
    }

    /** The panel index of {@code frequency} for {@code player}, or {@code -1}. */
    public static int indexOf(final ServerPlayer player, final Frequency frequency) {
        final List<Frequency> frequencies = QuantumAccess.frequencies(player);
        for (int i = 0; i < frequencies.size(); i++) {
            // Compares by identity, so only the same Frequency instance from the access list
            // matches.
            if (frequencies.get(i) == frequency) {
                return i;
            }
        }
        return -1;
    }

    /** Stable identity string for the frequency. */
    public static String meterKey(final Frequency frequency) {
        return QuantumAccess.meterKey(frequency);
    }

    /** First frequency shown on the page containing {@code frequencyIndex}. */
    public static int pageStart(final int frequencyIndex) {
        // Integer division rounds down to the page boundary. Index 34 gives 0, and index 40 gives
        // 35.
        return frequencyIndex / FREQUENCIES_PER_PAGE * FREQUENCIES_PER_PAGE;
    }

    private static void writeFrequencies(final CompoundTag view, final List<Frequency> frequencies, final int frequencyIndex) {
        //Only the page that holds the selection leaves the server.
        final int pageStart = pageStart(frequencyIndex);
        view.putInt("FrequencyIndex", frequencyIndex);
        view.putInt("FrequencyPageStart", pageStart);
        final ListTag frequenciesTag = new ListTag();
        // The last page may be short. With 40 frequencies, the page starting at 35 holds 35 to 39.
        for (int i = pageStart; i < Math.min(pageStart + FREQUENCIES_PER_PAGE, frequencies.size()); i++) {
            final Frequency frequency = frequencies.get(i);
            final CompoundTag tag = new CompoundTag();
            tag.putString("Type", frequency.getType().getName());
            tag.putString("Name", frequency.getName());
            tag.putString("Mode", frequency.getSecurity().name());
            //The owner UUID is omitted when the frequency has none.
            tag.putString("OwnerName", frequency.getOwnerName());
            final UUID owner = frequency.getOwner();
            if (owner != null) {
                tag.putUUID("Owner", owner);
            }
            frequenciesTag.add(tag);
        }
        view.put("Frequencies", frequenciesTag);
    }

    /**
     * The selected frequency always sits on the sent page, but it is written again under its own
     * keys.
     */
    private static void writeSelected(final CompoundTag view, final Frequency active) {
        view.putString("SelectedType", active.getType().getName());
        view.putString("SelectedName", active.getName());
        view.putString("SelectedMode", active.getSecurity().name());
        final UUID owner = active.getOwner();
        if (owner != null) {
            view.putUUID("SelectedOwner", owner);
        }
    }
}
