// Stand-in for NeoForge's loader: EnumProxy, names an enum constant a mod adds at load time with its constructor arguments.
// The loader builds the constant from these arguments and fills the proxy with it, as the mod's enum extensions file asks.
package net.neoforged.fml.common.asm.enumextension;

import java.util.List;

public final class EnumProxy<T extends Enum<T>> {
    private final Class<T> enumClass;
    private final List<Object> parameters;
    private T enumValue;

    public EnumProxy(Class<T> enumClass, Object... parameters) {
        this.enumClass = enumClass;
        this.parameters = List.of(parameters);
    }

    /** A constructor argument of the constant, read by the loader. */
    public Object getParameter(int index) {
        return parameters.get(index);
    }

    /** The loader hands over the constant it added. */
    public void init(Object value) {
        enumValue = enumClass.cast(value);
    }

    public T getValue() {
        if (enumValue == null) {
            throw new IllegalStateException("Enum not initialized");
        }
        return enumValue;
    }
}
