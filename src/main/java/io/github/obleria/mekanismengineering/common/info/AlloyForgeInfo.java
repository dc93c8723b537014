/*
 * Builds the recipe viewer sheets for the alloy forge and its twelve factory and addon forge
 * variants. Every sheet has the same four sections: role, supply and result with one f() entry
 * each, and know with two. sheets() writes the base forge's sheet inline and hands each variant to
 * factory(), so the list holds thirteen sheets.
 */
package io.github.obleria.mekanismengineering.common.info;

import java.util.List;

/**
 * The recipe viewer sheets of the alloy forge, its factories and the addon forges.
 */
final class AlloyForgeInfo {
    private AlloyForgeInfo() {}

    /**
     * The list from List.of is immutable and keeps its order: the base forge first, then the four
     * factory tiers, then the eight addon forges.
     */
    static List<RecipeViewerInfo.Sheet> sheets() {
        return List.of(RecipeViewerInfo.sheet("alloy_forge",
                RecipeViewerInfo.s(RecipeViewerInfo.Section.ROLE, RecipeViewerInfo.f()),
                RecipeViewerInfo.s(RecipeViewerInfo.Section.SUPPLY, RecipeViewerInfo.f()),
                RecipeViewerInfo.s(RecipeViewerInfo.Section.RESULT, RecipeViewerInfo.f()),
                RecipeViewerInfo.s(RecipeViewerInfo.Section.KNOW,
                        RecipeViewerInfo.f(),
                        RecipeViewerInfo.f())),
                factory("basic_alloy_forge_factory"),
                factory("advanced_alloy_forge_factory"),
                factory("elite_alloy_forge_factory"),
                factory("ultimate_alloy_forge_factory"),
                factory("absolute_radiant_forge"),
                factory("supreme_radiant_forge"),
                factory("cosmic_radiant_forge"),
                factory("infinite_radiant_forge"),
                factory("overclocked_exoversal_forge"),
                factory("quantum_exoversal_forge"),
                factory("dense_exoversal_forge"),
                factory("multiversal_exoversal_forge"));
    }

    /**
     * Repeats the base forge's four-section layout, so a change to the base sheet's sections must
     * be made here too or the variants' sheets will differ from it.
     */
    private static RecipeViewerInfo.Sheet factory(String item) {
        return RecipeViewerInfo.sheet(item,
                RecipeViewerInfo.s(RecipeViewerInfo.Section.ROLE, RecipeViewerInfo.f()),
                RecipeViewerInfo.s(RecipeViewerInfo.Section.SUPPLY, RecipeViewerInfo.f()),
                RecipeViewerInfo.s(RecipeViewerInfo.Section.RESULT, RecipeViewerInfo.f()),
                RecipeViewerInfo.s(RecipeViewerInfo.Section.KNOW,
                        RecipeViewerInfo.f(),
                        RecipeViewerInfo.f()));
    }
}
