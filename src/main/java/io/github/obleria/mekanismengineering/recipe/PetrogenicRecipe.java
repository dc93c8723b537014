/*
 * Defines a petrogenic recipe: water and lava amounts, a time and an energy factor, a sort order
 * and a result stack. CODEC reads it from data, checking ranges and requiring that the result fits
 * in one slot. STREAM_CODEC sends the same fields to clients. Like the circuit recipe it takes no
 * input and always matches, so PetrogenicRecipes picks recipes by order and id, and cost() gives
 * the amounts.
 */
package io.github.obleria.mekanismengineering.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.github.obleria.mekanismengineering.common.petro.PetrogenicRates;
import io.github.obleria.mekanismengineering.registry.EngineeringRecipes;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

public record PetrogenicRecipe(int water, int lava, double time, double energy, int order, ItemStack result)
        implements Recipe<PetrogenicRecipe.Input> {

    /**
     * Water and lava are required and must not be negative. Time must lie between 0.05 and 1000
     * and energy between 0 and 1000, and both default to 1.0. Order may be any int and defaults to
     * 0.
     */
    public static final MapCodec<PetrogenicRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            ExtraCodecs.NON_NEGATIVE_INT.fieldOf("water").forGetter(PetrogenicRecipe::water),
            ExtraCodecs.NON_NEGATIVE_INT.fieldOf("lava").forGetter(PetrogenicRecipe::lava),
            Codec.doubleRange(0.05, 1000).optionalFieldOf("time", 1.0).forGetter(PetrogenicRecipe::time),
            Codec.doubleRange(0, 1000).optionalFieldOf("energy", 1.0).forGetter(PetrogenicRecipe::energy),
            Codec.INT.optionalFieldOf("order", 0).forGetter(PetrogenicRecipe::order),
            ItemStack.STRICT_CODEC.validate(PetrogenicRecipe::fitsOneSlot).fieldOf("result").forGetter(PetrogenicRecipe::result)
    ).apply(instance, PetrogenicRecipe::new));

    /**
     * The limit is the smaller of 64 and the item's own max stack size. For example, 20 ender
     * pearls, which stack to 16, fails with "20 > 16".
     */
    private static DataResult<ItemStack> fitsOneSlot(ItemStack result) {
        int most = Math.min(64, result.getMaxStackSize());
        return result.getCount() <= most
                ? DataResult.success(result)
                : DataResult.error(() -> "A petrogenic result must fit one slot: " + result.getCount() + " > " + most);
    }

    /**
     * The fields are encoded and decoded in constructor parameter order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PetrogenicRecipe> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, PetrogenicRecipe::water,
            ByteBufCodecs.VAR_INT, PetrogenicRecipe::lava,
            ByteBufCodecs.DOUBLE, PetrogenicRecipe::time,
            ByteBufCodecs.DOUBLE, PetrogenicRecipe::energy,
            ByteBufCodecs.VAR_INT, PetrogenicRecipe::order,
            ItemStack.STREAM_CODEC, PetrogenicRecipe::result,
            PetrogenicRecipe::new
    );

    /**
     * The cost carries water, lava, time and energy; order and result are left out.
     */
    public PetrogenicRates.Cost cost() {
        return new PetrogenicRates.Cost(water, lava, time, energy);
    }

    @Override
    public boolean matches(Input input, Level level) {
        return true;
    }

    @Override
    public ItemStack assemble(Input input, HolderLookup.Provider registries) {
        // A copy is returned, so changing the crafted stack leaves the stored result unchanged.
        return result.copy();
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return true;
    }

    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return result;
    }

    @Override
    public boolean isSpecial() {
        return true;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return EngineeringRecipes.PETROGENIC_SERIALIZER.get();
    }

    @Override
    public RecipeType<?> getType() {
        return EngineeringRecipes.PETROGENIC.get();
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
