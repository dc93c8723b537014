/*
 * Builds one EMI page for a refinery ore sheet. The ore stack is the only input and each row's
 * output becomes an output, both computed once at construction. The display height comes from the
 * ore layout sized to the room EMI currently offers. The widgets put a RefineryOreWidget over the
 * whole page, then the ore slot and an arrow on top.
 */
package io.github.obleria.mekanismengineering.integration.emi.refinery;

import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.render.EmiTexture;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.WidgetHolder;

import io.github.obleria.mekanismengineering.MekanismEngineering;
import io.github.obleria.mekanismengineering.integration.emi.EmiRoom;
import io.github.obleria.mekanismengineering.integration.emi.EngineeringEmiRecipe;
import io.github.obleria.mekanismengineering.integration.mekanism.refinery.RefineryOreSheet;
import io.github.obleria.mekanismengineering.integration.viewer.RefineryOreLayout;
import io.github.obleria.mekanismengineering.integration.viewer.RefineryOrePage;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * One refining ore as an EMI page: the ore is the input and every row's
 * yield is an output.
 */
final class RefineryOreEmiRecipe extends EngineeringEmiRecipe {

    private final RefineryOreSheet sheet;
    private final List<EmiIngredient> inputs;
    private final List<EmiStack> outputs;

    RefineryOreEmiRecipe(EmiRecipeCategory category, RefineryOreSheet sheet) {
        // height() is called here and again in getDisplayHeight, so the reported height follows
        // changes in the available room after construction.
        super(category, idOf(sheet), RefineryOreLayout.WIDTH, height());
        this.sheet = sheet;
        // The ore is the first and only input, which addWidgets relies on when it reads index 0.
        this.inputs = List.of(EmiStack.of(sheet.ore()));
        // One output per row, in row order; rows with equal outputs give repeated stacks.
        this.outputs = sheet.rows().stream()
                .map(row -> EmiStack.of(row.output()))
                .toList();
    }

    /** Builds the page id from the ore item's namespace and path. */
    private static ResourceLocation idOf(RefineryOreSheet sheet) {
        // Example: an ore item registered as mymod:raw_thing gives the page path
        // refinery_ore/mymod/raw_thing.
        ResourceLocation item = BuiltInRegistries.ITEM.getKey(sheet.ore().getItem());
        return MekanismEngineering.rl("refinery_ore/" + item.getNamespace() + "/" + item.getPath());
    }

    @Override
    public List<EmiIngredient> getInputs() {
        // List.copyOf hands back an unmodifiable list, so callers cannot change the stored inputs.
        return List.copyOf(inputs);
    }

    @Override
    public List<EmiStack> getOutputs() {
        return List.copyOf(outputs);
    }

    @Override
    public int getDisplayHeight() {
        return height();
    }

    private static int height() {
        return RefineryOreLayout.forRoom(EmiRoom.available()).height();
    }

    @Override
    public boolean supportsRecipeTree() {
        return false;
    }

    @Override
    public void addWidgets(WidgetHolder widgets) {
        // The page gets EmiRoom::available as a supplier, so it can read the room again when it
        // lays itself out instead of keeping today's value.
        widgets.add(new RefineryOreWidget(new RefineryOrePage(sheet, EmiRoom::available)));

        // The ore slot at (4, 4) is added after the page widget, so it sits on top of it.
        widgets.addSlot(inputs.get(0), 4, 4);
        widgets.addTexture(EmiTexture.EMPTY_ARROW, RefineryOreLayout.ARROW_X, RefineryOreLayout.ARROW_Y);
    }
}
