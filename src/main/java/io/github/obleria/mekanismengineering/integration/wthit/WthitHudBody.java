/*
 * Turns the HUD rows stored under the "mekanismengineering_hud" compound into WTHIT tooltip lines
 * on the client. appendBody decodes the rows, keeps those visible for the current detail state,
 * and sends each row kind down its own path. Text rows become plain lines, bar rows become either
 * a custom gauge or WTHIT's plain bar, and icon rows become one line of item components. The
 * renderer holds no state, so the single shared instance is reused for every tooltip.
 */
package io.github.obleria.mekanismengineering.integration.wthit;

import io.github.obleria.mekanismengineering.client.hud.HudGauge;
import io.github.obleria.mekanismengineering.common.hud.HudIcon;
import io.github.obleria.mekanismengineering.common.hud.HudLines;
import io.github.obleria.mekanismengineering.common.hud.HudRow;
import io.github.obleria.mekanismengineering.integration.hud.HudIcons;
import io.github.obleria.mekanismengineering.integration.hud.HudNbt;
import io.github.obleria.mekanismengineering.integration.hud.HudText;

import java.util.List;

import mcp.mobius.waila.api.IBlockAccessor;
import mcp.mobius.waila.api.IBlockComponentProvider;
import mcp.mobius.waila.api.IPluginConfig;
import mcp.mobius.waila.api.ITooltip;
import mcp.mobius.waila.api.ITooltipComponent;
import mcp.mobius.waila.api.ITooltipLine;
import mcp.mobius.waila.api.IWailaConfig;
import mcp.mobius.waila.api.component.BarComponent;
import mcp.mobius.waila.api.component.ItemComponent;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/** Paints the shared HUD model inside a WTHIT tooltip: text rows, gauges, item icons. */
final class WthitHudBody implements IBlockComponentProvider {

    /**
     * Stateless singleton; the private constructor leaves this as the one instance.
     */
    static final WthitHudBody INSTANCE = new WthitHudBody();

    private WthitHudBody() {
    }

    @Override
    public void appendBody(ITooltip tooltip, IBlockAccessor accessor, IPluginConfig config) {
        CompoundTag raw = accessor.getData().raw();
        // Blocks whose data lacks the HUD compound return before any line is added, so this
        // provider adds nothing to their tooltip.
        if (!raw.contains("mekanismengineering_hud", Tag.TAG_COMPOUND)) {
            return;
        }
        List<HudRow> rows = HudNbt.read(raw.getCompound("mekanismengineering_hud"));
        // details is true when WTHIT's shift-for-details setting is off, or when it is on and the
        // player is sneaking; with the setting on and shift released it is false, so only
        // non-detail rows are shown.
        boolean details = !IWailaConfig.get().getGeneral().isShiftForDetails()
              || accessor.getPlayer().isShiftKeyDown();
        for (HudRow row : HudLines.visible(rows, details)) {
            switch (row) {
                case HudRow.Text text -> tooltip.addLine(HudText.shown(text));
                case HudRow.Bar bar -> tooltip.addLine(bar(bar, details));
                case HudRow.Icons icons -> icons(tooltip, icons);
            }
        }
        // The hint appears only while details are hidden and at least one row has details to
        // reveal; the sneak key goes in as a keybind component, so it shows the player's own
        // binding.
        if (!details && HudLines.hasDetails(rows)) {
            tooltip.addLine(HudText.detailsHint(Component.keybind("key.sneak")));
        }
    }

    /**
     * Builds the label once and offers it to HudGauge; a non-null gauge is wrapped in
     * GaugeComponent, otherwise WTHIT's bar gets the ratio, a colour chosen by the bar kind from
     * source id, base colour and alert flag, and the same label.
     */
    private static ITooltipComponent bar(HudRow.Bar bar, boolean details) {
        Component text = HudText.barText(bar, details);
        HudGauge gauge = HudGauge.of(bar, text);
        if (gauge != null) {
            return new GaugeComponent(gauge);
        }
        // No gauge for this bar: fall back to WTHIT's plain bar.
        return new BarComponent(bar.ratio(), bar.kind().color(bar.sourceId(), bar.color(), bar.alert()),
              text);
    }

    /**
     * The line is created on the first non-empty stack, so a row whose icons all resolve to empty
     * stacks adds no blank line; the name check counts icons before empties are skipped.
     */
    private static void icons(ITooltip tooltip, HudRow.Icons icons) {
        ITooltipLine line = null;
        for (HudIcon icon : icons.icons()) {
            ItemStack stack = HudIcons.stack(icon);
            if (stack.isEmpty()) {
                continue;
            }
            if (line == null) {
                line = tooltip.addLine();
            }
            line.with(new ItemComponent(stack));
            if (icons.named() && icons.icons().size() == 1) {
                line.with(stack.getHoverName());
            }
        }
    }

    /**
     * Reserves one pixel above and below the gauge: height is gauge height plus 2 and drawing
     * starts at y + 1, so a 10 px gauge takes 12 px and draws from y + 1 to y + 11.
     */
    private record GaugeComponent(HudGauge gauge) implements ITooltipComponent {

        @Override
        public int getWidth() {
            return gauge.getWidth();
        }

        @Override
        public int getHeight() {
            return gauge.getHeight() + 2; // 1px padding above and below
        }

        @Override
        public void render(GuiGraphics guiGraphics, int x, int y, DeltaTracker delta) {
            gauge.render(guiGraphics, x, y + 1);
        }
    }
}
