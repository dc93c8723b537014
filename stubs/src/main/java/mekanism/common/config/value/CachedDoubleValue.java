// Stand-in for the Mekanism mod: a double config value.
package mekanism.common.config.value;

import java.util.function.DoubleSupplier;

public class CachedDoubleValue extends CachedValue<Double> implements DoubleSupplier {

    public CachedDoubleValue(String path, double defaultValue) {
        super(path, defaultValue);
    }

    public double get() {
        return getValue();
    }

    @Override
    public double getAsDouble() {
        return get();
    }
}
