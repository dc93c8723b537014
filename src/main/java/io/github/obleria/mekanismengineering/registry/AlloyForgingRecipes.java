/*
 * Registers one recipe type and a group of serializers on two deferred registers under the
 * mekanismengineering namespace, and looks up the loaded alloy-forging recipes. The alloy-forging
 * serializer returns the codecs that AlloyForgingRecipe defines. Each crafting serializer wraps a
 * Mekanism serializer and builds a ForgeFactoryCraftingRecipe from four things: the parsed recipe,
 * its own holder, the item of the tier below and an integer. register(bus) must run before any
 * holder here is resolved, and all(level) relies on the type holder being bound.
 */
package io.github.obleria.mekanismengineering.registry;

import com.mojang.serialization.MapCodec;

import io.github.obleria.mekanismengineering.MekanismEngineering;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy.AlloyForgingRecipe;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.common.ForgeFactoryCraftingRecipe;

import java.util.List;

import mekanism.common.recipe.serializer.MekanismRecipeSerializer;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.jetbrains.annotations.Nullable;

/**
 * Registers the alloy-forging recipe type, its serializer, and the serializers of the crafting
 * recipes for the alloy forge factories and the radiant and exoversal forge tiers.
 */
public final class AlloyForgingRecipes {

    /**
     * Both registers only collect suppliers; nothing reaches the game registries until
     * register(bus) attaches them to an event bus.
     */
    private static final DeferredRegister<RecipeType<?>> TYPES =
          DeferredRegister.create(Registries.RECIPE_TYPE, "mekanismengineering");
    private static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
          DeferredRegister.create(Registries.RECIPE_SERIALIZER, "mekanismengineering");

    /**
     * The registry key and the id passed to RecipeType.simple use the same path, alloy_forging, in
     * the same namespace.
     */
    public static final DeferredHolder<RecipeType<?>, RecipeType<AlloyForgingRecipe>> TYPE =
          TYPES.register("alloy_forging",
                () -> RecipeType.simple(MekanismEngineering.rl("alloy_forging")));
    /**
     * An anonymous serializer that returns AlloyForgingRecipe's map codec, used to read recipe
     * data, and its stream codec, used to send recipes over the network.
     */
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<AlloyForgingRecipe>> SERIALIZER =
          SERIALIZERS.register("alloy_forging", () -> new RecipeSerializer<>() {
              @Override
              public MapCodec<AlloyForgingRecipe> codec() {
                  return AlloyForgingRecipe.CODEC;
              }

              @Override
              public StreamCodec<RegistryFriendlyByteBuf, AlloyForgingRecipe> streamCodec() {
                  return AlloyForgingRecipe.STREAM_CODEC;
              }
          });

    // Crafting recipes for each tier, each built on the previous tier's block.
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<ForgeFactoryCraftingRecipe>>
          BASIC_FACTORY_CRAFTING = SERIALIZERS.register("basic_alloy_forge_factory_crafting",
          () -> (RecipeSerializer) MekanismRecipeSerializer.wrapped(internal -> new ForgeFactoryCraftingRecipe(internal,
                AlloyForgingRecipes.BASIC_FACTORY_CRAFTING, EngineeringBlocks.ALLOY_FORGE::asItem, 10)));
    /**
     * The inner lambda reaches its own holder through the class-qualified name, which Java accepts
     * inside a field initializer, and reads it only when that lambda runs. The raw
     * RecipeSerializer cast makes the wrapped serializer fit the declared generic type.
     */
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<ForgeFactoryCraftingRecipe>>
          ADVANCED_FACTORY_CRAFTING = SERIALIZERS.register("advanced_alloy_forge_factory_crafting",
          () -> (RecipeSerializer) MekanismRecipeSerializer.wrapped(internal -> new ForgeFactoryCraftingRecipe(internal,
                AlloyForgingRecipes.ADVANCED_FACTORY_CRAFTING, EngineeringBlocks.BASIC_ALLOY_FORGE_FACTORY::asItem, 14)));
    /**
     * The trailing integers step by four across the factory tiers, 10, 14, 18 and 22, and are
     * passed unchanged to ForgeFactoryCraftingRecipe.
     */
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<ForgeFactoryCraftingRecipe>>
          ELITE_FACTORY_CRAFTING = SERIALIZERS.register("elite_alloy_forge_factory_crafting",
          () -> (RecipeSerializer) MekanismRecipeSerializer.wrapped(internal -> new ForgeFactoryCraftingRecipe(internal,
                AlloyForgingRecipes.ELITE_FACTORY_CRAFTING, EngineeringBlocks.ADVANCED_ALLOY_FORGE_FACTORY::asItem,
                18)));
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<ForgeFactoryCraftingRecipe>>
          ULTIMATE_FACTORY_CRAFTING = SERIALIZERS.register("ultimate_alloy_forge_factory_crafting",
          () -> (RecipeSerializer) MekanismRecipeSerializer.wrapped(internal -> new ForgeFactoryCraftingRecipe(internal,
                AlloyForgingRecipes.ULTIMATE_FACTORY_CRAFTING, EngineeringBlocks.ELITE_ALLOY_FORGE_FACTORY::asItem,
                22)));

    // Radiant Forge tiers.
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<ForgeFactoryCraftingRecipe>>
          SUPREME_RADIANT_CRAFTING = SERIALIZERS.register("supreme_radiant_forge_crafting",
          () -> (RecipeSerializer) MekanismRecipeSerializer.wrapped(internal -> new ForgeFactoryCraftingRecipe(internal,
                AlloyForgingRecipes.SUPREME_RADIANT_CRAFTING, EngineeringBlocks.ABSOLUTE_RADIANT_FORGE::asItem, 23)));
    /**
     * Unlike the factory chain, every radiant and exoversal tier passes 23, and each takes the
     * item of the radiant or exoversal forge block one tier below it.
     */
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<ForgeFactoryCraftingRecipe>>
          COSMIC_RADIANT_CRAFTING = SERIALIZERS.register("cosmic_radiant_forge_crafting",
          () -> (RecipeSerializer) MekanismRecipeSerializer.wrapped(internal -> new ForgeFactoryCraftingRecipe(internal,
                AlloyForgingRecipes.COSMIC_RADIANT_CRAFTING, EngineeringBlocks.SUPREME_RADIANT_FORGE::asItem, 23)));
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<ForgeFactoryCraftingRecipe>>
          INFINITE_RADIANT_CRAFTING = SERIALIZERS.register("infinite_radiant_forge_crafting",
          () -> (RecipeSerializer) MekanismRecipeSerializer.wrapped(internal -> new ForgeFactoryCraftingRecipe(internal,
                AlloyForgingRecipes.INFINITE_RADIANT_CRAFTING, EngineeringBlocks.COSMIC_RADIANT_FORGE::asItem, 23)));

    // Exoversal Forge tiers.
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<ForgeFactoryCraftingRecipe>>
          QUANTUM_EXOVERSAL_CRAFTING = SERIALIZERS.register("quantum_exoversal_forge_crafting",
          () -> (RecipeSerializer) MekanismRecipeSerializer.wrapped(internal -> new ForgeFactoryCraftingRecipe(internal,
                AlloyForgingRecipes.QUANTUM_EXOVERSAL_CRAFTING, EngineeringBlocks.OVERCLOCKED_EXOVERSAL_FORGE::asItem,
                23)));
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<ForgeFactoryCraftingRecipe>>
          DENSE_EXOVERSAL_CRAFTING = SERIALIZERS.register("dense_exoversal_forge_crafting",
          () -> (RecipeSerializer) MekanismRecipeSerializer.wrapped(internal -> new ForgeFactoryCraftingRecipe(internal,
                AlloyForgingRecipes.DENSE_EXOVERSAL_CRAFTING, EngineeringBlocks.QUANTUM_EXOVERSAL_FORGE::asItem, 23)));
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<ForgeFactoryCraftingRecipe>>
          MULTIVERSAL_EXOVERSAL_CRAFTING = SERIALIZERS.register("multiversal_exoversal_forge_crafting",
          () -> (RecipeSerializer) MekanismRecipeSerializer.wrapped(internal -> new ForgeFactoryCraftingRecipe(internal,
                AlloyForgingRecipes.MULTIVERSAL_EXOVERSAL_CRAFTING, EngineeringBlocks.DENSE_EXOVERSAL_FORGE::asItem,
                23)));

    private AlloyForgingRecipes() {
    }

    /** Registers the alloy-forging recipe type and the serializers. */
    public static void register(IEventBus bus) {
        // Both registers must be attached to the mod event bus before the registry events run;
        // without this the holders above never bind, and get() on them fails.
        TYPES.register(bus);
        SERIALIZERS.register(bus);
    }

    /** The loaded alloy-forging recipes, read from the recipe manager. Empty when there is no level. */
    public static List<AlloyForgingRecipe> all(@Nullable Level level) {
        // With no level there is no recipe manager to ask, so an empty immutable list is returned
        // instead.
        if (level == null) return List.of();
        // Each RecipeHolder is unwrapped to its recipe and the ids are dropped. Stream.toList
        // yields an unmodifiable list holding the recipes the manager has at the moment of the
        // call.
        return level.getRecipeManager().getAllRecipesFor(TYPE.get()).stream()
              .map(RecipeHolder::value)
              .toList();
    }
}
