package io.github.obleria.mekanismengineering.integration.emi;

import io.github.obleria.mekanismengineering.common.ForeignCall;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Runs the EMI registration hooks one by one, so that a hook that fails costs only its own recipes and the others
 * still run.
 */
final class EmiHooks {

    /**
     * A named registration step against the registry.
     */
    record Hook<T>(String name, Consumer<T> body) {
    }

    private EmiHooks() {
    }

    /**
     * Runs {@code hooks} against {@code registry}, each through {@link ForeignCall#lateRun}: a hook that throws is
     * forwarded to {@code onFailure} and the next hook goes on. Returns the names of the hooks that failed, in order.
     */
    static <T> List<String> runAll(T registry, List<Hook<T>> hooks, Consumer<Throwable> onFailure) {
        // Filled across the whole loop; a hook that throws adds its name once, and the loop still
        // goes on to the next hook.
        List<String> failed = new ArrayList<>();
        for (Hook<T> hook : hooks) {
            // The hook itself is passed as the context, so the failure handler gets it back as
            // named and can record its name.
            ForeignCall.lateRun(
                    () -> hook.body().accept(registry),
                    (named, error) -> {
                        failed.add(named.name());
                        onFailure.accept(error);
                    },
                    hook);
        }
        return failed;
    }
}
