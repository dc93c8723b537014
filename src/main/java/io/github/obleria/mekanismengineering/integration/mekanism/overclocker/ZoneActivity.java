package io.github.obleria.mekanismengineering.integration.mekanism.overclocker;

/**
 * Keeps a zone's reported status steady across passes that briefly find nothing to run.
 */
final class ZoneActivity {
    private long lastPass = -1;
    private long until;
    private int count;
    private long spent;

    /**
     * After a pass that ran something the zone reports running for 20 more ticks; an unpaid or
     * capped pass, or a gap between passes, ends that at once.
     */
    OverclockerRules.Status settle(
            long now, int passCount, long passSpent, boolean unpaid, boolean capped, int served) {
        // A gap of more than one tick, or time going backwards, ends any hold left by an earlier
        // pass.
        if (now - lastPass > 1 || now < lastPass) {
            until = 0L;
        }
        lastPass = now;
        if (passCount > 0) {
            // Example: a run at tick 100 sets until to 120, so empty passes through tick 119 still
            // report RUNNING.
            until = now + 20L;
            count = passCount;
            spent = passSpent;
            return OverclockerRules.Status.RUNNING;
        }
        if (unpaid || capped) {
            return forget(unpaid
                    ? OverclockerRules.Status.NO_ENERGY
                    : OverclockerRules.Status.CEILING);
        }
        // While held, count and spent keep the figures of the last pass that ran.
        if (until > now) {
            return OverclockerRules.Status.RUNNING;
        }
        return forget(served > 0 ? OverclockerRules.Status.SERVED : OverclockerRules.Status.NO_TARGET);
    }

    private OverclockerRules.Status forget(OverclockerRules.Status status) {
        until = 0L;
        count = 0;
        spent = 0L;
        return status;
    }

    int count() {
        return count;
    }

    long spent() {
        return spent;
    }

    void clear() {
        forget(OverclockerRules.Status.NO_TARGET);
        lastPass = -1L;
    }
}
