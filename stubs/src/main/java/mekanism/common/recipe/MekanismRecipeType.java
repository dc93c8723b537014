// Stand-in for the Mekanism mod: Mekanism's recipe types, each with a lookup cache over the level's recipe manager.
package mekanism.common.recipe;

import java.util.List;
import java.util.function.Function;
import mekanism.api.recipes.ChemicalCrystallizerRecipe;
import mekanism.api.recipes.ChemicalDissolutionRecipe;
import mekanism.api.recipes.FluidChemicalToChemicalRecipe;
import mekanism.api.recipes.ItemStackChemicalToItemStackRecipe;
import mekanism.api.recipes.ItemStackToChemicalRecipe;
import mekanism.api.recipes.ItemStackToItemStackRecipe;
import mekanism.api.recipes.basic.BasicItemStackToItemStackRecipe;
import mekanism.api.recipes.ingredients.ItemStackIngredient;
import mekanism.common.Mekanism;
import mekanism.common.recipe.lookup.cache.InputRecipeCache;
import mekanism.common.recipe.lookup.cache.InputRecipeCache.FluidChemical;
import mekanism.common.recipe.lookup.cache.InputRecipeCache.ItemChemical;
import mekanism.common.recipe.lookup.cache.InputRecipeCache.SingleChemical;
import mekanism.common.recipe.lookup.cache.InputRecipeCache.SingleItem;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.registries.DeferredRegister;

public class MekanismRecipeType<RECIPE extends Recipe<?>, CACHE extends InputRecipeCache<RECIPE>> implements RecipeType<RECIPE> {

    public static final DeferredRegister<RecipeType<?>> RECIPE_TYPES = DeferredRegister.create(Registries.RECIPE_TYPE, Mekanism.MODID);

    /**
     * Only nine types are registered in this stub. Mekanism registers many more, such as
     * compressing, combining and separating.
     */
    public static final MekanismRecipeType<ItemStackToItemStackRecipe, SingleItem<ItemStackToItemStackRecipe>> CRUSHING =
          register("crushing", type -> new SingleItem<>(type, ItemStackToItemStackRecipe::test));
    public static final MekanismRecipeType<ItemStackToItemStackRecipe, SingleItem<ItemStackToItemStackRecipe>> ENRICHING =
          register("enriching", type -> new SingleItem<>(type, ItemStackToItemStackRecipe::test));
    public static final MekanismRecipeType<ItemStackToItemStackRecipe, SingleItem<ItemStackToItemStackRecipe>> SMELTING =
          register("smelting", type -> new SingleItem<>(type, ItemStackToItemStackRecipe::test));
    public static final MekanismRecipeType<ItemStackToChemicalRecipe, SingleItem<ItemStackToChemicalRecipe>> CHEMICAL_CONVERSION =
          register("chemical_conversion", type -> new SingleItem<>(type, ItemStackToChemicalRecipe::test));
    public static final MekanismRecipeType<ItemStackChemicalToItemStackRecipe, ItemChemical<ItemStackChemicalToItemStackRecipe>> INJECTING =
          register("injecting", type -> new ItemChemical<>(type, ItemStackChemicalToItemStackRecipe::test));
    public static final MekanismRecipeType<ItemStackChemicalToItemStackRecipe, ItemChemical<ItemStackChemicalToItemStackRecipe>> PURIFYING =
          register("purifying", type -> new ItemChemical<>(type, ItemStackChemicalToItemStackRecipe::test));
    public static final MekanismRecipeType<ChemicalDissolutionRecipe, ItemChemical<ChemicalDissolutionRecipe>> DISSOLUTION =
          register("dissolution", type -> new ItemChemical<>(type, ChemicalDissolutionRecipe::test));
    public static final MekanismRecipeType<FluidChemicalToChemicalRecipe, FluidChemical<FluidChemicalToChemicalRecipe>> WASHING =
          register("washing", type -> new FluidChemical<>(type, FluidChemicalToChemicalRecipe::test));
    public static final MekanismRecipeType<ChemicalCrystallizerRecipe, SingleChemical<ChemicalCrystallizerRecipe>> CRYSTALLIZING =
          register("crystallizing", type -> new SingleChemical<>(type, ChemicalCrystallizerRecipe::test));

    private static <RECIPE extends Recipe<?>, CACHE extends InputRecipeCache<RECIPE>> MekanismRecipeType<RECIPE, CACHE> register(String name,
          Function<MekanismRecipeType<RECIPE, CACHE>, CACHE> cacheCreator) {
        MekanismRecipeType<RECIPE, CACHE> type = new MekanismRecipeType<>(Mekanism.rl(name), cacheCreator);
        RECIPE_TYPES.register(name, () -> type);
        return type;
    }

    private final ResourceLocation registryName;
    private final CACHE inputCache;

    private MekanismRecipeType(ResourceLocation registryName, Function<MekanismRecipeType<RECIPE, CACHE>, CACHE> cacheCreator) {
        this.registryName = registryName;
        this.inputCache = cacheCreator.apply(this);
    }

    public CACHE getInputCache() {
        return inputCache;
    }

    /**
     * This stub builds the list anew on every call and converts the furnace recipes each time.
     * Mekanism caches each type's recipes until recipes reload and leaves out incomplete ones.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<RecipeHolder<RECIPE>> getRecipes(Level level) {
        if (this == SMELTING) {
            // Mekanism smelts by the furnace recipes, each read as a one-item-in, result-out machine recipe.
            List<RecipeHolder<?>> furnace = (List) level.getRecipeManager().getAllRecipesFor((RecipeType) RecipeType.SMELTING);
            return (List) furnace.stream()
                  .filter(holder -> holder.value() instanceof SmeltingRecipe)
                  .map(holder -> new RecipeHolder<>(holder.id(), new BasicItemStackToItemStackRecipe(
                        new ItemStackIngredient(holder.value().getIngredients().getFirst(), 1),
                        holder.value().getResultItem(level.registryAccess()), SMELTING)))
                  .toList();
        }
        return (List) level.getRecipeManager().getAllRecipesFor((RecipeType) this);
    }

    @Override
    public String toString() {
        return registryName.toString();
    }
}
