// Stand-in for the JEI mod: the ingredient list (every registered item, less those removed at runtime).
package mezz.jei.library.ingredients;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.builder.ITooltipBuilder;
import mezz.jei.api.ingredients.IIngredientRenderer;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.runtime.IIngredientManager;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;

/**
 * Keeps one list per ingredient type, seeded with one stack of each registered item except air,
 * which the runtime methods then grow or shrink.
 */
public class IngredientManager implements IIngredientManager {
    private final Map<IIngredientType<?>, List<Object>> ingredients = new HashMap<>();

    public IngredientManager() {
        List<Object> items = new ArrayList<>();
        for (Item item : BuiltInRegistries.ITEM) {
            if (item != Items.AIR) {
                items.add(new ItemStack(item));
            }
        }
        ingredients.put(VanillaTypes.ITEM_STACK, items);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <V> Collection<V> getAllIngredients(IIngredientType<V> type) {
        return (Collection<V>) List.copyOf(ingredients.getOrDefault(type, List.of()));
    }

    @Override
    public <V> IIngredientRenderer<V> getIngredientRenderer(IIngredientType<V> type) {
        // Nothing is drawn and the tooltip is only the hover name here, unlike JEI, whose item
        // renderer draws the stack and gives its full tooltip.
        return new IIngredientRenderer<>() {
            @Override
            public void render(GuiGraphics graphics, V ingredient) {
            }

            @Override
            public List<Component> getTooltip(V ingredient, TooltipFlag flag) {
                return ingredient instanceof ItemStack stack ? List.of(stack.getHoverName()) : List.of();
            }

            @Override
            public void getTooltip(ITooltipBuilder tooltip, V ingredient, TooltipFlag flag) {
                tooltip.addAll(getTooltip(ingredient, flag));
            }
        };
    }

    @Override
    public <V> void addIngredientsAtRuntime(IIngredientType<V> type, Collection<V> added) {
        ingredients.computeIfAbsent(type, key -> new ArrayList<>()).addAll(added);
    }

    @Override
    public <V> void removeIngredientsAtRuntime(IIngredientType<V> type, Collection<V> removed) {
        List<Object> list = ingredients.get(type);
        if (list != null) {
            list.removeIf(present -> removed.stream().anyMatch(gone -> same(present, gone)));
        }
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof ItemStack first && b instanceof ItemStack second) {
            return ItemStack.isSameItemSameComponents(first, second);
        }
        return a.equals(b);
    }
}
