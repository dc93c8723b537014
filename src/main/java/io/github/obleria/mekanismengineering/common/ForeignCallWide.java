/*
 * Base of the chain that ForeignCall extends, holding the four-argument get and three-argument
 * run. Each one catches the same unchecked throwables as its siblings, reports them with the tag,
 * and returns the fallback or false.
 */
package io.github.obleria.mekanismengineering.common;

/** The {@code get} of four-argument calls and the {@code run} of three-argument calls. */
public abstract class ForeignCallWide {

    ForeignCallWide() {
    }

    public static <T1, T2, T3, T4, R, W> R get(ForeignCall.Get4<T1, T2, T3, T4, R> call,
        T1 a, T2 b, T3 c, T4 d, R fallback, ForeignCall.Fault<? super W> fault, W what) {
        try {
            return call.of(a, b, c, d);
        } catch (RuntimeException | LinkageError | StackOverflowError | AssertionError t) {
            fault.at(what, t);
            return fallback;
        }
    }

    public static <T1, T2, T3, W> boolean run(ForeignCall.Do3<T1, T2, T3> call, T1 a, T2 b,
        T3 c, ForeignCall.Fault<? super W> fault, W what) {
        try {
            call.to(a, b, c);
            return true;
        } catch (RuntimeException | LinkageError | StackOverflowError | AssertionError t) {
            fault.at(what, t);
            return false;
        }
    }

}
