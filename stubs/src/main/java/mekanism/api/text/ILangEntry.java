// Stand-in for the Mekanism mod: a translation entry that builds its text with arguments.
package mekanism.api.text;

import net.minecraft.network.chat.MutableComponent;

public interface ILangEntry extends IHasTranslationKey {
    default MutableComponent translate(Object... args) {
        return TextComponentUtil.translate(getTranslationKey(), args);
    }

    default MutableComponent translateColored(EnumColor color, Object... args) {
        return TextComponentUtil.build(color, translate(args));
    }
}
