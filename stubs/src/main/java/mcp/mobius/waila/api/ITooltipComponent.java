// Stand-in for the WTHIT mod: ITooltipComponent, one drawable piece of a tooltip line.
package mcp.mobius.waila.api;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;

public interface ITooltipComponent {
    int getWidth();

    int getHeight();

    void render(GuiGraphics ctx, int x, int y, DeltaTracker delta);
}
