package io.github.obleria.mekanismengineering.integration.viewer;

import io.github.obleria.mekanismengineering.config.ServerConfig;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy.AlloyForgingRecipe;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy.AlloyLang;
import io.github.obleria.mekanismengineering.recipe.CircuitForgingRecipe;
import io.github.obleria.mekanismengineering.registry.AddonPresence;

import net.minecraft.network.chat.Component;

/**
 * Shared layout, visibility checks and cost wording for the alloy and circuit
 * forging recipes in the recipe viewer.
 */
public final class ForgeSheets {

    /**
     * Sheet size and slot positions in GUI units. Inputs start at INPUT_X and each further input
     * moves right by SLOT_STEP, so a third input starts at 4 + 2 * 18 = 40.
     */
    public static final int WIDTH = 124;
    public static final int HEIGHT = 42;
    public static final int INPUT_X = 4;
    public static final int OUTPUT_X = 104;
    public static final int SLOT_Y = 4;
    public static final int TEXT_Y = 28;
    public static final int SLOT_STEP = 18;

    /** Grey text colour. */
    public static final int GREY = 0xFF808080;

    /**
     * Alloy and circuit sheets each place their arrow at their own x.
     */
    public static final int ALLOY_ARROW_X = 44;
    public static final int CIRCUIT_ARROW_X = 80;

    private ForgeSheets() {}

    /** Alloy forging shows when it is enabled or when one of the alloy addons is loaded. */
    public static boolean alloyRecipesShown() {
        // A loaded alloy addon shows these recipes even when the config turns alloy forging off.
        return ServerConfig.get(ServerConfig.ALLOY_FORGE_ENABLED)
                || AddonPresence.loaded("mekanism_extras")
                || AddonPresence.loaded("evolvedmekanism");
    }

    /** Circuit forging shows when it is enabled. */
    public static boolean circuitRecipesShown() {
        return ServerConfig.get(ServerConfig.CIRCUIT_FORGE_ENABLED);
    }

    /**
     * Alloy recipes are paid in their own chemical and amount.
     */
    public static Component cost(AlloyForgingRecipe recipe) {
        return cost(recipe.chemical(), recipe.amount());
    }

    /** Circuit recipes are paid in Mekanism redstone. */
    public static Component cost(CircuitForgingRecipe recipe) {
        return cost("mekanism:redstone", recipe.redstone());
    }

    /**
     * Both recipe kinds share the alloy cost key. Its arguments are the chemical's family name and
     * the amount.
     */
    private static Component cost(String chemical, int amount) {
        return Component.translatable("jei.mekanismengineering.alloy.cost", AlloyLang.family(chemical), amount);
    }
}
