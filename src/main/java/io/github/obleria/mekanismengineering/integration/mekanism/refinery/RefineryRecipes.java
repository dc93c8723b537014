package io.github.obleria.mekanismengineering.integration.mekanism.refinery;

import com.mojang.logging.LogUtils;

import io.github.obleria.mekanismengineering.MekanismEngineering;
import io.github.obleria.mekanismengineering.common.ForeignCall;
import io.github.obleria.mekanismengineering.common.LogText;
import io.github.obleria.mekanismengineering.common.WarnOnce;

import mekanism.api.recipes.ItemStackToItemStackRecipe;
import mekanism.common.recipe.MekanismRecipeType;
import mekanism.common.recipe.lookup.cache.InputRecipeCache;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.Tags;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.VisibleForTesting;
import org.slf4j.Logger;

/**
 * Which items the Quantum Ore Refinery takes and what it makes of them: ores that have a
 * Mekanism enriching recipe become the enriching output and, where Mekanism smelts that
 * output one-for-one, the smelted result.
 */
public final class RefineryRecipes {

    /** Items the refinery treats as ore in addition to the common ore tags. */
    public static final TagKey<Item> ORES =
            TagKey.create(Registries.ITEM, MekanismEngineering.rl("refinery_ores"));

    /** Namespace of the common item tags. */
    private static final String COMMON_NAMESPACE = "c";
    private static final Logger LOGGER = LogUtils.getLogger();

    /** Key of the once-only warning about a throwing recipe lookup. */
    private static final String CAUSE = "refinery.recipes";

    /** Serializes every query on Mekanism's {@link InputRecipeCache} lookups. */
    private static final Object CACHE_LOCK = new Object();

    private RefineryRecipes() {
    }

    /** Whether the once-only warning has been logged. */
    @VisibleForTesting
    public static boolean warnedOnce() {
        return WarnOnce.said(CAUSE);
    }

    /** Re-arms the once-only warning. */
    @VisibleForTesting
    public static void forgetWarning() {
        WarnOnce.forget(CAUSE);
    }

    /** Fluid amounts a cycle takes. */
    public record Needs(long oxygen, long hydrogenChloride, long acid, long water) {
        /** Takes nothing. */
        public static final Needs NONE = new Needs(0, 0, 0, 0);

        /** The sum of both takes. */
        Needs plus(Needs other) {
            return new Needs(oxygen + other.oxygen, hydrogenChloride + other.hydrogenChloride,
                    acid + other.acid, water + other.water);
        }

        /** This take repeated {@code factor} times. */
        Needs times(long factor) {
            return new Needs(oxygen * factor, hydrogenChloride * factor, acid * factor, water * factor);
        }
    }

    /**
     * One cycle's deal: {@code needed} of the input item for {@code output} plus
     * {@code needs} of the fluids.
     */
    public record Product(int needed, ItemStack output, Needs needs) {
        public Product {
            // The stack is copied on the way in as well as out, so later edits to the caller's
            // stack leave the product unchanged.
            output = output.copy();
        }

        public Product(int needed, ItemStack output) {
            this(needed, output, Needs.NONE);
        }

        /** A defensive copy — callers may stack it or edit it freely. */
        public ItemStack output() {
            return output.copy();
        }

        /** Whether this output is at least as large as {@code other}'s; a null other always passes. */
        boolean makesAtLeast(@Nullable Product other) {
            // Only counts are compared; the items themselves may differ.
            return other == null || output.getCount() >= other.output.getCount();
        }
    }

    /** Asks whether an enriching recipe exists for an item. */
    @FunctionalInterface
    public interface EnrichingLookup {
        boolean has(Level level, ItemStack stack);
    }

    /** Whether the refinery takes {@code stack}, asked of Mekanism's enriching input cache. */
    public static boolean accepts(@Nullable Level level, ItemStack stack) {
        return accepts(level, stack, (world, item) -> {
            // Every cache query in this class takes CACHE_LOCK, so two callers never query the
            // same input cache at once.
            synchronized (CACHE_LOCK) {
                return MekanismRecipeType.ENRICHING.getInputCache().containsInput(world, item);
            }
        });
    }

    public static boolean isOre(ItemStack stack) {
        return stack.is(ORES) || stack.getTags().anyMatch(RefineryRecipes::commonOreTag);
    }

    private static boolean commonOreTag(TagKey<Item> tag) {
        final var path = tag.location().getPath();
        // Only tags in namespace "c" count. For example, c:storage_blocks/raw_iron is an ore here
        // but c:storage_blocks/iron is not.
        return COMMON_NAMESPACE.equals(tag.location().getNamespace()) && (
                "ores".equals(path)
                        || path.startsWith("ores/")
                        || "raw_materials".equals(path)
                        || path.startsWith("raw_materials/")
                        || path.startsWith("storage_blocks/raw_"));
    }

    /** Base job cost for normal ores; double for diamond/emerald ores. */
    static long scaledCost(ItemStack stack) {
        return stack.is(Tags.Items.ORES_DIAMOND) || stack.is(Tags.Items.ORES_EMERALD) ? 2L : 1L;
    }

    /**
     * Whether the refinery takes {@code stack} according to {@code lookup}. A throwing
     * lookup refuses the item and warns once instead of propagating.
     */
    @VisibleForTesting
    public static boolean accepts(@Nullable Level level, ItemStack stack, EnrichingLookup lookup) {
        // Cheap checks run first, so Mekanism's cache is never asked about a null level, an empty
        // stack or a non-ore.
        if (level == null || stack.isEmpty() || !isOre(stack)) {
            return false;
        }
        // When the lookup throws, the answer is false and refused logs the item.
        return ForeignCall.get(RefineryRecipes::asked, lookup, level, stack, false, RefineryRecipes::refused, stack);
    }

    private static Boolean asked(EnrichingLookup lookup, Level level, ItemStack stack) {
        return lookup.has(level, stack);
    }

    private static void refused(ItemStack stack, Throwable failure) {
        if (WarnOnce.first(CAUSE)) {
            LOGGER.warn("A recipe threw while the Quantum Ore Refinery was asked whether it takes {}; the item is refused: {}", stack.getItem(), LogText.line(failure));
        }
    }

    /** The product of a single batch. */
    @Nullable
    public static Product product(@Nullable Level level, ItemStack slot) {
        return product(level, slot, 1);
    }

    /**
     * The product of {@code multiplier} batches of {@code slot}: the enriching output scaled
     * by the batch count, carried through smelting where that applies. Null when the item is
     * not processable or the stack is too small for all batches.
     */
    @Nullable
    public static Product product(@Nullable Level level, ItemStack slot, int multiplier) {
        if (level == null || slot.isEmpty() || !isOre(slot) || multiplier < 1) {
            return null;
        }
        final ItemStackToItemStackRecipe recipe;
        synchronized (CACHE_LOCK) {
            recipe = MekanismRecipeType.ENRICHING.getInputCache().findFirstRecipe(level, slot);
        }
        if (recipe == null) {
            return null;
        }
        final long needed = recipe.getInput().getNeededAmount(slot);
        final var dust = recipe.getOutput(slot);
        if (!takesAll(needed, dust, slot.getCount(), multiplier)) {
            return null;
        }
        // The casts cannot overflow: takesAll has already held needed × multiplier to the held
        // stack count and the scaled dust count to int range. For example, 1 ore needed, 2 dust
        // and 3 batches give Product(3, 6 dust), then smelted.
        return new Product((int) (needed * multiplier), furnaceStep(level, dust.copyWithCount(dust.getCount() * multiplier)));
    }

    /**
     * Whether all batches fit the held stack, the dust is real and the scaled dust count
     * stays within int range.
     */
    private static boolean takesAll(long needed, ItemStack dust, int held, int batches) {
        // A recipe that takes zero items is refused. The dust count is widened to long before
        // scaling, so the int-range test itself cannot wrap.
        return needed > 0 && needed * batches <= held && !dust.isEmpty()
                && (long) dust.getCount() * batches <= Integer.MAX_VALUE;
    }

    /** How many items one batch takes, or 0 when nothing is processable. */
    public static int takenOnce(@Nullable Level level, ItemStack slot) {
        // This is 0 for a null level, an empty or non-ore stack, no recipe, or a stack smaller
        // than one batch.
        final var unit = product(level, slot, 1);
        return unit == null ? 0 : unit.needed();
    }

    /**
     * The enriching output carried one smelting step further when Mekanism smelts one of
     * it at a time; otherwise the output unchanged.
     */
    private static ItemStack furnaceStep(Level level, ItemStack dust) {
        // The smelting lookup is asked about a single dust so the per-item ratio can be read.
        final var one = dust.copyWithCount(1);
        final ItemStackToItemStackRecipe smelt;
        synchronized (CACHE_LOCK) {
            smelt = MekanismRecipeType.SMELTING.getInputCache().findFirstRecipe(level, one);
        }
        // Only one-for-one smelting is carried through. A smelt needing several dust per result
        // would make the scaled count wrong.
        if (smelt == null || smelt.getInput().getNeededAmount(one) != 1) {
            return dust;
        }
        final var ingot = smelt.getOutput(one);
        if (ingot.isEmpty()) {
            return dust;
        }
        // The product is computed in long and clamped to int. For example, 1 ingot per dust and 6
        // dust give 6 ingots.
        final long count = (long) ingot.getCount() * dust.getCount();
        return ingot.copyWithCount((int) Math.min(count, Integer.MAX_VALUE));
    }
}
