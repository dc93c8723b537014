/*
 * Rate-limits list sends by game tick and keeps the last remembered list for one resend. A call to
 * remember re-arms that resend, and forgetLastTick lets the next take pass.
 */
package io.github.obleria.mekanismengineering.common.quantum;

import java.util.Optional;

/** Rate limit for sending a list, plus a single resend of the last list remembered. */
public final class ListPacing<T> {
    /**
     * Half of Long.MIN_VALUE, so gameTick - lastTick does not wrap for ticks from 0 up to about
     * 2^62, and the first take passes.
     */
    private static final long LONG_AGO = Long.MIN_VALUE / 2;
    private long lastTick = LONG_AGO;
    private T sent;
    private boolean sentAgain;

    public boolean take(long gameTick, int cooldownTicks) {
        if (gameTick - lastTick < cooldownTicks) return false;
        lastTick = gameTick;
        return true;
    }

    public Optional<T> takeResend() {
        if (sent == null || sentAgain) return Optional.empty();
        sentAgain = true;
        return Optional.of(sent);
    }

    public void remember(T list) {
        sent = list;
        sentAgain = false;
    }

    public void forgetLastTick() {
        lastTick = LONG_AGO;
    }
}
