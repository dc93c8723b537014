// Stand-in for the Mekanism mod: a synced int.
package mekanism.common.inventory.container.sync;

import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

public class SyncableInt extends SyncableValue<Integer> {
    private SyncableInt(IntSupplier getter, IntConsumer setter) {
        super(getter::getAsInt, setter::accept);
    }

    public static SyncableInt create(IntSupplier getter, IntConsumer setter) {
        return new SyncableInt(getter, setter);
    }
}
