// Stand-in for the WTHIT mod: ITooltip, the lines of the tooltip being built, some of them tagged by id.
package mcp.mobius.waila.api;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public interface ITooltip {
    ITooltipLine addLine();

    ITooltipLine addLine(Component component);

    ITooltipLine addLine(ITooltipComponent component);

    ITooltipLine setLine(ResourceLocation tag);

    ITooltipLine getLine(ResourceLocation tag);
}
