// Stand-in for the JEI mod: a clickable area on a container screen (e.g. a progress arrow) that opens recipes.
package mezz.jei.api.gui.handlers;

import mezz.jei.api.gui.builder.ITooltipBuilder;
import mezz.jei.api.recipe.IFocusFactory;
import mezz.jei.api.runtime.IRecipesGui;
import net.minecraft.client.renderer.Rect2i;

public interface IGuiClickableArea {
    Rect2i getArea();

    default boolean isTooltipEnabled() {
        return true;
    }

    default void getTooltip(ITooltipBuilder tooltip) {
    }

    void onClick(IFocusFactory focusFactory, IRecipesGui recipesGui);
}
