// Stand-in for the Mekanism mod: an integer config value.
package mekanism.common.config.value;

import java.util.function.IntSupplier;

public class CachedIntValue extends CachedValue<Integer> implements IntSupplier {

    public CachedIntValue(String path, int defaultValue) {
        super(path, defaultValue);
    }

    public int get() {
        return getValue();
    }

    @Override
    public int getAsInt() {
        return get();
    }
}
