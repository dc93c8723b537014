// Stand-in for the JEI mod: one recipe laid out by its category: slots with ingredients, widgets, input handlers that
// take the input over their areas.
package mezz.jei.library.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;
import mezz.jei.api.gui.builder.IIngredientAcceptor;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.gui.inputs.IJeiInputHandler;
import mezz.jei.api.gui.inputs.IJeiUserInput;
import mezz.jei.api.gui.placement.IPlaceable;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.gui.widgets.IRecipeWidget;
import mezz.jei.api.ingredients.IIngredientRenderer;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.category.IRecipeCategory;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.material.Fluid;

/**
 * Acts as layout builder, extras builder and slots view at once: the constructor runs the
 * category's setRecipe and then createRecipeExtras against it, always with NO_FOCUS, unlike JEI,
 * which passes the focus the user looked up.
 */
public class RecipeLayout<T> implements IRecipeLayoutBuilder, IRecipeExtrasBuilder, IRecipeSlotsView {
    public static final IFocusGroup NO_FOCUS = () -> true;
    private final IRecipeCategory<T> category;
    private final T recipe;
    private final List<Slot> slots = new ArrayList<>();
    private final List<IRecipeWidget> widgets = new ArrayList<>();
    private final List<IJeiInputHandler> inputHandlers = new ArrayList<>();

    /** Lays the recipe out: its slots, then its extras. */
    public RecipeLayout(IRecipeCategory<T> category, T recipe) {
        this.category = category;
        this.recipe = recipe;
        category.setRecipe(this, recipe, NO_FOCUS);
        category.createRecipeExtras(this, recipe, NO_FOCUS);
    }

    /** Draws the background, widgets and slots (all drawing is a no-op). */
    public void draw(GuiGraphics graphics, double mouseX, double mouseY) {
        category.draw(recipe, this, graphics, mouseX, mouseY);
        for (IRecipeWidget widget : widgets) {
            widget.draw(graphics, mouseX - widget.getPosition().x(), mouseY - widget.getPosition().y());
        }
    }

    /** A key or button at (mouseX, mouseY) of the layout, to the input handlers whose area holds it until one takes it. */
    public boolean handleInput(double mouseX, double mouseY, IJeiUserInput input) {
        return inputHandlers.stream().anyMatch(handler -> over(handler, mouseX, mouseY)
                && handler.handleInput(mouseX, mouseY, input));
    }

    /** A drag at (mouseX, mouseY) of the layout, likewise. */
    public boolean handleMouseDragged(double mouseX, double mouseY, InputConstants.Key mouseKey, double dragX, double dragY) {
        return inputHandlers.stream().anyMatch(handler -> over(handler, mouseX, mouseY)
                && handler.handleMouseDragged(mouseX, mouseY, mouseKey, dragX, dragY));
    }

    private static boolean over(IJeiInputHandler handler, double mouseX, double mouseY) {
        return handler.getArea().containsPoint((int) Math.floor(mouseX), (int) Math.floor(mouseY));
    }

    public List<Slot> getSlots() {
        return slots;
    }

    @Override
    public IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y) {
        Slot slot = new Slot(role, x, y, true);
        slots.add(slot);
        return slot;
    }

    @Override
    public IIngredientAcceptor<?> addInvisibleIngredients(RecipeIngredientRole role) {
        Slot slot = new Slot(role, 0, 0, false);
        slots.add(slot);
        return slot;
    }

    @Override
    public void addWidget(IRecipeWidget widget) {
        widgets.add(widget);
    }

    @Override
    public void addInputHandler(IJeiInputHandler handler) {
        inputHandlers.add(handler);
    }

    /**
     * The arrow is only returned and never added to the widgets, so it is neither drawn nor
     * hovered here, unlike JEI, where it becomes one of the recipe's widgets.
     */
    @Override
    public IPlaceable<?> addRecipeArrow() {
        return new Arrow();
    }

    public static final class Arrow implements IPlaceable<Arrow> {
        private int x;
        private int y;

        @Override
        public Arrow setPosition(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public int x() {
            return x;
        }

        public int y() {
            return y;
        }
    }

    /** A slot and what it holds; fluids are kept as (fluid, amount). */
    public static final class Slot implements IRecipeSlotBuilder {
        private final RecipeIngredientRole role;
        private final int x;
        private final int y;
        private final boolean visible;
        private final List<Object> ingredients = new ArrayList<>();
        private IIngredientRenderer<?> customRenderer;

        Slot(RecipeIngredientRole role, int x, int y, boolean visible) {
            this.role = role;
            this.x = x;
            this.y = y;
            this.visible = visible;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public List<Object> getIngredients() {
            return ingredients;
        }

        @Override
        public <I> IRecipeSlotBuilder addIngredients(IIngredientType<I> type, List<I> added) {
            ingredients.addAll(added);
            return this;
        }

        @Override
        public <I> IRecipeSlotBuilder addIngredient(IIngredientType<I> type, I ingredient) {
            ingredients.add(ingredient);
            return this;
        }

        @Override
        public IRecipeSlotBuilder addIngredients(Ingredient ingredient) {
            return addItemStacks(List.of(ingredient.getItems()));
        }

        @Override
        public IRecipeSlotBuilder addItemStack(ItemStack stack) {
            ingredients.add(stack);
            return this;
        }

        @Override
        public IRecipeSlotBuilder addItemStacks(List<ItemStack> stacks) {
            ingredients.addAll(stacks);
            return this;
        }

        @Override
        public IRecipeSlotBuilder addFluidStack(Fluid fluid, long amount) {
            ingredients.add(new FluidAmount(fluid, amount));
            return this;
        }

        /**
         * Slot backgrounds are ignored here, unlike JEI, which draws the standard or output
         * background behind the slot.
         */
        @Override
        public IRecipeSlotBuilder setStandardSlotBackground() {
            return this;
        }

        @Override
        public IRecipeSlotBuilder setOutputSlotBackground() {
            return this;
        }

        @Override
        public <V> IRecipeSlotBuilder setCustomRenderer(IIngredientType<V> type, IIngredientRenderer<V> renderer) {
            this.customRenderer = renderer;
            return this;
        }

        /**
         * Capacity, size and the show-capacity flag are ignored here, unlike JEI, which draws the
         * fluid in a tank of that size scaled to the capacity.
         */
        @Override
        public IRecipeSlotBuilder setFluidRenderer(long capacity, boolean showCapacity, int width, int height) {
            return this;
        }
    }

    public record FluidAmount(Fluid fluid, long amount) {
    }
}
