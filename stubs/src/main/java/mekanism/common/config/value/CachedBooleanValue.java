// Stand-in for the Mekanism mod: a boolean config value.
package mekanism.common.config.value;

import java.util.function.BooleanSupplier;

public class CachedBooleanValue extends CachedValue<Boolean> implements BooleanSupplier {

    public CachedBooleanValue(String path, boolean defaultValue) {
        super(path, defaultValue);
    }

    public boolean get() {
        return getValue();
    }

    @Override
    public boolean getAsBoolean() {
        return get();
    }
}
