// Stand-in for the JEI mod: what plugins registered: categories, recipes, catalysts, info pages, screen handlers; lays
// out a category's recipes.
package mezz.jei.library.recipes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.library.gui.RecipeLayout;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps what plugins registered in insertion-ordered maps keyed by recipe type, screen class or
 * ingredient, and a type's recipes can only be added after its category.
 */
public class JeiRecipes implements IRecipeManager {
    private final Map<RecipeType<?>, IRecipeCategory<?>> categories = new LinkedHashMap<>();
    private final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
    private final Map<RecipeType<?>, List<ItemLike>> catalysts = new LinkedHashMap<>();
    private final Map<ItemLike, List<Component>> info = new LinkedHashMap<>();
    private final Map<Class<?>, IGuiContainerHandler<?>> guiHandlers = new LinkedHashMap<>();

    public void addCategory(IRecipeCategory<?> category) {
        if (categories.putIfAbsent(category.getRecipeType(), category) != null) {
            throw new IllegalArgumentException("Recipe category registered twice: " + category.getRecipeType());
        }
    }

    public <T> void addRecipes(RecipeType<T> type, List<T> added) {
        if (!categories.containsKey(type)) {
            throw new IllegalArgumentException("No recipe category for " + type);
        }
        recipes.computeIfAbsent(type, key -> new ArrayList<>()).addAll(added);
    }

    public void addCatalysts(RecipeType<?> type, List<ItemLike> added) {
        catalysts.computeIfAbsent(type, key -> new ArrayList<>()).addAll(added);
    }

    public void addInfo(ItemLike ingredient, List<Component> lines) {
        info.computeIfAbsent(ingredient, key -> new ArrayList<>()).addAll(lines);
    }

    public void addGuiHandler(Class<?> screenClass, IGuiContainerHandler<?> handler) {
        guiHandlers.put(screenClass, handler);
    }

    /** The handlers registered for the screen's class or a class it extends. */
    public List<IGuiContainerHandler<?>> getGuiHandlers(Screen screen) {
        return guiHandlers.entrySet().stream().filter(entry -> entry.getKey().isInstance(screen)).map(Map.Entry::getValue).toList();
    }

    /** Lays out each of the category's recipes, as the recipes screen does when it shows them. */
    public <T> List<RecipeLayout<?>> layouts(IRecipeCategory<T> category) {
        // Every layout is built with no focus, unlike the JEI recipes screen, which lays recipes
        // out for the focus being looked up.
        return getRecipes(category.getRecipeType()).<RecipeLayout<?>>map(recipe -> new RecipeLayout<>(category, recipe)).toList();
    }

    public List<IRecipeCategory<?>> getCategories() {
        return List.copyOf(categories.values());
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> IRecipeCategory<T> getCategory(RecipeType<T> type) {
        return (IRecipeCategory<T>) categories.get(type);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <R> Stream<R> getRecipes(RecipeType<R> type) {
        return (Stream<R>) recipes.getOrDefault(type, List.of()).stream();
    }

    public List<ItemLike> getCatalysts(RecipeType<?> type) {
        return List.copyOf(catalysts.getOrDefault(type, List.of()));
    }

    public Map<ItemLike, List<Component>> getInfo() {
        return info;
    }
}
