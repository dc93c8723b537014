// Stand-in for the Mekanism mod: what one configurable side of a machine does for a transmission type.
package mekanism.common.tile.component.config;

import java.util.Locale;
import java.util.function.IntFunction;
import mekanism.api.text.EnumColor;
import mekanism.api.text.IHasTranslationKey;

public enum DataType implements IHasTranslationKey {
    /**
     * Mekanism's enum also has INPUT_1, INPUT_2, OUTPUT_1 and OUTPUT_2, which this stub leaves
     * out.
     */
    NONE(EnumColor.DARK_GRAY),
    INPUT(EnumColor.DARK_RED),
    OUTPUT(EnumColor.DARK_BLUE),
    INPUT_OUTPUT(EnumColor.PURPLE),
    ENERGY(EnumColor.DARK_GREEN),
    EXTRA(EnumColor.YELLOW);

    private static final DataType[] TYPES = values();
    public static final IntFunction<DataType> BY_ID = id -> id >= 0 && id < TYPES.length ? TYPES[id] : NONE;

    private final EnumColor color;

    DataType(EnumColor color) {
        this.color = color;
    }

    public EnumColor getColor() {
        return color;
    }

    public boolean canOutput() {
        return this == OUTPUT || this == INPUT_OUTPUT;
    }

    @Override
    public String getTranslationKey() {
        return "data_type.mekanism." + name().toLowerCase(Locale.ROOT);
    }
}
