// Stand-in for the JEI mod: the filled slots of a recipe being drawn.
package mezz.jei.api.gui.ingredient;

public interface IRecipeSlotsView {
}
