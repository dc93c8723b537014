package io.github.obleria.mekanismengineering.common.constructor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * The save format of a Constructor's memory: the one place its keys are
 * spelled, so the block entity's save/load is a line and the shape of the
 * tag is legible in one screen. Raw data in, raw data out — every value the
 * tag returns is re-validated here.
 */
final class ConstructorSave {

    /** The save format version. */
    static final int VERSION = 1;
    /** Cap on any item count read back from a save. */
    static final int MAX_COUNT = 1_000_000;
    /** The key the teardown's position travels under. */
    static final String REMOVING = "removing";

    /** Everything a save holds, rebuilt: maybe no plan, maybe no run, always a stock. */
    record Loaded(Optional<StructurePlan> plan, Optional<ConstructorRun> run, PlanStock stock) {
    }

    private ConstructorSave() {
    }

    /** One item entry read from the tag. */
    @FunctionalInterface
    private interface Entry {
        void accept(String key, int count);
    }

    /** The restart state as raw data: the plan, the run, the stock. */
    static Map<String, Object> write(Loaded state) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("v", VERSION);
        state.plan().ifPresent(plan -> {
            out.put("kind", plan.kind().name());
            out.put("w", plan.width());
            out.put("h", plan.height());
            out.put("d", plan.depth());
            out.put("gap", plan.gap());
            // The options are saved with the plan.
            out.put("ports", plan.options().ports());
            out.put("modes", plan.options().modes());
            out.put("modules", plan.options().modules());
            out.put("inside", plan.options().inside());
        });
        state.run().ifPresent(run -> out.put("run", writeRun(run.snapshot())));
        // The maps are copied so the saved data shares no map with the stock.
        out.put("stock", new LinkedHashMap<>(state.stock().heldItems()));
        out.put("taken", new LinkedHashMap<>(state.stock().takenCounts()));
        out.put("toRemove", new LinkedHashMap<>(state.stock().toRemove()));
        out.put("retire", new LinkedHashMap<>(state.stock().toRetire()));
        return out;
    }

    private static Map<String, Object> writeRun(RunSnapshot snapshot) {
        Map<String, Object> run = new LinkedHashMap<>();
        run.put("state", snapshot.status().name());
        run.put("active", snapshot.active().name());
        run.put("cursor", snapshot.cursor());
        run.put("placed", snapshot.placed());
        run.put("found", snapshot.found());
        run.put("conflicts", new ArrayList<Object>(snapshot.conflicts()));
        run.put("total", snapshot.conflictTotal());       // the real total (beyond listing cap)
        run.put("missing", snapshot.missingRole());
        return run;
    }

    /**
     * Restores from raw data. Without a known kind, only the stock comes back,
     * all of it marked for removal.
     */
    static Loaded read(Map<String, Object> data) {
        Map<String, Object> root = data == null ? Map.of() : data;
        // A missing or unknown kind name gives null, and only the stock is restored.
        StructureKind kind = root.get("kind") instanceof String name ? StructureKind.byName(name) : null;
        if (kind == null) {
            PlanStock stock = new PlanStock(List.of());
            // With no plan there are no roles to hold items, so held items join the removal list.
            readItems(root.get("stock"), stock::toRemoveAdd);  // held items are handed back for removal
            readItems(root.get("toRemove"), stock::toRemoveAdd);
            return new Loaded(Optional.empty(), Optional.empty(), stock);
        }
        StructureKind.Dims min = kind.min();
        // Missing options fall back to the kind's defaults.
        PlanOptions options = new PlanOptions(
                intOf(root.get("ports"), kind.defaultPorts()),
                intOf(root.get("modes"), 0),
                intOf(root.get("modules"), kind.defaultModules()),
                intOf(root.get("inside"), 0));
        StructurePlan plan = StructurePlan.of(kind,
                intOf(root.get("w"), min.w()),
                intOf(root.get("h"), min.h()),
                intOf(root.get("d"), min.d()),
                intOf(root.get("gap"), StructurePlan.DEFAULT_GAP),
                options);
        PlanStock stock = new PlanStock(plan.roles());
        readItems(root.get("taken"), stock::restoreTaken);
        readItems(root.get("stock"), stock::restoreHeld);
        readItems(root.get("toRemove"), stock::toRemoveAdd);
        readItems(root.get("retire"), stock::restoreToRetire);
        return new Loaded(Optional.of(plan), Optional.of(readRun(plan, root.get("run"))), stock);
    }

    /** Reads the saved run; a missing or malformed entry gives a fresh run. */
    private static ConstructorRun readRun(StructurePlan plan, Object saved) {
        if (!(saved instanceof Map<?, ?> run)) {
            return new ConstructorRun(plan);
        }
        // Unknown status names fall back to IDLE and CONSTRUCTING.
        ConstructorStatus status = run.get("state") instanceof String name ? ConstructorStatus.byName(name) : null;
        ConstructorStatus active = run.get("active") instanceof String name ? ConstructorStatus.byName(name) : null;
        List<Integer> conflicts = new ArrayList<>();
        if (run.get("conflicts") instanceof List<?> list) {
            for (Object entry : list) {
                // A non-numeric entry becomes -1. The run is normalized against the plan's cell
                // count when built.
                conflicts.add(intOf(entry, -1));
            }
        }
        String missing = run.get("missing") instanceof String text ? text : "";
        return new ConstructorRun(plan, new RunSnapshot(
                status == null ? ConstructorStatus.IDLE : status,
                active == null ? ConstructorStatus.CONSTRUCTING : active,
                intOf(run.get("cursor"), 0),
                intOf(run.get("placed"), 0),
                intOf(run.get("found"), 0),
                conflicts,
                intOf(run.get("total"), 0),
                missing));
    }

    /** Reads item counts, capping each at {@link #MAX_COUNT}. */
    private static void readItems(Object saved, Entry into) {
        if (saved instanceof Map<?, ?> map) {
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                if (entry.getKey() instanceof String key) {
                    // Counts are capped above at MAX_COUNT; the cap does not raise negative
                    // counts.
                    into.accept(key, Math.min(intOf(entry.getValue(), 0), MAX_COUNT));
                }
            }
        }
    }

    /** The teardown's position, when this tag was saved under an in-flight removal. */
    static int readRemoving(Map<String, Object> data, int size) {
        int at = data == null ? -1 : intOf(data.get(REMOVING), -1);
        // A saved 15 on a 10-cell plan gives 9. On an empty plan the cap is -1, so no teardown
        // resumes.
        return at < 0 ? -1 : Math.min(at, size - 1);
    }

    /** Numeric tag values of any width; anything else keeps the fallback. */
    private static int intOf(Object value, int fallback) {
        // Longs and decimals are cut by intValue: 3.9 reads as 3.
        return value instanceof Number number ? number.intValue() : fallback;
    }
}
