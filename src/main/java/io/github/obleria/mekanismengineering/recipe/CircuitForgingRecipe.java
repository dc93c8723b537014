/*
 * Defines a circuit forging recipe for one tier: an item tag for the input, an osmium count, four
 * non-negative circuit counts and a result stack. CODEC reads the recipe from data files and
 * STREAM_CODEC sends it to clients, and both build it through the canonical constructor, which
 * copies the result. The recipe takes no real input: matches always succeeds and Input holds no
 * items, so CircuitRecipes chooses recipes by tier instead. The result stack is copied when it
 * comes in and each time it is read, so a caller can change the stack it gets without changing the
 * stored recipe.
 */
package io.github.obleria.mekanismengineering.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.github.obleria.mekanismengineering.common.circuit.CircuitCost;
import io.github.obleria.mekanismengineering.common.circuit.CircuitPlanner;
import io.github.obleria.mekanismengineering.registry.CircuitForgingRecipes;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

public record CircuitForgingRecipe(int tier, ResourceLocation input, int osmium, int redstone, int infused,
                                   int reinforced, int atomic, ItemStack result) implements Recipe<CircuitForgingRecipe.Input> {

    /**
     * Tier must lie between 1 and CircuitPlanner.TIERS, and osmium must lie between 1 and 64. The
     * other four counts default to 0 and must not be negative. A missing input defaults to the
     * c:ingots/osmium tag, and CircuitRecipes treats an input path starting with storage_blocks/
     * as a block recipe.
     */
    public static final MapCodec<CircuitForgingRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Codec.intRange(1, CircuitPlanner.TIERS).fieldOf("tier").forGetter(CircuitForgingRecipe::tier),
            ResourceLocation.CODEC.optionalFieldOf("input", ResourceLocation.parse("c:ingots/osmium")).forGetter(CircuitForgingRecipe::input),
            Codec.intRange(1, 64).optionalFieldOf("osmium", 1).forGetter(CircuitForgingRecipe::osmium),
            ExtraCodecs.NON_NEGATIVE_INT.optionalFieldOf("redstone", 0).forGetter(CircuitForgingRecipe::redstone),
            ExtraCodecs.NON_NEGATIVE_INT.optionalFieldOf("infused", 0).forGetter(CircuitForgingRecipe::infused),
            ExtraCodecs.NON_NEGATIVE_INT.optionalFieldOf("reinforced", 0).forGetter(CircuitForgingRecipe::reinforced),
            ExtraCodecs.NON_NEGATIVE_INT.optionalFieldOf("atomic", 0).forGetter(CircuitForgingRecipe::atomic),
            ItemStack.STRICT_CODEC.fieldOf("result").forGetter(CircuitForgingRecipe::result)
    ).apply(instance, CircuitForgingRecipe::new));

    /**
     * The encoder writes the fields in record component order. The decoder passes them to the
     * constructor by position, so the two lambdas must keep the same order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CircuitForgingRecipe> STREAM_CODEC = StreamCodec.of(
        (buffer, recipe) -> {
            buffer.writeVarInt(recipe.tier);
            buffer.writeResourceLocation(recipe.input);
            buffer.writeVarInt(recipe.osmium);
            buffer.writeVarInt(recipe.redstone);
            buffer.writeVarInt(recipe.infused);
            buffer.writeVarInt(recipe.reinforced);
            buffer.writeVarInt(recipe.atomic);
            ItemStack.STREAM_CODEC.encode(buffer, recipe.result);
        },
        buffer -> new CircuitForgingRecipe(
            buffer.readVarInt(),
            buffer.readResourceLocation(),
            buffer.readVarInt(),
            buffer.readVarInt(),
            buffer.readVarInt(),
            buffer.readVarInt(),
            buffer.readVarInt(),
            ItemStack.STREAM_CODEC.decode(buffer)
        )
    );

    /**
     * The incoming stack is copied, so the record never shares a stack with the codec or with
     * whoever built it.
     */
    public CircuitForgingRecipe {
        result = result.copy();
    }

    /**
     * This overrides the record accessor so that each call, including CODEC's getter, returns a
     * new copy of the stored stack.
     */
    public ItemStack result() {
        return result.copy();
    }

    /**
     * The tag key is rebuilt from input on each call. For example, the default input gives the
     * item tag c:ingots/osmium.
     */
    public TagKey<Item> inputTag() {
        return TagKey.create(Registries.ITEM, input());
    }

    /**
     * The cost packs the tier and the five counts in declaration order for the planner.
     */
    public CircuitCost cost() {
        return new CircuitCost(tier(), osmium(), redstone(), infused(), reinforced(), atomic());
    }

    @Override
    public boolean matches(Input crafting, Level level) {
        // This is always true because Input carries no items; which recipe applies is decided by
        // tier.
        return true;
    }

    @Override
    public ItemStack assemble(Input crafting, HolderLookup.Provider registries) {
        return result.copy();
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return true;
    }

    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return result.copy();
    }

    @Override
    public boolean isSpecial() {
        return true;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return CircuitForgingRecipes.SERIALIZER.get();
    }

    @Override
    public RecipeType<?> getType() {
        return CircuitForgingRecipes.TYPE.get();
    }

    /**
     * The input is empty: its size is 0 and every index gives ItemStack.EMPTY.
     */
    public record Input() implements RecipeInput {
        @Override
        public ItemStack getItem(int index) {
            return ItemStack.EMPTY;
        }

        @Override
        public int size() {
            return 0;
        }
    }
}
