package io.github.obleria.mekanismengineering.integration.mekanism.refinery;

import java.util.Objects;
import java.util.stream.IntStream;

import mekanism.api.chemical.ChemicalStack;
import mekanism.api.recipes.ItemStackChemicalToItemStackRecipe;
import mekanism.api.recipes.ItemStackToItemStackRecipe;
import mekanism.common.recipe.MekanismRecipeType;
import mekanism.common.recipe.lookup.cache.InputRecipeCache;
import mekanism.common.registries.MekanismChemicals;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * What a stack yields at each refinery level, worked out by chaining the installed Mekanism recipes.
 */
public final class RefineryChain {

    /** Chemical amount offered to recipe lookups, large enough not to limit a run. */
    static final long PLENTY = 1_000_000_000L;

    private RefineryChain() {
    }

    /**
     * What the stack yields at the given level, or null when no installed recipe handles it.
     */
    @Nullable
    public static RefineryRecipes.Product atLevel(final Level world, final ItemStack stack, final int level) {
        // A non-positive amount means no recipe takes the stack, and it also guards the division
        // below.
        final int once = RefineryRecipes.takenOnce(world, stack);
        if (once <= 0) {
            return null;
        }
        // Whole runs only: 10 items at 3 per run give 3 batches and leave 1 item unused.
        final int batches = stack.getCount() / once;
        final RefineryRecipes.Product base = RefineryRecipes.product(world, stack, batches);
        if (base == null) {
            return null;
        }
        // Levels 1 and 3 to 5 work on exactly this many items, not on the whole stack.
        final int needed = base.needed();
        return switch (level) {
            //smelting only
            case 1 -> furnace(world, stack.copyWithCount(needed), needed);
            // Level 2 is the base product as it stands.
            case 2 -> base;
            case 3, 4, 5 -> {
                final ItemStack ore = stack.copyWithCount(base.needed());
                final RefineryRecipes.Product chained = chained(world, ore, base.needed(), level);
                if (chained != null) {
                    //the chain must make at least as much as the nearest lower level that has a result
                    final RefineryRecipes.Product lower = IntStream.iterate(level - 1, below -> below >= 2, below -> below - 1)
                          .mapToObj(below -> atLevel(world, stack, below)).filter(Objects::nonNull).findFirst().orElse(null);
                    // Lower levels are recomputed recursively; level 2 yields the base, so the
                    // search ends there at the latest. A chain that falls short uses the scaled
                    // base at cost 1.
                    yield chained.makesAtLeast(lower) ? chained : scaled(world, base, level, 1L);
                }
                //no chain at this level: scale the base product, unless the stack chains at some other level
                final boolean packChains = IntStream.rangeClosed(3, 5)
                      .anyMatch(other -> chained(world, ore, base.needed(), other) != null);
                // If any of levels 3 to 5 chains, a level that does not chain gives null instead
                // of a scaled product.
                yield packChains ? null
                      : scaled(world, base, level, RefineryRecipes.scaledCost(stack));
            }
            default -> null;
        };
    }

    /**
     * The recipe chain for a level. Null when any step of it has no recipe.
     */
    @Nullable
    private static RefineryRecipes.Product chained(final Level world, final ItemStack ore, final int needed, final int level) {
        return switch (level) {
            case 3 -> {
                // No needs carried in, since purifying is the first step at this level.
                yield purified(world, ore, needed, RefineryRecipes.Needs.NONE);
            }
            case 4 -> injected(world, ore, needed);
            default -> dissolved(world, ore, needed);
        };
    }

    /**
     * The base output scaled by level, with the needs of iron ore's chain at that level multiplied by {@code cost}.
     */
    @Nullable
    private static RefineryRecipes.Product scaled(final Level world, final RefineryRecipes.Product base, final int level,
          final long cost) {
        // Needs come from iron ore's chain at the same count; if iron ore has no chain at this
        // level, the result is null.
        final RefineryRecipes.Product reference = chained(world, new ItemStack(Items.IRON_ORE, base.needed()), base.needed(),
              level);
        if (reference == null) {
            return null;
        }
        // Rounds half up in long: an output of 9 at level 3 gives (27 + 1) / 2 = 14. A count above
        // the int range gives null.
        final long count = ((long) base.output().getCount() * level + 1L) / 2L;
        return count > Integer.MAX_VALUE ? null
              : new RefineryRecipes.Product(base.needed(), base.output().copyWithCount((int) count),
                    reference.needs().times(cost));
    }

    @Nullable
    private static RefineryRecipes.Product furnace(final Level world, final ItemStack ore, final int needed) {
        final ItemStack ingots = convert(MekanismRecipeType.SMELTING.getInputCache(), world, ore);
        return ingots.isEmpty() ? null : new RefineryRecipes.Product(needed, ingots);
    }

    /** One conversion done: what came out, and how much of the chemical it took. */
    record Step(ItemStack output, long used) {
    }

    /**
     * How many whole jobs {@code have} covers at {@code per} each; none when {@code per} is not positive.
     */
    static long batches(final long have, final long per) {
        // Floor division; a partial job counts for nothing.
        return per <= 0L ? 0L : have / per;
    }

    /** Jobs of a per-tick recipe use their chemical on each of 200 ticks. */
    static long perJob(final boolean perTick) {
        // A per-tick recipe uses its chemical amount on each of the 200 ticks of a job.
        return perTick ? 200L : 1L;
    }

    /** Runs the first matching item-and-chemical recipe on the whole stack. */
    @Nullable
    private static Step itemWithChemical(final InputRecipeCache.ItemChemical<ItemStackChemicalToItemStackRecipe> cache,
          final Level world, final ItemStack in, final ChemicalStack chemical) {
        final ItemStackChemicalToItemStackRecipe recipe = cache.findFirstRecipe(world, in, chemical);
        if (recipe == null) {
            return null;
        }
        final long batches = batches(in.getCount(), recipe.getItemInput().getNeededAmount(in));
        final ItemStack out = recipe.getOutput(in, chemical);
        // The product is checked in long before narrowing, so the int cast below cannot overflow.
        if (batches <= 0L || out.isEmpty() || (long) out.getCount() * batches > Integer.MAX_VALUE) {
            return null;
        }
        // Chemical per job times jobs, e.g. 1 per tick over 200 ticks and 4 batches uses 800.
        final long used = recipe.getChemicalInput().getNeededAmount(chemical) * perJob(recipe.perTickUsage()) * batches;
        return new Step(out.copyWithCount((int) (out.getCount() * batches)), used);
    }

    /** Runs the first matching single-item recipe on the whole stack; empty when none applies. */
    private static ItemStack convert(final InputRecipeCache.SingleItem<ItemStackToItemStackRecipe> cache,
          final Level world, final ItemStack in) {
        final ItemStackToItemStackRecipe recipe = cache.findFirstRecipe(world, in);
        if (recipe == null) {
            return ItemStack.EMPTY;
        }
        final long batches = batches(in.getCount(), recipe.getInput().getNeededAmount(in));
        final ItemStack out = recipe.getOutput(in);
        if (batches <= 0L || out.isEmpty() || (long) out.getCount() * batches > Integer.MAX_VALUE) {
            return ItemStack.EMPTY;
        }
        return out.copyWithCount((int) (out.getCount() * batches));
    }

    /** Purifying with oxygen, then on to ingots. */
    @Nullable
    private static RefineryRecipes.Product purified(final Level world, final ItemStack items,
          final int needed, final RefineryRecipes.Needs before) {
        final Step step = itemWithChemical(MekanismRecipeType.PURIFYING.getInputCache(), world, items,
              MekanismChemicals.OXYGEN.asStack(PLENTY));
        if (step == null) {
            return null;
        }
        // Oxygen use goes in the first Needs slot and is added to the earlier steps' needs.
        return ingots(world, step.output(), needed,
              before.plus(new RefineryRecipes.Needs(step.used(), 0L, 0L, 0L)));
    }

    /** Injecting with hydrogen chloride, then purifying. */
    @Nullable
    private static RefineryRecipes.Product injected(final Level world, final ItemStack ore, final int needed) {
        final Step step = itemWithChemical(MekanismRecipeType.INJECTING.getInputCache(), world, ore,
              MekanismChemicals.HYDROGEN_CHLORIDE.asStack(PLENTY));
        if (step == null) {
            return null;
        }
        return purified(world, step.output(), needed,
              new RefineryRecipes.Needs(0L, step.used(), 0L, 0L));
    }

    /** Dissolution to crystals, then injecting and purifying. */
    @Nullable
    private static RefineryRecipes.Product dissolved(final Level world, final ItemStack ore, final int needed) {
        final RefineryDissolution.Crystals crystals = RefineryDissolution.crystals(world, ore);
        if (crystals == null) {
            return null;
        }
        final Step step = itemWithChemical(MekanismRecipeType.INJECTING.getInputCache(), world, crystals.crystals(),
              MekanismChemicals.HYDROGEN_CHLORIDE.asStack(PLENTY));
        if (step == null) {
            return null;
        }
        return purified(world, step.output(), needed,
              new RefineryRecipes.Needs(0L, step.used(), crystals.acid(), crystals.water()));
    }

    @Nullable
    private static RefineryRecipes.Product ingots(final Level world, final ItemStack clumps, final int needed,
          final RefineryRecipes.Needs before) {
        final ItemStack dirty = convert(MekanismRecipeType.CRUSHING.getInputCache(), world, clumps);
        // Enriching runs only if crushing produced something.
        final ItemStack dust = dirty.isEmpty() ? ItemStack.EMPTY
              : convert(MekanismRecipeType.ENRICHING.getInputCache(), world, dirty);
        if (dust.isEmpty()) {
            return null;
        }
        final ItemStack ingots = convert(MekanismRecipeType.SMELTING.getInputCache(), world, dust);
        // When no smelting recipe takes the dust, the dust itself is the output.
        return new RefineryRecipes.Product(needed, ingots.isEmpty() ? dust : ingots, before);
    }
}
