// Stand-in for the Mekanism mod: a synced enum value (sent by ordinal).
package mekanism.common.inventory.container.sync;

import java.util.function.Consumer;
import java.util.function.IntFunction;
import java.util.function.Supplier;

public class SyncableEnum<V extends Enum<V>> extends SyncableValue<V> {
    /**
     * Stored but never read in this stub; Mekanism uses the decoder to turn a received ordinal
     * back into a value.
     */
    private final IntFunction<V> decoder;
    private final V defaultValue;

    private SyncableEnum(IntFunction<V> decoder, V defaultValue, Supplier<V> getter, Consumer<V> setter) {
        super(getter, setter);
        this.decoder = decoder;
        this.defaultValue = defaultValue;
    }

    public static <V extends Enum<V>> SyncableEnum<V> create(IntFunction<V> decoder, V defaultValue, Supplier<V> getter, Consumer<V> setter) {
        return new SyncableEnum<>(decoder, defaultValue, getter, setter);
    }
}
