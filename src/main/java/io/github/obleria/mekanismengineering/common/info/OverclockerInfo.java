/*
 * Builds six sheets: one for each of the five tiered overclockers in ITEMS, and a last one for the
 * quantum digital overclocker. The tiered sheets share a layout whose know section has six
 * entries. The first of these carries the five tier figures and the fourth the ceiling figure. The
 * quantum digital sheet has its own shorter know section, with the max radius figure, then the
 * ceiling figure, then a plain entry.
 */
package io.github.obleria.mekanismengineering.common.info;

import java.util.ArrayList;
import java.util.List;

/**
 * The time overclockers' sheets: the five tiered overclockers plus the quantum digital one.
 */
final class OverclockerInfo {
    private OverclockerInfo() {}

    private static final List<String> ITEMS = List.of(
            "basic_time_overclocker", "advanced_time_overclocker", "elite_time_overclocker",
            "ultimate_time_overclocker", "supraquantum_time_overclocker");

    static List<RecipeViewerInfo.Sheet> sheets() {
        // Wrapped in an ArrayList because Stream.toList returns an unmodifiable list, and the add
        // below would throw on it.
        var sheets = new ArrayList<>(ITEMS.stream()
                .map(item -> RecipeViewerInfo.sheet(item,
                        RecipeViewerInfo.s(RecipeViewerInfo.Section.ROLE, RecipeViewerInfo.f()),
                        RecipeViewerInfo.s(RecipeViewerInfo.Section.SUPPLY,
                                RecipeViewerInfo.f(),
                                RecipeViewerInfo.f()),
                        RecipeViewerInfo.s(RecipeViewerInfo.Section.RESULT, RecipeViewerInfo.f()),
                        RecipeViewerInfo.s(RecipeViewerInfo.Section.KNOW,
                                RecipeViewerInfo.f(
                                        RecipeViewerInfo.Figure.OVERCLOCKER_BASIC,
                                        RecipeViewerInfo.Figure.OVERCLOCKER_ADVANCED,
                                        RecipeViewerInfo.Figure.OVERCLOCKER_ELITE,
                                        RecipeViewerInfo.Figure.OVERCLOCKER_ULTIMATE,
                                        RecipeViewerInfo.Figure.OVERCLOCKER_SUPRAQUANTUM),
                                RecipeViewerInfo.f(),
                                RecipeViewerInfo.f(),
                                RecipeViewerInfo.f(RecipeViewerInfo.Figure.OVERCLOCKER_CEILING),
                                RecipeViewerInfo.f(),
                                RecipeViewerInfo.f()))).toList());
        // Appended after the stream, so the quantum digital sheet always comes sixth, after the
        // five tiered sheets.
        sheets.add(RecipeViewerInfo.sheet("quantum_digital_time_overclocker",
                RecipeViewerInfo.s(RecipeViewerInfo.Section.ROLE, RecipeViewerInfo.f()),
                RecipeViewerInfo.s(RecipeViewerInfo.Section.SUPPLY, RecipeViewerInfo.f()),
                RecipeViewerInfo.s(RecipeViewerInfo.Section.RESULT, RecipeViewerInfo.f()),
                RecipeViewerInfo.s(RecipeViewerInfo.Section.KNOW,
                        RecipeViewerInfo.f(RecipeViewerInfo.Figure.QDTO_MAX_RADIUS),
                        RecipeViewerInfo.f(RecipeViewerInfo.Figure.OVERCLOCKER_CEILING),
                        RecipeViewerInfo.f())));
        // Copies the working ArrayList into an immutable list, so callers cannot add to or change
        // the returned sheets.
        return List.copyOf(sheets);
    }
}
