/*
 * Builds the miner's rows by appending them to one shared list. qdm works out a single progress
 * flag and hands it to state(), so that the headline and the progress rows always agree. state()
 * dispatches on the search phase to searching(), paused() or finished(), while filters() appends
 * its own rows into the same list. Rows marked DETAIL or COMPACT are later kept or dropped per
 * view by HudLines.visible.
 */
package io.github.obleria.mekanismengineering.common.hud;

import io.github.obleria.mekanismengineering.common.quantum.MiningBlockReason;
import io.github.obleria.mekanismengineering.common.quantum.SearchProgress;
import io.github.obleria.mekanismengineering.common.survey.MinerProgress;

import java.util.ArrayList;
import java.util.List;

/** HUD rows for the Quantum Dimensional Miner: state, energy, block reason, filters,
 * progress once the search has finished, and the mining zone. */
final class HudMinerLines {
    private HudMinerLines() {}

    static List<HudRow> qdm(HudSnapshot.Qdm qdm) {
        List<HudRow> rows = new ArrayList<>();
        // Progress is shown only once the search has finished and found at least one target. A
        // finished search with a total of 0 shows no bar, and its headline becomes a no-target key
        // instead.
        boolean progress = qdm.search() == MinerProgress.Search.FINISHED && qdm.total() > 0;
        rows.add(state(qdm, progress));
        HudRows.addBar(rows, HudBarKind.ENERGY, HudKeys.ENERGY, "", 0, qdm.energy(), false,
                HudRow.Show.ALWAYS);
        if (qdm.reason() != MiningBlockReason.NONE) {
            // The full key is the MINER_CAUSE prefix plus the reason's own key, shown with the
            // WARN tone.
            rows.add(HudRows.text(HudKeys.MINER_CAUSE + qdm.reason().key(), HudTone.WARN));
        }
        filters(rows, qdm);
        if (progress) {
            // The percent is used both as the bar's argument and as its value, measured against a
            // fixed capacity of 100.
            int percent = new SearchProgress(qdm.total(), qdm.remaining()).percent();
            rows.add(new HudRow.Bar(HudBarKind.PROGRESS, HudKeys.PERCENT,
                    List.of(HudArg.number(percent)), "", 0, percent, 100L, false, HudRow.Show.ALWAYS));
            // Once remaining reaches 0, no count line is added, because finished() already shows a
            // done headline.
            if (qdm.remaining() > 0) {
                rows.add(HudRows.text(qdm.remaining() == 1 ? HudKeys.QDM_LEFT_ONE : HudKeys.QDM_LEFT_MANY,
                        HudTone.NORMAL, HudArg.number(qdm.remaining())));
            }
            // The total found is detail-only, so the compact view keeps just the bar and the count
            // left.
            rows.add(HudRows.text(HudRow.Show.DETAIL, HudKeys.QDM_FOUND, HudTone.MUTED, HudArg.number(qdm.total())));
        }
        String zone = qdm.silkTouch() ? HudKeys.QDM_ZONE_SILK : HudKeys.QDM_ZONE;
        rows.add(HudRows.text(HudRow.Show.DETAIL, zone, HudTone.MUTED, HudArg.number(qdm.radius()),
                HudArg.number(qdm.minY()), HudArg.number(qdm.maxY())));
        return rows;
    }

    /** One headline for the search state. Idle while running counts as searching. */
    private static HudRow state(HudSnapshot.Qdm qdm, boolean progress) {
        return switch (qdm.search()) {
            // When IDLE and not running, the miner reads as ready. When SEARCHING while stopped,
            // it falls through to paused.
            case IDLE -> qdm.running() ? searching() : HudRows.text(HudKeys.QDM_READY, HudTone.NORMAL);
            case SEARCHING -> qdm.running() ? searching() : paused();
            case PAUSED -> paused();
            case FINISHED -> finished(qdm, progress);
        };
    }

    private static HudRow finished(HudSnapshot.Qdm qdm, boolean progress) {
        if (!progress) {
            // A finished search with nothing to mine is muted. complete() picks between the full
            // and partial wording.
            return HudRows.text(qdm.complete() ? HudKeys.QDM_NO_TARGET : HudKeys.QDM_NO_TARGET_PARTIAL,
                    HudTone.MUTED);
        }
        // With targets found and none left, the done headline shows regardless of whether the
        // miner is running.
        if (qdm.remaining() <= 0) {
            return HudRows.text(qdm.complete() ? HudKeys.QDM_DONE : HudKeys.QDM_DONE_PARTIAL, HudTone.GOOD);
        }
        // Targets are still left: the headline shows mining while running and paused otherwise.
        return qdm.running() ? HudRows.text(HudKeys.QDM_MINING, HudTone.GOOD) : paused();
    }

    private static HudRow searching() {
        return HudRows.text(HudKeys.QDM_SEARCHING, HudTone.GOOD);
    }

    private static HudRow paused() {
        return HudRows.text(HudKeys.QDM_PAUSED, HudTone.MUTED);
    }

    /** Filter rows: up to {@link HudLines#MAX_ICONS} icons, one detail line per shown filter,
     * and a count of the enabled filters beyond those. */
    private static void filters(List<HudRow> rows, HudSnapshot.Qdm qdm) {
        // When no filters are enabled, the method returns before any icon row. Inverse mode
        // suppresses the no-filter line, so nothing is added at all.
        if (qdm.enabled() <= 0) {
            if (!qdm.inverse()) {
                rows.add(HudRows.text(HudKeys.QDM_NO_FILTER, HudTone.MUTED));
            }
            return;
        }
        if (qdm.inverse()) {
            rows.add(HudRows.text(HudKeys.QDM_EXCLUDING, HudTone.NORMAL));
        }
        // At most MAX_ICONS filters are drawn. With 5 filters, subList keeps a view of the first
        // 3.
        List<HudIcon> shown = qdm.filters().size() > HudLines.MAX_ICONS
                ? qdm.filters().subList(0, HudLines.MAX_ICONS) : qdm.filters();
        // The icon row appears only in the compact view. In the detail view, the per-filter lines
        // below take its place.
        rows.add(new HudRow.Icons(shown, false, HudRow.Show.COMPACT));
        for (HudIcon filter : shown) {
            // Item filters are passed by id as item arguments. Every other kind is passed as its
            // literal label.
            rows.add(HudRows.text(HudRow.Show.DETAIL, HudKeys.LINE, HudTone.NORMAL,
                    filter.kind() == HudIcon.Kind.ITEM ? HudArg.item(filter.id()) : HudArg.literal(filter.label())));
        }
        // The overflow count uses enabled(), not the list size. For example, 5 enabled filters
        // with 3 icons shown gives a "more" row with the number 2.
        if (qdm.enabled() > shown.size()) {
            rows.add(HudRows.text(HudKeys.MORE, HudTone.MUTED, HudArg.number(qdm.enabled() - shown.size())));
        }
    }
}
