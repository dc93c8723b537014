package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

/**
 * The shape of the library's file in the world.
 */
final class FilterLibraryFile {

    static final String VERSION_KEY = "Version";

    static final String PLAYERS = "Players";

    private FilterLibraryFile() {
    }

    /**
     * Whether the root has the shape this build writes: no player list at
     * all, or a list of compounds where no player appears twice and each
     * player's configs, when present, are a list of compounds.
     */
    static boolean hasOurShape(CompoundTag root) {
        // A root without a player list has our shape.
        if (!root.contains(FilterLibraryFile.PLAYERS)) {
            return true;
        }
        // The players key must be a list, not merely present; a compound or string there fails.
        if (!(root.get(FilterLibraryFile.PLAYERS) instanceof ListTag players) || !holdsCompounds(players)) {
            return false;
        }
        Set<UUID> seen = new HashSet<>();
        for (Tag raw : players) {
            // The cast holds because holdsCompounds has already confirmed every element is a
            // compound.
            if (!playerIsOurs((CompoundTag) raw, seen)) {
                return false;
            }
        }

        return true;
    }

    /**
     * The keys the root holds besides the version and the players, copied
     * whole.
     */
    static CompoundTag unknownKeys(CompoundTag root) {
        CompoundTag extras = new CompoundTag();
        for (String key : root.getAllKeys()) {
            if (!FilterLibraryFile.VERSION_KEY.equals(key) && !FilterLibraryFile.PLAYERS.equals(key)) {
                // Copied, so later changes to the root do not reach the extras.
                extras.put(key, root.get(key).copy());
            }
        }

        return extras;
    }

    private static boolean holdsCompounds(ListTag list) {
        // An empty list is accepted on its own, whatever element type it reports.
        return list.isEmpty() || list.getElementType() == Tag.TAG_COMPOUND;
    }

    private static boolean playerIsOurs(CompoundTag data, Set<UUID> seen) {
        // The same player may not appear twice.
        if (data.hasUUID(FilterConfigRecord.PLAYER) && !seen.add(data.getUUID(FilterConfigRecord.PLAYER))) {
            return false;
        }

        return !data.contains(FilterConfigRecord.CONFIGS) || data.get(FilterConfigRecord.CONFIGS) instanceof ListTag configs && holdsCompounds(configs);
    }
}
