/*
 * Energy-moving arithmetic over the `Store` and `Sink` interfaces. It either pushes energy from a
 * source through a reserve into a sink, or drains an existing reserve into a sink. Every `insert`
 * result is treated as the amount refused, and `clampRefused` bounds it before use.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

public final class ReceiverTransfer {

    private ReceiverTransfer() {
    }

    public interface Store {

        long energy();

        long extract(long amount);

        long insert(long amount);
    }

    public interface Sink {

        long insert(long amount, boolean simulate);
    }

    /**
     * Bounds a refused amount to the range 0 to `offered`: a refusal of -5 becomes 0, and 120
     * refused out of 100 offered becomes 100.
     */
    public static long clampRefused(long refused, long offered) {
        return refused <= 0L ? 0L : Math.min(refused, offered);
    }

    public static long moveFromSource(Store source, Store reserve, Sink sink, long maxRate) {
        long offered = Math.min(maxRate, source.energy());
        if (offered <= 0L) {
            return 0L;
        }
        // A simulated insert sizes the take first. Trace: rate 100 and source 80 give an offer of
        // 80; a simulated refusal of 30 plans 50; the source gives 50 and the reserve holds it; a
        // real refusal of 10 delivers 40, which leaves the reserve; the 10 go back to the source
        // and also leave the reserve.
        long planned = offered - clampRefused(sink.insert(offered, true), offered);
        if (planned <= 0L) {
            return 0L;
        }
        long taken = Math.min(planned, Math.max(0L, source.extract(planned)));
        if (taken <= 0L) {
            return 0L;
        }
        // Whatever the reserve will not hold is returned to the source straight away and is not
        // sent on.
        long unreserved = clampRefused(reserve.insert(taken), taken);
        if (unreserved > 0L) {
            source.insert(unreserved);
            taken -= unreserved;
            if (taken <= 0L) {
                return 0L;
            }
        }
        long delivered = taken - clampRefused(sink.insert(taken, false), taken);
        reserve.extract(delivered);
        long refused = taken - delivered;
        if (refused > 0L) {
            // Any part of the refusal that the source will not take back stays in the reserve,
            // where `deliverReserve` can send it later.
            long notTakenBack = clampRefused(source.insert(refused), refused);
            reserve.extract(refused - notTakenBack);
        }
        return delivered;
    }

    public static long deliverReserve(Store reserve, Sink sink) {
        long pending = reserve.energy();
        if (pending <= 0L) {
            return 0L;
        }
        long accepted = pending - clampRefused(sink.insert(pending, true), pending);
        if (accepted <= 0L) {
            return 0L;
        }
        long delivered = accepted - clampRefused(sink.insert(accepted, false), accepted);
        // The reserve is reduced only by what the sink really accepted; the value returned is the
        // reserve's extract result, never below zero.
        return delivered <= 0L ? 0L : Math.max(0L, reserve.extract(delivered));
    }
}
