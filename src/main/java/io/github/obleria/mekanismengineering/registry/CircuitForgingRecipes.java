/*
 * Registers the circuit-forging recipe type, its serializer and the four circuit forge factory
 * crafting serializers on two deferred registers in the mekanismengineering namespace. Each
 * crafting serializer wraps a Mekanism serializer and builds a ForgeFactoryCraftingRecipe from
 * four things: the parsed recipe, its own holder, the item of the tier below and an integer.
 * Nothing here is live until register(bus) is called with the mod event bus.
 */
package io.github.obleria.mekanismengineering.registry;

import com.mojang.serialization.MapCodec;

import io.github.obleria.mekanismengineering.MekanismEngineering;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.common.ForgeFactoryCraftingRecipe;
import io.github.obleria.mekanismengineering.recipe.CircuitForgingRecipe;

import mekanism.common.recipe.serializer.MekanismRecipeSerializer;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registers the circuit-forging recipe type, its serializer, and the serializers of the crafting
 * recipes for the circuit forge factories.
 */
public final class CircuitForgingRecipes {

    /**
     * Both registers only gather suppliers until register(bus) attaches them.
     */
    private static final DeferredRegister<RecipeType<?>> TYPES =
          DeferredRegister.create(Registries.RECIPE_TYPE, "mekanismengineering");
    private static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
          DeferredRegister.create(Registries.RECIPE_SERIALIZER, "mekanismengineering");

    /**
     * The registry key and the id given to RecipeType.simple share the path circuit_forging.
     */
    public static final DeferredHolder<RecipeType<?>, RecipeType<CircuitForgingRecipe>> TYPE =
          TYPES.register("circuit_forging",
                () -> RecipeType.simple(MekanismEngineering.rl("circuit_forging")));

    /**
     * Returns CircuitForgingRecipe's map codec for reading recipe data and its stream codec for
     * network sync.
     */
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<CircuitForgingRecipe>> SERIALIZER =
          SERIALIZERS.register("circuit_forging", () -> new RecipeSerializer<>() {
              @Override
              public MapCodec<CircuitForgingRecipe> codec() {
                  return CircuitForgingRecipe.CODEC;
              }

              @Override
              public StreamCodec<RegistryFriendlyByteBuf, CircuitForgingRecipe> streamCodec() {
                  return CircuitForgingRecipe.STREAM_CODEC;
              }
          });

    // Crafting recipes for each factory tier, each built on the previous tier's block.
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<ForgeFactoryCraftingRecipe>>
          BASIC_FACTORY_CRAFTING = SERIALIZERS.register("basic_circuit_forge_factory_crafting",
          () -> (RecipeSerializer) MekanismRecipeSerializer.wrapped(internal -> new ForgeFactoryCraftingRecipe(internal,
                CircuitForgingRecipes.BASIC_FACTORY_CRAFTING, EngineeringBlocks.CIRCUIT_FORGE::asItem, 14)));
    /**
     * The holder is named through its class-qualified field, which Java allows in the initializer,
     * and is read only when the inner lambda runs. The raw cast fits the wrapped serializer to the
     * declared generic type. The integers go 14, 18, 22 and 26 across the four tiers.
     */
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<ForgeFactoryCraftingRecipe>>
          ADVANCED_FACTORY_CRAFTING = SERIALIZERS.register("advanced_circuit_forge_factory_crafting",
          () -> (RecipeSerializer) MekanismRecipeSerializer.wrapped(internal -> new ForgeFactoryCraftingRecipe(internal,
                CircuitForgingRecipes.ADVANCED_FACTORY_CRAFTING, EngineeringBlocks.BASIC_CIRCUIT_FORGE_FACTORY::asItem,
                18)));
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<ForgeFactoryCraftingRecipe>>
          ELITE_FACTORY_CRAFTING = SERIALIZERS.register("elite_circuit_forge_factory_crafting",
          () -> (RecipeSerializer) MekanismRecipeSerializer.wrapped(internal -> new ForgeFactoryCraftingRecipe(internal,
                CircuitForgingRecipes.ELITE_FACTORY_CRAFTING, EngineeringBlocks.ADVANCED_CIRCUIT_FORGE_FACTORY::asItem,
                22)));
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<ForgeFactoryCraftingRecipe>>
          ULTIMATE_FACTORY_CRAFTING = SERIALIZERS.register("ultimate_circuit_forge_factory_crafting",
          () -> (RecipeSerializer) MekanismRecipeSerializer.wrapped(internal -> new ForgeFactoryCraftingRecipe(internal,
                CircuitForgingRecipes.ULTIMATE_FACTORY_CRAFTING, EngineeringBlocks.ELITE_CIRCUIT_FORGE_FACTORY::asItem,
                26)));

    /**
     * Must be called with the mod event bus before the registry events fire, or the holders above
     * stay unbound and get() on them fails.
     */
    public static void register(IEventBus bus) {
        TYPES.register(bus);
        SERIALIZERS.register(bus);
    }

    private CircuitForgingRecipes() {}
}
