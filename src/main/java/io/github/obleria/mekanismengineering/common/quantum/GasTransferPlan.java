package io.github.obleria.mekanismengineering.common.quantum;

// ─────────────────────────────────────────────────────────────────────────
// Channel arithmetic
// ─────────────────────────────────────────────────────────────────────────

/**
 * Arithmetic shared by gas transfer channels: how much one side may send or
 * take in a step given its stock, room and energy, what moving an amount
 * costs, and how a transfer is split evenly between several senders and
 * receivers.
 */
public final class GasTransferPlan {
    /** Channel capacity in millibuckets. */
    public static final long CAPACITY = 16_000L * 4L * 1L;
    /** Receiver intake per step. */
    public static final long RECEIVER_RATE = 10L;
    /** Joules needed to move one millibucket. */
    public static final long JOULES_PER_MB = 100L;

    private GasTransferPlan() {}

    public static final class Plan {
        private final long[] sent;
        private final long[] received;
        private Plan(long[] sent, long[] received) { this.sent = sent; this.received = received; }
        public long sent(int i) { return sent[i]; }
        public long received(int i) { return received[i]; }
        /**
         * Both sides of a plan are shared from the same total, so the senders' sum equals what the
         * receivers got.
         */
        public long total() { long sum = 0; for (long value : sent) sum += value; return sum; }
    }

    /** One step's evacuation ceiling from stored gas and stored energy. */
    public static long canSend(long storedGas, long storedEnergy, long joulesPerMb) {
        // Negative stock or energy counts as zero, and energy is rounded down to whole
        // millibuckets: 250 J at 100 J/mb allows 2 mb. joulesPerMb must not be zero.
        return Math.min(Math.max(storedGas, 0L), Math.max(storedEnergy, 0L) / joulesPerMb);
    }

    /** One step's injection ceiling from rate, room and stored energy. */
    public static long canTake(long rate, long room, long storedEnergy, long joulesPerMb) {
        // The smallest of rate, room and affordable amount wins. Negative inputs count as zero.
        return Math.min(Math.min(Math.max(rate, 0L), Math.max(room, 0L)),
                Math.max(storedEnergy, 0L) / joulesPerMb);
    }

    /** The energy needed to move the given amount. */
    public static long cost(long moved, long joulesPerMb) {
        // For example, 5 mb at 100 J/mb costs 500 J.
        return moved * joulesPerMb;
    }

    public static Plan plan(long[] offers, long[] accepts, int startIndex) {
        // Moves the smaller of what all senders offer and all receivers accept. Negative entries
        // add nothing.
        long total = Math.min(sum(offers), sum(accepts));
        // Both sides rotate any leftover units from the same startIndex.
        return new Plan(share(total, offers, startIndex), share(total, accepts, startIndex));
    }

    private static long sum(long[] values) {
        long out = 0L;
        for (long value : values) out += Math.max(value, 0L);
        return out;
    }

    /**
     * Splits {@code total} as evenly as the limits allow; a remainder too small
     * to split goes out one unit each, starting at {@code startIndex}.
     */
    static long[] share(long total, long[] limits, int startIndex) {
        // For example, total 5 with limits {10, 10, 10} and startIndex 1: the even pass gives 1
        // each, and the 2 left go to indexes 1 and 2, giving {1, 2, 2}. With limits {2, 10, 10}
        // and total 10, the first pass caps index 0 at 2 and the rest is split 4 and 4.
        long[] out = new long[limits.length];
        // A slot is active while it has room. A zero or negative limit is never active, so an
        // empty or all-zero array returns all zeros.
        int active = activeCount(out, limits);
        long remaining = total;
        while (remaining > 0L && active > 0) {
            long even = remaining / active;
            // The remainder is smaller than the number of active slots, so each gets at most one
            // unit and the rotation decides who.
            if (even == 0L) { oneEach(out, limits, remaining, startIndex); break; }
            // Every active slot has room for at least one unit and even is at least one, so each
            // pass moves something and the loop ends.
            long moved = addEven(out, limits, even);
            remaining -= moved;
            active = activeCount(out, limits);
        }
        return out;
    }

    private static int activeCount(long[] out, long[] limits) {
        int active = 0;
        for (int i = 0; i < limits.length; i++) if (out[i] < limits[i]) active++;
        return active;
    }

    private static void oneEach(long[] out, long[] limits, long remaining, int start) {
        long moved = 0L;
        for (int offset = 0; offset < limits.length && moved < remaining; offset++) {
            // Floor modulo keeps a negative or oversized startIndex inside the array.
            int i = Math.floorMod(start + offset, limits.length);
            if (out[i] < limits[i]) { out[i]++; moved++; }
        }
    }

    private static long addEven(long[] out, long[] limits, long even) {
        long moved = 0L;
        for (int i = 0; i < limits.length; i++) {
            long add = Math.min(even, Math.max(0L, limits[i] - out[i]));
            out[i] += add;
            moved += add;
        }
        return moved;
    }
}
