// Stand-in for the EMI mod: EmiIngredient, one or more stacks accepted in a slot.
package dev.emi.emi.api.stack;

import java.util.ArrayList;
import java.util.List;

import dev.emi.emi.api.render.EmiRenderable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

public interface EmiIngredient extends EmiRenderable {
    List<EmiStack> getEmiStacks();

    long getAmount();

    static EmiIngredient of(Ingredient ingredient) {
        return of(ingredient, 1);
    }

    static EmiIngredient of(Ingredient ingredient, long amount) {
        List<EmiStack> stacks = new ArrayList<>();
        for (ItemStack stack : ingredient.getItems()) {
            if (!stack.isEmpty()) stacks.add(EmiStack.of(stack, amount));
        }
        return of(stacks, amount);
    }

    static EmiIngredient of(List<? extends EmiIngredient> list, long amount) {
        if (list.isEmpty()) return EmiStack.EMPTY;
        if (list.size() == 1) return list.getFirst();
        List<EmiStack> stacks = new ArrayList<>();
        for (EmiIngredient ingredient : list) stacks.addAll(ingredient.getEmiStacks());
        return new EmiIngredient() {
            @Override
            public List<EmiStack> getEmiStacks() {
                return List.copyOf(stacks);
            }

            @Override
            public long getAmount() {
                return amount;
            }

            // EMI's list ingredient draws its stacks in the slot; this one draws nothing.
            @Override
            public void render(GuiGraphics draw, int x, int y, float delta) {
            }
        };
    }
}
