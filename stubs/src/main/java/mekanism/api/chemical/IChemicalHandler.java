// Stand-in for the Mekanism mod: the chemical capability a block exposes (tanks by index).
package mekanism.api.chemical;

import mekanism.api.Action;

public interface IChemicalHandler {
    int getChemicalTanks();

    ChemicalStack getChemicalInTank(int tank);

    void setChemicalInTank(int tank, ChemicalStack stack);

    long getChemicalTankCapacity(int tank);

    boolean isValid(int tank, ChemicalStack stack);

    ChemicalStack insertChemical(int tank, ChemicalStack stack, Action action);

    ChemicalStack extractChemical(int tank, long amount, Action action);

    /**
     * Fills tanks in index order, while Mekanism fills tanks already holding that chemical before
     * empty ones.
     */
    default ChemicalStack insertChemical(ChemicalStack stack, Action action) {
        ChemicalStack toInsert = stack;
        for (int tank = 0; tank < getChemicalTanks() && !toInsert.isEmpty(); tank++) {
            toInsert = insertChemical(tank, toInsert, action);
        }
        return toInsert;
    }

    /**
     * Mekanism also draws the same chemical from later tanks.
     */
    default ChemicalStack extractChemical(long amount, Action action) {
        for (int tank = 0; tank < getChemicalTanks(); tank++) {
            ChemicalStack extracted = extractChemical(tank, amount, action);
            if (!extracted.isEmpty()) {
                return extracted;
            }
        }
        return ChemicalStack.EMPTY;
    }

    default ChemicalStack extractChemical(ChemicalStack stack, Action action) {
        if (stack.isEmpty()) {
            return ChemicalStack.EMPTY;
        }
        for (int tank = 0; tank < getChemicalTanks(); tank++) {
            if (ChemicalStack.isSameChemical(getChemicalInTank(tank), stack)) {
                return extractChemical(tank, stack.getAmount(), action);
            }
        }
        return ChemicalStack.EMPTY;
    }
}
