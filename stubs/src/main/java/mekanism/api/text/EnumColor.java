// Stand-in for the Mekanism mod: Mekanism's named text colours.
package mekanism.api.text;

import net.minecraft.network.chat.TextColor;

/**
 * Only some of Mekanism's colours; the real enum has more, such as BLACK and WHITE.
 */
public enum EnumColor {
    DARK_BLUE(0x0000AA),
    DARK_GREEN(0x00AA00),
    DARK_RED(0xAA0000),
    PURPLE(0xAA00AA),
    DARK_GRAY(0x3F3F3F),
    GRAY(0xA0A0A0),
    INDIGO(0x7A6BFF),
    BRIGHT_GREEN(0x55FF55),
    RED(0xFF5555),
    ORANGE(0xFFAA00),
    YELLOW(0xFFFF55);

    private final int rgb;

    EnumColor(int rgb) {
        this.rgb = rgb;
    }

    public int getPackedColor() {
        return rgb;
    }

    public TextColor getColor() {
        return TextColor.fromRgb(rgb);
    }
}
