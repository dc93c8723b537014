package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import io.github.obleria.mekanismengineering.integration.mekanism.frequency.FrequencyAccess;
import io.github.obleria.mekanismengineering.integration.mekanism.frequency.FrequencyKey;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import mekanism.api.security.IBlockSecurityUtils;
import mekanism.common.lib.frequency.Frequency;
import mekanism.common.lib.frequency.FrequencyType;
import mekanism.common.tile.base.TileEntityMekanism;

import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.Nullable;

/**
 * Turns a live tile into an {@link QuantumNetworkIndex.Entry} and tells whether a stored entry
 * still describes the tile in the world.
 */
final class QuantumNetworkEntries {

    private QuantumNetworkEntries() {
    }

    /**
     * Returns null for anything that is not a Mekanism tile using custom frequencies; the index
     * drops such a position. Links are recorded in a fixed order: inventory, QIO, teleporter, then
     * miner import and export.
     */
    @Nullable
    static QuantumNetworkIndex.Entry of(ServerLevel level, BlockEntity blockEntity) {
        if (!(blockEntity instanceof TileEntityMekanism tile) || !tile.getFrequencyComponent().hasCustomFrequencies()) {
            return null;
        }
        List<QuantumNetworkIndex.Link> links = new ArrayList<>();
        links(tile, (type, role, frequency) -> links.add(
              new QuantumNetworkIndex.Link(type, role, FrequencyKey.of(frequency))));
        return new QuantumNetworkIndex.Entry(GlobalPos.of(level.dimension(), tile.getBlockPos()),
              BuiltInRegistries.BLOCK.getKey(tile.getBlockState().getBlock()),
              tile.getOwnerUUID(),
              IBlockSecurityUtils.INSTANCE.getSecurityMode(level, tile.getBlockPos(), tile), links);
    }

    /**
     * Whether {@code stored} is still the entry {@link #of} would build for this live tile. The
     * tile's links are compared in place against the stored ones, without building a new entry.
     */
    static boolean describes(QuantumNetworkIndex.Entry stored, ServerLevel level, BlockEntity blockEntity) {
        if (!(blockEntity instanceof TileEntityMekanism tile) || !tile.getFrequencyComponent().hasCustomFrequencies()) {
            return false;
        }
        // Position is not compared because the stored entry was found by position. Every other
        // field that of() captures is compared here, and a difference in any one means the entry
        // must be rebuilt.
        if (BuiltInRegistries.BLOCK.get(stored.block()) != tile.getBlockState().getBlock()
              || !Objects.equals(stored.owner(), tile.getOwnerUUID())
              || stored.lastSecurity() != IBlockSecurityUtils.INSTANCE.getSecurityMode(level, tile.getBlockPos(), tile)) {
            return false;
        }
        // MATCHING is shared static state, so describes must not run on two threads at once or
        // re-enter itself from a sink.
        MATCHING.stored = stored.links();
        MATCHING.next = 0;
        // links() fails on the first mismatch or when the tile has more links than were stored.
        // complete() catches the opposite case: 3 stored links and 2 matching tile links leave
        // next at 2, not 3.
        boolean same = links(tile, MATCHING) && MATCHING.complete();
        // The scratch matcher is static; do not keep the list (and the entries it names) reachable.
        MATCHING.stored = List.of();
        return same;
    }

    @FunctionalInterface
    private interface LinkSink {

        /** @return whether to keep reading the links after this one. */
        boolean accept(String type, String role, Frequency frequency);
    }

    /** The frequency types a tile's main links are read from. */
    private static final FrequencyType<?>[] LINKED_TYPES = {
          FrequencyType.INVENTORY, FrequencyType.QIO, FrequencyType.TELEPORTER};

    /**
     * Every link a network tile holds, handed to {@code sink} one at a time so the building caller
     * allocates and the comparing one does not. Returns whether every link was accepted; a sink
     * that stops early leaves them unfinished, which the comparing caller must treat as "changed".
     */
    private static boolean links(TileEntityMekanism tile, LinkSink sink) {
        // The comparer walks stored links by index, so this order must stay the same as when the
        // entry was built.
        for (FrequencyType<?> type : LINKED_TYPES) {
            Frequency frequency = tile.getFrequency(type);
            // Invalid or removed frequencies are skipped rather than recorded, so a frequency
            // going away changes the tile's entry.
            if (frequency != null && frequency.isValid() && !frequency.isRemoved()
                  && !sink.accept(type.getName(), "main", frequency)) {
                return false;
            }
        }
        return !(tile instanceof TileEntityQuantumDigitalMiner miner) || minerLinks(miner, sink);
    }

    private static boolean minerLinks(TileEntityQuantumDigitalMiner miner, LinkSink sink) {
        Frequency imported = miner.importLink().usable();
        Frequency exported = miner.exportLink().usable();
        return (imported == null || sink.accept(FrequencyType.INVENTORY.getName(), "import", imported))
              && (exported == null || sink.accept(FrequencyType.INVENTORY.getName(), "export", exported));
    }

    /** One reused comparator for {@link #describes}. */
    private static final Matching MATCHING = new Matching();

    private static final class Matching implements LinkSink {

        private List<QuantumNetworkIndex.Link> stored = List.of();
        private int next;

        @Override
        public boolean accept(String type, String role, Frequency frequency) {
            // The tile has more links than were stored, so the entry has changed.
            if (next >= stored.size()) {
                return false;
            }
            QuantumNetworkIndex.Link link = stored.get(next++);
            return link.type().equals(type) && link.role().equals(role) && link.key().matches(frequency);
        }

        boolean complete() {
            return next == stored.size();
        }
    }

    /** Whether a link still names an existing frequency of a known type. */
    static boolean exists(QuantumNetworkIndex.Link link) {
        // Each case must equal the type string links() records for that type, or every link of
        // that type reads as missing.
        FrequencyType<?> type = switch (link.type()) {
            case "Inventory" -> FrequencyType.INVENTORY;
            case "QIO" -> FrequencyType.QIO;
            case "Teleporter" -> FrequencyType.TELEPORTER;
            default -> null;
        };
        if (type == null) {
            // An unknown type name; report it as missing.
            return false;
        }
        return FrequencyAccess.exists(type, link.key());
    }
}
