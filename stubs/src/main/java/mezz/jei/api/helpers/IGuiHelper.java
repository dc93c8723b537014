// Stand-in for the JEI mod: makes drawables.
package mezz.jei.api.helpers;

import mezz.jei.api.gui.drawable.IDrawable;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public interface IGuiHelper {
    IDrawable createDrawableItemStack(ItemStack stack);

    default IDrawable createDrawableItemLike(ItemLike itemLike) {
        return createDrawableItemStack(new ItemStack(itemLike));
    }
}
