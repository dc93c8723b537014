package io.github.obleria.mekanismengineering.common.hud;

import java.util.ArrayList;
import java.util.List;

/** Host lines for the two quantum blocks, the pump, and the constructor. */
final class HudQuantumLines {
    private HudQuantumLines() {}

    /**
     * Always exactly one row. The empty reserve is checked first, so it wins even when charging is
     * also reported.
     */
    static List<HudRow> chargepad(HudSnapshot.Chargepad c) {
        List<HudRow> rows = new ArrayList<>();
        // An empty reserve charges nothing, so it gets a warning rather than a
        // neutral line.
        if (c.reserveEmpty()) {
            rows.add(HudRows.text("hud.mekanismengineering.chargepad.empty", HudTone.WARN));
        } else if (c.charging()) {
            rows.add(HudRows.text("hud.mekanismengineering.chargepad.charging", HudTone.GOOD));
        } else {
            rows.add(HudRows.text("hud.mekanismengineering.chargepad.ready", HudTone.NORMAL));
        }
        return rows;
    }

    /**
     * A single row either way. An empty frequency reuses the GUI's "no frequency" text.
     */
    static List<HudRow> receiver(HudSnapshot.Receiver r) {
        if (r.frequency().isEmpty()) {
            return List.of(HudRows.text("gui.mekanismengineering.quantum.no_frequency", HudTone.MUTED));
        }
        return List.of(HudRows.text("hud.mekanismengineering.frequency", HudTone.NORMAL,
                HudArg.literal(r.frequency())));
    }

    static List<HudRow> rqe(HudSnapshot.Rqe q) {
        List<HudRow> rows = new ArrayList<>();
        if (!q.linked()) {
            // Unlinked is inert, not broken.
            rows.add(HudRows.text("gui.mekanismengineering.quantum.no_frequency", HudTone.MUTED));
            return rows;
        }
        rows.add(HudRows.text("hud.mekanismengineering.frequency", HudTone.NORMAL,
                HudArg.literal(q.frequency())));

        // The frequency's access level, in the detailed view.
        rows.add(HudRows.text(HudRow.Show.DETAIL, "hud.mekanismengineering.frequency.access",
                HudTone.MUTED, HudArg.key(q.securityKey())));

        // Energy is always attempted; addBar still drops it when the capacity is not a real
        // number.
        HudRows.addBar(rows, HudBarKind.ENERGY, "hud.mekanismengineering.energy", "", 0,
                q.energy(), false, HudRow.Show.ALWAYS);

        // The shared chemical buffer, by its real name, only while it holds something.
        if (!q.chemicalKey().isEmpty() && q.chemical().amount() > 0) {
            // A known key alone is not enough: a zero amount hides the bar rather than showing an
            // empty gauge.
            HudRows.addBar(rows, HudBarKind.CHEMICAL, q.chemicalKey(), q.chemicalId(),
                    q.chemicalColor(), q.chemical(), false, HudRow.Show.ALWAYS);
        }

        // The lock warning goes last, after the bars.
        if (q.locked()) {
            rows.add(HudRows.text("hud.mekanismengineering.rqe.locked", HudTone.WARN));
        }
        return rows;
    }

    /**
     * Status first, then the input result, the buffer bar and the stabilizer state.
     */
    static List<HudRow> pump(HudSnapshot.Pump p) {
        List<HudRow> rows = new ArrayList<>();

        rows.add(HudRows.text(p.statusKey(), p.statusTone()));

        // The input validation result gets its own line: good when accepted,
        // a warning naming the rejection otherwise.
        if (p.inputOk()) {
            // When the input is accepted, the compact view shows only the input key and the
            // detailed view only the rate. A rejection at the else branch appears in both views.
            rows.add(HudRows.text(HudRow.Show.COMPACT, p.inputKey(), HudTone.GOOD));
            rows.add(HudRows.text(HudRow.Show.DETAIL, "hud.mekanismengineering.pump.input_rate",
                    HudTone.GOOD, HudArg.mb(p.rate())));
        } else {
            rows.add(HudRows.text(p.inputKey(), HudTone.WARN));
        }

        // The inner buffer, labelled by what is in it (or "empty").
        String fluidKey = p.fluidKey().isEmpty() ? "hud.mekanismengineering.empty" : p.fluidKey();
        // The buffer bar is kept even when empty, under the "empty" label; tint 0 means no colour.
        HudRows.addBar(rows, HudBarKind.FLUID, fluidKey, p.fluidId(), 0, p.fluid(), false,
                HudRow.Show.ALWAYS);

        // The stabilizer line is always added to the detailed view, whether it is on or off.
        rows.add(HudRows.text(HudRow.Show.DETAIL,
                p.stabilizer() ? "hud.mekanismengineering.pump.stabilizer.on"
                               : "hud.mekanismengineering.pump.stabilizer.off",
                HudTone.MUTED));
        return rows;
    }

    static List<HudRow> constructor(HudSnapshot.Constructor c) {
        List<HudRow> rows = new ArrayList<>();

        rows.add(HudRows.text(c.statusKey(), c.statusTone()));

        // Placed-of-total progress count.
        rows.add(HudRows.text("hud.mekanismengineering.constructor.progress", HudTone.NORMAL,
                HudArg.number(c.placed()), HudArg.number(c.total())));

        // Kind and width, height and depth, in the detailed view only.
        rows.add(HudRows.text(HudRow.Show.DETAIL, "hud.mekanismengineering.constructor.kind",
                HudTone.MUTED, HudArg.key(c.kindKey()), HudArg.number(c.width()),
                HudArg.number(c.height()), HudArg.number(c.depth())));

        // Names the block the constructor is missing, if any.
        if (!c.missingKey().isEmpty()) {
            rows.add(HudRows.text("hud.mekanismengineering.constructor.missing", HudTone.WARN,
                    HudArg.key(c.missingKey())));
        }
        return rows;
    }

    /**
     * Like pump without input validation. The rate line appears only when the rate is positive,
     * and the buffer bar is always attempted.
     */
    static List<HudRow> digitalPump(HudSnapshot.DigitalPump d) {
        List<HudRow> rows = new ArrayList<>();
        // Status line, coloured by its tone.
        rows.add(HudRows.text(d.statusKey(), d.statusTone()));
        if (d.rate() > 0) {
            rows.add(HudRows.text(HudRow.Show.DETAIL, "hud.mekanismengineering.pump.input_rate",
                    HudTone.GOOD, HudArg.mb(d.rate())));
        }
        String fluidKey = d.fluidKey().isEmpty() ? "hud.mekanismengineering.empty" : d.fluidKey();
        HudRows.addBar(rows, HudBarKind.FLUID, fluidKey, d.fluidId(), 0, d.fluid(), false,
                HudRow.Show.ALWAYS);
        return rows;
    }
}
