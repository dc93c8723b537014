// Stand-in for the JEI mod: a kind of ingredient (item stacks, fluid stacks...).
package mezz.jei.api.ingredients;

public interface IIngredientType<T> {
    String getUid();

    Class<? extends T> getIngredientClass();
}
