/*
 * Turns the fluid registry into searchable filter entries and tests fluids and ids against filter
 * specs. build lists source fluids, then fluid tags that hold at least one source, then namespaces
 * derived from the source fluid ids, and it keys entries, specs and counts by the same entry id.
 * matching and exists use isSource so that flowing and empty fluids stay out, and subject gives
 * the id and tag names that a FilterSpec matches against.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.pump;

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
import java.util.stream.Collectors;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

/** Builds the fluid filter entries and matches fluids against filters */
public final class FluidCatalog {
  private FluidCatalog() {}

  /** True for any non-empty fluid whose default state is a source */
  public static boolean isSource(Fluid fluid) {
    return fluid != Fluids.EMPTY && fluid.defaultFluidState().isSource();
  }

  public static String idOf(Fluid fluid) {
    return BuiltInRegistries.FLUID.getKey(fluid).toString();
  }

  /**
   * The parts to test from a fluid
   */
  public static FilterSpec.Subject subject(Fluid fluid) {
    // Tag names come from the fluid's built-in registry holder as plain strings.
    Set<String> tags =
        fluid.builtInRegistryHolder().tags().map(t -> t.location().toString()).collect(Collectors.toSet());
    return new FilterSpec.Subject(true, idOf(fluid), tags);
  }

  /** True if the id names a source fluid, a known tag, or a namespace with a source fluid */
  public static boolean exists(FilterSpec.Kind kind, String id) {
    return switch (kind) {
      // A registered id still fails when its fluid is not a source.
      case FLUID -> BuiltInRegistries.FLUID.containsKey(Ids.parse(id))
          && isSource(BuiltInRegistries.FLUID.get(Ids.parse(id)));
      // A tag counts if it exists, even when it holds no source fluids.
      case FLUID_TAG ->
          BuiltInRegistries.FLUID.getTag(TagKey.create(Registries.FLUID, Ids.parse(id)))
              .isPresent();
      // A namespace counts only when it registers at least one source fluid.
      case NAMESPACE ->
          BuiltInRegistries.FLUID.keySet().stream()
              .anyMatch(k -> k.getNamespace().equals(id) && isSource(BuiltInRegistries.FLUID.get(k)));
      // Any other kind is never accepted.
      default -> false;
    };
  }

  /** Source fluids matching any of the filters, or all of them when there are none */
  public static List<Fluid> matching(List<FilterSpec> filters) {
    List<Fluid> out = new ArrayList<>();
    for (Fluid fluid : BuiltInRegistries.FLUID) {
      // An empty filter list accepts every source fluid, and otherwise one matching filter is
      // enough.
      if (isSource(fluid) && (filters.isEmpty() || filters.stream().anyMatch(s -> s.matches(subject(fluid)))))
        out.add(fluid);
    }
    return out;
  }

  /** Counts the source fluids in a tag */
  private static int sourcesOf(TagKey<Fluid> tag) {
    // A tag that is not bound yields 0.
    return (int) (long)
        BuiltInRegistries.FLUID
            .getTag(tag)
            .map(set -> set.stream().filter(h -> isSource(h.value())).count())
            .orElse(0L);
  }

  /** Builds the searchable catalog of fluids, fluid tags and namespaces */
  public static FilterCatalog.Catalog build() {
    List<FilterSearch.Entry> entries = new ArrayList<>();
    Map<String, FilterSpec> specs = new LinkedHashMap<>();
    Map<String, Integer> counts = new LinkedHashMap<>();
    Set<String> seen = new HashSet<>();
    List<String> ids = new ArrayList<>();

    // Each fluid counts 1 and shows its fluid type's display name, and its id is kept to derive
    // the namespaces.
    for (Fluid fluid : BuiltInRegistries.FLUID) {
      if (!isSource(fluid)) continue;
      FilterSpec spec = new FilterSpec(FilterSpec.Kind.FLUID, idOf(fluid));
      add(entries, specs, spec, fluid.getFluidType().getDescription().getString());
      counts.put(FilterCatalog.entryId(spec), 1);
      ids.add(spec.id());
    }
    BuiltInRegistries.FLUID
        .getTagNames()
        .forEach(
            tag -> {
              int sources = sourcesOf(tag);
              // Tags without sources are skipped, and seen stops a tag name from being added
              // twice.
              if (sources > 0 && seen.add(tag.location().toString())) {
                FilterSpec spec = new FilterSpec(FilterSpec.Kind.FLUID_TAG, tag.location().toString());
                add(entries, specs, spec, spec.id());
                counts.put(FilterCatalog.entryId(spec), sources);
              }
            });
    // Namespace entries derived from the fluid ids
    List<QuickNamespaces.Namespace> namespaces = QuickNamespaces.of(ids);
    for (QuickNamespaces.Namespace ns : namespaces) {
      FilterSpec spec = new FilterSpec(FilterSpec.Kind.NAMESPACE, ns.name());
      add(entries, specs, spec, ns.name());
      counts.put(FilterCatalog.entryId(spec), ns.count());
    }
    return new FilterCatalog.Catalog(entries, specs, namespaces, counts);
  }

  /**
   * Entries and specs share one key, and the LinkedHashMap keeps insertion order: fluids, then
   * tags, then namespaces.
   */
  private static void add(
      List<FilterSearch.Entry> entries, Map<String, FilterSpec> specs, FilterSpec spec, String name) {
    entries.add(new FilterSearch.Entry(FilterCatalog.entryId(spec), name));
    specs.put(FilterCatalog.entryId(spec), spec);
  }
}
