// Stand-in for the EMI mod: SlotWidget, a slot showing an ingredient.
package dev.emi.emi.api.widget;

import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.stack.EmiIngredient;

import net.minecraft.client.gui.GuiGraphics;

public class SlotWidget extends Widget {
    protected final EmiIngredient stack;
    protected final int x;
    protected final int y;
    protected EmiRecipe recipe;
    protected boolean large;

    public SlotWidget(EmiIngredient stack, int x, int y) {
        this.stack = stack;
        this.x = x;
        this.y = y;
    }

    public SlotWidget recipeContext(EmiRecipe recipe) {
        this.recipe = recipe;
        return this;
    }

    public SlotWidget large(boolean large) {
        this.large = large;
        return this;
    }

    @Override
    public Bounds getBounds() {
        return large ? new Bounds(x, y, 26, 26) : new Bounds(x, y, 18, 18);
    }

    /**
     * Draws nothing and inherits empty tooltip and click defaults; EMI's slot draws, shows
     * tooltips, handles clicks.
     */
    @Override
    public void render(GuiGraphics draw, int mouseX, int mouseY, float delta) {
    }
}
