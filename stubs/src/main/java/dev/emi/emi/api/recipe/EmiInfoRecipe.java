// Stand-in for the EMI mod: EmiInfoRecipe, a page of text about some stacks.
package dev.emi.emi.api.recipe;

import java.util.List;

import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.WidgetHolder;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class EmiInfoRecipe implements EmiRecipe {
    /**
     * This info category has a null icon, where EMI's own info category carries one.
     */
    public static final EmiRecipeCategory INFO = new EmiRecipeCategory(ResourceLocation.fromNamespaceAndPath("emi", "info"), null);

    private final List<EmiIngredient> stacks;
    private final List<Component> text;
    private final ResourceLocation id;

    public EmiInfoRecipe(List<EmiIngredient> stacks, List<Component> text, ResourceLocation id) {
        this.stacks = List.copyOf(stacks);
        this.text = List.copyOf(text);
        this.id = id;
    }

    @Override
    public EmiRecipeCategory getCategory() {
        return INFO;
    }

    @Override
    public ResourceLocation getId() {
        return id;
    }

    @Override
    public List<EmiIngredient> getInputs() {
        return stacks;
    }

    @Override
    public List<EmiStack> getOutputs() {
        return List.of();
    }

    @Override
    public int getDisplayWidth() {
        return 134;
    }

    @Override
    public int getDisplayHeight() {
        return 20 + text.size() * 10;
    }

    @Override
    public void addWidgets(WidgetHolder widgets) {
        for (int i = 0; i < stacks.size(); i++) {
            widgets.addSlot(stacks.get(i), i * 18, 0);
        }
        for (int i = 0; i < text.size(); i++) {
            widgets.addText(text.get(i), 0, 20 + i * 10, 0xFF000000, false);
        }
    }
}
