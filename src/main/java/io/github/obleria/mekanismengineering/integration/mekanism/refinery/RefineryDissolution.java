/*
 * Predicts what one ore stack yields after three Mekanism recipe steps, and what the whole stack
 * consumes on the way. dissolve turns the ore into slurry and counts acid; wash cleans that slurry
 * and counts water; crystallize turns the clean slurry into crystals. Each step's output amount
 * feeds the next step's lookup. If any step finds no recipe, or yields nothing, crystals returns
 * null.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.refinery;

import mekanism.api.chemical.ChemicalStack;
import mekanism.api.recipes.ChemicalCrystallizerRecipe;
import mekanism.api.recipes.ChemicalDissolutionRecipe;
import mekanism.api.recipes.FluidChemicalToChemicalRecipe;
import mekanism.common.recipe.MekanismRecipeType;
import mekanism.common.registries.MekanismChemicals;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;

import org.jetbrains.annotations.Nullable;

/**
 * The three simulated Mekanism steps from an ore stack to crystals: dissolving, washing and crystallizing.
 * Each returns its products and the resources the whole stack used. A step that finds no recipe returns null.
 */
final class RefineryDissolution {
    /**
     * acid and water are totals for the whole ore stack, not for one operation.
     */
    record Crystals(ItemStack crystals, long acid, long water) {}

    private record Dissolved(ChemicalStack slurry, long acid) {}

    private record Washed(ChemicalStack clean, long water) {}

    private RefineryDissolution() {}

    @Nullable
    static Crystals crystals(Level world, ItemStack ore) {
        var dissolved = dissolve(world, ore);
        // Later steps run only after earlier ones succeed. A null from wash leaves crystals empty,
        // so the return below reads dissolved and washed only when both are non-null.
        var washed = dissolved == null ? null : wash(world, dissolved.slurry());
        var crystals = washed == null ? ItemStack.EMPTY : crystallize(world, washed.clean());
        return crystals.isEmpty() ? null : new Crystals(crystals, dissolved.acid(), washed.water());
    }

    @Nullable
    private static Dissolved dissolve(Level world, ItemStack ore) {
        // Acid is offered in the amount RefineryChain.PLENTY. It is used only to match the recipe
        // and read its output.
        var acid = MekanismChemicals.SULFURIC_ACID.asStack(RefineryChain.PLENTY);
        ChemicalDissolutionRecipe recipe = MekanismRecipeType.DISSOLUTION.getInputCache().findFirstRecipe(world, ore, acid);
        if (recipe == null) {
            return null;
        }
        // stacks is RefineryChain.batches of the ore count against the recipe's item need. A count
        // of zero or less, or an empty slurry, ends the chain with null.
        long stacks = RefineryChain.batches(ore.getCount(), recipe.getItemInput().getNeededAmount(ore));
        ChemicalStack slurry = recipe.getOutput(ore, acid);
        if (stacks <= 0 || slurry.isEmpty()) {
            return null;
        }
        // Acid is the per-tick need times RefineryChain.perJob of the recipe's per-tick usage
        // times stacks. For example, a need of 1, a perJob of 100 and 3 stacks give 300.
        return new Dissolved(slurry.copyWithAmount(slurry.getAmount() * stacks),
                (long) recipe.getChemicalInput().getNeededAmount(acid) * RefineryChain.perJob(recipe.perTickUsage()) * stacks);
    }

    @Nullable
    private static Washed wash(Level world, ChemicalStack slurry) {
        // Water is offered as Integer.MAX_VALUE, so the fluid side only matches the recipe. The
        // amount charged comes from the recipe's need.
        var water = new FluidStack(Fluids.WATER, Integer.MAX_VALUE);
        FluidChemicalToChemicalRecipe recipe = MekanismRecipeType.WASHING.getInputCache()
                .findFirstRecipe(world, water, slurry);
        if (recipe == null) {
            return null;
        }
        long washes = RefineryChain.batches(slurry.getAmount(), recipe.getChemicalInput().getNeededAmount(slurry));
        ChemicalStack clean = recipe.getOutput(water, slurry);
        if (washes <= 0 || clean.isEmpty()) {
            return null;
        }
        // Water is the recipe's fluid need per wash times washes. For example, 5 per wash over 40
        // washes gives 200.
        return new Washed(clean.copyWithAmount(clean.getAmount() * washes),
                recipe.getFluidInput().getNeededAmount(water) * washes);
    }

    private static ItemStack crystallize(Level world, ChemicalStack clean) {
        ChemicalCrystallizerRecipe recipe = MekanismRecipeType.CRYSTALLIZING.getInputCache()
                .findFirstRecipe(world, clean);
        if (recipe == null) {
            return ItemStack.EMPTY;
        }
        // crystallizations counts batches of the recipe's chemical need in the clean slurry
        // amount.
        long crystallizations = RefineryChain.batches(clean.getAmount(), recipe.getInput().getNeededAmount(clean));
        ItemStack crystal = recipe.getOutput(clean);
        // The crystal total is checked as a long before narrowing to int. For example, 1 crystal
        // times 3,000,000,000 exceeds Integer.MAX_VALUE, so the result is EMPTY and crystals
        // returns null.
        if (crystallizations <= 0 || crystal.isEmpty() || (long) crystal.getCount() * crystallizations > Integer.MAX_VALUE) {
            return ItemStack.EMPTY;
        }
        return crystal.copyWithCount((int) (crystal.getCount() * crystallizations));
    }
}
