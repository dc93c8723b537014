package io.github.obleria.mekanismengineering.common.hud;

import java.util.ArrayList;
import java.util.List;

/** Turns each snapshot into rows and filters them by view; {@link HudRow.Show} decides
 * which view a row appears in. */
public final class HudLines {
    private HudLines() {}

    /** The icons one row carries before the tail is counted instead of drawn. */
    public static final int MAX_ICONS = 3;

    /**
     * The switch has no default, so each HudSnapshot type needs its own case. Adding a snapshot
     * type stops this compiling until a case is added here.
     */
    public static List<HudRow> of(HudSnapshot snapshot) {
        return switch (snapshot) {
            // No rows at all, so hasDetails is false and no view toggle applies.
            case HudSnapshot.NameOnly none -> List.of();
            case HudSnapshot.Restricted none -> List.of(
                    HudRows.text(HudKeys.RESTRICTED, HudTone.MUTED));
            case HudSnapshot.Chargepad chargepad -> HudQuantumLines.chargepad(chargepad);
            case HudSnapshot.Receiver recv -> HudQuantumLines.receiver(recv);
            case HudSnapshot.Rqe rqe -> HudQuantumLines.rqe(rqe);
            case HudSnapshot.Pump pump -> HudQuantumLines.pump(pump);
            case HudSnapshot.DigitalPump pump -> HudQuantumLines.digitalPump(pump);
            case HudSnapshot.Constructor con -> HudQuantumLines.constructor(con);
            case HudSnapshot.Synthesizer synth -> HudPetroLines.synthesizer(synth);
            case HudSnapshot.Plant plant -> HudPetroLines.plant(plant);
            case HudSnapshot.Forge forge -> HudForgeLines.forge(forge);
            case HudSnapshot.CircuitForge circuit -> HudForgeLines.circuit(circuit);
            case HudSnapshot.Overclocker clocker -> HudForgeLines.overclocker(clocker);
            case HudSnapshot.Distributor dist -> HudDistributionLines.distributor(dist);
            case HudSnapshot.Controller ctrl -> HudDistributionLines.controller(ctrl);
            case HudSnapshot.Qdm qdm -> HudMinerLines.qdm(qdm);
            case HudSnapshot.Refinery refinery -> HudRefineryLines.controller(refinery);
            case HudSnapshot.RefineryPort port -> HudRefineryLines.port(port);
            case HudSnapshot.RefineryModule module -> HudRefineryLines.module(module);
        };
    }

    /** Whether any row is not shown in every view, so switching views changes something. */
    public static boolean hasDetails(List<HudRow> rows) {
        // An empty list has no details.
        for (HudRow row : rows) {
            if (row.show() != HudRow.Show.ALWAYS) {
                return true;
            }
        }
        return false;
    }

    /** The rows the current view shows. */
    public static List<HudRow> visible(List<HudRow> rows, boolean details) {
        // Returns a new list in the input's order and leaves rows untouched. It is presized
        // because at most every row is kept.
        List<HudRow> shown = new ArrayList<>(rows.size());
        for (HudRow row : rows) {
            if (row.show().visible(details)) {
                shown.add(row);
            }
        }
        return shown;
    }
}
