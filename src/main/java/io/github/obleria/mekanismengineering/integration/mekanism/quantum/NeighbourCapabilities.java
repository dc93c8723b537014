package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import java.util.EnumMap;
import java.util.Map;

import mekanism.common.capabilities.Capabilities;
import mekanism.common.capabilities.IMultiTypeCapability;
import mekanism.common.integration.energy.BlockEnergyCapabilityCache;
import mekanism.common.lib.transmitter.TransmissionType;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.capabilities.BlockCapabilityCache;

import org.jetbrains.annotations.Nullable;

/**
 * Cached neighbour capabilities — fluid, chemical or energy — per side, created on first use,
 * so that the neighbour is not looked up anew on every push.
 */
final class NeighbourCapabilities {

    /**
     * Caches are created on first use, keyed only by type and side. The level and supportPos of
     * that first call are the ones kept, so one instance must serve a single position.
     */
    private final Map<TransmissionType, Map<Direction, BlockCapabilityCache<?, @Nullable Direction>>> capabilityCaches =
          new EnumMap<>(TransmissionType.class);
    private final Map<Direction, BlockEnergyCapabilityCache> energyCaches = new EnumMap<>(Direction.class);

    /**
     * The neighbour's handler for the given medium, or {@code null} if that carries none.
     *
     * @param side side on which the neighbour lies
     * @param type medium to look for
     * @param <H>  the medium's handler type
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Nullable
    <H> H get(ServerLevel level, BlockPos supportPos, Direction side, TransmissionType type) {
        if (type == TransmissionType.ENERGY) {
            BlockEnergyCapabilityCache cache = this.energyCaches.get(side);
            if (cache == null) {
                // The cache looks at the neighbouring block and asks from that block's side that
                // faces back at the support.
                cache = BlockEnergyCapabilityCache.create(level, supportPos.relative(side), side.getOpposite());
                this.energyCaches.put(side, cache);
            }
            // Energy is handled apart because it has its own cache class, not an
            // IMultiTypeCapability.
            return (H) cache.getCapability();
        }
        Object capability = switch (type) {
            case FLUID -> Capabilities.FLUID;
            case CHEMICAL -> Capabilities.CHEMICAL;
            // Any other transmission type gives null and creates no cache.
            default -> null;
        };
        if (capability == null) {
            return null;
        }
        Map<Direction, BlockCapabilityCache<?, @Nullable Direction>> byType =
              this.capabilityCaches.computeIfAbsent(type, t -> new EnumMap<>(Direction.class));
        BlockCapabilityCache<?, @Nullable Direction> cache = byType.get(side);
        if (cache == null) {
            cache = ((IMultiTypeCapability) capability).createCache(level, supportPos.relative(side), side.getOpposite());
            byType.put(side, cache);
        }
        return (H) cache.getCapability();
    }
}
