// Stand-in for the Mekanism mod: a GUI element that can show a warning while a condition holds.
package mekanism.common.inventory.warning;

import java.util.function.BooleanSupplier;

public interface ISupportsWarning<ELEMENT extends ISupportsWarning<ELEMENT>> {
    ELEMENT warning(WarningTracker.WarningType type, BooleanSupplier warningSupplier);
}
