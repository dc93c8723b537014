// Stand-in for the JEI mod: the recipes screen. It shows the first asked-for type's category, its recipe layouts one
// under another, as many as fit (the first page), hands presses (simulated, then run on release), drags and keys on a
// layout to that layout's input handlers, and goes back to the screen it was opened over when closed.
package mezz.jei.gui.recipes;

import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;
import mezz.jei.api.gui.inputs.IJeiUserInput;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.runtime.IRecipesGui;
import mezz.jei.library.gui.RecipeLayout;
import mezz.jei.library.recipes.JeiRecipes;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import org.jetbrains.annotations.Nullable;

public class RecipesGui extends Screen implements IRecipesGui {
    /** Room above the recipes for the category's title. */
    private static final int TOP = 32;
    private static final int SPACING = 4;

    private final JeiRecipes recipes;
    @Nullable
    private Screen parent;
    @Nullable
    private IRecipeCategory<?> category;
    private List<RecipeLayout<?>> layouts = List.of();
    /** The layout whose handler would take the press being held, or -1. */
    private int pressed = -1;

    public RecipesGui(JeiRecipes recipes) {
        super(Component.empty());
        this.recipes = recipes;
    }

    /** Shows the first type's category, opening this screen over the client's screen if it is not open. */
    @Override
    public void showTypes(List<RecipeType<?>> recipeTypes) {
        IRecipeCategory<?> shown = recipes.getCategory(recipeTypes.getFirst());
        if (shown == null) {
            return;
        }
        category = shown;
        layouts = recipes.layouts(shown);
        pressed = -1;
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.screen != this) {
            parent = minecraft.screen;
            minecraft.setScreen(this);
        }
    }

    @Override
    public Component getTitle() {
        return category == null ? title : category.getTitle();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        for (int i = 0; i < shown(); i++) {
            graphics.pose().pushPose();
            graphics.pose().translate(left(), top(i), 0);
            layouts.get(i).draw(graphics, mouseX - left(), mouseY - top(i));
            graphics.pose().popPose();
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int index = under(mouseX, mouseY);
        pressed = index >= 0 && input(index, mouseX, mouseY, InputConstants.Type.MOUSE.getOrCreate(button), true) ? index : -1;
        return pressed >= 0 || super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        int index = under(mouseX, mouseY);
        boolean taken = index >= 0 && index == pressed
                && input(index, mouseX, mouseY, InputConstants.Type.MOUSE.getOrCreate(button), false);
        pressed = -1;
        return taken || super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        int index = under(mouseX, mouseY);
        return index >= 0 && layouts.get(index).handleMouseDragged(mouseX - left(), mouseY - top(index),
                InputConstants.Type.MOUSE.getOrCreate(button), dragX, dragY)
                || super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    /** Escape closes; another key goes to the layout under the mouse. */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (super.keyPressed(keyCode, scanCode, modifiers)) {
            return true;
        }
        double mouseX = minecraft.mouseHandler.getScaledXPos(minecraft.getWindow());
        double mouseY = minecraft.mouseHandler.getScaledYPos(minecraft.getWindow());
        int index = under(mouseX, mouseY);
        return index >= 0 && input(index, mouseX, mouseY, InputConstants.getKey(keyCode, scanCode), false);
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }

    private boolean input(int index, double mouseX, double mouseY, InputConstants.Key key, boolean simulate) {
        return layouts.get(index).handleInput(mouseX - left(), mouseY - top(index), new UserInput(key, simulate));
    }

    /** The shown layout under the point, or -1. */
    private int under(double mouseX, double mouseY) {
        for (int i = 0; i < shown(); i++) {
            if (mouseX >= left() && mouseX < left() + category.getWidth()
                    && mouseY >= top(i) && mouseY < top(i) + category.getHeight()) {
                return i;
            }
        }
        return -1;
    }

    /** How many layouts the first page holds: as many as fit below the title, at least one. */
    private int shown() {
        if (category == null) {
            return 0;
        }
        return Math.min(layouts.size(), Math.max(1, (height - TOP) / (category.getHeight() + SPACING)));
    }

    private int left() {
        return (width - category.getWidth()) / 2;
    }

    private int top(int index) {
        return TOP + index * (category.getHeight() + SPACING);
    }

    private record UserInput(InputConstants.Key getKey, boolean isSimulate) implements IJeiUserInput {
    }
}
