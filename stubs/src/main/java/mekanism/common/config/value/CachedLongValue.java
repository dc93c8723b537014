// Stand-in for the Mekanism mod: a long config value (energy amounts are longs).
package mekanism.common.config.value;

import java.util.function.LongSupplier;

public class CachedLongValue extends CachedValue<Long> implements LongSupplier {

    public CachedLongValue(String path, long defaultValue) {
        super(path, defaultValue);
    }

    public long get() {
        return getValue();
    }

    @Override
    public long getAsLong() {
        return get();
    }
}
