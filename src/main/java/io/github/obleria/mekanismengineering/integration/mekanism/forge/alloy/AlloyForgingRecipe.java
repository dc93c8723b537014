/*
 * Defines the alloy forge's data-driven recipe: an ingredient, a chemical id with a positive
 * amount, and a result stack. CODEC reads it from datapacks and validates each field, while
 * STREAM_CODEC sends the same four fields over the network. The result is copied on the way in and
 * on every way out, so no caller can change the stored stack. Matching does not go through the
 * vanilla recipe input; accepts tests a stack directly against the ingredient.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.github.obleria.mekanismengineering.registry.AlloyForgingRecipes;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

/**
 * A recipe of the alloy forge: one item in, one item out, spending an amount of a chemical.
 */
public record AlloyForgingRecipe(Ingredient input, String chemical, int amount, ItemStack result) implements Recipe<AlloyForgingRecipe.Input> {

	public AlloyForgingRecipe {
		// Copies the given stack so that later changes to the caller's stack cannot alter the
		// recipe.
		result = result.copy();
	}

	/** A copy of the result, never the stored stack. */
	@Override
	public ItemStack result() {
		return result.copy();
	}

	/** The chemical must be a valid resource location. */
	public static final MapCodec<AlloyForgingRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
			Ingredient.CODEC_NONEMPTY.fieldOf("input").forGetter(AlloyForgingRecipe::input),
			Codec.STRING.validate(AlloyForgingRecipe::validChemical).fieldOf("chemical").forGetter(AlloyForgingRecipe::chemical),
			ExtraCodecs.POSITIVE_INT.fieldOf("amount").forGetter(AlloyForgingRecipe::amount),
			ItemStack.STRICT_CODEC.fieldOf("result").forGetter(AlloyForgingRecipe::result)
	).apply(instance, AlloyForgingRecipe::new));

	private static DataResult<String> validChemical(String chemical) {
		// tryParse returns null for an id that breaks resource-location rules, such as one with
		// uppercase letters, and that turns the entry into a codec error.
		return ResourceLocation.tryParse(chemical) != null
				? DataResult.success(chemical)
				: DataResult.error(() -> "Not a chemical name: " + chemical);
	}

	/**
	 * The four codec pairs must stay in the constructor's argument order, since composite passes
	 * the decoded values to the constructor by position.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, AlloyForgingRecipe> STREAM_CODEC = StreamCodec.composite(
			Ingredient.CONTENTS_STREAM_CODEC,
			AlloyForgingRecipe::input,
			ByteBufCodecs.STRING_UTF8,
			AlloyForgingRecipe::chemical,
			ByteBufCodecs.VAR_INT,
			AlloyForgingRecipe::amount,
			ItemStack.STREAM_CODEC,
			AlloyForgingRecipe::result,
			AlloyForgingRecipe::new
	);

	/** An empty recipe input; these recipes are not matched against an inventory. */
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

	/** Whether a stack is a non-empty match for the recipe's input. */
	public boolean accepts(ItemStack stack) {
		// An empty stack is rejected before the ingredient test, so an empty slot never counts as
		// a match.
		return !stack.isEmpty() && input.test(stack);
	}

	/** Always matches; stacks are checked with {@link #accepts} instead. */
	@Override
	public boolean matches(Input container, Level level) {
		return true;
	}

	@Override
	public ItemStack assemble(Input container, HolderLookup.Provider registries) {
		return result.copy();
	}

	@Override
	public boolean canCraftInDimensions(int width, int height) {
		return true;
	}

	@Override
	public ItemStack getResultItem(HolderLookup.Provider registries) {
		return result.copy();
	}

	@Override
	public boolean isSpecial() {
		// Marked special, so the vanilla recipe book does not list it.
		return true;
	}

	@Override
	public RecipeSerializer<?> getSerializer() {
		return AlloyForgingRecipes.SERIALIZER.get();
	}

	@Override
	public RecipeType<?> getType() {
		return AlloyForgingRecipes.TYPE.get();
	}
}
