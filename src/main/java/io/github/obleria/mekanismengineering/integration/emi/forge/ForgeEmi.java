/*
 * Registers the alloy and circuit forging categories with EMI and fills them from the recipe
 * manager. Both categories are built once as static fields, so the recipes added in register and
 * the category an arrow click opens through category are the same objects. register also installs
 * the arrow listeners and removes hidden forge items from EMI's stacks. It adds alloy and circuit
 * recipes only when ForgeSheets reports them shown, then adds workstations, with the radiant and
 * exoversal forges included only when their addon is loaded.
 */
package io.github.obleria.mekanismengineering.integration.emi.forge;

import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.stack.EmiStack;

import io.github.obleria.mekanismengineering.MekanismEngineering;
import io.github.obleria.mekanismengineering.integration.emi.EngineeringEmiCategory;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy.AlloyForgingRecipe;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy.AlloyTier;
import io.github.obleria.mekanismengineering.integration.viewer.ForgeSheets;
import io.github.obleria.mekanismengineering.recipe.CircuitForgingRecipe;
import io.github.obleria.mekanismengineering.recipe.CircuitRecipes;
import io.github.obleria.mekanismengineering.registry.AddonPresence;
import io.github.obleria.mekanismengineering.registry.AlloyForgingRecipes;
import io.github.obleria.mekanismengineering.registry.CircuitForgingRecipes;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;

import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.ItemLike;

/**
 * EMI's two categories for the forges, alloy forging and circuit forging, filled from the recipe manager, with every
 * forge and forge factory registered as a workstation of its category.
 */
public final class ForgeEmi {
    private static final EmiRecipeCategory ALLOY = new EngineeringEmiCategory(
            MekanismEngineering.rl("alloy_forging"),
            EmiStack.of(EngineeringBlocks.ALLOY_FORGE),
            Component.translatable("jei.mekanismengineering.alloy.category"));
    private static final EmiRecipeCategory CIRCUIT = new EngineeringEmiCategory(
            MekanismEngineering.rl("circuit_forging"),
            EmiStack.of(EngineeringBlocks.CIRCUIT_FORGE),
            Component.translatable("jei.mekanismengineering.circuit.category"));

    private ForgeEmi() {
    }

    public static void register(EmiRegistry registry) {
        registry.addCategory(ALLOY);
        registry.addCategory(CIRCUIT);
        ForgeArrowClick.install();
        // Both flags are read once per register call, before any recipe is looked at.
        boolean alloyShown = ForgeSheets.alloyRecipesShown();
        boolean circuitShown = ForgeSheets.circuitRecipesShown();

        // The alloy and circuit hidden lists are joined into one stream so that every item from
        // either list goes through the same removal.
        Stream.concat(
                        EngineeringBlocks.hiddenAlloyForgeItems().stream(),
                        EngineeringBlocks.hiddenCircuitForgeItems().stream())
                .forEach(item -> registry.removeEmiStacks(EmiStack.of(item)));

        for (RecipeHolder<AlloyForgingRecipe> holder :
                registry.getRecipeManager().getAllRecipesFor(AlloyForgingRecipes.TYPE.get())) {
            // A recipe is added only if alloy recipes are shown and AlloyTier counts its chemical
            // as part of a chain. A recipe that fails either test stays in the recipe manager but
            // gets no EMI entry.
            if (alloyShown && AlloyTier.isOfAChain(holder.value().chemical())) {
                registry.addRecipe(new AlloyForgingEmiRecipe(ALLOY, holder.id(), holder.value()));
            }
        }
        // Only the circuit recipes CircuitRecipes lets through for the current level are listed.
        for (RecipeHolder<CircuitForgingRecipe> holder : CircuitRecipes.shownAmong(
                Minecraft.getInstance().level,
                registry.getRecipeManager().getAllRecipesFor(CircuitForgingRecipes.TYPE.get()),
                found -> found.id().toString())) {
            // shownAmong is given the client's current level and, through the function passed to
            // it, each holder's id as a string. The shown flag is checked per recipe, so with
            // circuit recipes hidden the list is still filtered but nothing is added.
            if (circuitShown) {
                registry.addRecipe(new CircuitForgingEmiRecipe(CIRCUIT, holder.id(), holder.value()));
            }
        }

        // This adds five alloy workstations: the single alloy forge and its four factory tiers, in
        // this order.
        workstations(registry, ALLOY,
                EngineeringBlocks.ALLOY_FORGE,
                EngineeringBlocks.BASIC_ALLOY_FORGE_FACTORY,
                EngineeringBlocks.ADVANCED_ALLOY_FORGE_FACTORY,
                EngineeringBlocks.ELITE_ALLOY_FORGE_FACTORY,
                EngineeringBlocks.ULTIMATE_ALLOY_FORGE_FACTORY);
        // The radiant forges are only listed with Mekanism Extras present.
        if (AddonPresence.loaded("mekanism_extras")) {
            workstations(registry, ALLOY,
                    EngineeringBlocks.ABSOLUTE_RADIANT_FORGE,
                    EngineeringBlocks.SUPREME_RADIANT_FORGE,
                    EngineeringBlocks.COSMIC_RADIANT_FORGE,
                    EngineeringBlocks.INFINITE_RADIANT_FORGE);
        }
        // The exoversal forges are only listed with Evolved Mekanism present.
        if (AddonPresence.loaded("evolvedmekanism")) {
            workstations(registry, ALLOY,
                    EngineeringBlocks.OVERCLOCKED_EXOVERSAL_FORGE,
                    EngineeringBlocks.QUANTUM_EXOVERSAL_FORGE,
                    EngineeringBlocks.DENSE_EXOVERSAL_FORGE,
                    EngineeringBlocks.MULTIVERSAL_EXOVERSAL_FORGE);
        }
        workstations(registry, CIRCUIT,
                EngineeringBlocks.CIRCUIT_FORGE,
                EngineeringBlocks.BASIC_CIRCUIT_FORGE_FACTORY,
                EngineeringBlocks.ADVANCED_CIRCUIT_FORGE_FACTORY,
                EngineeringBlocks.ELITE_CIRCUIT_FORGE_FACTORY,
                EngineeringBlocks.ULTIMATE_CIRCUIT_FORGE_FACTORY);
    }

    /** The category for an arrow's category id; any id other than alloy_forging gives the circuit category. */
    static EmiRecipeCategory category(String id) {
        // Because equals is called on the literal, a null id does not throw and simply yields
        // CIRCUIT. "circuit_forging" and any unknown id both give CIRCUIT.
        return "alloy_forging".equals(id) ? ALLOY : CIRCUIT;
    }

    /**
     * Each forge becomes one workstation stack of the category, added in argument order, and an
     * empty argument list adds nothing.
     */
    private static void workstations(EmiRegistry registry, EmiRecipeCategory category, ItemLike... forges) {
        for (ItemLike forge : forges) {
            registry.addWorkstation(category, EmiStack.of(forge));
        }
    }

}
