// Stand-in for the Mekanism mod: a synced frequency of one type.
package mekanism.common.inventory.container.sync;

import java.util.function.Consumer;
import java.util.function.Supplier;
import mekanism.common.lib.frequency.Frequency;
import mekanism.common.lib.frequency.FrequencyType;

public class SyncableFrequency<F extends Frequency> extends SyncableValue<F> {
    /**
     * Never read in this stub; Mekanism uses the type to write and read the frequency it sends.
     */
    private final FrequencyType<F> type;

    private SyncableFrequency(FrequencyType<F> type, Supplier<F> getter, Consumer<F> setter) {
        super(getter, setter);
        this.type = type;
    }

    public static <F extends Frequency> SyncableFrequency<F> create(FrequencyType<F> type, Supplier<F> getter, Consumer<F> setter) {
        return new SyncableFrequency<>(type, getter, setter);
    }
}
