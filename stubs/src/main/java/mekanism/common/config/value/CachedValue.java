// Stand-in for the Mekanism mod: a config value that holds its default until a loaded value is set.
package mekanism.common.config.value;

public abstract class CachedValue<T> {

    private final String path;
    private final T defaultValue;
    private T value;

    protected CachedValue(String path, T defaultValue) {
        this.path = path;
        this.defaultValue = defaultValue;
        this.value = defaultValue;
    }

    public String getPath() {
        return path;
    }

    /**
     * Default even after set, unlike Mekanism.
     */
    public T getOrDefault() {
        return defaultValue;
    }

    public T getValue() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }
}
