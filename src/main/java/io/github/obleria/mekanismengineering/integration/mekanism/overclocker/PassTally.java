package io.github.obleria.mekanismengineering.integration.mekanism.overclocker;

/**
 * One pass's account: how many targets ran, the energy spent, why nothing ran, and
 * which positions this pass has already reached.
 */
class PassTally {
    int count;
    long spent;
    boolean unpaid;
    boolean capped;
    /** Bit per face whose target was already served this tick by someone else. */
    int servedFaces;
    /**
     * One slot per reached position; more reaches than the array length throw an index error. The
     * default holds six, one per face.
     */
    private final long[] reached;
    private int reachedCount;

    PassTally() {
        this(new long[6]);
    }

    PassTally(long[] reached) {
        this.reached = reached;
    }

    void reached(long pos) {
        reached[reachedCount++] = pos;
    }

    /** A refused target counts as served unless this pass itself reached it earlier. */
    void refused(int face, long pos) {
        for (int i = 0; i < reachedCount; i++) {
            if (reached[i] == pos) {
                return;
            }
        }
        // The bit index is the face's 3D data value, 0 to 5.
        servedFaces |= 1 << face;
    }

    void ran(long extraTicks) {
        count++;
        // Spent is in energy units, at the fixed price per extra tick.
        spent += extraTicks * TileEntityTimeOverclocker.ENERGY_PER_EXTRA_TICK;
    }

    int energyPerTick() {
        // Clamped so a very large spend reads as Integer.MAX_VALUE instead of wrapping negative.
        return (int) Math.min(Integer.MAX_VALUE, spent);
    }
}
