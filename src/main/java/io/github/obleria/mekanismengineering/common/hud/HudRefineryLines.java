/*
 * Builds the HUD rows for the refinery controller, its modules and its ports. The controller
 * readout depends on whether the structure is formed. A formed refinery shows a headline, the cap
 * and accelerator lines, one bar per tank plus an energy bar, and then warnings for the tanks that
 * block the cap. An incomplete one shows its status and then one line for the failure kind.
 * Modules and ports stop after a single line for each inactive state. Every method returns a new
 * mutable list.
 */
package io.github.obleria.mekanismengineering.common.hud;

import io.github.obleria.mekanismengineering.common.refinery.RefineryStatus;
import io.github.obleria.mekanismengineering.common.refinery.RefineryTemplate;
import io.github.obleria.mekanismengineering.common.refinery.RefineryTexts;

import java.util.ArrayList;
import java.util.List;

/** Host lines for the refinery controller, its modules and its ports. */
final class HudRefineryLines {
    private HudRefineryLines() {}

    /**
     * The formed flag alone chooses the branch, so an unformed refinery never shows tank or energy
     * bars, even when the snapshot carries stocks.
     */
    static List<HudRow> controller(HudSnapshot.Refinery r) {
        return r.formed() ? formed(r) : incomplete(r);
    }

    private static List<HudRow> formed(HudSnapshot.Refinery r) {
        List<HudRow> rows = new ArrayList<>();

        // The headline always comes first, before the cap and the bars.
        rows.add(head(r));

        // The cap and its energy cost per tick.
        rows.add(HudRows.text("hud.mekanismengineering.refinery.cap", HudTone.NORMAL,
                HudArg.number(r.cap()), HudArg.energy(r.energyPerTick())));

        // Accelerators installed of the available slots.
        rows.add(HudRows.text("hud.mekanismengineering.refinery.accelerators", HudTone.NORMAL,
                HudArg.number(r.accelerators()),
                HudArg.number(RefineryTemplate.ACCELERATOR_SLOTS)));

        // Stocks in tank order. A bar is flagged when its bit in the missing mask is set.
        for (int i = 0; i < r.tanks().size(); i++) {
            HudSnapshot.Tank t = r.tanks().get(i);
            // Bit i of the missing mask belongs to tank i, and the shift binds tighter than the
            // mask. For example, missing = 5 (binary 101) flags tanks 0 and 2, while for i = 1, 5
            // >> 1 = 2 and 2 & 1 = 0.
            boolean lacking = (r.missing() >> i & 1) != 0;
            // Only the water source gets a fluid bar; every other source is drawn as a chemical.
            // addBar drops stocks without a real capacity, so there can be fewer bars than tanks.
            HudRows.addBar(rows, t.sourceId().equals("minecraft:water") ? HudBarKind.FLUID : HudBarKind.CHEMICAL,
                    t.labelKey(), t.sourceId(), t.color(), t.stock(), lacking, HudRow.Show.ALWAYS);
        }
        // Energy sits after every tank bar, with no source id and no tint.
        HudRows.addBar(rows, HudBarKind.ENERGY, "hud.mekanismengineering.energy", "", 0,
                r.energy(), false, HudRow.Show.ALWAYS);

        // A "missing for cap" line per flagged tank, after the bars; only the first
        // is always shown.
        boolean first = true;
        // The mask is walked a second time, so these warnings come after all the bars instead of
        // being mixed in with them.
        for (int i = 0; i < r.tanks().size(); i++) {
            if ((r.missing() >> i & 1) == 0) continue;
            rows.add(HudRows.text(first ? HudRow.Show.ALWAYS : HudRow.Show.DETAIL,
                    "gui.mekanismengineering.refinery.missing_for", HudTone.WARN,
                    HudArg.number(r.cap()), HudArg.key(r.tanks().get(i).labelKey())));
            // Only the first flagged tank gets ALWAYS. With missing = 6 (binary 110), tank 1 is
            // shown in both views and tank 2 only in detail.
            first = false;
        }
        return rows;
    }

    /**
     * The cases are checked in order: running, then waiting, then a generic formed line. A
     * positive working level counts as running even when the status key says otherwise.
     */
    private static HudRow head(HudSnapshot.Refinery r) {
        // Running names the working level, or the cap when no level is reported.
        if (r.workingLevel() > 0 || r.statusKey().equals(RefineryStatus.RUNNING.translationKey())) {
            // A working level of 3 prints 3. A level of 0 with the RUNNING status falls back to
            // printing the cap.
            return HudRows.text("hud.mekanismengineering.refinery.formed.running", HudTone.GOOD,
                    HudArg.number(r.workingLevel() > 0 ? r.workingLevel() : r.cap()));
        }
        if (r.statusKey().equals(RefineryStatus.WAITING_X5.translationKey())) {
            // The level shown is worked out from the always-run flag and the cap, not read from
            // the snapshot.
            return HudRows.text("hud.mekanismengineering.refinery.formed.waiting", r.statusTone(),
                    HudArg.number(RefineryTexts.levelWaitedFor(r.alwaysRun(), r.cap())));
        }
        // For any other status, the status key itself becomes the argument of the formed line,
        // keeping the snapshot's tone.
        return HudRows.text("hud.mekanismengineering.refinery.formed", r.statusTone(),
                HudArg.key(r.statusKey()));
    }

    private static List<HudRow> incomplete(HudSnapshot.Refinery r) {
        List<HudRow> rows = new ArrayList<>();
        HudSnapshot.Failure f = r.failure();

        // The status comes before the failure details.
        rows.add(HudRows.text(r.statusKey(), HudTone.WARN));

        switch (f.kind()) {
            case WRONG_BLOCK -> {
                // Coordinates go in as plain text through Integer.toString, not as number
                // arguments.
                rows.add(HudRows.text("hud.mekanismengineering.refinery.expected", HudTone.NORMAL,
                        HudArg.item(f.blockId()), HudArg.literal(Integer.toString(f.x())),
                        HudArg.literal(Integer.toString(f.y())), HudArg.literal(Integer.toString(f.z()))));
                // Gives the layer of the failure against the template height, as a hint for
                // checking the layout.
                rows.add(HudRows.text("hud.mekanismengineering.refinery.see_jei", HudTone.MUTED,
                        HudArg.number(f.layer()), HudArg.number(RefineryTemplate.SIZE_Y)));
            }
            case PORT_TAKEN -> rows.add(HudRows.text("gui.mekanismengineering.refinery.failure.port_taken",
                    HudTone.NORMAL, HudArg.literal(Integer.toString(f.x())),
                    HudArg.literal(Integer.toString(f.y())), HudArg.literal(Integer.toString(f.z()))));
            case PORT_COUNT -> rows.add(HudRows.text("gui.mekanismengineering.refinery.failure.port_count",
                    HudTone.NORMAL, HudArg.literal(Integer.toString(f.x())),
                    HudArg.literal(Integer.toString(f.y())), HudArg.literal(Integer.toString(f.z()))));
            case PORT_MODE -> rows.add(HudRows.text("gui.mekanismengineering.refinery.failure.port_mode",
                    HudTone.NORMAL, HudArg.literal(Integer.toString(f.x())),
                    HudArg.literal(Integer.toString(f.y())), HudArg.literal(Integer.toString(f.z()))));
            case MODULE_PLACE -> rows.add(HudRows.text("gui.mekanismengineering.refinery.failure.module_place",
                    HudTone.NORMAL, HudArg.literal(Integer.toString(f.x())),
                    HudArg.literal(Integer.toString(f.y())), HudArg.literal(Integer.toString(f.z()))));
            case MODULE_COUNT -> rows.add(HudRows.text("gui.mekanismengineering.refinery.failure.module_count",
                    HudTone.NORMAL, HudArg.literal(Integer.toString(f.x())),
                    HudArg.literal(Integer.toString(f.y())), HudArg.literal(Integer.toString(f.z()))));
            case OVERLAP -> rows.add(HudRows.text("gui.mekanismengineering.refinery.failure.overlap",
                    HudTone.NORMAL, HudArg.literal(Integer.toString(f.x())),
                    HudArg.literal(Integer.toString(f.y())), HudArg.literal(Integer.toString(f.z()))));
            // Any other failure kind adds nothing, leaving the status as the only line.
            default -> {}
        }
        return rows;
    }

    static List<HudRow> module(HudSnapshot.RefineryModule m) {
        List<HudRow> rows = new ArrayList<>();

        // Each early return below is a state that produces no output.
        if (!m.part()) {
            rows.add(HudRows.text("hud.mekanismengineering.refinery.not_part", HudTone.WARN));
            return rows;
        }
        if (!m.enabled()) {
            rows.add(HudRows.text("hud.mekanismengineering.refinery.module.off", HudTone.MUTED));
            return rows;
        }
        if (m.frequency().isEmpty()) {
            rows.add(HudRows.text("hud.mekanismengineering.refinery.module.no_destination",
                    HudTone.WARN, HudArg.key(m.kindKey())));
            return rows;
        }

        // Serving: output kind toward the destination, buffer against its capacity,
        // and a warning when it is waiting.
        rows.add(HudRows.text("hud.mekanismengineering.refinery.module.output", HudTone.GOOD,
                HudArg.key(m.kindKey()), HudArg.literal(m.frequency())));
        // Shows the used amount against the capacity as two plain numbers, not as a bar.
        rows.add(HudRows.text("hud.mekanismengineering.refinery.module.buffer", HudTone.NORMAL,
                HudArg.number(m.used()), HudArg.number(m.capacity())));
        // The waiting flag adds a warning below the buffer line but does not stop the other lines.
        if (m.waiting()) {
            rows.add(HudRows.text("hud.mekanismengineering.refinery.module.full", HudTone.WARN));
        }
        return rows;
    }

    static List<HudRow> port(HudSnapshot.RefineryPort p) {
        List<HudRow> rows = new ArrayList<>();

        // A port that is not serving shows the same not-part warning as a module and nothing else.
        if (!p.serving()) {
            rows.add(HudRows.text("hud.mekanismengineering.refinery.not_part", HudTone.WARN));
            return rows;
        }

        // Roles other than INPUT and OUTPUT leave only an empty list.
        switch (p.role()) {
            case INPUT -> {
                rows.add(HudRows.text("hud.mekanismengineering.refinery.mode", HudTone.NORMAL,
                        HudArg.key(p.modeKey())));
                rows.add(HudRows.text(HudRow.Show.DETAIL,
                        "hud.mekanismengineering.refinery.configurator", HudTone.MUTED));
            }
            case OUTPUT -> {
                // How many neighbours the port ejects into; none is a warning.
                rows.add(p.neighbours() == 0 ? HudRows.text("hud.mekanismengineering.refinery.ejects.none",
                                HudTone.WARN)
                        : HudRows.text(p.neighbours() == 1
                                        ? "hud.mekanismengineering.refinery.ejects.one"
                                        : "hud.mekanismengineering.refinery.ejects.many",
                                HudTone.NORMAL, HudArg.number(p.neighbours())));
                // The waiting count is always shown for an output port, including when it is zero.
                rows.add(HudRows.text("hud.mekanismengineering.refinery.waiting", HudTone.MUTED,
                        HudArg.number(p.waiting())));
            }
            default -> {}
        }
        return rows;
    }
}
