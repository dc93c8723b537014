// Stand-in for the JEI mod: adds widgets, input handlers and arrows to a recipe.
package mezz.jei.api.gui.widgets;

import mezz.jei.api.gui.inputs.IJeiInputHandler;
import mezz.jei.api.gui.placement.IPlaceable;

public interface IRecipeExtrasBuilder {
    void addWidget(IRecipeWidget widget);

    void addInputHandler(IJeiInputHandler inputHandler);

    IPlaceable<?> addRecipeArrow();
}
