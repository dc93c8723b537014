// Stand-in for the Mekanism mod: a synced double.
package mekanism.common.inventory.container.sync;

import java.util.function.DoubleConsumer;
import java.util.function.DoubleSupplier;

public class SyncableDouble extends SyncableValue<Double> {
    private SyncableDouble(DoubleSupplier getter, DoubleConsumer setter) {
        super(getter::getAsDouble, setter::accept);
    }

    public static SyncableDouble create(DoubleSupplier getter, DoubleConsumer setter) {
        return new SyncableDouble(getter, setter);
    }
}
