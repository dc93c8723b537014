// Stand-in for the WTHIT mod: ItemComponent, an item icon in a tooltip line.
package mcp.mobius.waila.api.component;

import mcp.mobius.waila.api.ITooltipComponent;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;

public class ItemComponent implements ITooltipComponent {
    public final ItemStack stack;

    public ItemComponent(ItemStack stack) {
        this.stack = stack;
    }

    @Override
    public int getWidth() {
        return 18;
    }

    @Override
    public int getHeight() {
        return 18;
    }

    /**
     * Draws nothing; WTHIT draws the item.
     */
    @Override
    public void render(GuiGraphics ctx, int x, int y, DeltaTracker delta) {
    }
}
