/*
 * Maps each of the five ITEMS names to a sheet with one shared layout: role and result hold one
 * f() entry, supply holds two and know holds three.
 */
package io.github.obleria.mekanismengineering.common.info;

import java.util.List;

/**
 * The circuit forge's five sheets, one per item.
 */
final class CircuitForgeInfo {
    /** The circuit forge and its factories. */
    private static final List<String> ITEMS = List.of(
            "circuit_forge", "basic_circuit_forge_factory", "advanced_circuit_forge_factory",
            "elite_circuit_forge_factory", "ultimate_circuit_forge_factory");

    private CircuitForgeInfo() {}

    /**
     * Stream.toList gives an unmodifiable list in ITEMS order, so adding a name to ITEMS is enough
     * to add its sheet.
     */
    static List<RecipeViewerInfo.Sheet> sheets() {
        return ITEMS.stream()
                .map(item -> RecipeViewerInfo.sheet(item,
                        RecipeViewerInfo.s(RecipeViewerInfo.Section.ROLE, RecipeViewerInfo.f()),
                        RecipeViewerInfo.s(RecipeViewerInfo.Section.SUPPLY,
                                RecipeViewerInfo.f(),
                                RecipeViewerInfo.f()),
                        RecipeViewerInfo.s(RecipeViewerInfo.Section.RESULT, RecipeViewerInfo.f()),
                        RecipeViewerInfo.s(RecipeViewerInfo.Section.KNOW,
                                RecipeViewerInfo.f(),
                                RecipeViewerInfo.f(),
                                RecipeViewerInfo.f())))
                .toList();
    }
}
