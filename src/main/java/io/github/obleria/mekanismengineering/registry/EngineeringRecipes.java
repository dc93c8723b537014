/*
 * Registers the mod's recipe types, recipe serializers and recipe condition codecs through three
 * NeoForge deferred registers, then attaches them and two sibling forging registries to the mod
 * event bus. Loading the class runs every static initializer in textual order, so all entries
 * below are queued before register(bus) attaches the registers. Most serializers wrap a crafting
 * recipe class with Mekanism's wrapped serializer, and three of them hand GiveBackCraftingRecipe
 * its own serializer holder plus an item supplier. The petrogenic entries pair a simple recipe
 * type with a serializer built from the recipe's own codecs.
 */
package io.github.obleria.mekanismengineering.registry;

import com.mojang.serialization.MapCodec;

import io.github.obleria.mekanismengineering.MekanismEngineering;
import io.github.obleria.mekanismengineering.integration.mekanism.overclocker.OverclockerUpgradeRecipe;
import io.github.obleria.mekanismengineering.integration.mekanism.pump.QuantumDigitalPumpCraftingRecipe;
import io.github.obleria.mekanismengineering.integration.mekanism.pump.QuantumPumpCraftingRecipe;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumMinerCraftingRecipe;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumNetworkConvertRecipe;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.ReceiverUpgradeRecipe;
import io.github.obleria.mekanismengineering.integration.mekanism.recipe.GiveBackCraftingRecipe;
import io.github.obleria.mekanismengineering.integration.mekanism.teleport.TeleporterUpgradeRecipe;
import io.github.obleria.mekanismengineering.recipe.ForgeEnabledCondition;
import io.github.obleria.mekanismengineering.recipe.OverclockerEnabledCondition;
import io.github.obleria.mekanismengineering.recipe.PetrogenicRecipe;

import mekanism.common.recipe.serializer.MekanismRecipeSerializer;
import mekanism.common.registries.MekanismBlocks;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.conditions.ICondition;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class EngineeringRecipes {

    /**
     * Used as the recipe type's registry name, its RecipeType.simple id and the serializer's
     * registry name, so all three stay the same string.
     */
    private static final String PETROGENIC_KEY = "petrogenic";

    /**
     * The three registers must be declared above the static block and the holder fields, because
     * static initializers run top to bottom and would otherwise see null.
     */
    private static final DeferredRegister<RecipeType<?>> TYPES = DeferredRegister.create(Registries.RECIPE_TYPE, "mekanismengineering");
    private static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS = DeferredRegister.create(Registries.RECIPE_SERIALIZER, "mekanismengineering");
    private static final DeferredRegister<MapCodec<? extends ICondition>> CONDITIONS =
            DeferredRegister.create(NeoForgeRegistries.Keys.CONDITION_CODECS, "mekanismengineering");

    static {
        // Registering these codecs is what lets recipe files refer to the overclocker_enabled and
        // forge_enabled condition ids.
        CONDITIONS.register("overclocker_enabled", () -> OverclockerEnabledCondition.MAP_CODEC);
        CONDITIONS.register("forge_enabled", () -> ForgeEnabledCondition.MAP_CODEC);
    }

    /**
     * Call once while the mod is being constructed, with the mod event bus; by the time this body
     * runs, class loading has already queued every holder in this class, and the registers create
     * the entries when the bus fires its registry events.
     */
    public static void register(IEventBus bus) {
        TYPES.register(bus);
        SERIALIZERS.register(bus);
        CONDITIONS.register(bus);
        // The forging recipe registries live in their own classes and are attached to the same bus
        // here.
        AlloyForgingRecipes.register(bus);
        CircuitForgingRecipes.register(bus);
    }

    /**
     * Each supplier runs only when the registry event fires, building a Mekanism wrapped
     * serializer whose constructor reference receives the wrapped recipe.
     */
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<QuantumMinerCraftingRecipe>> QUANTUM_MINER_CRAFTING =
            SERIALIZERS.register("quantum_miner_crafting", () -> MekanismRecipeSerializer.wrapped(QuantumMinerCraftingRecipe::new));

    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<QuantumDigitalPumpCraftingRecipe>> QUANTUM_DIGITAL_PUMP_CRAFTING =
            SERIALIZERS.register("quantum_digital_pump_crafting", () -> MekanismRecipeSerializer.wrapped(QuantumDigitalPumpCraftingRecipe::new));

    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<QuantumPumpCraftingRecipe>> QUANTUM_PUMP_CRAFTING =
            SERIALIZERS.register("quantum_pump_crafting", () -> MekanismRecipeSerializer.wrapped(QuantumPumpCraftingRecipe::new));

    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<ReceiverUpgradeRecipe>> RECEIVER_UPGRADE =
            SERIALIZERS.register("receiver_upgrade", () -> MekanismRecipeSerializer.wrapped(ReceiverUpgradeRecipe::new));

    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<OverclockerUpgradeRecipe>> OVERCLOCKER_UPGRADE =
            SERIALIZERS.register("overclocker_upgrade", () -> MekanismRecipeSerializer.wrapped(OverclockerUpgradeRecipe::new));

    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<QuantumNetworkConvertRecipe>> NETWORK_CONVERT =
            SERIALIZERS.register("quantum_network_convert", () -> MekanismRecipeSerializer.wrapped(QuantumNetworkConvertRecipe::new));

    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<TeleporterUpgradeRecipe>> TELEPORTER_UPGRADE =
            SERIALIZERS.register("teleporter_upgrade", () -> MekanismRecipeSerializer.wrapped(TeleporterUpgradeRecipe::new));

    /**
     * The recipe gets this serializer's own holder; the qualified name is needed because a simple
     * name would be an illegal self-reference in the field's initializer, and the holder is
     * already assigned when the lambda later runs.
     */
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<GiveBackCraftingRecipe>> SYNTHESIZER_CRAFTING =
            SERIALIZERS.register("petrogenic_synthesizer_crafting", () -> MekanismRecipeSerializer.wrapped(internal ->
                    new GiveBackCraftingRecipe(internal, EngineeringRecipes.SYNTHESIZER_CRAFTING, MekanismBlocks.ELECTRIC_PUMP::asItem)));

    /**
     * Same pattern as SYNTHESIZER_CRAFTING, with the petrogenic synthesizer block's item; the
     * method reference defers the asItem call until the recipe asks for it.
     */
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<GiveBackCraftingRecipe>> PLANT_CRAFTING =
            SERIALIZERS.register("petrogenic_plant_crafting", () -> MekanismRecipeSerializer.wrapped(internal ->
                    new GiveBackCraftingRecipe(internal, EngineeringRecipes.PLANT_CRAFTING, EngineeringBlocks.PETROGENIC_SYNTHESIZER::asItem)));

    /**
     * Same pattern, supplying Mekanism's chargepad item.
     */
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<GiveBackCraftingRecipe>> CHARGEPAD_CRAFTING =
            SERIALIZERS.register("quantum_chargepad_crafting", () -> MekanismRecipeSerializer.wrapped(internal ->
                    new GiveBackCraftingRecipe(internal, EngineeringRecipes.CHARGEPAD_CRAFTING, MekanismBlocks.CHARGEPAD::asItem)));

    /**
     * Pairs with PETROGENIC_SERIALIZER, which is registered under the same key.
     */
    public static final DeferredHolder<RecipeType<?>, RecipeType<PetrogenicRecipe>> PETROGENIC =
            TYPES.register(PETROGENIC_KEY, () -> RecipeType.simple(MekanismEngineering.rl(PETROGENIC_KEY)));

    /**
     * The anonymous serializer delegates to the recipe's codecs: codec() reads datapack recipe
     * data and streamCodec() carries recipes from server to client.
     */
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<PetrogenicRecipe>> PETROGENIC_SERIALIZER =
            SERIALIZERS.register(PETROGENIC_KEY, () -> new RecipeSerializer<>() {
                @Override
                public MapCodec<PetrogenicRecipe> codec() {
                    return PetrogenicRecipe.CODEC;
                }

                @Override
                public StreamCodec<RegistryFriendlyByteBuf, PetrogenicRecipe> streamCodec() {
                    return PetrogenicRecipe.STREAM_CODEC;
                }
            });

    /**
     * Holds only static registrations, so no instances are made.
     */
    private EngineeringRecipes() {}
}
