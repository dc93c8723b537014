package io.github.obleria.mekanismengineering.common.constructor;

// The state of one planned position in the world.
public enum Verdict {
    /** The spot is replaceable: the block will be set. */
    PLANNED,
    /** The block already stands where the plan puts it. */
    PRESENT,
    /** Another, non-replaceable block stands where the plan puts this one. */
    CONFLICT,
    /** The chunk is not loaded. */
    UNLOADED;

    /**
     * The load check comes first, so no block is read in an unloaded chunk. A matching block
     * counts as present even when it is also replaceable.
     */
    public static Verdict read(PlanWorld world, PlanCell cell) {
        if (!world.loaded(cell.dx(), cell.dy(), cell.dz())) {
            return UNLOADED;
        }
        String found = world.blockAt(cell.dx(), cell.dy(), cell.dz());
        if (cell.role().accepts(found)) {
            return PRESENT;
        }
        return world.replaceable(found) ? PLANNED : CONFLICT;
    }
}
