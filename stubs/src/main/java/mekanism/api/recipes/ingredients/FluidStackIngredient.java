// Stand-in for the Mekanism mod: a recipe's fluid input (the accepted fluids and the amount needed).
package mekanism.api.recipes.ingredients;

import java.util.List;
import java.util.function.Predicate;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;

public final class FluidStackIngredient implements Predicate<FluidStack> {
    private final List<Fluid> fluids;
    private final int amount;

    public FluidStackIngredient(List<Fluid> fluids, int amount) {
        this.fluids = List.copyOf(fluids);
        this.amount = amount;
    }

    @Override
    public boolean test(FluidStack stack) {
        return testType(stack) && stack.getAmount() >= amount;
    }

    public boolean testType(FluidStack stack) {
        return !stack.isEmpty() && fluids.contains(stack.getFluid());
    }

    public int getNeededAmount(FluidStack stack) {
        return testType(stack) ? amount : 0;
    }

    public boolean hasNoMatchingInstances() {
        return fluids.isEmpty();
    }

    public List<FluidStack> getRepresentations() {
        return fluids.stream().map(fluid -> new FluidStack(fluid, amount)).toList();
    }
}
