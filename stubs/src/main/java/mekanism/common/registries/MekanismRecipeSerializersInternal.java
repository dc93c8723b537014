// Stand-in for the Mekanism mod: the serializers of Mekanism's machine recipes (crushing ... crystallizing), registered on its mod bus.
package mekanism.common.registries;

import mekanism.api.recipes.basic.BasicChemicalCrystallizerRecipe;
import mekanism.api.recipes.basic.BasicChemicalDissolutionRecipe;
import mekanism.api.recipes.basic.BasicFluidChemicalToChemicalRecipe;
import mekanism.api.recipes.basic.BasicItemStackChemicalToItemStackRecipe;
import mekanism.api.recipes.basic.BasicItemStackToItemStackRecipe;
import mekanism.common.Mekanism;
import mekanism.common.recipe.MekanismRecipeType;
import mekanism.common.recipe.serializer.CodecRecipeSerializer;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class MekanismRecipeSerializersInternal {

    public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS = DeferredRegister.create(Registries.RECIPE_SERIALIZER, Mekanism.MODID);

    /**
     * Only seven machine serializers are registered in this stub; Mekanism itself registers one
     * for every recipe kind its machines use, such as combining and sawing.
     */
    public static final DeferredHolder<RecipeSerializer<?>, CodecRecipeSerializer<BasicItemStackToItemStackRecipe>> CRUSHING =
          RECIPE_SERIALIZERS.register("crushing", () -> new CodecRecipeSerializer<>(BasicItemStackToItemStackRecipe.codec(MekanismRecipeType.CRUSHING)));
    public static final DeferredHolder<RecipeSerializer<?>, CodecRecipeSerializer<BasicItemStackToItemStackRecipe>> ENRICHING =
          RECIPE_SERIALIZERS.register("enriching", () -> new CodecRecipeSerializer<>(BasicItemStackToItemStackRecipe.codec(MekanismRecipeType.ENRICHING)));
    public static final DeferredHolder<RecipeSerializer<?>, CodecRecipeSerializer<BasicItemStackChemicalToItemStackRecipe>> INJECTING =
          RECIPE_SERIALIZERS.register("injecting", () -> new CodecRecipeSerializer<>(BasicItemStackChemicalToItemStackRecipe.codec(MekanismRecipeType.INJECTING)));
    public static final DeferredHolder<RecipeSerializer<?>, CodecRecipeSerializer<BasicItemStackChemicalToItemStackRecipe>> PURIFYING =
          RECIPE_SERIALIZERS.register("purifying", () -> new CodecRecipeSerializer<>(BasicItemStackChemicalToItemStackRecipe.codec(MekanismRecipeType.PURIFYING)));
    public static final DeferredHolder<RecipeSerializer<?>, CodecRecipeSerializer<BasicChemicalDissolutionRecipe>> DISSOLUTION =
          RECIPE_SERIALIZERS.register("dissolution", () -> new CodecRecipeSerializer<>(BasicChemicalDissolutionRecipe.CODEC));
    public static final DeferredHolder<RecipeSerializer<?>, CodecRecipeSerializer<BasicFluidChemicalToChemicalRecipe>> WASHING =
          RECIPE_SERIALIZERS.register("washing", () -> new CodecRecipeSerializer<>(BasicFluidChemicalToChemicalRecipe.CODEC));
    public static final DeferredHolder<RecipeSerializer<?>, CodecRecipeSerializer<BasicChemicalCrystallizerRecipe>> CRYSTALLIZING =
          RECIPE_SERIALIZERS.register("crystallizing", () -> new CodecRecipeSerializer<>(BasicChemicalCrystallizerRecipe.CODEC));

    private MekanismRecipeSerializersInternal() {
    }

    /** The registered serializer whose id matches a recipe type's id. */
    public static RecipeSerializer<?> of(MekanismRecipeType<?, ?> type) {
        return net.minecraft.core.registries.BuiltInRegistries.RECIPE_SERIALIZER.get(net.minecraft.resources.ResourceLocation.parse(type.toString()));
    }
}
