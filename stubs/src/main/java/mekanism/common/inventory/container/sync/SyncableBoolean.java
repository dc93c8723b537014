// Stand-in for the Mekanism mod: a synced boolean.
package mekanism.common.inventory.container.sync;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;
import java.util.function.BooleanSupplier;

public class SyncableBoolean extends SyncableValue<Boolean> {
    private SyncableBoolean(BooleanSupplier getter, BooleanConsumer setter) {
        super(getter::getAsBoolean, value -> setter.accept(value.booleanValue()));
    }

    public static SyncableBoolean create(BooleanSupplier getter, BooleanConsumer setter) {
        return new SyncableBoolean(getter, setter);
    }
}
