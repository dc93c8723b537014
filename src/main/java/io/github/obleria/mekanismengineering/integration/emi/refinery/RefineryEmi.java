package io.github.obleria.mekanismengineering.integration.emi.refinery;

import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.stack.EmiStack;

import io.github.obleria.mekanismengineering.MekanismEngineering;
import io.github.obleria.mekanismengineering.integration.emi.EngineeringEmiCategory;
import io.github.obleria.mekanismengineering.integration.mekanism.refinery.RefineryOreSheet;
import io.github.obleria.mekanismengineering.integration.viewer.JeiText;
import io.github.obleria.mekanismengineering.integration.viewer.RefineryBlocks;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;

/**
 * The Quantum Ore Refinery in the EMI viewer. Two categories: the structure
 * page, and one page per refining ore known to the current level. Both use
 * the controller as their icon and workstation.
 */
public final class RefineryEmi {

    private RefineryEmi() {}

    public static void register(EmiRegistry registry) {
        // One controller stack serves as icon and workstation for both categories.
        EmiStack controller = EmiStack.of(RefineryBlocks.item("ore_refinery_controller"));
        Component title = JeiText.tr("refinery.title");
        // Both categories share a title and differ only by id.
        EmiRecipeCategory structure =
                new EngineeringEmiCategory(MekanismEngineering.rl("quantum_ore_refinery"), controller, title);
        EmiRecipeCategory ores = new EngineeringEmiCategory(MekanismEngineering.rl("refinery_ore"), controller, title);

        registry.addCategory(structure);
        registry.addCategory(ores);
        registry.addWorkstation(structure, controller);
        registry.addWorkstation(ores, controller);

        // The structure page is registered before the level check, so it is listed even when no
        // level is loaded.
        registry.addRecipe(new RefineryPageEmiRecipe(structure));

        // Ore sheets are read from the client level. Without one, only the structure page is
        // registered.
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) {
            return; // no level, so no ore sheets to list
        }
        for (RefineryOreSheet sheet : RefineryOreSheet.all(level)) {
            registry.addRecipe(new RefineryOreEmiRecipe(ores, sheet));
        }
    }
}
