package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.VisibleForTesting;

/**
 * Dimension existence as the miner index sees it: a dimension is gone only when it is neither registered as a
 * level stem nor loaded.
 */
public final class QuantumDimensions {

    private QuantumDimensions() {
    }

    /**
     * Whether {@code dimension} is registered as a level stem of the running server; {@code true} when the
     * registry is unavailable.
     */
    static boolean registered(MinecraftServer server, ResourceKey<Level> dimension) {
        // When the registry cannot be reached, every dimension counts as registered, so the purge
        // removes nothing.
        return server.registryAccess().registry(Registries.LEVEL_STEM)
            .map(stems -> stems.containsKey(dimension.location()))
            .orElse(true);
    }

    /**
     * Removes every miner whose dimension is neither registered nor loaded.
     *
     * @param registered whether a dimension is registered
     * @param loaded     whether a dimension is loaded
     */
    @VisibleForTesting
    public static void purgeGone(QuantumMinerIndex index,
                                 Predicate<ResourceKey<Level>> registered,
                                 Predicate<ResourceKey<Level>> loaded) {
        for (Map.Entry<UUID, GlobalPos> entry : index.all()) {
            ResourceKey<Level> dimension = entry.getValue().dimension();
            // Both checks must fail; a loaded dimension that is missing from the stems, or the
            // reverse, keeps its miners.
            if (!registered.test(dimension) && !loaded.test(dimension)) {
                // The position is passed along, so a miner that has since moved elsewhere is not
                // removed.
                index.removeIfAt(entry.getKey(), entry.getValue());
            }
        }
    }
}
