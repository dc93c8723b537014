/*
 * Keeps the quantum network index in step with the world by rechecking a bounded number of entries
 * each server tick. tick asks the index for up to PER_TICK positions in turn and refreshes each
 * one. refresh chooses what to do based on three checks: whether the dimension's level exists,
 * whether the block id is still registered, and whether the chunk is loaded. Loaded nodes are
 * observed again from their block entity. Unloaded nodes are pruned to the links that still exist.
 * Entries in unregistered dimensions or with unknown blocks are dropped.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.Nullable;

/** The pass that keeps the index true, rechecking at most {@link #PER_TICK} entries a tick. */
final class QuantumNetworkSweep {
    private static final int PER_TICK = 32;

    private QuantumNetworkSweep() {
    }

    static void tick(final MinecraftServer server) {
        final QuantumNetworkIndex index = QuantumNetworkIndex.get(server);
        // The loop counter is passed to nextToRefresh, and a null answer ends the pass early when
        // fewer than 32 positions are due.
        for (int taken = 0; taken < PER_TICK; taken++) {
            final GlobalPos where = index.nextToRefresh(taken);
            if (where == null) {
                break;
            }
            refresh(server, index, where);
        }
    }

    private static void refresh(final MinecraftServer server, final QuantumNetworkIndex index, final GlobalPos where) {
        // The position may have left the index since it was handed out, in which case there is
        // nothing to check.
        final QuantumNetworkIndex.Entry entry = index.find(where);
        if (entry == null) {
            return;
        }
        refresh(index, entry, server.getLevel(where.dimension()), registered(server, where));
    }

    private static boolean registered(final MinecraftServer server, final GlobalPos where) {
        // A dimension without a loaded level still counts as registered when QuantumDimensions
        // knows it, so its entries survive until the level returns.
        return server.getLevel(where.dimension()) != null || QuantumDimensions.registered(server, where.dimension());
    }

    static void refresh(final QuantumNetworkIndex index, final QuantumNetworkIndex.Entry entry, @Nullable final ServerLevel level, final boolean registered) {
        final GlobalPos where = entry.where();
        // A missing level with a registered dimension leaves the entry untouched until a later
        // sweep.
        if (level == null) {
            if (!registered) {
                index.drop(where);
            }
        } else if (!BuiltInRegistries.BLOCK.containsKey(entry.block())) {
            index.drop(where);
        } else if (level.getChunkSource().getChunkNow(where.pos().getX() >> 4, where.pos().getZ() >> 4) != null) {
            refreshLoaded(index, level, where);
        } else {
            refreshUnloaded(index, entry);
        }
    }

    private static void refreshLoaded(final QuantumNetworkIndex index, final ServerLevel level, final GlobalPos where) {
        //A node still sitting in the world reports what is on it; a missing block entity drops the entry.
        final BlockEntity tile = level.getBlockEntity(where.pos());
        if (tile == null) {
            index.drop(where);
        } else {
            index.observe(level, tile);
        }
    }

    private static void refreshUnloaded(final QuantumNetworkIndex index, final QuantumNetworkIndex.Entry entry) {
        final List<QuantumNetworkIndex.Link> alive = new ArrayList<>(entry.links().size());
        for (final QuantumNetworkIndex.Link link : entry.links()) {
            if (QuantumNetworkEntries.exists(link)) {
                alive.add(link);
            }
        }
        //An unloaded node keeps only the links that still exist, and is removed once none are left.
        if (entry.links().isEmpty() || alive.size() != entry.links().size()) {
            if (alive.isEmpty()) {
                index.remove(entry.where());
            } else {
                index.put(new QuantumNetworkIndex.Entry(entry.where(), entry.block(), entry.owner(), entry.lastSecurity(), alive));
            }
            index.setDirty();
        }
    }
}
