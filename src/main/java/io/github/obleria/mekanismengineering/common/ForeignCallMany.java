/*
 * Static overloads that run a two- or three-argument callback, report any caught throwable with
 * the caller's tag to the fault handler, and return the fallback or false. ForeignCall extends
 * this class, so callers write ForeignCall.get or ForeignCall.run, and the callback's interface
 * type picks the overload.
 */
package io.github.obleria.mekanismengineering.common;

/** The {@code get} of two- and three-argument calls and the {@code run} of two-argument calls. */
public abstract class ForeignCallMany extends ForeignCallWide {

    /**
     * Package-private, so only classes in this package can extend the chain.
     */
    ForeignCallMany() {
    }

    public static <T1, T2, R, W> R get(ForeignCall.Get2<T1, T2, R> call, T1 a,
        T2 b, R fallback, ForeignCall.Fault<? super W> fault, W what) {
        try {
            return call.of(a, b);
        } catch (RuntimeException | LinkageError | StackOverflowError | AssertionError t) {
            // If the handler itself throws, that throwable is not caught and reaches the caller.
            fault.at(what, t);
            return fallback;
        }
    }

    public static <T1, T2, T3, R, W> R get(ForeignCall.Get3<T1, T2, T3, R> call, T1 a,
        T2 b, T3 c, R fallback, ForeignCall.Fault<? super W> fault, W what) {
        try {
            return call.of(a, b, c);
        } catch (RuntimeException | LinkageError | StackOverflowError | AssertionError t) {
            fault.at(what, t);
            return fallback;
        }
    }

    public static <T1, T2, W> boolean run(ForeignCall.Do2<T1, T2> call, T1 a, T2 b,
        ForeignCall.Fault<? super W> fault, W what) {
        try {
            call.to(a, b);
            return true;
        } catch (RuntimeException | LinkageError | StackOverflowError | AssertionError t) {
            fault.at(what, t);
            return false;
        }
    }
}
