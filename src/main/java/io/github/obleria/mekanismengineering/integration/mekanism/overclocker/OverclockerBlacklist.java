/*
 * Caches the config blacklist as a set of blocks. The set is rebuilt through
 * OverclockerRules.parseBlacklist and the block registry only when the config list differs from
 * the last one seen.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.overclocker;

import io.github.obleria.mekanismengineering.config.ServerConfig;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/**
 * The config blacklist, resolved to blocks only when the list changes. Entries that name no
 * registered block are skipped.
 */
final class OverclockerBlacklist {

    private static List<? extends String> entries = List.of();
    /**
     * seen is the list object last read, so an unchanged list is recognised by identity alone.
     * entries is a copy used for content comparison when the object differs.
     */
    private static List<? extends String> seen = List.of();
    private static Set<Block> blocks = Set.of();

    private OverclockerBlacklist() {
    }

    static Set<Block> blocks() {
        // Before the config spec is loaded the list counts as empty, which resolves to no blocks.
        List<? extends String> current = ServerConfig.SPEC.isLoaded()
                ? ServerConfig.OVERCLOCKER_BLACKLIST.get()
                : List.of();
        // cheap reference check before comparing the contents
        if (current == seen || current.equals(entries)) {
            seen = current;
            return blocks;
        }
        entries = List.copyOf(current);
        Set<Block> resolved = new HashSet<>();
        for (String id : OverclockerRules.parseBlacklist(current)) {
            ResourceLocation location = ResourceLocation.tryParse(id);
            // An id that does not parse is skipped rather than thrown.
            if (location != null) {
                BuiltInRegistries.BLOCK.getOptional(location).ifPresent(resolved::add);
            }
        }
        blocks = resolved;
        seen = current;
        return blocks;
    }
}
