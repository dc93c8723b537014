/*
 * JEI page showing the Ore Refinery's pieces, with one fixed RefineryPage as its only recipe. A
 * single RefineryView, kept for the category's whole life, sets the height, draws the page and
 * takes input. setRecipe calls view.opening and then reads the view's current layout to place a
 * render-only slot per piece. Those slots carry RefineryCellRenderer, so JEI supplies item
 * tooltips while the view does all the drawing. The plugin hands the same view to RefineryClicks,
 * which pins cells on it.
 */
package io.github.obleria.mekanismengineering.integration.jei;

import com.mojang.serialization.Codec;

import io.github.obleria.mekanismengineering.MekanismEngineering;
import io.github.obleria.mekanismengineering.common.refinery.RefineryBlockIds;
import io.github.obleria.mekanismengineering.common.refinery.RefineryPieces;
import io.github.obleria.mekanismengineering.integration.viewer.JeiText;
import io.github.obleria.mekanismengineering.integration.viewer.RefineryBlocks;
import io.github.obleria.mekanismengineering.integration.viewer.RefineryLayout;
import io.github.obleria.mekanismengineering.integration.viewer.RefineryPage;

import java.util.List;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.helpers.ICodecHelper;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.runtime.IIngredientManager;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * The Ore Refinery's make-up page: the blocks that form it, laid out as the
 * multiblock.
 */
final class RefineryCategory implements IRecipeCategory<RefineryPage> {

    /**
     * The type is built from a namespace and path string and carries RefineryPage as its recipe
     * class.
     */
    static final RecipeType<RefineryPage> TYPE =
            RecipeType.create("mekanismengineering", "quantum_ore_refinery", RefineryPage.class);

    /** The bevel inset inside each cell. */
    private static final int ITEM_INSET = 1;

    /**
     * One view serves every display of this page and is also the object RefineryClicks checks for
     * freshness, origin and layout.
     */
    private final RefineryView view;
    private final RefineryCellRenderer cells;
    private final IDrawable icon;

    RefineryCategory(IGuiHelper gui, IIngredientManager ingredients) {
        this.view = new RefineryView();
        this.icon = gui.createDrawableItemLike(item("ore_refinery_controller"));
        // One renderer is shared by every cell slot.
        this.cells = new RefineryCellRenderer(ingredients);
    }

    /** The view the click listener pins cells on. */
    RefineryView view() {
        // The plugin passes this same instance to RefineryClicks.install.
        return view;
    }

    @Override
    public RecipeType<RefineryPage> getRecipeType() {
        return TYPE;
    }

    @Override
    public Component getTitle() {
        return JeiText.tr("refinery.title");
    }

    @Override
    public IDrawable getIcon() {
        return icon;
    }

    @Override
    public int getWidth() {
        // Width is fixed by the layout; only the height comes from the view.
        return RefineryLayout.WIDTH;
    }

    // The view decides the height.
    @Override
    public int getHeight() {
        // The height is read from the view each time JEI asks, not fixed at construction.
        return view.height();
    }

    static Item item(String blockId) {
        // Used by the plugin for the catalyst and here for the icon, the ingredients and the
        // cells.
        return RefineryBlocks.item(blockId);
    }

    /**
     * Every refinery block is an invisible input and the controller an
     * invisible output; each piece gets a render-only slot whose drawing is
     * left to the view.
     */
    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, RefineryPage page, IFocusGroup focuses) {
        // Called first on each layout, before layoutNow is read below.
        view.opening();

        // Looking up any refinery block leads to this page.
        builder.addInvisibleIngredients(RecipeIngredientRole.INPUT)
                .addItemStacks(RefineryBlockIds.ALL.stream()
                        .map(id -> new ItemStack(item(id))).toList());

        // The controller is the page's product.
        builder.addInvisibleIngredients(RecipeIngredientRole.OUTPUT)
                .addItemStack(new ItemStack(item("ore_refinery_controller")));

        // Slot i takes cell i's position plus the inset; a cell at (10, 20) puts its slot at (11,
        // 21).
        RefineryLayout layout = view.layoutNow();
        List<RefineryPieces.Piece> pieces = RefineryPieces.all();
        // Cell indices follow the order of RefineryPieces.all(), the same list whose size
        // RefineryClicks uses as its cell count.
        for (int i = 0; i < pieces.size(); i++) {
            builder.addSlot(RecipeIngredientRole.RENDER_ONLY,
                            layout.cellX(i) + ITEM_INSET, layout.cellY(i) + ITEM_INSET)
                    .setCustomRenderer(VanillaTypes.ITEM_STACK, cells)
                    .addItemStack(new ItemStack(item(pieces.get(i).blockId())));
        }
    }

    @Override
    public void createRecipeExtras(IRecipeExtrasBuilder extras, RefineryPage page, IFocusGroup focuses) {
        // The view itself handles input inside the page.
        extras.addInputHandler(view);
    }

    @Override
    public void draw(RefineryPage page, IRecipeSlotsView slots, GuiGraphics graphics,
            double mouseX, double mouseY) {
        // All cell and page drawing happens here, since the slot renderer draws nothing.
        view.draw(graphics, mouseX, mouseY);
    }

    @Override
    public ResourceLocation getRegistryName(RefineryPage page) {
        // Every entry gets the same name, as the category has only one page.
        return MekanismEngineering.rl("quantum_ore_refinery");
    }

    @Override
    public Codec<RefineryPage> getCodec(ICodecHelper codecHelper, IRecipeManager recipeManager) {
        // The unit codec always decodes to the single INSTANCE, so there is no data to store.
        return Codec.unit(RefineryPage.INSTANCE);
    }
}
