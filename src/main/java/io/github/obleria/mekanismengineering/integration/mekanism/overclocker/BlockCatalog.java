package io.github.obleria.mekanismengineering.integration.mekanism.overclocker;

import io.github.obleria.mekanismengineering.common.Ids;
import io.github.obleria.mekanismengineering.common.filter.FilterCatalog;
import io.github.obleria.mekanismengineering.common.filter.FilterSearch;
import io.github.obleria.mekanismengineering.common.filter.FilterSpec;
import io.github.obleria.mekanismengineering.common.filter.QuickNamespaces;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The overclocker's view of the block registry: which blocks exist and what the filters can name.
 */
public final class BlockCatalog {

    private BlockCatalog() {
    }

    /**
     * Whether a block is anything but air.
     */
    public static boolean isReal(Block block) {
        // Any block whose default state is air is left out of every lookup and count in this
        // class.
        return !block.defaultBlockState().isAir();
    }

    /**
     * Whether the driver gives a refusal reason for this block entity and state with an empty set.
     */
    public static boolean refusedForSure(@Nullable BlockEntity tile, BlockState actual) {
        // The empty set means any refusal comes from the block entity and state alone.
        return TimeOverclockerDriver.reasonFor(tile, actual, Set.of()) != OverclockerRules.FaceReason.NONE;
    }

    public static String idOf(Block block) {
        return BuiltInRegistries.BLOCK.getKey(block).toString();
    }

    /**
     * The subject a filter is tested against: the block's id, and the id of every tag it sits in.
     */
    public static FilterSpec.Subject subject(Block block) {
        // Tags are read from the default state only. A tag that applies to some other state of the
        // block is not seen.
        Set<String> tags = block.defaultBlockState().getTags()
                .map(tag -> tag.location().toString())
                .collect(Collectors.toSet());
        return new FilterSpec.Subject(false, idOf(block), tags);
    }

    /**
     * Whether the registry holds anything matching the id for that kind.
     */
    public static boolean exists(FilterSpec.Kind kind, String id) {
        return switch (kind) {
            // An id that names an air block reports as absent, matching build, which never lists
            // air.
            case BLOCK -> BuiltInRegistries.BLOCK.getOptional(Ids.parse(id)).filter(BlockCatalog::isReal).isPresent();
            // A tag counts if the registry has it bound, even when all its members are air. build
            // leaves such tags out.
            case BLOCK_TAG ->
                    BuiltInRegistries.BLOCK.getTag(TagKey.create(Registries.BLOCK, Ids.parse(id))).isPresent();
            // Walks every registry key on each call. A namespace holding only air blocks does not
            // count.
            case NAMESPACE -> BuiltInRegistries.BLOCK.keySet().stream()
                    .anyMatch(key -> key.getNamespace().equals(id)
                            && isReal(BuiltInRegistries.BLOCK.get(key)));
            // Any other kind never exists among blocks.
            default -> false;
        };
    }

    /**
     * How many real blocks match any of the filters.
     */
    public static int matching(List<FilterSpec> filters) {
        int count = 0;
        for (Block block : BuiltInRegistries.BLOCK) {
            // An empty filter list matches nothing, so the result is 0.
            if (filters.isEmpty() || !isReal(block)) {
                continue;
            }
            FilterSpec.Subject subject = subject(block);
            // A block matching several filters is counted once.
            if (filters.stream().anyMatch(filter -> filter.matches(subject))) {
                count++;
            }
        }
        return count;
    }

    /**
     * The catalog of every real block.
     */
    public static FilterCatalog.Catalog build() {
        return build(block -> true);
    }

    /**
     * The catalog of the offered real blocks, every tag with real members, and the namespaces of the
     * offered blocks.
     */
    public static FilterCatalog.Catalog build(Predicate<Block> offered) {
        List<FilterSearch.Entry> entries = new ArrayList<>();
        Map<String, FilterSpec> specs = new LinkedHashMap<>();
        Map<String, Integer> counts = new LinkedHashMap<>();
        List<String> ids = new ArrayList<>();

        // Blocks go in in registry iteration order. The LinkedHashMaps keep that order.
        for (Block block : BuiltInRegistries.BLOCK) {
            if (isReal(block) && offered.test(block)) {
                FilterSpec spec = new FilterSpec(FilterSpec.Kind.BLOCK, idOf(block));
                add(entries, specs, spec, block.getName().getString());
                // Each block entry counts as exactly one match.
                counts.put(FilterCatalog.entryId(spec), 1);
                ids.add(spec.id());
            }
        }

        // Tags are counted by their real members, whether offered or not.
        Set<String> seen = new HashSet<>();
        BuiltInRegistries.BLOCK.getTagNames().forEach(tag -> {
            int members = BuiltInRegistries.BLOCK.getTag(tag)
                    .map(set -> (int) set.stream().filter(holder -> isReal(holder.value())).count())
                    .orElse(0);
            // Tags with no real members are dropped. seen keeps a tag name from being listed
            // twice.
            if (members > 0 && seen.add(tag.location().toString())) {
                FilterSpec spec = new FilterSpec(FilterSpec.Kind.BLOCK_TAG, tag.location().toString());
                add(entries, specs, spec, spec.id());
                counts.put(FilterCatalog.entryId(spec), members);
            }
        });

        // Namespaces come only from offered block ids, unlike tags, which count all real members.
        List<QuickNamespaces.Namespace> namespaces = QuickNamespaces.of(ids);
        for (QuickNamespaces.Namespace namespace : namespaces) {
            FilterSpec spec = new FilterSpec(FilterSpec.Kind.NAMESPACE, namespace.name());
            add(entries, specs, spec, namespace.name());
            counts.put(FilterCatalog.entryId(spec), namespace.count());
        }

        return new FilterCatalog.Catalog(entries, specs, namespaces, counts);
    }

    private static void add(List<FilterSearch.Entry> entries, Map<String, FilterSpec> specs, FilterSpec spec,
            String name) {
        // specs is keyed by entry id, so a repeated id keeps the last spec, while entries gets one
        // row per call.
        entries.add(new FilterSearch.Entry(FilterCatalog.entryId(spec), name));
        specs.put(FilterCatalog.entryId(spec), spec);
    }
}
