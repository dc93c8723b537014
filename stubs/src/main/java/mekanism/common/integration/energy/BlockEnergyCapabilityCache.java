// Stand-in for the Mekanism mod: a cached lookup of the Mekanism energy handler on one side of a block.
package mekanism.common.integration.energy;

import mekanism.api.energy.IStrictEnergyHandler;
import mekanism.common.capabilities.Capabilities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.capabilities.BlockCapabilityCache;
import org.jetbrains.annotations.Nullable;

public class BlockEnergyCapabilityCache {

    private final BlockCapabilityCache<IStrictEnergyHandler, Direction> cache;

    private BlockEnergyCapabilityCache(BlockCapabilityCache<IStrictEnergyHandler, Direction> cache) {
        this.cache = cache;
    }

    /**
     * This stub looks up only Mekanism's own energy capability. Mekanism also falls back to other
     * energy capabilities, such as NeoForge's, wrapped as strict handlers.
     */
    public static BlockEnergyCapabilityCache create(ServerLevel level, BlockPos pos, @Nullable Direction side) {
        return new BlockEnergyCapabilityCache(Capabilities.STRICT_ENERGY.createCache(level, pos, side));
    }

    @Nullable
    public IStrictEnergyHandler getCapability() {
        return cache.getCapability();
    }
}
