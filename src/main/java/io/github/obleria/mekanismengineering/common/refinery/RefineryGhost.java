package io.github.obleria.mekanismengineering.common.refinery;

import java.util.ArrayList;
import java.util.List;

/**
 * The build overlay for the refinery. For every cell that must be built it marks what the cell must hold,
 * turned by the given quarter turns, next to what stands there now: the right block, empty, or the wrong block.
 */
public final class RefineryGhost {

    private RefineryGhost() {}

    /** How a cell stands against what should be there. */
    public enum Verdict {
        /** The cell holds the part, or one of the parts the cell accepts. */
        OK,
        /** Empty where a block belongs. */
        MISSING,
        /** Occupied by something else. */
        WRONG
    }

    /** One cell, its x and z already turned into world offsets from the anchor. */
    public record Mark(int dx, int dy, int dz, Verdict verdict, String expected) {
    }

    /** The world, read at a world offset. Kept behind an interface so the pass runs without Minecraft. */
    @FunctionalInterface
    public interface World {
        String blockAt(int dx, int dy, int dz);
    }

    /**
     * Marks for every cell that must be built, turned by {@code quarterTurns}, with what the world holds there.
     * The controller, free cells and the optional module are skipped.
     *
     * @param layer the layer to judge, or {@link #ALL_LAYERS} for the whole structure
     */
    public static List<Mark> plan(int quarterTurns, World world, int layer) {
        List<Mark> marks = new ArrayList<>();
        for (RefineryTemplate.Cell cell : RefineryTemplate.cells()) {
            // These cells are left out of the overlay entirely, so Counts never includes them.
            if (cell.role() == RefineryTemplate.Role.CONTROLLER
                    || cell.rule() == RefineryTemplate.Rule.FREE
                    || cell.rule() == RefineryTemplate.Rule.OPTIONAL_MODULE) {
                continue;
            }
            // Layers are dy values from 0, which is why ALL_LAYERS can be -1 without matching a
            // real layer.
            if (layer != ALL_LAYERS && cell.dy() != layer) {
                continue;
            }
            // Only x and z turn; dy passes through unchanged, so the overlay turns about the
            // vertical axis.
            int dx = RefineryTemplate.rotX(cell.dx(), cell.dz(), quarterTurns);
            int dz = RefineryTemplate.rotZ(cell.dx(), cell.dz(), quarterTurns);
            String found = world.blockAt(dx, cell.dy(), dz);
            // Acceptance is tested first, so any id the cell accepts is OK. Only the exact id
            // minecraft:air counts as MISSING, and every other rejected id is WRONG.
            Verdict verdict = RefineryTemplate.accepts(cell, found)
                    ? Verdict.OK
                    : "minecraft:air".equals(found) ? Verdict.MISSING : Verdict.WRONG;
            // The expected id carries the mod namespace, the same form RefineryPieces passes to
            // accepts.
            marks.add(new Mark(dx, cell.dy(), dz, verdict, "mekanismengineering:" + cell.blockId()));
        }
        return marks;
    }

    /** Every layer at once. */
    public static final int ALL_LAYERS = -1;

    /** How many marks have each verdict. */
    public record Counts(int ok, int missing, int wrong) {
        public int total() {
            return ok + missing + wrong;
        }
    }

    public static Counts count(List<Mark> marks) {
        int ok = 0;
        int missing = 0;
        int wrong = 0;
        for (Mark mark : marks) {
            // The switch covers every verdict, so total() equals the number of marks.
            switch (mark.verdict()) {
                case OK -> ok++;
                case MISSING -> missing++;
                case WRONG -> wrong++;
            }
        }
        return new Counts(ok, missing, wrong);
    }

    /** The next layer, wrapping to all layers after the last one. */
    public static int nextLayer(int layer) {
        // From ALL_LAYERS (-1) the next layer is 0, so the cycle runs all, 0, 1, up to SIZE_Y - 1,
        // then all again.
        int next = layer + 1;
        return next >= RefineryTemplate.SIZE_Y ? ALL_LAYERS : next;
    }
}
