// Stand-in for the WTHIT mod: BarComponent, a filled bar with a text in a tooltip line.
package mcp.mobius.waila.api.component;

import mcp.mobius.waila.api.ITooltipComponent;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class BarComponent implements ITooltipComponent {
    public final float ratio;
    public final int color;
    public final Component text;

    public BarComponent(float ratio, int color, Component text) {
        this.ratio = ratio;
        this.color = color;
        this.text = text;
    }

    @Override
    public int getWidth() {
        return 100;
    }

    @Override
    public int getHeight() {
        return 11;
    }

    /**
     * Draws nothing; WTHIT draws the bar and its text.
     */
    @Override
    public void render(GuiGraphics ctx, int x, int y, DeltaTracker delta) {
    }
}
