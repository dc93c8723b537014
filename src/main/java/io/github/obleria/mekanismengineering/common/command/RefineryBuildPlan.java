package io.github.obleria.mekanismengineering.common.command;

import io.github.obleria.mekanismengineering.common.refinery.RefineryTemplate;

import java.util.ArrayList;
import java.util.List;

public record RefineryBuildPlan(List<RefineryBuildPlan.Piece> pieces) {
    public RefineryBuildPlan {
        // The copy is unmodifiable and rejects null pieces, so later changes to the caller's list
        // do not reach the plan.
        pieces = List.copyOf(pieces);
    }

    /**
     * Decides the block for every template cell: the first {@code accelerators} accelerator-or-casing
     * cells get accelerators and the rest casings, the optional module cell gets a module when asked,
     * and free cells stay air.
     */
    public static RefineryBuildPlan of(RefineryBuildOptions options) {
        var pieces = new ArrayList<Piece>(RefineryTemplate.CELL_COUNT);
        var slots = 0;
        for (var cell : RefineryTemplate.cells()) {
            var blockId = switch (cell.rule()) {
                // Template ids are bare and get the mod namespace here; air stays in the minecraft
                // namespace.
                case EXACT -> own(cell.blockId());
                // slots counts only accelerator-or-casing cells, in template order, so the first
                // accelerators of them get accelerators.
                case ACCELERATOR_OR_CASING -> own(slots++ < options.accelerators() ? "ore_refinery_accelerator" : "ore_refinery_casing");
                case OPTIONAL_MODULE -> options.module() ? own("ore_refinery_module_quantum") : "minecraft:air";
                case FREE -> "minecraft:air";
            };
            pieces.add(new Piece(cell, blockId));
        }
        return new RefineryBuildPlan(pieces);
    }

    public int count(String blockId) {
        // This takes a bare id and adds the mod namespace before comparing.
        return (int) pieces.stream().filter(piece -> piece.blockId().equals(own(blockId))).count();
    }

    private static String own(String id) {
        return "mekanismengineering:" + id;
    }

    public record Piece(RefineryTemplate.Cell cell, String blockId) {}
}
