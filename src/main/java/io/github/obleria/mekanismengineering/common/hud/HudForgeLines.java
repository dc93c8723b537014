/*
 * Builds HUD rows for the Alloy Forge, its circuit variant and the overclocker from their
 * snapshots, passing numbers, ids and keys as HudArg values for the client to format. circuit
 * reuses the forge rows and appends alloy rows after them, and family turns a reservoir's chemical
 * into the argument that labels its bar. overclocker takes its first row from status, then adds a
 * speed row, an energy bar and, only when energy is drawn per tick, a detail row for that cost.
 */
package io.github.obleria.mekanismengineering.common.hud;

import java.util.ArrayList;
import java.util.List;

/**
 * Argument-based rows for the Alloy Forge family and the overclocker.
 */
final class HudForgeLines {
    private static final String FAMILY = "gui.mekanismengineering.alloy.family.";
    private static final String OVERCLOCKER_STATUS = "gui.mekanismengineering.overclocker.status.";

    private HudForgeLines() {}

    static List<HudRow> forge(HudSnapshot.Forge forge) {
        List<HudRow> rows = new ArrayList<>();

        // The missing-family error has its own HUD key; other statuses are shown as they are.
        rows.add(HudRows.text("gui.mekanismengineering.forge.error.missing_family".equals(forge.statusKey())
                ? "hud.mekanismengineering.forge.missing" : forge.statusKey(), forge.statusTone()));
        // Progress arrives in permille and is drawn as a stock out of 1000, so a permille of 250
        // fills a quarter of the bar.
        if (forge.lines() == 1) {
            // A single line shows its progress; several show how many are working.
            HudRows.addBar(rows, HudBarKind.PROGRESS, "hud.mekanismengineering.forge.progress",
                    "", 0, new HudSnapshot.Stock(forge.permille(), 1000L), false, HudRow.Show.ALWAYS);
        } else {
            rows.add(HudRows.text("hud.mekanismengineering.forge.lines", HudTone.NORMAL,
                    HudArg.number(forge.working()), HudArg.number(forge.lines())));
        }
        rows.add(HudRows.text("hud.mekanismengineering.forge.max", HudTone.NORMAL,
                HudArg.number(forge.max()), HudArg.number(forge.limit())));

        // The energy bar and the max row are added whatever the status or line count.
        HudRows.addBar(rows, HudBarKind.ENERGY, "hud.mekanismengineering.energy", "", 0, forge.energy(),
                false, HudRow.Show.ALWAYS);
        for (HudSnapshot.Reservoir reservoir : forge.reservoirs()) {
            // Reservoirs without a real capacity are skipped entirely rather than shown as empty
            // bars.
            if (!HudMath.realCapacity(reservoir.stock().capacity())) continue;
            // Each bar is labelled with the chemical's family argument and carries the chemical
            // id, and a negative amount is clamped to zero before it reaches the bar.
            rows.add(new HudRow.Bar(HudBarKind.CHEMICAL, "hud.mekanismengineering.line",
                    List.of(family(reservoir.chemical())), reservoir.chemical(), 0,
                    Math.max(0L, reservoir.stock().amount()), reservoir.stock().capacity(),
                    false, HudRow.Show.ALWAYS));
        }
        return rows;
    }

    static List<HudRow> circuit(HudSnapshot.CircuitForge circuit) {
        // The circuit forge keeps every forge row and appends one alloy row per entry, so the
        // alloys always follow the reservoir bars.
        List<HudRow> rows = forge(circuit.forge());
        for (HudSnapshot.Alloy alloy : circuit.alloys()) {
            rows.add(HudRows.text("hud.mekanismengineering.forge.alloy", HudTone.NORMAL,
                    HudArg.item(alloy.item()), HudArg.number(alloy.stored()),
                    HudArg.number(alloy.capacity())));
        }
        return rows;
    }

    /**
     * The family's own key for the known alloy chemicals, the chemical's name otherwise.
     */
    static HudArg family(String chemical) {
        // For example "mekanism:diamond" becomes the key FAMILY + "diamond", while any other id,
        // including other mekanism chemicals, is sent as a chemical argument.
        return switch (chemical) {
            case "mekanism:redstone", "mekanism:diamond", "mekanism:refined_obsidian" ->
                    HudArg.key(FAMILY + chemical.substring("mekanism:".length()));
            default -> HudArg.chemical(chemical);
        };
    }

    static List<HudRow> overclocker(HudSnapshot.Overclocker overclocker) {
        List<HudRow> rows = new ArrayList<>();
        rows.add(status(overclocker.status(), overclocker.accelerated()));

        // When the effective speed is below the set one, both are shown.
        rows.add(overclocker.effective() < overclocker.speed()
                ? HudRows.text("hud.mekanismengineering.overclocker.speed_limited", HudTone.NORMAL,
                        HudArg.number(overclocker.effective()), HudArg.number(overclocker.speed()))
                : HudRows.text("hud.mekanismengineering.overclocker.speed", HudTone.NORMAL,
                        HudArg.number(overclocker.speed())));

        HudRows.addBar(rows, HudBarKind.ENERGY, "hud.mekanismengineering.energy", "", 0, overclocker.energy(),
                false, HudRow.Show.ALWAYS);
        // A zero or negative per-tick cost adds no row.
        if (overclocker.energyPerTick() > 0L) {
            rows.add(HudRows.text(HudRow.Show.DETAIL, "hud.mekanismengineering.overclocker.energy",
                    HudTone.MUTED, HudArg.energy(overclocker.energyPerTick())));
        }
        return rows;
    }

    /**
     * Maps the overclocker's status name to a keyed, toned row. RUNNING with exactly one
     * accelerated target uses the singular key with no argument, while any other count, zero
     * included, passes the count as a number.
     */
    private static HudRow status(String status, int accelerated) {
        return switch (status) {
            case "RUNNING" -> accelerated == 1
                    ? HudRows.text("gui.mekanismengineering.overclocker.accelerating_one", HudTone.GOOD)
                    : HudRows.text("gui.mekanismengineering.overclocker.accelerating", HudTone.GOOD,
                            HudArg.number(accelerated));
            case "NO_ENERGY" -> HudRows.text(OVERCLOCKER_STATUS + "no_energy", HudTone.WARN);
            case "CEILING" -> HudRows.text(OVERCLOCKER_STATUS + "ceiling", HudTone.WARN);
            case "SERVED" -> HudRows.text(OVERCLOCKER_STATUS + "served", HudTone.MUTED);
            case "DISABLED" -> HudRows.text(OVERCLOCKER_STATUS + "disabled", HudTone.MUTED);
            case "REDSTONE" -> HudRows.text(OVERCLOCKER_STATUS + "redstone", HudTone.MUTED);
            case "STOPPED" -> HudRows.text(OVERCLOCKER_STATUS + "stopped", HudTone.MUTED);
            // Any name not matched above, such as an unknown or empty status, falls back to the
            // no_target row.
            default -> HudRows.text(OVERCLOCKER_STATUS + "no_target", HudTone.MUTED);
        };
    }
}
