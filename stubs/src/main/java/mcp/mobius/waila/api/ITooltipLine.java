// Stand-in for the WTHIT mod: ITooltipLine, one line of a tooltip made of components.
package mcp.mobius.waila.api;

import net.minecraft.network.chat.Component;

public interface ITooltipLine {
    ITooltipLine with(Component component);

    ITooltipLine with(ITooltipComponent component);
}
