/*
 * Moves energy from a pad's store into an item's energy handler within a budget kept in one Tally,
 * adding what the item really kept to another. Each step simulates on the item, extracts that much
 * from the pad, then executes the insert. Whatever the item refuses at execution goes back into
 * the pad. Errors from the item's handler are caught and treated as full refusal, and each kind of
 * warning is logged only once.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.energy;

import com.mojang.logging.LogUtils;

import io.github.obleria.mekanismengineering.common.LogText;
import io.github.obleria.mekanismengineering.common.WarnOnce;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.energy.IEnergyContainer;
import mekanism.api.energy.IStrictEnergyHandler;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public final class PadFeed {

    private static final Logger LOGGER = LogUtils.getLogger();

    private static final String REFUSAL = "chargepad.refusal";
    private static final String FAULT = "chargepad.fault";

    private PadFeed() {
    }

    public static boolean give(IEnergyContainer from, @Nullable IStrictEnergyHandler handler, Tally left, Tally given) {
        if (handler == null) {
            return false;
        }
        // The offer is the smaller of budget and stored energy. When nothing can be offered, the
        // budget is zeroed so the caller stops.
        long offer = Math.min(left.value, from.getEnergy());
        if (offer <= 0L) {
            left.value = 0;
            return false;
        }
        // With an offer of 1000 and a simulated remainder of 300, 700 is accepted. A negative
        // remainder, or one above the offer, counts as full refusal.
        long accepted = offer - clamp(insert(handler, offer, Action.SIMULATE), offer);
        if (accepted <= 0L) {
            return false;
        }
        long taken = from.extract(accepted, Action.EXECUTE, AutomationType.INTERNAL);
        if (taken <= 0L) {
            left.value = 0;
            return false;
        }
        // Execution may refuse part of what simulation accepted. With 700 taken and 200 refused,
        // 200 goes back into the pad and 500 counts as received.
        long refused = clamp(insert(handler, taken, Action.EXECUTE), taken);
        if (refused > 0L) {
            long lost = from.insert(refused, Action.EXECUTE, AutomationType.INTERNAL);
            warnRefusal(taken, refused);
            if (lost > 0L) {
                LOGGER.error("A Quantum Chargepad could not take back {} J an item refused", lost);
            }
        }
        long received = taken - refused;
        if (received > 0L) {
            given.value += received;
        }
        // The budget falls only by what the item kept, and given rises by the same amount.
        left.value -= received;
        return received > 0L;
    }

    private static long insert(IStrictEnergyHandler handler, long amount, Action action) {
        try {
            return handler.insertEnergy(amount, action);
        } catch (RuntimeException | LinkageError | StackOverflowError | AssertionError failure) {
            said("an item's energy handler", failure);
        }
        // After a caught failure the whole amount is reported as refused, so the caller keeps it
        // in the pad.
        return amount;
    }

    public static void said(Object where, Throwable failure) {
        if (WarnOnce.first(FAULT)) {
            LOGGER.warn("A Quantum Chargepad ignored an error of another mod in {} ({}: {});"
                    + " what it was giving stays in the pad, and the next errors of the kind are not repeated",
                    where, failure.getClass().getName(), LogText.line(failure.getMessage()));
        }
    }

    private static void warnRefusal(long taken, long refused) {
        if (WarnOnce.first(REFUSAL)) {
            LOGGER.warn("An item on a Quantum Chargepad took less energy than it accepted in simulation ({} of {} J);"
                    + " the rest went back to the pad", taken - refused, taken);
        }
    }

    private static long clamp(long remainder, long offered) {
        // Any remainder outside 0..offered becomes the full offer.
        return remainder >= 0L && remainder <= offered ? remainder : offered;
    }
}
