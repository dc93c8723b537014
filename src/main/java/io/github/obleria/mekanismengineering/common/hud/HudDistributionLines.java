/*
 * Turns a distributor or controller snapshot into HUD rows. The distributor gets a status row,
 * then a stock bar with a warning row when its capacity is real, then two detail-only rows for its
 * modes and output count. The controller gets either one muted row saying it is empty or a single
 * icon row listing its upgrades.
 */
package io.github.obleria.mekanismengineering.common.hud;

import java.util.ArrayList;
import java.util.List;

/** Rows for the distributor and its controller. */
final class HudDistributionLines {
    private HudDistributionLines() {}

    static List<HudRow> distributor(HudSnapshot.Distributor distributor) {
        List<HudRow> rows = new ArrayList<>();
        rows.add(HudRows.text(HudStatus.distributorKey(distributor.statusName()),
                HudStatus.distributorTone(distributor.statusName())));

        long count = distributor.count();
        long capacity = distributor.capacity();
        // Without a real capacity no bar is drawn, and a muted unavailable row takes its place.
        if (HudMath.realCapacity(capacity)) {
            boolean alert = HudMath.almostFull(count, capacity);
            rows.add(new HudRow.Bar(HudBarKind.STOCK, "hud.mekanismengineering.stock", List.of(), "", 0,
                    count, capacity, alert, HudRow.Show.ALWAYS));
            // The full check comes before the alert check, so a full store adds only the full
            // warning and never both rows.
            if (HudMath.full(count, capacity)) {
                rows.add(HudRows.text("hud.mekanismengineering.stock.full", HudTone.WARN));
            } else if (alert) {
                rows.add(HudRows.text("hud.mekanismengineering.stock.almost_full", HudTone.WARN));
            }
        } else {
            rows.add(HudRows.text("hud.mekanismengineering.unavailable", HudTone.MUTED));
        }

        // Both modes are sent as translation keys for the client to resolve, and the row shows
        // only at the DETAIL level.
        rows.add(HudRows.text(HudRow.Show.DETAIL, "hud.mekanismengineering.distributor.modes", HudTone.MUTED,
                HudArg.key(distributor.weighted()
                        ? "gui.mekanismengineering.distributor.mode.weighted"
                        : "gui.mekanismengineering.distributor.mode.balanced"),
                HudArg.key(distributor.atomic()
                        ? "hud.mekanismengineering.distributor.atomic.on"
                        : "hud.mekanismengineering.distributor.atomic.off")));
        rows.add(HudRows.text(HudRow.Show.DETAIL, "hud.mekanismengineering.distributor.outputs",
                HudTone.MUTED, HudArg.number(distributor.outputs())));
        return rows;
    }

    static List<HudRow> controller(HudSnapshot.Controller controller) {
        if (controller.upgrades().isEmpty()) {
            return List.of(HudRows.text("hud.mekanismengineering.controller.empty", HudTone.MUTED));
        }
        return List.of(new HudRow.Icons(controller.upgrades(), false, HudRow.Show.ALWAYS));
    }
}
