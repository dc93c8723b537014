/*
 * Sets up the refinery structure page. Every block id in RefineryBlockIds.ALL becomes an input,
 * and the controller item is the single output. One RefineryPageView is shared by the picture
 * widget and every cell slot, so the slots follow the picture's current layout. The display height
 * is read from that view on each call, using the room EMI reports at that moment.
 */
package io.github.obleria.mekanismengineering.integration.emi.refinery;

import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.WidgetHolder;

import io.github.obleria.mekanismengineering.MekanismEngineering;
import io.github.obleria.mekanismengineering.common.refinery.RefineryBlockIds;
import io.github.obleria.mekanismengineering.common.refinery.RefineryPieces;
import io.github.obleria.mekanismengineering.integration.emi.EmiRoom;
import io.github.obleria.mekanismengineering.integration.emi.EngineeringEmiRecipe;
import io.github.obleria.mekanismengineering.integration.viewer.RefineryBlocks;
import io.github.obleria.mekanismengineering.integration.viewer.RefineryLayout;
import io.github.obleria.mekanismengineering.integration.viewer.RefineryPageView;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

/**
 * The pannable structure page in EMI. Its inputs are the refinery's block
 * items and its output is the controller.
 */
final class RefineryPageEmiRecipe extends EngineeringEmiRecipe {

    private static final ResourceLocation ID = MekanismEngineering.rl("quantum_ore_refinery");

    /**
     * One view per recipe instance. getDisplayHeight, the picture widget and every cell slot all
     * read it, so its layout state is shared among them.
     */
    private final RefineryPageView view = new RefineryPageView(false);
    private final List<EmiIngredient> inputs;
    private final List<EmiStack> outputs;

    RefineryPageEmiRecipe(EmiRecipeCategory category) {
        // The constructor takes its height from RefineryLayout directly, while getDisplayHeight
        // later asks the view. Both use the room EMI reports at the time.
        super(category, ID, RefineryLayout.WIDTH, RefineryLayout.forRoom(EmiRoom.available()).height());
        this.inputs = RefineryBlockIds.ALL.stream()
                .<EmiIngredient>map(id -> EmiStack.of(RefineryBlocks.item(id)))
                .toList();
        this.outputs = List.of(EmiStack.of(RefineryBlocks.item("ore_refinery_controller")));
    }

    @Override
    public List<EmiIngredient> getInputs() {
        return List.copyOf(inputs);
    }

    @Override
    public List<EmiStack> getOutputs() {
        return List.copyOf(outputs);
    }

    @Override
    public int getDisplayHeight() {
        return view.height(EmiRoom.available());
    }

    @Override
    public boolean supportsRecipeTree() {
        return false;
    }

    @Override
    public void addWidgets(WidgetHolder widgets) {
        // Runs each time EMI builds this page's widgets, before any widget is added.
        view.opening();

        widgets.add(new RefineryPageWidget(view));

        // One slot per piece, indexed like the layout's cells.
        List<RefineryPieces.Piece> pieces = RefineryPieces.all();
        // The slots are added after the picture widget, so they lie above it for hovering and
        // clicks. Their own rendering is empty, so the picture stays visible.
        for (int i = 0; i < pieces.size(); i++) {
            widgets.add(new RefineryCellSlot(EmiStack.of(RefineryBlocks.item(pieces.get(i).blockId())), view, i));
        }
    }
}
