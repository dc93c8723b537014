// Stand-in for the Mekanism mod: a recipe's chemical input (the accepted chemicals and the amount needed).
package mekanism.api.recipes.ingredients;

import java.util.List;
import java.util.function.Predicate;
import mekanism.api.chemical.Chemical;
import mekanism.api.chemical.ChemicalStack;

public final class ChemicalStackIngredient implements Predicate<ChemicalStack> {
    private final List<Chemical> chemicals;
    private final long amount;

    public ChemicalStackIngredient(List<Chemical> chemicals, long amount) {
        this.chemicals = List.copyOf(chemicals);
        this.amount = amount;
    }

    @Override
    public boolean test(ChemicalStack stack) {
        return testType(stack) && stack.getAmount() >= amount;
    }

    public boolean testType(ChemicalStack stack) {
        return !stack.isEmpty() && chemicals.contains(stack.getChemical());
    }

    public long getNeededAmount(ChemicalStack stack) {
        return testType(stack) ? amount : 0;
    }

    public boolean hasNoMatchingInstances() {
        return chemicals.isEmpty();
    }

    public List<ChemicalStack> getRepresentations() {
        return chemicals.stream().map(chemical -> new ChemicalStack(chemical, amount)).toList();
    }
}
