// Stand-in for the Jade mod: IElementHelper, makes the standard tooltip elements.
package snownee.jade.api.ui;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import snownee.jade.impl.ui.ElementHelper;

/**
 * get returns the shared ElementHelper instance that builds the tooltip elements.
 */
public interface IElementHelper {
    static IElementHelper get() {
        return ElementHelper.INSTANCE;
    }

    IElement item(ItemStack stack, float scale);

    IElement item(ItemStack stack, float scale, String text);

    IElement progress(float progress, Component text, ProgressStyle style, BoxStyle boxStyle, boolean canDecrease);

    ProgressStyle progressStyle();
}
