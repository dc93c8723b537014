/*
 * Registers the mod's JEI categories, recipes, catalysts, GUI handlers and info pages, and wires
 * refinery click handling once the runtime exists. Petrogenic recipes come from the client level's
 * recipe manager, sorted by ORDER, and the same list goes to both petrogenic categories. The
 * refinery category built in registerCategories is kept in a field so that onRuntimeAvailable can
 * give its view to RefineryClicks, and onRuntimeUnavailable clears that click target again. Each
 * optional hook runs through guard, which passes a name and hookFailed to ForeignCall.lateRun so
 * that any error is logged under that name.
 */
package io.github.obleria.mekanismengineering.integration.jei;

import com.mojang.logging.LogUtils;

import io.github.obleria.mekanismengineering.MekanismEngineering;
import io.github.obleria.mekanismengineering.common.ForeignCall;
import io.github.obleria.mekanismengineering.common.info.RecipeViewerInfo;
import io.github.obleria.mekanismengineering.common.petro.PetrogenicRates;
import io.github.obleria.mekanismengineering.integration.jei.forge.ForgeJei;
import io.github.obleria.mekanismengineering.integration.jei.overclocker.OverclockerJei;
import io.github.obleria.mekanismengineering.integration.mekanism.refinery.RefineryOreSheet;
import io.github.obleria.mekanismengineering.integration.viewer.InfoPages;
import io.github.obleria.mekanismengineering.integration.viewer.RefineryPage;
import io.github.obleria.mekanismengineering.recipe.PetrogenicRecipe;
import io.github.obleria.mekanismengineering.registry.EngineeringRecipes;

import java.util.Comparator;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;

/**
 * The single JEI entry point.
 *
 * Every hook runs under its own guard (`ForeignCall.lateRun`): a failure in
 * the overclocker, the forge, or any page is logged by name and skipped, and
 * the rest still loads.
 */
@JeiPlugin
public final class EngineeringJeiPlugin implements IModPlugin {

    /**
     * Sorts by the recipe's own order() value first, then by holder id as a tie-break, so the
     * listing is deterministic: two recipes both with order 1 appear in id order.
     */
    private static final Comparator<RecipeHolder<PetrogenicRecipe>> ORDER =
            Comparator.<RecipeHolder<PetrogenicRecipe>>comparingInt(r -> r.value().order())
                    .thenComparing(RecipeHolder::id);

    /** The page the arbiter pins to — captured in {@link #registerCategories}. */
    private volatile RefineryCategory refinery;

    @Override
    public ResourceLocation getPluginUid() {
        // JEI identifies this plugin by this id.
        return MekanismEngineering.rl("jei_plugin");
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        var gui = registration.getJeiHelpers().getGuiHelper();

        // The instance is kept because the click listener installed in onRuntimeAvailable must use
        // this same category's view. A second RefineryCategory would have its own view, which the
        // clicks would never reach.
        this.refinery = new RefineryCategory(gui,
                registration.getJeiHelpers().getIngredientManager());
        // These four categories are registered directly rather than through guard, so an exception
        // here is not caught by this class.
        registration.addRecipeCategories(
                new PetrogenicCategory(gui, PetrogenicRates.Machine.SYNTHESIZER),
                new PetrogenicCategory(gui, PetrogenicRates.Machine.PLANT),
                this.refinery,
                new RefineryOreCategory(gui));

        // Forge categories come after the core ones and run under their own guard.
        guard("forge categories", () -> ForgeJei.categories(registration));
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // Null when no client world is loaded; petrogenicRecipes then returns an empty list and
        // the ore sheets below are skipped.
        var level = Minecraft.getInstance().level;
        var recipes = petrogenicRecipes(level);
        // Both machine categories receive the same sorted list, so each shows every petrogenic
        // recipe.
        registration.addRecipes(PetrogenicCategory.SYNTHESIZER_TYPE, recipes);
        registration.addRecipes(PetrogenicCategory.PLANT_TYPE, recipes);
        // The refinery page is a single fixed entry, not a data-driven recipe.
        registration.addRecipes(RefineryCategory.TYPE, List.of(RefineryPage.INSTANCE));

        // The ore sheets are read from the client level.
        if (level != null) {
            // Ore sheets are built from the live level, so this only runs when there is one.
            guard("refinery ore sheets",
                    () -> registration.addRecipes(RefineryOreCategory.TYPE,
                            RefineryOreSheet.all(level)));
        }

        guard("forge recipes", () -> ForgeJei.recipes(registration));

        // Each information sheet goes on its item, when that item exists.
        guard("information pages", () -> {
            for (var sheet : RecipeViewerInfo.sheets()) {
                // ITEM is a defaulted registry, so an unknown id yields air rather than null; the
                // check below relies on that.
                Item item = BuiltInRegistries.ITEM.get(MekanismEngineering.rl(sheet.item()));
                if (item != Items.AIR) {
                    registration.addIngredientInfo(item, InfoPages.paragraphs(sheet));
                }
            }
        });
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        // Each machine item becomes the catalyst for its own category type.
        registration.addRecipeCatalysts(PetrogenicCategory.SYNTHESIZER_TYPE,
                PetrogenicCategory.item(PetrogenicRates.Machine.SYNTHESIZER));
        registration.addRecipeCatalysts(PetrogenicCategory.PLANT_TYPE,
                PetrogenicCategory.item(PetrogenicRates.Machine.PLANT));

        // The controller item is the catalyst for both the make-up page and the ore page.
        registration.addRecipeCatalysts(RefineryCategory.TYPE,
                RefineryCategory.item("ore_refinery_controller"));
        registration.addRecipeCatalysts(RefineryOreCategory.TYPE,
                RefineryCategory.item("ore_refinery_controller"));

        guard("forge catalysts", () -> ForgeJei.catalysts(registration));
    }

    @Override
    public void registerGuiHandlers(IGuiHandlerRegistration registration) {
        // Only the forge registers GUI handlers.
        guard("forge arrows", () -> ForgeJei.guiHandlers(registration));
    }

    @Override
    public void onRuntimeAvailable(IJeiRuntime runtime) {
        // Each runtime hook has its own guard, so a failing overclocker hook does not stop the
        // forge or refinery hooks.
        guard("overclocker runtime", () -> OverclockerJei.runtime(runtime));
        guard("forge runtime", () -> ForgeJei.runtime(runtime));

        // The volatile field is read once into a local, so the lambda uses one stable value. It is
        // null if registerCategories never set it, and then no click listener is installed.
        RefineryCategory page = refinery;
        if (page != null) {
            guard("refinery clicks", () -> RefineryClicks.install(runtime, page.view()));
        }
    }

    @Override
    public void onRuntimeUnavailable() {
        // Only the target is cleared; the bus listeners stay registered and do nothing while no
        // target is set.
        RefineryClicks.remove();
    }

    /** A broken hook loses only its own page. */
    private static void guard(String name, Runnable hook) {
        // The name is passed both to lateRun and, through it, to hookFailed, so the log line names
        // the hook that threw.
        ForeignCall.lateRun(hook, EngineeringJeiPlugin::hookFailed, name);
    }

    private static void hookFailed(String name, Throwable error) {
        // The error is passed as the last argument, so SLF4J logs its stack trace after the
        // message.
        LogUtils.getLogger().error("The JEI hook '{}' of "
                + "Mekanism: Engineering failed; the other hooks went on", name, error);
    }

    private static List<RecipeHolder<PetrogenicRecipe>> petrogenicRecipes(Level level) {
        // Without a level there is no recipe manager to read.
        if (level == null) {
            return List.of();
        }
        // toList gives an unmodifiable list, and both petrogenic categories share it.
        return level.getRecipeManager()
                .getAllRecipesFor(EngineeringRecipes.PETROGENIC.get()).stream()
                .sorted(ORDER)
                .toList();
    }
}
