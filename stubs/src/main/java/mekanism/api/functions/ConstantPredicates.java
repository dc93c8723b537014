// Stand-in for the Mekanism mod: shared predicates for slots and tanks (always, internal only, not external).
package mekanism.api.functions;

import java.util.function.BiPredicate;
import java.util.function.Predicate;
import mekanism.api.AutomationType;

public final class ConstantPredicates {
    private ConstantPredicates() {
    }

    public static <T> Predicate<T> alwaysTrue() {
        return t -> true;
    }

    public static <T> BiPredicate<T, AutomationType> alwaysTrueBi() {
        return (t, automationType) -> true;
    }

    public static <T> BiPredicate<T, AutomationType> internalOnly() {
        return (t, automationType) -> automationType == AutomationType.INTERNAL;
    }

    public static <T> BiPredicate<T, AutomationType> notExternal() {
        return (t, automationType) -> automationType != AutomationType.EXTERNAL;
    }
}
