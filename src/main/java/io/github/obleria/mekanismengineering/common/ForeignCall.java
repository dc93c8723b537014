package io.github.obleria.mekanismengineering.common;

import java.util.function.Supplier;

/**
 * {@link #get}, {@link #run}, {@link #late} and {@link #lateRun} catch the unchecked throwables a
 * foreign callback can throw, report them to a {@link Fault}, and hand back a fallback.
 *
 * <p>Only unchecked throwables are caught, so checked exceptions stay on the caller's signature.
 *
 * <p>The two- to four-argument variants live in {@link ForeignCallMany} and {@link ForeignCallWide}.
 */
public final class ForeignCall extends ForeignCallMany {

    /**
     * A fault that drops the throwable; the caller still gets its fallback or false.
     */
    public static final Fault<Object> QUIET = (what, t) -> {
    };

    private ForeignCall() {
    }

    /**
     * Returns what the call returns, or reports the throwable with what and returns fallback. A
     * throw from the fault itself is not caught and reaches the caller.
     */
    public static <T, R, W> R get(Get<T, R> call, T a,
        R fallback, Fault<? super W> fault, W what) {
        try {
            return call.of(a);
        } catch (RuntimeException | LinkageError | StackOverflowError | AssertionError t) {
            // Other errors, such as OutOfMemoryError, are not caught and pass straight through.
            fault.at(what, t);
            return fallback;
        }
    }

    /**
     * True when the call ran to the end, false after a caught throwable was reported.
     */
    public static <T, W> boolean run(Do<T> call, T a,
        Fault<? super W> fault, W what) {
        try {
            call.to(a);
            return true;
        } catch (RuntimeException | LinkageError | StackOverflowError | AssertionError t) {
            fault.at(what, t);
            return false;
        }
    }

    /** Like {@link #get}, for a call that takes no argument. */
    public static <R, W> R late(Supplier<R> call, R fallback,
        Fault<? super W> fault, W what) {
        try {
            return call.get();
        } catch (RuntimeException | LinkageError | StackOverflowError | AssertionError t) {
            fault.at(what, t);
            return fallback;
        }
    }

    /** Void variant of {@link #late}. */
    public static <W> boolean lateRun(Runnable call, Fault<? super W> fault,
        W what) {
        try {
            call.run();
            return true;
        } catch (RuntimeException | LinkageError | StackOverflowError | AssertionError t) {
            fault.at(what, t);
            return false;
        }
    }

    @FunctionalInterface
    public interface Get<T, R> {
        R of(T arg);
    }

    @FunctionalInterface
    public interface Do<T> {
        void to(T arg);
    }

    @FunctionalInterface
    public interface Do2<T1, T2> {
        void to(T1 arg, T2 arg2);
    }

    @FunctionalInterface
    public interface Get2<T1, T2, R> {
        R of(T1 arg, T2 arg2);
    }

    @FunctionalInterface
    public interface Do3<T1, T2, T3> {
        void to(T1 arg, T2 arg2, T3 arg3);
    }

    @FunctionalInterface
    public interface Get3<T1, T2, T3, R> {
        R of(T1 arg, T2 arg2, T3 arg3);
    }

    @FunctionalInterface
    public interface Get4<T1, T2, T3, T4, R> {
        R of(T1 arg, T2 arg2, T3 arg3, T4 arg4);
    }

    /**
     * Receives the caller's what unchanged and the caught throwable.
     */
    @FunctionalInterface
    public interface Fault<W> {
        void at(W what, Throwable t);
    }
}
