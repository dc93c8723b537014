package io.github.obleria.mekanismengineering.recipe;

import net.minecraft.resources.ResourceLocation;

/**
 * A recipe paired with its id.
 */
public record RecipeHolder<T>(ResourceLocation id, T value) {
}
