/*
 * Maps index entries by dimension and then by the block position packed into a long. put
 * overwrites any entry at the same position. A dimension's inner map stays in place after its last
 * entry is removed. get returns null for an unknown dimension or position.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.GlobalPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Entries by dimension and packed block position instead of by {@link GlobalPos}, so a lookup
 * by position needs no key object.
 */
final class QuantumNetworkPositions {

    private final Map<ResourceKey<Level>, Long2ObjectOpenHashMap<QuantumNetworkIndex.Entry>> byDimension = new HashMap<>();

    void put(QuantumNetworkIndex.Entry entry) {
        // The inner map is keyed by BlockPos.asLong, which is the same packing get expects as its
        // position argument.
        byDimension.computeIfAbsent(entry.where().dimension(), key -> new Long2ObjectOpenHashMap<>())
              .put(entry.where().pos().asLong(), entry);
    }

    void remove(GlobalPos where) {
        Long2ObjectOpenHashMap<QuantumNetworkIndex.Entry> positions = byDimension.get(where.dimension());
        if (positions != null) {
            positions.remove(where.pos().asLong());
        }
    }

    @Nullable
    QuantumNetworkIndex.Entry get(ResourceKey<Level> dimension, long position) {
        Long2ObjectOpenHashMap<QuantumNetworkIndex.Entry> positions = byDimension.get(dimension);
        return positions == null ? null : positions.get(position);
    }
}
