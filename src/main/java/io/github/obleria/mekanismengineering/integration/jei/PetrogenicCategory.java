/*
 * Shows petrogenic recipes in JEI, with one instance per machine, synthesizer or synthesis plant.
 * The machine picks the recipe type, title key, icon item and height, and every drawing call
 * passes it on. setRecipe places a fluid slot for each required fluid and the result slot.
 * createRecipeExtras adds a PetrogenicPanel, which draws the machine's view and takes its clicks,
 * plus JEI's arrow. The holder id and JEI's holder codec let JEI name and serialize each entry.
 */
package io.github.obleria.mekanismengineering.integration.jei;

import com.mojang.serialization.Codec;

import io.github.obleria.mekanismengineering.MekanismEngineering;
import io.github.obleria.mekanismengineering.common.petro.PetrogenicRates;
import io.github.obleria.mekanismengineering.integration.viewer.PetrogenicRows;
import io.github.obleria.mekanismengineering.integration.viewer.PetrogenicView;
import io.github.obleria.mekanismengineering.recipe.PetrogenicRecipe;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.helpers.ICodecHelper;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.AbstractRecipeCategory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

/**
 * The petrogenic recipe, as the synthesizer or the synthesis plant shows it:
 * the fluid inputs at x=8, the product at (146,20) and the progress arrow at
 * (96,21). Both machines share one drawing.
 */
final class PetrogenicCategory extends AbstractRecipeCategory<RecipeHolder<PetrogenicRecipe>> {

    /**
     * The synthesizer and the plant get separate types, so each machine has its own tab even
     * though both list the same recipes.
     */
    static final RecipeType<RecipeHolder<PetrogenicRecipe>> SYNTHESIZER_TYPE =
            RecipeType.createRecipeHolderType(MekanismEngineering.rl("petrogenic/synthesizer"));

    static final RecipeType<RecipeHolder<PetrogenicRecipe>> PLANT_TYPE =
            RecipeType.createRecipeHolderType(MekanismEngineering.rl("petrogenic/plant"));

    private final PetrogenicRates.Machine machine;

    /**
     * Width is shared by both machines; only the height depends on the machine.
     */
    PetrogenicCategory(IGuiHelper gui, PetrogenicRates.Machine machine) {
        // Any machine other than SYNTHESIZER takes the plant's title; the same two-way choice
        // appears in type and item.
        super(type(machine),
                Component.translatable(machine == PetrogenicRates.Machine.SYNTHESIZER
                        ? "block.mekanismengineering.petrogenic_synthesizer"
                        : "block.mekanismengineering.petrogenic_synthesis_plant"),
                gui.createDrawableItemLike(item(machine)),
                PetrogenicRows.WIDTH, PetrogenicView.height(machine));
        this.machine = machine;
    }

    /**
     * Maps a machine to its recipe type; the plugin's addRecipes and addRecipeCatalysts calls rely
     * on the same pairing.
     */
    static RecipeType<RecipeHolder<PetrogenicRecipe>> type(PetrogenicRates.Machine machine) {
        return machine == PetrogenicRates.Machine.SYNTHESIZER ? SYNTHESIZER_TYPE : PLANT_TYPE;
    }

    /**
     * The same block serves as the category icon and, in the plugin, as the catalyst.
     */
    static ItemLike item(PetrogenicRates.Machine machine) {
        return machine == PetrogenicRates.Machine.SYNTHESIZER
                ? EngineeringBlocks.PETROGENIC_SYNTHESIZER
                : EngineeringBlocks.PETROGENIC_SYNTHESIS_PLANT;
    }

    /**
     * One input slot per fluid the recipe needs, holding its requirement, and
     * the result as the output.
     */
    @Override
    public void setRecipe(IRecipeLayoutBuilder builder,
            RecipeHolder<PetrogenicRecipe> holder, IFocusGroup focuses) {
        PetrogenicRecipe recipe = holder.value();

        // A zero or negative amount adds no slot. Water and lava sit at fixed heights, so a
        // lava-only recipe leaves the water row empty rather than moving lava up.
        if (recipe.water() > 0) {
            fluid(builder, Fluids.WATER, recipe.water(), PetrogenicView.WATER_Y);
        }
        if (recipe.lava() > 0) {
            fluid(builder, Fluids.LAVA, recipe.lava(), PetrogenicView.LAVA_Y);
        }

        // The result is copied so the stack JEI holds is a separate stack from the recipe's own
        // result.
        builder.addOutputSlot(PetrogenicView.OUTPUT_X, PetrogenicView.OUTPUT_Y)
                .setOutputSlotBackground()
                .addItemStack(recipe.result().copy());
    }

    /** The slot's capacity is the requirement itself, so it always shows full. */
    private static void fluid(IRecipeLayoutBuilder builder, Fluid fluid, int amount, int y) {
        // The slot's 16 by 16 renderer matches an item slot's size.
        builder.addInputSlot(PetrogenicView.SLOT_X, y)
                .setStandardSlotBackground()
                .addFluidStack(fluid, amount)
                .setFluidRenderer(amount, false, 16, 16);
    }

    @Override
    public void createRecipeExtras(IRecipeExtrasBuilder extras,
            RecipeHolder<PetrogenicRecipe> holder, IFocusGroup focuses) {
        // A new panel, and so a new PetrogenicView, is made for each recipe JEI lays out.
        var panel = new PetrogenicPanel(machine, holder.value());
        // The panel is registered both as a widget, for drawing and tooltips, and as an input
        // handler, for clicks, since it implements both interfaces.
        extras.addWidget(panel);
        extras.addInputHandler(panel);
        // The arrow is added last, at its fixed view position.
        extras.addRecipeArrow().setPosition(PetrogenicView.ARROW_X, PetrogenicView.ARROW_Y);
    }

    @Override
    public void draw(RecipeHolder<PetrogenicRecipe> holder, IRecipeSlotsView slots,
            GuiGraphics graphics, double mouseX, double mouseY) {
        // Only the per-machine background is drawn here; the panel draws the rest of the view.
        PetrogenicView.background(graphics, machine);
    }

    @Override
    public ResourceLocation getRegistryName(RecipeHolder<PetrogenicRecipe> holder) {
        // The recipe's own id names it to JEI, for example for bookmarks.
        return holder.id();
    }

    @Override
    public Codec<RecipeHolder<PetrogenicRecipe>> getCodec(ICodecHelper codecHelper,
            IRecipeManager recipeManager) {
        return codecHelper.getRecipeHolderCodec();
    }
}
