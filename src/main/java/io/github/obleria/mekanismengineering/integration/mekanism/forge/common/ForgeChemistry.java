/*
 * Static helpers that turn chemical id strings into registry keys and chemicals, and that build
 * tanks accepting only one chemical. They also list the level's conversion recipes as one entry
 * per output chemical and return redstone to a tank. The recipe collection doubles as a stamp that
 * ForgeFamilies uses to decide when to rebuild.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.forge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import mekanism.api.MekanismAPI;
import mekanism.api.chemical.BasicChemicalTank;
import mekanism.api.chemical.Chemical;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalTank;
import mekanism.api.recipes.ItemStackToChemicalRecipe;
import mekanism.common.recipe.MekanismRecipeType;
import mekanism.common.registries.MekanismChemicals;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** Gas and chemical lookups: parse once, resolve everywhere. */
public final class ForgeChemistry {

    private ForgeChemistry() {
    }

    @Nullable
    static ResourceLocation keyOf(String chemical) {
        ResourceLocation key = ResourceLocation.tryParse(chemical);
        // Round-trip check: "redstone" parses to "minecraft:redstone", which prints differently,
        // so the result is null and any tank built with it accepts nothing.
        return key != null && key.toString().equals(chemical) ? key : null;
    }

    static boolean is(@Nullable ResourceLocation key, Chemical chemical) {
        // A null key never matches, even against a chemical with no registry key.
        return key != null && key.equals(MekanismAPI.CHEMICAL_REGISTRY.getKey(chemical));
    }

    static String idOf(Chemical chemical) {
        ResourceLocation key = MekanismAPI.CHEMICAL_REGISTRY.getKey(chemical);
        return Objects.toString(key, "");
    }

    @Nullable
    private static Chemical lookup(String chemical, boolean gas) {
        ResourceLocation id = ResourceLocation.tryParse(chemical);
        Chemical found = id == null ? null : MekanismAPI.CHEMICAL_REGISTRY.get(id);
        // A registry entry of the empty type counts as not found.
        return found == null || found.isEmptyType() ? null : found;
    }

    static int tintOf(String chemical, boolean gas) {
        Chemical found = lookup(chemical, gas);
        // Alpha is forced opaque and an unknown chemical falls back to white. Example: a tint of
        // 0x3366CC becomes 0xFF3366CC.
        return 0xFF000000 | (found == null ? 0xFFFFFF : found.getTint());
    }

    static Component nameOf(String chemical, boolean gas) {
        Chemical found = lookup(chemical, gas);
        return found == null ? Component.literal(chemical) : found.getTextComponent();
    }

    /** Display name of the chemical, or the raw id when it does not resolve. */
    public static Component displayName(String chemical) {
        Chemical found = lookup(chemical, false);
        if (found == null) {
            found = lookup(chemical, true);
        }
        return found == null ? Component.literal(chemical) : found.getTextComponent();
    }

    /** Cache stamp: the level's current chemical conversion recipes, or null without a level. */
    @Nullable
    static Object stamp(@Nullable Level level) {
        // Returns the recipe collection itself, which ForgeFamilies compares by reference.
        return level == null ? null : MekanismRecipeType.CHEMICAL_CONVERSION.getRecipes(level);
    }

    static List<FamilyIndex.Conversion<ItemStack>> conversions(@Nullable Level level) {
        List<FamilyIndex.Conversion<ItemStack>> found = new ArrayList<>();
        if (level == null) {
            return found;
        }
        for (RecipeHolder<ItemStackToChemicalRecipe> holder : MekanismRecipeType.CHEMICAL_CONVERSION.getRecipes(level)) {
            ItemStackToChemicalRecipe recipe = holder.value();
            // Incomplete recipes add nothing.
            if (recipe.isIncomplete()) {
                continue;
            }
            // One conversion per output chemical, each carrying the full list of input
            // representations.
            for (ChemicalStack output : recipe.getOutputDefinition()) {
                found.add(new FamilyIndex.Conversion<>(idOf(output.getChemical()),
                      recipe.getInput().getRepresentations()));
            }
        }
        return found;
    }

    /** Input tank that accepts only the given chemical. */
    static IChemicalTank newTank(String chemical, boolean gas, long capacity, IContentsListener listener) {
        @Nullable ResourceLocation key = keyOf(chemical);
        // The predicate captures the parsed key once, so only stacks of that exact chemical get
        // in.
        return BasicChemicalTank.inputModern(capacity, stored -> is(key, stored.getChemical()), listener);
    }

    /** Returns redstone to the tank, writing past its capacity when the insert leaves a remainder. */
    static void refillRedstone(IChemicalTank tank, long amount) {
        // Zero or negative amounts do nothing.
        if (amount <= 0) {
            return;
        }
        var stack = MekanismChemicals.REDSTONE.asStack(amount);
        ChemicalStack left = tank.insert(stack, Action.EXECUTE, AutomationType.INTERNAL);
        if (!left.isEmpty()) {
            // Example: capacity 1000, stored 900, amount 300. The insert fills to 1000 and leaves
            // 200, so the tank is set to 1200, the full 900 plus 300.
            tank.setStackUnchecked(stack.copyWithAmount(tank.getStored() + left.getAmount()));
        }
    }
}
