// Stand-in for the Mekanism mod: collects the warnings a GUI shows in its warning tab.
package mekanism.common.inventory.warning;

import java.util.List;
import java.util.function.BooleanSupplier;
import net.minecraft.network.chat.Component;

public interface IWarningTracker {
    BooleanSupplier trackWarning(WarningTracker.WarningType type, BooleanSupplier warningSupplier);

    boolean hasWarning();

    List<Component> collectWarnings();
}
