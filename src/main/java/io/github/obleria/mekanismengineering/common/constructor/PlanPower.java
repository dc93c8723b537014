package io.github.obleria.mekanismengineering.common.constructor;

import java.util.function.BooleanSupplier;

/**
 * The energy gate of a run: checked before, and paid after, each placed block.
 *
 * @param canPay whether the next block can be paid for
 * @param pay    pays for one placed block
 */
public record PlanPower(BooleanSupplier canPay, Runnable pay) {
    /** A gate whose check is the whole charge: nothing is left to pay once it passed. */
    public static PlanPower upFront(BooleanSupplier power) {
        return new PlanPower(power, () -> { });
    }
}
