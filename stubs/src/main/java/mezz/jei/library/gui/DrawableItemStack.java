// Stand-in for the JEI mod: a 16x16 drawable showing an item stack.
package mezz.jei.library.gui;

import mezz.jei.api.gui.drawable.IDrawable;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;

public record DrawableItemStack(ItemStack stack) implements IDrawable {
    @Override
    public int getWidth() {
        return 16;
    }

    @Override
    public int getHeight() {
        return 16;
    }

    @Override
    public void draw(GuiGraphics graphics, int xOffset, int yOffset) {
        graphics.renderFakeItem(stack, xOffset, yOffset);
    }
}
