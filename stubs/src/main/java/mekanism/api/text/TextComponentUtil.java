// Stand-in for the Mekanism mod: helpers that build chat components from keys, colours and values.
package mekanism.api.text;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class TextComponentUtil {
    private TextComponentUtil() {
    }

    public static MutableComponent translate(String key, Object... args) {
        Object[] converted = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            converted[i] = arg instanceof IHasTextComponent || arg instanceof IHasTranslationKey ? component(arg) : arg;
        }
        return Component.translatable(key, converted);
    }

    public static MutableComponent build(Object... parts) {
        MutableComponent result = null;
        EnumColor color = null;
        for (Object part : parts) {
            if (part instanceof EnumColor enumColor) {
                color = enumColor;
                continue;
            }
            MutableComponent next = component(part);
            if (color != null) {
                next = next.withColor(color.getPackedColor());
            }
            result = result == null ? next : result.append(next);
        }
        return result == null ? Component.empty() : result;
    }

    private static MutableComponent component(Object part) {
        if (part instanceof MutableComponent mutable) {
            return mutable;
        } else if (part instanceof Component component) {
            return component.copy();
        } else if (part instanceof IHasTextComponent hasText) {
            return hasText.getTextComponent().copy();
        } else if (part instanceof IHasTranslationKey hasKey) {
            return Component.translatable(hasKey.getTranslationKey());
        }
        return Component.literal(String.valueOf(part));
    }
}
