/*
 * Turns each guide sheet into one EMI info recipe for the sheet's item, and skips sheets whose
 * item id does not resolve. The page text comes from InfoPages. The recipe id is the sheet's item
 * path under an info/ prefix, so two sheets naming the same item would share an id.
 */
package io.github.obleria.mekanismengineering.integration.emi.info;

import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.recipe.EmiInfoRecipe;
import dev.emi.emi.api.stack.EmiStack;

import io.github.obleria.mekanismengineering.MekanismEngineering;
import io.github.obleria.mekanismengineering.common.info.RecipeViewerInfo;
import io.github.obleria.mekanismengineering.integration.viewer.InfoPages;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * Registers the guide sheets from {@link RecipeViewerInfo} as EMI info
 * recipes, with their text laid out by {@link InfoPages}.
 */
public final class InfoEmi {

    private InfoEmi() {}

    public static void register(EmiRegistry registry) {
        for (RecipeViewerInfo.Sheet sheet : RecipeViewerInfo.sheets()) {
            // The item registry returns its default entry, air, for an unknown id rather than
            // null, which is why the check below compares with Items.AIR.
            Item item = BuiltInRegistries.ITEM.get(MekanismEngineering.rl(sheet.item()));
            if (item == Items.AIR) {
                continue; // item not registered
            }
            // The stack list holds only the sheet's item, so the page is listed under that one
            // item.
            registry.addRecipe(new EmiInfoRecipe(
                    List.of(EmiStack.of(item)),
                    List.of(InfoPages.paragraphs(sheet)),
                    MekanismEngineering.rl("info/" + sheet.item())));
        }
    }
}
