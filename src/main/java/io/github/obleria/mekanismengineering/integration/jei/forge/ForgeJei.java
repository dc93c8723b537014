/*
 * Registers this addon's alloy forging and circuit forging recipes with the JEI recipe viewer:
 * their categories, recipe lists, recipe catalysts, a GUI click handler, and items hidden from the
 * ingredient list. Each public static method serves one JEI registration hook and keeps no state
 * between calls. Recipe lists come from the client's currently loaded level. When there is no
 * level, or the viewer settings turn a recipe kind off, that category is registered with an empty
 * list.
 */
package io.github.obleria.mekanismengineering.integration.jei.forge;

import io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy.AlloyForgingRecipe;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy.AlloyTier;
import io.github.obleria.mekanismengineering.integration.viewer.ForgeSheets;
import io.github.obleria.mekanismengineering.recipe.CircuitForgingRecipe;
import io.github.obleria.mekanismengineering.recipe.CircuitRecipes;
import io.github.obleria.mekanismengineering.registry.AddonPresence;
import io.github.obleria.mekanismengineering.registry.AlloyForgingRecipes;
import io.github.obleria.mekanismengineering.registry.CircuitForgingRecipes;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;

import java.util.List;
import java.util.stream.Stream;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** JEI API implementation. */
public final class ForgeJei {
	private ForgeJei() {}

	public static void categories(IRecipeCategoryRegistration registration) {
		// Both categories are built from the same JEI GUI helper, which they use to draw their
		// backgrounds and widgets.
		IGuiHelper gui = registration.getJeiHelpers().getGuiHelper();
		registration.addRecipeCategories(new AlloyForgingCategory(gui), new CircuitForgingCategory(gui));
	}

	public static void recipes(IRecipeRegistration registration) {
		// The client level is null before a world is loaded; the overload below handles that by
		// registering empty recipe lists.
		recipes(registration, Minecraft.getInstance().level);
	}

	private static void recipes(IRecipeRegistration registration, @Nullable Level level) {
		// Only alloy steps that belong to a tier chain are listed.
		var allSteps = level != null && ForgeSheets.alloyRecipesShown()
				? level.getRecipeManager().getAllRecipesFor(AlloyForgingRecipes.TYPE.get()) : List.<RecipeHolder<AlloyForgingRecipe>>of();
		// The filter runs on the chemical of each recipe, so an alloy recipe whose chemical is in
		// no tier chain is left out even when alloy recipes are shown.
		registration.addRecipes(AlloyForgingCategory.TYPE, allSteps.stream()
				.filter(holder -> AlloyTier.isOfAChain(holder.value().chemical()))
				.toList());
		// The shown circuit recipes are picked by recipe id.
		var allCircuits = level != null && ForgeSheets.circuitRecipesShown()
				? level.getRecipeManager().getAllRecipesFor(CircuitForgingRecipes.TYPE.get()) : List.<RecipeHolder<CircuitForgingRecipe>>of();
		// The level, which may be null, is passed through, and each holder's id is turned into a
		// string so that shownAmong can match recipes against the ids it shows.
		registration.addRecipes(CircuitForgingCategory.TYPE, CircuitRecipes.shownAmong(level, allCircuits, holder -> holder.id().toString()));
	}

	public static void guiHandlers(IGuiHandlerRegistration registration) {
		// The forge arrow click handler is registered only when ForgeArrowHandler reports EMI as
		// not loaded.
		if (!ForgeArrowHandler.emiLoaded()) {
			ForgeArrowHandler.register(registration);
		}
	}

	/** Hides the alloy and circuit forge items marked hidden from item listings. */
	public static void runtime(IJeiRuntime runtime) {
		List<ItemStack> hidden = Stream.concat(
				EngineeringBlocks.hiddenAlloyForgeItems().stream(),
				EngineeringBlocks.hiddenCircuitForgeItems().stream())
				.map(ItemStack::new).toList();
		// When nothing is marked hidden, the JEI removal call is skipped.
		if (!hidden.isEmpty()) {
			runtime.getIngredientManager().removeIngredientsAtRuntime(VanillaTypes.ITEM_STACK, hidden);
		}
	}

	public static void catalysts(IRecipeCatalystRegistration registration) {
		// The base alloy forge and its four factory tiers are catalysts in every case, and the
		// addon forges below are added only when their mod is present.
		registration.addRecipeCatalysts(AlloyForgingCategory.TYPE, EngineeringBlocks.ALLOY_FORGE,
				EngineeringBlocks.BASIC_ALLOY_FORGE_FACTORY, EngineeringBlocks.ADVANCED_ALLOY_FORGE_FACTORY,
				EngineeringBlocks.ELITE_ALLOY_FORGE_FACTORY, EngineeringBlocks.ULTIMATE_ALLOY_FORGE_FACTORY);
		// Mek Extras Radiant Forge tiers, only when Mek Extras is loaded.
		if (AddonPresence.loaded("mekanism_extras")) {
			registration.addRecipeCatalysts(AlloyForgingCategory.TYPE, EngineeringBlocks.ABSOLUTE_RADIANT_FORGE,
					EngineeringBlocks.SUPREME_RADIANT_FORGE, EngineeringBlocks.COSMIC_RADIANT_FORGE,
					EngineeringBlocks.INFINITE_RADIANT_FORGE);
		}
		// Evolved Mekanism Exoversal Forge tiers, only when Evolved Mekanism is loaded.
		if (AddonPresence.loaded("evolvedmekanism")) {
			registration.addRecipeCatalysts(AlloyForgingCategory.TYPE, EngineeringBlocks.OVERCLOCKED_EXOVERSAL_FORGE,
					EngineeringBlocks.QUANTUM_EXOVERSAL_FORGE, EngineeringBlocks.DENSE_EXOVERSAL_FORGE,
					EngineeringBlocks.MULTIVERSAL_EXOVERSAL_FORGE);
		}
		// Circuit forging has no addon catalysts, only the circuit forge and its four factory
		// tiers.
		registration.addRecipeCatalysts(CircuitForgingCategory.TYPE, EngineeringBlocks.CIRCUIT_FORGE,
				EngineeringBlocks.BASIC_CIRCUIT_FORGE_FACTORY, EngineeringBlocks.ADVANCED_CIRCUIT_FORGE_FACTORY,
				EngineeringBlocks.ELITE_CIRCUIT_FORGE_FACTORY, EngineeringBlocks.ULTIMATE_CIRCUIT_FORGE_FACTORY);
	}
}
