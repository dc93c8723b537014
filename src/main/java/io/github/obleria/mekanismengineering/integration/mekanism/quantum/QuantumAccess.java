package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import io.github.obleria.mekanismengineering.integration.mekanism.frequency.FrequencyAccess;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import mekanism.common.lib.frequency.Frequency;
import mekanism.common.lib.frequency.FrequencyManagerWrapper;
import mekanism.common.lib.frequency.FrequencyType;

import net.minecraft.server.level.ServerPlayer;

/**
 * The frequencies a player can access: public ones, their own private ones and those of owners
 * who trust them. {@link #meterKey} names each frequency by what it is.
 */
final class QuantumAccess {

    /** The frequency types that are searched, in the order they are offered. */
    private static final List<FrequencyType<?>> TYPES = List.of(
          FrequencyType.INVENTORY, FrequencyType.QIO, FrequencyType.TELEPORTER);

    /**
     * Sorted by name, then type name. List.sort is stable, so frequencies equal on both keep their
     * collection order.
     */
    private static final Comparator<Frequency> ORDER = Comparator
          .comparing(Frequency::getName)
          .thenComparing(frequency -> frequency.getType().getName());

    private QuantumAccess() {}

    /**
     * Every valid frequency the player can access, each listed once, sorted by name and type.
     * What has been trusted counts like one's own.
     */
    static List<Frequency> frequencies(ServerPlayer player) {
        UUID viewer = player.getUUID();
        // The owners who trust this player, read once for all types.
        List<UUID> trustedOwners = FrequencyAccess.trustedOwners(viewer);
        List<Frequency> accessible = new ArrayList<>();
        // An identity set: the same frequency reached through the public, private and trusted
        // lists is listed once, whatever its equals() does.
        Set<Frequency> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        for (FrequencyType<?> type : TYPES) {
            collect(type, viewer, trustedOwners, accessible, seen);
        }
        accessible.sort(ORDER);
        return accessible;
    }

    private static <F extends Frequency> void collect(
          FrequencyType<F> type, UUID viewer, List<UUID> trustedOwners, List<Frequency> output, Set<Frequency> seen) {
        FrequencyManagerWrapper<F> wrapper = type.getManagerWrapper();
        for (F frequency : wrapper.getPublicManager().getFrequencies()) {
            keep(type, frequency, viewer, output, seen);
        }
        for (F frequency : wrapper.getPrivateManager(viewer).getFrequencies()) {
            keep(type, frequency, viewer, output, seen);
        }
        // Trusted frequencies of other players, each only for its actual type.
        for (F frequency : FrequencyAccess.trustedFor(type, viewer, trustedOwners)) {
            keep(type, frequency, viewer, output, seen);
        }
    }

    private static <F extends Frequency> void keep(FrequencyType<F> type, F frequency, UUID viewer, List<Frequency> output, Set<Frequency> seen) {
        // Invalid or removed frequencies are skipped.
        if (!frequency.isValid() || frequency.isRemoved()) {
            return;
        }
        // Only the frequency that the lookup for this player resolves to counts, and each only once.
        if (type.getFrequency(frequency.getIdentity(), viewer) == frequency && seen.add(frequency)) {
            output.add(frequency);
        }
    }

    /**
     * Names a frequency by what it <em>is</em>: its type, security, key and owner.
     */
    static String meterKey(Frequency frequency) {
        // The display name is left out, so renaming keeps the key. The "\0" separators stop
        // neighbouring fields from running into one another.
        return frequency.getType().getName() + "\0" + frequency.getSecurity() + "\0" + frequency.getKey() + "\0" + frequency.getOwner();
    }
}
