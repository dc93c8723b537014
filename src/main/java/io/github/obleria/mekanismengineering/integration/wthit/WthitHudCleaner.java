package io.github.obleria.mekanismengineering.integration.wthit;

import java.util.List;

import mcp.mobius.waila.api.ICommonAccessor;
import mcp.mobius.waila.api.IEventListener;
import mcp.mobius.waila.api.IPluginConfig;
import mcp.mobius.waila.api.ITooltip;
import mcp.mobius.waila.api.data.EnergyData;
import mcp.mobius.waila.api.data.FluidData;
import mcp.mobius.waila.api.data.ItemData;
import mcp.mobius.waila.api.data.ProgressData;

import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;

/**
 * Hides WTHIT's built-in energy, fluid, item and progress lines on blocks that carry our own HUD
 * data, so the information is not shown twice.
 */
final class WthitHudCleaner implements IEventListener {

    private static final List<ResourceLocation> BUILTIN = List.of(
          EnergyData.ID, FluidData.ID, ItemData.ID, ProgressData.ID);

    @Override
    public void onHandleTooltip(ITooltip tooltip, ICommonAccessor accessor, IPluginConfig config) {
        // Only blocks carrying our HUD compound are touched; every other block keeps WTHIT's
        // built-in lines.
        if (!accessor.getData().raw().contains("mekanismengineering_hud", Tag.TAG_COMPOUND)) {
            return;
        }
        for (ResourceLocation id : BUILTIN) {
            // Only lines that already exist are overwritten, so nothing is added for data the
            // block does not expose.
            if (tooltip.getLine(id) != null) {
                tooltip.setLine(id);
            }
        }
    }
}
