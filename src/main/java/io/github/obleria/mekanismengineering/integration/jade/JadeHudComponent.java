/*
 * On the client, reads the rows the server stored under HudNbt.KEY, removes stock Jade entries
 * that would show the same energy, fluid, chemical, item or progress data, and adds a line for
 * each visible row. Text rows become styled lines, bars become a HudGauge element or a Jade
 * progress bar as fallback, and icon rows become one line of item elements. When collapsed and
 * some row has details, a final hint names the show-details key.
 */
package io.github.obleria.mekanismengineering.integration.jade;

import io.github.obleria.mekanismengineering.client.hud.HudGauge;
import io.github.obleria.mekanismengineering.common.hud.HudIcon;
import io.github.obleria.mekanismengineering.common.hud.HudLines;
import io.github.obleria.mekanismengineering.common.hud.HudRow;
import io.github.obleria.mekanismengineering.integration.hud.HudIcons;
import io.github.obleria.mekanismengineering.integration.hud.HudNbt;
import io.github.obleria.mekanismengineering.integration.hud.HudText;

import java.util.ArrayList;
import java.util.List;

import mekanism.common.util.text.TextUtils;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec2;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.JadeIds;
import snownee.jade.api.config.IPluginConfig;
import snownee.jade.api.ui.BoxStyle;
import snownee.jade.api.ui.Element;
import snownee.jade.api.ui.IElement;
import snownee.jade.api.ui.IElementHelper;
import snownee.jade.api.ui.ProgressStyle;

/** Turns the synced rows into Jade lines */
final class JadeHudComponent implements IBlockComponentProvider {
    static final JadeHudComponent INSTANCE = new JadeHudComponent();

    /** Tooltip entries this HUD supersedes, so a bar is never painted twice */
    private static final List<ResourceLocation> DUPLICATES = List.of(ResourceLocation.fromNamespaceAndPath("mekanism", "energy"),
            ResourceLocation.fromNamespaceAndPath("mekanism", "fluid"),
            ResourceLocation.fromNamespaceAndPath("mekanism", "chemical"),
            JadeIds.UNIVERSAL_ENERGY_STORAGE, JadeIds.UNIVERSAL_FLUID_STORAGE,
            JadeIds.UNIVERSAL_ITEM_STORAGE, JadeIds.UNIVERSAL_PROGRESS);

    private static final ResourceLocation BAR = ResourceLocation.fromNamespaceAndPath("mekanismengineering", "hud_bar");

    private JadeHudComponent() {}

    @Override
    public ResourceLocation getUid() {
        return EngineeringJadePlugin.HUD;
    }

    /** Runs after the stock providers, whose duplicate entries it removes */
    @Override
    public int getDefaultPriority() {
        return 10100;
    }

    @Override
    public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
        CompoundTag data = accessor.getServerData();
        // Without HUD data the block is not handled here, and returning before the removal loop
        // leaves the stock tooltip intact.
        if (!data.contains(HudNbt.KEY, Tag.TAG_COMPOUND)) return;

        for (ResourceLocation duplicate : DUPLICATES) tooltip.remove(duplicate);

        List<HudRow> rows = HudNbt.read(data.getCompound(HudNbt.KEY));
        boolean details = accessor.showDetails();
        IElementHelper helper = IElementHelper.get();

        // Only rows that HudLines.visible returns for the current details state are drawn, while
        // the hint check below looks at the full list.
        for (HudRow row : HudLines.visible(rows, details)) {
            switch (row) {
                case HudRow.Text text -> tooltip.add(HudText.shown(text));
                case HudRow.Bar bar -> tooltip.add(bar(helper, bar, details));
                case HudRow.Icons icons -> icons(tooltip, helper, icons);
            }
        }

        if (!details && HudLines.hasDetails(rows)) {
            tooltip.add(HudText.detailsHint(Component.keybind("key.jade.show_details")));
        }
    }

    private static IElement bar(IElementHelper helper, HudRow.Bar bar, boolean details) {
        HudGauge gauge = HudGauge.of(bar, HudText.barText(bar, details));
        // Both paths tag the element with BAR as its identifier.
        if (gauge != null) return new GaugeElement(gauge).tag(BAR);

        // Without a gauge, fall back to Jade's progress bar
        int color = bar.kind().color(bar.sourceId(), bar.color(), bar.alert());
        // The fill color comes from the bar kind given its source id, base color and alert flag;
        // text is opaque white in ARGB.
        ProgressStyle style = helper.progressStyle().color(color).textColor(0xFFFFFFFF);
        return helper.progress(bar.ratio(), HudText.barText(bar, details), style, BoxStyle.getNestedBox(), false).tag(BAR);
    }

    private static void icons(ITooltip tooltip, IElementHelper helper, HudRow.Icons icons) {
        List<IElement> line = new ArrayList<>();
        Component name = null;
        for (HudIcon icon : icons.icons()) {
            ItemStack stack = HudIcons.stack(icon);
            // Icons that resolve to an empty stack are skipped and do not count toward the
            // single-icon naming below.
            if (stack.isEmpty()) continue;
            line.add(element(helper, icon, stack));
            // Keeps the last drawn stack's name; it is used only when exactly one icon was drawn.
            name = stack.getHoverName();
        }
        if (line.isEmpty()) return;
        tooltip.add(line);
        // append puts the item name on the same line as the lone icon instead of on a new line.
        if (icons.named() && line.size() == 1 && name != null) tooltip.append(name);
    }

    private static IElement element(IElementHelper helper, HudIcon icon, ItemStack stack) {
        String hover = stack.getHoverName().getString();
        // Counts of 0 or 1 draw a plain icon; read already clamps counts at zero, so none are
        // negative.
        if (icon.count() <= 1) return helper.item(stack, 1).message(hover);

        String count = TextUtils.format(icon.count());
        // Larger counts appear both as the overlay label and in the hover message after the item
        // name.
        return helper.item(stack, 1, count).message(hover + " " + count);
    }

    /** Draws a {@link HudGauge} as a Jade tooltip element */
    private static final class GaugeElement extends Element {
        private final HudGauge gauge;

        GaugeElement(HudGauge gauge) {
            this.gauge = gauge;
        }

        @Override
        public Vec2 getSize() {
            // One pixel of padding above and below the drawn gauge
            return new Vec2(gauge.getWidth(), gauge.getHeight() + 2);
        }

        @Override
        public void render(GuiGraphics guiGraphics, float x, float y, float maxX, float maxY) {
            // The +1 matches the top pixel of padding reserved in getSize; floor turns Jade's
            // float coordinates into whole pixels.
            gauge.render(guiGraphics, Mth.floor(x), Mth.floor(y) + 1);
        }
    }
}
