// Stand-in for the Mekanism mod: a synced long.
package mekanism.common.inventory.container.sync;

import java.util.function.LongConsumer;
import java.util.function.LongSupplier;

public class SyncableLong extends SyncableValue<Long> {
    private SyncableLong(LongSupplier getter, LongConsumer setter) {
        super(getter::getAsLong, setter::accept);
    }

    public static SyncableLong create(LongSupplier getter, LongConsumer setter) {
        return new SyncableLong(getter, setter);
    }
}
