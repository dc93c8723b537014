/*
 * Reads every petrogenic recipe from the recipe manager, sorts them, and registers each one twice:
 * once in the synthesizer category and once in the plant category, with each copy bound to its
 * machine's rates. Categories are added first, then recipes, then each machine block as the
 * workstation of its own category. Each copy's id nests the original recipe id under the machine
 * name, so the two copies never share an id.
 */
package io.github.obleria.mekanismengineering.integration.emi.petro;

import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.stack.EmiStack;

import io.github.obleria.mekanismengineering.MekanismEngineering;
import io.github.obleria.mekanismengineering.common.petro.PetrogenicRates;
import io.github.obleria.mekanismengineering.integration.emi.EngineeringEmiCategory;
import io.github.obleria.mekanismengineering.recipe.PetrogenicRecipe;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;
import io.github.obleria.mekanismengineering.registry.EngineeringRecipes;

import java.util.Comparator;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.ItemLike;

/**
 * Petrogenic recipes and machine rates in the EMI viewer. Both machines are
 * registered as their own category and workstation, and every recipe is
 * shown once for each machine.
 */
public final class PetrogenicEmi {

    /**
     * The category ids end in petrogenic/synthesizer and petrogenic/plant, and each machine block
     * also serves as its category's icon.
     */
    private static final EmiRecipeCategory SYNTHESIZER =
            category("synthesizer", "block.mekanismengineering.petrogenic_synthesizer",
                    EngineeringBlocks.PETROGENIC_SYNTHESIZER);
    private static final EmiRecipeCategory PLANT =
            category("plant", "block.mekanismengineering.petrogenic_synthesis_plant",
                    EngineeringBlocks.PETROGENIC_SYNTHESIS_PLANT);

    private PetrogenicEmi() {}

    /**
     * Prefixes the id path with petrogenic/ and uses the block as the icon and the translated key
     * as the title.
     */
    private static EmiRecipeCategory category(String path, String title, ItemLike block) {
        return new EngineeringEmiCategory(
                MekanismEngineering.rl("petrogenic/" + path), EmiStack.of(block), Component.translatable(title));
    }

    public static void register(EmiRegistry registry) {
        registry.addCategory(SYNTHESIZER);
        registry.addCategory(PLANT);

        // Sorts by each recipe's order value, and by recipe id where orders tie, so the listing
        // order does not depend on the order the recipe manager hands recipes back.
        List<RecipeHolder<PetrogenicRecipe>> recipes = registry.getRecipeManager()
                .getAllRecipesFor(EngineeringRecipes.PETROGENIC.get())
                .stream()
                .sorted(Comparator.<RecipeHolder<PetrogenicRecipe>>comparingInt(
                                holder -> holder.value().order())
                        .thenComparing(RecipeHolder::id))
                .toList();
        for (RecipeHolder<PetrogenicRecipe> holder : recipes) {
            add(registry, holder.id(), holder.value());
        }

        registry.addWorkstation(SYNTHESIZER, EmiStack.of(EngineeringBlocks.PETROGENIC_SYNTHESIZER));
        registry.addWorkstation(PLANT, EmiStack.of(EngineeringBlocks.PETROGENIC_SYNTHESIS_PLANT));
    }

    private static void add(EmiRegistry registry, ResourceLocation id, PetrogenicRecipe recipe) {
        // Each machine gets its own copy of the recipe, so the ids are
        // scoped by machine to stay unique.
        registry.addRecipe(new PetrogenicEmiRecipe(SYNTHESIZER, scoped("synthesizer", id),
                PetrogenicRates.Machine.SYNTHESIZER, recipe));
        registry.addRecipe(new PetrogenicEmiRecipe(PLANT, scoped("plant", id),
                PetrogenicRates.Machine.PLANT, recipe));
    }

    /**
     * Example: scoped("plant", minecraft:foo/bar) gives the path
     * petrogenic/plant/minecraft/foo/bar. Keeping the original namespace in the path stops two
     * recipes with the same path but different namespaces from clashing.
     */
    private static ResourceLocation scoped(String machine, ResourceLocation id) {
        return MekanismEngineering.rl("petrogenic/" + machine + "/" + id.getNamespace() + "/" + id.getPath());
    }
}
