package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import io.github.obleria.mekanismengineering.integration.mekanism.frequency.FrequencyAccess;
import io.github.obleria.mekanismengineering.integration.mekanism.frequency.FrequencyKey;
import io.github.obleria.mekanismengineering.integration.mekanism.frequency.FrequencyNbt;

import java.util.UUID;

import mekanism.common.content.entangloporter.InventoryFrequency;
import mekanism.common.inventory.container.MekanismContainer;
import mekanism.common.lib.frequency.Frequency;
import mekanism.common.lib.frequency.FrequencyManager;
import mekanism.common.lib.frequency.FrequencyType;
import mekanism.common.tile.base.TileEntityMekanism;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

import org.jetbrains.annotations.Nullable;

/**
 * One quantum link held by the miner - a held {@link InventoryFrequency} saved under a tag key.
 *
 * <p>Read it with {@link #usable} - a frequency can be valid and still be removed.
 */
public final class QuantumLink {

    /**
     * Tag key this link's frequency is written under and read back from.
     */
    private final String key;

    @Nullable private InventoryFrequency frequency;

    public QuantumLink(String key) {
        this.key = key;
    }

    /** The frequency, only when it can actually resolve storage. A removed one does not. */
    @Nullable
    public InventoryFrequency usable() {
        // A frequency must be valid and not removed to count; anything else reads as no link.
        return frequency != null && frequency.isValid() && !frequency.isRemoved() ? frequency : null;
    }

    /** The held frequency, even when it is removed or invalid. */
    @Nullable
    public InventoryFrequency selected() {
        return frequency;
    }

    public void set(Frequency.FrequencyIdentity identity, UUID player) {
        frequency = FrequencyAccess.create(FrequencyType.INVENTORY, identity, player);
    }

    /** Removes the frequency, and forgets it if it was the held one. */
    public boolean delete(Frequency.FrequencyIdentity identity, UUID player) {
        boolean removed = FrequencyAccess.remove(FrequencyType.INVENTORY, identity, player);
        // Only forgets the held frequency when it is the one just deleted; deleting some other
        // frequency leaves the held one alone.
        if (removed && frequency != null && FrequencyAccess.isOwnOf(frequency, identity, player)) {
            frequency = null;
        }
        return removed;
    }

    public void clear() {
        frequency = null;
    }

    /**
     * Re-checks the held frequency against the player now using the card. The card only carries a
     * frequency the player may carry (theirs, or a public one) and that still names an existing
     * network; otherwise it is dropped.
     */
    public void keepIfCardMayCarry(UUID player) {
        // Dropped if the player may not carry it, or if it no longer resolves to an existing
        // inventory network for that player.
        if (frequency != null
                && (!cardMayCarry(frequency, player)
                        || ReceiverFrequencies.existing(FrequencyType.INVENTORY, frequency.getIdentity(), player) == null)) {
            frequency = null;
        }
    }

    /** Another player's private frequency cannot ride on the card. Public is free. */
    static boolean cardMayCarry(Frequency selected, UUID player) {
        FrequencyKey key = FrequencyKey.of(selected);
        // A public frequency always passes. A private one passes only for its owner.
        return key.isPublic() || player.equals(key.owner());
    }

    /** Replaces the object, for an InventoryFrequency synced from the server. */
    public void setClient(@Nullable InventoryFrequency synced) {
        frequency = synced;
    }

    public void track(MekanismContainer container) {
        FrequencyNbt.trackInventory(container, this::selected, this::setClient);
    }

    public void update(TileEntityMekanism tile) {
        if (frequency == null) {
            return;
        }

        // An invalid frequency is re-resolved through its manager. It is dropped when there is no
        // manager.
        if (!frequency.isValid()) {
            FrequencyManager<InventoryFrequency> manager = FrequencyType.INVENTORY.getFrequencyManager(frequency);
            frequency = manager == null ? null : manager.validateAndUpdate(tile, frequency);
        } else if (frequency.isRemoved() || !FrequencyAccess.stillTrusted(tile.getOwnerUUID(), frequency)) {
            frequency = null;
        }
    }

    public void write(@Nullable HolderLookup.Provider provider, CompoundTag tag) {
        FrequencyNbt.writeHeld(tag, key, frequency, provider);
    }

    public void read(@Nullable HolderLookup.Provider provider, CompoundTag tag) {
        frequency = FrequencyNbt.readHeld(tag, key, provider);
    }
}
