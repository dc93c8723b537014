/*
 * Pairs a miner's source choice with one QuantumLink for a given miner tile. Changes through the
 * card mark the tile for saving only when something actually changed. On the server, status and
 * stack are worked out from live state; on the client they come from the clientStatus and
 * clientStack fields. Source and link are saved and read separately, each under its own tag.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import java.util.UUID;

import mekanism.common.content.entangloporter.InventoryFrequency;
import mekanism.common.lib.frequency.Frequency;
import mekanism.common.util.NBTUtils;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * One quantum link together with the source it serves: the source selected, the
 * {@link QuantumLink} held, and the status reported.
 */
class QuantumLinkCard {

    final TileEntityQuantumDigitalMiner tile;

    /** The tag the card's source is saved under. */
    private final String sourceTag;

    private final QuantumLink link;

    private QuantumSource source = QuantumSource.LOCAL;

    /**
     * Returned as-is on the client, where status() does no computing.
     */
    QuantumLinkStatus clientStatus = QuantumLinkStatus.OFF;

    /** Client-side copy of the stack shown for the card. */
    ItemStack clientStack = ItemStack.EMPTY;

    QuantumLinkCard(TileEntityQuantumDigitalMiner tile, String sourceTag, String linkTag) {
        this.tile = tile;
        this.sourceTag = sourceTag;
        link = new QuantumLink(linkTag);
    }

    QuantumSource source() {
        return source;
    }

    /**
     * Unlike setSource, this sets the value without comparing it and without marking the tile for
     * saving.
     */
    void receiveSource(QuantumSource value) {
        source = value;
    }

    /**
     * Returns false for the current value, so picking the same source again marks nothing for
     * saving.
     */
    boolean setSource(QuantumSource value) {
        if (value == source) {
            return false;
        }
        source = value;
        tile.markForSave();
        return true;
    }

    QuantumLink link() {
        return link;
    }

    void setLink(Frequency.FrequencyIdentity identity, UUID player) {
        link.set(identity, player);
        tile.markForSave();
    }

    /**
     * Marks the tile for saving only when the frequency was really removed.
     */
    boolean deleteLink(Frequency.FrequencyIdentity identity, UUID player) {
        boolean deleted = link.delete(identity, player);
        if (deleted) {
            tile.markForSave();
        }
        return deleted;
    }

    QuantumLinkStatus status(boolean enabled, boolean refused) {
        if (tile.isRemote()) {
            return clientStatus;
        }
        // For example, QUANTUM with a removed frequency has no usable link, so an enabled miner
        // reports NO_FREQUENCY.
        boolean connected =
                switch (source) {
                    case LOCAL -> true;
                    case QUANTUM -> link.usable() != null;
                    case QIO -> tile.usableQio() != null;
                };
        return QuantumLinkStatus.of(enabled, source, connected, refused);
    }

    ItemStack stack() {
        if (tile.isRemote()) {
            return clientStack;
        }
        InventoryFrequency frequency = link.usable();
        // Shows the first inventory slot of the usable frequency, and nothing when there is none.
        return frequency == null ? ItemStack.EMPTY : frequency.getInventorySlots(null).get(0).getStack();
    }

    void writeSource(CompoundTag tag) {
        NBTUtils.writeEnum(tag, sourceTag, source);
    }

    void writeLink(@Nullable HolderLookup.Provider provider, CompoundTag tag) {
        link.write(provider, tag);
    }

    void readSource(CompoundTag tag) {
        // If the tag lacks the key, the current source, LOCAL by default, is kept.
        NBTUtils.setEnumIfPresent(tag, sourceTag, QuantumSource::byId, saved -> source = saved);
    }

    void readLink(@Nullable HolderLookup.Provider provider, CompoundTag tag) {
        link.read(provider, tag);
    }
}
