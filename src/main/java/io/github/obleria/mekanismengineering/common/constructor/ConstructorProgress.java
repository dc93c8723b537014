package io.github.obleria.mekanismengineering.common.constructor;

import java.util.List;
import java.util.function.IntUnaryOperator;

/**
 * Progress figures derived from a plan's roles and their counts. No Minecraft types.
 */
public final class ConstructorProgress {

    private ConstructorProgress() {
    }

    /** The supply a plan asks for, summed over roles. */
    public static int total(List<PlanRole> roles) {
        int total = 0;
        for (PlanRole role : roles) {
            // A negative need counts as zero.
            total += Math.max(0, role.need());
        }
        return total;
    }

    /**
     * The build so far: the sum of {@link #placedOf} over all roles.
     */
    public static int placed(List<PlanRole> roles, IntUnaryOperator takenOf, boolean done) {
        int placed = 0;
        for (int i = 0; i < roles.size(); i++) {
            placed += placedOf(roles.get(i).need(), takenOf.applyAsInt(i), done);
        }
        return placed;
    }

    /**
     * One role's share of {@link #placed}: the taken count clamped to the need,
     * so surplus is never counted as progress, or the whole need once done.
     */
    public static int placedOf(int need, int taken, boolean done) {
        int wanted = Math.max(0, need);
        // Need 10, taken 14 gives 10; once done, the full need counts whatever was taken.
        return done ? wanted : Math.max(0, Math.min(taken, wanted));
    }

    /** The supply in hand: taken plus held per role, clamped to each role's need. */
    public static int have(List<PlanRole> roles, IntUnaryOperator takenOf, IntUnaryOperator heldOf) {
        int have = 0;
        for (int i = 0; i < roles.size(); i++) {
            // Need 5, taken 2, held 4 gives 5. A negative need or count gives 0.
            have += Math.max(0, Math.min(roles.get(i).need(), takenOf.applyAsInt(i) + heldOf.applyAsInt(i)));
        }
        return have;
    }

    /** The whole-number gauge, exact at both ends so 99.5% never reads finished. */
    public static int percent(int placed, int total) {
        if (total <= 0) {
            return 0;
        }
        if (placed >= total) {
            return 100;
        }
        // The long multiply keeps large counts from overflowing. Division truncates, so 199 of 200
        // reads 99, not 100.
        return placed <= 0 ? 0 : (int) (placed * 100L / total);
    }

    /** What the stock view shows for the run's status. */
    public enum Stock {
        /** Some role lacks supply. */
        LACKING,
        /** Every role is supplied and the run is idle. */
        WHOLE,
        /** The supply says nothing about the current status. */
        OTHER
    }

    /** Whether the status is one where the supply state matters. */
    public static boolean tellsTheSupply(ConstructorStatus status) {
        return status == ConstructorStatus.IDLE
                || status == ConstructorStatus.CONFLICT
                || status == ConstructorStatus.PLAYER_PAUSED
                || status == ConstructorStatus.MISSING;
    }

    /** Classifies the stock view from the run's status and the number of lacking roles. */
    public static Stock stock(ConstructorStatus status, int lacking) {
        if (!tellsTheSupply(status)) {
            return Stock.OTHER;
        }
        if (lacking > 0) {
            return Stock.LACKING;
        }
        // Only IDLE with nothing lacking reads WHOLE; CONFLICT, PLAYER_PAUSED and MISSING with
        // full supply read OTHER.
        return status == ConstructorStatus.IDLE ? Stock.WHOLE : Stock.OTHER;
    }
}
