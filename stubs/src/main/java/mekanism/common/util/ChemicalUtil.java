// Stand-in for the Mekanism mod: chemical handler helpers.
package mekanism.common.util;

import mekanism.api.Action;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;

public class ChemicalUtil {

    private ChemicalUtil() {
    }

    public static boolean canInsert(IChemicalHandler handler, ChemicalStack stack) {
        return !stack.isEmpty() && handler.insertChemical(stack, Action.SIMULATE).getAmount() < stack.getAmount();
    }
}
