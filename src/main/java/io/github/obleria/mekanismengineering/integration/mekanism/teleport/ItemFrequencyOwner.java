/*
 * Pure boolean checks on frequency access: a public frequency or an item with no owner matches
 * anything, otherwise the two owner UUIDs must be equal.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.teleport;

import java.util.UUID;

import org.jetbrains.annotations.Nullable;

/** Decides whether an item's owner may use or select a frequency. */
public final class ItemFrequencyOwner {
    private ItemFrequencyOwner() {}

    public static boolean matches(boolean publicFrequency, @Nullable UUID itemOwner, @Nullable UUID frequencyOwner) {
        return publicFrequency || itemOwner == null || itemOwner.equals(frequencyOwner);
    }

    public static boolean selects(boolean publicIdentity, @Nullable UUID itemOwner, boolean publicEntry, @Nullable UUID entryOwner) {
        // The modes must agree first, so a private item selects only private entries of its own
        // owner.
        return publicIdentity == publicEntry && matches(publicIdentity, itemOwner, entryOwner);
    }
}
