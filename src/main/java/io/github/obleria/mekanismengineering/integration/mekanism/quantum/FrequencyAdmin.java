package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import io.github.obleria.mekanismengineering.integration.mekanism.frequency.FrequencyKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import mekanism.api.chemical.IChemicalTank;
import mekanism.common.content.entangloporter.InventoryFrequency;
import mekanism.common.lib.frequency.Frequency;
import mekanism.common.lib.frequency.FrequencyManager;
import mekanism.common.lib.frequency.FrequencyManagerWrapper;
import mekanism.common.lib.frequency.FrequencyType;

import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/**
 * The server's inventory frequencies, for administrators.
 *
 * <p>Frequencies are stored per owner, so this reads the public pool plus the
 * private and trusted pools of every owner this server knows of: the online
 * players and the owners named by the network index.
 */
public final class FrequencyAdmin {

    /**
     * Sorted by name, then security, then owner; String.valueOf keeps a null owner from throwing,
     * though keep already drops those.
     */
    private static final Comparator<InventoryFrequency> ORDER = Comparator
        .<InventoryFrequency, String>comparing(Frequency::getName)
        .thenComparing(frequency -> frequency.getSecurity().ordinal())
        .thenComparing(frequency -> String.valueOf(frequency.getOwner()));

    private FrequencyAdmin() {
    }

    /** Every frequency found, in a stable order. */
    public static List<InventoryFrequency> all(MinecraftServer server, boolean publicOnly) {
        FrequencyManagerWrapper<InventoryFrequency> wrapper = FrequencyType.INVENTORY.getManagerWrapper();
        // Seen by identity: one instance reached through several pools is listed once, while
        // distinct but equal instances are all kept.
        Set<InventoryFrequency> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        List<InventoryFrequency> found = new ArrayList<>();
        keep(wrapper.getPublicManager().getFrequencies(), seen, found);
        if (!publicOnly) {
            // Owners' pools are read for the online players plus every owner
            // the index names.
            Set<UUID> owners = new LinkedHashSet<>();
            // Owners are gathered from the online players and from the index, so offline owners
            // the index names are read too.
            server.getPlayerList().getPlayers().forEach(player -> owners.add(player.getUUID()));
            QuantumNetworkIndex.get(server).entries().forEach(entry -> {
                if (entry.owner() != null) {
                    owners.add(entry.owner());
                }
            });
            for (UUID owner : owners) {
                keep(wrapper.getPrivateManager(owner).getFrequencies(), seen, found);
                keep(wrapper.getTrustedManager(owner).getFrequencies(), seen, found);
            }
        }

        // The final sort makes the order independent of the order the pools and owners were read
        // in.
        found.sort(ORDER);

        return found;
    }

    /**
     * Only valid, not removed, owned entries are shown, and each instance
     * once.
     */
    private static void keep(Collection<InventoryFrequency> frequencies, Set<InventoryFrequency> seen, List<InventoryFrequency> found) {
        for (InventoryFrequency frequency : frequencies) {
            if (frequency.isValid() && !frequency.isRemoved() && frequency.getOwner() != null && seen.add(frequency)) {
                found.add(frequency);
            }
        }
    }

    /** The frequencies bearing a name, of one owner when one is given. */
    public static List<InventoryFrequency> named(MinecraftServer server, boolean publicOnly, String name, @Nullable UUID owner) {
        List<InventoryFrequency> matches = new ArrayList<>();
        for (InventoryFrequency frequency : all(server, publicOnly)) {
            // Names match exactly, case included.
            if (frequency.getName().equals(name) && (owner == null || owner.equals(frequency.getOwner()))) {
                matches.add(frequency);
            }
        }

        return matches;
    }

    /** How many endpoints are linked to the frequency on this server. */
    public static int linked(MinecraftServer server, InventoryFrequency frequency) {
        String type = frequency.getType().getName();

        // The index is looked up by the frequency type's name together with the frequency's key.
        return QuantumNetworkIndex.get(server).linkedTo(type, FrequencyKey.of(frequency)).size();
    }

    /**
     * What is stored in the frequency's deletion buffer on this server; zero
     * when there is no buffer. The buffer is looked up by the frequency's
     * identity and owner.
     */
    public static long waste(MinecraftServer server, InventoryFrequency frequency) {
        IChemicalTank buffer = RadioactiveQuantumNetwork.get(server)
            .bufferOfDeletion(FrequencyType.INVENTORY, frequency.getIdentity(), frequency.getOwner());

        return buffer == null ? 0L : buffer.getStored();
    }

    public enum Removal {
        REMOVED,
        /** The frequency's deletion buffer still holds chemical. */
        WASTE,
        FAILED
    }

    /**
     * Removes the frequency from the manager for its identity and owner. A
     * frequency whose deletion buffer still holds chemical is kept and
     * answered with {@link Removal#WASTE}.
     */
    public static Removal remove(MinecraftServer server, InventoryFrequency frequency) {
        // The buffer is checked first, so a frequency is never removed while its deletion buffer
        // still holds chemical.
        if (waste(server, frequency) > 0L) {
            return Removal.WASTE;
        }

        FrequencyManager<InventoryFrequency> manager = FrequencyType.INVENTORY.getManager(frequency.getIdentity(), frequency.getOwner());

        // A missing manager or a refused removal both answer FAILED.
        return manager != null && manager.remove(frequency.getIdentity().key(), frequency.getOwner()) ? Removal.REMOVED : Removal.FAILED;
    }
}
