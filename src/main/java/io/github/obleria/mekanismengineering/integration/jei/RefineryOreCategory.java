/*
 * Lists every Quantum Ore Refinery product of one ore as a JEI page, with the ore item as the
 * recipe's only key. setRecipe puts the ore in a visible input slot and registers each row's
 * output as an invisible output, so looking up a product finds this page. createRecipeExtras gives
 * the drawing and clicking to one RefineryOrePanel and adds a recipe arrow. The registry name and
 * the codec both come from the ore's item key, so a saved sheet is only its ore and is rebuilt
 * from the current client level when it is loaded.
 */
package io.github.obleria.mekanismengineering.integration.jei;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import io.github.obleria.mekanismengineering.MekanismEngineering;
import io.github.obleria.mekanismengineering.integration.mekanism.refinery.RefineryOreSheet;
import io.github.obleria.mekanismengineering.integration.viewer.JeiText;
import io.github.obleria.mekanismengineering.integration.viewer.RefineryOreLayout;

import java.util.List;
import java.util.Optional;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.helpers.ICodecHelper;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** The refinery view for one ore, built from the ore item alone. The page itself
 *  is drawn by {@link RefineryOrePanel}. */
final class RefineryOreCategory implements IRecipeCategory<RefineryOreSheet> {

    /**
     * Recipe type id with namespace "mekanismengineering" and path "refinery_ore"; the payload
     * class is RefineryOreSheet.
     */
    static final RecipeType<RefineryOreSheet> TYPE = RecipeType.create(
            "mekanismengineering", "refinery_ore", RefineryOreSheet.class);

    /**
     * Built once in the constructor and returned unchanged by getIcon.
     */
    private final IDrawable icon;

    RefineryOreCategory(IGuiHelper gui) {
        this.icon = gui.createDrawableItemLike(RefineryCategory.item("ore_refinery_controller"));
    }

    @Override public RecipeType<RefineryOreSheet> getRecipeType() { return TYPE; }
    @Override public Component getTitle() { return JeiText.tr("refinery.title"); }
    @Override public IDrawable getIcon() { return icon; }
    @Override public int getWidth() { return RefineryOreLayout.WIDTH; }
    /**
     * The width is a fixed constant, but the height is read from the window's layout on every
     * call.
     */
    @Override public int getHeight() {
        return RefineryOreLayout.forWindow().height();
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, RefineryOreSheet recipe, IFocusGroup focuses) {
        builder.addInputSlot(RefineryOreLayout.ORE_X, RefineryOreLayout.ORE_Y).setStandardSlotBackground().addItemStack(recipe.ore());
        // Products keep the order of the sheet's rows; an ore with no rows registers no outputs.
        List<ItemStack> products = recipe.rows().stream().map(RefineryOreSheet.Row::output).toList();
        // The products are registered for lookups without drawing slots; the panel shows them.
        builder.addInvisibleIngredients(RecipeIngredientRole.OUTPUT).addItemStacks(products);
    }

    @Override
    public void createRecipeExtras(IRecipeExtrasBuilder extras, RefineryOreSheet recipe, IFocusGroup focuses) {
        // The same panel is both the widget and the input handler, so drawing, tooltips and clicks
        // all act on one page.
        RefineryOrePanel panel = new RefineryOrePanel(recipe);
        extras.addWidget(panel);
        extras.addInputHandler(panel);

        extras.addRecipeArrow().setPosition(RefineryOreLayout.ARROW_X, RefineryOreLayout.ARROW_Y);
    }

    @Override
    public ResourceLocation getRegistryName(RefineryOreSheet recipe) {
        // Example: an ore keyed minecraft:iron_ore gives rl("refinery_ore/minecraft/iron_ore").
        // Keeping the namespace in the path keeps two mods' ores with the same path apart.
        ResourceLocation ore = BuiltInRegistries.ITEM.getKey(recipe.ore().getItem());
        return MekanismEngineering.rl("refinery_ore/" + ore.getNamespace() + "/" + ore.getPath());
    }

    @Override
    public Codec<RefineryOreSheet> getCodec(ICodecHelper codecHelper, IRecipeManager recipeManager) {
        // Encoded as the ore item; decoding rebuilds the sheet in the current client
        // level and fails for items the refinery cannot handle.
        return BuiltInRegistries.ITEM.byNameCodec().comapFlatMap(
                RefineryOreCategory::sheetOf,
                recipe -> recipe.ore().getItem());
    }

    /**
     * Gives an error in two cases: no client level is loaded, or RefineryOreSheet.of returns null.
     * Optional.map turns a null result into an empty Optional.
     */
    private static DataResult<RefineryOreSheet> sheetOf(Item item) {
        RefineryOreSheet sheet = Optional.ofNullable(Minecraft.getInstance().level)
                .map(level -> RefineryOreSheet.of(level, item))
                .orElse(null);
        // The message is built only if the error is read.
        return sheet == null
                ? DataResult.error(() -> "The Quantum Ore Refinery does not work " + item)
                : DataResult.success(sheet);
    }
}
