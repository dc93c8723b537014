// Stand-in for the Mekanism mod: splitting an amount evenly between the handlers of a target.
package mekanism.common.util;

import java.util.ArrayList;
import java.util.List;
import mekanism.api.Action;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;
import mekanism.common.content.network.distribution.ChemicalHandlerTarget;

public class EmitUtils {

    private EmitUtils() {
    }

    public static long sendToAcceptors(ChemicalHandlerTarget target, long amountToSplit, ChemicalStack toSend) {
        if (amountToSplit <= 0 || toSend.isEmpty() || target.getHandlerCount() == 0) {
            return 0;
        }
        List<IChemicalHandler> open = new ArrayList<>(target.getHandlers());
        long remaining = amountToSplit;
        while (remaining > 0 && !open.isEmpty()) {
            long share = Math.max(1, remaining / open.size());
            List<IChemicalHandler> stillOpen = new ArrayList<>();
            for (IChemicalHandler handler : open) {
                if (remaining <= 0) {
                    break;
                }
                long offer = Math.min(share, remaining);
                ChemicalStack rest = handler.insertChemical(toSend.copyWithAmount(offer), Action.EXECUTE);
                long accepted = offer - rest.getAmount();
                remaining -= accepted;
                if (accepted == offer) {
                    stillOpen.add(handler);
                }
            }
            open = stillOpen;
        }
        return amountToSplit - remaining;
    }
}
