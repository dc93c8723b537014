package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

/**
 * The pure arithmetic behind the quantum balance: how good a reading is, which share a part has,
 * what has left a storage and which way a storage goes.
 */
final class QuantumBalance {

    /** Energy changes smaller than this count as steady. */
    private static final double STEADY_ENERGY = 0.5;

    /** Changes of other contents smaller than this count as steady. */
    private static final double STEADY_OTHER = 0.005;

    /** How good a balance is. */
    enum Quality {EXACT, ESTIMATED, UNKNOWN}

    private QuantumBalance() {}

    /**
     * The worse of two marks of qualities: a balance is only as good as its weakest part.
     */
    static Quality worst(Quality first, Quality second) {
        // Worse means later in Quality's declaration order; EXACT and ESTIMATED give ESTIMATED.
        // Reordering the enum changes this result.
        return first.compareTo(second) >= 0 ? first : second
    ;}

    /** Whether a reading is incomplete: an unmeasured part, or a mark that cannot be trusted. */
    static boolean partial(int unmeasured, Quality worst) {
        return unmeasured > 0 || worst == Quality.UNKNOWN;
    }

    /**
     * What a part contributes to the whole — nothing at all when the reading is incomplete, the
     * rate is unknown or there is no total: a share then does not exist.
     *
     * @param total the whole rate, the same units as {@code rate}
     *
     * @return a share of 0 to 1, or {@code NaN}
     */
    static double share(double rate, double total, boolean partial) {
        // For example, a rate of 30 out of 120 gives 0.25. A total of 0 or less gives NaN instead
        // of a division by zero.
        return partial || Double.isNaN(rate) || total <= 0 ? Double.NaN : rate / total;
    }

    /**
     * What left the storage: what was counted in, less what was counted out, less the change of
     * the storage itself, never below zero. An unknown change gives no figure.
     */
    static double ejected(double counted, double countedOut, double variation) {
        // For example, 100 in, 30 out and a variation of 20 gives 50 ejected; a variation of 90
        // would give -20, so the result is 0.
        return Double.isNaN(variation) ? Double.NaN : Math.max(0, counted - countedOut - variation);
    }

    /**
     * Which way a storage goes from one reading to the next, ignoring changes below a small
     * threshold.
     *
     * @param energy whether the content is energy instead of substance
     *
     * @return {@code -1/0/1} down, level, rising
     */
    static int trend(boolean energy, double variation) {
        // For example, an energy change of 0.4 counts as level, while a substance change of 0.01
        // counts as rising. An unknown variation also reads as level.
        if (Double.isNaN(variation) || Math.abs(variation) < (energy ? STEADY_ENERGY : STEADY_OTHER)) {
            return 0;
        }
        return variation > 0 ? 1 : -1;
    }
}
