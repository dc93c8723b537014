/*
 * Resolves six capabilities for a refinery port through the port's per-side lookup methods. It
 * keeps one LazyOptional per capability and hands it out again until invalidate() cancels all of
 * them.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.refinery;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import mekanism.common.capabilities.Capabilities;

import net.minecraft.core.Direction;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;

import org.jetbrains.annotations.Nullable;

final class RefineryPortCaps {

    /**
     * The six capabilities registered in the constructor are the only ones get answers for.
     */
    private final Map<Capability<?>, Function<Direction, ?>> lookups = new HashMap<>();
    private final Map<Capability<?>, LazyOptional<?>> kept = new HashMap<>();

    RefineryPortCaps(TileEntityRefineryPort port) {
        this.lookups.put(ForgeCapabilities.ITEM_HANDLER, port::itemCapability);
        this.lookups.put(ForgeCapabilities.FLUID_HANDLER, port::fluidCapability);
        this.lookups.put(Capabilities.GAS_HANDLER, port::chemicalCapability);
        this.lookups.put(Capabilities.STRICT_ENERGY, port::energyCapability);
        this.lookups.put(ForgeCapabilities.ENERGY, port::forgeEnergyCapability);
        this.lookups.put(Capabilities.CONFIGURABLE, port::configurableCapability);
    }

    @Nullable
    <T> LazyOptional<T> get(Capability<T> capability, @Nullable Direction side) {
        Function<Direction, ?> lookup = this.lookups.get(capability);
        // Null means the capability is not handled here at all, unlike the empty optional returned
        // when the port has no handler for that side.
        if (lookup == null) {
            return null;
        }

        Object handler = lookup.apply(side);
        if (handler == null) {
            return LazyOptional.empty();
        }
        LazyOptional<?> held = this.kept.get(capability);
        // The kept optional is keyed by capability, not by side: while it stays present, any side
        // that yields a non-null handler receives that same optional. A fresh optional is made
        // only when none is kept or the kept one was invalidated.
        if (held == null || !held.isPresent()) {
            held = LazyOptional.of(() -> handler);
            this.kept.put(capability, held);
        }
        return held.cast();
    }

    /**
     * Invalidating tells every holder of a handed-out optional to drop it, and clearing makes the
     * next get build new ones.
     */
    void invalidate() {
        this.kept.values().forEach(LazyOptional::invalidate);
        this.kept.clear();
    }
}
