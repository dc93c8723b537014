package io.github.obleria.mekanismengineering.integration.mekanism.upgrades;

import it.unimi.dsi.fastutil.longs.Long2LongOpenHashMap;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/// Which controller holds each machine, per dimension, so that controllers
/// with overlapping ranges don't move upgrades on the same machine.
final class ControllerClaims {

    /**
     * Shared by every controller and keyed by dimension. Machines and owners are stored as
     * BlockPos.asLong values.
     */
    private static final Map<ResourceKey<Level>, Long2LongOpenHashMap> CLAIMS = new HashMap<>();
    private static final long NOBODY = Long.MIN_VALUE;

    private ControllerClaims() {
    }

    /// Records the controller as the holder of the given machines, replacing
    /// any earlier holder of them.
    static void claim(Level level, BlockPos controller, Set<Long> machines) {
        Long2LongOpenHashMap claims = CLAIMS.computeIfAbsent(level.dimension(),
                dimension -> new Long2LongOpenHashMap());
        // A later claim overwrites an earlier one, so the last controller to claim a machine holds
        // it.
        machines.forEach(machine -> claims.put(machine.longValue(), controller.asLong()));
    }

    /// Drops everything a controller claims.
    static void release(Level level, BlockPos controller) {
        Long2LongOpenHashMap claims = CLAIMS.get(level.dimension());
        if (claims != null) {
            // Removes every machine whose owner is this controller.
            claims.values().removeIf(owner -> owner == controller.asLong());
        }
    }

    /// Forgets every claim in every dimension.
    static void clearAll() {
        CLAIMS.clear();
    }

    /// Whether the controller at `self` holds `machine`.
    static boolean holds(Level level, long machine, BlockPos self) {
        Long2LongOpenHashMap claims = CLAIMS.get(level.dimension());
        return claims != null && claims.getOrDefault(machine, NOBODY) == self.asLong();
    }

    /// Whether another loaded controller that still holds claims holds the
    /// machine.
    static boolean heldByAnother(Level level, long machine, BlockPos self) {
        Long2LongOpenHashMap claims = CLAIMS.get(level.dimension());
        long owner = claims == null ? NOBODY : claims.getOrDefault(machine, NOBODY);
        // An unclaimed machine, or one held by the caller, is never held by another.
        if (owner == NOBODY || owner == self.asLong()) {
            return false;
        }
        BlockPos at = BlockPos.of(owner);
        // The owner's chunk is checked first. A claim left by an unloaded, removed or non-claiming
        // controller does not block.
        return level.isLoaded(at)
                && level.getBlockEntity(at) instanceof TileEntityUpgradeController other
                && other.holdsClaims();
    }
}
