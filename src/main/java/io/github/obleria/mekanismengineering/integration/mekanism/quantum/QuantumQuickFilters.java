package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import io.github.obleria.mekanismengineering.common.Ids;

import java.util.List;
import java.util.Optional;
import java.util.stream.IntStream;

import mekanism.common.content.filter.SortableFilterManager;
import mekanism.common.content.miner.MinerFilter;
import mekanism.common.content.miner.MinerTagFilter;
import mekanism.common.tags.MekanismTags;

import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

/**
 * The "Quick Filter" tray: one-click tag filters for common ores on the
 * Quantum Digital Miner.
 *
 * <p>Everything a tray button does is computed here: which buttons exist,
 * which are already present on the miner, and what a click results in.
 */
public final class QuantumQuickFilters {

  /**
   * One tray button.
   *
   * @param id     the button's stable identity
   * @param tag    the block tag the button installs as a filter
   * @param icon   the item drawn on the button, as a registry id
   * @param always whether the tray lists it regardless of its tag's presence
   */
  public record Entry(String id, String tag, String icon, boolean always) {
  }

  /** Whether a tag exists and can be mined, which picks what the tray shows for it. */
  public enum Availability {
    /** The tag is present and none of its blocks is on Mekanism's miner blacklist. */
    OK,
    /** No such tag here, or it has no values - a button would mine nothing. */
    ABSENT,
    /** The tag exists, but at least one of its blocks is on Mekanism's miner blacklist. */
    EXCLUDED
  }

  /** What a click reports back. */
  public enum Result {
    /** The ore is on the list now. */
    ADDED,
    /** The whole filter list was replaced by this ore's filter. */
    REPLACED,
    /** The ore was already on the list. */
    PRESENT,
    /** The tag is unknown to this instance, so the rule would match nothing. */
    UNAVAILABLE,
    /** The ore cannot be installed - see {@link Availability#EXCLUDED}. */
    EXCLUDED,
    /** The filter list is full; it holds at most 128 filters. */
    FULL;

    /** The result for a synced ordinal, or {@code null} if it is out of range. */
    public static Result of(int ordinal) {
      // Ordinals cross the network, so the order of the constants is part of the sync format. An
      // out-of-range value gives null instead of throwing.
      return ordinal >= 0 && ordinal < values().length ? values()[ordinal] : null;
    }
  }

  /**
   * The tray. Entries marked {@code always} are listed even when their tag is
   * absent; the rest only when their tag exists.
   */
  public static final List<Entry> ALL = List.of(
      new Entry("iron", "c:ores/iron", "minecraft:iron_ore", true),
      new Entry("gold", "c:ores/gold", "minecraft:gold_ore", true),
      new Entry("coal", "c:ores/coal", "minecraft:coal_ore", true),
      new Entry("redstone", "c:ores/redstone", "minecraft:redstone_ore", true),
      new Entry("copper", "c:ores/copper", "minecraft:copper_ore", false),
      new Entry("lapis", "c:ores/lapis", "minecraft:lapis_ore", false),
      new Entry("diamond", "c:ores/diamond", "minecraft:diamond_ore", false),
      new Entry("emerald", "c:ores/emerald", "minecraft:emerald_ore", false),
      new Entry("tin", "c:ores/tin", "mekanism:tin_ore", false),
      new Entry("lead", "c:ores/lead", "mekanism:lead_ore", false),
      new Entry("osmium", "c:ores/osmium", "mekanism:osmium_ore", false),
      new Entry("uranium", "c:ores/uranium", "mekanism:uranium_ore", false),
      new Entry("refinery", "mekanismengineering:refinery_ores", "mekanismengineering:ore_refinery_controller",
          false));

  private QuantumQuickFilters() {
  }

  /**
   * Whether the entry's tag exists with at least one value, and whether any
   * of its blocks is in {@link MekanismTags.Blocks#MINER_BLACKLIST}.
   */
  public static Availability availability(Entry entry) {
    Optional<HolderSet.Named<Block>> tag = BuiltInRegistries.BLOCK.getTag(TagKey.create(Registries.BLOCK, Ids.parse(entry.tag())));
    // A tag that exists but has no values counts as absent, since a filter on it would mine
    // nothing.
    if (tag.isEmpty() || tag.get().size() == 0) {
      return Availability.ABSENT;
    }
    // One blacklisted block is enough to mark the whole entry excluded.
    if (tag.get().stream().anyMatch(holder -> holder.is(MekanismTags.Blocks.MINER_BLACKLIST))) {
      return Availability.EXCLUDED;
    }
    return Availability.OK;
  }

  /** The indices of the buttons to draw, in tray order. */
  public static List<Integer> listed() {
    // Only ABSENT hides an entry; EXCLUDED entries stay listed. Availability is recomputed for
    // each entry on every call.
    return IntStream.range(0, ALL.size())
        .filter(i -> ALL.get(i).always() || availability(ALL.get(i)) != Availability.ABSENT)
        .boxed()
        .toList();
  }

  /** Whether the filter list already holds a tag filter for this ore. */
  public static boolean listedIn(Iterable<? extends MinerFilter<?>> filters, Entry entry) {
    for (MinerFilter<?> filter : filters) {
      // Matches on the exact text of the tag name.
      if (filter instanceof MinerTagFilter tag && entry.tag().equals(tag.getTagName())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Install the ore's tag filter on the miner: either replace the whole
   * filter list with it, or append it unless it is already present or the
   * list is full.
   */
  public static Result apply(TileEntityQuantumDigitalMiner tile, Entry entry, boolean replace) {
    // Availability is checked before anything changes. Neither mode touches the list for an absent
    // or excluded tag.
    switch (availability(entry)) {
      case ABSENT:
        return Result.UNAVAILABLE;
      case EXCLUDED:
        return Result.EXCLUDED;
      default:
        break;
    }
    SortableFilterManager<MinerFilter<?>> manager = tile.getFilterManager();
    if (replace) {
      // Replacing skips the presence and size checks, so the list ends up holding only this
      // filter, whatever it held before.
      manager.trySetFilters(List.of(filterOf(entry)));
      return Result.REPLACED;
    }
    if (listedIn(manager.getFilters(), entry)) {
      return Result.PRESENT;
    }
    // The presence check runs before this one, so a full list that already holds the ore still
    // reports PRESENT.
    if (manager.count() >= 128) {
      return Result.FULL;
    }
    manager.addFilter(filterOf(entry));
    return Result.ADDED;
  }

  private static MinerTagFilter filterOf(Entry entry) {
    MinerTagFilter filter = new MinerTagFilter();
    filter.setTagName(entry.tag());
    return filter;
  }
}
