// Stand-in for the EMI mod: EmiStack, an amount of one item or fluid as EMI shows it.
package dev.emi.emi.api.stack;

import java.util.List;
import java.util.Objects;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public final class EmiStack implements EmiIngredient {
    public static final EmiStack EMPTY = new EmiStack(null, 0);

    private final Object key;
    private final long amount;

    private EmiStack(Object key, long amount) {
        this.key = key;
        this.amount = amount;
    }

    public static EmiStack of(ItemStack stack) {
        return of(stack, stack.getCount());
    }

    public static EmiStack of(ItemStack stack, long amount) {
        // Keeps only the item and drops the stack's data components, so stacks that differ only in
        // components are equal here, unlike in EMI.
        return stack.isEmpty() ? EMPTY : new EmiStack(stack.getItem(), amount);
    }

    public static EmiStack of(ItemLike item) {
        return of(item, 1);
    }

    public static EmiStack of(ItemLike item, long amount) {
        return of(new ItemStack(item.asItem()), amount);
    }

    public static EmiStack of(Fluid fluid, long amount) {
        return fluid == Fluids.EMPTY ? EMPTY : new EmiStack(fluid, amount);
    }

    @Override
    public List<EmiStack> getEmiStacks() {
        return List.of(this);
    }

    @Override
    public long getAmount() {
        return amount;
    }

    /**
     * Draws nothing in this stub; EMI's stacks draw their item or fluid.
     */
    @Override
    public void render(GuiGraphics draw, int x, int y, float delta) {
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof EmiStack other && Objects.equals(key, other.key);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(key);
    }
}
