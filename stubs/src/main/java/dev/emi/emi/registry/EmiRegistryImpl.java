// Stand-in for the EMI mod: the registry EMI hands plugins; it keeps what they add (nothing is shown).
package dev.emi.emi.registry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;

import net.minecraft.world.item.crafting.RecipeManager;

public final class EmiRegistryImpl implements EmiRegistry {
    private final RecipeManager recipeManager;
    private final Map<EmiRecipeCategory, List<EmiIngredient>> workstations = new LinkedHashMap<>();
    private final List<EmiRecipe> recipes = new ArrayList<>();
    private final Set<EmiStack> removed = new LinkedHashSet<>();

    public EmiRegistryImpl(RecipeManager recipeManager) {
        this.recipeManager = recipeManager;
    }

    @Override
    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    @Override
    public void addCategory(EmiRecipeCategory category) {
        workstations.putIfAbsent(category, new ArrayList<>());
    }

    @Override
    public void addWorkstation(EmiRecipeCategory category, EmiIngredient workstation) {
        workstations.computeIfAbsent(category, c -> new ArrayList<>()).add(workstation);
    }

    @Override
    public void addRecipe(EmiRecipe recipe) {
        recipes.add(recipe);
    }

    /**
     * Only records the stack; EMI removes it from the stacks it lists.
     */
    @Override
    public void removeEmiStacks(EmiStack stack) {
        removed.add(stack);
    }

    public Set<EmiRecipeCategory> categories() {
        return workstations.keySet();
    }

    public List<EmiIngredient> workstations(EmiRecipeCategory category) {
        return workstations.getOrDefault(category, List.of());
    }

    public List<EmiRecipe> recipes() {
        return recipes;
    }
}
