package io.github.obleria.mekanismengineering.common.hud;

import java.util.ArrayList;
import java.util.List;

/** Host lines for the petro synthesizer and the petrochemical plant. */
final class HudPetroLines {
    private HudPetroLines() {}

    /**
     * Rows come out in display order: product icon, status, supply bars, then the detail-only rate
     * and upgrade lines.
     */
    static List<HudRow> synthesizer(HudSnapshot.Synthesizer s) {
        List<HudRow> rows = new ArrayList<>();

        // The product as an icon, anchored as the headline. Empty id (a tile
        // without a configured product) shows no icon rather than a broken one.
        if (!s.productId().isEmpty()) {
            // The true flag makes this single icon row name its item; the plant's product row
            // passes false.
            rows.add(new HudRow.Icons(List.of(HudIcon.item(s.productId(), 0L)), true, HudRow.Show.ALWAYS));
        }

        // Status leads so the player sees why it isn't on.
        rows.add(HudRows.text(s.statusKey(), s.statusTone()));

        // Fixed order, so the bars never jump between ticks.
        HudRows.supplies(rows, s.energy(), s.water(), s.lava());

        // Nominal rate in blocks per second, shown only while there is one.
        if (s.blocksPerSecond() > 0.0) {
            rows.add(HudRows.text(HudRow.Show.DETAIL, "hud.mekanismengineering.synthesizer.nominal",
                    HudTone.MUTED, HudArg.decimal(s.blocksPerSecond())));
        }

        // The line appears when either count is nonzero, and both counts are printed. For example,
        // 2 speed and 0 energy upgrades still shows the zero.
        if (s.speedUpgrades() + s.energyUpgrades() > 0) {
            rows.add(HudRows.text(HudRow.Show.DETAIL, "hud.mekanismengineering.upgrades",
                    HudTone.MUTED, HudArg.number(s.speedUpgrades()), HudArg.number(s.energyUpgrades())));
        }
        return rows;
    }

    /**
     * Status comes first, then the line counts, product icons, supplies and detail lines, in that
     * fixed order.
     */
    static List<HudRow> plant(HudSnapshot.Plant p) {
        List<HudRow> rows = new ArrayList<>();

        // Status leads: it names the limit ("waiting for water").
        rows.add(HudRows.text(p.statusKey(), p.statusTone()));

        // Configured and producing line counts.
        rows.add(HudRows.text("hud.mekanismengineering.plant.lines", HudTone.NORMAL,
                HudArg.number(p.configured()), HudArg.number(p.producing())));

        // The products, one icon each.
        if (!p.products().isEmpty()) {
            List<HudIcon> icons = new ArrayList<>();
            for (String id : p.products()) {
                icons.add(HudIcon.item(id, 0L));
            }
            // Several products share one row, so they are shown as icons without names.
            rows.add(new HudRow.Icons(icons, false, HudRow.Show.ALWAYS));
        }

        HudRows.supplies(rows, p.energy(), p.water(), p.lava());

        // Always added in the detailed view, even when both module counts are zero.
        rows.add(HudRows.text(HudRow.Show.DETAIL, "hud.mekanismengineering.plant.modules",
                HudTone.MUTED, HudArg.number(p.waterModules()), HudArg.number(p.lavaModules())));

        HudSnapshot.Waiting w = p.waiting();
        // Shown only when any() reports a wait, and it then prints all four counts together.
        if (w.any()) {
            rows.add(HudRows.text(HudRow.Show.DETAIL, "hud.mekanismengineering.plant.waiting",
                    HudTone.WARN, HudArg.number(w.water()), HudArg.number(w.lava()),
                    HudArg.number(w.energy()), HudArg.number(w.room())));
        }

        // Only when more distinct products exist than are shown as icons.
        if (p.distinct() > p.products().size()) {
            // For example, 7 distinct products with 4 icons shown gives "3 more".
            rows.add(HudRows.text(HudRow.Show.DETAIL, "hud.mekanismengineering.plant.more",
                    HudTone.MUTED, HudArg.number(p.distinct() - p.products().size())));
        }
        return rows;
    }
}
