// Stand-in for the Mekanism mod: a synced byte array.
package mekanism.common.inventory.container.sync;

import java.util.Arrays;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class SyncableByteArray extends SyncableValue<byte[]> {
    private SyncableByteArray(Supplier<byte[]> getter, Consumer<byte[]> setter) {
        super(getter, setter);
    }

    public static SyncableByteArray create(Supplier<byte[]> getter, Consumer<byte[]> setter) {
        return new SyncableByteArray(getter, setter);
    }

    @Override
    protected boolean same(byte[] a, byte[] b) {
        return Arrays.equals(a, b);
    }

    @Override
    protected byte[] snapshot(byte[] value) {
        return value == null ? null : value.clone();
    }
}
