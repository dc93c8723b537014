package io.github.obleria.mekanismengineering.common.refinery;

import org.jetbrains.annotations.Nullable;

/**
 * A screen panel's display condition over the live refinery, with nothing but primitives, so it can
 * be tested directly.
 */
public final class ScreenCondition {
    private ScreenCondition() {}

    /**
     * formed, produced and module are tri-state: {@code null} means don't care, a value must match the
     * fact. produced matches whether {@code bestTier} is above zero. The panel also needs
     * {@code bestTier} to reach {@code minTier}.
     */
    public static boolean matches(@Nullable Boolean formed, @Nullable Boolean produced,
                                  int minTier, @Nullable Boolean module,
                                  boolean isFormed, int bestTier, boolean hasModule) {
        return (formed == null || formed == isFormed)
            && (produced == null || produced == (bestTier > 0))
            && bestTier >= minTier
            && (module == null || module == hasModule);
    }
}
