// Stand-in for the JEI mod: the ingredients the player is looking up.
package mezz.jei.api.recipe;

public interface IFocusGroup {
    boolean isEmpty();
}
