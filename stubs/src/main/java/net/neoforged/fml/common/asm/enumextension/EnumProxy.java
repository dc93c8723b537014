// Stand-in for NeoForge's loader: EnumProxy, names an enum constant a mod adds at load time with its constructor arguments.
// No enum is extended in the stand-in, so the value stays absent.
package net.neoforged.fml.common.asm.enumextension;

import java.util.List;

public final class EnumProxy<T extends Enum<T>> {
    private final Class<T> enumClass;
    private final List<Object> parameters;

    public EnumProxy(Class<T> enumClass, Object... parameters) {
        this.enumClass = enumClass;
        this.parameters = List.of(parameters);
    }

    public T getValue() {
        return null;
    }
}
