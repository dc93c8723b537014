package io.github.obleria.mekanismengineering.config;

import com.mojang.logging.LogUtils;

import io.github.obleria.mekanismengineering.common.LogText;
import io.github.obleria.mekanismengineering.common.pump.PumpIntakeRules;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;

import org.slf4j.Logger;

/**
 * The fluid blacklist of the {@linkplain ServerConfig server config},
 * resolved to fluid ids once per saved form of the setting.
 *
 * <p>A flowing fluid is checked by its source form.
 */
public final class FluidBlacklist {

    private static final Logger LOGGER = LogUtils.getLogger();

    /** The saved form whose resolution is in {@code ids}; identity, not equals. */
    private static Object source;
    /**
     * Stays empty until the first lookup after the server config loads.
     */
    private static Set<ResourceLocation> ids = Set.of();

    private FluidBlacklist() {
    }

    /** Is this fluid blacklisted? */
    public static boolean blocks(Fluid fluid) {
        Set<ResourceLocation> listed = listed();
        // An empty list returns here, skipping the registry lookup.
        if (listed.isEmpty()) return false;
        // A flowing fluid is reduced to its source, so flowing water matches an entry for the
        // still water id.
        Fluid still = fluid instanceof FlowingFluid flowing ? flowing.getSource() : fluid;
        return listed.contains(BuiltInRegistries.FLUID.getKey(still));
    }

    private static Set<ResourceLocation> listed() {
        // Before the server config loads, nothing is blocked.
        if (!ServerConfig.SPEC.isLoaded()) return Set.of();
        List<? extends String> config = ServerConfig.FLUID_BLACKLIST.get();
        // The check is by identity. The same list object is never parsed twice, and a reloaded
        // list is parsed again even when its entries are equal.
        if (config != source) {
            source = config;
            ids = resolve(config);
        }
        return ids;
    }

    private static Set<ResourceLocation> resolve(List<? extends String> config) {
        PumpIntakeRules.Parsed parsed = PumpIntakeRules.parseBlacklist(config);
        List<String> rejected = new ArrayList<>(parsed.rejected());

        Set<ResourceLocation> resolved = new HashSet<>();
        for (String id : parsed.ids()) {
            ResourceLocation fluidId = ResourceLocation.tryParse(id);
            // tryParse gives null for malformed text. containsKey drops ids that parse but name no
            // registered fluid.
            if (fluidId != null && BuiltInRegistries.FLUID.containsKey(fluidId)) {
                resolved.add(fluidId);
            } else {
                // Not a fluid id, or no such fluid.
                rejected.add(id);
            }
        }
        // Warns once per resolution, that is once per saved form, not on every lookup.
        if (!rejected.isEmpty()) {
            LOGGER.warn("Mekanism: Engineering: fluid blacklist entries ignored (not a fluid id, or no such fluid): {}",
                    LogText.line(rejected));
        }
        return resolved;
    }
}
