package io.github.obleria.mekanismengineering.common.refinery;

import org.jetbrains.annotations.Nullable;

/**
 * One half-finished refinery pass, persisted alongside the Mekanism structure.
 *
 * @param slot         Ore slot whose stack the job consumes.
 * @param progress     Current progress toward the job's own tick count.
 * @param energyPaid   Energy already delivered for the current pass.
 * @param multiplier   Speed level the job was started at.
 * @param items        Input units consumed by the pass. {@code 0} marks a legacy, fixed-rate job.
 * @param ticks        Ticks the pass takes.
 * @param energyTotal  Total energy the pass costs.
 */
public record RefineryJob(int slot, int progress, long energyPaid, int multiplier,
                          int items, int ticks, long energyTotal) {

    /** A job without pacing. */
    public RefineryJob(int slot, int progress, long energyPaid, int multiplier) {
        // Items 0 makes the job legacy. Its payments then come from the caller's perTick, and the
        // pass runs TICKS_REQUIRED ticks.
        this(slot, progress, energyPaid, multiplier, 0, 0, 0L);
    }

    /** A job at the default speed. */
    public RefineryJob(int slot, int progress, long energyPaid) {
        this(slot, progress, energyPaid, RefineryFormat.DEFAULT_MULTIPLIER);
    }

    /** Fresh job in the given ore {@code slot} and the given speed {@code multiplier}. */
    public static RefineryJob start(int slot, int multiplier) {
        return new RefineryJob(slot, 0, 0, multiplier);
    }

    /** A job that paces itself by {@code items} per pass for {@code ticks} ticks on {@code energyTotal}. */
    public static RefineryJob start(int slot, int multiplier, int items, int ticks, long energyTotal) {
        return new RefineryJob(slot, 0, 0, multiplier, items, ticks, energyTotal);
    }

    /**
     * Rebuild a job from saved values, or {@code null} when the slot, progress or paid energy are out of
     * range. An unknown multiplier falls back to the default, and the pacing values are kept only when all
     * of them are in range.
     */
    @Nullable
    public static RefineryJob checked(long slot, long progress, long energyPaid, long multiplier,
                                      long items, long ticks, long energyTotal) {
        if (slot < 0 || slot >= RefineryFormat.ORE_SLOTS) {
            return null;
        }
        // Progress above Integer.MAX_VALUE is refused so the int cast below cannot wrap.
        if (progress < 0 || progress > Integer.MAX_VALUE || energyPaid < 0) {
            return null;
        }
        // Levels 1 to 5 are kept. Anything else, such as 0 or 6, becomes DEFAULT_MULTIPLIER rather
        // than dropping the job.
        int level = multiplier >= 1 && multiplier <= 5 ? (int) multiplier : RefineryFormat.DEFAULT_MULTIPLIER;
        // Pacing is all or nothing: items must be 1 to JOB_STACK, ticks 1 to TICKS_REQUIRED, and
        // energyTotal at least 0. One value out of range drops all three and the job turns legacy.
        boolean paced = items >= 1 && items <= RefineryFormat.JOB_STACK
                && ticks >= 1 && ticks <= RefineryFormat.TICKS_REQUIRED && energyTotal >= 0;
        return paced
                ? new RefineryJob((int) slot, (int) progress, energyPaid, level, (int) items, (int) ticks, energyTotal)
                : new RefineryJob((int) slot, (int) progress, energyPaid, level);
    }

    /** Rebuild a job without pacing. */
    public static @Nullable RefineryJob checked(long slot, long progress, long energyPaid, long multiplier) {
        return checked(slot, progress, energyPaid, multiplier, 0, 0, 0L);
    }

    /** Rebuild a job at the default speed. */
    public static @Nullable RefineryJob checked(long slot, long progress, long energyPaid) {
        return checked(slot, progress, energyPaid, RefineryFormat.DEFAULT_MULTIPLIER);
    }

    /** Whether this job predates pacing. */
    public boolean legacy() {
        return items == 0;
    }

    /** The ticks this pass takes, {@link RefineryFormat#TICKS_REQUIRED} when none are set. */
    public int ticksRequired() {
        // Ticks of 0 or less fall back to the default, so the divisor in shownProgress is never
        // zero.
        return ticks > 0 ? ticks : RefineryFormat.TICKS_REQUIRED;
    }

    /**
     * The slice owed before the next tick can advance: for a legacy job {@code perTick}, otherwise what the
     * pass has to have paid by {@code progress + 1}, less what it has already paid.
     */
    public long nextPayment(long perTick) {
        // A negative perTick or an already overpaid pass owes 0, never a negative amount.
        return legacy() ? Math.max(0, perTick)
                : Math.max(0, RefinerySpeed.paidBy(energyTotal, ticks, progress + 1) - energyPaid);
    }

    /** Whether {@code energy} covers the next tick's payment. */
    public boolean canPay(long energy, long perTick) {
        long due = nextPayment(perTick);
        // When nothing is owed this always passes, even with no energy stored.
        return due <= 0 || energy >= due;
    }

    /** This job with one more tick done and the slice that paid for it added. */
    public RefineryJob advanced(long paid) {
        // Progress counts up without a cap; done() is what compares it against ticksRequired().
        return new RefineryJob(slot, progress + 1, energyPaid + paid, multiplier, items, ticks, energyTotal);
    }

    /**
     * The bar a client should see: the fraction of this pass already done, scaled to
     * {@link RefineryFormat#TICKS_REQUIRED}, so a 40-tick job reaches full rather than a fifth
     * of the way. Truncated, never rounded, so a bar reads full only when the work is.
     */
    public int shownProgress() {
        // Widened to long so multiplying by TICKS_REQUIRED cannot overflow int. Progress is
        // clamped first, so the bar never passes TICKS_REQUIRED. Example: with ticks 40 and
        // progress 20, 20 * 200 / 40 = 100, which is half the bar.
        return (int) ((long) Math.min(progress, ticksRequired()) * RefineryFormat.TICKS_REQUIRED / ticksRequired());
    }

    public boolean done() {
        return progress >= ticksRequired();
    }
}
